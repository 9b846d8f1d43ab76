/* Stand-in for Google Play services (not served on Maven Central): only what this project calls. */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
