/*
 * Validates an email and password form and, once both pass, shows a blocking spinner and hands the
 * credentials, with the device ID and model from Constants, to LoginService. The spinner is the
 * shared static Constants.pg, which onCreate replaces with a dialog bound to this activity before
 * the click handler can use it. Email format checking goes through the static isValidEmail, which
 * needs no instance.
 */
package tr.com.caltatia.migrenapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Listeners.LoginListener;
import tr.com.caltatia.migrenapp.Services.LoginService;

public class LoginAoActivity extends AppCompatActivity {

    Button buttonAOLogin;
    EditText textAOEmail, textAOPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_ao);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // widgets
        buttonAOLogin = (Button)findViewById(R.id.buttonAOLogin);
        textAOEmail = (EditText)findViewById(R.id.textAOEmail);
        textAOPassword = (EditText)findViewById(R.id.textAOPassword);

        // Initialize ProgressDialog
        Constants.pg = new ProgressDialog(this);

        // The handler relies on Constants.pg having been replaced just above, so the spinner
        // appears over this screen rather than over one from an earlier activity.
        buttonAOLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validate text entries
                CharSequence target = textAOEmail.getText().toString();
                String checkEmail = textAOEmail.getText().toString();
                String checkPass = textAOPassword.getText().toString();

                // Checks run in order and stop at the first failure: empty email, malformed email,
                // then empty password. Each tap focuses one field and shows one error, and nothing
                // is sent until all three pass.
                if (TextUtils.isEmpty(checkEmail)){
                    // Show error
                    textAOEmail.requestFocus();
                    textAOEmail.setError(getResources().getText(R.string.enter_your_email));
                }else if (!isValidEmail(target)){
                    // Show error
                    textAOEmail.requestFocus();
                    textAOEmail.setError(getResources().getText(R.string.email_match));
                }else if (TextUtils.isEmpty(checkPass)){
                    // Show error
                    textAOPassword.requestFocus();
                    textAOPassword.setError(getResources().getText(R.string.enter_your_userpass));
                }else {
                    // Show pg
                    Constants.pg.show();
                    // The dialog is shown before its message and style are set, and
                    // setCancelable(false) keeps the back key from dismissing it.
                    Constants.pg.setMessage(getResources().getString(R.string.please_wait));
                    Constants.pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    Constants.pg.setCancelable(false);


                    // Get login user information from LoginService
                    LoginService loginService = new LoginService(getApplicationContext());
                    loginService.login(LoginAoActivity.this, checkEmail,checkPass, Constants.deviceID,Constants.userDeviceModel,'Y','Y', new LoginListener() {
                        @Override
                        public void onSuccess() {
                        }
                    });

                }
            }
        });
    }

    // Check email type
    public final static boolean isValidEmail(CharSequence target){
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
