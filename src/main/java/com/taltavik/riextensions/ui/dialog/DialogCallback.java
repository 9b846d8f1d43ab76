package com.taltavik.riextensions.ui.dialog;

/** Receives what the player chose in a dialog. */
public interface DialogCallback {
	/** Button buttonIndex (0 is the first) of dialog dialogId was pressed. */
	default void onDialogResult(int dialogId, int buttonIndex, Runnable[] actions) {
	}

	/** Hands the actions of a request on to whoever runs them. */
	default void forwardActions(int requestCode, int actionFlag, Runnable[] actions) {
	}
}
