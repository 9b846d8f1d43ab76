/*
 * A lazily created singleton giving the SDK asset and stream reading, JSON parsing, margins, the
 * app's label, runtime permission checks and requests, and detection and launch of the store app
 * named by StaticHelper.STORE_PKG.
 */
package com.tornelor.fast.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/** The SDK's access to its assets, the app's name and permissions, and the operator's store app. */
public class AssetHelper {
    private static AssetHelper instance;

    public static AssetHelper getInstance() {
        if (instance == null) {
            instance = new AssetHelper();
        }
        return instance;
    }

    /** The bytes of an asset (an image for BitmapFactory), or null when the APK has no such asset. */
    public byte[] readAsset(Context context, String path) {
        // try-with-resources closes the stream; any IOException, a missing asset included, gives
        // null, and an empty asset gives an empty array.
        try (InputStream in = openAsset(context, path)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    public InputStream openAsset(Context context, String path) throws IOException {
        return context.getAssets().open(path);
    }

    /**
     * Reads until read returns -1 and leaves in open for the caller to close.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public void setMargins(ViewGroup.MarginLayoutParams params, int left, int top, int right, int bottom) {
        params.setMargins(left, top, right, bottom);
        // Start and end margins, once set, take precedence over left and right, so in a
        // right-to-left layout the left value lands on the right.
        params.setMarginStart(left);
        params.setMarginEnd(right);
    }

    /** The JSON object a server answered (UTF-8). */
    public JSONObject parse(InputStream in) throws IOException, JSONException {
        // The whole stream is read into memory and is not closed here; anything but a JSON object
        // at the top level throws JSONException.
        return new JSONObject(new String(readAll(in), "UTF-8"));
    }

    public String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /** The permissions the app asks for in its manifest and has not been granted, or null. */
    public String[] getMissingPermissions(Activity activity) {
        ArrayList<String> missing = new ArrayList<>();
        try {
            // GET_PERMISSIONS fills requestedPermissions, which is null when the manifest requests
            // none.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            for (String permission : info.requestedPermissions == null ? new String[0] : info.requestedPermissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("FAST permissions: " + e);
        }
        // Null, not an empty array, when everything is granted or the package lookup failed.
        return missing.isEmpty() ? null : missing.toArray(new String[0]);
    }

    public void requestPermissions(Activity activity, String[] permissions) {
        // Request code 1 comes back in the Activity's onRequestPermissionsResult, such as
        // ObbDlActivity's.
        activity.requestPermissions(permissions, 1);
    }

    /** The operator's store app (STORE_PKG) is installed. */
    public boolean isStoreAvailable(Context context) {
        try {
            // getPackageInfo throws when the package is not installed, and any exception here
            // counts as unavailable.
            context.getPackageManager().getPackageInfo(StaticHelper.STORE_PKG, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public Intent getStoreIntent(Context context) {
        // Null when the store app is not installed or has no launchable Activity.
        return context.getPackageManager().getLaunchIntentForPackage(StaticHelper.STORE_PKG);
    }
}
