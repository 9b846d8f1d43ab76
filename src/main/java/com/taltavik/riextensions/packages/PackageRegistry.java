package com.taltavik.riextensions.packages;

import com.taltavik.riextensions.utilities.DebugLog;

/** The packages of the host game: its application package and its main activity's package. */
public class PackageRegistry {
	public static String applicationPackage;
	public static String mainActivityPackage;

	public static void register(String applicationPackage, String mainActivityPackage) {
		DebugLog.log("PackageRegistry " + applicationPackage + " / " + mainActivityPackage);
		// Each call replaces both values; until the first call, both are null.
		PackageRegistry.applicationPackage = applicationPackage;
		PackageRegistry.mainActivityPackage = mainActivityPackage;
	}
}
