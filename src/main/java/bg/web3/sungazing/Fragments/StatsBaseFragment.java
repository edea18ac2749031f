/*
 * Hosts the statistics screen, with a header for today and a child fragment that lists records by
 * day, week or month. The chosen view is stored in default SharedPreferences and restored when the
 * view is created. filter() swaps in a fresh child, resets the browsed date to now and refreshes
 * the labels. The arrows move that date one unit and push it to the child, which is looked up by
 * its class-name tag. The options menu opens a dialog whose OK button saves and applies the picked
 * view.
 */
package bg.web3.sungazing.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import bg.web3.sungazing.MainActivity;
import bg.web3.sungazing.R;
import bg.web3.sungazing.dao.StatsDao;
import bg.web3.sungazing.models.Stats;

import com.beardedhen.androidbootstrap.FontAwesomeText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class StatsBaseFragment extends Fragment implements View.OnClickListener{

    /**
     * These three values are what filter(), currentView and the saved preference hold.
     */
    private final int DAY = 0;
    private final int WEEK = 1;
    private final int MONTH = 2;
    /**
     * Key of the saved view in the default SharedPreferences.
     */
    private final String STAT = "stat";

    private View view;
    private TextView viewTxt, year;
    private AlertDialog alertDialog;

    /**
     * The view now shown; filter() sets it and the arrow handler uses it to pick which child to
     * step.
     */
    private int currentView;
    // The view ticked in the open dialog; OK applies it.
    private int checkedView;
    /**
     * The browsed date: filter() resets it to now, the arrows move it, and updateText() formats
     * it.
     */
    private Calendar calendar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stats_base, container, false);
        ((MainActivity)view.getContext()).setActionBarTitle(view.getResources().getString(R.string.menu_stats));

        viewTxt = (TextView) view.findViewById(R.id.viewText);
        year = (TextView) view.findViewById(R.id.year);

        FontAwesomeText left_arrow = (FontAwesomeText)view.findViewById(R.id.left_arrow);
        FontAwesomeText right_arrow = (FontAwesomeText)view.findViewById(R.id.right_arrow);

        TextView today_text = (TextView) view.findViewById(R.id.today_text);
        TextView sunrise_time = (TextView) view.findViewById(R.id.sunrise_time);
        TextView sunset_time = (TextView) view.findViewById(R.id.sunset_time);
        TextView sunrise_text = (TextView) view.findViewById(R.id.sunrise_text);
        TextView sunset_text = (TextView) view.findViewById(R.id.sunset_text);
        TextView day = (TextView) view.findViewById(R.id.day);
        TextView time = (TextView) view.findViewById(R.id.time);

        day.setTypeface(((MainActivity)view.getContext()).HelveticaLTStdBoldCond);
        time.setTypeface(((MainActivity)view.getContext()).HelveticaNeueLTStdCn);
        sunrise_text.setTypeface(((MainActivity)view.getContext()).HelveticaLTStdBoldCond);
        sunset_text.setTypeface(((MainActivity)view.getContext()).HelveticaLTStdBoldCond);
        today_text.setTypeface(((MainActivity)view.getContext()).HelveticaLTStdBoldCond);

        left_arrow.setOnClickListener(this);
        right_arrow.setOnClickListener(this);

        // Records are keyed by day of year as three zero-padded digits, e.g. day 5 is "005" and
        // day 45 is "045".
        StatsDao sDao = new StatsDao(view.getContext());
        ArrayList<Stats> statses = sDao.getStats(String.format("%03d", Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
        if(statses.size()!=0){
            // When today has several records, the last one in the list gives the header times.
            Stats todayStats = statses.get(statses.size() - 1);
            try {
                sunrise_time.setText(todayStats.getSunrise());
                sunset_time.setText(todayStats.getSunset());
            }catch (NullPointerException ex){ }
        }
        day.setText(new SimpleDateFormat("EEEE").format(Calendar.getInstance().getTime()));
        // "d-MMM" gives e.g. " - 5-Mar" for 5 March in an English locale.
        time.setText(" - "+new SimpleDateFormat("d-MMM").format(Calendar.getInstance().getTime()));

        calendar = Calendar.getInstance();

        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        // Restores the saved view; this must follow the calendar set-up, since filter() ends in
        // updateText().
        filter(getCurrentStat());
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.stats_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item opens the view picker; the item itself is not inspected.
        alertDialog = new AlertDialog.Builder(view.getContext())
                .setView(R.layout.dialog)
                .show();
        RadioGroup radioGroup = (RadioGroup)alertDialog.findViewById(R.id.group);
        Button save = (Button)alertDialog.findViewById(R.id.ok);
        Button no = (Button)alertDialog.findViewById(R.id.no);
        no.setOnClickListener(dialogButtonClick);
        save.setOnClickListener(dialogButtonClick);

        // Starts the choice at the shown view, so OK without a new tick re-applies the same view.
        checkedView = currentView;
        if (radioGroup!=null) {
            switch (currentView) {
                case DAY:
                    ((RadioButton) radioGroup.findViewById(R.id.day)).setChecked(true);
                    break;
                case WEEK:
                    ((RadioButton) radioGroup.findViewById(R.id.week)).setChecked(true);
                    break;
                case MONTH:
                    ((RadioButton) radioGroup.findViewById(R.id.month)).setChecked(true);
                    break;
            }
            // Ticking a radio only changes checkedView; the child fragment switches when OK calls
            // filter(). Cancel leaves currentView and the shown child as they were.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case R.id.day:
                            checkedView = DAY;
                            break;
                        case R.id.week:
                            checkedView = WEEK;
                            break;
                        case R.id.month:
                            checkedView = MONTH;
                            break;
                    }
                }
            });
        }

        // The dialog is shown in every case, and the result comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    View.OnClickListener dialogButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both buttons close the dialog; only OK persists the choice and swaps the child.
            alertDialog.dismiss();
            if(view.getId()==R.id.ok){
                saveCurrentStat(checkedView);
                filter(checkedView);
            }
        }
    };

    /**
     * apply() writes in the background, so the value is read back the next time the view is
     * created.
     */
    private void saveCurrentStat(int stat){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(view.getContext());
        prefs.edit().putInt(STAT, stat).apply();
    }

    private int getCurrentStat(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(view.getContext());
        // With nothing saved, the day view opens.
        return prefs.getInt(STAT, DAY);
    }

    /**
     * A value that is not DAY, WEEK or MONTH replaces nothing and keeps currentView, but the date
     * still resets to now and the labels refresh.
     */
    private void filter(int filter){
        switch (filter){
            case DAY:
                // The class-name tag is what the arrow handler later uses to find this child
                // again.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.stats_cont, new StatsDayFragment(), StatsDayFragment.class.getName())
                        .commit();
                currentView = DAY;
                break;

            case WEEK:
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.stats_cont, new StatsWeekFragment(), StatsWeekFragment.class.getName())
                        .commit();
                currentView = WEEK;
                break;

            case MONTH:
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.stats_cont, new StatsMonthFragment(), StatsMonthFragment.class.getName())
                        .commit();
                currentView = MONTH;
                break;
        }
        // Each switch of view starts from the current date, dropping any arrow steps made earlier.
        calendar = Calendar.getInstance();
        updateText();
    }


    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id==R.id.left_arrow){
            switch (currentView) {
                case DAY:
                    // If no child carries the tag yet, a new instance is made and receives the
                    // step instead.
                    StatsDayFragment statsDayFragment = (StatsDayFragment)getChildFragmentManager().findFragmentByTag(StatsDayFragment.class.getName());
                    if (statsDayFragment==null)statsDayFragment = new StatsDayFragment();
                    // add() rolls over year ends, e.g. back from 1 January gives 31 December of
                    // the year before.
                    calendar.add(Calendar.DAY_OF_YEAR, -1);
                    // Only the day of year (1 to 366) reaches the child, not the year.
                    statsDayFragment.upDateDay(calendar.get(Calendar.DAY_OF_YEAR));
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.stats_cont, statsDayFragment, StatsDayFragment.class.getName())
                            .commit();
                    break;

                case WEEK:
                    StatsWeekFragment statsWeekFragment = (StatsWeekFragment)getChildFragmentManager().findFragmentByTag(StatsWeekFragment.class.getName());
                    if (statsWeekFragment==null)statsWeekFragment = new StatsWeekFragment();
                    calendar.add(Calendar.WEEK_OF_YEAR, -1);
                    // updateWeek also moves this shared calendar within the week it is given.
                    statsWeekFragment.updateWeek(calendar);
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.stats_cont, statsWeekFragment, StatsWeekFragment.class.getName())
                            .commit();
                    break;

                case MONTH:
                    StatsMonthFragment statsMonthFragment = (StatsMonthFragment)getChildFragmentManager().findFragmentByTag(StatsMonthFragment.class.getName());
                    if (statsMonthFragment==null)statsMonthFragment = new StatsMonthFragment();
                    calendar.add(Calendar.MONTH, -1);
                    // Calendar.MONTH counts from 0, so +1 passes 1 to 12, e.g. January is 1.
                    statsMonthFragment.updateMonth(calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.YEAR));
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.stats_cont, statsMonthFragment, StatsMonthFragment.class.getName())
                            .commit();
                    break;
            }
        }

        // Mirrors the left arrow, one unit forward.
        if (id==R.id.right_arrow){
            switch (currentView) {
                case DAY:
                    StatsDayFragment statsDayFragment = (StatsDayFragment)getChildFragmentManager().findFragmentByTag(StatsDayFragment.class.getName());
                    if (statsDayFragment==null)statsDayFragment = new StatsDayFragment();
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    statsDayFragment.upDateDay(calendar.get(Calendar.DAY_OF_YEAR));
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.stats_cont, statsDayFragment, StatsDayFragment.class.getName())
                            .commit();
                    break;

                case WEEK:
                    StatsWeekFragment statsWeekFragment = (StatsWeekFragment)getChildFragmentManager().findFragmentByTag(StatsWeekFragment.class.getName());
                    if (statsWeekFragment==null)statsWeekFragment = new StatsWeekFragment();
                    calendar.add(Calendar.WEEK_OF_YEAR, 1);
                    statsWeekFragment.updateWeek(calendar);
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.stats_cont, statsWeekFragment, StatsWeekFragment.class.getName())
                            .commit();
                    break;

                case MONTH:
                    StatsMonthFragment statsMonthFragment = (StatsMonthFragment)getChildFragmentManager().findFragmentByTag(StatsMonthFragment.class.getName());
                    if (statsMonthFragment==null)statsMonthFragment = new StatsMonthFragment();
                    calendar.add(Calendar.MONTH, 1);
                    statsMonthFragment.updateMonth(calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.YEAR));
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.stats_cont, statsMonthFragment, StatsMonthFragment.class.getName())
                            .commit();
                    break;
            }
        }

        // Runs for both arrows, after the child has the new date.
        updateText();
    }

    /**
     * Writes the browsed date into the two header labels, in the form of the current view.
     */
    private void updateText(){
        switch (currentView){
            case DAY:
                // Numeric date with weekday, in the device locale's order.
                String date = DateUtils.formatDateTime(view.getContext(), calendar.getTimeInMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
                viewTxt.setText(date);
                break;
            case WEEK:
                // The sets below move the browsed date itself to the last day of the week.
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                String startW = DateUtils.formatDateTime(view.getContext(), calendar.getTimeInMillis(), DateUtils.FORMAT_NUMERIC_DATE);
                // With Sunday as the first day (value 1), the end is day 7, Saturday, e.g. a range
                // of 1 to 7 June.
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek()+6);
                Log.i("WEEK", ""+calendar.get(Calendar.WEEK_OF_YEAR));
                viewTxt.setText(startW +" - "+DateUtils.formatDateTime(view.getContext(), calendar.getTimeInMillis(), DateUtils.FORMAT_NUMERIC_DATE));

                break;
            case MONTH:
                viewTxt.setText(new SimpleDateFormat("MMMM").format(calendar.getTime()));
                break;
        }
        // Formatted after the week sets, so a week view shows the year of the week's last day.
        year.setText(new SimpleDateFormat("yyyy").format(calendar.getTime()));
    }

}
