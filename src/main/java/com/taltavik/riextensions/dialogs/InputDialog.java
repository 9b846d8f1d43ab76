/*
 * Shows a modal text prompt on the app's activity and hands the typed text, with the caller's
 * request code, to one static listener. showInputDialog resets the shared static state and then
 * builds the dialog on the UI thread, so it returns before the user answers. The Ok handler stores
 * the text, marks it confirmed and reports blank input as null. forwardActions relays action
 * batches to the same listener, so setListener must be called first or both paths drop their
 * results.
 */
package com.taltavik.riextensions.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.ui.dialog.DialogCallback;
import com.taltavik.riextensions.utilities.DebugLog;

public class InputDialog implements DialogCallback {

    /**
     * Starts as "", is reset to null when a dialog opens, and holds the raw untrimmed text after
     * Ok.
     */
    static String enteredText = "";
    static boolean inputConfirmed;

    private static InputDialogListener listener;

    public static void showInputDialog(final int requestCode, final String message) {

        // appContext is cast to Activity below for runOnUiThread, so it must be an Activity or a
        // ClassCastException is thrown.
        final Context context = (Context) ExtensionManager.appContext;

        //Cleaning data before opening dialog.
        inputConfirmed = false;
        // Both fields are cleared before the dialog exists, so readers see unconfirmed, null state
        // until Ok is pressed.
        enteredText = null;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("");
                builder.setMessage(message);
                final EditText text = new EditText(context);
                InputFilter[] filterArray = new InputFilter[1];
                // LengthFilter caps the field at 15 characters, whether typed or pasted.
                filterArray[0] = new InputFilter.LengthFilter(15);
                text.setFilters(filterArray);
                builder.setView(text);
                // With no cancel and only a positive button, Ok is the only way to close the
                // dialog.
                builder.setCancelable(false);

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        enteredText = text.getText().toString();
                        inputConfirmed = true;
                        if (listener != null) {
                            // Whitespace-only input such as "   " is reported as null, while "ab "
                            // is passed with its spaces kept.
                            if (enteredText != null && enteredText.trim().equals("")) {
                                listener.onInputEntered(requestCode, null);
                            } else {
                                listener.onInputEntered(requestCode, enteredText);
                            }
                        } else {
                            DebugLog.log("platformUtilitiesListener in null");
                        }
                    }
                });

                builder.show();
            }
        });
    }

    public static void setListener(InputDialogListener platformListener) {
        listener = platformListener;
        DebugLog.log("Setting Platform util listener");
    }

    public interface InputDialogListener {
        void runActions(int requestCode, int actionFlag, Runnable[] actions);

        void onInputEntered(int requestCode, String text);
    }

    @Override
    public void forwardActions(int requestCode, int actionFlag, Runnable[] actions) {
        if (listener != null) {
            listener.runActions(requestCode, actionFlag, actions);
        }
    }
}
