/*
 * Every helper drains the main looper after it acts, so fragment transactions committed by
 * HomeActivity and any posted callbacks have run before a test inspects the screen. await also
 * keeps polling conditions whose answers come from other threads.
 */
package co.go.jallenia;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import co.go.jallenia.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Test helper: starts HomeActivity as the launcher does and waits for screens and answers that
 * arrive through the main looper.
 */
public final class Screens {
    private Screens() {
    }

    public static HomeActivity startHome() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // setup commits the first fragment asynchronously; idling the looper makes HomeFragment
        // present before the caller looks.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The fragment HomeActivity shows in main_content. */
    public static Fragment shown(FragmentActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Taps a view of the activity by id and lets the main looper run. */
    public static void tap(FragmentActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds: requests answer on background threads. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // Gives up after twenty seconds and sleeps 20 ms between polls so background threads can
        // post their answers. The looper is drained before every check, including the last one.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
