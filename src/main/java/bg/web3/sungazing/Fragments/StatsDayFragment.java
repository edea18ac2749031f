package bg.web3.sungazing.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import bg.web3.sungazing.dao.StatsDao;

import java.util.Calendar;

/**
 * Lists the records of one day of the year, today until upDateDay picks another.
 */
public class StatsDayFragment extends StatsChildParent {

    /**
     * Set when the fragment is constructed: today's day of the year, counted from 1.
     */
    private int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        upDateDay(day);
    }

    /**
     * Before the view exists the day is only kept, and shown once the view is created.
     */
    public void upDateDay(int day){
        this.day = day;
        if (view == null) return;
        sDao = new StatsDao(view.getContext());
        // The day is zero-padded to three digits, so day 5 is looked up as "005".
        showStats(sDao.getStats(String.format("%03d", day)));
    }
}
