package tr.com.caltatia.migrenapp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (not a test): mvn -q test -Dtest=AppStart. Runs the app on the phone's host with
 * the MigraineAPI stand-in and prints each screen it reaches with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        for (Activity screen = phone.launch(); screen != null; screen = phone.next()) {
            System.out.println("== " + screen.getClass().getSimpleName() + " " + Phone.texts(screen));
        }
        phone.server.stop();
    }
}
