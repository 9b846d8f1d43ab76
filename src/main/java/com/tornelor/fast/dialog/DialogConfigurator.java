package com.tornelor.fast.dialog;

import android.content.Context;

import com.tornelor.fast.callback.StringCallback;
import com.tornelor.fast.callback.VoidCallback;

/** A check the host runs before its game starts; it answers ready, back or exit. */
public abstract class DialogConfigurator {
    /**
     * The check answers through one of the callbacks rather than through a return value.
     */
    public abstract void configure(Context context, VoidCallback readyCallback, StringCallback backCallback, StringCallback exitCallback);
}
