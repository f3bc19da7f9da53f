/*
 * Checks that a password and its repeat are both entered and equal, then stores it in the shared
 * RegisterActivity.register object. It then shows the shared spinner and sends that object's
 * email, password, name, surname, phone number, birth date and gender id to RegisterService. Only
 * the password is written here, so the other fields must already be set on
 * RegisterActivity.register when the button is tapped. Constants.pg is replaced in onCreate so the
 * dialog belongs to this activity.
 */
package tr.com.caltatia.migrenapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Listeners.RegisterListener;
import tr.com.caltatia.migrenapp.Services.RegisterService;

public class PasswordActivity extends AppCompatActivity {

    EditText textRegisterPassword;
    EditText textRegisterPasswordVal;
    Button buttonRegisterNextDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Widgets
        textRegisterPassword = (EditText)findViewById(R.id.textRegisterPassword);
        textRegisterPasswordVal = (EditText)findViewById(R.id.textRegisterPasswordVal);
        buttonRegisterNextDone = (Button)findViewById(R.id.buttonRegisterDone);

        // Initialize ProgressDialog
        Constants.pg = new ProgressDialog(this);

        buttonRegisterNextDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read password line
                String checkPass = textRegisterPassword.getText().toString();
                String checkPassVal = textRegisterPasswordVal.getText().toString();

                // Checks run in order: empty first field, empty repeat, then mismatch. Each
                // failure focuses one field and shows one error, and nothing is sent.
                if (TextUtils.isEmpty(checkPass)){
                    // Show error
                    textRegisterPassword.requestFocus();
                    textRegisterPassword.setError(getResources().getText(R.string.new_password));
                }else if (TextUtils.isEmpty(checkPassVal)){
                    // Show error
                    textRegisterPasswordVal.requestFocus();
                    textRegisterPasswordVal.setError(getResources().getText(R.string.new_password_again));
                }else {
                    // String.equals is exact and case-sensitive, so "Secret1" against "secret1"
                    // fails here and marks the repeat field. Leading or trailing spaces count too,
                    // since neither text is trimmed.
                    if(!(checkPass.equals(checkPassVal))){
                        textRegisterPasswordVal.requestFocus();
                        textRegisterPasswordVal.setError(getResources().getText(R.string.match_new_password));
                    }else {
                        // store password on register class
                        RegisterActivity.register.password = checkPass;
                        // Show pg
                        Constants.pg.show();
                        Constants.pg.setMessage(getResources().getString(R.string.please_wait));
                        Constants.pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        Constants.pg.setCancelable(false);

                        // The password was written to register just above, so this call reads it
                        // from the same object as every other field. The spinner is
                        // non-cancelable, so the back key can't hide it once the request starts.
                        RegisterService registerService = new RegisterService(getApplicationContext());
                        registerService.register(PasswordActivity.this, RegisterActivity.register.email,RegisterActivity.register.password,RegisterActivity.register.name,RegisterActivity.register.surname,RegisterActivity.register.phoneNumber,RegisterActivity.register.birthDate,RegisterActivity.register.genderId, new RegisterListener() {
                            @Override
                            public void onSuccess() {
                                // Once the listener's onSuccess runs, this logs every submitted
                                // field except the password to standard output.
                                System.out.println("Password Activity --> User Email: " +  RegisterActivity.register.email + " User Name: " +  RegisterActivity.register.name + " User Surname: " +  RegisterActivity.register.surname
                                        +" User PhoneNumber: " +  RegisterActivity.register.phoneNumber + " User Birthdate: " +  RegisterActivity.register.birthDate + " User GenderId: " + RegisterActivity.register.genderId);
                            }
                        });
                    }
                }
            }
        });

    }

}
