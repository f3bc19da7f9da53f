/*
 * Acts as the start-up router. It applies the saved language and records the device ID and model,
 * then chooses the first real screen based on connectivity and whether a user is stored locally.
 * Online with a stored user, it loads that user, calls PersonDetailService, and opens HomeActivity
 * or MigrenTypeActivity depending on whether the info form is complete. Offline with a stored
 * user, it opens HomeActivity using local data only. With no stored user, or when a load fails, it
 * ends at MainActivity.
 */
package tr.com.caltatia.migrenapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.util.Locale;

import tr.com.caltatia.migrenapp.Database.DatabaseHandler;
import tr.com.caltatia.migrenapp.Extras.ConnectionManager;
import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Listeners.DatabaseListener;
import tr.com.caltatia.migrenapp.Listeners.PersonDetailListener;
import tr.com.caltatia.migrenapp.Services.PersonDetailService;

public class InitialActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_initial);

        // Connectivity is read once here, and every branch below uses this single snapshot.
        ConnectionManager connectionManager = new ConnectionManager(InitialActivity.this);
        boolean isInternet = connectionManager.isConnectingToInternet();
        // Gives Constants.pg a dialog bound to this activity; it is not shown here.
        Constants.pg = new ProgressDialog(InitialActivity.this);
        final DatabaseHandler databaseHandler = new DatabaseHandler(InitialActivity.this);
        // The preference file is "app.Language" with key "app.Language.Key"; "tr-TR" is used when
        // nothing has been saved.
        sharedPreferences = getSharedPreferences("app.Language", Context.MODE_PRIVATE);
        Constants.selectedLanguage = sharedPreferences.getString("app.Language.Key", "tr-TR");
        // The order matters: loadLanguage needs sharedPreferences from above, and getDeviceID must
        // fill Constants.deviceID before the service call below uses it.
        loadLanguage();
        getDeviceID();

        if (isInternet) {

            if (databaseHandler.hasDBUser()) {

                databaseHandler.getUserInfos(new DatabaseListener() {

                    @Override
                    public void onSuccess() {

                        // After this line, Constants.userToken and Constants.user hold the same
                        // token.
                        Constants.userToken = Constants.user.getToken();

                        final PersonDetailService personDetailService = new PersonDetailService(getApplicationContext());

                        // The route to the next screen is chosen only inside this call's listener,
                        // so nothing opens until the person request reports back.
                        personDetailService.person(Constants.user.getToken(),
                                Constants.deviceID, new PersonDetailListener() {
                                    @Override
                                    public void onSuccess() {

                                        if (Constants.user.getIsComplateInfoForm()) {

                                            Intent HomeIntent = new Intent(getApplicationContext(),
                                                    HomeActivity.class);
                                            // Starting an activity from the application context
                                            // rather than from an Activity requires
                                            // FLAG_ACTIVITY_NEW_TASK, which is why both routes add
                                            // it.
                                            HomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getApplicationContext().startActivity(HomeIntent);

                                        } else if (!Constants.user.getIsComplateInfoForm()) {

                                            Intent migranInfoIntent = new Intent(getApplicationContext(),
                                                    MigrenTypeActivity.class);
                                            migranInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getApplicationContext().startActivity(migranInfoIntent);
                                        }
                                    }

                                    // When the person cannot be fetched, the app returns to
                                    // MainActivity, where the user can log in again.
                                    @Override
                                    public void onError() {
                                        startActivity(new Intent(InitialActivity.this, MainActivity.class));
                                    }
                                });
                    }

                    @Override
                    public void onError() {
                        //Veritabanında kayıtlı bilgiler gelmeyince uygulamanın başlangıç activitesine dönecek.
                        Toast.makeText(getApplicationContext(),
                                getResources().getText(R.string.check_user_have), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(InitialActivity.this, MainActivity.class));
                    }
                });
            } else if (!databaseHandler.hasDBUser()) {

                // With no stored user, no network call is made and MainActivity opens directly.
                startActivity(new Intent(InitialActivity.this, MainActivity.class));
            }
        } else if (!isInternet) {

            if (databaseHandler.hasDBUser()) {

                databaseHandler.getUserInfos(new DatabaseListener() {

                    @Override
                    public void onSuccess() {

                        // The offline path skips the server call and opens HomeActivity with
                        // whatever getUserInfos loaded.
                        Constants.userToken = Constants.user.getToken();
                        startActivity(new Intent(InitialActivity.this, HomeActivity.class));
                    }

                    // When the stored user cannot be read, the app returns to MainActivity.
                    @Override
                    public void onError() {
                        Toast.makeText(getApplicationContext(), getResources().getText(R.string.check_user_have), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(InitialActivity.this, MainActivity.class));
                    }
                });
            } else if (!databaseHandler.hasDBUser()) {

                // With no stored user while offline, getUserInfos is still called; its onError
                // leads to MainActivity, and its onSuccess does nothing.
                databaseHandler.getUserInfos(new DatabaseListener() {

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        //Veritabanında kayıtlı bilgiler gelmeyince uygulamanın başlangıç activitesine dönecek.
                        Toast.makeText(getApplicationContext(), getResources().getText(R.string.check_user_have), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(InitialActivity.this, MainActivity.class));
                    }
                });
            }
        }
    }

    /**
     * Reads the preference again, then rewrites the app-wide Resources configuration: "tr-TR"
     * gives Locale("tr") and "en-US" gives Locale("en"). Any other value leaves the configuration
     * unchanged and does not inflate the layout again.
     */
    public void loadLanguage() {

        Constants.selectedLanguage = sharedPreferences.getString("app.Language.Key", "tr-TR");

        if (Constants.selectedLanguage.equals("tr-TR")) {
            Resources res = getApplicationContext().getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = new Locale("tr");
            res.updateConfiguration(conf, dm);
            // Inflates the layout again so this screen's text uses the resources of the locale
            // just set.
            setContentView(R.layout.activity_initial);
        } else if (Constants.selectedLanguage.equals("en-US")) {
            Resources res = getApplicationContext().getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = new Locale("en");
            res.updateConfiguration(conf, dm);
            setContentView(R.layout.activity_initial);
        }
    }

    public void getDeviceID() {

        // Stores ANDROID_ID and Build.MODEL in Constants, and LoginActivity and
        // EditProfileActivity send them with their requests.
        Constants.deviceID = Settings.Secure.getString(InitialActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        Constants.userDeviceModel = Build.MODEL;
    }
}
