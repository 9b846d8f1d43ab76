package com.tornelor.fast.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tornelor.fast.dialog.ObbDownloadDialog;
import com.tornelor.fast.utils.StaticHelper;

import java.io.File;

/**
 * Checks the game's expansion (OBB) file before it starts: the dialog explains and asks for the
 * permissions it needs first. The result tells the host whether the file is there.
 */
public class ObbDlActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticHelper.setup(this);
        new ObbDownloadDialog(this).onOpen();
    }

    /** The main expansion file of this version, main.VERSION.PACKAGE.obb. */
    public File expansionFile() {
        // The version stays 0 if the package lookup fails, which gives the name
        // main.0.PACKAGE.obb.
        int version = 0;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For example, versionCode 12 of com.example.game gives main.12.com.example.game.obb
        // inside getObbDir().
        return new File(getObbDir(), "main." + version + "." + getPackageName() + ".obb");
    }

    public void checkSize() {
        // A missing file and an empty file both have length 0, so both count as absent.
        setResult(expansionFile().length() > 0 ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /** Devices older than Android 2.3 look for the file the same way. */
    public void downloadObbOld() {
        checkSize();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A single denied permission answers RESULT_CANCELED. An empty grantResults skips the loop
        // and goes on to checkSize.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }
        checkSize();
    }
}
