/*
 * Base for Robolectric tests that drive the app's activities against one local stub server.
 * Subclasses start activities with start and read the intent a screen launched with next. They
 * fake a login by setting the stored user id, pump the main looper with await until a condition
 * holds, and read a screen's visible text with texts.
 */
package com.evtetec.golf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetec.golf.config.ClientAppInfo;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import golfserver.GolfServer;

/** Starts the stub server once per JVM and points the app's base-URL setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static GolfServer server;

    static {
        if (server == null) {
            // Port 0 is passed and the port the server reports goes into the URL, so the property
            // matches the running server.
            server = GolfServer.start(0);
            System.setProperty("golfpk.server", "http://127.0.0.1:" + server.port() + "/");
        }
    }

    /** Runs the main looper until the condition holds (Retrofit answers on the main looper). */
    protected static void await(BooleanSupplier done) {
        // Ten-second deadline; each round idles the looper, tests the condition, then sleeps 20
        // ms, and a timeout fails the test with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        throw new AssertionError("timed out");
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static Intent next(Activity activity) {
        // Takes the next queued started intent, or null when the activity started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void logIn(String userId) {
        ClientAppInfo.getInstance().setUserId(userId);
    }

    /** All visible texts of a view tree, as a person reads the screen. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each text gets a trailing separator and texts trims only the final space, so two
            // views read as "A | B |".
            sb.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }
}
