/*
 * Finds and deletes Notification rows through an ORMLite Dao from the shared DatabaseHelper,
 * filtering either by the type column or by _id.
 */
package bg.web3.sungazing.dao;

import android.content.Context;

import bg.web3.sungazing.db.DatabaseHelper;
import bg.web3.sungazing.models.Notification;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NotificationDao {

	private Dao<Notification, Integer> nDao;
	private DatabaseHelper db;

	public NotificationDao(Context context) {
		this.db = DatabaseHelper.getInstance(context);
		nDao = db.getNotificationDao();
	}

	/**
	 * Collects the _id of every notification whose type equals which. If the query throws, the
	 * exception is printed and the list comes back empty, so a caller cannot tell a failure from
	 * no matches.
	 */
	public ArrayList<Integer> ids(String which) {
		List<Notification> notifications = new ArrayList<Notification>();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		try {
			PreparedQuery<Notification> query = nDao.queryBuilder().where().eq("type", which).prepare();	
			notifications = nDao.query(query);			
		} catch (SQLException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < notifications.size(); i++) {
			ids.add(notifications.get(i).get_id());
		}
		return ids;
	}

	/**
	 * Removes every row of the given type in one delete, and a SQLException is printed rather than
	 * passed on.
	 */
	public void deleteNotifications(String which) {
		try {
			PreparedDelete<Notification> query = (PreparedDelete<Notification>) nDao.deleteBuilder().where()
					.eq("type", which).prepare();
			nDao.delete(query);
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}

	/**
	 * The id arrives as a String and is compared against _id, so an id that matches no row deletes
	 * nothing and raises no error.
	 */
	public void deleteNotification(String id) {
		try {
			PreparedDelete<Notification> query = (PreparedDelete<Notification>) nDao.deleteBuilder().where()
					.eq("_id", id).prepare();
			nDao.delete(query);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
}
