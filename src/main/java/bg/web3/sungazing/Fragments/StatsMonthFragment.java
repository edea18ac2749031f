package bg.web3.sungazing.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import bg.web3.sungazing.dao.StatsDao;

import java.util.Calendar;

/**
 * Lists the records of one month, the current one until updateMonth picks another.
 */
public class StatsMonthFragment extends StatsChildParent {

    /**
     * Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 range that updateMonth expects.
     */
    private int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    private int year = Calendar.getInstance().get(Calendar.YEAR);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        updateMonth(month, year);
    }

    /**
     * month runs from 1 to 12. Before the view exists the month is only kept, and shown once the
     * view is created.
     */
    public void updateMonth(int month, int year){
        this.month = month;
        this.year = year;
        if (view == null) return;
        sDao = new StatsDao(view.getContext());
        // The key is the year, a dash and the month padded to two digits, so month 3 gives a key
        // ending in "-03".
        showStats(sDao.getStats("month", String.format("%d-%02d", year, month)));
    }
}
