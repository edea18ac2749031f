/*
 * Exercises the main screen's countdown through Robolectric: starting, pausing, resuming, stopping
 * and letting a session run out, then the yes/no dialog that decides whether it is saved. A saved
 * session is written through StatsDao and raises the length held by ConfigDao, so the checks read
 * both stores back. runToEnd starts a session and idles long enough for the starting 00:10 length
 * to finish, then returns the dialog shown at the end.
 */
package bg.web3.sungazing;

import static bg.web3.sungazing.Host.idle;
import static bg.web3.sungazing.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.widget.TextView;

import bg.web3.sungazing.dao.ConfigDao;
import bg.web3.sungazing.dao.StatsDao;
import bg.web3.sungazing.models.Config;
import bg.web3.sungazing.models.Stats;

import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    // Half an hour off the hour, so a countdown that moved with the zone would show it.
    @Before
    public void india() {
        // Set before every test because the default zone is shared by the whole process, and
        // SunTest sets a different one.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    private static String time(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.time)).getText().toString();
    }

    private static AlertDialog runToEnd(MainActivity activity) {
        tap(activity, R.id.play);
        idle(11);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void sessionRunToItsEndAndSavedWithYes() throws Exception {
        MainActivity activity = Host.start();
        AlertDialog dialog = runToEnd(activity);
        assertEquals(activity.getString(R.string.done), time(activity));
        // The end of a session vibrates for 1000 ms.
        assertEquals(1000, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        // The saved time lands in the sunrise or sunset field depending on whether local time is
        // before noon, so the expectation picks the field with the same AM_PM test.
        ArrayList<Stats> saved = new StatsDao(activity).getStats("all", null);
        assertEquals(1, saved.size());
        boolean morning = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM;
        assertEquals("00:10", morning ? saved.get(0).getSunrise() : saved.get(0).getSunset());
        Config con = new ConfigDao(activity).getConfing();
        // Saving raises the configured length from 10 to 20 seconds, stored as the string "00:20".
        assertEquals(20, con.getCurrent_time());
        assertEquals("00:20", con.getCurrent_time_string());

        // The next session on the same screen runs the new length.
        tap(activity, R.id.play);
        idle(11);
        // The second run starts from 00:20, so after the same idle it still shows 00:08 instead of
        // done, which proves the new length is used without reopening the screen.
        assertEquals("00:08", time(activity));
    }

    @Test
    public void noSavesNothing() throws Exception {
        MainActivity activity = Host.start();
        runToEnd(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);

        assertEquals(0, new StatsDao(activity).getStats("all", null).size());
        // Declining leaves the configured length at its starting 10.
        assertEquals(10, new ConfigDao(activity).getConfing().getCurrent_time());
    }

    @Test
    public void pauseAndResumeKeepTheElapsedTime() throws Exception {
        MainActivity activity = Host.start();
        tap(activity, R.id.play);
        idle(4);
        tap(activity, R.id.pause_icon);
        String paused = time(activity);
        assertEquals("00:05", paused);
        HoloCircularProgressBar bar = (HoloCircularProgressBar) activity.findViewById(R.id.progress);
        // Progress at the moment of pausing, compared after resuming within 0.01 so that resuming
        // neither resets nor jumps the ring.
        float progress = bar.getProgress();
        idle(5);
        // The display must not change while paused.
        assertEquals(paused, time(activity));

        tap(activity, R.id.resume_icon);
        assertEquals(progress, bar.getProgress(), 0.01);
        idle(5);
        // No end dialog yet, because the paused interval was not counted; the extra idle then
        // finishes the session.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(2);
        assertEquals(activity.getString(R.string.done), time(activity));
    }

    @Test
    public void stopReturnsToTheStartAndATimeAboveTheMaximumIsClamped() throws Exception {
        MainActivity activity = Host.start();
        tap(activity, R.id.play);
        idle(3);
        tap(activity, R.id.pause_icon);
        tap(activity, R.id.stop_icon);
        // Stopping resets the display to the configured 00:10 and shows the play button again.
        assertEquals("00:10", time(activity));
        assertTrue(activity.findViewById(R.id.play).isShown());

        // A length of 3000 is set directly on con; after menu(1) the screen shows 45:00, and 2700
        // seconds (45 × 60) is written back to the store.
        activity.con.setCurrent_time(3000);
        activity.menu(1);
        idle(0);
        assertEquals("45:00", time(activity));
        assertEquals(2700, new ConfigDao(activity).getConfing().getCurrent_time());
    }

    @Test
    public void aRunningSessionEndsWithItsScreen() throws Exception {
        MainActivity activity = Host.start();
        tap(activity, R.id.play);
        idle(2);
        // Pausing, stopping and destroying the activity while the countdown runs must cancel it,
        // so no end dialog appears even after enough idle time for it to finish.
        Host.controller.pause().stop().destroy();
        idle(11);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
