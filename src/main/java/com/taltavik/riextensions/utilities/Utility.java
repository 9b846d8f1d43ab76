/*
 * Static helpers for the extensions: reading and writing the game's Preferences store (set up on
 * first use), copying assets or downloads to files, deleting file trees, and reaching the app
 * through ExtensionManager.appContext. That field is cast to Context throughout, and to Activity
 * for runOnUiThread.
 */
package com.taltavik.riextensions.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.badlogic.gdx.Preferences;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.cloud.SnapshotData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Helpers of the extensions. Values are kept in the game's own store (Storage). */
public class Utility {
	/**
	 * Null until initVoidedPurchasesUrl runs; after that it holds the serverUrl of that moment.
	 */
	public static String voidedPurchasesUrl;
	private static final Random random = new Random();

	/**
	 * Storage.init runs only while Storage.preferences is still null, so any accessor below may be
	 * the first to touch the store.
	 */
	private static Preferences preferences() {
		if (Storage.preferences == null)
			Storage.init();
		return Storage.preferences;
	}

	/** Every stored value, as the body of a cloud snapshot. */
	public SnapshotData getAllPreferences() {
		Map<String, String> values = new HashMap<String, String>();
		// String.valueOf turns every value into text, so 12 arrives as "12", true as "true" and a
		// null as "null".
		for (Map.Entry<String, ?> entry : preferences().get().entrySet())
			values.put(entry.getKey(), String.valueOf(entry.getValue()));
		return new SnapshotData(values);
	}

	public static int randomInt() {
		// The result is between 0 and Integer.MAX_VALUE - 1 and is never negative.
		return random.nextInt(Integer.MAX_VALUE);
	}

	public static String loadString(String key, String defaultValue) {
		return preferences().getString(key, defaultValue);
	}

	public static void saveString(String key, String value) {
		// putString returns the Preferences, so flush can chain and write the change out at once.
		preferences().putString(key, value).flush();
	}

	public static void removeString(String key) {
		// remove changes only the values in memory; flush persists the removal.
		preferences().remove(key);
		preferences().flush();
	}

	public static void clearPreferences() {
		preferences().clear();
		preferences().flush();
	}

	/** Purchases are checked for refunds at the extensions' server. */
	public static void initVoidedPurchasesUrl() {
		voidedPurchasesUrl = ExtensionManager.serverUrl;
	}

	public static void logError(String title, Exception exception) {
		PlatformService.reportError(title, exception);
	}

	public static void sleep(long millis) {
		PlatformService.sleepThread((int) millis);
	}

	public static List<String> getInstalledApps() {
		List<String> packages = new ArrayList<String>();
		// Flag 0 asks for no extra package details; only the package names are kept.
		for (PackageInfo info : context().getPackageManager().getInstalledPackages(0))
			packages.add(info.packageName);
		return packages;
	}

	/** Copies "assets/&lt;path&gt;" out of the APK to destPath. */
	public static boolean copyAssetToFile(String assetPath, String destPath) {
		try {
			// AssetManager paths are relative to the assets folder, so the leading "assets/" is
			// cut: "assets/data/a.bin" opens "data/a.bin". A path shorter than that prefix throws
			// instead of returning false.
			copy(context().getAssets().open(assetPath.substring("assets/".length())), destPath);
			return true;
		} catch (IOException e) {
			DebugLog.log("copyAssetToFile " + assetPath, e);
			return false;
		}
	}

	public static boolean downloadFile(String url, String destPath) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// The same timeout covers connecting and each read.
			connection.setConnectTimeout(ExtensionManager.connectTimeout);
			connection.setReadTimeout(ExtensionManager.connectTimeout);
			// Any status but 200 returns false and leaves destPath untouched.
			if (connection.getResponseCode() != 200)
				return false;
			// An IOException during the copy is logged and returns false, and destPath may then
			// hold part of the file.
			copy(connection.getInputStream(), destPath);
			return true;
		} catch (IOException e) {
			DebugLog.log("downloadFile " + url, e);
			return false;
		}
	}

	/**
	 * Takes ownership of in and closes it in every case; out stays null when the file cannot be
	 * created, hence the check.
	 */
	private static void copy(InputStream in, String destPath) throws IOException {
		OutputStream out = null;
		try {
			out = new FileOutputStream(destPath);
			byte[] buffer = new byte[8192];
			// read returns -1 at the end, and only the n bytes it filled are written.
			for (int n; (n = in.read(buffer)) != -1; )
				out.write(buffer, 0, n);
		} finally {
			in.close();
			if (out != null)
				out.close();
		}
	}

	/**
	 * Depth first, because a directory must be empty before File.delete can remove it. listFiles
	 * gives null for a plain file, and delete's result is ignored.
	 */
	public static void deleteRecursive(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteRecursive(child);
		file.delete();
	}

	/**
	 * Activity.runOnUiThread runs the runnable at once when called on the UI thread and posts it
	 * otherwise.
	 */
	public static void runOnUiThread(Runnable runnable) {
		((Activity) ExtensionManager.appContext).runOnUiThread(runnable);
	}

	public static CharSequence getAppLabel() {
		return context().getApplicationInfo().loadLabel(context().getPackageManager());
	}

	private static Context context() {
		return (Context) ExtensionManager.appContext;
	}
}
