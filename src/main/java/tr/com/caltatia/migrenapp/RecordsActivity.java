/*
 * Shows the user's records in a list, filled from the server when the device is online and from
 * the local database when it is not. When online, records stored locally are first posted to the
 * server one at a time and the local table is cleared. The first page of ten records is then
 * requested through GetPersonStaticForms, which is handed the adapter, the list and the ListView.
 * While online, scrolling to the end asks for further pages by raising the shared pager counter.
 * Tapping a row offers delete or a details dialog, and the mail button asks for an address to send
 * a report to.
 */
package tr.com.caltatia.migrenapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tr.com.caltatia.migrenapp.Adapters.MyRecordsAdapter;
import tr.com.caltatia.migrenapp.Database.DatabaseHandler;
import tr.com.caltatia.migrenapp.Extras.ConnectionManager;
import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Listeners.DeleteStaticFormListener;
import tr.com.caltatia.migrenapp.Listeners.GetPersonStaticFormsListener;
import tr.com.caltatia.migrenapp.Models.Record;
import tr.com.caltatia.migrenapp.Services.DeleteStaticFormService;
import tr.com.caltatia.migrenapp.Services.GetPersonStaticForms;
import tr.com.caltatia.migrenapp.Services.InsertStaticFormService;
import tr.com.caltatia.migrenapp.Services.SendExcelReportService;

/**
 * Keeps the page counter, list, adapter and chosen row as fields because the click, scroll and
 * service callbacks all use them after onCreate returns.
 */
public class RecordsActivity extends AppCompatActivity {

    // Declaring
    ListView listViewMyRecords;
    ImageButton imgButtonSendMail;

    // Get/Post methods
    DatabaseHandler databaseHandler;
    /**
     * Holds the rows the adapter shows and is passed to each server fetch. The click handler reads
     * rows from it by position, so it has to stay the list the adapter was built on; each branch
     * below builds the adapter on the current recordList.
     */
    List<Record> recordList;
    /**
     * The row tapped last. The delete callback reads it when its button is pressed, not when the
     * row is tapped.
     */
    Record record;
    /**
     * Stays null when offline. The scroll listener checks for null, so no further page is
     * requested for the local list.
     */
    GetPersonStaticForms getPersonStaticForms;

    // Declaring
    MyRecordsAdapter myRecordsAdapter;
    /**
     * Shared by both dialogs: the detail button replaces it with a new builder for the details
     * dialog.
     */
    AlertDialog.Builder builder;

    /**
     * One-based page number sent with each fetch of ten records. The scroll listener raises it and
     * a successful delete resets it to 1.
     */
    int pager = 1;
    /**
     * Saved by the scroll listener just before each further page is requested.
     */
    int currentPosition, previousTotalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_records);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Declaring
        imgButtonSendMail = (ImageButton) findViewById(R.id.imgRButtonSendMail);
        listViewMyRecords = (ListView) findViewById(R.id.listViewMyRecords);

        // Get/Post methods
        ConnectionManager connectionManager = new ConnectionManager(this);
        // Checked once here, so the choice between server and local data holds for as long as the
        // screen stays open.
        boolean connectionNetwork = connectionManager.isConnectingToInternet();
        databaseHandler = new DatabaseHandler(this.getApplicationContext());
        // This screen's own spinner for delete and the report
        Constants.pg = new ProgressDialog(this);

        // Test
        System.out.println(" MY RECORDS 0 = " + Constants.user.getGender() + " 1 = " + Constants.user.getInfoFormId()+
                " 2 = " + Constants.user.geteMail() + " 3 = " + Constants.user.getName()+ " 4 = " + Constants.user.getSurName()+
                " 5 = " + Constants.user.getPhoneNumber() + " 6 = " + Constants.user.getId()+" 7 = <hidden>" +
                " 8 = " + Constants.user.getIsComplateInfoForm() + " 9 = " + Constants.user.getBirthdate() +
                " 10 = " + Constants.user.getLastFormDate() + " 11 = " + Constants.deviceID);

        // Eğer interneti varsa
        if ( connectionNetwork == true) {
            // Declaring
            recordList = new ArrayList<Record>();
            // Built on an empty list so the adapter exists before any fetch; the scroll listener
            // acts only when it is non-null.
            myRecordsAdapter = new MyRecordsAdapter(this, recordList);

            // Records saved while offline are uploaded before the server list is read, so the
            // fetched pages can include them.
            if (databaseHandler.hasDBRecords()) {
                // Declaring
                recordList = databaseHandler.getAllRecords();
                InsertStaticFormService insertStaticFormService = new InsertStaticFormService(getApplicationContext());

                // Post mehod
                int i = 0;
                // Index 0 is posted before any size check, so this loop needs the database list to
                // hold at least one record, which is what the hasDBRecords test above checks.
                do {
                    // Post methods, insert service
                    // parameters make insert into account
                    insertStaticFormService.InsertStaticFrom(RecordsActivity.this, Constants.user.getToken(), Constants.deviceID, Integer.valueOf(recordList.get(i).getRecordThreat()), recordList.get(i).getStartDate(), recordList.get(i).getFinishDate(), recordList.get(i).getNote());
                    // Each insert call is started in turn with the record's threat parsed as an
                    // integer; a threat value that is not a number throws NumberFormatException.
                    i++;
                } while (i < recordList.size());

                // Delete Db
                databaseHandler.deleteRecordTable();
                // The list shown is the one the server's records are read into
                myRecordsAdapter = new MyRecordsAdapter(this, recordList);

                // Get Person Static Form service
                // parameters make person static form call
                getPersonStaticForms = new GetPersonStaticForms(getApplicationContext());
                // Asks for page 1 with a page size of 10. The adapter is attached only in
                // onSuccess, so the list stays blank until the first page arrives.
                getPersonStaticForms.getPersonStaticForms(Constants.user.getToken(), Constants.deviceID, pager, 10, myRecordsAdapter, recordList, listViewMyRecords, new GetPersonStaticFormsListener() {
                            @Override
                            public void onSuccess() {
                                listViewMyRecords.setAdapter(myRecordsAdapter);
                            }
                        }
                );
            }
            else if (databaseHandler.hasDBRecords() != true) {

                // Get Person Static Form service
                // parameters make person static form call
                getPersonStaticForms = new GetPersonStaticForms(getApplicationContext());
                // Same first-page request as above, made when there is nothing local to upload
                // first.
                getPersonStaticForms.getPersonStaticForms(Constants.user.getToken(), Constants.deviceID, pager, 10, myRecordsAdapter, recordList, listViewMyRecords, new GetPersonStaticFormsListener() {
                            @Override
                            public void onSuccess() {
                                listViewMyRecords.setAdapter(myRecordsAdapter);
                            }
                        }
                );
            }
        }
        // internet yoksa list db yi cekiyoruz.
        else if( connectionNetwork != true){
            // Declaring
            recordList = databaseHandler.getAllRecords();
            // Offline, the adapter shows the local records directly. No GetPersonStaticForms is
            // created, so scrolling never loads more.
            myRecordsAdapter = new MyRecordsAdapter(this, recordList);
            listViewMyRecords.setAdapter(myRecordsAdapter);
        }

        // Listview Item Click Listener
        listViewMyRecords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // Declaring
                record = recordList.get(position);
                builder = new AlertDialog.Builder(RecordsActivity.this);

                // Builder message
                builder.setMessage(getResources().getString(R.string.what_is_choice));

                // Button for delete
                builder.setNegativeButton(getResources().getString(R.string.delete_record), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Progress Dialog başlatıyoruz
                        Constants.pg.show();
                        Constants.pg.setMessage(getResources().getString(R.string.please_wait));
                        Constants.pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        Constants.pg.setCancelable(false);

                        // Service of delete static form
                        DeleteStaticFormService deleteStaticFormService = new DeleteStaticFormService(getApplicationContext());
                        deleteStaticFormService.deleteStaticForm(RecordsActivity.this, record.getRecordFormId(), Constants.user.getToken(), Constants.deviceID, new DeleteStaticFormListener() {
                            @Override
                            public void onSuccess() {

                                // Get Person Static Form service
                                // parameters make person static form call
                                GetPersonStaticForms getPersonStaticForms = new GetPersonStaticForms(getApplicationContext());
                                // After a delete, the list is fetched again from the first page and
                                // the adapter is reattached, so the removed row disappears.
                                pager = 1;
                                // Page size is still 10, and the list passed is the same one the
                                // click handler indexes.
                                getPersonStaticForms.getPersonStaticForms(Constants.user.getToken(), Constants.deviceID, pager, 10, myRecordsAdapter, recordList, listViewMyRecords, new GetPersonStaticFormsListener() {
                                            @Override
                                            public void onSuccess() {
                                                listViewMyRecords.setAdapter(myRecordsAdapter);
                                            }
                                        }
                                );
                            }
                        });
                    }});

                // Button for second choice
                builder.setNeutralButton(getResources().getString(R.string.record_detail), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id) {
                        // Reads the row again by the captured position, so the details always
                        // match the row that opened this dialog.
                        record = recordList.get(position);
                        // Replaces the shared builder field; the first dialog has already been
                        // shown from the old builder by this point.
                        builder = new AlertDialog.Builder(RecordsActivity.this);

                        // Start time
                        builder.setMessage(getResources().getString(R.string.start_time) + ": " + increasemonth(record.getStartDate()) + "\n"
                                        // Finish time
                                        + getResources().getString(R.string.finish_time) + ": " + increasemonth(record.getFinishDate()) + "\n"
                                        // Note
                                        + getResources().getString(R.string.note) + ": " + record.getNote()
                        );
                        // The OK button does nothing itself; an AlertDialog closes on any button
                        // press.
                        builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id) {}
                        });
                        builder.show();
                    }
                });
                // Shows the choice dialog with its two buttons, delete and details.
                builder.show();
            }
        });

        listViewMyRecords.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView absListView, int i) { }
            // Called on every scroll step and also when the list is laid out, so the checks below
            // can run many times in a row.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Declaring
                boolean loadMoreOrNot;
                // List head altına alındıktan sonra liste birikim devam eder. Boyuta ulaşana kadar.
                if (totalItemCount != 0 && myRecordsAdapter != null) {
                    // list başlığı ulaşıp ulaşmaması
                    if (firstVisibleItem + visibleItemCount >= totalItemCount)
                        loadMoreOrNot = true;
                    else
                        loadMoreOrNot = false;

                    // A next page is requested only when the last row is visible and the list
                    // already holds at least pager×10 rows, which means the previous page came
                    // back full. Example: with pager 1 and 10 rows, 10 < 10 is false, so page 2 is
                    // fetched; with 7 rows, 7 < 10 stops paging.
                    if (loadMoreOrNot && (totalItemCount < pager * 10 ? false : true) && getPersonStaticForms != null) {
                        // Raised before the request starts. Repeated onScroll calls during the
                        // fetch then need 20 rows for page 2 and do not request it again.
                        pager++;
                        previousTotalCount = totalItemCount;
                        currentPosition = listViewMyRecords.getLastVisiblePosition();
                        // Get Person Static Form service
                        // parameters make person static form call
                        getPersonStaticForms.getPersonStaticForms(Constants.userToken, Constants.deviceID, pager, 10, myRecordsAdapter, recordList, listViewMyRecords, new GetPersonStaticFormsListener() {
                                    // Left empty: the adapter was already attached after the first
                                    // page, and the service is given the same adapter and list.
                                    @Override
                                    public void onSuccess() {
                                    }
                                }
                        );
                    }
                }
            }
        });

        // The mail button only opens the address dialog; the report is sent from that dialog's
        // Send button.
        imgButtonSendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show mail address
                showInputEditText();
            }
        });
    }

    /**
     * Opens a dialog with a mail field. Send passes the text as typed to the report service, and
     * Cancel only closes the dialog.
     */
    private void showInputEditText() {
        // get input_edittext_mail.xml view
        LayoutInflater li = LayoutInflater.from(this);
        // Inflated without a parent because the dialog becomes its parent through setView.
        View promptsView = li.inflate(R.layout.input_edittext_mail, null);
        // Alert builder
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);

        // set input_edittext_mail.xml to alert_dialog builder
        alertDialogBuilder.setView(promptsView);

        // Declaring
        final EditText editText = (EditText)promptsView.findViewById(R.id.inputEditTextMail);

        // dialog can be cancelled
        alertDialogBuilder.setCancelable(true);

        // set neutral button
        alertDialogBuilder.setNeutralButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // set positive button: send
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.send), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                // Declaring
                String mailAdress = String.valueOf(editText.getText());

                // Progress Dialog başlatıyoruz
                Constants.pg.show();
                Constants.pg.setMessage(getResources().getString(R.string.please_wait));
                Constants.pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                Constants.pg.setCancelable(false);

                // Service of Send Excel report to mail
                SendExcelReportService sendExcelReportService = new SendExcelReportService(getApplicationContext());
                // Uses Constants.userToken, like the scroll fetch, while the list and delete calls
                // use Constants.user.getToken().
                sendExcelReportService.sendExcelReport(RecordsActivity.this, Constants.userToken, Constants.deviceID, mailAdress);
            }});

        // create alert dialog
        android.support.v7.app.AlertDialog alert = alertDialogBuilder.create();
        // The dialog is cancellable, so tapping outside it closes it without sending.
        alert.show(); // show it
    }

    // Adds one to the month part of a "d.M.yyyy H.m" date
    private static String increasemonth(String time) {
        // Declaring: day, month, and the rest (year and time)
        String [] sTemp = time.split("\\.", 3);
        // Split with limit 3 keeps any later dots inside sTemp[2]. Example: "4.5.2016 13.20" gives
        // "4", "5" and "2016 13.20" and returns "4.6.2016 13.20". Fewer than two dots throws
        // ArrayIndexOutOfBoundsException, and a month that is not a number throws
        // NumberFormatException.
        int monthInt = Integer.valueOf(sTemp[1]) + 1;
        // The day part and everything after the month are kept as they were. The middle part loses any leading zero, so
        // 05 becomes 6.
        return sTemp[0] + "." + monthInt + "." + sTemp[2];
    }
}
