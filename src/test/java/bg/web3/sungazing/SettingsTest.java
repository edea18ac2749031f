/*
 * Robolectric tests of the reminder settings, each checking records that must agree: the config
 * saved through ConfigDao, the reminder rows in NotificationDao, and the alarms the shadow
 * AlarmManager holds. Setup fixes the time zone, grants fine location, starts the app on a fresh
 * database, plants a network fix at London and opens the settings tab. The tests cover switching a
 * reminder on and firing it, new minutes and switching off, the permission request, skipped
 * reminders, startup cleanup, and the sound and vibration choices.
 */
package bg.web3.sungazing;

import static bg.web3.sungazing.Host.idle;
import static bg.web3.sungazing.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.Spinner;

import bg.web3.sungazing.dao.ConfigDao;
import bg.web3.sungazing.dao.NotificationDao;
import bg.web3.sungazing.models.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity activity;

    // Location is allowed and the network knows where the phone is; the settings tab is open.
    @Before
    public void openSettings() throws Exception {
        // A fixed zone makes the computed sunrise and sunset times the same on any test machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Host.start();
        Location london = new Location("test");
        london.setLatitude(51.5074);
        london.setLongitude(-0.1278);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, london);
        tap(activity, R.id.settings);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private LocationManager locations() {
        return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Number of stored reminder rows of one type, "sunrise" or "sunset".
     */
    private int rows(String which) {
        return new NotificationDao(activity).ids(which).size();
    }

    @Test
    public void aSunriseReminderIsScheduledAndPostedWhenItFires() throws Exception {
        tap(activity, R.id.sunrise_toggle);
        assertTrue(new ConfigDao(activity).getConfing().getSunrise_toggle());
        int scheduled = rows("sunrise");
        // The row count may be 19 or 20, the alarm count must match it, and every alarm must lie
        // in the future.
        assertTrue(scheduled >= 19 && scheduled <= 20);
        assertEquals(scheduled, alarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        }

        // The first alarm's PendingIntent is unwrapped to its saved intent and delivered to
        // TimeAlarm by hand, as the system would; the notification then carries the sunrise text,
        // opens MainActivity, and one reminder row is gone.
        Intent fired = shadowOf(alarms().get(0).operation).getSavedIntent();
        new TimeAlarm().onReceive(activity, fired);
        Notification posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(activity.con.getSunrise_text(), shadowOf(posted).getContentText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(scheduled - 1, rows("sunrise"));
    }

    @Test
    public void newMinutesRescheduleAndOffCancels() throws Exception {
        tap(activity, R.id.sunset_toggle);
        long first = alarms().get(0).triggerAtTime;
        ((Spinner) activity.findViewById(R.id.sunset_minutes)).setSelection(1);
        idle(1);
        Config con = new ConfigDao(activity).getConfing();
        assertEquals(30 * 60000, con.getSunset_alarm_time());
        assertEquals(String.format(activity.getString(R.string.sunset_info_add), "30 min"), con.getSunset_text());
        assertEquals(rows("sunset"), alarms().size());
        // A changed first trigger time shows the alarms were rebuilt from the new offset; one
        // location listener is registered at this point, and none may remain once the activity is
        // torn down.
        assertTrue(alarms().get(0).triggerAtTime != first);
        assertEquals(1, shadowOf(locations()).getLocationUpdateListeners().size());

        tap(activity, R.id.sunset_toggle);
        assertFalse(new ConfigDao(activity).getConfing().getSunset_toggle());
        assertEquals(0, rows("sunset"));
        assertEquals(0, alarms().size());
        Host.controller.pause().stop().destroy();
        assertEquals(0, shadowOf(locations()).getLocationUpdateListeners().size());
    }

    @Test
    public void withoutLocationItAsksAndSchedulesOnceAllowed() throws Exception {
        // Denied after start, so switching on makes the activity ask for fine location with
        // request code 100 and store nothing; the grant is then delivered by calling
        // onRequestPermissionsResult directly with that code.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(activity, R.id.sunrise_toggle);
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, rows("sunrise"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(alarms().size(), rows("sunrise"));
        assertTrue(rows("sunrise") >= 19);
    }

    @Test
    public void remindersWhoseTimeHasPassedOrWithNoFixAreSkipped() throws Exception {
        // 30 days in milliseconds, 30 × 24 × 3,600,000 = 2,592,000,000, passes int's maximum of
        // 2,147,483,647, so the L keeps the product in long; with that offset no reminder is kept.
        activity.con.setSunrise_alarm_time(30L * 24 * 3600000);
        activity.createNotifications("sunrise");
        assertEquals(0, rows("sunrise"));
        assertEquals(0, alarms().size());

        // With no last known fix, even an hour's offset of 3,600,000 ms yields the
        // location_problem toast and no rows.
        shadowOf(locations()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        activity.con.setSunrise_alarm_time(3600000);
        activity.createNotifications("sunrise");
        assertEquals(activity.getString(R.string.location_problem), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("sunrise"));
    }

    @Test
    public void atStartAReminderWithNoAlarmsLeftIsSwitchedOff() throws Exception {
        // Sunrise is switched on through the screen and gets alarms; sunset is only flagged in the
        // saved config, with none. A second activity over the same database keeps the first on and
        // turns the second off.
        tap(activity, R.id.sunrise_toggle);
        activity.con.setSunset_toggle(true);
        activity.updateConfing(activity.con);

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(next.con.getSunrise_toggle());
        assertFalse(next.con.getSunset_toggle());
    }

    @Test
    public void soundAndVibrationAreSaved() throws Exception {
        // One tap each leaves both false, so both switches start on.
        tap(activity, R.id.sound_toggle);
        tap(activity, R.id.vibrate_toggle);
        tap(activity, R.id.choose_sound);
        // peek leaves the intent queued; receiveResult sends the picked URI back through the
        // activity to the fragment's onActivityResult.
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));

        Config con = new ConfigDao(activity).getConfing();
        assertFalse(con.getSound_toggle());
        assertFalse(con.getVibrate_toggle());
        assertEquals(sound.toString(), con.getSound_file());
    }
}
