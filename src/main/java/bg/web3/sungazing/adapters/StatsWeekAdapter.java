/*
 * Feeds a list of Stats records into a ListView, one stats_row per record, showing the day name,
 * the date and the sunrise and sunset times in alternating grey and white rows. getView inflates a
 * row only when no recycled view is offered. It then caches that row's four TextViews in a
 * viewHolder stored as the view's tag, so later calls only restyle and rebind. removeItem edits
 * the same list the caller passed in and asks the list view to redraw.
 */
package bg.web3.sungazing.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bg.web3.sungazing.R;
import bg.web3.sungazing.models.Stats;

import java.util.ArrayList;

public class StatsWeekAdapter extends BaseAdapter {
	/**
	 * Static, so all adapter instances share one inflater, and each constructor call replaces it
	 * with the inflater from the newest context.
	 */
	private static LayoutInflater inflater = null;
	private Context context;
	private ArrayList<Stats> stats;
	private boolean info;

	public StatsWeekAdapter(Context context, ArrayList<Stats> stats, boolean info) {
		this.context = context;
		this.stats = stats;
		this.info = info;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Removes by index from the caller's own list, since the constructor keeps that reference. An
	 * index outside 0 to size-1 makes ArrayList.remove throw.
	 */
	public void removeItem(int pos) {
		stats.remove(pos);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stats.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the Stats record at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Gives the Stats id for the row, and a position at or past the end returns 0 rather than
		// throwing.
		return position < stats.size() ? stats.get(position).getId() : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Typeface HelveticaNeueLTStdBdCn = Typeface.createFromAsset(
				context.getAssets(), "fonts/HelveticaNeueLTStd-BdCn.otf");

		Typeface HelveticaNeueLTStdCn = Typeface.createFromAsset(
				context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
		final viewHolder holder;
		// Rows built here get their holder as the tag, and the else branch assumes every recycled
		// view was built this way.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.stats_row, parent, false);
			holder = new viewHolder();
			holder.day = (TextView) convertView.findViewById(R.id.day);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.sunrise_time = (TextView)convertView.findViewById(R.id.sunrise_time);
			holder.sunset_time = (TextView)convertView.findViewById(R.id.sunset_time);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// Even positions take the colour named by R.string.bgGrey and grey column dividers, and
		// odd ones take white. For example, positions 0, 2 and 4 are grey while 1 and 3 are white.
		// Both branches set every background, so a recycled row never keeps the previous row's
		// shading.
		if(position%2 == 0 || position == 0){
			convertView.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.bgGrey)));
			convertView.findViewById(R.id.col2).setBackgroundResource(R.drawable.left_line_grey_bg);
			convertView.findViewById(R.id.col3).setBackgroundResource(R.drawable.left_line_grey_bg);
		}else{
			convertView.setBackgroundColor(Color.WHITE);			
			convertView.findViewById(R.id.col2).setBackgroundResource(R.drawable.left_line_white_bg);
			convertView.findViewById(R.id.col3).setBackgroundResource(R.drawable.left_line_white_bg);
		}		
		holder.day.setTypeface(HelveticaNeueLTStdBdCn);
		holder.time.setTypeface(HelveticaNeueLTStdCn);
		
		holder.day.setText(stats.get(position).getDay());
		if(info){			
			holder.time.setText(stats.get(position).getDate());
		}else{
			holder.time.setText(stats.get(position).getDate());
		}
		
		holder.sunrise_time.setText(stats.get(position).getSunrise());
		holder.sunset_time.setText(stats.get(position).getSunset());

		return convertView;
	}

	public static class viewHolder {
		TextView day, time,sunrise_time,sunset_time;
	}
}
