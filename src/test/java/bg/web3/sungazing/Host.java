package bg.web3.sungazing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import bg.web3.sungazing.db.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the app as its host does, on a fresh database, and moves the main looper's clock.
 */
public class Host {

    // The last started activity's lifecycle, to stop and destroy it.
    public static ActivityController<MainActivity> controller;

    public static MainActivity start() throws Exception {
        // Robolectric keeps static fields between tests; each start gets a new database.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The old helper is closed before the field is cleared, so its connection is released
        // before the file is deleted.
        if (instance.get(null) != null) {
            ((DatabaseHelper) instance.get(null)).close();
            instance.set(null, null);
        }
        // This runs after the close, so the next helper creates the database from scratch.
        RuntimeEnvironment.getApplication().deleteDatabase("sungazing.db");
        // Frames come as the clock moves, so an animation takes its real time.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // setup() runs create, start, resume and makes the activity visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Three seconds lets the splash pass; the tests expect it to be gone when start returns.
        idle(3);
        return activity;
    }

    /**
     * Steps go in 16 ms, one per frame, from 0 up to seconds * 1000. idle(0) still runs one step,
     * and idle(3) runs 188 steps, about 3008 ms.
     */
    public static void idle(long seconds) {
        // One frame at a time: a frame that is waited for holds back the messages behind it.
        for (long ms = 0; ms <= seconds * 1000; ms += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    // The stats list has the id of the stats tab too, so a tab is looked up in the bottom bar.
    public static View tab(MainActivity activity, int id) {
        return activity.findViewById(R.id.bottomBar).findViewById(id);
    }

    public static void openTab(MainActivity activity, int id) {
        // performClick runs the listener at once; the idle then lets work it posted run.
        tab(activity, id).performClick();
        idle(0);
    }

    public static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }
}
