/*
 * Shows the app's information page: the title gets a typeface held by the host activity, and a
 * WebView renders an HTML file bundled in the app's assets. The host must be MainActivity, because
 * the view's context is cast to it.
 */
package bg.web3.sungazing.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import bg.web3.sungazing.MainActivity;
import bg.web3.sungazing.R;

public class InfoFragment extends Fragment {

    private WebView text;
    private TextView app_name_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.activity_info, container,false);

        text = (WebView)view.findViewById(R.id.text);
        app_name_title = (TextView)view.findViewById(R.id.app_name_title);

        app_name_title.setTypeface(((MainActivity)view.getContext()).HelveticaNeueLTStdBd);

        // A transparent background lets the layout background show through the web page.
        text.setBackgroundColor(Color.TRANSPARENT);
        text.loadUrl("file:///android_asset/info_text.html");
        return view;
    }
}
