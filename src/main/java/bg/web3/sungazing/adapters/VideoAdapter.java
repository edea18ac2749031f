/*
 * Fills a RecyclerView with video entries built from three resource arrays matched by index:
 * titles, thumbnail images and URLs. The titles array sets the item count, so the URL and image
 * arrays need at least as many entries. Each holder remembers the position it was last bound to. A
 * tap on its image or its title passes the URL at that position to the onItemClick callback given
 * to the constructor.
 */
package bg.web3.sungazing.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bg.web3.sungazing.R;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.CustomViewHolder>{
	private String[] urls, titles;
    private Context context;
    private TypedArray images;
    private onItemClick onItemClick;

    public VideoAdapter(Context context, VideoAdapter.onItemClick onItemClick) {
		this.context = context;
		this.onItemClick = onItemClick;
    	
    	urls = context.getResources().getStringArray(R.array.urlVideo);
    	titles = context.getResources().getStringArray(R.array.videoTitles);
    	images = context.getResources().obtainTypedArray(R.array.videoImages);	
    	
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viedo_row, null));
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
    	holder.title.setText(titles[position]);    
    	holder.image.setImageDrawable(images.getDrawable(position));
    	// Refreshed on every bind, so a recycled holder's click always resolves the URL of the row
    	// it currently shows.
    	holder.pos = position;
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    	protected int pos;
    	protected TextView title;
    	protected ImageView image;
    	
        public CustomViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.text);  
            
            image.setOnClickListener(this);
            title.setOnClickListener(this);
        }

		@Override
		public void onClick(View view) {
			 // Looks up the URL by the stored pos in the urls array loaded in the constructor.
			 onItemClick.onItemClick(urls[pos]);
		}
    }
    
    /**
     * Callback that receives the URL of the tapped video. The adapter's creator supplies it.
     */
    public interface onItemClick {
		public void onItemClick(String url);
	}
}
