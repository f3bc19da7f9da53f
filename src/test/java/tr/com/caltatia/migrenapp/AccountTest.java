/*
 * Robolectric tests that start each account flow from a launcher tap. Each test first creates
 * people on the local MigraineAPI server through the inherited helpers. It then launches through
 * the phone field, types into fields and clicks buttons, and takes each started activity with
 * phone.next. It checks where the app went, which toast it showed and what it kept. The app's
 * static Constants carry the signed-in user between screens, so the assertions on Constants.user
 * and Constants.userToken read whatever the last screen left there.
 */
package tr.com.caltatia.migrenapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import tr.com.caltatia.migrenapp.Database.DatabaseHandler;
import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Models.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch routing, registration, login, AO login and forgotten passwords, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Jobs {

    @Test
    public void freshInstallOpensTheWelcomeScreen() throws Exception {
        phone.launch();
        assertTrue(phone.next() instanceof MainActivity);
        // With the network off the second launch must still end on the welcome screen, and on this
        // path it also toasts check_user_have.
        Phone.network(false);
        phone.launch();
        assertTrue(phone.next() instanceof MainActivity);
        assertEquals(phone.screen.getString(R.string.check_user_have), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedUserIsRoutedByTheServersInfoFormFlag() throws Exception {
        person("ayse@example.com", "pw1", 1, false);
        assertTrue(logIn("ayse@example.com", "pw1") instanceof MigrenTypeActivity);
        phone.launch();
        assertTrue(phone.next() instanceof MigrenTypeActivity);

        // Even an empty Questions array counts as an inserted info form. The server's flag
        // therefore flips and the next launch goes to Home, while the copy of the user held on the
        // phone was not touched.
        call("Form/InsertInfoForm", new JSONObject().put("Token", Constants.userToken)
                .put("Questions", new JSONArray()));
        phone.launch();
        assertTrue(phone.next() instanceof HomeActivity);
    }

    @Test
    public void offlineLaunchOpensHomeFromTheStoredUser() throws Exception {
        person("ayse@example.com", "pw1", 1, true);
        logIn("ayse@example.com", "pw1");
        // Blanking the user in memory leaves only what the login stored on the device, so the
        // offline launch has to rebuild both values from that store.
        Constants.user = null;
        Constants.userToken = null;
        Phone.network(false);
        phone.launch();
        assertTrue(phone.next() instanceof HomeActivity);
        // the session token under both its names
        assertTrue(Constants.userToken != null && Constants.userToken.equals(Constants.user.getToken()));
        assertEquals("Ayşe", Constants.user.getName());
        // the stored gender id: a woman stays a woman; a complete info form stays complete
        assertEquals(1, Constants.user.getGenderId());
        assertTrue(Constants.user.getIsComplateInfoForm());
    }

    @Test
    public void registerLogsTheNewUserInOnTheHeadacheTypeForm() throws Exception {
        phone.launch();
        MainActivity welcome = phone.next();
        welcome.findViewById(R.id.buttonMainRegister).performClick();
        RegisterActivity register = phone.next();
        type(register, R.id.textRegisterName, "Ayşe");
        type(register, R.id.textRegisterSurname, "Kaya");
        type(register, R.id.textRegisterEmail, "ayse@example.com");
        type(register, R.id.textRegisterPhoneNumber, "5551234567");
        register.findViewById(R.id.buttonRegisterGender).performClick();
        // Item 0 of the gender dialog is the choice that ends up as genderId 1 in the assertion
        // below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        register.findViewById(R.id.buttonRegisterBirthdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker counts months from 0, so month 2 here becomes 03 in the stored birth date
        // asserted below.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With a condition that is already true, idleUntil only idles the main looper once, which
        // delivers the date callback before Next is tapped.
        Phone.idleUntil(() -> true);
        register.findViewById(R.id.buttonRegisterNext).performClick();

        PasswordActivity password = phone.next();
        type(password, R.id.textRegisterPassword, "secret");
        type(password, R.id.textRegisterPasswordVal, "secret");
        password.findViewById(R.id.buttonRegisterDone).performClick();

        // Finishing the password screen registers the person and also logs them in, landing on the
        // headache-type screen rather than the welcome screen.
        assertTrue(phone.next() instanceof MigrenTypeActivity);
        assertEquals("ayse@example.com", Constants.user.geteMail());
        assertEquals("05.03.1990", Constants.user.getBirthdate());
        assertEquals(1, Constants.user.getGenderId());
        // A fresh DatabaseHandler finding the user shows the login was written to the database,
        // not only kept in Constants.
        assertTrue(new DatabaseHandler(register).hasDBUser());
    }

    @Test
    public void registrationStopsAtTheFirstMissingOrWrongField() throws Exception {
        phone.launch();
        ((MainActivity) phone.next()).findViewById(R.id.buttonMainRegister).performClick();
        RegisterActivity register = phone.next();
        type(register, R.id.textRegisterName, "Ayşe");
        // Each stopsAt call names the button tapped, the field expected to be flagged and the
        // message expected. Fixing one field at a time pins the order of checks: surname first,
        // then e-mail format, then gender.
        stopsAt(register, R.id.buttonRegisterNext, R.id.textRegisterSurname, R.string.enter_your_lastname);
        type(register, R.id.textRegisterSurname, "Kaya");
        type(register, R.id.textRegisterEmail, "not-an-email");
        stopsAt(register, R.id.buttonRegisterNext, R.id.textRegisterEmail, R.string.email_match);
        type(register, R.id.textRegisterEmail, "ayse@example.com");
        type(register, R.id.textRegisterPhoneNumber, "555");
        // A three-digit phone number is not flagged here; the gender check comes first.
        stopsAt(register, R.id.buttonRegisterNext, R.id.buttonRegisterGender, R.string.select_your_gender);
        // None of the refused taps started a screen.
        assertNull(phone.nextStarted());

        // A fresh Register is set as the first screen would have left it, so the password screen
        // can be built directly.
        RegisterActivity.register = new Register();
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        type(password, R.id.textRegisterPassword, "secret");
        // The two entries differ only in case, so the comparison has to be case-sensitive for this
        // to stop.
        type(password, R.id.textRegisterPasswordVal, "Secret");
        stopsAt(password, R.id.buttonRegisterDone, R.id.textRegisterPasswordVal, R.string.match_new_password);
    }

    @Test
    public void aTakenEmailShowsTheServersText() throws Exception {
        person("ayse@example.com", "pw1", 1, false);
        phone.launch();
        ((MainActivity) phone.next()).findViewById(R.id.buttonMainRegister).performClick();
        // Taking this intent here leaves nothing pending, so the assertNull at the end sees only
        // what the password screen starts.
        phone.nextStarted(); // the register screen, its answers given below
        RegisterActivity.register = new Register();
        RegisterActivity.register.email = "ayse@example.com";
        RegisterActivity.register.name = "Başka";
        RegisterActivity.register.surname = "Biri";
        RegisterActivity.register.phoneNumber = "555";
        RegisterActivity.register.birthDate = "01.01.2000";
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        type(password, R.id.textRegisterPassword, "other");
        type(password, R.id.textRegisterPasswordVal, "other");
        password.findViewById(R.id.buttonRegisterDone).performClick();
        // refused: no login follows, the spinner closes and the server's text is the last word
        Phone.idleUntil(() -> !Constants.pg.isShowing());
        assertFalse(Constants.pg.isShowing());
        // The server's refusal text is shown as it came, not replaced by an app string.
        assertEquals("Bu e-posta adresi zaten kayıtlı.", ShadowToast.getTextOfLatestToast());
        assertNull(phone.nextStarted());
    }

    @Test
    public void anUnreachableServerIsReportedAndNothingHangs() throws Exception {
        person("ayse@example.com", "pw1", 1, true);
        logIn("ayse@example.com", "pw1");
        // With the server stopped, a launch by a stored user falls back to the welcome screen and
        // toasts connection_error.
        phone.server.stop();
        phone.launch();
        MainActivity welcome = phone.next();
        String error = welcome.getString(R.string.connection_error);
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        welcome.findViewById(R.id.buttonMainLogin).performClick();
        LoginActivity login = phone.next();
        type(login, R.id.textMDEmail, "ayse@example.com");
        type(login, R.id.textMDPassword, "pw1");
        login.findViewById(R.id.buttonMDLogin).performClick();
        // The login spinner must close after the failed call, or the screen would stay blocked.
        Phone.idleUntil(() -> !Constants.pg.isShowing());
        assertFalse(Constants.pg.isShowing());

        login.findViewById(R.id.buttonMDRecoveryPassword).performClick();
        ForgetPasswordActivity forget = phone.next();
        type(forget, R.id.textFPEmail, "ayse@example.com");
        forget.findViewById(R.id.btnSend).performClick();
        // Waits for the toast to change from the connection error left by the launch, so the
        // assertion below sees the forgot-password result.
        Phone.idleUntil(() -> !error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(forget.getString(R.string.sendError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginRefusalShowsAToastAndStays() throws Exception {
        person("ayse@example.com", "pw1", 1, true);
        // A refused login yields null and leaves LoginActivity as phone.screen, which the field
        // checks below reuse.
        assertNull(logIn("ayse@example.com", "wrong"));
        assertEquals("Giriş Başarısız", ShadowToast.getTextOfLatestToast());

        LoginActivity login = (LoginActivity) phone.screen;
        // An empty address is flagged with enter_your_email, and an address with nothing after the
        // @ gets email_match.
        type(login, R.id.textMDEmail, "");
        stopsAt(login, R.id.buttonMDLogin, R.id.textMDEmail, R.string.enter_your_email);
        type(login, R.id.textMDEmail, "ayse@");
        stopsAt(login, R.id.buttonMDLogin, R.id.textMDEmail, R.string.email_match);
        // After the refused taps, next waits its ten seconds and finds no started screen.
        assertNull(phone.next());
    }

    @Test
    public void aoLoginOpensHomeForACompleteUser() throws Exception {
        person("ayse@example.com", "pw1", 1, true);
        phone.launch();
        ((MainActivity) phone.next()).findViewById(R.id.buttonMainAoLogin).performClick();
        LoginAoActivity login = phone.next();
        // An address without a dotted ending is refused as well.
        type(login, R.id.textAOEmail, "ayse@example");
        stopsAt(login, R.id.buttonAOLogin, R.id.textAOEmail, R.string.email_match);
        type(login, R.id.textAOEmail, "ayse@example.com");
        type(login, R.id.textAOPassword, "pw1");
        login.findViewById(R.id.buttonAOLogin).performClick();
        assertTrue(phone.next() instanceof HomeActivity);
        // AO login leaves the person's RememberMe set to "Y" on the server.
        assertEquals("Y", call("Person/Detail", new JSONObject().put("Token", Constants.userToken))
                .getJSONObject("ResultSet").getJSONObject("Person").getString("RememberMe"));
    }

    @Test
    public void forgotPasswordSendsTheTypedEmail() throws Exception {
        person("ayse@example.com", "pw1", 1, true);
        phone.launch();
        ((MainActivity) phone.next()).findViewById(R.id.buttonMainLogin).performClick();
        ((LoginActivity) phone.next()).findViewById(R.id.buttonMDRecoveryPassword).performClick();
        ForgetPasswordActivity forget = phone.next();

        // An address the server does not know only produces the sendError toast, and the screen
        // stays.
        type(forget, R.id.textFPEmail, "nobody@example.com");
        forget.findViewById(R.id.btnSend).performClick();
        Phone.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(forget.getString(R.string.sendError), ShadowToast.getTextOfLatestToast());

        type(forget, R.id.textFPEmail, "ayse@example.com");
        forget.findViewById(R.id.btnSend).performClick();
        // A known address returns to the welcome screen, and the server leaves a file named after
        // that address in its outbox.
        assertTrue(phone.next() instanceof MainActivity);
        assertEquals(forget.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        assertTrue(Files.exists(phone.server.outbox().resolve("reset-ayse@example.com.txt")));
    }
}
