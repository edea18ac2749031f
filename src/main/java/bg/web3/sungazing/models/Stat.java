package bg.web3.sungazing.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One saved session, mapped by ORMLite to the "stats" table; StatsDao reads these column names in
 * raw SQL.
 */
@DatabaseTable(tableName = Stat.TABLE_NAME)
public class Stat {

	public static final String TABLE_NAME = "stats";
	public static final String _ID = "_id";
	public static final String TIME = "time";
	public static final String TIME_S = "time_string";
	public static final String TIMESTAMP = "timestamp";
	public static final String IS_SUNRISE = "is_sunrise";

	/**
	 * The id is generated on create; the tests read it back with extractId once the row is saved.
	 */
	@DatabaseField(columnName = _ID, generatedId = true)
	private int _id;

	/**
	 * The session length in seconds.
	 */
	@DatabaseField(columnName = TIME)
	private int time;

	/**
	 * The session length as it is shown, such as "00:30".
	 */
	@DatabaseField(columnName = TIME_S)
	private String time_string;

	/**
	 * When the session was saved, in seconds since the epoch.
	 */
	@DatabaseField(columnName = TIMESTAMP)
	private long timestamp;

	/**
	 * 1 for a sunrise session, 0 for a sunset one.
	 */
	@DatabaseField(columnName = IS_SUNRISE)
	private int is_sunrise;

	public void setTime(int time) {
		this.time = time;
	}

	public void setTime_string(String time_string) {
		this.time_string = time_string;
	}

	/**
	 * Fill this with System.currentTimeMillis() / 1000. Storing milliseconds would place every
	 * session about a thousand times further from the epoch.
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * This is an int, not a boolean, so pass 1 or 0.
	 */
	public void setIs_sunrise(int is_sunrise) {
		this.is_sunrise = is_sunrise;
	}
}
