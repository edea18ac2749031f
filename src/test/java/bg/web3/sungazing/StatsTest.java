/*
 * Robolectric tests of the stats tab: sessions are written straight through the activity's DAO at
 * chosen times, and the tests check which of their ids the list shows in the day, week and month
 * views, how the arrows page and label them, that the chosen view is kept in the "stat" preference
 * and across tabs, and that a long press deletes after confirmation. Each test starts on a fresh
 * database.
 */
package bg.web3.sungazing;

import static bg.web3.sungazing.Host.idle;
import static bg.web3.sungazing.Host.openTab;
import static bg.web3.sungazing.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bg.web3.sungazing.Fragments.StatsMonthFragment;
import bg.web3.sungazing.dao.StatsDao;
import bg.web3.sungazing.models.Stat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    @Before
    public void utc() {
        // A fixed zone makes the Calendar arithmetic and the SimpleDateFormat labels in these
        // tests agree on every machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /**
     * The current moment moved back by amount units of field; ago(DAY_OF_YEAR, 1) is this time
     * yesterday.
     */
    private static Calendar ago(int field, int amount) {
        Calendar when = Calendar.getInstance();
        when.add(field, -amount);
        return when;
    }

    private static int save(MainActivity activity, Calendar when, String time) throws Exception {
        Stat s = new Stat();
        s.setTime(10);
        s.setTime_string(time);
        // Stat keeps seconds, so milliseconds are divided by 1000.
        s.setTimestamp(when.getTimeInMillis() / 1000);
        s.setIs_sunrise(1);
        activity._sDao.create(s);
        // Returns the generated id, the value compared against the listed ids.
        return activity._sDao.extractId(s);
    }

    private static ListView list(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.cont).findViewById(R.id.stats);
    }

    /**
     * Item ids in list order, for comparison with ids returned by save.
     */
    private static List<Long> listed(MainActivity activity) {
        ListView list = list(activity);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(list.getAdapter().getItemId(i));
        }
        return ids;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabListsTodayAndTheChosenViewIsKept() throws Exception {
        MainActivity activity = Host.start();
        long today = save(activity, Calendar.getInstance(), "00:30");
        save(activity, ago(Calendar.MONTH, 2), "00:20");
        openTab(activity, R.id.stats);
        // Only today's session is listed; the one two months back lies outside the opening view.
        assertEquals(Arrays.asList(today), listed(activity));
        assertEquals("00:30", text(activity, R.id.sunrise_time));

        shadowOf(activity).clickMenuItem(R.id.stats_view);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.month).performClick();
        dialog.findViewById(R.id.ok).performClick();
        idle(0);
        // The month view is stored as 2; the other test shows the numbering 0 day, 1 week, 2
        // month.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("stat", 0));
        assertEquals(Arrays.asList(today), listed(activity));

        // A view ticked and then cancelled changes nothing.
        shadowOf(activity).clickMenuItem(R.id.stats_view);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.day).performClick();
        dialog.findViewById(R.id.no).performClick();
        // After the cancelled dialog the left arrow still steps a month, so the label shows the
        // previous month's name.
        tap(activity, R.id.left_arrow);
        assertEquals(new SimpleDateFormat("MMMM").format(ago(Calendar.MONTH, 1).getTime()), text(activity, R.id.viewText));

        tap(activity, R.id.timer);
        openTab(activity, R.id.stats);
        // The stats tab's fragment carries the tag "1"; its child in stats_cont must still be the
        // month view after the tab is left and reopened.
        Object child = activity.getSupportFragmentManager().findFragmentByTag("1").getChildFragmentManager()
                .findFragmentById(R.id.stats_cont);
        assertTrue(child instanceof StatsMonthFragment);
    }

    // Each view lists its own period; left pages back one day, week or month, and the labels follow.
    @Test
    public void eachViewListsItsPeriodAndPagesBack() throws Exception {
        // Indexed by the view number written to "stat" before the tab opens.
        int[] fields = {Calendar.DAY_OF_YEAR, Calendar.WEEK_OF_YEAR, Calendar.MONTH};
        for (int view = 0; view < 3; view++) {
            MainActivity activity = Host.start();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("stat", view).apply();
            long now = save(activity, Calendar.getInstance(), "00:10");
            Calendar before = ago(fields[view], 1);
            long back = save(activity, before, "00:20");
            // Three months back is in neither the current nor the previous day, week or month, so
            // it must never be listed.
            save(activity, ago(Calendar.MONTH, 3), "00:30");
            openTab(activity, R.id.stats);
            assertEquals(Arrays.asList(now), listed(activity));

            tap(activity, R.id.left_arrow);
            assertEquals(Arrays.asList(back), listed(activity));
            if (view == 1) {
                // The week's labels are read at its last day.
                before.set(Calendar.DAY_OF_WEEK, before.getFirstDayOfWeek() + 6);
            }
            assertEquals(new SimpleDateFormat("yyyy").format(before.getTime()), text(activity, R.id.year));
            if (view == 2) {
                assertEquals(new SimpleDateFormat("MMMM").format(before.getTime()), text(activity, R.id.viewText));
            }

            // Two steps right from the previous period reach the one after the current period,
            // which holds no sessions, so the empty state shows.
            tap(activity, R.id.right_arrow);
            tap(activity, R.id.right_arrow);
            assertEquals(0, listed(activity).size());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyStats).getVisibility());
        }
    }

    @Test
    public void aLongPressDeletesTheSessionAfterYes() throws Exception {
        MainActivity activity = Host.start();
        save(activity, Calendar.getInstance(), "00:10");
        openTab(activity, R.id.stats);
        // A second of frames lets the list lay out its rows before the first child is read.
        idle(1);
        ListView list = list(activity);
        // The long-click listener is called directly for position 0, and the dialog's positive
        // button confirms; the session must leave both the list and the database.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, new StatsDao(activity).getStats("all", null).size());
    }
}
