/*
 * Runs the home screen of an episode diary. A hold-to-repeat meter sets a 0–10 rating. A chain of
 * date and time dialogs collects an episode's start and finish, and a note dialog then leads to
 * saving it. Saving sends the episode through InsertStaticFormService when a connection is
 * present, or stores a Record through DatabaseHandler when not; both paths reset the user's
 * last-form date. migrenFreeTime turns that date into the days, hours and minutes since the last
 * entry, and one Handler both repeats this every 30 seconds and drives the meter. The fields
 * threat, isCanceled and the rStart/rFinish strings are shared across these callbacks, so the
 * dialogs must run in the order the save button chains them.
 */
package tr.com.caltatia.migrenapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import tr.com.caltatia.migrenapp.Database.DatabaseHandler;
import tr.com.caltatia.migrenapp.Extras.ConnectionManager;
import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Extras.Urls;
import tr.com.caltatia.migrenapp.Models.Record;
import tr.com.caltatia.migrenapp.Services.InsertStaticFormService;

/**
 * Implements OnNavigationItemSelectedListener so the drawer's menu view can hand its item taps to
 * onNavigationItemSelected; the activity also owns the meter, the save dialog chain and the
 * elapsed-time counters.
 */
public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Editor of sharedPreferences; only the language switch in the drawer writes through it.
     */
    SharedPreferences.Editor editor;
    /**
     * Preference file "app.Language"; the key "app.Language.Key" holds either "tr-TR" or "en-US".
     */
    SharedPreferences sharedPreferences;
    /**
     * txtDay, txtHour and txtMin show the time since the last saved form; txtPowerrate shows the
     * current meter value.
     */
    TextView txtDay, txtHour, txtMin, txtPowerrate;
    ImageButton imgBtnPowerPzf, imgBtnPowerNgf, imgBtnStatistics, imgBtnRecords, imgBtnHomeRate;
    Button btnSaveRate;
    /**
     * Built as rStartDate + " " + rStartTime once the finish-time dialog closes, and sent or
     * stored unchanged when the record is saved.
     */
    private String startDateTime;
    private String finishDateTime;
    LinearLayout layoutPowerbarLeft;
    /**
     * These only seed the default shown by the next picker; the values the user picks go into the
     * rStart/rFinish strings instead.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Dates are "day.month.year" with DatePicker's zero-based month kept as is, and times are
     * "hour.minute" without zero padding.
     */
    private String rStartDate, rStartTime, rFinishDate, rFinishTime, recordNote;
    AlertDialog.Builder builder;
    ConnectionManager connectionManager;
    ImageView imgNavMenuFooter, toolbarBackground;
    /**
     * Cached connectivity; the statistics button and the final save both refresh it before reading
     * it.
     */
    boolean isConnected;
    /**
     * Shared by every dialog in the save chain: a cancel at any step sets it, and each later step
     * checks it before showing itself.
     */
    private boolean isCanceled;

    /**
     * The meter value that is shown and saved. powerMeter keeps it between 0 and 10, wrapping 10
     * up to 0 and 0 down to 10.
     */
    private int threat = 0;
    /**
     * Step per tick: +1 from the plus and new-record buttons, -1 from the minus button. It is set
     * on ACTION_DOWN before the first tick runs.
     */
    private int amountThreat = 0;
    /**
     * Created on the activity's main thread, so both the meter ticks and the 30-second refresh run
     * on the UI thread. onDestroy clears all of its pending posts at once.
     */
    final Handler handler = new Handler();

    /**
     * Runs every 100 ms while a power button is held and moves threat by amountThreat each tick.
     * It stops when ACTION_UP or ACTION_CANCEL calls removeCallbacks. The first tick runs at once
     * from the touch handler, so holding plus from 0 for about one second reaches 10.
     */
    final Runnable powerMeter = new Runnable() {
        public void run() {

            threat = threat + amountThreat;

            // Coming down from 1 lands here: the bar shows its empty image and the save button
            // hides again, because a zero rating is not offered for saving.
            if (threat == 0) {
                layoutPowerbarLeft.setBackground(getResources().getDrawable(R.drawable.ic_powermeter_bar_0));
                btnSaveRate.setVisibility(View.INVISIBLE);
                threat = 0;
            } else if (threat < 0) {
                btnSaveRate.setVisibility(View.VISIBLE);
                threat = 10;
            }

            if (threat <= 10)
                switch (threat) {
                    case 1:
                        // The save button becomes visible when the count passes through 1, or
                        // wraps from 0 down to 10 above.
                        btnSaveRate.setVisibility(View.VISIBLE);
                        layoutPowerbarLeft.setBackground(getResources().getDrawable(R.drawable.ic_powermeter_bar_1));
                        break;
                    case 2:
                        layoutPowerbarLeft.setBackground(getResources().getDrawable(R.drawable.ic_powermeter_bar_2));
                        break;
                    case 3:
                        layoutPowerbarLeft.setBackground(getResources().getDrawable(R.drawable.ic_powermeter_bar_3));
                        break;
                    case 4:
                        layoutPowerbarLeft.setBackground(getResources().getDrawable(R.drawable.ic_powermeter_bar_4));
                        break;
                    case 5:
                        layoutPowerbarLeft.setBackground(getResources().getDrawable(R.drawable.ic_powermeter_bar_5));
                        break;
                    case 6:
                        layoutPowerbarLeft.setBackground(getResources().getDrawable(R.drawable.ic_powermeter_bar_6));
                        break;
                    case 7:
                        layoutPowerbarLeft.setBackground(getResources().getDrawable(R.drawable.ic_powermeter_bar_7));
                        break;
                    case 8:
                        layoutPowerbarLeft.setBackground(getResources().getDrawable(R.drawable.ic_powermeter_bar_8));
                        break;
                    case 9:
                        layoutPowerbarLeft.setBackground(getResources().getDrawable(R.drawable.ic_powermeter_bar_9));
                        break;
                    case 10:
                        layoutPowerbarLeft.setBackground(getResources().getDrawable(R.drawable.ic_powermeter_bar_10));
                        break;
                }
            else if (threat == 11) {
                layoutPowerbarLeft.setBackground(getResources().getDrawable(R.drawable.ic_powermeter_bar_0));
                btnSaveRate.setVisibility(View.INVISIBLE);
                threat = 0;
            }
            // Written after any wrap, so the label always shows the value that would be saved.
            txtPowerrate.setText(String.valueOf(threat));
            // Re-posts itself. removeCallbacks on release cancels this pending post, so a tick
            // already running still completes.
            handler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the toolbar's drawer icon to the drawer; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationViewMenus = (NavigationView) findViewById(R.id.nav_view_menus);
        NavigationView navigationViewFooter = (NavigationView) findViewById(R.id.nav_view_footer);
        // The footer image lives in header view 0 of the second NavigationView, so it must be
        // looked up through that header rather than the activity.
        View footer = navigationViewFooter.getHeaderView(0);

        // Only the upper menu view reports item taps; the footer view has no listener.
        navigationViewMenus.setNavigationItemSelectedListener(this);

        txtDay = (TextView) findViewById(R.id.txtDay);
        txtHour = (TextView) findViewById(R.id.txtHour);
        txtMin = (TextView) findViewById(R.id.txtMin);

        imgBtnPowerPzf = (ImageButton) findViewById(R.id.imgBtnPowerPzf);
        imgBtnPowerNgf = (ImageButton) findViewById(R.id.imgBtnPowerNgf);
        btnSaveRate = (Button) findViewById(R.id.btnSaveRate);
        imgBtnStatistics = (ImageButton) findViewById(R.id.imgBtnStatistics);
        imgBtnRecords = (ImageButton) findViewById(R.id.imgBtnRecords);
        imgBtnHomeRate = (ImageButton) findViewById(R.id.imgBtnHomerate);
        toolbarBackground = (ImageView) findViewById(R.id.toolbar_background);
        imgNavMenuFooter = (ImageView) footer.findViewById(R.id.nav_menu_footer);
        txtPowerrate = (TextView) findViewById(R.id.txtPowerrate);
        layoutPowerbarLeft = (LinearLayout) findViewById(R.id.layoutPowerbarLeft);

        connectionManager = new ConnectionManager(this);
        // Connectivity is captured here. It is rechecked in the save path and by statistics.
        isConnected = connectionManager.isConnectingToInternet();

        // Private to the app; the same file name and key are read again when the language is
        // switched.
        sharedPreferences = getSharedPreferences("app.Language", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Runs after all views are bound, because these methods write into txtDay, btnSaveRate and
        // the images. updateScreen also calls migrenFreeTime immediately, then every 30 seconds.
        migrenFreeTime();
        checkImagesHome();
        updateScreen();

        System.out.println("0 = " + Constants.user.getGender()
                + "1 = " + Constants.user.getInfoFormId()
                + "2 = " + Constants.user.geteMail()
                + "3 = " + Constants.user.getName()
                + "4 = " + Constants.user.getSurName()
                + "5 = " + Constants.user.getPhoneNumber()
                + "6 = " + Constants.user.getId()
                + "7 = " + (Constants.user.getToken() != null ? "***" : "null")
                + "8 = " + Constants.user.getIsComplateInfoForm()
                + "9 = " + Constants.user.getBirthdate()
                + "10 = " + Constants.user.getLastFormDate());

        // Starts the chain start date → start time → finish date → finish time → note dialog. Each
        // dialog's dismiss listener opens the next one, and a cancel anywhere stops the rest of
        // the chain through isCanceled.
        btnSaveRate.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Cleared at each tap, so a cancel from an earlier attempt does not block this
                // one.
                isCanceled = false;

                final Calendar cStartDate = Calendar.getInstance();
                mYear = cStartDate.get(Calendar.YEAR);
                mMonth = cStartDate.get(Calendar.MONTH);
                mDay = cStartDate.get(Calendar.DAY_OF_MONTH);

                Toast.makeText(HomeActivity.this, getResources().getString(R.string.start_time), Toast.LENGTH_SHORT).show();
                DatePickerDialog dPicker = new DatePickerDialog(HomeActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        mYear = cStartDate.get(Calendar.YEAR);
                        mMonth = cStartDate.get(Calendar.MONTH);
                        mDay = cStartDate.get(Calendar.DAY_OF_MONTH);
                        // monthOfYear is zero-based and is stored without change; only
                        // increasemonth adds one, and only for the confirmation text.
                        rStartDate = (dayOfMonth + "." + monthOfYear + "." + year);


                    }
                }, mYear, mMonth, mDay);

                dPicker.show();
                // Caps the picker at the current moment so the start cannot be in the future. It
                // is applied right after show, while the dialog is already on screen.
                dPicker.getDatePicker().setMaxDate(System.currentTimeMillis());

                dPicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isCanceled = true;
                    }
                });

                // Fires after OK as well as after cancel. Android delivers a dialog's cancel
                // callback before its dismiss callback, so isCanceled is already set when this
                // runs.
                dPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        final Calendar cStartTime = Calendar.getInstance();
                        mHour = cStartTime.get(Calendar.HOUR_OF_DAY);
                        mMinute = cStartTime.get(Calendar.MINUTE);


                        TimePickerDialog tPickerDialog = new TimePickerDialog(HomeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                mHour = cStartTime.get(Calendar.HOUR_OF_DAY);
                                mMinute = cStartTime.get(Calendar.MINUTE);

                                // For example, 9:05 is stored as "9.5", because neither part is
                                // zero-padded.
                                rStartTime = (hourOfDay + "." + minute);

                            }
                        }, mHour, mMinute, false);

                        tPickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                isCanceled = true;
                            }
                        });

                        // The start-time dialog appears only if the start date was not cancelled.
                        // Its listeners are attached just after show, which is still before the
                        // user can close it.
                        if (!isCanceled) tPickerDialog.show();
                        tPickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                Toast.makeText(HomeActivity.this, getResources().getString(R.string.finish_time), Toast.LENGTH_SHORT).show();
                                final Calendar cFinishDate = Calendar.getInstance();
                                mYear = cFinishDate.get(Calendar.YEAR);
                                mMonth = cFinishDate.get(Calendar.MONTH);
                                mDay = cFinishDate.get(Calendar.DAY_OF_MONTH);

                                DatePickerDialog dPicker = new DatePickerDialog(HomeActivity.this, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                        mYear = cFinishDate.get(Calendar.YEAR);
                                        mMonth = cFinishDate.get(Calendar.MONTH);
                                        mDay = cFinishDate.get(Calendar.DAY_OF_MONTH);

                                        rFinishDate = (dayOfMonth + "." + monthOfYear + "." + year);

                                    }
                                }, mYear, mMonth, mDay);

                                // Same gate for the finish date, with the same future cap as the
                                // start date.
                                if (!isCanceled) {
                                    dPicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                                    dPicker.show();
                                }

                                dPicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        isCanceled = true;
                                    }
                                });

                                dPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        final Calendar cFinishTime = Calendar.getInstance();
                                        mHour = cFinishTime.get(Calendar.HOUR_OF_DAY);
                                        mMinute = cFinishTime.get(Calendar.MINUTE);

                                        TimePickerDialog tPickerDialog = new TimePickerDialog(HomeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                                            @Override
                                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                                mHour = cFinishTime.get(Calendar.HOUR_OF_DAY);
                                                mMinute = cFinishTime.get(Calendar.MINUTE);

                                                // Uses the same unpadded "hour.minute" form as
                                                // rStartTime.
                                                rFinishTime = hourOfDay + "." + minute;
                                            }

                                        }, mHour, mMinute, false);

                                        tPickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                isCanceled = true;
                                            }
                                        });

                                        // The finish-time dialog appears only if nothing earlier
                                        // in the chain was cancelled.
                                        if (!isCanceled) tPickerDialog.show();
                                        tPickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {


                                                // Both strings are assembled even after a cancel,
                                                // but only a completed chain moves on to the note
                                                // dialog. They have the form "day.month.year
                                                // hour.minute".
                                                startDateTime = rStartDate + " " + rStartTime;
                                                finishDateTime = rFinishDate + " " + rFinishTime;

                                                if (!isCanceled) showInputDialog();
                                            }
                                        });
                                        // Clears the flag once the finish-time dialog has been
                                        // shown or skipped. A cancel of that dialog sets it again
                                        // before the dialog's own dismiss listener reads it.
                                        isCanceled = false;
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });


        imgBtnRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the records list without any connectivity check, unlike the statistics
                // button.
                startActivity(new Intent(HomeActivity.this, RecordsActivity.class));

            }
        });

        imgBtnStatistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The statistics screen opens only if the network is there when tapped.
                isConnected = connectionManager.isConnectingToInternet();
                if (!isConnected) {

                    // The neutral button has an empty handler, so it only closes the message.
                    builder = new AlertDialog.Builder(HomeActivity.this);
                    builder.setMessage(getResources().getString(R.string.check_connection));
                    builder.setNeutralButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {


                                }
                            });

                    builder.show();

                } else if (isConnected)

                    startActivity(new Intent(HomeActivity.this, StatisticActivity.class));
            }
        });


        // ACTION_DOWN sets the step and runs the first tick at once; powerMeter then keeps
        // re-posting itself. Returning true consumes the gesture, so this view keeps receiving the
        // UP or CANCEL that stops the ticks.
        imgBtnPowerPzf.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        amountThreat = 1;
                        powerMeter.run();

                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Stops the repeating tick, also when the gesture is cancelled. The meter
                        // keeps its current value for saving.
                        handler.removeCallbacks(powerMeter);
                        break;
                }
                return true;
            }
        });

        // Mirror of the plus button with a step of -1. Pressing it at 0 wraps the meter to 10.
        imgBtnPowerNgf.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        amountThreat = -1;

                        powerMeter.run();

                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(powerMeter);

                        break;
                }
                return true;
            }
        });

        // Counts up like the plus button and shows a pressed image while held. The image is chosen
        // by language code, so for any code other than en-US or tr-TR the image stays unchanged.
        imgBtnHomeRate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        amountThreat = 1;
                        if (Constants.selectedLanguage.equals("en-US"))
                            imgBtnHomeRate.setBackground(getResources().getDrawable(R.drawable.ic_red_new_record_en));
                        else if (Constants.selectedLanguage.equals("tr-TR"))
                            imgBtnHomeRate.setBackground(getResources().getDrawable(R.drawable.ic_red_new_record_tr));

                        powerMeter.run();

                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        // Restores the unpressed image for the current language before stopping
                        // the ticks.
                        if (Constants.selectedLanguage.equals("en-US"))
                            imgBtnHomeRate.setBackground(getResources().getDrawable(R.drawable.ic_new_record_en));
                        else if (Constants.selectedLanguage.equals("tr-TR"))
                            imgBtnHomeRate.setBackground(getResources().getDrawable(R.drawable.ic_new_record_tr));

                        handler.removeCallbacks(powerMeter);

                        break;
                }
                return true;
            }
        });

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            // Back closes an open drawer.
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return false;
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean returnBoolean;

        // Only action_settings is handled here, by opening MigrenTypeActivity; other items go to
        // the superclass.
        if (id == R.id.action_settings) {

            Intent intent = new Intent(HomeActivity.this, MigrenTypeActivity.class);
            startActivity(intent);
            returnBoolean = true;
        } else {
            returnBoolean = super.onOptionsItemSelected(item);
        }
        return returnBoolean;
    }

    @Override

    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        // One WebViewActivity intent serves the first five items, each with "url" and "title"
        // extras. The url is chosen by language code, so a code other than tr-TR or en-US leaves
        // the url extra unset.
        Intent intentWebView = new Intent(HomeActivity.this, WebViewActivity.class);

        if (id == R.id.nav_one) {

            if (Constants.selectedLanguage.equals("tr-TR")) {
                intentWebView.putExtra("url", Urls.urlWhatIsMigraineTR.toString());
            } else if (Constants.selectedLanguage.equals("en-US")) {
                intentWebView.putExtra("url", Urls.urlWhatIsMigraineEN.toString());
            }
            intentWebView.putExtra("title", getResources().getString(R.string.migren_info));
            startActivity(intentWebView);

        } else if (id == R.id.nav_two) {

            if (Constants.selectedLanguage.equals("tr-TR")) {
                intentWebView.putExtra("url", Urls.urlBotoxTR.toString());
            } else if (Constants.selectedLanguage.equals("en-US")) {
                intentWebView.putExtra("url", Urls.urlBotoxEN.toString());
            }
            intentWebView.putExtra("title", getResources().getString(R.string.migren_botox_info));
            startActivity(intentWebView);

        } else if (id == R.id.nav_three) {

            if (Constants.selectedLanguage.equals("tr-TR")) {
                intentWebView.putExtra("url", Urls.urlTreatmentTr.toString());
            } else if (Constants.selectedLanguage.equals("en-US")) {
                intentWebView.putExtra("url", Urls.urlTreatmentEn.toString());
            }
            intentWebView.putExtra("title", getResources().getString(R.string.other_migren_types));
            startActivity(intentWebView);

        } else if (id == R.id.nav_four) {

            if (Constants.selectedLanguage.equals("tr-TR")) {
                intentWebView.putExtra("url", Urls.urlCaltatiaTr.toString());
            } else if (Constants.selectedLanguage.equals("en-US")) {
                intentWebView.putExtra("url", Urls.urlCaltatiaEn.toString());
            }
            intentWebView.putExtra("title", getResources().getString(R.string.caltatia_healthcare_group));
            startActivity(intentWebView);

        } else if (id == R.id.nav_five) {
            if (Constants.selectedLanguage.equals("tr-TR")) {
                intentWebView.putExtra("url", Urls.urlContactTR.toString());
            } else if (Constants.selectedLanguage.equals("en-US")) {
                intentWebView.putExtra("url", Urls.urlContactEN.toString());
            }
            intentWebView.putExtra("title", getResources().getString(R.string.caltatia_healthcare_group));
            startActivity(intentWebView);

        } else if (id == R.id.nav_six) {

            // Launches an external map through openMap.
            this.openMap();

        } else if (id == R.id.nav_seven) {

            startActivity(new Intent(HomeActivity.this, EditProfileActivity.class));

        } else if (id == R.id.nav_eight) {

            startActivity(new Intent(HomeActivity.this, EditPasswordActivity.class));

        } else if (id == R.id.nav_nine) {

            try {
                // Offers the share text as text/plain through a chooser, with the subject taken
                // from a string resource.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.migrendiary_mobileapp));
                String sAux = "http://www.headache-clinic.example/mobileapp.html";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, ""));
            } catch (Exception e) {
            }


        } else if (id == R.id.nav_ten) {

            // Reads the stored language, using tr-TR when the key is unset, and writes the other
            // code. commit writes synchronously, so the new value is on disk before the restart.
            Constants.selectedLanguage = sharedPreferences.getString("app.Language.Key", "tr-TR");
            if (Constants.selectedLanguage.equals("tr-TR")) {
                /// Put SharedPreferences

                editor.putString("app.Language.Key", "en-US");
                editor.commit();
                Resources res = getApplicationContext().getResources();
// Change locale settings in the app.
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                // Changing the locale of the application's Resources makes string lookups resolve
                // in the new language. This activity then finishes and the app restarts at
                // InitialActivity.
                conf.locale = new Locale("en");
                res.updateConfiguration(conf, dm);

                Intent intent = new Intent(HomeActivity.this, InitialActivity.class);
                finish();
                startActivity(intent);

            } else if (Constants.selectedLanguage.equals("en-US")) {

                editor.putString("app.Language.Key", "tr-TR");
                editor.commit();
                Resources res = getApplicationContext().getResources();
// Change locale settings in the app.
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.locale = new Locale("tr");

                res.updateConfiguration(conf, dm);

                Intent intent = new Intent(HomeActivity.this, InitialActivity.class);
                finish();
                startActivity(intent);
            }
        } else if (id == R.id.nav_eleven) {

            // Clears the local tables through DatabaseHandler, finishes this screen and returns to
            // MainActivity.
            DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
            databaseHandler.deleteTables();
            finish();
            startActivity(new Intent(HomeActivity.this, MainActivity.class));

        }
        // The drawer is closed after every item, including those that finish this activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // True marks the tapped item as handled and selected.
        return true;
    }

    /**
     * Builds a geo URI with a fixed point, a label from the migrainecenter string and zoom level
     * 15, and hands it to whatever app handles ACTION_VIEW for geo URIs.
     */
    public void openMap() {
        //Gps (enlem ve boylam) koordinat değerlerini yazıyoruz.
        //Yakınlaştırma değerini ayarlıyoruz.
        String uriString = "geo:40.000000,30.000000?q=40.000000,30.000000(" + getString(R.string.migrainecenter) + ")&z=15";

        //İntent oluşturuyoruz.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));

        //Harita uygulamasını çalıştır.
        startActivity(i);

    }


    /**
     * With threat at 0 the save button starts hidden. en-US gets the English footer, button and
     * logo images, and any other code gets the Turkish ones, unlike the touch handlers, which
     * handle only the two codes.
     */
    public void checkImagesHome() {

        if (threat == 0) {
            btnSaveRate.setVisibility(View.INVISIBLE);
        }

        if (Constants.selectedLanguage.equals("en-US")) {

            imgNavMenuFooter.setImageResource(R.drawable.ic_menu_copyright_en);
            imgBtnHomeRate.setBackground(getResources().getDrawable(R.drawable.ic_new_record_en));
            toolbarBackground.setImageResource(R.drawable.ic_mg_logo_en);

        } else {

            imgNavMenuFooter.setImageResource(R.drawable.ic_menu_copyright_tr);
            imgBtnHomeRate.setBackground(getResources().getDrawable(R.drawable.ic_new_record_tr));
            toolbarBackground.setImageResource(R.drawable.ic_mg_logo_tr);
        }

    }

    /// Input Note
    protected void showInputDialog() {

        // Açılır dialog yazı alma kutusu oluştur
        LayoutInflater layoutInflater = LayoutInflater.from(HomeActivity.this);
        // Inflated with a null parent because the dialog supplies its own container through
        // setView.
        View promptView = layoutInflater.inflate(R.layout.input_edittext_dialog, null);
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(HomeActivity.this);
        alertDialogBuilder.setView(promptView);


        final EditText editText = (EditText) promptView.findViewById(R.id.inputEditText);
        // setup a dialog window
        alertDialogBuilder.setCancelable(false)

                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    // OK stores the note and shows a summary. Its Save button opens a success
                    // dialog, and only that dialog's OK actually writes the record, so the record
                    // is not written until the user presses OK there.
                    public void onClick(DialogInterface dialog, int id) {

                        // String.valueOf on the Editable gives its text, so an empty box saves an
                        // empty note.
                        recordNote = String.valueOf(editText.getText());

                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(HomeActivity.this);
                        // increasemonth turns the stored zero-based month into the calendar month
                        // for display; startDateTime and finishDateTime keep the zero-based form.
                        builder.setMessage(getResources().getString(R.string.start_time) + ": " + increasemonth(rStartDate) + " " + rStartTime + "\n" +
                                getResources().getString(R.string.finish_time) + ": " + increasemonth(rFinishDate) + " " + rFinishTime + "\n" +
                                getResources().getString(R.string.note) + ": " + recordNote);

                        builder.setNeutralButton(getResources().getString(R.string.save),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {


                                        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(HomeActivity.this);
                                        builder.setTitle(getResources().getString(R.string.info));
                                        builder.setMessage(getResources().getString(R.string.success));
                                        // Only its OK closes it, and OK is what saves the record.
                                        builder.setCancelable(false);

                                        builder.setNeutralButton(getResources().getString(R.string.ok),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {


                                                        // Connectivity is read at the moment of saving, so
                                                        // the online or offline path follows the network
                                                        // state at that point.
                                                        isConnected = connectionManager.isConnectingToInternet();
                                                        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
                                                        Calendar today = Calendar.getInstance();
                                                        // The stored last-form date is today shifted back
                                                        // one month. migrenFreeTime shifts today back by the
                                                        // same month before subtracting, so the two shifts
                                                        // cancel in the elapsed time. Calendar keeps the 31st
                                                        // within a shorter month rather than running on.
                                                        today.add(Calendar.MONTH, -1);
                                                        String sdfToday = sdfLongToString(today.getTimeInMillis());

                                                        if (isConnected) {
                                                            // Online path: the rating, both date-time strings
                                                            // and the note go out with the user's token and
                                                            // Constants.deviceID.
                                                            InsertStaticFormService insertStaticFormService = new InsertStaticFormService(getApplicationContext());
                                                            insertStaticFormService.InsertStaticFrom(HomeActivity.this, Constants.user.getToken(), Constants.deviceID, threat, startDateTime, finishDateTime, recordNote);
                                                            databaseHandler.updateUserLastForm(sdfToday);

                                                        } else if (!isConnected) {
                                                            // Offline path: the same data is kept as a local
                                                            // Record, with the user id and the rating converted
                                                            // to strings.
                                                            databaseHandler.addRecord(new Record(Constants.user.getToken(), String.valueOf(Constants.user.getId()), String.valueOf(threat), startDateTime, finishDateTime, recordNote));
                                                            databaseHandler.updateUserLastForm(sdfToday);
                                                        }
                                                        // Updating the in-memory user lets migrenFreeTime
                                                        // count from this save at once. Both sides are now
                                                        // shifted back one month, so the counters drop to 0
                                                        // days, 0 hours and 0 minutes.
                                                        Constants.user.setLastFormDate(sdfToday);
                                                        migrenFreeTime();
                                                        builder.setNegativeButton(getResources().getString(R.string.cancel),
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {


                                                                    }
                                                                });

                                                    }
                                                });

                                        builder.show();

                                    }
                                });

                        builder.show();

                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancelling the note dialog ends the chain without saving.
                                // setCancelable(false) means only its two buttons can close it.
                                dialog.cancel();
                            }
                        });
        // create an alert dialog
        android.support.v7.app.AlertDialog alert = alertDialogBuilder.create();

        alert.show();

        // Refreshes the counters as soon as the note dialog is shown, before any save; the final
        // OK refreshes them again.
        migrenFreeTime();

    }

    /**
     * Shows the time since the last saved form. The stored date is parsed with the "dd.MM.yyyy
     * HH:mm:ss" pattern, today is shifted back one month to match how that date is stored, and the
     * difference is split into days, hours and minutes. A null date or the literal string "null"
     * shows zeros.
     */
    private void migrenFreeTime() {

        Calendar today = Calendar.getInstance();
        if (Constants.user.getLastFormDate() != null && !Constants.user.getLastFormDate().equals("null")) {
            String lastRecordDate = Constants.user.getLastFormDate();
            Date lastFormDate = parseStringToDate(lastRecordDate);
            String sdfLastFormDate = sdfDateToString(lastFormDate);
            Date parsedLastFormDate = parseStringToDate(sdfLastFormDate);

            today.add(Calendar.MONTH, -1);
            long diffInMs = today.getTimeInMillis() - parsedLastFormDate.getTime();

            // The difference is truncated to whole minutes before splitting. For example, 3000
            // minutes gives 3000 / 1440 = 2 days with 120 left over, then 120 / 60 = 2 hours and 0
            // minutes.
            long totalMinutes = TimeUnit.MILLISECONDS.toMinutes(diffInMs);
            long realDay = totalMinutes / 1440;
            long realDayKalan = totalMinutes % 1440;

            long realHour = realDayKalan / 60;
            long realHourKalan = realDayKalan % 60;

            long realMinute = realHourKalan;

            txtDay.setText(String.valueOf(realDay));
            txtHour.setText(String.valueOf(realHour));
            txtMin.setText(String.valueOf(realMinute));

        } else {
            txtDay.setText(String.valueOf(0));
            txtHour.setText(String.valueOf(0));
            txtMin.setText(String.valueOf(0));

        }
    }

    /**
     * Runs the refresh now and then every 30 seconds, until the screen is destroyed.
     */
    private void updateScreen() {

        // Recomputes the counters and re-posts itself on the shared handler; onDestroy's
        // removeCallbacksAndMessages(null) is the only thing that stops it.
        final Runnable r = new Runnable() {
            public void run() {

                migrenFreeTime();
                handler.postDelayed(this, 30000);
            }
        };
        // The first run happens at once, so the counters are filled before the first 30-second
        // wait.
        r.run();

    }

    @Override
    protected void onDestroy() {
        // Stops the counters' refresh, and the meter if it is still held.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private long stringToLongMin(String date) {

        Date parsedDate = parseStringToDate(date); //string to date
        return TimeUnit.MILLISECONDS.toMinutes(parsedDate.getTime()); // date to long
    }

    private String sdfLongToString(long millis) {

        // SimpleDateFormat.format accepts a Number and formats it as an instant.
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        String sdfDate = formatter.format(millis);

        return sdfDate;
    }

    private String sdfDateToString(Date date) {

        // Uses the same pattern as parseStringToDate and sdfLongToString, so the strings they
        // produce can be parsed back, all in the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        String sdfDate = formatter.format(date);

        return sdfDate;
    }

    private String sdf(int mYear, int mMonth, int mDay) {
        /// convert Time to minute
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        long yearMinutes = TimeUnit.MILLISECONDS.toMinutes(mYear);
        long monthMinutes = TimeUnit.MILLISECONDS.toMinutes(mMonth);
        long dayMinutes = TimeUnit.MILLISECONDS.toMinutes(mDay);

        long totalMinutes = yearMinutes + monthMinutes + dayMinutes;

        String result = formatter.format(new Date(totalMinutes));

        return result;
    }

    private Date parseStringToDate(String sdfString) {

        // Expects the "dd.MM.yyyy HH:mm:ss" pattern in the default time zone. On a mismatch the
        // stack trace is printed and null is returned; no exception reaches the caller.
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date date = null;

        try {
            date = formatter.parse(sdfString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Adds one to the middle of a "day.month.year" string built from a DatePicker, turning its
     * zero-based month into a calendar month. For example, day 5 with month index 0 becomes "5.1."
     * followed by the same year.
     */
    private static String increasemonth(String time) {
        String[] sTemp = time.split("\\.");
        // Integer.valueOf parses the month part as a number before adding one, so the result
        // carries no leading zero; the day and year parts are copied unchanged.
        return sTemp[0] + "." + (Integer.valueOf(sTemp[1]) + 1) + "." + sTemp[2];
    }


}
