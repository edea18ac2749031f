/*
 * Shows a splash screen for two seconds, then hands control back to the host activity. onAttach
 * stores the host as the callback, and onCreateView schedules the call through a Handler on the
 * main thread. The host must implement onSplashDone, or the cast in onAttach throws
 * ClassCastException.
 */
package bg.web3.sungazing.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bg.web3.sungazing.MainActivity;
import bg.web3.sungazing.R;

public class SplashFragment extends Fragment{

    private onSplashDone onSplashDone;
    public interface onSplashDone {
        void done();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_splash, container, false);
        TextView textView = (TextView)view.findViewById(R.id.textView);
        textView.setTypeface(((MainActivity)view.getContext()).HelveticaNeueLTStdMdCn);
        Handler h = new Handler();
        // Runs 2000 ms after the view is created; each run of onCreateView posts one more call.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashDone.done();
            }
        },2000);
        return view;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onSplashDone = (onSplashDone) context;
    }
}
