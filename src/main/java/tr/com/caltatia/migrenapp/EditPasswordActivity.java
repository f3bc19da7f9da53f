/*
 * Changes the user's password. The OK button checks the typed current password against the one
 * held in Constants.user, then checks that the new password is non-empty and typed twice alike.
 * Only then does it pass the new password, Constants.userToken and Constants.deviceID to
 * UpdatePassword. The first failing check focuses its field and shows an error there.
 */
package tr.com.caltatia.migrenapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Services.UpdatePassword;

public class EditPasswordActivity extends AppCompatActivity {

    Button buttonEditDone;
    EditText textEditPassword;
    EditText textEditPasswordVal;
    EditText textCurrentPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        buttonEditDone = (Button) findViewById(R.id.buttonEditDone);
        textEditPassword = (EditText) findViewById(R.id.textEditPassword);
        textEditPasswordVal = (EditText) findViewById(R.id.textEditPasswordVal);
        textCurrentPassword = (EditText) findViewById(R.id.textCurrentPassword);


        buttonEditDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String checkBackCurrentPass = Constants.user.getPassword();
                String checkCurrentPass = textCurrentPassword.getText().toString();
                String checkPass = textEditPassword.getText().toString();
                String checkPassVal = textEditPasswordVal.getText().toString();

                // Checks run in order and stop at the first failure, so only one field shows an
                // error per tap. An empty stored password rejects every attempt, and comparisons
                // are exact and case-sensitive.
                if (TextUtils.isEmpty(checkBackCurrentPass) || TextUtils.isEmpty(checkCurrentPass)
                        || !checkBackCurrentPass.equals(checkCurrentPass)) {
                    textCurrentPassword.requestFocus();
                    textCurrentPassword.setError(getResources().getText(R.string.enter_current_password));
                } else if (TextUtils.isEmpty(checkPass)) {
                    textEditPassword.requestFocus();
                    textEditPassword.setError(getResources().getText(R.string.enter_new_password));
                } else if (TextUtils.isEmpty(checkPassVal) || !checkPass.equals(checkPassVal)) {
                    textEditPasswordVal.requestFocus();
                    textEditPasswordVal.setError(getResources().getText(R.string.enter_new_password_again));
                } else {
                    // Only reached after all three checks pass; the current password itself is not
                    // sent, only the new one.
                    UpdatePassword updatePassword = new UpdatePassword(getApplicationContext());
                    updatePassword.updatePassword(EditPasswordActivity.this, Constants.userToken, Constants.deviceID, checkPass);

                }

            }
        });
    }


}
