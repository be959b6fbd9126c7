/*
 * Before each test, the in-process backend is started and its state reset, the app gets phone and
 * storage permissions, and the TelephonyManager gets a device id. The static helpers then drive
 * real activities through Robolectric. loggedIn creates an account, signs in through Login, and
 * waits until the app has stored a uid. waitFor and settle pump the main looper in 100 ms clock
 * steps while real time passes, so replies from background threads get handled. texts walks a view
 * tree for assertions.
 */
package com.solroria.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solroria.app.login.Login;
import com.solroria.app.util.AES;

import backend.Backend;
import backend.State;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives the real activities against the backend stand-in, started in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startBackend() {
        // Setting the APPLOG environment variable sends the app's log output to the console;
        // without it the log is not printed.
        if (System.getenv("APPLOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        Backend.start();
        // The reset comes after the start, so each test begins with the backend's users and
        // records emptied.
        State.reset();
        // Granting these up front lets the app's runtime permission checks pass without any
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The telephony shadow is given a device id and software version so app code reading them
        // gets these values.
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setDeviceSoftwareVersion("01");
    }

    /**
     * These credentials are shared by loggedIn and by any test that types them itself.
     */
    public static final String PHONE = "13800138000", PASSWORD = "secret123";

    /** An account on the platform, logged in through the app's Login screen. */
    public static State.User loggedIn() {
        // The account holds the password as new AES().encrypt gives it, while the screen is typed
        // the plain PASSWORD.
        State.User u = State.addUser(PHONE, new AES().encrypt(PASSWORD));
        Login login = start(Login.class, new Intent());
        type(login, R.id.login_account, PHONE);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_btn);
        // A missing key reads as "", so the wait ends only once the app has written a non-empty
        // uid.
        waitFor(() -> !prefs().getString("SpUid", "").isEmpty());
        while (shadowOf(login).getNextStartedActivity() != null) ; // the screens it opened are not the test's
        return u;
    }

    /**
     * Mode 0 is MODE_PRIVATE, and the file "SpName" is where the app keeps SpUid.
     */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SpName", 0);
    }

    /** Runs the main looper, its clock going on, until the condition holds (replies arrive on other threads). */
    public static void waitFor(BooleanSupplier done) {
        // The limit is 20 s of real time, not of the looper clock.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round advances the looper clock by 100 ms and runs whatever is due, so delayed
            // posts fire too.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            // The condition is checked before the deadline, so one that holds on the last round
            // still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Lets pending replies and delayed posts arrive. */
    public static void settle(long millis) {
        // Unlike waitFor, this has no condition and always runs the full time. For example,
        // settle(300) gives at most about 15 rounds of 100 ms looper time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start, postCreate, resume and makes the window visible, so views
        // are laid out and clickable.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that the given one asks for (once it has), as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // peek leaves the intent queued; the getNext call that follows removes it, so the same
        // intent is not followed twice.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Only the class name is compared, so extras and flags of the intent are passed through as
        // the app set them.
        if (next == null || !next.getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("expected " + expected.getName() + " but was " + next);
        return start(expected, next);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) throw new AssertionError("no view " + id);
        v.performClick();
        // Idling without advancing the clock runs work posted by the click but not delayed posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when no toast has been shown since the last ShadowToast reset.
     */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every visible text under the view, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view also hides its whole subtree, because the recursion never reaches its
        // children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            // Text is trimmed, and blank texts are skipped so layout spacers don't appear in the
            // list.
            String s = ((TextView) v).getText().toString().trim();
            if (!s.isEmpty()) out.add(s);
        }
        // A view can be both a TextView and a ViewGroup; children come after the parent, depth
        // first in child order.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
