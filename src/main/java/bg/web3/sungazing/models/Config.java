/*
 * Holds one row of the ORMLite-mapped config table: a maximum and a current time, each stored both
 * as an int and as a string, plus sound, vibration, sunrise and sunset settings and two alarm
 * times. Column names are public constants, so the annotations and any other code can share one
 * spelling. By default ORMLite reads and writes the private fields directly. The getters and
 * setters only copy values in and out, with no checks or conversion.
 */
package bg.web3.sungazing.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table name comes from TABLE_NAME, so renaming the table means changing only that constant.
 */
@DatabaseTable(tableName = Config.TABLE_NAME)
public class Config {

	public static final String TABLE_NAME = "config";
	/**
	 * Each constant below is used as the columnName of exactly one field, so changing a value
	 * renames that column in the schema.
	 */
	public static final String _ID = "_id";
	public static final String MAX_TIME = "max_time";
	public static final String MAX_TIME_S = "max_time_string";
	public static final String CURRENT_TIME = "current_time";
	public static final String CURRENT_TIME_S = "current_time_string";
	public static final String SOUND_TOGGLE = "sound_toggle";
	public static final String SOUND_FILE = "sound_file";
	public static final String VIBRATE_TOGGLE = "vibrate_toggle";
	public static final String SUNRISE_TOGGLE = "sunrise_toggle";
	public static final String SUNRISE_TEXT = "sunrise_text";
	public static final String SUNSET_TOGGLE = "sunset_toggle";
	public static final String SUNSET_TEXT = "sunset_text";
	public static final String SUNRISE_ALARM_TIME = "sunrise_alarm_time";
	public static final String SUNSET_ALARM_TIME = "sunset_alarm_time";
	

	/**
	 * With generatedId the database assigns the key when a new row is created, and ORMLite writes
	 * it back into this field.
	 */
	@DatabaseField(columnName = _ID, generatedId = true)
	private int _id;
	
	@DatabaseField(columnName = MAX_TIME)
	private int max_time;

	/**
	 * The string form is a separate column, and nothing here derives it from max_time.
	 */
	@DatabaseField(columnName = MAX_TIME_S)
	private String max_time_string;

	@DatabaseField(columnName = CURRENT_TIME)
	private int current_time;
	
	@DatabaseField(columnName = CURRENT_TIME_S)
	private String current_time_string;

	/**
	 * canBeNull is declared, but the Java field is a primitive boolean, so a Config object always
	 * holds true or false here.
	 */
	@DatabaseField(columnName = SOUND_TOGGLE, canBeNull = true)
	private boolean sound_toggle;

	@DatabaseField(columnName = SOUND_FILE, canBeNull = true)
	private String sound_file;

	@DatabaseField(columnName = VIBRATE_TOGGLE, canBeNull = true)
	private boolean vibrate_toggle;

	@DatabaseField(columnName = SUNRISE_TOGGLE, canBeNull = true)
	private boolean sunrise_toggle;

	@DatabaseField(columnName = SUNRISE_TEXT, canBeNull = true)
	private String sunrise_text;

	@DatabaseField(columnName = SUNSET_TOGGLE, canBeNull = true)
	private boolean sunset_toggle;

	@DatabaseField(columnName = SUNSET_TEXT, canBeNull = true)
	private String sunset_text;

	/**
	 * Both alarm times are primitive longs, so an object that was never set holds 0.
	 */
	@DatabaseField(columnName = SUNRISE_ALARM_TIME, canBeNull = true)
	private long sunrise_alarm_time;

	@DatabaseField(columnName = SUNSET_ALARM_TIME, canBeNull = true)
	private long sunset_alarm_time;

	/**
	 * Static, so callers can get the table name without an instance.
	 */
	public static String getTableName() {
		return TABLE_NAME;
	}

	public long getSunset_alarm_time() {
		return sunset_alarm_time;
	}

	public void setSunset_alarm_time(long sunset_alarm_time) {
		this.sunset_alarm_time = sunset_alarm_time;
	}

	public long getSunrise_alarm_time() {
		return sunrise_alarm_time;
	}

	public void setSunrise_alarm_time(long sunrise_alarm_time) {
		this.sunrise_alarm_time = sunrise_alarm_time;
	}

	
	public int get_id() {
		return _id;
	}

	/**
	 * Setting the id by hand makes the object refer to that existing row for later updates or
	 * deletes.
	 */
	public void set_id(int _id) {
		this._id = _id;
	}

	public int getMax_time() {
		return max_time;
	}

	public void setMax_time(int max_time) {
		this.max_time = max_time;
	}

	public int getCurrent_time() {
		return current_time;
	}

	/**
	 * Does not touch current_time_string, so callers must set both to keep the pair in step.
	 */
	public void setCurrent_time(int current_time) {
		this.current_time = current_time;
	}

	/**
	 * The get prefix on a boolean does not affect mapping, since persistence goes through the
	 * fields, not these accessors.
	 */
	public boolean getSound_toggle() {
		return sound_toggle;
	}

	public void setSound_toggle(boolean sound_toggle) {
		this.sound_toggle = sound_toggle;
	}

	public String getSound_file() {
		return sound_file;
	}

	public void setSound_file(String sound_file) {
		this.sound_file = sound_file;
	}

	public boolean getVibrate_toggle() {
		return vibrate_toggle;
	}

	public void setVibrate_toggle(boolean vibrate_toggle) {
		this.vibrate_toggle = vibrate_toggle;
	}

	public boolean getSunrise_toggle() {
		return sunrise_toggle;
	}

	public void setSunrise_toggle(boolean sunrise_toggle) {
		this.sunrise_toggle = sunrise_toggle;
	}

	public String getSunrise_text() {
		return sunrise_text;
	}

	public void setSunrise_text(String sunrise_text) {
		this.sunrise_text = sunrise_text;
	}


	public boolean getSunset_toggle() {
		return sunset_toggle;
	}

	public void setSunset_toggle(boolean sunset_toggle) {
		this.sunset_toggle = sunset_toggle;
	}

	public String getSunset_text() {
		return sunset_text;
	}

	public void setSunset_text(String sunset_text) {
		this.sunset_text = sunset_text;
	}

	public String getMax_time_string() {
		return max_time_string;
	}

	public void setMax_time_string(String max_time_string) {
		this.max_time_string = max_time_string;
	}

	public String getCurrent_time_string() {
		return current_time_string;
	}

	/**
	 * Like the other setters, this stores the value as given, including null.
	 */
	public void setCurrent_time_string(String current_time_string) {
		this.current_time_string = current_time_string;
	}
}
