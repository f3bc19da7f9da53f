/*
 * Lets the signed-in user edit their profile, starting from the values held in the shared
 * Constants.user. onCreate binds the views, shows the shared progress dialog and fills the form.
 * It then wires four buttons: one opens MigrenTypeActivity when online, one picks a birthdate and
 * writes it as a dd.MM.yyyy label, one picks a gender from two labels, and one validates the form,
 * sends it through UpdateService when online and opens HomeActivity. The gender and birthdate
 * button labels hold the chosen values, so the update handler reads them back as text.
 */
package tr.com.caltatia.migrenapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import tr.com.caltatia.migrenapp.Database.DatabaseHandler;
import tr.com.caltatia.migrenapp.Extras.ConnectionManager;
import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Listeners.UpdateListener;
import tr.com.caltatia.migrenapp.Services.UpdateService;

public class EditProfileActivity extends AppCompatActivity {

    EditText textUpdateName, textUpdateSurname, textUpdateEmail, textUpdatePhoneNumber;
    Button buttonUpdateGender, buttonUpdateBirthdate, buttonUpdateUpdate, buttonOther;
    boolean selectedGender;
    AlertDialog.Builder builder;
    /**
     * Starts at the current date and keeps the last date picked, so reopening the picker shows
     * that date rather than today.
     */
    Calendar birthDateCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        buttonOther = (Button) findViewById(R.id.buttonOther);
        textUpdateName = (EditText) findViewById(R.id.textUpdateName);
        textUpdateSurname = (EditText) findViewById(R.id.textUpdateSurname);
        textUpdateEmail = (EditText) findViewById(R.id.textUpdateEmail);
        textUpdatePhoneNumber = (EditText) findViewById(R.id.textUpdatePhoneNumber);
        buttonUpdateGender = (Button) findViewById(R.id.buttonUpdateGender);
        buttonUpdateBirthdate = (Button) findViewById(R.id.buttonUpdateBirthdate);
        buttonUpdateUpdate = (Button) findViewById(R.id.buttonUpdateUpdate);
        // Constants.pg is a shared static dialog, so this replaces whatever dialog another
        // activity left there; fiilUserInformation dismisses it before onCreate finishes.
        Constants.pg = new ProgressDialog(EditProfileActivity.this);
        Constants.pg.show();
        Constants.pg.setMessage(getResources().getString(R.string.please_wait));
        Constants.pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        Constants.pg.setCancelable(false);

        // Must run after the findViewById calls above, because it writes into those views.
        fiilUserInformation();

        final ConnectionManager connectionManager = new ConnectionManager(getApplicationContext());

        buttonOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked on each click rather than once at creation, so the
                // result follows the current network state.
                if (connectionManager.isConnectingToInternet()) {
                    Intent intent = new Intent(EditProfileActivity.this, MigrenTypeActivity.class);
                    startActivity(intent);
                } else if (!connectionManager.isConnectingToInternet()) {
                    // When offline, the dialog only asks the user to check the connection; its OK
                    // button does nothing beyond closing it.
                    builder = new AlertDialog.Builder(EditProfileActivity.this);
                    builder.setMessage(getResources().getString(R.string.check_connection));
                    builder.setNeutralButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder.show();
                }
            }
        });

        birthDateCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // Only the date fields are set on the shared calendar, so the hour and minute from
                // creation remain; updateLabel uses only the date part.
                birthDateCalendar.set(Calendar.YEAR, year);
                birthDateCalendar.set(Calendar.MONTH, monthOfYear);
                birthDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        buttonUpdateBirthdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens on the calendar's stored date. Calendar.MONTH and the picker's month are
                // both zero-based, so no conversion is needed in either direction.
                new DatePickerDialog(EditProfileActivity.this, date, birthDateCalendar
                        .get(Calendar.YEAR), birthDateCalendar.get(Calendar.MONTH),
                        birthDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        buttonUpdateGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Index 0 is the female label and index 1 is the male label; the chosen label is
                // written to the button, and the update handler later reads that text.
                final CharSequence[] genders = {getResources().getString(R.string.female),
                        getResources().getString(R.string.male)};

                AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileActivity.this);
                builder.setTitle(getResources().getString(R.string.select_your_gender));
                builder.setItems(genders, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        buttonUpdateGender.setText(genders[which]);

                        // Compares the button's new text with the female label, so selectedGender
                        // is true only when index 0 was picked.
                        if (buttonUpdateGender.getText().equals(getResources().getString(R.string.female))) {
                            selectedGender = true;
                            Log.d("SelecktedGenderVal:", String.valueOf(selectedGender));
                        } else {
                            selectedGender = false;
                            Log.d("SelecktedGenderVal:", String.valueOf(selectedGender));
                        }
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        buttonUpdateUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All values are read as strings at click time; gender and birthdate come from
                // button labels, not from edit fields.
                final String checkName = textUpdateName.getText().toString();
                final String checkSurname = textUpdateSurname.getText().toString();
                final String checkEmail = textUpdateEmail.getText().toString();
                final String checkPhoneNumber = textUpdatePhoneNumber.getText().toString();
                final String checkGender = buttonUpdateGender.getText().toString();
                final String checkBirthdate = buttonUpdateBirthdate.getText().toString();
                CharSequence target = textUpdateEmail.getText().toString();
                // A one-element array lets the inner UpdateListener read the value. It starts at
                // -1 and stays -1 if the gender label matches none of the four strings checked
                // below.
                final int[] genderId = {-1};


                // Checks run in order and stop at the first failure, so only one field shows an
                // error at a time; for example, an empty surname together with a bad email flags
                // only the surname.
                if (TextUtils.isEmpty(checkName)) {
                    textUpdateName.requestFocus();
                    textUpdateName.setError(getResources().getText(R.string.enter_your_firstname));
                }
                else if (TextUtils.isEmpty(checkSurname)) {
                    textUpdateSurname.requestFocus();
                    textUpdateSurname.setError(getResources().getText(R.string.enter_your_lastname));
                }
                else if (TextUtils.isEmpty(checkEmail)) {
                    textUpdateEmail.requestFocus();
                    textUpdateEmail.setError(getResources().getText(R.string.enter_your_email));
                }
                else if (!isValidEmail(target)) {
                    textUpdateEmail.requestFocus();
                    textUpdateEmail.setError(getResources().getText(R.string.email_match));
                }
                else if (TextUtils.isEmpty(checkPhoneNumber)) {
                    textUpdatePhoneNumber.requestFocus();
                    textUpdatePhoneNumber.setError(getResources().getText(R.string.enter_your_phone));
                }
                else if (TextUtils.isEmpty(checkGender)) {
                    buttonUpdateGender.requestFocus();
                    buttonUpdateGender.setError(getResources().getText(R.string.select_your_gender));
                }
                else if (TextUtils.isEmpty(checkBirthdate)) {
                    buttonUpdateBirthdate.requestFocus();
                    buttonUpdateBirthdate.setError(getResources().getText(R.string.select_your_birthdate));
                }

                else {

                    // The non-short-circuit | evaluates both equals calls, with the same result as
                    // ||. For example, the label "Female" gives 1 and "Male" gives 0.
                    if (checkGender.equals("Kadın") | checkGender.equals("Female")) {

                        genderId[0] = 1;

                    } else if (checkGender.equals("Erkek") | checkGender.equals("Male")) {

                        genderId[0] = 0;
                    }

                    boolean isConnected = connectionManager.isConnectingToInternet();
                    final DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());

                    if (isConnected) {

                        UpdateService updateService = new UpdateService(getApplicationContext());

                        // The request carries the stored token, the device ID read by
                        // InitialActivity and the numeric gender chosen above.
                        updateService.update(EditProfileActivity.this, Constants.user.getToken(),
                                Constants.deviceID, checkName, checkSurname, checkEmail, checkPhoneNumber,
                                genderId[0], checkBirthdate, new UpdateListener() {

                                    @Override
                                    public void onSuccess() {

                                        // The local user row is written only when the server
                                        // reports success, with the same values sent to the server
                                        // plus a fixed "Y".
                                        databaseHandler.updateUserAllInfos(genderId[0], checkEmail,
                                                checkName, checkSurname, checkPhoneNumber, "Y", checkBirthdate);
                                    }
                                });
                    }

                    // Runs as soon as the update call returns, whether online or not, so
                    // HomeActivity opens without waiting for onSuccess.
                    Intent intent = new Intent(EditProfileActivity.this, HomeActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Copies Constants.user into the form. Gender id 1 becomes the female label and 0 the male
     * label; any other id leaves the button's layout text. Finally it dismisses the shared
     * progress dialog if one exists.
     */
    public void fiilUserInformation() {

        textUpdateName.setText(Constants.user.getName());
        textUpdateSurname.setText(Constants.user.getSurName());
        textUpdateEmail.setText(Constants.user.geteMail());
        textUpdatePhoneNumber.setText(Constants.user.getPhoneNumber());

        if (Constants.user.getGenderId() == 1) {
            buttonUpdateGender.setText(getResources().getText(R.string.female));
        } else if (Constants.user.getGenderId() == 0) {
            buttonUpdateGender.setText(getResources().getText(R.string.male));
        }

        buttonUpdateBirthdate.setText(Constants.user.getBirthdate());

        if (Constants.pg != null) {
            Constants.pg.dismiss();
        }
    }

    /**
     * Formats the picked date as day.month.year. For example, choosing 7 May 1990 gives
     * monthOfYear 4 in onDateSet and the label "07.05.1990", which is later sent as the birthdate.
     */
    private void updateLabel() {

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", new Locale("tr"));
        buttonUpdateBirthdate.setText(sdf.format(birthDateCalendar.getTime()));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
