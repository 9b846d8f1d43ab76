/*
 * Records and logs the ID of the last scheduled notification the player dismissed.
 */
package com.taltavik.riextensions.utilities.scheduledNotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltavik.riextensions.utilities.DebugLog;

/** Told when the player dismisses a scheduled notification. */
public class DeleteBroadcastReceiver extends BroadcastReceiver {
	public static int lastDeletedId = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without the extra yields 0; -1 means none has been dismissed since the class
		// was loaded.
		lastDeletedId = intent.getIntExtra(AlarmReceiver.idExtra, 0);
		DebugLog.log("Notification dismissed, ID = " + lastDeletedId);
	}
}
