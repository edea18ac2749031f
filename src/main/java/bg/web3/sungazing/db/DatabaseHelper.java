/*
 * Opens sungazing.db through ORMLite and hands out typed Dao objects for the Config, Stat and
 * Notification tables. getInstance keeps one lazily created helper for the process, so the DAO
 * classes that call it share one connection. All three tables are created when the file is first
 * made.
 */
package bg.web3.sungazing.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import bg.web3.sungazing.models.Config;
import bg.web3.sungazing.models.Notification;
import bg.web3.sungazing.models.Stat;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	// name of the database file
	private static final String DATABASE_NAME = "sungazing.db";
	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 1;

	private static DatabaseHelper instance = null;

	/**
	 * Synchronized so two threads cannot both see null and each build a helper. The Context from
	 * the first call is the one used, and later contexts are ignored.
	 */
	public static synchronized DatabaseHelper getInstance(Context c) {
		if (instance == null)
			instance = new DatabaseHelper(c);
		return instance;
	}

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs when the database file is first created. A SQLException on any table is logged and
	 * rethrown unchecked, which aborts opening the database.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {			
			TableUtils.createTable(connectionSource, Config.class);
			TableUtils.createTable(connectionSource, Stat.class);
			TableUtils.createTable(connectionSource, Notification.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Raising DATABASE_VERSION sends existing databases here instead of onCreate, so any table
	 * changes for them must be made in this method.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// no-op
	}

	/**
	 * Each of these getters prints the exception and returns null if ORMLite cannot build the Dao.
	 * The DAO classes store the result without checking it.
	 */
	public Dao<Notification, Integer> getNotificationDao() {
		Dao<Notification, Integer> dao = null;
		try {
			dao = this.getDao(Notification.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dao;
	}

	public Dao<Stat, Integer> getStatsDao() {
		Dao<Stat, Integer> dao = null;

		try {
			dao = this.getDao(Stat.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dao;
	}
	
	public Dao<Config, Integer> getConfigDao() {
		Dao<Config, Integer> dao = null;
		
		try {
			dao = this.getDao(Config.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dao;
	}

}
