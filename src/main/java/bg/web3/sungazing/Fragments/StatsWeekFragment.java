/*
 * Loads the records of the current week when the view is made and again on each updateWeek call.
 * It gathers the day-of-year keys of all seven days and passes the combined list to the shared
 * showStats.
 */
package bg.web3.sungazing.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import bg.web3.sungazing.dao.StatsDao;
import bg.web3.sungazing.models.Stats;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lists the records of one week.
 */
public class StatsWeekFragment extends StatsChildParent {

    private int year, week;
    private String _week;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        updateWeek(Calendar.getInstance());
    }

    /**
     * Moves the given calendar, shared with the caller, to the week's first day and ends it on the
     * last.
     */
    public void updateWeek(Calendar calendar){
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

        final ArrayList<Stats> statses = new ArrayList<>();
        sDao = new StatsDao(view.getContext());
        statses.addAll(sDao.getStats(String.format("%03d", calendar.get(Calendar.DAY_OF_YEAR))));
        for (int i = 0; i < 6; i++) {
            // roll stays inside the same week, e.g. a week starting on day 40 reads "040" to
            // "046".
            calendar.roll(Calendar.DAY_OF_WEEK, 1);
            statses.addAll(sDao.getStats(String.format("%03d", calendar.get(Calendar.DAY_OF_YEAR))));
        }

        showStats(statses);
    }

    public int getYear(){
        return year;
    }

    public int getWeek(){
        return week;
    }
}
