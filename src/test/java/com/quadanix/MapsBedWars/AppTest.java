/*
 * Base for the app's Robolectric tests, holding helpers that the test classes combine. They start
 * a screen from an intent through onResume, build the three extras a map screen expects, read the
 * intent a screen started next, and drain the main looper so callbacks posted there run, such as
 * the ad answers from MobileAds. MobileAds.noFill and showFails are static and outlive a test, so
 * they are cleared after each one.
 */
package com.quadanix.MapsBedWars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app's screens as Android joins them, and runs what they post to the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Without this reset, a test that left ads failing would change the results of every later
     * test in the same run.
     */
    @After
    public void adsFillAgain() {
        MobileAds.noFill = false;
        MobileAds.showFails = false;
    }

    /**
     * Runs every task queued on the main looper so far, so callbacks that screens and ads post
     * have happened before the caller's assertions.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the intent names, through onResume, and runs what it posts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; with no component, getComponent() is null
        // and this line throws.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible in order, as the system
        // would.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the manifest names as the launcher's, as Android's launcher does. */
    static Activity launcher() throws ClassNotFoundException {
        return open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /**
     * For example, map(MapDetailActivity.class, 3) carries "Bed Wars Map 3", "Map 3" and "3" under
     * the three keys the screens read.
     */
    static Intent map(Class<?> screen, int n) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("Inmox1ib", "Bed Wars Map " + n)
                .putExtra("x55dthppejv", "Map " + n)
                .putExtra("psrxozrzfpijttcl", String.valueOf(n));
    }

    static Intent next(Activity activity) {
        // Each call removes the intent it returns, so a second call gives the following one, or
        // null when nothing more was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for a screen's progress thread to show its continue button. */
    static void waitUntilShown(View view) throws InterruptedException {
        // Polls at most 2000 times with 5 ms sleeps, about ten seconds, and then returns quietly
        // even if the view is still hidden, leaving the caller's assertions to fail.
        for (int i = 0; i < 2000 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(5);
            idle();
        }
    }
}
