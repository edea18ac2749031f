/*
 * Reads the configuration row through an ORMLite Dao taken from the shared DatabaseHelper
 * singleton.
 */
package bg.web3.sungazing.dao;

import android.content.Context;

import bg.web3.sungazing.db.DatabaseHelper;
import bg.web3.sungazing.models.Config;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;

public class ConfigDao {

	private Dao<Config, Integer> configDao;
	private DatabaseHelper db;

	public ConfigDao(Context context) {
		db = DatabaseHelper.getInstance(context);
		this.configDao = db.getConfigDao();
	}
	
	/**
	 * Fetches the row whose _id is 1. It returns null both when no such row exists and when the
	 * query throws, because the exception is only printed.
	 */
	public Config getConfing() {
		Config c = null;
		
		try {
			PreparedQuery<Config> query = configDao.queryBuilder().where().eq("_id", 1).prepare();				
			c = configDao.queryForFirst(query);			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	
		return c;
	}

}
