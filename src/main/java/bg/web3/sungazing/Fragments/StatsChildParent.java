package bg.web3.sungazing.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import bg.web3.sungazing.MainActivity;
import bg.web3.sungazing.R;
import bg.web3.sungazing.dao.StatsDao;

/**
 * Base for the stats children: inflates the shared list layout and exposes the list, its empty
 * label and the root view to subclasses.
 */
public class StatsChildParent extends Fragment {

    protected StatsDao sDao;

    protected TextView emptyStats;
    protected ListView stats;
    protected View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All stats children share this layout, so it must contain emptyStats and stats.
        view = inflater.inflate(R.layout.activity_stats_week, container, false);

        emptyStats = (TextView)view.findViewById(R.id.emptyStats);
        stats = (ListView)view.findViewById(R.id.stats);

        emptyStats.setTypeface(((MainActivity)view.getContext()).HelveticaNeueLTStdCn);

        return view;
    }
}
