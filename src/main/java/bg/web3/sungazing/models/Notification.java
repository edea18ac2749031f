package bg.web3.sungazing.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One scheduled reminder, mapped by ORMLite to the "notification" table; its id is the alarm's
 * request code.
 */
@DatabaseTable(tableName = Notification.TABLE_NAME)
public class Notification {

	public static final String TABLE_NAME = "notification";
	public static final String _ID = "_id";
	public static final String WHEN = "when";
	public static final String TYPE = "type";

	/**
	 * The database assigns the id on create. Until then it reads 0, so get_id gives the alarm's
	 * request code only after the row is saved.
	 */
	@DatabaseField(columnName = _ID, generatedId = true)
	private int _id;

	/**
	 * When the alarm fires, in milliseconds since the epoch.
	 */
	@DatabaseField(columnName = WHEN)
	private long when;

	/**
	 * "sunrise" or "sunset".
	 */
	@DatabaseField(columnName = TYPE)
	private String type;

	public int get_id() {
		return _id;
	}

	/**
	 * This takes milliseconds since the epoch, the same unit AlarmManager trigger times use.
	 */
	public void setWhen(long when) {
		this.when = when;
	}

	public void setType(String type) {
		this.type = type;
	}
}
