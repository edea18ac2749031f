/*
 * Receives the alarms that MainActivity schedules and turns each into a status bar notification.
 * It reads the config row to choose the sunset or sunrise text from the "type" extra. It posts a
 * notification that opens MainActivity and then deletes the Notification row named by the "id"
 * extra, so the stored ids that stopNotifications uses keep only alarms still pending.
 */
package bg.web3.sungazing;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import bg.web3.sungazing.dao.ConfigDao;
import bg.web3.sungazing.dao.NotificationDao;
import bg.web3.sungazing.db.DatabaseHelper;
import bg.web3.sungazing.models.Config;

public class TimeAlarm extends BroadcastReceiver {




    protected DatabaseHelper db;
    protected NotificationDao nDao;
    protected ConfigDao cDao;
    protected Config con;

    @Override
    public void onReceive(Context context, Intent receivedIntent) {

        db = DatabaseHelper.getInstance(context);
        db.getWritableDatabase();

        cDao = new ConfigDao(context);
        nDao = new NotificationDao(context);
        con = cDao.getConfing();


        String type = receivedIntent.getStringExtra("type");
        String id = receivedIntent.getStringExtra("id");


        String message;
        // Any type other than "sunset", including a missing one, shows the sunrise text.
        if(type.equals("sunset")){
            message = con.getSunset_text();
        }else{
            message = con.getSunrise_text();
        }



        Intent intent = new Intent(context, MainActivity.class);

        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                Intent.FILL_IN_DATA);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.group);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(message);
        builder.setSmallIcon(R.mipmap.group);
        builder.setLargeIcon(bm);
        builder.setContentIntent(pIntent);
        Notification noti = builder.build();
        // Auto cancel removes the notification once tapped; DEFAULT_ALL adds the default sound,
        // vibration and lights.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        noti.defaults |= Notification.DEFAULT_ALL;
        // A fixed id of 0 means a new reminder replaces any still on screen.
        notificationManager.notify(0, noti);
        nDao.deleteNotification(id);
    }
}
