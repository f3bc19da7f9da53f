package tr.com.caltatia.migrenapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import migraineapi.MigraineApiServer;
import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Models.Average;
import tr.com.caltatia.migrenapp.Services.ServicesUrls;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone, under Robolectric: starts the MigraineAPI stand-in, points the app's addresses at it,
 * launches the manifest's launcher activity and creates each activity the app starts, as Android
 * would, idling the main looper so that network answers are delivered.
 */
public class Phone {

    public final MigraineApiServer server;
    public Activity screen;

    public Phone() throws Exception {
        server = new MigraineApiServer(Files.createTempDirectory("outbox"));
        ServicesUrls.URL = server.baseUrl();
        ServicesUrls.forgetPasswordURL = server.baseUrl() + "Person/ForgotPassword/";
        // A fresh process: the app's statics start empty.
        Constants.user = null;
        Constants.userToken = null;
        Constants.pg = null;
        Constants.isComplatedInfoForm = false;
        Constants.averageList = new ArrayList<Average>();
        MigrenTypeActivity.answerId1 = MigrenTypeActivity.answerId2 = MigrenTypeActivity.answerId3 = MigrenTypeActivity.answerId4 = 0;
        MigrenTypeActivity.uAnswerId1 = MigrenTypeActivity.uAnswerId2 = MigrenTypeActivity.uAnswerId3 = MigrenTypeActivity.uAnswerId4 = 0;
        CursorActivity.uThreat = 0;
        RegisterActivity.register = null;
    }

    /** Taps the launcher icon. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), InitialActivity.class);
        return screen = show(InitialActivity.class, intent);
    }

    /**
     * Creates the activity the app started last, the one on top (waiting up to ten seconds for one),
     * or returns null. Those started before it stay beneath and are not created.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T next() throws Exception {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = nextStarted()) != null);
        while (nextStarted() != null) {
            // beneath the top one
        }
        if (started[0] == null || started[0].getComponent() == null) {
            return null;
        }
        Class<T> screenClass = (Class<T>) Class.forName(started[0].getComponent().getClassName());
        return (T) (screen = show(screenClass, started[0]));
    }

    /**
     * Creates a screen as a phone launches it, in one go: its first frame is laid out before any
     * network answer that came in meanwhile is handed to the app.
     */
    static <T extends Activity> T show(Class<T> screenClass, Intent intent) {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        int answersWait = queue.postSyncBarrier();
        try {
            return Robolectric.buildActivity(screenClass, intent).setup().get();
        } finally {
            queue.removeSyncBarrier(answersWait);
        }
    }

    /** The latest intent that started an activity and was not taken yet, or null. */
    public Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Lets the main looper run until the condition holds, for ten seconds at most. Its clock moves on
     * as the phone waits, so frames are drawn and what an answer adds is laid out.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Turns the network on or off. */
    public static void network(boolean up) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(!up ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The texts a screen shows, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
