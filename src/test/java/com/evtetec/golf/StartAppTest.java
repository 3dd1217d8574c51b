/*
 * Walks a first launch through the real screens. It resolves the launcher activity from the
 * package manager, runs it, and follows each started intent in turn, checking which activity comes
 * next and printing every screen's visible text. The first-run flag in shared preferences sends
 * the splash to the guide. The guide's button clears that flag, and a second splash pass, after
 * two seconds of looper time, leads to the tabs.
 */
package com.evtetec.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.dalvitec.data.utils.SharedPrefUtil;
import com.evtetec.golf.module.Login.activity.LoginActivity;
import com.evtetec.golf.module.Login.activity.StartActivity;
import com.evtetec.golf.module.Login.activity.WelcomeActivity;
import com.evtetec.golf.module.main.activity.MyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The start: launches the app from the manifest's LAUNCHER entry, as a first run would, and prints
 * what each screen it reaches shows (L1 guide, L2 splash, M1 tabs and the login gate).
 */
public class StartAppTest extends AppTestBase {

    /**
     * Fully sets up the activity with the given intent and prints its class name and visible text
     * before handing it back.
     */
    private static Activity show(Class<? extends Activity> cls, Intent intent) {
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("[" + cls.getSimpleName() + "] " + texts(activity.getWindow().getDecorView()));
        return activity;
    }

    @Test
    public void firstRunShowsGuideThenSplashThenTabsBehindLogin() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(StartActivity.class.getName(), found.get(0).activityInfo.name);
        // The class is loaded by the name the manifest resolved, so the launch runs whatever the
        // LAUNCHER entry points at.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);

        Activity splash = show(start, launcher);
        Intent guide = next(splash);
        assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());

        Activity welcome = show(WelcomeActivity.class, guide);
        welcome.findViewById(R.id.tgBtn).performClick();
        // With a default of true, a missing key reads as a first run.
        assertEquals(false, SharedPrefUtil.getValue("isFirst", true));
        Intent again = next(welcome);
        assertEquals(StartActivity.class.getName(), again.getComponent().getClassName());

        splash = show(StartActivity.class, again);
        // Runs posted work due within the next two seconds of looper time; only then must the
        // splash have started MyActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = next(splash);
        assertEquals(MyActivity.class.getName(), main.getComponent().getClassName());

        Activity tabs = show(MyActivity.class, main);
        // An always-true condition gives one idle of the main looper, so replies already posted
        // land before the second print.
        await(() -> true);
        System.out.println("[MyActivity after replies] " + texts(tabs.getWindow().getDecorView()));
        tabs.findViewById(R.id.rl_person).performClick();
        Intent login = next(tabs);
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        show(LoginActivity.class, login);
    }
}
