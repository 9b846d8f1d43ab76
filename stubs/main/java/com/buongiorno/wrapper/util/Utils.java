/* Stand-in for the publisher's wrapper library com.buongiorno.wrapper (not served): the package info is left as it is. */
package com.buongiorno.wrapper.util;

import android.content.pm.PackageInfo;

public class Utils {
    public static PackageInfo filterPackageInfo(PackageInfo info) {
        return info;
    }
}
