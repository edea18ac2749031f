/*
 * Shows sunrise and sunset times for 30 days from today at one location. onCreateView uses a
 * location that Gson stored under the "location" preference. Otherwise, and whenever the location
 * menu item is picked, loaddata asks for location permission if needed and registers the shared
 * listener loc with the network provider, or with GPS if network is off. It then reads that
 * provider's last known fix. The fix is offered for saving and handed to setData, which rebuilds
 * the shared stats list and a new adapter. onDestroyView unregisters loc, and a button swaps in
 * InfoFragment.
 */
package bg.web3.sungazing.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import bg.web3.sungazing.MainActivity;
import bg.web3.sungazing.R;
import bg.web3.sungazing.adapters.StatsWeekAdapter;
import bg.web3.sungazing.classes.MyLocationListener;
import bg.web3.sungazing.classes.SunriseSunsetCalculation;
import bg.web3.sungazing.models.Stats;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SunriseSunsetListFragment extends Fragment implements View.OnClickListener {

    private ListView list;
    private Button sun_info_btn;
    private View view;
    /**
     * Reused by every setData call, which clears it before refilling, so a new location replaces
     * the rows instead of adding to them.
     */
    private ArrayList<Stats> stats;
    // One listener for every request, so a new request replaces the last.
    private MyLocationListener loc = new MyLocationListener();

    /**
     * Sets the view field that all other methods use. They cast view.getContext() to MainActivity,
     * so this fragment only works inside that activity.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_sunset_sunrise, container, false);
        setHasOptionsMenu(true);
        ((MainActivity) view.getContext()).setActionBarTitle(view.getResources().getString(R.string.sunrise_sunset_list));
        list = (ListView) view.findViewById(R.id.list);
        sun_info_btn = (Button) view.findViewById(R.id.sun_info_btn);
        sun_info_btn.setOnClickListener(this);
        // Must exist before setData or loaddata runs below, since both can fill it during this
        // call.
        stats = new ArrayList<Stats>();

        // Use the saved location if there is one, otherwise ask the system for it
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(view.getContext());
        if(preferences.getString("location", null) != null){
            // The JSON is the Location that saveLocation wrote with Gson.
            Location location = new Gson().fromJson(preferences.getString("location", null), Location.class);
            setData(location);
        }else{
            loaddata();
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clearing first drops items already in the menu, so only the location menu's items show.
        menu.clear();
        inflater.inflate(R.menu.location_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.location) {
            // Always reads the position from the system again, ignoring the saved one, and the new
            // fix is again offered for saving.
            loaddata();
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.sun_info_btn){
            MainActivity act = (MainActivity) view.getContext();
            FragmentManager fm = act.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Swaps InfoFragment into the R.id.cont container and adds the change to the back
            // stack, so Back returns to this list.
            ft.replace(R.id.cont, new InfoFragment()).addToBackStack(null).commit();
        }
    }

    // The location updates end with the view.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(loc);
    }

    // Fills the list with sunrise and sunset times for the next 30 days
    private void setData(Location location){

        // Starts from the current date and time. Each pass adds one day, and Calendar rolls months
        // and years, so January 31 is followed by February 1.
        Calendar cal = Calendar.getInstance();
        stats.clear();
        for (int i = 0; i < 30; i++){
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            // The month is passed as the zero-based Calendar value.
            SunriseSunsetCalculation sun = new SunriseSunsetCalculation(day, month, year, location);
            sun.calculateOfficialSunriseSunset();
            Date sunset = sun.getOfficialSunset();
            Date sunrise = sun.getOfficialSunrise();

            // Both calendars use the device's default time zone, so the hours shown are local
            // times.
            Calendar sunrise_cal = Calendar.getInstance();
            Calendar sunset_cal = Calendar.getInstance();

            sunrise_cal.setTime(sunrise);
            sunset_cal.setTime(sunset);

            Stats s = new Stats();

            int sunriseYear = sunrise_cal.get(Calendar.YEAR);
            int sunriseMonth = sunrise_cal.get(Calendar.MONTH);
            int sunriseDay = sunrise_cal.get(Calendar.DAY_OF_MONTH);

            int sunriseHours = sunrise_cal.get(Calendar.HOUR_OF_DAY);
            int sunriseMinutes = sunrise_cal.get(Calendar.MINUTE);
            int sunriseSec = sunrise_cal.get(Calendar.SECOND);

            // The weekday is read from the sunset date, while the date text below is read from the
            // sunrise date.
            int sunsetWeekDay = sunset_cal.get(Calendar.DAY_OF_WEEK);
            int sunsetHours = sunset_cal.get(Calendar.HOUR_OF_DAY);
            int sunsetMinutes = sunset_cal.get(Calendar.MINUTE);
            int sunsetSec = sunset_cal.get(Calendar.SECOND);

            String weekDay = "";
            if (Calendar.MONDAY == sunsetWeekDay) {
                weekDay = getString(R.string.monday);
            } else if (Calendar.TUESDAY == sunsetWeekDay) {
                weekDay = getString(R.string.tuesday);
            } else if (Calendar.WEDNESDAY == sunsetWeekDay) {
                weekDay = getString(R.string.wednesday);
            } else if (Calendar.THURSDAY == sunsetWeekDay) {
                weekDay = getString(R.string.thursday);
            } else if(Calendar.FRIDAY == sunsetWeekDay) {
                weekDay = getString(R.string.friday);
            } else if(Calendar.SATURDAY == sunsetWeekDay) {
                weekDay = getString(R.string.saturday);

            } else if(Calendar.SUNDAY == sunsetWeekDay) {
                weekDay = getString(R.string.sunday);
            }

            // Calendar.MONTH is zero-based, so 1 is added; nothing is zero-padded, so the 5th of
            // March 2024 is written as "2024-3-5".
            s.setDate(sunriseYear +"-"+(sunriseMonth + 1) + "-" + sunriseDay);
            s.setDay(weekDay);
            // Time parts are not zero-padded either, so 6:05:09 is shown as "6:5:9".
            s.setSunrise(sunriseHours+":"+sunriseMinutes + ":"+sunriseSec);
            s.setSunset(sunsetHours + ":"+sunsetMinutes+":"+sunsetSec);
            stats.add(s);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        // The third adapter argument is passed as given. A fresh adapter is set on each refill.
        StatsWeekAdapter adapter = new StatsWeekAdapter(view.getContext(), stats, true);
        list.setAdapter(adapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 100 is the request code that loaddata passes when it asks for permission.
        switch (requestCode) {
            case 100: {
                // Only the first result is checked, which belongs to the fine permission listed
                // first in loaddata. An empty result or a coarse-only grant therefore shows the
                // problem toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // With permission granted, loaddata now skips the request and goes on to the
                    // providers.
                    loaddata();
                } else {
                    Toast.makeText(view.getContext(), getString(R.string.location_problem), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Works only after the view exists, because permissions and services are reached through
     * view.getContext().
     */
    private void loaddata(){
        int permissionFineLocation = ActivityCompat.checkSelfPermission(view.getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCoarseLocation = ActivityCompat.checkSelfPermission(view.getContext(),Manifest.permission.ACCESS_COARSE_LOCATION);

        // Either permission is enough. A request is made only when both are missing.
        if ((permissionFineLocation != PackageManager.PERMISSION_GRANTED) && (permissionCoarseLocation != PackageManager.PERMISSION_GRANTED)) {
            // The request is asynchronous and is made through the activity with code 100. Nothing
            // is loaded in this call.
            ActivityCompat.requestPermissions((MainActivity)view.getContext(), new String[]
                    { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 100);
        }else {
            LocationManager locationManager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
            Location location;
            boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // Network provider is preferred over GPS
            if (network_enabled) {
                // Updates are requested at most every 1000 ms and every 500 m, and go to the
                // fragment's one listener, loc.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 500, loc);
                // The last known fix can be null when the provider has none cached. The method
                // then stops with a toast, while the updates registered above keep going to loc.
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location == null) {
                    Toast.makeText(view.getContext(), getString(R.string.location_problem), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The save dialog does not block. setData runs right away, whatever the user later
                // chooses.
                saveLocation(location);
                setData(location);
            }
            else if (gps_enabled) {
                // GPS is reached only when the network provider is disabled.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 500, loc);
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    Toast.makeText(view.getContext(), getString(R.string.location_problem), Toast.LENGTH_SHORT).show();
                    return;
                }
                saveLocation(location);
                setData(location);
            }
            else{
                // With both providers off, the list keeps whatever it showed before.
                Toast.makeText(view.getContext(), getString(R.string.location_off), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Asks the user whether the location should be stored for later use
    private void saveLocation(final Location location){
        // Nothing is stored unless the user presses save.
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AlertDialog);
        builder.setTitle(getString(R.string.saveLocationTitle))
                .setMessage(getString(R.string.saveLocationDesc))
                .setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(view.getContext());
                        // Writes to the same key that onCreateView reads on later visits. apply()
                        // stores it asynchronously.
                        preferences.edit().putString("location", new Gson().toJson(location)).apply();
                        dialogInterface.dismiss();
                        Toast.makeText(view.getContext(), getString(R.string.locationSaved), Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }
}
