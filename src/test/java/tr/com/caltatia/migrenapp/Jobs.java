package tr.com.caltatia.migrenapp;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import tr.com.caltatia.migrenapp.Extras.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Each test runs the app on a fresh phone against a fresh MigraineAPI stand-in. */
public abstract class Jobs {

    Phone phone;

    @Before
    public void startPhone() throws Exception {
        phone = new Phone();
    }

    @After
    public void stopServer() {
        phone.server.stop();
    }

    /** A person the stand-in knows; with a headache-type form when complete. Returns a session token. */
    String person(String email, String password, int genderId, boolean complete) throws Exception {
        phone.server.answer("Person/Register", false, new JSONObject().put("Email", email).put("Password", password)
                .put("Name", "Ayşe").put("Surname", "Kaya").put("PhoneNumber", "5551234567")
                .put("BirthDate", "05.03.1990").put("GenderId", genderId));
        String token = call("Person/Login", new JSONObject().put("Email", email).put("Password", password))
                .getJSONObject("ResultSet").getJSONObject("Person").getString("Token");
        if (complete) {
            call("Form/InsertInfoForm", new JSONObject().put("Token", token).put("Questions", new JSONArray()
                    .put(new JSONObject().put("QuestionId", 1).put("Answers", new JSONArray().put(new JSONObject().put("AnswerId", 4))))
                    .put(new JSONObject().put("QuestionId", 2).put("Answers", new JSONArray().put(new JSONObject().put("AnswerId", 9))))));
        }
        return token;
    }

    JSONObject call(String call, JSONObject body) throws Exception {
        return phone.server.answer(call, false, body);
    }

    /** From the launcher through the welcome screen and the e-mail login to the screen it opens. */
    Activity logIn(String email, String password) throws Exception {
        phone.launch();
        MainActivity welcome = phone.next();
        welcome.findViewById(R.id.buttonMainLogin).performClick();
        LoginActivity login = phone.next();
        type(login, R.id.textMDEmail, email);
        type(login, R.id.textMDPassword, password);
        login.findViewById(R.id.buttonMDLogin).performClick();
        return phone.next();
    }

    /** Follows the screens the app opens until it reaches the one named. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T reach(Class<T> screen) throws Exception {
        Activity shown;
        do {
            shown = phone.next();
        } while (shown != null && !screen.isInstance(shown));
        return (T) shown;
    }

    /** A new toast with the message, and the spinner closed. */
    static void told(String message) throws InterruptedException {
        int before = ShadowToast.shownToastCount();
        Phone.idleUntil(() -> ShadowToast.shownToastCount() > before && !Constants.pg.isShowing());
        assertTrue(ShadowToast.shownToastCount() > before);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(Constants.pg.isShowing());
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Presses the button and checks that it stopped with the message as the field's error. */
    static void stopsAt(Activity screen, int button, int field, int message) {
        screen.findViewById(button).performClick();
        assertEquals(screen.getString(message), String.valueOf(((TextView) screen.findViewById(field)).getError()));
    }
}
