/*
 * Inflates the video screen, sets the action bar title, and gives a vertical RecyclerView a
 * VideoAdapter with this fragment as its click callback; the adapter hands back a URL, which
 * onItemClick wraps in an ACTION_VIEW intent.
 */
package bg.web3.sungazing.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bg.web3.sungazing.MainActivity;
import bg.web3.sungazing.R;
import bg.web3.sungazing.adapters.VideoAdapter;

/**
 * Lists the videos; a tap opens the video's address in the system's viewer.
 */
public class VideoFragment extends Fragment implements VideoAdapter.onItemClick {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        ((MainActivity) view.getContext()).setActionBarTitle(view.getResources().getString(R.string.menu_video));
        RecyclerView videos = (RecyclerView) view.findViewById(R.id.videos);
        videos.setLayoutManager(new LinearLayoutManager(view.getContext()));
        videos.setAdapter(new VideoAdapter(view.getContext(), this));
        return view;
    }

    @Override
    public void onItemClick(String url) {
        // Any app that handles the address may open it; with none installed, startActivity throws
        // ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
