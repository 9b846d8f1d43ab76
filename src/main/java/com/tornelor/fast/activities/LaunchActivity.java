package com.tornelor.fast.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Opens quick play for a quick-play launch (extra quickPlay, with its page or url), else the game. */
public class LaunchActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent next;
        if (getIntent().getBooleanExtra("quickPlay", false)) {
            // All extras are copied across, so the page or url reaches QuickPlayActivity.
            next = new Intent(this, QuickPlayActivity.class).putExtras(getIntent());
        } else {
            // This is null when the package has no launcher entry, and in that case nothing is
            // started.
            next = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }
        if (next != null) {
            startActivity(next);
        }
        // The activity finishes in every case, so it leaves no screen of its own behind.
        finish();
    }
}
