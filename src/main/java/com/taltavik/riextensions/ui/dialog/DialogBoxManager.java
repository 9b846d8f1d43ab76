package com.taltavik.riextensions.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.taltavik.riextensions.ExtensionManager;

/** Android dialogs over the game's Activity; callable from any thread. */
public class DialogBoxManager {

	/**
	 * Shows a dialog with up to three buttons. Pressing button i runs actions[i] (when given)
	 * and then tells the callback (when given).
	 */
	public static void showDialog(final int dialogId, final String title, final String message, final String[] buttonLabels,
								  final Runnable[] actions, final DialogCallback callback) {
		// appContext must be an Activity, because the dialog is built on its UI thread.
		final Activity activity = (Activity) ExtensionManager.appContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Not cancelable, so the dialog closes only through a button and the callback
				// always gets an index.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false);
				// AlertDialog has only positive, negative and neutral buttons, so labels past the
				// third are dropped.
				for (int i = 0; i < buttonLabels.length && i < 3; i++) {
					// The listener uses this copied index, not which, so the callback gets the
					// label's position.
					final int index = i;
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (actions != null && index < actions.length && actions[index] != null)
								actions[index].run();
							if (callback != null)
								callback.onDialogResult(dialogId, index, actions);
						}
					};
					if (i == 0)
						builder.setPositiveButton(buttonLabels[i], listener);
					else if (i == 1)
						builder.setNegativeButton(buttonLabels[i], listener);
					else
						builder.setNeutralButton(buttonLabels[i], listener);
				}
				builder.show();
			}
		});
	}
}
