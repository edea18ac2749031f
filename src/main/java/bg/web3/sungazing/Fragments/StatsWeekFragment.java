package bg.web3.sungazing.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import bg.web3.sungazing.R;
import bg.web3.sungazing.adapters.StatsWeekAdapter;
import bg.web3.sungazing.dao.StatsDao;
import bg.web3.sungazing.models.Stats;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lists the records of one week, and deletes a record after a long-press and confirmation.
 */
public class StatsWeekFragment extends StatsChildParent {

    private Context context;
    private int year, week;
    private String _week;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Calendar.getInstance();
        context = view.getContext();
        updateWeek(Calendar.getInstance());
    }

    public void updateWeek(Calendar calendar){
        // Changes the caller's Calendar, so StatsBaseFragment's browsed date moves to the week
        // start and then, after the rolls, to its last day.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

        final ArrayList<Stats> statses = new ArrayList<>();
        sDao = new StatsDao(view.getContext());
        statses.addAll(sDao.getStats(String.format("%03d", calendar.get(Calendar.DAY_OF_YEAR))));
        for (int i = 0; i < 6; i++) {
            // roll stays inside the same week and never changes the week or year, giving seven
            // distinct days.
            calendar.roll(Calendar.DAY_OF_WEEK, 1);
            statses.addAll(sDao.getStats(String.format("%03d", calendar.get(Calendar.DAY_OF_YEAR))));
        }

        final StatsWeekAdapter adapter = new StatsWeekAdapter(view.getContext(), statses, false);
        stats.setAdapter(adapter);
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
                                // The record is deleted by adapter item id, then removed by list
                                // position, so the two must refer to the same row.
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

                dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.mainOrange));
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.mainOrange));
                    }
                });

                dialog.show();

                // Sets the button colors again after show(); getButton() returns null before the
                // dialog is shown.
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.mainOrange));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.mainOrange));

                // Returning false leaves the long-click not consumed, so a normal click may also
                // fire.
                return false;
            }
        });
    }

    public int getYear(){
        return year;
    }

    public int getWeek(){
        return week;
    }
}
