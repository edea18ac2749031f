/*
 * Robolectric tests of MainActivity as a whole: the splash handing over to the timer tab with the
 * default config, back navigation across tabs, the sample sessions that init writes, and the video
 * list. Each test begins with Host.start, which gives a fresh database and runs three seconds of
 * frames, so the splash has passed before the first check.
 */
package bg.web3.sungazing;

import static bg.web3.sungazing.Host.idle;
import static bg.web3.sungazing.Host.openTab;
import static bg.web3.sungazing.Host.tab;
import static bg.web3.sungazing.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import bg.web3.sungazing.Fragments.SplashFragment;
import bg.web3.sungazing.Fragments.StatsBaseFragment;
import bg.web3.sungazing.Fragments.TimerFragment;
import bg.web3.sungazing.dao.StatsDao;
import bg.web3.sungazing.models.Config;
import bg.web3.sungazing.models.Stats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The fragment now in the main container, that is, the screen of the open tab.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.cont);
    }

    @Test
    public void theSplashGivesWayToTheTimerTab() throws Exception {
        MainActivity activity = Host.start();
        // The splash is looked up with its class name as tag; null means it has been removed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.class.getName()));
        assertTrue(shown(activity) instanceof TimerFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomBar).getVisibility());
        assertTrue(tab(activity, R.id.timer).isSelected());

        Config con = activity.con;
        // Default limits: 10 seconds shown as "00:10", and 2700 seconds, 45 × 60, shown as
        // "45:00".
        assertEquals(10, con.getCurrent_time());
        assertEquals("00:10", con.getCurrent_time_string());
        assertEquals(2700, con.getMax_time());
        assertEquals("45:00", con.getMax_time_string());
    }

    @Test
    public void backReturnsToTheTabShownBeforeAndClosesAtTheEnd() throws Exception {
        MainActivity activity = Host.start();
        openTab(activity, R.id.stats);
        tap(activity, R.id.info);
        // Timer, stats and info were opened in that order; each back press returns one step, and
        // the third, with nothing left, finishes the activity.
        activity.onBackPressed();
        idle(0);
        assertTrue(shown(activity) instanceof StatsBaseFragment);
        assertTrue(tab(activity, R.id.stats).isSelected());
        assertTrue(!tab(activity, R.id.info).isSelected());

        activity.onBackPressed();
        idle(0);
        assertTrue(shown(activity) instanceof TimerFragment);
        assertTrue(tab(activity, R.id.timer).isSelected());
        activity.onBackPressed();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void initSeedsSampleSessions() throws Exception {
        MainActivity activity = Host.start();
        activity.init();
        // getStats("all", null) returns every stored session; one counts as sunrise when its
        // sunrise text is not the " - " placeholder.
        ArrayList<Stats> all = new StatsDao(activity).getStats("all", null);
        assertEquals(1001, all.size());
        int sunrises = 0;
        for (Stats s : all) {
            if (!s.getSunrise().equals(" - ")) sunrises++;
        }
        assertEquals(334, sunrises);
    }

    @Test
    public void theVideoTabListsVideosAndATapOpensOne() throws Exception {
        MainActivity activity = Host.start();
        tap(activity, R.id.video);
        // A second of frames lets the list lay out its rows before the first child is read.
        idle(1);
        RecyclerView videos = (RecyclerView) activity.findViewById(R.id.videos);
        String[] titles = activity.getResources().getStringArray(R.array.videoTitles);
        assertEquals(titles.length, videos.getAdapter().getItemCount());
        View first = videos.getChildAt(0);
        assertEquals(titles[0], ((TextView) first.findViewById(R.id.text)).getText().toString());

        // The tap goes on the image; Robolectric records the started intent instead of opening
        // anything, and its address must be the first entry of urlVideo, so titles and addresses
        // pair by index.
        first.findViewById(R.id.image).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(activity.getResources().getStringArray(R.array.urlVideo)[0], opened.getDataString());
    }
}
