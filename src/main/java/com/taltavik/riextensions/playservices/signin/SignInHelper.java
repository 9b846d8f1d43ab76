package com.taltavik.riextensions.playservices.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/** Sign-in failures of Google Play Games: resolution or an error message. */
public class SignInHelper {

	public static void showActivityResultError(Activity activity, int requestCode, int resultCode, String message) {
		// requestCode and resultCode are ignored; only the message is shown.
		new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
	}

	/**
	 * Starts the resolution of a failed connection when it has one (true), else shows the
	 * error message (false).
	 */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
												   int requestCode, String fallbackErrorMessage) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				// When the resolution cannot start, the client reconnects. No message is shown,
				// and the result is false.
				client.connect();
				return false;
			}
		}
		showActivityResultError(activity, requestCode, result.getErrorCode(), fallbackErrorMessage);
		return false;
	}
}
