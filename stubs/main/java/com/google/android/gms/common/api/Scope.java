/* Stand-in for Google Play services (not served on Maven Central): only what this project calls. */
package com.google.android.gms.common.api;

public class Scope {
    public final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
