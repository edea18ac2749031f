/*
 * Main screen of the app. On first launch it makes sure one config row exists, then shows a splash
 * fragment; when the splash calls done() it reveals the bottom bar and swaps fragments into
 * R.id.cont. It also books sunrise and sunset reminders. createNotifications checks location
 * permission first, or stores the request in which until onRequestPermissionsResult. loaddata then
 * computes the next 20 days of sun times and hands each future time to
 * createScheduledNotification. That method stores a Notification row and sets an alarm that
 * TimeAlarm receives. stopNotifications cancels those alarms by their stored ids.
 */
package bg.web3.sungazing;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import bg.web3.sungazing.Fragments.SettingsFragment;
import bg.web3.sungazing.Fragments.SplashFragment;
import bg.web3.sungazing.Fragments.StatsBaseFragment;
import bg.web3.sungazing.Fragments.SunriseSunsetListFragment;
import bg.web3.sungazing.Fragments.TimerFragment;
import bg.web3.sungazing.Fragments.VideoFragment;
import bg.web3.sungazing.classes.MyLocationListener;
import bg.web3.sungazing.classes.SunriseSunsetCalculation;
import bg.web3.sungazing.dao.ConfigDao;
import bg.web3.sungazing.dao.NotificationDao;
import bg.web3.sungazing.db.DatabaseHelper;
import bg.web3.sungazing.models.Config;
import bg.web3.sungazing.models.Notification;
import bg.web3.sungazing.models.Stat;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import io.fabric.sdk.android.Fabric;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements SplashFragment.onSplashDone, OnTabSelectListener {
    public Typeface HelveticaLTStdExtraComp,
            HelveticaNeueLTStdMdCn,
            HelveticaNeueLTStdBd,
            HelveticaNeueLTStdBdCn,
            HelveticaNeueLTStdCn,
            HelveticaLTStdBoldCond,
            HelveticaLTStdRoman,
            HelveticaLTStdUltraComp;


    /**
     * Font objects are public so that fragments reading them through the activity share one loaded
     * copy of each asset.
     */
    private TextView top;
    protected Toolbar toolbar;
    private BottomBar mBottomBar;


    protected DatabaseHelper db;
    protected NotificationDao nDao;
    protected ConfigDao cDao;
    protected Dao<Notification, Integer> _nDao;
    public Dao<Config, Integer> _cDao;
    public Dao<Stat, Integer> _sDao;
    public Config con;


    /**
     * Tag and bottom-bar position of the fragment now in R.id.cont: 0 timer, 1 stats, 2
     * sunrise/sunset list, 3 settings, 4 video.
     */
    private int last;
    private boolean onBack;

    private Bundle bundle;
    /**
     * The notification kind ("sunrise", "sunset" or "both") held while the location permission
     * dialog is open; cleared once the result arrives.
     */
    private String which;
    // One listener for every request, so a new request replaces the last.
    private MyLocationListener loc = new MyLocationListener();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bundle = savedInstanceState;
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_main);

        HelveticaLTStdExtraComp = Typeface.createFromAsset(getAssets(), "fonts/HelveticaLTStd-ExtraComp.otf");
        HelveticaNeueLTStdMdCn = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-MdCn.otf");
        HelveticaNeueLTStdBd = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Bd.otf");
        HelveticaNeueLTStdBdCn = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-BdCn.otf");
        HelveticaNeueLTStdCn = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        HelveticaLTStdBoldCond = Typeface.createFromAsset(getAssets(), "fonts/HelveticaLTStd-BoldCond.otf");
        HelveticaLTStdRoman = Typeface.createFromAsset(getAssets(), "fonts/HelveticaLTStd-Roman.otf");
        HelveticaLTStdUltraComp = Typeface.createFromAsset(getAssets(), "fonts/HelveticaLTStd-UltraComp.otf");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setIcon(R.drawable.ic_action_combined_shape_copy);
        db = DatabaseHelper.getInstance(this);
        db.getWritableDatabase();

        _cDao = db.getConfigDao();
        _sDao = db.getStatsDao();
        _nDao = db.getNotificationDao();
        cDao = new ConfigDao(this);
        nDao = new NotificationDao(this);


        // On a table that already has these columns SQLite rejects the ALTER, and the SQLException
        // is caught, so startup goes on whether or not the columns existed.
        try {
            _cDao.executeRaw("ALTER TABLE config ADD COLUMN sunset_alarm_time LONG DEFAULT 3600000;");
            _cDao.executeRaw("ALTER TABLE config ADD COLUMN sunrise_alarm_time LONG DEFAULT 3600000;");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            if (_cDao.queryBuilder().queryForFirst() != null) {
                Config c = _cDao.queryBuilder().queryForFirst();

                // A column added to an existing row can read 0; 3600000 ms (one hour) restores the
                // default lead time before sunrise.
                if(c.getSunrise_alarm_time() == 0){
                    c.setSunrise_alarm_time(3600000);
                }
                if(c.getSunset_alarm_time() == 0){
                    c.setSunset_alarm_time(3600000);
                }
                try {
                    _cDao.update(c);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else {

                // First launch: id 1 with a 10 s current time ("00:10") and a 2700 s limit
                // ("45:00"), both reminders off, and a 60 minute lead time that matches the "60
                // min" in the texts.
                Config c = new Config();
                c.set_id(1);
                c.setCurrent_time(10);
                c.setCurrent_time_string("00:10");
                c.setMax_time(2700);
                c.setMax_time_string("45:00");
                c.setSound_toggle(true);
                c.setSunrise_toggle(false);
                c.setSunset_toggle(false);
                c.setVibrate_toggle(true);
                c.setSunset_alarm_time(3600000);
                c.setSunrise_alarm_time(3600000);
                c.setSunrise_text(String.format(getString(R.string.sunrise_info_add), "60 min"));
                c.setSunset_text(String.format(getString(R.string.sunset_info_add), "60 min"));
                try {
                    _cDao.create(c);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Read only after the row above is ensured, so con reflects either the repaired or the
        // freshly created config.
        con = cDao.getConfing();

        ArrayList<Integer> sunrises = nDao.ids("sunrise");
        ArrayList<Integer> sunsets = nDao.ids("sunset");

        // A toggle left on with no stored alarms behind it (for example after a failed scheduling)
        // is switched off and saved.
        if(sunrises.size() == 0){
            con.setSunrise_toggle(false);
            updateConfing(con);
        }
        if(sunsets.size() == 0){
            con.setSunset_toggle(false);
            updateConfing(con);
        }

        // A restored activity gets its fragments back from the saved state, so only the bottom bar
        // needs wiring; a fresh start shows the splash, which later calls done().
        if (savedInstanceState == null) {

            getSupportFragmentManager().beginTransaction().replace(R.id.splash, new SplashFragment(), SplashFragment.class.getName()).commit();

        }else{
            initMenu();
        }



    }

    /**
     * Writes 1001 Stat rows of 10 s each. Timestamps start at 1317551326 and grow by 83582 per
     * row, so the first row is 1317634908; rows where i is divisible by 3 (0, 3, 6, ...) are
     * marked as sunrise.
     */
    public void init(){
        Dao<Stat, Integer> s = db.getStatsDao();

        long t = 1317551326;
        for(int i=0; i<=1000; i++){
            t += 83582;

            Stat st = new Stat();
            st.setTime(10);
            st.setTime_string("00:10");
            st.setTimestamp(t);
            if(i % 3 == 0){
                st.setIs_sunrise(1);
            }else{
                st.setIs_sunrise(0);
            }
            try {
                s.create(st);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }


    }

    public void disableMenus() {
    }

    public void enableMenus() {
    }

    public void createNotifications(String which) {

        // Permission is requested only when neither fine nor coarse location is granted. Request
        // code 100 is the one onRequestPermissionsResult handles.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            this.which = which;

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
        } else {
            loaddata(which);
        }
    }

    public void stopNotifications(String which) {
        Intent myIntent = new Intent(this, TimeAlarm.class);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // Each stored id was the request code used in createScheduledNotification; rebuilding a
        // PendingIntent with that code and the same TimeAlarm target matches the scheduled one, so
        // cancel removes it. The rows are deleted afterwards.
        ArrayList<Integer> ids = nDao.ids(which);
        for(int i=0; i<ids.size(); i++){

            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, ids.get(i), myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntent);
        }
        nDao.deleteNotifications(which);
    }

    private void createScheduledNotification(long time, String type) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Notification n = new Notification();
        n.setWhen(time);
        n.setType(type);
        try {
            // The row is created first so its generated id can be the PendingIntent request code.
            // Distinct codes keep each day's alarm separate instead of replacing one another.
            _nDao.create(n);
            int id = _nDao.extractId(n);
            Intent intent = new Intent(this, TimeAlarm.class);
            intent.putExtra("type", type);
            intent.putExtra("id", String.valueOf(id));
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // RTC_WAKEUP takes wall-clock milliseconds, the same base as Date.getTime() in
            // loaddata, and wakes the device when the time comes.
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateConfing(Config con) {

        try {
            _cDao.update(con);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void menu(int num) {
        // The running timer is stopped before its fragment is replaced, whatever tab comes next.
        if(last==0 && getSupportFragmentManager().findFragmentByTag(String.valueOf(0)) != null ){
            ((TimerFragment)getSupportFragmentManager().findFragmentByTag(String.valueOf(0))).stopTimer();
        }
        // Tabs other than the timer record the tab being left as the back stack entry name, which
        // onBackPressed reads back. Example: timer (last 0) to stats pushes "0" and sets last 1;
        // stats to info pushes "1" and sets last 2; back then selects tab 1 and pops "1".
        switch (num) {
            case 1:
                // The timer is added without a back stack entry, and commitAllowingStateLoss lets
                // done() show it even after the state is saved.
                getSupportFragmentManager().beginTransaction().replace(R.id.cont, new TimerFragment(), String.valueOf(0)).commitAllowingStateLoss();
                last = 0;
                break;
            case 2:
                getSupportFragmentManager().beginTransaction().replace(R.id.cont, new StatsBaseFragment(), String.valueOf(1)).addToBackStack(String.valueOf(last)).commit();
                last = 1;
                break;
            case 3:
                getSupportFragmentManager().beginTransaction().replace(R.id.cont, new SunriseSunsetListFragment(), String.valueOf(2)).addToBackStack(String.valueOf(last)).commit();
                last = 2;
                break;
            case 4:
                getSupportFragmentManager().beginTransaction().replace(R.id.cont, new SettingsFragment(), String.valueOf(3)).addToBackStack(String.valueOf(last)).commit();
                last = 3;
                break;
            case 5:
                getSupportFragmentManager().beginTransaction().replace(R.id.cont, new VideoFragment(), String.valueOf(4)).addToBackStack(String.valueOf(last)).commit();
                last = 4;
                break;
            default:
                getSupportFragmentManager().beginTransaction().replace(R.id.cont, new TimerFragment(), String.valueOf(0)).commit();
                last=0;
                break;
        }
        onBack = false;
    }

    @Override
    public void done() {
        // The splash is looked up by the tag it was added with in onCreate; after a restore it may
        // already be gone.
        if (getSupportFragmentManager().findFragmentByTag(SplashFragment.class.getName()) != null) {
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(SplashFragment.class.getName())).commitAllowingStateLoss();
        }
        initMenu();
        menu(1);
    }

    /**
     * The top entry's name is the tab to return to. POP_BACK_STACK_INCLUSIVE pops that entry and
     * all entries above it. An unnamed entry falls back to the timer at position 0.
     */
    @Override
    public void onBackPressed() {
        if(getSupportFragmentManager().getBackStackEntryCount()>0){
            onBack = true;
            if(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1).getName()!=null) {
                mBottomBar.selectTabAtPosition(Integer.valueOf(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName()));
                getSupportFragmentManager().popBackStack(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }else{
                mBottomBar.selectTabAtPosition(0);
                getSupportFragmentManager().popBackStack(String.valueOf(0), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }else{
            super.onBackPressed();
        }
    }



    // The location updates end with the activity.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(loc);
    }

    public void setActionBarTitle(String s) {
        getSupportActionBar().setTitle(s);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before done() runs, initMenu has not been called and mBottomBar is still null.
        if (mBottomBar != null) {
            mBottomBar.onSaveInstanceState();
        }
    }

    private void initMenu() {
        mBottomBar = (BottomBar) findViewById(R.id.bottomBar);
        mBottomBar.setOnTabSelectListener(this);
        mBottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * The network provider is preferred over GPS. With neither enabled, or with no last known
     * location, a toast is shown and nothing is scheduled.
     */
    private void loaddata(String which) {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Location location;
        if (network_enabled) {
            // Updates are requested with a 1000 ms minimum interval and 500 m minimum distance
            // into the shared listener; they stay registered until onDestroy.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 500, loc);
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } else if (gps_enabled) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 500, loc);
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } else {
            Toast.makeText(this, this.getString(R.string.location_problem), Toast.LENGTH_SHORT).show();
            return;
        }
        if (location == null) {
            Toast.makeText(this, this.getString(R.string.location_problem), Toast.LENGTH_SHORT).show();
            return;
        }

        // Starts from today in the device time zone and moves one calendar day per pass, 20 days
        // in all.
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < 20; i++) {
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            SunriseSunsetCalculation sun = new SunriseSunsetCalculation(day, month, year, location);
            sun.calculateOfficialSunriseSunset();

            Date d = sun.getOfficialSunset();
            Date d2 = sun.getOfficialSunrise();
            // Configured lead times are subtracted in milliseconds. Example: sunset at 19:30 with
            // 3600000 gives an alarm at 18:30. If it is 19:00 now, that day is skipped because the
            // time has passed.
            long sunset = d.getTime() - con.getSunset_alarm_time();
            long sunrise = d2.getTime() - con.getSunrise_alarm_time();
            long loc_time = System.currentTimeMillis();
            // Any string other than the three kinds schedules nothing.
            if (which.equals("sunrise")) {
                if (loc_time < sunrise) {
                    createScheduledNotification(sunrise, "sunrise");
                }
            } else if (which.equals("sunset")) {
                if (loc_time < sunset) {
                    createScheduledNotification(sunset, "sunset");
                }
            } else if (which.equals("both")) {
                if (loc_time < sunrise) {
                    createScheduledNotification(sunrise, "sunrise");
                }
                if (loc_time < sunset) {
                    createScheduledNotification(sunset, "sunset");
                }
            }

            cal.add(Calendar.DATE, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A stored which means the request came from createNotifications. Otherwise,
                    // with the list tab showing, the result goes to that fragment, found by its
                    // tag "2".
                    if(which != null) {
                        loaddata(which);
                        which = null;
                    }else if(last==2){
                        ((SunriseSunsetListFragment)getSupportFragmentManager().findFragmentByTag(String.valueOf(last))).onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                } else {
                    which = null;
                    Toast.makeText(this, this.getString(R.string.location_problem), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onTabSelected(@IdRes int tabId) {
        // Each tab id maps to the menu() case that shows its fragment.
        if (tabId == R.id.timer) {
            menu(1);
        } else if (tabId == R.id.stats) {
            menu(2);
        } else if (tabId == R.id.info) {
            menu(3);
        } else if (tabId == R.id.settings) {
            menu(4);
        } else if (tabId == R.id.video) {
            menu(5);
        }
    }
}
