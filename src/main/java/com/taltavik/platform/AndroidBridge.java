/*
 * Answers the game's questions about the Android device through the Activity it holds: the app's
 * label and version, whether a gamepad is attached, whether the network is up, and whether the
 * window has focus. setContext replaces that Activity.
 */
package com.taltavik.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.InputDevice;

/** What the game asks of the Android device it runs on. */
public class AndroidBridge implements PlatformBridge {
    private Activity activity;

    public AndroidBridge(Activity activity) {
        this.activity = activity;
    }

    public String getName() {
        // The label comes from the application info, resolved through the package manager.
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    public void setContext(Object context) {
        activity = (Activity) context;
    }

    public String getVersion() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version is returned when the package manager cannot find this app's own
            // package.
            return "";
        }
    }

    /** Gamepads work on Android. */
    public boolean isSupported() {
        return true;
    }

    /** A gamepad is attached. */
    public boolean isConnected() {
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            // A device counts only when every bit of SOURCE_GAMEPAD is set in its sources; devices
            // that have disappeared since the id list was read come back null and are skipped.
            if (device != null && (device.getSources() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) return true;
        }
        return false;
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Nothing of the device lasts from one frame to the next. */
    public void reset() {
    }

    public boolean isOnline() {
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** The game's window is in front. */
    public boolean isShowing() {
        return activity.hasWindowFocus();
    }

    public boolean isPlaying() {
        // Playing means the game app is not paused; it reads GameApp's flag, not the Activity.
        return !GameApp.instance.isPaused;
    }
}
