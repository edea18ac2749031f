/*
 * Runs a timed session whose length comes from the activity's shared config, con. A CountDownTimer
 * updates an mm:ss label each second, while an ObjectAnimator moves the circular progress bar to 1
 * over the same SEC milliseconds. The animator's end listener, not the timer's onFinish, decides
 * that a session has finished. It then plays the chosen sound or the default ringtone, may
 * vibrate, and asks whether to save. A yes stores a Stat through the activity's DAO and makes the
 * next session 10 seconds longer. The play, pause, resume, stop and reset buttons share downTimer,
 * the animator and currentProggres.
 */
package bg.web3.sungazing.Fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bg.web3.sungazing.MainActivity;
import bg.web3.sungazing.R;
import bg.web3.sungazing.classes.MyCountDownTimer;
import bg.web3.sungazing.models.Stat;

import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimerFragment extends Fragment implements View.OnClickListener {

    private ImageView play;
    private ImageView stop;
    private ImageView pause;
    private HoloCircularProgressBar progress;
    private ImageView black_overlay;
    private ImageView resume;
    private TextView time;
    /**
     * Animates the bar's "progress" property. Its duration is set to SEC each time play is
     * pressed.
     */
    private ObjectAnimator mProgressBarAnimator;
    private MyCountDownTimer timer;
    /**
     * Holds the session length in milliseconds; it is overwritten from the config every time the
     * view is created and when a session is saved.
     */
    private static long SEC = 10000;
    /**
     * Made lazily by startTimer and kept across pause and resume. It is set to null after a saved
     * session so the next one picks up the new SEC.
     */
    private CountDownTimer downTimer;
    private SimpleDateFormat formatter;
    private ImageView reset;
    /**
     * Elapsed animator time in milliseconds at the last pause. onTick subtracts it and resume
     * seeks to it. Stop, reset and finish set it back to 0.
     */
    private long currentProggres;
    /**
     * Stays null unless a configured sound file is playing.
     */
    private MediaPlayer mp = null;
    private Ringtone ringtoneSound;
    private View view;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_timer, container, false);
        ((MainActivity) view.getContext()).setActionBarTitle(view.getResources().getString(R.string.menu_timer));
        time = (TextView) view.findViewById(R.id.time);
        play = (ImageView) view.findViewById(R.id.play);
        black_overlay = (ImageView) view.findViewById(R.id.black_overlay);
        progress = (HoloCircularProgressBar) view.findViewById(R.id.progress);
        pause = (ImageView) view.findViewById(R.id.pause_icon);
        resume = (ImageView) view.findViewById(R.id.resume_icon);
        stop = (ImageView) view.findViewById(R.id.stop_icon);
        // Minutes wrap at 60, so a remainder of 65 minutes (3,900,000 ms) is shown as "05:00".
        formatter = new SimpleDateFormat("mm:ss");
        // The remaining time is a duration, so it is formatted without the zone's offset.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        reset = (ImageView) view.findViewById(R.id.reset);

        play.setOnClickListener(this);
        pause.setOnClickListener(this);
        resume.setOnClickListener(this);
        stop.setOnClickListener(this);
        reset.setOnClickListener(this);

        // Shows the configured length before any session starts.
        time.setText(((MainActivity) view.getContext()).con.getCurrent_time_string());
        // Clamp the configured time to the maximum
        if(((MainActivity)view.getContext()).con.getCurrent_time() > ((MainActivity)view.getContext()).con.getMax_time()){
            // The clamped value is saved through updateConfing, so later screens also see the
            // maximum.
            time.setText(((MainActivity) view.getContext()).con.getMax_time_string());
            ((MainActivity)view.getContext()).con.setCurrent_time(((MainActivity) view.getContext()).con.getMax_time());
            ((MainActivity)view.getContext()).con.setCurrent_time_string(((MainActivity) view.getContext()).con.getMax_time_string());
            ((MainActivity)view.getContext()).updateConfing(((MainActivity) view.getContext()).con);
        }
        // The config holds seconds, so 90 becomes 90000 ms. The field is static and shared by
        // every instance of this fragment.
        SEC = ((MainActivity)view.getContext()).con.getCurrent_time() * 1000;
        // With one value, the animator starts from the bar's progress at start time. This is why
        // play resets the bar to 0 first.
        mProgressBarAnimator = ObjectAnimator.ofFloat(progress, "progress", 1);
        mProgressBarAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            // Cancelling the animator, as pause, stop, reset and onDestroyView do, also fires this
            // callback. The check keeps those cases from counting as a finished session.
            public void onAnimationEnd(Animator animation) {
                // Only a fully completed animation counts as a finished session
                if (progress.getProgress() == 1) {
                    // Stops the label ticking, since the animator, not the timer, marks the end.
                    downTimer.cancel();
                    currentProggres = 0;
                    time.setText(view.getResources().getString(R.string.done));
                    progress.setProgress(100);
                    black_overlay.setVisibility(View.VISIBLE);
                    play.setVisibility(View.VISIBLE);
                    reset.setVisibility(View.VISIBLE);
                    setVisability(false);
                    pause.setVisibility(View.GONE);
                    reset.setVisibility(View.VISIBLE);
                    // A null sound file, or MediaPlayer.create returning null for a file it cannot
                    // play, raises a NullPointerException. The catch then plays the default
                    // ringtone.
                    try {
                        if (((MainActivity) view.getContext()).con.getSound_toggle()) {
                            mp = MediaPlayer.create(view.getContext(), Uri.parse(((MainActivity) view.getContext()).con.getSound_file()));
                            mp.start();
                        }
                    }catch (NullPointerException e){
                        // Fall back to the default ringtone
                        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        ringtoneSound = RingtoneManager.getRingtone(view.getContext(), alarmSound);
                        if (ringtoneSound != null) {
                            ringtoneSound.play();
                        }
                    }
                    if(((MainActivity)view.getContext()).con.getVibrate_toggle()) {
                        Vibrator v = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrates for 1000 ms.
                        v.vibrate(1000);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AlertDialog);
                    builder.setTitle(R.string.finish);
                    builder.setMessage(R.string.finish_text);
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // mp is null when no sound file played, and ringtoneSound is null when
                            // the fallback never ran. The empty catches let either be absent.
                            try{
                                mp.stop();
                                mp.release();
                                mp = null;
                            }catch (NullPointerException e){

                            }
                            try{
                                ringtoneSound.stop();
                            }catch (NullPointerException e){

                            }
                        }
                    });
                    // Only this button records the session and lengthens the next one.
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try{
                                mp.stop();
                                mp.release();
                                mp = null;
                            }catch (NullPointerException e){

                            }
                            try{
                                ringtoneSound.stop();
                            }catch (NullPointerException e){

                            }
                            Stat s = new Stat();
                            s.setTime(((MainActivity) view.getContext()).con.getCurrent_time());
                            s.setTime_string(((MainActivity) view.getContext()).con.getCurrent_time_string());
                            Log.i("Time", ""+System.currentTimeMillis()/1000);
                            // The timestamp is in whole seconds since the epoch.
                            s.setTimestamp(System.currentTimeMillis()/1000);
                            // Afternoon sessions are stored as sunset sessions
                            if(Calendar.getInstance().get(Calendar.AM_PM) == Calendar.PM){
                                // A session at 12:30 is PM, so it is stored as 0. Any morning
                                // session is stored as 1.
                                s.setIs_sunrise(0);
                            }else{
                                s.setIs_sunrise(1);
                            }

                            // A failed insert is only printed. The config below is still
                            // lengthened.
                            try {
                                ((MainActivity) view.getContext())._sDao.create(s);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            // Next session is 10 seconds longer
                            int time = ((MainActivity) view.getContext()).con.getCurrent_time() + 10;
                            // Hours are dropped from the text. 170 becomes 180, shown as "03:00",
                            // but 3610 would show as "00:10".
                            int minutes_c = (time % 3600) / 60;
                            int secs_c = (time % 60);
                            ((MainActivity) view.getContext()).con.setCurrent_time(time);
                            ((MainActivity) view.getContext()).con.setCurrent_time_string(String.format("%02d", minutes_c) + ":" + String.format("%02d", secs_c));
                            ((MainActivity) view.getContext()).updateConfing( ((MainActivity) view.getContext()).con);
                            // New length in milliseconds. Clearing downTimer makes startTimer
                            // build a timer with it.
                            SEC = time * 1000;
                            downTimer = null;
                        }
                    });
                    builder.create();
                    // The dialog is not shown while the activity is finishing.
                    if(!((MainActivity)view.getContext()).isFinishing())
                    {
                        builder.show();
                    }
                }
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but a view has one id, so at most one branch runs.
        int id = v.getId();
        if (id == R.id.reset) {
            currentProggres = 0;
            // Cancelling the animator fires onAnimationEnd, but progress is below 1, so no finish
            // is reported.
            stopTimer();
            setVisability(false);
            pause.setVisibility(View.GONE);
            play.setVisibility(View.VISIBLE);
            black_overlay.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            time.setText(((MainActivity) view.getContext()).con.getCurrent_time_string());
        }
        if (id == R.id.play) {
            ((MainActivity) view.getContext()).disableMenus();
            pause.setVisibility(View.VISIBLE);
            play.setVisibility(View.GONE);
            black_overlay.setVisibility(View.GONE);
            // The bar goes back to 0 so the one-value animator runs from the start.
            progress.setProgress(0);
            // Set on every play, so a length changed after a saved session takes effect.
            mProgressBarAnimator.setDuration(SEC);
            // An existing downTimer is reused. start() always counts its full length from the
            // beginning.
            startTimer();
            mProgressBarAnimator.start();
        }
        if (id == R.id.pause_icon) {
            // Elapsed milliseconds of the animator, kept for resume.
            currentProggres = mProgressBarAnimator.getCurrentPlayTime();
            downTimer.cancel();
            mProgressBarAnimator.cancel();
            setVisability(true);
        }
        if (id == R.id.resume_icon) {
            // The timer counts the full SEC again, but onTick subtracts currentProggres. With SEC
            // 60000 and a pause at 20000, the first tick shows about "00:40".
            startTimer();
            mProgressBarAnimator.start();
            progress.setProgress(currentProggres);
            // Seeking after start makes the bar continue from the paused point with only the rest
            // of the duration left.
            mProgressBarAnimator.setCurrentPlayTime(currentProggres);
            setVisability(false);
            pause.setVisibility(View.VISIBLE);
        }
        if (id == R.id.stop_icon) {
            // Does the same as reset: both end the run and show the configured length again.
            currentProggres = 0;
            stopTimer();
            setVisability(false);
            pause.setVisibility(View.GONE);
            play.setVisibility(View.VISIBLE);
            black_overlay.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            time.setText(((MainActivity) view.getContext()).con.getCurrent_time_string());
        }
    }

    // Shows the resume/stop controls when paused, otherwise the pause control
    private void setVisability(boolean isVisability){
        // True is the paused state: resume and stop show and pause hides. False hides resume and
        // stop and shows pause.
        if(isVisability){
            stop.setVisibility(View.VISIBLE);
            view.findViewById(R.id.resume_stop_divider).setVisibility(View.VISIBLE);
            resume.setVisibility(View.VISIBLE);
            pause.setVisibility(View.GONE);
        }else{
            stop.setVisibility(View.GONE);
            view.findViewById(R.id.resume_stop_divider).setVisibility(View.GONE);
            resume.setVisibility(View.GONE);
            pause.setVisibility(View.VISIBLE);
        }
    }



    // A session that is running stops with its screen.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTimer();
    }

    public void stopTimer(){
        // downTimer is null until the first play and after a saved session, and the view can be
        // destroyed before either.
        if(downTimer != null){
            downTimer.cancel();
        }
        if(mProgressBarAnimator != null){
            mProgressBarAnimator.cancel();
        }
    }

    private void startTimer(){
        // The timer is made with the current SEC; a saved session drops it, so the next one is
        // made with the new length.
        if(downTimer == null){
            // Ticks every 1000 ms. onFinish does nothing because the animator's end listener
            // handles completion.
            downTimer = new CountDownTimer(SEC, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Subtracting the paused time turns the full-length countdown into the time
                    // actually left after a resume.
                    String timeLeft = formatter.format(new Date(millisUntilFinished - currentProggres));
                    time.setText(timeLeft);
                }

                public void onFinish() {

                }
            };
        }
        downTimer.start();
    }
}
