/*
 * Shows a statistics screen whose bar chart is filled by StaticFormsReport. It loads the weekly
 * report first, then whichever of the weekly or monthly buttons is tapped. The user can also email
 * a report by typing an address into a dialog. The progress dialog Constants.pg is shared with the
 * rest of the app: onCreate dismisses the one left by the previous screen and puts a new one bound
 * to this activity in its place, and the send action later shows it. Constants.user and
 * Constants.deviceID must already be set, since every report call reads them.
 */
package tr.com.caltatia.migrenapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Services.SendExcelReportService;
import tr.com.caltatia.migrenapp.Services.StaticFormsReport;

public class StatisticActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * The same container is passed to every report request made from this screen.
     */
    public LinearLayout barChart;
    ImageButton imgButtonSend;
    Button buttonWeek,buttonMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);
        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // chart, imgbutton and report buttons
        barChart = (LinearLayout) findViewById(R.id.barChart);
        imgButtonSend = (ImageButton) findViewById(R.id.imgButtonSendMail);
        buttonWeek = (Button) findViewById(R.id.buttonWeek);
        buttonMonth = (Button) findViewById(R.id.buttonMonth);
        //Onclick Events
        buttonWeek.setOnClickListener(this);
        buttonMonth.setOnClickListener(this);
        //Dismiss pg, then make this screen's own for the report
        Constants.pg.dismiss();
        // Constants.pg must be non-null when this screen starts, since it is dismissed just above;
        // the replacement is built on this activity so that the send action shows it over this
        // screen.
        Constants.pg = new ProgressDialog(this);
        //Weekly Report
        StaticFormsReport sFormsWeekly = new StaticFormsReport(getApplicationContext(), this);
        // 'H' is the code the week button also sends, so the screen opens in the same state as
        // after tapping Week.
        sFormsWeekly.statics(Constants.user.getToken(), Constants.deviceID, 'H',barChart);
        //Send mail Onclick
        imgButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputEditText();
            }
        });
    }
    //onClick Events
    @Override
    public void onClick(View v) {
        // Each button highlights itself, resets the other to the plain style, and requests a fresh
        // report with its own code ('H' for week, 'A' for month); a new StaticFormsReport is made
        // for every tap.
        switch(v.getId()) {
            case R.id.buttonWeek:
                buttonWeek.setBackgroundResource(R.drawable.button_report_selected);
                buttonMonth.setBackgroundResource(R.drawable.button_report);
                buttonWeek.setTextColor(getResources().getColor(R.color.color_light_green));
                buttonMonth.setTextColor(Color.WHITE);
                //Weekly
                StaticFormsReport sFormsWeekly = new StaticFormsReport(getApplicationContext(), this);
                sFormsWeekly.statics(Constants.user.getToken(), Constants.deviceID, 'H',barChart);
                break;
            case R.id.buttonMonth:
                buttonMonth.setBackgroundResource(R.drawable.button_report_selected);
                buttonWeek.setBackgroundResource(R.drawable.button_report);
                buttonMonth.setTextColor(getResources().getColor(R.color.color_light_green));
                buttonWeek.setTextColor(Color.WHITE);
                //Monthly
                StaticFormsReport sFormsMonthly = new StaticFormsReport(getApplicationContext(), this);
                sFormsMonthly.statics(Constants.user.getToken(), Constants.deviceID, 'A',barChart);
                break;
        }
    }
    /**
     * Builds the address prompt anew each time the send button is tapped; only the positive button
     * starts a report, so Cancel or the back key closes the prompt without sending.
     */
    private void showInputEditText() {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        View promptView = layoutInflaterAndroid.inflate(R.layout.input_edittext_mail, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        final EditText editText = (EditText) promptView.findViewById(R.id.inputEditTextMail);
        // setup a dialog window
        alertDialogBuilder.setCancelable(true);
        //Stop send mail
        alertDialogBuilder.setNeutralButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        //Send mail
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.send),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The address is read when Send is pressed, not when the dialog opens.
                        String mailAdress = String.valueOf(editText.getText());
                        Constants.pg.show();
                        Constants.pg.setMessage(getResources().getString(R.string.please_wait));
                        Constants.pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // A non-cancelable spinner cannot be closed with the back key while the
                        // report request runs.
                        Constants.pg.setCancelable(false);
                        SendExcelReportService sendExcelReportService = new SendExcelReportService(getApplicationContext());
                        sendExcelReportService.sendExcelReport(StatisticActivity.this,Constants.user.getToken(),Constants.deviceID,mailAdress);
                    }
                });
        //Show Dialog
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }
}
