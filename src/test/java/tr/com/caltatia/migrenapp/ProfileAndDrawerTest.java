/*
 * Drives the app through the edit-profile and change-password screens and the navigation drawer,
 * and checks each outcome on the screens, in the test server's data and in SQLite. Every test
 * starts from home(), which registers a person with a filled headache-type form and logs in, so it
 * always lands on HomeActivity. Drawer taps go through HomeAndInfoFormTest.drawer, and
 * phone.next() or phone.nextStarted() then picks up the screen or intent each tap opens. Offline
 * cases flip Phone.network before the tap or launch that should notice it.
 */
package tr.com.caltatia.migrenapp;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tr.com.caltatia.migrenapp.Database.DatabaseHandler;
import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Extras.Urls;
import tr.com.caltatia.migrenapp.Listeners.DatabaseListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile, change password and the drawer: web pages, map, share, language, log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndDrawerTest extends Jobs {

    /**
     * GenderId 1 is the value the profile screen shows as "Kadın", and the filled form means the
     * login ends on HomeActivity, which the cast relies on.
     */
    HomeActivity home() throws Exception {
        person("ayse@example.com", "pw1", 1, true);
        return (HomeActivity) logIn("ayse@example.com", "pw1");
    }

    /**
     * Reads the person as the server holds it, using the session token Constants.userToken from
     * the login, so a test can tell whether an edit was really sent.
     */
    JSONObject serverPerson() throws Exception {
        return call("Person/Detail", new JSONObject().put("Token", Constants.userToken))
                .getJSONObject("ResultSet").getJSONObject("Person");
    }

    @Test
    public void editedProfileReachesTheServerTheUserAndSqlite() throws Exception {
        HomeActivity home = home();
        HomeAndInfoFormTest.drawer(home, R.id.nav_seven);
        EditProfileActivity profile = phone.next();
        assertEquals("Kadın", ((Button) profile.findViewById(R.id.buttonUpdateGender)).getText().toString());
        assertEquals("05.03.1990", ((Button) profile.findViewById(R.id.buttonUpdateBirthdate)).getText().toString());

        type(profile, R.id.textUpdateEmail, "ayse@");
        // Each bad field stops the update on its own error message, and the assertNull after these
        // two checks confirms that neither attempt opened a screen.
        stopsAt(profile, R.id.buttonUpdateUpdate, R.id.textUpdateEmail, R.string.email_match);
        type(profile, R.id.textUpdateEmail, "ayse@example.com");
        type(profile, R.id.textUpdateSurname, "");
        stopsAt(profile, R.id.buttonUpdateUpdate, R.id.textUpdateSurname, R.string.enter_your_lastname);
        assertNull(phone.nextStarted());

        type(profile, R.id.textUpdateName, "Ayşegül");
        type(profile, R.id.textUpdateSurname, "Yılmaz");
        type(profile, R.id.textUpdatePhoneNumber, "5559876543");
        profile.findViewById(R.id.buttonUpdateGender).performClick();
        // The gender list's item 1 is the one the server later stores as GenderId 0, which the
        // check on held confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        profile.findViewById(R.id.buttonUpdateUpdate).performClick();
        assertTrue(phone.next() instanceof HomeActivity);
        // The server reply reaches Constants.user later than HomeActivity opens, so the test waits
        // for the new surname before reading anything.
        Phone.idleUntil(() -> "Yılmaz".equals(Constants.user.getSurName()));

        JSONObject held = serverPerson();
        assertEquals("Ayşegül Yılmaz 5559876543 0", held.getString("Name") + " " + held.getString("Surname") + " "
                + held.getString("PhoneNumber") + " " + held.getInt("GenderId"));
        assertEquals("Ayşegül", Constants.user.getName());
        // Clearing the in-memory user means the next assertion can only pass if getUserInfos
        // reloads the edited profile from SQLite. The listener is left empty because that
        // assertion runs right after the call and needs Constants.user already filled.
        Constants.user = null;
        new DatabaseHandler(home).getUserInfos(new DatabaseListener() {
            public void onSuccess() {
            }

            public void onError() {
            }
        });
        assertEquals("Ayşegül Yılmaz ayse@example.com 0", Constants.user.getName() + " " + Constants.user.getSurName()
                + " " + Constants.user.geteMail() + " " + Constants.user.getGenderId());
    }

    @Test
    public void offlineProfileSendsNothingAndOtherNeedsTheNetwork() throws Exception {
        HomeActivity home = home();
        HomeAndInfoFormTest.drawer(home, R.id.nav_seven);
        EditProfileActivity profile = phone.next();
        profile.findViewById(R.id.buttonOther).performClick();
        assertTrue(phone.next() instanceof MigrenTypeActivity);

        // The same button opened MigrenTypeActivity a moment ago; with the network off it shows
        // the check_connection dialog instead.
        Phone.network(false);
        profile.findViewById(R.id.buttonOther).performClick();
        assertEquals(profile.getString(R.string.check_connection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(profile, R.id.textUpdateName, "Başka");
        // Offline, the update still returns to HomeActivity, yet the server keeps the old name
        // "Ayşe", so nothing was sent.
        profile.findViewById(R.id.buttonUpdateUpdate).performClick();
        assertTrue(phone.next() instanceof HomeActivity);
        assertEquals("Ayşe", serverPerson().getString("Name"));
    }

    @Test
    public void afterAnOfflineStartAProfileUpdateLetsThePasswordChange() throws Exception {
        home();
        Phone.network(false);
        // After the online login the user is in SQLite, so an offline launch goes straight to
        // HomeActivity without talking to the server.
        phone.launch();
        HomeActivity offline = phone.next();
        Phone.network(true);
        HomeAndInfoFormTest.drawer(offline, R.id.nav_seven);
        ((EditProfileActivity) phone.next()).findViewById(R.id.buttonUpdateUpdate).performClick();
        HomeActivity home = phone.next();
        // Only after this toast, which follows the online profile update, does the test try the
        // password screen. The correct current password "pw1" then passes, and the stop comes at
        // the empty new-password field.
        Phone.idleUntil(() -> ShadowToast.showedToast("Bilgileriniz alındı."));
        HomeAndInfoFormTest.drawer(home, R.id.nav_eight);
        EditPasswordActivity edit = phone.next();
        type(edit, R.id.textCurrentPassword, "pw1");
        stopsAt(edit, R.id.buttonEditDone, R.id.textEditPassword, R.string.enter_new_password);
    }

    @Test
    public void passwordChangesOnlyWithTheCurrentOneAndAMatchingRepeat() throws Exception {
        HomeActivity home = home();
        HomeAndInfoFormTest.drawer(home, R.id.nav_eight);
        EditPasswordActivity edit = phone.next();
        type(edit, R.id.textCurrentPassword, "wrong");
        stopsAt(edit, R.id.buttonEditDone, R.id.textCurrentPassword, R.string.enter_current_password);
        type(edit, R.id.textCurrentPassword, "pw1");
        stopsAt(edit, R.id.buttonEditDone, R.id.textEditPassword, R.string.enter_new_password);
        type(edit, R.id.textEditPassword, "new-secret");
        // The repeat differs from the new password only in the case of its last letter, so the
        // comparison is case-sensitive.
        type(edit, R.id.textEditPasswordVal, "new-secreT");
        stopsAt(edit, R.id.buttonEditDone, R.id.textEditPasswordVal, R.string.enter_new_password_again);
        assertNull(phone.nextStarted());

        type(edit, R.id.textEditPasswordVal, "new-secret");
        edit.findViewById(R.id.buttonEditDone).performClick();
        HomeAndInfoFormTest.drawer(phone.next(), R.id.nav_eight);
        edit = phone.next();
        type(edit, R.id.textCurrentPassword, "new-secret");
        stopsAt(edit, R.id.buttonEditDone, R.id.textEditPassword, R.string.enter_new_password);
        // ResultCode 1 means the server accepted the login and 0 that it refused it: the new
        // password works and the old one no longer does.
        assertEquals(1, call("Person/Login", new JSONObject().put("Email", "ayse@example.com").put("Password", "new-secret")).getInt("ResultCode"));
        assertEquals(0, call("Person/Login", new JSONObject().put("Email", "ayse@example.com").put("Password", "pw1")).getInt("ResultCode"));
    }

    @Test
    public void drawerOpensPagesMapAndShare() throws Exception {
        HomeActivity home = home();
        HomeAndInfoFormTest.drawer(home, R.id.nav_two);
        WebViewActivity page = phone.next();
        assertEquals(Urls.urlBotoxTR.toString(), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(home.getString(R.string.migren_botox_info), page.getSupportActionBar().getTitle().toString());

        // Map and share leave the app through external intents, so the test keeps tapping the
        // drawer of the same home screen. They are read with nextStarted rather than next.
        HomeAndInfoFormTest.drawer(home, R.id.nav_six);
        Intent map = phone.nextStarted();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getData().toString().startsWith("geo:"));

        HomeAndInfoFormTest.drawer(home, R.id.nav_nine);
        Intent chooser = phone.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped inside a chooser and read from its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/mobileapp.html"));
    }

    @Test
    public void languageSwitchRestartsInEnglishAndLogOutForgetsTheUser() throws Exception {
        HomeActivity home = home();
        HomeAndInfoFormTest.drawer(home, R.id.nav_ten);
        // Switching language finishes the current home screen and restarts through
        // InitialActivity, which opens an English HomeActivity.
        assertTrue(home.isFinishing());
        assertTrue(phone.next() instanceof InitialActivity);
        HomeActivity english = phone.next();
        assertEquals("en-US", Constants.selectedLanguage);
        assertEquals("Save", ((Button) english.findViewById(R.id.btnSaveRate)).getText().toString());
        assertEquals(R.drawable.ic_new_record_en, HomeAndInfoFormTest.drawn(english.findViewById(R.id.imgBtnHomerate)));

        HomeAndInfoFormTest.drawer(english, R.id.nav_eleven);
        assertTrue(phone.next() instanceof MainActivity);
        // Logging out leaves no user in SQLite. The relaunch then shows the welcome screen with
        // the English "Log in", so the language choice outlives the logout.
        assertFalse(new DatabaseHandler(english).hasDBUser());
        phone.launch();
        MainActivity welcome = phone.next();
        assertEquals("Log in", ((Button) welcome.findViewById(R.id.buttonMainLogin)).getText().toString());
    }
}
