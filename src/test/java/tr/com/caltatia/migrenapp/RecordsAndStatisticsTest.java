/*
 * Puts headache forms into the test server for a logged-in person, then checks the records list,
 * record detail and delete, offline records and their upload, mailed reports, and the statistics
 * bar charts. home() saves the session token in the token field, and record() and forms() use it
 * to write and count forms on the server directly. The static helpers wait for the list or chart
 * to settle through Phone.idleUntil, because the app loads data asynchronously. Failure cases stop
 * the server or replace the token, then use told to check the toast and the closed spinner.
 */
package tr.com.caltatia.migrenapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;

import tr.com.caltatia.migrenapp.Database.DatabaseHandler;
import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Models.Record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My records (online, offline, upload, delete, detail, report by mail) and the statistics charts. */
@RunWith(RobolectricTestRunner.class)
public class RecordsAndStatisticsTest extends Jobs {

    /**
     * Set by home() and needed by record() and forms(), so those two only work after home() has
     * run.
     */
    String token;

    HomeActivity home() throws Exception {
        token = person("ayse@example.com", "pw1", 1, true);
        return (HomeActivity) logIn("ayse@example.com", "pw1");
    }

    /**
     * Start and end are the same moment. The note is "n" plus the degree, so degree 6 gives "n6",
     * which the report and detail checks look for.
     */
    void record(String end, int degree) throws Exception {
        call("Form/InsertStaticForm", new JSONObject().put("Token", token).put("MigraineDegree", degree)
                .put("StartDate", end).put("EndDate", end).put("Note", "n" + degree));
    }

    /** How many forms the stand-in holds for the person. */
    int forms() {
        // A page size of 50 returns all of a test's forms on one page, so the array length is the
        // count. Any failure becomes an unchecked AssertionError, which lets forms() sit inside an
        // idleUntil condition.
        try {
            return call("Form/GetPersonStaticForms", new JSONObject().put("Token", token).put("PageIndex", 1).put("PageSize", 50))
                    .getJSONObject("ResultSet").getJSONArray("Forms").length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static ListView list(RecordsActivity records) throws InterruptedException {
        ListView list = (ListView) records.findViewById(R.id.listViewMyRecords);
        // The adapter is set once the first page arrives, so the wait ends on a non-empty list.
        Phone.idleUntil(() -> list.getAdapter() != null && list.getCount() > 0);
        return list;
    }

    static void showsRows(ListView list, int rows) throws InterruptedException {
        Phone.idleUntil(() -> list.getCount() == rows);
        assertEquals(rows, list.getCount());
    }

    static void scrollToEnd(ListView list) {
        // The selection alone does not move the rows. The layout pass applies it, and idling the
        // main looper runs the scroll handling that asks for the next page.
        list.setSelection(list.getCount() - 1);
        list.layout(0, 0, list.getWidth(), list.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordsComeNewestFirstTenAPageAndScrollingAddsPages() throws Exception {
        HomeActivity home = home();
        for (int day = 1; day <= 21; day++) {
            // Degree is day % 10 + 1, so day 21 gets degree 2 and note "n2", and day 6 gets 7.
            record(day + ".9.2026 12.0", day % 10 + 1);
        }
        home.findViewById(R.id.imgBtnRecords).performClick();
        RecordsActivity records = phone.next();
        ListView list = list(records);
        showsRows(list, 10);
        scrollToEnd(list);
        showsRows(list, 20);
        scrollToEnd(list);
        showsRows(list, 21);
        // Newest first means row r holds day 21 − r: row 0 is the 21st and row 20 is the 1st.
        for (int row = 0; row < 21; row++) {
            assertEquals((21 - row) + ".9.2026 12.0", ((Record) list.getItemAtPosition(row)).getFinishDate());
        }

        // detail: the month shown plus one, hour and minute kept
        shadowOf(list).performItemClick(0);
        // Tapping a row opens a dialog: its neutral button shows the detail, and its negative
        // button deletes the record.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        choice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(records.getString(R.string.start_time) + ": 21.10.2026 12.0\n"
                        + records.getString(R.string.finish_time) + ": 21.10.2026 12.0\n"
                        + records.getString(R.string.note) + ": n2",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // delete: the stand-in removes it and the list reloads from the first page without it
        shadowOf(list).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The wait has to see both the reload to 10 rows and the new first row, day 20. Checking
        // only the count could pass on the old first page before the delete applied.
        Phone.idleUntil(() -> list.getCount() == 10 && ((Record) list.getItemAtPosition(0)).getFinishDate().startsWith("20."));
        assertEquals("20.9.2026 12.0", ((Record) list.getItemAtPosition(0)).getFinishDate());
        assertEquals(20, forms());
    }

    @Test
    public void offlineRecordsAreListedThenUploadedWhenBackOnline() throws Exception {
        HomeActivity home = home();
        // This form is on the server only. It comes back at the end as the oldest of three rows.
        record("1.0.2026 8.0", 5);
        Phone.network(false);
        HomeAndInfoFormTest.press(home.findViewById(R.id.imgBtnPowerPzf), true);
        HomeAndInfoFormTest.press(home.findViewById(R.id.imgBtnPowerPzf), false);
        HomeAndInfoFormTest.newRecord(home, "first");
        HomeAndInfoFormTest.newRecord(home, "second");

        home.findViewById(R.id.imgBtnRecords).performClick();
        // Offline, the list shows the two records kept in SQLite in the order they were saved, so
        // "second" is row 1.
        ListView offline = list(phone.next());
        assertEquals(2, offline.getCount());
        assertEquals("second", ((Record) offline.getItemAtPosition(1)).getNote());

        Phone.network(true);
        home.findViewById(R.id.imgBtnRecords).performClick();
        list(phone.next());
        // Opening the list online uploads the local records and empties the SQLite table.
        assertEquals(0, new DatabaseHandler(home).getAllRecords().size());
        // Both reach the stand-in. The list is asked for on another queue, so it may be read before the
        // second upload is in: the next visit is the one sure to list all three.
        Phone.idleUntil(() -> forms() == 3);
        assertEquals(3, forms());
        home.findViewById(R.id.imgBtnRecords).performClick();
        ListView online = list(phone.next());
        showsRows(online, 3);
        // Index 2 is the last of three rows, the oldest record, since the two uploaded ones are
        // newer.
        assertEquals("1.0.2026 8.0", ((Record) online.getItemAtPosition(2)).getFinishDate());
    }

    @Test
    public void failuresCloseTheSpinnerAndSaySo() throws Exception {
        HomeActivity home = home();
        record("3.4.2026 9.15", 6);
        String session = Constants.user.getToken();
        // An unknown token makes the server answer with its "Oturum bulunamadı." message, which
        // the app shows as a toast. The real token is put back before the next step.
        Constants.user.setToken("ended");
        home.findViewById(R.id.imgBtnRecords).performClick();
        phone.next();
        told("Oturum bulunamadı.");
        Constants.user.setToken(session);
        home.findViewById(R.id.imgBtnRecords).performClick();
        RecordsActivity records = phone.next();
        ListView list = list(records);

        // With the server stopped, each of the four actions below (delete, mailed report, records
        // list, statistics) must end in the connection_error toast with the spinner closed.
        phone.server.stop();
        String error = home.getString(R.string.connection_error);
        shadowOf(list).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        told(error);
        records.findViewById(R.id.imgRButtonSendMail).performClick();
        mailReport("doctor@example.com");
        told(error);
        home.findViewById(R.id.imgBtnRecords).performClick();
        phone.next();
        told(error);
        home.findViewById(R.id.imgBtnStatistics).performClick();
        phone.next();
        told(error);
    }

    static void mailReport(String address) {
        // The report dialog is a support-library AlertDialog, which ShadowAlertDialog does not
        // return, so it is taken from ShadowDialog.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputEditTextMail)).setText(address);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void reportGoesToTheTypedAddressFromRecordsAndStatistics() throws Exception {
        HomeActivity home = home();
        record("3.4.2026 9.15", 6);
        home.findViewById(R.id.imgBtnRecords).performClick();
        RecordsActivity records = phone.next();
        records.findViewById(R.id.imgRButtonSendMail).performClick();
        mailReport("not-an-address");
        // An invalid address never reaches the server. The app only shows a validation toast, and
        // the later check confirms no file was written for it.
        Phone.idleUntil(() -> !Constants.pg.isShowing());
        assertEquals("Geçerli bir e-posta adresi girin.", ShadowToast.getTextOfLatestToast());
        records.findViewById(R.id.imgRButtonSendMail).performClick();
        mailReport("doctor@example.com");
        // The server writes each report to its outbox as report-<address>.csv. Each row is
        // start;end;degree;note, so the record above becomes "3.4.2026 9.15;3.4.2026 9.15;6;n6".
        Path report = phone.server.outbox().resolve("report-doctor@example.com.csv");
        Phone.idleUntil(() -> Files.exists(report));
        assertTrue(Files.readString(report).contains("3.4.2026 9.15;3.4.2026 9.15;6;n6"));
        assertFalse(Files.exists(phone.server.outbox().resolve("report-not-an-address.csv")));

        home.findViewById(R.id.imgBtnStatistics).performClick();
        StatisticActivity statistics = phone.next();
        statistics.findViewById(R.id.imgButtonSendMail).performClick();
        mailReport("me@example.com");
        Phone.idleUntil(() -> Files.exists(phone.server.outbox().resolve("report-me@example.com.csv")));
        assertTrue(Files.exists(phone.server.outbox().resolve("report-me@example.com.csv")));
    }

    static BarDataSet chart(StatisticActivity statistics, int bars) throws InterruptedException {
        LinearLayout layout = (LinearLayout) statistics.findViewById(R.id.barChart);
        // The chart is added to the container, so the wait needs exactly one child, the expected
        // bar count, and the chart's width matched to the container's.
        Phone.idleUntil(() -> layout.getChildCount() == 1
                && ((BarChart) layout.getChildAt(0)).getData().getDataSet().getEntryCount() == bars
                && layout.getChildAt(0).getWidth() == layout.getWidth());
        // laid out with the container's width
        assertTrue(layout.getWidth() > 0 && layout.getChildAt(0).getWidth() == layout.getWidth());
        return ((BarChart) layout.getChildAt(0)).getData().getDataSet();
    }

    @Test
    public void statisticsChartWeeklyAndMonthlyAveragesAndNeedTheNetwork() throws Exception {
        HomeActivity home = home();
        Calendar day = Calendar.getInstance();
        // Hour 0, minute 1 places every record at a time of day that has already passed today.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 1);
        record(HomeAndInfoFormTest.appDate(day), 4);
        record(HomeAndInfoFormTest.appDate(day), 7);
        day.add(Calendar.DAY_OF_MONTH, -3);
        record(HomeAndInfoFormTest.appDate(day), 2);
        day.add(Calendar.DAY_OF_MONTH, -17);
        record(HomeAndInfoFormTest.appDate(day), 9);

        home.findViewById(R.id.imgBtnStatistics).performClick();
        StatisticActivity statistics = phone.next();
        // The week view has two bars. Three days back falls at x 3 with its single 2, and today is
        // x 6 with 4 and 7, which give 5: the average 5.5 loses its fraction. The record 20 days
        // back is outside the week.
        BarDataSet week = chart(statistics, 2);
        assertEquals(3f, week.getEntries().get(0).getX(), 0);
        assertEquals(2f, week.getEntries().get(0).getY(), 0);
        assertEquals(6f, week.getEntries().get(1).getX(), 0);
        assertEquals(5f, week.getEntries().get(1).getY(), 0);

        statistics.findViewById(R.id.buttonMonth).performClick();
        // The month view adds the record from 20 days back; it is the first, oldest bar, at 9.
        BarDataSet month = chart(statistics, 3);
        assertEquals(9f, month.getEntries().get(0).getY(), 0);
        statistics.findViewById(R.id.buttonWeek).performClick();
        chart(statistics, 2);

        // the network is read when the button is tapped
        Phone.network(false);
        // The network is off when the button is tapped, so the check_connection dialog appears and
        // no screen opens.
        home.findViewById(R.id.imgBtnStatistics).performClick();
        assertEquals(home.getString(R.string.check_connection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, phone.nextStarted());
        phone.launch();
        HomeActivity offline = phone.next();
        Phone.network(true);
        // This home screen was opened offline, yet with the network back the tap opens statistics,
        // because the check happens at the tap and not when the screen opened.
        offline.findViewById(R.id.imgBtnStatistics).performClick();
        assertTrue(phone.next() instanceof StatisticActivity);
    }
}
