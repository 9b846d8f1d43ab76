/* Stand-in for Google Play services (not served on Maven Central): only what this project calls. */
package com.google.android.gms.common.api;

/** A result that is already known: await returns it, a callback gets it at once. */
public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * This never blocks; Play services throws if await is called on the main thread.
     */
    public R await() {
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setResultCallback(ResultCallback callback) {
        callback.onResult(result);
    }
}
