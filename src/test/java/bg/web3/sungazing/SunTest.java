/*
 * Drives the app's sun tab through Robolectric with the default zone fixed to London. It checks
 * that the sun calculation agrees with known solstice times and that the tab's table lists the
 * saved place's times. Tests either store a Gson-serialised Location under the "location"
 * preference before opening the tab, or leave it empty so the tab requests a location permission
 * with request code 100 and falls back to the location service. The helpers read the table's
 * ListView through its adapter, so rows are built on demand instead of depending on layout having
 * run.
 */
package bg.web3.sungazing;

import static bg.web3.sungazing.Host.idle;
import static bg.web3.sungazing.Host.openTab;
import static bg.web3.sungazing.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bg.web3.sungazing.Fragments.InfoFragment;
import bg.web3.sungazing.classes.SunriseSunsetCalculation;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SunTest {

    /**
     * Shared fixture whose coordinates are set before each test by london(), so every test starts
     * from the same point.
     */
    private final Location london = new Location("test");

    @Before
    public void london() {
        // Calendar.getInstance() in the helpers uses the default zone, and the solstice
        // expectation is in British Summer Time, so it would fail under another zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        london.setLatitude(51.5074);
        london.setLongitude(-0.1278);
    }

    /**
     * Minutes since local midnight in the default zone; for example 04:43 gives 4*60+43 = 283, the
     * value the solstice check compares within two minutes.
     */
    private static int minutes(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
    }

    // A time as the table shows it.
    private static String shown(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Fields are joined without zero padding, so 4:05:09 comes out as "4:5:9"; the row
        // assertions compare against exactly this form.
        return cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
    }

    // A row of the table: its date, sunrise and sunset texts.
    private static String[] row(MainActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        // A null convertView makes the adapter build a fresh row for the position, so it can be
        // read even if the list was never laid out.
        View row = list.getAdapter().getView(position, null, list);
        return new String[]{((TextView) row.findViewById(R.id.time)).getText().toString(),
                ((TextView) row.findViewById(R.id.sunrise_time)).getText().toString(),
                ((TextView) row.findViewById(R.id.sunset_time)).getText().toString()};
    }

    private static int rows(MainActivity activity) {
        // Number of rows the adapter offers, whether or not they are on screen.
        return ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount();
    }

    @Test
    public void theTableShowsTheSavedPlacesSunTimes() throws Exception {
        // The almanac for London on 21 June 2024: sunrise 04:43, sunset 21:21 (BST).
        SunriseSunsetCalculation solstice = new SunriseSunsetCalculation(21, Calendar.JUNE, 2024, london);
        solstice.calculateOfficialSunriseSunset();
        // A two-minute tolerance absorbs rounding between the calculation and the published times.
        assertTrue(Math.abs(minutes(solstice.getOfficialSunrise()) - (4 * 60 + 43)) <= 2);
        assertTrue(Math.abs(minutes(solstice.getOfficialSunset()) - (21 * 60 + 21)) <= 2);

        MainActivity activity = Host.start();
        // The place is saved before the tab opens, so the tab finds it and makes no permission
        // request.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("location", new Gson().toJson(london)).apply();
        openTab(activity, R.id.info);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Thirty rows are expected, the first being today, as checked below.
        assertEquals(30, rows(activity));

        Calendar today = Calendar.getInstance();
        // Today's expected times come from the same calculation class, so this checks how the
        // table is wired rather than the astronomy.
        SunriseSunsetCalculation sun = new SunriseSunsetCalculation(today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH), today.get(Calendar.YEAR), london);
        sun.calculateOfficialSunriseSunset();
        String[] shown = row(activity, 0);
        // Calendar.MONTH is zero-based, hence the +1; the date is also unpadded, for example
        // 2024-6-21.
        assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH), shown[0]);
        assertEquals(shown(sun.getOfficialSunrise()), shown[1]);
        assertEquals(shown(sun.getOfficialSunset()), shown[2]);
    }

    @Test
    public void withoutASavedPlaceItAsksReadsTheNetworkAndOffersToSave() throws Exception {
        MainActivity activity = Host.start();
        openTab(activity, R.id.info);
        // With nothing saved, opening the tab requests location permission with request code 100.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Granting the permission in the shadow and giving the network provider a last-known fix
        // lets the callback obtain London without a live provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, london);
        // Calling onRequestPermissionsResult directly stands for the user's answer, since no
        // system permission dialog is shown under Robolectric.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle(0);
        assertEquals(30, rows(activity));
        // The latest dialog here is the offer to save the found place; it is kept so it can be
        // clicked after the listener checks.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // Asking again keeps one listener, and leaving the tab lets it go.
        shadowOf(activity).clickMenuItem(R.id.location);
        // Asking again from the menu must not register a second update listener.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        openTab(activity, R.id.timer);
        // Switching to the timer tab removes the listener.
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());

        // The positive button stores the place; the saved JSON is read back with Gson and compared
        // to within 1e-6 degrees.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(activity.getString(R.string.locationSaved), ShadowToast.getTextOfLatestToast());
        Location saved = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(activity).getString("location", null), Location.class);
        assertEquals(51.5074, saved.getLatitude(), 1e-6);
    }

    @Test
    public void aRefusedPermissionProvidersOffOrNoFixShowTheMatchingToast() throws Exception {
        MainActivity activity = Host.start();
        openTab(activity, R.id.info);
        // A denied answer yields the general location_problem toast.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.location_problem), ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With coarse permission granted but both providers off, the menu action reports
        // location_off.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(activity).clickMenuItem(R.id.location);
        assertEquals(activity.getString(R.string.location_off), ShadowToast.getTextOfLatestToast());

        // With the network provider on but no last-known location set, the request gives
        // location_problem and no save dialog appears.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(activity).clickMenuItem(R.id.location);
        assertEquals(activity.getString(R.string.location_problem), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theInfoButtonOpensTheInfoPage() throws Exception {
        MainActivity activity = Host.start();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("location", new Gson().toJson(london)).apply();
        openTab(activity, R.id.info);
        // Tapping the info button replaces the cont container with InfoFragment, whose WebView
        // loads the bundled HTML asset.
        tap(activity, R.id.sun_info_btn);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.cont) instanceof InfoFragment);
        assertNotNull(activity.findViewById(R.id.app_name_title));
        assertEquals("file:///android_asset/info_text.html", shadowOf((android.webkit.WebView) activity.findViewById(R.id.text)).getLastLoadedUrl());
    }
}
