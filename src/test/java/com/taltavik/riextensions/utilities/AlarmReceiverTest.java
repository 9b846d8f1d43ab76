/*
 * Tests of AlarmReceiver that broadcast its intent with a title, content and ID, then idle the
 * main looper so the receiver runs. When ExtensionManager.resumed is false, a toast appears and a
 * notification is posted under the given ID. Its tap intent targets the launcher with the same ID,
 * and its delete intent reaches DeleteBroadcastReceiver. Once a GameDriver has started the game,
 * the alarm only shows the toast.
 */
package com.taltavik.riextensions.utilities;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.taltavik.about.R;
import com.taltavik.platform.GameDriver;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.notifications.NotificationCenter;
import com.taltavik.riextensions.utilities.scheduledNotifications.AlarmReceiver;
import com.taltavik.riextensions.utilities.scheduledNotifications.DeleteBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** R7: the scheduled notification, its tap and its dismissal. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    /**
     * The test application, whose NotificationManager shadow exposes posted notifications by ID.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    void alarm(int id) {
        // The ID extra is expected to become both the notification ID and the ID carried by the
        // tap intent.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("title", "Rex").putExtra("content", "I am hungry").putExtra("ID", id));
        // Broadcast delivery is queued on the main looper, so idling it runs the receiver before
        // the assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theAlarmPostsANotificationThatOpensTheGameOrIsDismissed() throws Exception {
        ExtensionManager.resumed = false;   // a cold process: the game is not in front
        // init is expected to keep its two arguments in appId and appKey.
        NotificationCenter.init("app-1", "key-1");
        assertEquals("app-1 key-1", NotificationCenter.appId + " " + NotificationCenter.appKey);
        alarm(42);
        assertEquals("Notification Received", ShadowToast.getTextOfLatestToast());
        Notification notification = shadowOf(notifications).getNotification(42);
        assertEquals("Rex", shadowOf(notification).getContentTitle().toString());
        assertEquals("I am hungry", shadowOf(notification).getContentText().toString());
        assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());
        assertEquals(AlarmReceiver.channelId, notification.getChannelId());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.taltavik.platform.AndroidLauncher", tap.getComponent().getClassName());
        assertEquals(42, tap.getIntExtra("ID", 0));

        // Sending the delete intent acts like a dismissal; idling the looper again lets the
        // receiver record the ID.
        notification.deleteIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(42, DeleteBroadcastReceiver.lastDeletedId);
    }

    @Test
    public void whileTheGameIsInFrontOnlyTheToastShows() {
        // Starting the driver leaves the game resumed, the state in which the alarm posts no
        // notification.
        new GameDriver();
        alarm(7);
        assertEquals("Notification Received", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(notifications).getNotification(7));
    }
}
