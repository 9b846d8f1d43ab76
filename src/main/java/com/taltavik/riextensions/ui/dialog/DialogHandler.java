package com.taltavik.riextensions.ui.dialog;

/** A dialog shown while something runs. */
public interface DialogHandler {
	/**
	 * Replaces the text shown in the dialog.
	 */
	void setMessage(String message);

	/**
	 * True shows the dialog and false dismisses it.
	 */
	void setVisible(boolean visible);
}
