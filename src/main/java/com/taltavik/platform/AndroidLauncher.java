/*
 * Runs the game inside an Android Activity. onCreate starts GameApp with an AndroidBridge for this
 * Activity and asks for the microphone. It then gives the extensions the package ids, sets this
 * Activity as the cloud sync listener, and starts Play Games sign-in. Each lifecycle callback is
 * forwarded to ExtensionManager. Back is passed to the extensions and then, on the render thread,
 * to the game engine. A successful cloud fetch copies each synced entry into local storage.
 */
package com.taltavik.platform;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.taltavik.about.R;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.cloud.CloudSyncListener;
import com.taltavik.riextensions.cloud.CloudSyncManager;
import com.taltavik.riextensions.playservices.PlayGamesService;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.util.Map;

/** The game's Android Activity: starts the game and the extensions and hands them the Activity's events. */
public class AndroidLauncher extends AndroidApplication implements CloudSyncListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(new GameApp(new AndroidBridge(this)), new AndroidApplicationConfiguration());
        // Runtime permission requests exist only from API 23; on older versions the permission is
        // granted at install time.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1); // the dog's microphone
        }

        DictionaryKeyValue idsDict = new DictionaryKeyValue();
        idsDict.put("applicationPackage", getPackageName());
        idsDict.put("mainActivityPackage", getClass().getName());
        // The launcher icon id is passed as a decimal string, because the dictionary holds
        // strings.
        idsDict.put("ic_launcher_id", "" + R.drawable.ic_launcher);
        CloudSyncManager.setListener(this); // before init: the sync thread starts there
        ExtensionManager.init(this, idsDict, this);
        PlayGamesService.init();
        new Thread(new Runnable() {
            public void run() {
                PlayGamesService.signIn(); // waits for the answer: off the UI thread
            }
        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the way in, extensions are told after the Activity's super call. On the way out
        // (pause, stop, destroy) they are told before it.
        ExtensionManager.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExtensionManager.onResume(this);
    }

    @Override
    protected void onPause() {
        ExtensionManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        ExtensionManager.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ExtensionManager.onExit(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the Activity does not close on its own. The game's
        // handling is posted to the render thread, and it is skipped while gameEngine is still
        // null.
        ExtensionManager.onBackKey(this);
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                if (GameApp.instance.gameEngine != null) GameApp.instance.gameEngine.handleBackKey();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ExtensionManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onInitialized(boolean success) {
    }

    /** The fetched cloud profile becomes the game's stored values. */
    public void onDataFetched(boolean success) {
        Map<String, String> data = CloudSyncManager.getSyncedData();
        // A failed fetch or missing data leaves the stored values as they are. Otherwise each key
        // is written over its stored value, and stored keys absent from the cloud stay as they
        // are.
        if (success && data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                Utility.saveString(entry.getKey(), entry.getValue());
            }
        }
    }

    public void onDataCommitted(boolean success) {
    }
}
