/*
 * Collects a new user's name, surname, mail, phone, gender and birthdate and checks them in that
 * order. When all pass, it stores them in the static register field and opens PasswordActivity.
 * Gender is chosen from a two-item dialog and birthdate from a date picker; both are shown as
 * button text, and that text is what the Next check reads. The first field that fails gets focus
 * and an error, and the fields after it are not checked.
 */
package tr.com.caltatia.migrenapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import java.util.Date;
import java.util.Locale;

import tr.com.caltatia.migrenapp.Models.Register;

public class RegisterActivity extends AppCompatActivity {

    // Declaring
    EditText textRegisterName, textRegisterSurname;
    EditText textRegisterEmail, textRegisterPhoneNumber;
    Button buttonRegisterBirthdate, buttonRegisterGender;
    Button buttonRegisterNext;
    /**
     * Set by the gender dialog, but the Next handler works out the gender again from the button
     * text.
     */
    boolean selectedGender;
    /**
     * Static, so it lasts beyond this screen. It is replaced with a new object each time Next
     * succeeds.
     */
    public static Register register;
    /**
     * Starts at the current date. Each pick is written into it, so reopening the picker shows the
     * last choice.
     */
    Calendar birthDateCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // findViewById
        textRegisterName = (EditText) findViewById(R.id.textRegisterName);
        textRegisterSurname = (EditText) findViewById(R.id.textRegisterSurname);
        textRegisterEmail = (EditText) findViewById(R.id.textRegisterEmail);
        textRegisterPhoneNumber = (EditText) findViewById(R.id.textRegisterPhoneNumber);

        buttonRegisterGender = (Button) findViewById(R.id.buttonRegisterGender);
        buttonRegisterBirthdate = (Button) findViewById(R.id.buttonRegisterBirthdate);
        buttonRegisterNext = (Button) findViewById(R.id.buttonRegisterNext);

        // Declaring for birthDateTime
        birthDateCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                birthDateCalendar.set(Calendar.YEAR, year);
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged.
                birthDateCalendar.set(Calendar.MONTH, monthOfYear);
                birthDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        buttonRegisterBirthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the calendar's current values: today at first, and the
                // previous pick after that.
                new DatePickerDialog(RegisterActivity.this, date, birthDateCalendar
                        .get(Calendar.YEAR), birthDateCalendar.get(Calendar.MONTH),
                        birthDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        buttonRegisterGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 0 is female and index 1 is male; the which value from setItems indexes
                // this array.
                final CharSequence[] genders = {getResources().getString(R.string.female), getResources().getString(R.string.male)};

                // Declaring
                AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                builder.setTitle(getResources().getString(R.string.select_your_gender));

                builder.setItems(genders, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        buttonRegisterGender.setText(genders[which]);

                        // seçilen gender u btn text ekliyoruz
                        if (buttonRegisterGender.getText().equals(getResources().getString(R.string.female))) {
                            selectedGender = true;
                            Log.d("SelecktedGenderVal:",  String.valueOf(selectedGender));
                        } else {
                            selectedGender = false;
                            Log.d("SelecktedGenderVal:",  String.valueOf(selectedGender));
                        }
                    }
                });

                final AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });

        buttonRegisterNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declaring
                String checkName = textRegisterName.getText().toString();
                String checkSurname = textRegisterSurname.getText().toString();
                String checkEmail = textRegisterEmail.getText().toString();
                String checkPhoneNumber = textRegisterPhoneNumber.getText().toString();
                // Gender and birthdate come from the button labels that the dialogs set. The empty
                // checks below accept any label that holds text.
                String checkGender = buttonRegisterGender.getText().toString();
                String checkBirthdate = buttonRegisterBirthdate.getText().toString();

                // mail validation
                CharSequence target = textRegisterEmail.getText().toString();

                // Checks run in field order and stop at the first failure. Example: with the name
                // filled and the surname empty, the surname field gets focus and the mail is not
                // checked.
                if (TextUtils.isEmpty(checkName)) {
                    textRegisterName.requestFocus();
                    textRegisterName.setError(getResources().getText(R.string.enter_your_firstname));
                } else if (TextUtils.isEmpty(checkSurname)) {
                    textRegisterSurname.requestFocus();
                    textRegisterSurname.setError(getResources().getText(R.string.enter_your_lastname));
                } else if (TextUtils.isEmpty(checkEmail)) {
                    textRegisterEmail.requestFocus();
                    textRegisterEmail.setError(getResources().getText(R.string.enter_your_email));
                } else if (!isValidEmail(target)) {
                    textRegisterEmail.requestFocus();
                    textRegisterEmail.setError(getResources().getText(R.string.email_match));
                } else if (TextUtils.isEmpty(checkPhoneNumber)) {
                    textRegisterPhoneNumber.requestFocus();
                    textRegisterPhoneNumber.setError(getResources().getText(R.string.enter_your_phone));
                } else if (TextUtils.isEmpty(checkGender)) {
                    buttonRegisterGender.requestFocus();
                    buttonRegisterGender.setError(getResources().getText(R.string.select_your_gender));
                } else if (TextUtils.isEmpty(checkBirthdate)) {
                    buttonRegisterBirthdate.requestFocus();
                    buttonRegisterBirthdate.setError(getResources().getText(R.string.select_your_birthdate));
                } else {

                    // Declaring
                    boolean setSelectedGenderInteger = false;

                    // Bool Değerini Integer a Dönüştürüyoruz
                    if (checkGender.equals(getResources().getString(R.string.female)))
                        setSelectedGenderInteger = true;
                    else
                        setSelectedGenderInteger = false;

                    // The birthDate field keeps the dd.MM.yyyy text from the button, and genderId
                    // is 1 for female and 0 otherwise.
                    register = new Register();
                    register.name = checkName;
                    register.surname = checkSurname;
                    register.birthDate = checkBirthdate;
                    register.email = checkEmail;
                    register.phoneNumber = checkPhoneNumber;
                    register.genderId = (setSelectedGenderInteger?1:0);

                    String myFormat = "dd.MM.yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                    Date CurrentDate=new Date();
                    sdf.format(CurrentDate);
                    System.out.println(CurrentDate);

                    // The intent carries no extras; the collected values are left in the static
                    // register field.
                    Intent intent = new Intent(RegisterActivity.this, PasswordActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Method for validation check to mail
     *
     * @param target The mail value
     *
     * @return True or false
     */
    public final static boolean isValidEmail(CharSequence target) {
        // Null gives false. Otherwise the whole text must match Android's Patterns.EMAIL_ADDRESS.
        if (target == null)
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    // Show the selected birthdate on the button
    private void updateLabel() {
        // Numeric pattern in the Turkish locale; for example, 3 March 1990 is shown as 03.03.1990,
        // the text that register.birthDate later receives.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", new Locale("tr"));

        buttonRegisterBirthdate.setText(sdf.format(birthDateCalendar.getTime()));
    }

}
