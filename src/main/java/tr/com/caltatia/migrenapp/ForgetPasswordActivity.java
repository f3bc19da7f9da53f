/*
 * Sends a password-reset request for a typed email and reports the result. onCreate binds the
 * views and picks the logo for the stored language. The send button passes the field's text as it
 * stands to ForgetPasswordService, and the listener shows a toast, returning to MainActivity only
 * on success.
 */
package tr.com.caltatia.migrenapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Listeners.ForgetPasswordListener;
import tr.com.caltatia.migrenapp.Services.ForgetPasswordService;

public class ForgetPasswordActivity extends AppCompatActivity {

    Button btnSend;
    ImageView imageView;
    EditText textFPEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imageView = (ImageView) findViewById(R.id.imgLoginMD);
        btnSend = (Button) findViewById(R.id.btnSend);
        textFPEmail = (EditText) findViewById(R.id.textFPEmail);

        // Depends on Constants.selectedLanguage, which InitialActivity reads from preferences.
        checkImageLoginMD();

        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new service is created on each click, with this activity passed as the first
                // argument.
                ForgetPasswordService forgetPasswordService = new ForgetPasswordService(getApplicationContext());
                forgetPasswordService.forgetPassword(ForgetPasswordActivity.this,
                        textFPEmail.getText().toString(), new ForgetPasswordListener() {

                    @Override
                    public void onSuccess() {

                        Toast.makeText(ForgetPasswordActivity.this,
                                getResources().getText(R.string.send_success), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(ForgetPasswordActivity.this, MainActivity.class));
                    }

                    @Override
                    public void onError() {

                        // On error the user stays on this screen and can correct the email and
                        // send again.
                        Toast.makeText(ForgetPasswordActivity.this,
                                getResources().getText(R.string.sendError), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Only "tr-TR" and "en-US" change the image; any other value keeps the drawable the layout
     * sets.
     */
    public void checkImageLoginMD() {

        if (Constants.selectedLanguage.equals("tr-TR")) {
            imageView.setImageResource(R.drawable.ic_mg_logo_tr);
        } else if (Constants.selectedLanguage.equals("en-US")) {
            imageView.setImageResource(R.drawable.ic_mg_logo_en);
        }
    }
}
