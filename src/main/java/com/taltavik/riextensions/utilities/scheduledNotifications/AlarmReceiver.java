/*
 * Turns a received alarm broadcast into a notification when the app is not in the foreground,
 * using the title, content and ID extras the broadcast carries. Tapping the notification opens the
 * app's launch activity, and dismissing it broadcasts to DeleteBroadcastReceiver; both outgoing
 * intents carry the same ID extra. A toast is shown on every delivery, even when no notification
 * is posted.
 */
package com.taltavik.riextensions.utilities.scheduledNotifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.AppResourceIds;
import com.taltavik.riextensions.utilities.DebugLog;

public class AlarmReceiver extends BroadcastReceiver {

    public static  String titleExtra = "title";
    public static  String contentExtra = "content";
    public static  String idExtra = "ID";
    public static  String channelId = "scheduled";

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log("Received pending intent with context = "+context+" and intent = "+intent);
        // The 999 default is used only in this log line; the notification and the outgoing intents
        // fall back to 0 instead.
        DebugLog.log("ID = "+intent.getIntExtra(idExtra, 999));

        // request code for the pending intents, derived from the current time
        long intentId = System.currentTimeMillis();
        // The mask keeps the low 28 bits, so the later (int) cast is always non-negative; the
        // value wraps every 268,435,456 ms, about 74.6 hours.
        intentId = intentId & 0xfffffffL;

        DebugLog.log("ExtensionManager.isAppInForeground = " + ExtensionManager.resumed);

        if(!ExtensionManager.resumed){

            NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(context);

            mBuilder.setContentTitle(intent.getStringExtra(titleExtra));
            mBuilder.setColor(Color.GRAY);
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(intent.getStringExtra(contentExtra)));
            mBuilder.setSmallIcon(AppResourceIds.DrawableIds.notification_icon);
            mBuilder.setContentText(intent.getStringExtra(contentExtra));
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), AppResourceIds.DrawableIds.ic_launcher));

            Intent contentIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

            // getLaunchIntentForPackage returns null when the package has no launcher activity, so
            // the ID extra is added only when an intent exists.
            if(contentIntent != null) {
                contentIntent.putExtra(idExtra, intent.getIntExtra(idExtra, 0));
            }

            // Extras take no part in PendingIntent matching, so a separate request code for each
            // delivery stops FLAG_UPDATE_CURRENT from rewriting the ID extra of earlier
            // notifications.
            PendingIntent contentPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), (int) intentId, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setAutoCancel(true);

            Intent deleteIntent = new Intent(context, DeleteBroadcastReceiver.class);
            deleteIntent.putExtra(idExtra, intent.getIntExtra(idExtra, 0));
            PendingIntent deleteNotificationIntent = PendingIntent.getBroadcast(context.getApplicationContext(), (int) intentId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            mBuilder.setContentIntent(contentPendingIntent);
            mBuilder.setDeleteIntent(deleteNotificationIntent);
            mBuilder.build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager != null) {
                // Creating a channel that already exists with this ID has no effect, so doing it
                // on every delivery is harmless.
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
                mBuilder.setChannelId(channelId);
                // Two alarms with the same ID extra replace each other's notification instead of
                // stacking.
                notificationManager.notify(intent.getIntExtra(idExtra, 0), mBuilder.build());
            }

        }

        Toast.makeText(context, "Notification Received",Toast.LENGTH_LONG).show();

    }
}
