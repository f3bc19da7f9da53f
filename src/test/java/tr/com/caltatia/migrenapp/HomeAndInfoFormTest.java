/*
 * Robolectric tests for the headache-type and frequency screens and for Home, driven like the
 * account tests and checked against what the local MigraineAPI server holds. Small helpers read
 * back background drawables and send single touch events. Others tick the main looper in 100 ms
 * steps so Home's held-button repeat runs, and walk the chain of dialogs opened by Home's save
 * button. savedAnswers and serverForms read the stored info-form answers and records back from the
 * server, so each test compares what the screen showed with what was sent.
 */
package tr.com.caltatia.migrenapp;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tr.com.caltatia.migrenapp.Database.DatabaseHandler;
import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Models.Record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The headache info form (first time and again) and Home: the meter, a new record, the counters. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndInfoFormTest extends Jobs {

    /**
     * Gives the resource id the view's current background was created from, so selected and
     * unselected states compare as drawable ids.
     */
    static int drawn(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The answer ids the stand-in holds for the signed-in person. */
    List<Integer> savedAnswers() throws Exception {
        // Two calls are needed: Person/Detail supplies the InfoFormId, which Form/GetForm then
        // takes as FormId.
        JSONObject person = call("Person/Detail", new JSONObject().put("Token", Constants.userToken))
                .getJSONObject("ResultSet").getJSONObject("Person");
        JSONArray answers = call("Form/GetForm", new JSONObject().put("Token", Constants.userToken)
                .put("FormId", person.getInt("InfoFormId"))).getJSONObject("ResultSet").getJSONObject("Form")
                .getJSONArray("FormQuestionAnswers");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < answers.length(); i++) {
            // Ids are collected in the order the server lists the answers, and the tests compare
            // that order too.
            ids.add(answers.getJSONObject(i).getInt("Id"));
        }
        return ids;
    }

    static void drag(View view, float x) {
        // Sends a single ACTION_MOVE at x, with y fixed at 10 and no DOWN first; the label
        // assertions below rely on the screen acting on a lone move.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 10, 0));
    }

    @Test
    public void firstInfoFormIsInsertedAndLeadsHome() throws Exception {
        person("ayse@example.com", "pw1", 1, false);
        MigrenTypeActivity types = (MigrenTypeActivity) logIn("ayse@example.com", "pw1");
        assertEquals("Ayşe Hanım", ((TextView) types.findViewById(R.id.textUserName)).getText().toString());
        View sinus = types.findViewById(R.id.imgTypeSinus), tension = types.findViewById(R.id.imgTypeTension);
        // Sinus is tapped once, tension twice so it ends unselected, and migraine once.
        sinus.performClick();
        tension.performClick();
        tension.performClick();
        types.findViewById(R.id.imgTypeMigranie).performClick();
        assertEquals(R.drawable.ic_type1_select, drawn(sinus));
        assertEquals(R.drawable.ic_type2_unselect, drawn(tension));
        types.findViewById(R.id.buttonMTNext).performClick();

        CursorActivity cursor = phone.next();
        assertTrue(((TextView) cursor.findViewById(R.id.textUserName)).getText().toString().endsWith("Ayşe Hanım"));
        View background = cursor.findViewById(R.id.layoutCursorBackground);
        // The strip is split into ten cells. A drag to 3.5 cells lands in the fourth cell, which
        // the label reads as three times a month.
        float cell = background.getWidth() / 10f;
        drag(background, cell * 3.5f);
        assertEquals("Ayda 3 kez", ((TextView) cursor.findViewById(R.id.labelThreatCount)).getText().toString());
        cursor.findViewById(R.id.buttonCursorOK).performClick();

        assertTrue(reach(HomeActivity.class) != null);
        // The server holds exactly these answer ids, in this order.
        assertEquals(List.of(1, 5, 10), savedAnswers());
    }

    @Test
    public void firstInfoFormUnsentSaysSo() throws Exception {
        person("ayse@example.com", "pw1", 1, false);
        ((MigrenTypeActivity) logIn("ayse@example.com", "pw1")).findViewById(R.id.buttonMTNext).performClick();
        CursorActivity first = phone.next();
        // The server stops only after the frequency screen opened, so it is the OK that fails.
        phone.server.stop();
        first.findViewById(R.id.buttonCursorOK).performClick();
        phone.nextStarted(); // the type screen, reopened at once
        unsaved(first.getString(R.string.connection_error));
    }

    @Test
    public void infoFormUpdateRefusedOrUnsentStaysWithTheMessage() throws Exception {
        person("ayse@example.com", "pw1", 1, true);
        types((HomeActivity) logIn("ayse@example.com", "pw1"), R.id.imgTypeTension).findViewById(R.id.buttonMTNext).performClick();
        CursorActivity again = phone.next();
        String session = Constants.user.getToken();
        // A token the server does not know gets the update refused with its session message.
        // Restoring the token afterwards leaves the stopped server as the only cause of the second
        // failure.
        Constants.user.setToken("ended");
        again.findViewById(R.id.buttonCursorOK).performClick();
        unsaved("Oturum bulunamadı.");
        Constants.user.setToken(session);
        phone.server.stop();
        again.findViewById(R.id.buttonCursorOK).performClick();
        unsaved(again.getString(R.string.connection_error));
    }

    /** The spinner closes on the message given, and no screen opens. */
    void unsaved(String message) throws Exception {
        told(message);
        // Besides the message, no screen may have been started.
        assertEquals(null, phone.nextStarted());
    }

    @Test
    public void infoFormAgainShowsTheSavedAnswersAndUpdatesThem() throws Exception {
        person("ayse@example.com", "pw1", 1, true); // tension, 2 times a month
        MigrenTypeActivity types = types((HomeActivity) logIn("ayse@example.com", "pw1"), R.id.imgTypeTension);
        types.findViewById(R.id.imgTypeSinus).performClick();
        types.findViewById(R.id.buttonMTNext).performClick();

        CursorActivity cursor = phone.next();
        // The reopened screen shows the saved frequency before any drag.
        assertEquals("Ayda 2 kez", ((TextView) cursor.findViewById(R.id.labelThreatCount)).getText().toString());
        View background = cursor.findViewById(R.id.layoutCursorBackground);
        // 0.55 of the width is 5.5 cells, so five times a month is saved, as the reopened screen
        // shows further down.
        drag(background, background.getWidth() * 0.55f);
        cursor.findViewById(R.id.buttonCursorOK).performClick();
        // An update goes through InitialActivity, which then routes on to Home.
        assertTrue(phone.next() instanceof InitialActivity);
        HomeActivity home = reach(HomeActivity.class);
        assertEquals(List.of(1, 4, 12), savedAnswers());

        // one tap removes a saved type; the frequency left alone is sent as shown
        types = types(home, R.id.imgTypeTension);
        // The tap deselects the saved tension type, shrinking the answers read back below.
        types.findViewById(R.id.imgTypeTension).performClick();
        types.findViewById(R.id.buttonMTNext).performClick();
        cursor = phone.next();
        assertEquals("Ayda 5 kez", ((TextView) cursor.findViewById(R.id.labelThreatCount)).getText().toString());
        cursor.findViewById(R.id.buttonCursorOK).performClick();
        home = reach(HomeActivity.class);
        assertEquals(List.of(1, 12), savedAnswers());
        types = types(home, R.id.imgTypeSinus);
        assertEquals(R.drawable.ic_type2_unselect, drawn(types.findViewById(R.id.imgTypeTension)));
    }

    /** Home -> Edit profile -> "other": the type screen, once the saved type given is shown selected. */
    MigrenTypeActivity types(HomeActivity home, int saved) throws Exception {
        // Drawer item nav_seven opens the profile screen, and its "other" button opens the type
        // screen.
        drawer(home, R.id.nav_seven);
        EditProfileActivity profile = phone.next();
        profile.findViewById(R.id.buttonOther).performClick();
        MigrenTypeActivity types = phone.next();
        // The saved type is selected only once the server's answers arrive, hence the wait before
        // asserting.
        Phone.idleUntil(() -> types.findViewById(saved).isSelected());
        assertEquals(true, types.findViewById(saved).isSelected());
        return types;
    }

    /**
     * Runs the menu item's action directly, without opening the drawer.
     */
    static void drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view_menus)).getMenu()
                .performIdentifierAction(item, 0);
    }

    /**
     * Sends only DOWN or UP at the origin; Home acts on each one separately, so a press and a
     * release are two calls.
     */
    static void press(View button, boolean down) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Each tick moves the main looper 100 ms on, running whatever was posted to fall due in that
     * time.
     */
    static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void meterRisesWhileHeldAndWrapsBothWays() throws Exception {
        person("ayse@example.com", "pw1", 1, true);
        HomeActivity home = (HomeActivity) logIn("ayse@example.com", "pw1");
        View plus = home.findViewById(R.id.imgBtnPowerPzf), minus = home.findViewById(R.id.imgBtnPowerNgf);
        View bar = home.findViewById(R.id.layoutPowerbarLeft), save = home.findViewById(R.id.btnSaveRate);
        assertEquals("0 0 0", text(home, R.id.txtDay) + " " + text(home, R.id.txtHour) + " " + text(home, R.id.txtMin));
        assertEquals(View.INVISIBLE, save.getVisibility());

        // Pressing raises the meter at once from 0 to 1 and shows the save button. Each 100 ms
        // tick adds one more, so nine ticks reach 10.
        press(plus, true);
        assertEquals("1", text(home, R.id.txtPowerrate));
        assertEquals(View.VISIBLE, save.getVisibility());
        ticks(9);
        assertEquals("10", text(home, R.id.txtPowerrate));
        assertEquals(R.drawable.ic_powermeter_bar_10, drawn(bar));
        ticks(1);
        // One tick past 10 wraps to 0 and hides the save button again.
        assertEquals("0", text(home, R.id.txtPowerrate));
        assertEquals(View.INVISIBLE, save.getVisibility());
        press(plus, false);
        // After release, ticks no longer move the meter.
        ticks(5);
        assertEquals("0", text(home, R.id.txtPowerrate));

        press(minus, true);
        // Minus from 0 wraps to 10 at once; two ticks then bring it down to 8.
        assertEquals("10", text(home, R.id.txtPowerrate));
        assertEquals(View.VISIBLE, save.getVisibility());
        ticks(2);
        press(minus, false);
        assertEquals("8", text(home, R.id.txtPowerrate));
        assertEquals(R.drawable.ic_powermeter_bar_8, drawn(bar));

        View newRecord = home.findViewById(R.id.imgBtnHomerate);
        // Pressing the new-record button swaps its drawable and adds one, 8 to 9; releasing
        // restores the drawable.
        press(newRecord, true);
        assertEquals(R.drawable.ic_red_new_record_tr, drawn(newRecord));
        assertEquals("9", text(home, R.id.txtPowerrate));
        press(newRecord, false);
        assertEquals(R.drawable.ic_new_record_tr, drawn(newRecord));
        press(minus, true);
        // From 9, the press gives 8 and eight ticks give 0, which hides the save button.
        ticks(8);
        press(minus, false);
        assertEquals("0", text(home, R.id.txtPowerrate));
        assertEquals(View.INVISIBLE, save.getVisibility());
    }

    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of a dialog (framework or support) and lets the next step of the chain open. */
    static void press(Dialog dialog, int which) {
        (dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which)).performClick();
        // Idling runs the posted work, so the next dialog of the chain is open before the next
        // press.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home's save button through both pickers of the start and the finish, the note and both confirmations. */
    static void newRecord(HomeActivity home, String note) {
        home.findViewById(R.id.btnSaveRate).performClick();
        // The presses go through start date, start time 9:05, finish date, finish time 10:30, then
        // the note and two neutral confirmations.
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        ((TimePickerDialog) latest()).updateTime(9, 5);
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        ((TimePickerDialog) latest()).updateTime(10, 30);
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        ((EditText) latest().findViewById(R.id.inputEditText)).setText(note);
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        press(latest(), DialogInterface.BUTTON_NEUTRAL);
        press(latest(), DialogInterface.BUTTON_NEUTRAL);
    }

    /** "d.M.yyyy H.m" with the month counted from 0, as the app sends it. */
    static String appDate(Calendar date) {
        // Fields are not zero-padded and the month is the raw Calendar value, so 9:05 becomes
        // "9.5".
        return date.get(Calendar.DAY_OF_MONTH) + "." + date.get(Calendar.MONTH) + "." + date.get(Calendar.YEAR)
                + " " + date.get(Calendar.HOUR_OF_DAY) + "." + date.get(Calendar.MINUTE);
    }

    JSONArray serverForms() throws Exception {
        // Only the first page of ten is read. The tests take index 0 as the record just sent, so
        // the listing puts it before the older one.
        return call("Form/GetPersonStaticForms", new JSONObject().put("Token", Constants.userToken)
                .put("PageIndex", 1).put("PageSize", 10)).getJSONObject("ResultSet").getJSONArray("Forms");
    }

    @Test
    public void newRecordIsSentWithTheMeterLevelAndRestartsTheCounters() throws Exception {
        String token = person("ayse@example.com", "pw1", 1, true);
        Calendar earlier = Calendar.getInstance();
        // 1530 minutes are 1 day, 1 hour and 30 minutes, so the counters read 1 and 1. The minutes
        // read 30, or 31 if a minute boundary passes in between.
        earlier.add(Calendar.MINUTE, -1530);
        call("Form/InsertStaticForm", new JSONObject().put("Token", token).put("MigraineDegree", 7)
                .put("StartDate", appDate(earlier)).put("EndDate", appDate(earlier)).put("Note", ""));
        HomeActivity home = (HomeActivity) logIn("ayse@example.com", "pw1");
        assertEquals("1 1", text(home, R.id.txtDay) + " " + text(home, R.id.txtHour));
        assertTrue(text(home, R.id.txtMin).matches("30|31"));

        View plus = home.findViewById(R.id.imgBtnPowerPzf);
        press(plus, true);
        // A press gives 1 and two ticks give 3, the MigraineDegree asserted below.
        ticks(2);
        press(plus, false);
        newRecord(home, "aura");
        // Sending is asynchronous, so the test waits until the server lists two forms, the seeded
        // one and the new one.
        Phone.idleUntil(() -> {
            try {
                return serverForms().length() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject sent = serverForms().getJSONObject(0);
        Calendar today = Calendar.getInstance();
        String day = today.get(Calendar.DAY_OF_MONTH) + "." + today.get(Calendar.MONTH) + "." + today.get(Calendar.YEAR);
        assertEquals(3, sent.getInt("MigraineDegree"));
        assertEquals(day + " 9.5", sent.getString("StartDate"));
        assertEquals(day + " 10.30", sent.getString("EndDate"));
        assertEquals("aura", sent.getString("Note"));
        // A successful send restarts the counters at zero.
        assertEquals("0 0 0", text(home, R.id.txtDay) + " " + text(home, R.id.txtHour) + " " + text(home, R.id.txtMin));
    }

    @Test
    public void offlineRecordIsKeptInSqlite() throws Exception {
        person("ayse@example.com", "pw1", 1, true);
        HomeActivity home = (HomeActivity) logIn("ayse@example.com", "pw1");
        // With the network off the record goes to SQLite only. A single press left the meter at 1,
        // which is stored as the threat.
        Phone.network(false);
        press(home.findViewById(R.id.imgBtnPowerPzf), true);
        press(home.findViewById(R.id.imgBtnPowerPzf), false);
        newRecord(home, "offline");
        List<Record> stored = new DatabaseHandler(home).getAllRecords();
        assertEquals(1, stored.size());
        assertEquals("1", stored.get(0).getRecordThreat());
        assertEquals("offline", stored.get(0).getNote());
        assertEquals(0, serverForms().length());

        // online but the server out of reach: the record is kept offline too, and the user told
        Phone.network(true);
        // The network is up but the server is stopped: the record is still kept locally, and the
        // failure is toasted.
        phone.server.stop();
        newRecord(home, "unsent");
        Phone.idleUntil(() -> new DatabaseHandler(home).getAllRecords().size() == 2);
        assertEquals("unsent", new DatabaseHandler(home).getAllRecords().get(1).getNote());
        assertEquals(home.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingAPickerEndsTheChainWithNothingSaved() throws Exception {
        person("ayse@example.com", "pw1", 1, true);
        HomeActivity home = (HomeActivity) logIn("ayse@example.com", "pw1");
        press(home.findViewById(R.id.imgBtnPowerPzf), true);
        press(home.findViewById(R.id.imgBtnPowerPzf), false);

        home.findViewById(R.id.btnSaveRate).performClick();
        Dialog startDate = latest();
        // Cancelling the first picker ends the chain: no further dialog opens.
        startDate.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(latest() == startDate);

        home.findViewById(R.id.btnSaveRate).performClick();
        // Three OKs pass the start date, start time and finish date, leaving the finish-time
        // picker open.
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        Dialog finishTime = latest();
        assertTrue(finishTime instanceof TimePickerDialog);
        finishTime.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(latest() == finishTime);
        assertEquals(0, serverForms().length());
        assertEquals(0, new DatabaseHandler(home).getAllRecords().size());

        // the success message can't be backed out of: only its OK, which saves, closes it
        home.findViewById(R.id.btnSaveRate).performClick();
        // Five OKs cover both dates, both times and the note; the neutral press after them opens
        // the success message.
        for (int step = 0; step < 5; step++) {
            press(latest(), DialogInterface.BUTTON_POSITIVE);
        }
        press(latest(), DialogInterface.BUTTON_NEUTRAL);
        Dialog success = latest();
        // Back does not close the success message, so it stays showing.
        success.onBackPressed();
        assertTrue(success.isShowing());
    }
}
