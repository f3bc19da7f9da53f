/*
 * Provides the email-and-password login screen. onCreate binds the views, gives the shared
 * progress dialog a value bound to this activity, and picks the logo for the stored language. The
 * login button validates the fields in order, shows the dialog, and passes the credentials with
 * the device ID and model to LoginService, whose onSuccess closes the dialog. A second button
 * opens ForgetPasswordActivity.
 */
package tr.com.caltatia.migrenapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Listeners.LoginListener;
import tr.com.caltatia.migrenapp.Services.LoginService;

public class LoginActivity extends AppCompatActivity {

    ImageView imgLoginMD;
    EditText textMDEmail, textMDPassword;
    Button buttonMDLogin, buttonMDRecoveryPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        imgLoginMD = (ImageView) findViewById(R.id.imgLoginMD);
        textMDEmail = (EditText) findViewById(R.id.textMDEmail);
        textMDPassword = (EditText) findViewById(R.id.textMDPassword);
        buttonMDLogin = (Button) findViewById(R.id.buttonMDLogin);
        buttonMDRecoveryPassword = (Button) findViewById(R.id.buttonMDRecoveryPassword);
        // Created here but shown only when a login request starts.
        Constants.pg = new ProgressDialog(LoginActivity.this);

        checkImageLoginMD();

        buttonMDLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final String checkEmail = textMDEmail.getText().toString();
                CharSequence target = textMDEmail.getText().toString();
                final String checkPass = textMDPassword.getText().toString();

                // Checks stop at the first failure: empty email, then email format, then empty
                // password. The format error sets no focus, unlike the other two checks.
                if (TextUtils.isEmpty(checkEmail)) {
                    textMDEmail.requestFocus();
                    textMDEmail.setError(getResources().getText(R.string.enter_your_email));
                } else if (!isValidEmail(target)) {
                    textMDEmail.setError(getResources().getText(R.string.email_match));
                } else if (TextUtils.isEmpty(checkPass)) {
                    textMDPassword.requestFocus();
                    textMDPassword.setError(getResources().getText(R.string.enter_your_userpass));
                } else {

                    // show() runs first, and the message and style are applied to the dialog
                    // afterwards; setCancelable(false) stops the user from dismissing it while the
                    // request is pending.
                    Constants.pg.show();
                    Constants.pg.setMessage(getResources().getString(R.string.please_wait));
                    Constants.pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    Constants.pg.setCancelable(false);

                    LoginService loginService = new LoginService(getApplicationContext());
                    // The device ID and model come from InitialActivity, and the chars 'Y' and 'N'
                    // are fixed arguments sent with every login.
                    loginService.login(LoginActivity.this, checkEmail, checkPass,
                            Constants.deviceID, Constants.userDeviceModel, 'Y', 'N', new LoginListener() {

                                @Override
                                public void onSuccess() {

                                    // This listener only closes the dialog; it does not change the
                                    // screen.
                                    Constants.pg.dismiss();
                                }
                            });
                }
            }
        });

        buttonMDRecoveryPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            }
        });
    }

    /**
     * Only "tr-TR" and "en-US" change the image; any other value keeps the drawable the layout
     * sets.
     */
    public void checkImageLoginMD() {

        if (Constants.selectedLanguage.equals("tr-TR")) {
            imgLoginMD.setImageResource(R.drawable.ic_mg_logo_tr);
        } else if (Constants.selectedLanguage.equals("en-US")) {
            imgLoginMD.setImageResource(R.drawable.ic_mg_logo_en);
        }
    }

    /**
     * Returns false for null; otherwise the whole text must match Patterns.EMAIL_ADDRESS, the same
     * rule EditProfileActivity uses.
     */
    public final static boolean isValidEmail(CharSequence target) {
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
