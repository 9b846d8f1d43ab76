/* Stand-in for Google Play services (not served on Maven Central): only what this project calls. */
package com.google.android.gms.common.api;

public class Api {
    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
