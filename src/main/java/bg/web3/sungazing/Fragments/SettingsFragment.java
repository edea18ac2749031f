/*
 * Fills four switches and two minute spinners from the activity's shared Config, and on each
 * change writes the new value into that same object and saves it with updateConfing. The reminder
 * switches and spinners then ask the activity to cancel or create alarms by the type name
 * "sunrise" or "sunset", always after the config is saved. The sound button opens the system
 * ringtone picker, whose answer comes back in onActivityResult, matched by request code, and is
 * stored as a URI string.
 */
package bg.web3.sungazing.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import bg.web3.sungazing.MainActivity;
import bg.web3.sungazing.R;
import bg.web3.sungazing.models.Config;

import java.util.Arrays;

/**
 * Shows and changes the reminders, the sound and the vibration on the activity's config; turning
 * a reminder on schedules its alarms, turning it off cancels them.
 */
public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Request code for the ringtone picker; onActivityResult ignores any answer that carries
     * another code.
     */
    private static final int PICK_SOUND = 1;

    private MainActivity main;
    private String[] minutes;
    private Switch sunrise_toggle, sunset_toggle, sound_toggle, vibrate_toggle;
    private Spinner sunrise_minutes, sunset_minutes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The context the view was inflated with is cast to MainActivity, so the fragment works
        // only inside that activity; elsewhere the cast throws ClassCastException.
        main = (MainActivity) view.getContext();
        main.setActionBarTitle(view.getResources().getString(R.string.menu_settings));
        // offsetSpinner and onItemSelected both treat a spinner position as an index into this
        // array of whole minutes written as text.
        minutes = view.getResources().getStringArray(R.array.minutes);
        // con is the activity's own object, not a copy, so the getters below read what the
        // activity holds.
        Config con = main.con;

        sunrise_toggle = toggle(view, R.id.sunrise_toggle, con.getSunrise_toggle());
        sunset_toggle = toggle(view, R.id.sunset_toggle, con.getSunset_toggle());
        sound_toggle = toggle(view, R.id.sound_toggle, con.getSound_toggle());
        vibrate_toggle = toggle(view, R.id.vibrate_toggle, con.getVibrate_toggle());
        sunrise_minutes = offsetSpinner(view, R.id.sunrise_minutes, con.getSunrise_alarm_time());
        sunset_minutes = offsetSpinner(view, R.id.sunset_minutes, con.getSunset_alarm_time());
        view.findViewById(R.id.choose_sound).setOnClickListener(this);
        return view;
    }

    private Switch toggle(View view, int id, boolean checked) {
        Switch toggle = (Switch) view.findViewById(id);
        // The state is set before the listener is attached, so filling a switch from the config
        // does not call onCheckedChanged and reschedules nothing.
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(this);
        return toggle;
    }

    // The spinner shows the offset in minutes; the config keeps it in milliseconds.
    private Spinner offsetSpinner(View view, int id, long alarmTime) {
        Spinner spinner = (Spinner) view.findViewById(id);
        // Integer division drops leftover seconds: 1,800,000 ms gives 30 and the spinner selects
        // the entry "30"; 90,000 ms gives 1.
        spinner.setSelection(Arrays.asList(minutes).indexOf(String.valueOf(alarmTime / 60000)));
        spinner.setOnItemSelectedListener(this);
        return spinner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        Config con = main.con;
        if (button == sound_toggle) {
            con.setSound_toggle(checked);
        } else if (button == vibrate_toggle) {
            con.setVibrate_toggle(checked);
        } else if (button == sunrise_toggle) {
            con.setSunrise_toggle(checked);
        } else if (button == sunset_toggle) {
            con.setSunset_toggle(checked);
        }
        // Saved for every switch; only the two reminder switches go on to change alarms.
        main.updateConfing(con);
        if (button == sunrise_toggle || button == sunset_toggle) {
            String which = button == sunrise_toggle ? "sunrise" : "sunset";
            if (checked) {
                main.createNotifications(which);
            } else {
                main.stopNotifications(which);
            }
        }
    }

    // Also called once the spinners are laid out; an unchanged offset is left alone.
    @Override
    public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
        Config con = main.con;
        // The offset is rebuilt in milliseconds from the entry text: "30" gives 30 × 60000 =
        // 1,800,000; the long literal keeps the product in long, and a non-numeric entry would
        // throw NumberFormatException.
        long time = Integer.parseInt(minutes[position]) * 60000L;
        String offset = minutes[position] + " min";
        boolean sunrise = parent == sunrise_minutes;
        if (time == (sunrise ? con.getSunrise_alarm_time() : con.getSunset_alarm_time())) {
            return;
        }
        if (sunrise) {
            con.setSunrise_alarm_time(time);
            // The info text takes the offset as "30 min" through the resource's format pattern.
            con.setSunrise_text(String.format(getString(R.string.sunrise_info_add), offset));
        } else {
            con.setSunset_alarm_time(time);
            con.setSunset_text(String.format(getString(R.string.sunset_info_add), offset));
        }
        main.updateConfing(con);
        // A reminder that is on is scheduled anew with the new offset.
        if (sunrise ? con.getSunrise_toggle() : con.getSunset_toggle()) {
            String which = sunrise ? "sunrise" : "sunset";
            // Stopping first removes the alarms set for the old offset before the new ones are
            // built.
            main.stopNotifications(which);
            main.createNotifications(which);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        // TYPE_ALL lets the picker offer every kind of system sound; the current sound, if any, is
        // passed so the picker starts on it.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
        String sound = main.con.getSound_file();
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, sound == null ? null : Uri.parse(sound));
        startActivityForResult(intent, PICK_SOUND);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or an answer for another request, leaves the stored sound as it was.
        if (requestCode == PICK_SOUND && resultCode == Activity.RESULT_OK) {
            Uri sound = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A picked silent choice comes back as a null URI and is stored as null.
            main.con.setSound_file(sound == null ? null : sound.toString());
            main.updateConfing(main.con);
        }
    }
}
