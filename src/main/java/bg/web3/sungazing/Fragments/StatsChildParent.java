/*
 * Base for the statistics children: it inflates a list layout with an empty-state label and shows
 * given records through a StatsWeekAdapter. A long-press asks for confirmation and then deletes
 * the record through the DAO and from the adapter. Subclasses set sDao and call showStats after
 * the view exists, because both the list and the context come from onCreateView.
 */
package bg.web3.sungazing.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import bg.web3.sungazing.MainActivity;
import bg.web3.sungazing.R;
import bg.web3.sungazing.adapters.StatsWeekAdapter;
import bg.web3.sungazing.dao.StatsDao;
import bg.web3.sungazing.models.Stats;

import java.util.ArrayList;

public class StatsChildParent extends Fragment {

    /**
     * Set by subclasses before showStats; the delete handler reads it when Yes is pressed.
     */
    protected StatsDao sDao;

    protected TextView emptyStats;
    protected ListView stats;
    protected View view;
    /**
     * Kept from the inflated view for the button colours in the delete dialog.
     */
    protected Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_stats_week, container, false);

        emptyStats = (TextView)view.findViewById(R.id.emptyStats);
        stats = (ListView)view.findViewById(R.id.stats);

        emptyStats.setTypeface(((MainActivity)view.getContext()).HelveticaNeueLTStdCn);
        context = view.getContext();

        return view;
    }

    /**
     * Lists the given records, and deletes a record after a long-press and confirmation; sDao
     * must be set first.
     */
    protected void showStats(final ArrayList<Stats> statses) {
        final StatsWeekAdapter adapter = new StatsWeekAdapter(view.getContext(), statses, false);
        stats.setAdapter(adapter);
        // The empty label shows in place of the list whenever the adapter has no rows.
        stats.setEmptyView(emptyStats);
        stats.invalidate();

        stats.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                final AlertDialog dialog = new AlertDialog.Builder(view.getContext())
                        .setMessage("Are you sure you want to delete this?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int pos) {
                                // Deletes by the adapter's row id cast to int, then drops the row
                                // by position so the list matches without reloading.
                                sDao.deleteStat((int)adapter.getItemId(i));
                                adapter.removeItem(i);
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create();

                // Colours both buttons once the dialog is shown.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.mainOrange));
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.mainOrange));
                    }
                });

                dialog.show();

                // getButton returns the buttons only once show() has built the dialog, so the
                // colours are set again here straight after.
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.mainOrange));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.mainOrange));

                // Returning false reports the long-press to the list as not handled.
                return false;
            }
        });
    }
}
