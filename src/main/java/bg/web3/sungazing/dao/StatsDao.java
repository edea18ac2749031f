/*
 * Turns rows of the stats table into Stats display records using raw SQL on the shared
 * DatabaseHelper, not the sDao field. Each row holds one recorded time as a Unix timestamp in
 * seconds with an is_sunrise flag. The record puts time_string into the matching sunrise or sunset
 * slot and " - " into the other. SQLite strftime derives the month-day date and, for filtered
 * queries, a dateHelper key compared with the caller's argument, with results ordered newest
 * first.
 */
package bg.web3.sungazing.dao;

import android.content.Context;
import android.database.Cursor;

import bg.web3.sungazing.db.DatabaseHelper;
import bg.web3.sungazing.models.Stat;
import bg.web3.sungazing.models.Stats;

import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class StatsDao {

	private DatabaseHelper db;
	private Dao<Stat, Integer> sDao;

	public StatsDao(Context context) {
		db = DatabaseHelper.getInstance(context);
		sDao = db.getStatsDao();
	}

	/**
	 * The when argument must be "all", "week" or "month", or c stays null and moveToFirst throws.
	 * "all" ignores helper. "week" needs helper as %Y-%W: a four-digit year, a dash, and a
	 * two-digit week number counted from Monday. "month" needs %Y-%m.
	 */
	public ArrayList<Stats> getStats(String when, String helper) {
		ArrayList<Stats> list = new ArrayList<Stats>();

		Cursor c = null;
		if (when.equals("all")) {
			c=db
							.getReadableDatabase()
							.rawQuery(
									"SELECT *, strftime('%m-%d', timestamp, 'unixepoch') as date FROM stats ORDER BY timestamp DESC",
									null);
		} else if (when.equals("week")) {
			c = db
					.getReadableDatabase()
					.rawQuery(
							"SELECT *, strftime('%m-%d', timestamp, 'unixepoch') as date, strftime('%Y-%W', timestamp, 'unixepoch') as dateHelper FROM stats WHERE dateHelper = ? ORDER BY timestamp DESC",new String[] { String.valueOf(helper) });
		} else if (when.equals("month")) {
			c = db
					.getReadableDatabase()
					.rawQuery(
							"SELECT *, strftime('%m-%d', timestamp, 'unixepoch') as date, strftime('%Y-%m', timestamp, 'unixepoch') as dateHelper FROM stats WHERE dateHelper = ? ORDER BY timestamp DESC",new String[] { String.valueOf(helper) });
		}
		
		// On an empty result isAfterLast is already true after moveToFirst, so the loop adds
		// nothing and an empty list is returned.
		c.moveToFirst();
		while (!c.isAfterLast()) {

			Stats t = new Stats();
			t.setId(c.getInt(c.getColumnIndex("_id")));
			if (c.getInt(c.getColumnIndex("is_sunrise")) == 1) {
				t.setSunrise(c.getString(c.getColumnIndex("time_string")));
				t.setSunset(" - ");
			} else {
				t.setSunset(c.getString(c.getColumnIndex("time_string")));
				t.setSunrise(" - ");
			}

			t.setDate(c.getString(c.getColumnIndex("date")));

			// Timestamps are in seconds, hence the multiplication by 1000 for Calendar, so 1000
			// becomes 1000000 ms. Calendar uses the device time zone while strftime without a
			// modifier works in UTC, so near midnight the day name and the date can differ.
			Calendar cal = Calendar.getInstance(); 
			long timestamp = c.getLong(c.getColumnIndex("timestamp"));
			cal.setTimeInMillis(timestamp * 1000L);
			// Locale.ENGLISH keeps day names such as "Monday" whatever the device language.
			String day = cal.getDisplayName(Calendar.DAY_OF_WEEK,
					Calendar.LONG, Locale.ENGLISH);
			t.setDay(day);
			list.add(t);
			c.moveToNext();
		}
		c.close();

		return list;
	}

	/**
	 * Matches rows whose day of year, as %j formats it, equals day. That value has three
	 * zero-padded digits from 001 to 366, so day must be padded too, "045" rather than "45". The
	 * filter matches that day of year in every stored year.
	 */
	public ArrayList<Stats> getStats(String day) {
		ArrayList<Stats> list = new ArrayList<Stats>();
		Cursor c = db
				.getReadableDatabase()
				.rawQuery(
						"SELECT *, strftime('%m-%d', timestamp, 'unixepoch') as date, strftime('%j', timestamp, 'unixepoch') as dateHelper FROM stats WHERE dateHelper = ? ORDER BY timestamp DESC ",
						new String[] { String.valueOf(day) });

		c.moveToFirst();
		while (!c.isAfterLast()) {
			// Builds each record with the same sunrise and sunset mapping as the other getStats.
			Stats s = new Stats();
			s.setDate(c.getString(c.getColumnIndex("date")));
			s.setId(c.getInt(c.getColumnIndex("_id")));
			if (c.getInt(c.getColumnIndex("is_sunrise")) == 1) {
				s.setSunrise(c.getString(c.getColumnIndex("time_string")));
				s.setSunset(" - ");
			} else {
				s.setSunset(c.getString(c.getColumnIndex("time_string")));
				s.setSunrise(" - ");
			}
			Calendar cal = Calendar.getInstance();
			long timestamp = c.getLong(c.getColumnIndex("timestamp"));
			cal.setTimeInMillis(timestamp * 1000L);
			String dayName = cal.getDisplayName(Calendar.DAY_OF_WEEK,
					Calendar.LONG, Locale.ENGLISH);
			s.setDay(dayName);

			list.add(s);
			c.moveToNext();
		}
		c.close();

		return list;
	}

	/**
	 * Deletes by _id with the number joined into the where clause, and an id with no row deletes
	 * nothing.
	 */
	public void deleteStat(int id) {
		db.getReadableDatabase().delete("stats", "_id" + "=" + id, null);
	}
}
