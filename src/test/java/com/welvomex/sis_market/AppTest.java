package com.welvomex.sis_market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.avos.avoscloud.backend.Backend;
import com.welvomex.sis_market.activity.LoginActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: a fresh backend, the main looper run on, started activities followed. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String OWNER = "13800000001", OWNER_PASSWORD = "owner123";

    @Before
    public void resetBackend() {
        // Every test starts from a fresh backend, so no data carries over from one test to the
        // next.
        Backend.reset();
    }

    /** Runs the main looper for ms of app time. */
    public static void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks posted up to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts an activity as Android would and runs it to its first screen. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        // 100 ms lets work posted during setup run before the test looks at the screen.
        idle(100);
        return a;
    }

    /** The next activity the given one (or the application) started, or null. */
    public static Intent next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // A start made through the application context is recorded on the application, not on the
        // activity, so both are checked.
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that the given one started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent i = next(from);
        if (i == null) throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        // The intent must name a component. Its class is started with that same intent, so the
        // extras arrive.
        return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
    }

    /** Signs in on the login screen as a user would; returns the screen the app opens next. */
    public static <T extends Activity> T signIn(String phone, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.action_login).performClick();
        // 500 ms lets the login call and its callbacks finish before the next started screen is
        // read.
        idle(500);
        return follow(login);
    }
}
