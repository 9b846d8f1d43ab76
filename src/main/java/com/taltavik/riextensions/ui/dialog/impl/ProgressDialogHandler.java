package com.taltavik.riextensions.ui.dialog.impl;

import android.app.ProgressDialog;
import android.content.Context;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.ui.dialog.DialogHandler;

/** A spinning progress dialog over the game's Activity; build and use it on the UI thread. */
public class ProgressDialogHandler implements DialogHandler {
	private final ProgressDialog dialog;

	public ProgressDialogHandler(int style) {
		// ExtensionManager.appContext must be the game's Activity, because a dialog needs an
		// Activity window to attach to.
		dialog = new ProgressDialog((Context) ExtensionManager.appContext);
		dialog.setProgressStyle(style);
		// The Back key cannot close the dialog, so only setVisible(false) dismisses it.
		dialog.setCancelable(false);
	}

	public void setMessage(String message) {
		dialog.setMessage(message);
	}

	public void setVisible(boolean visible) {
		if (visible)
			dialog.show();
		else
			dialog.dismiss();
	}
}
