package com.taltavik.riextensions;

import com.taltavik.about.R;

/** Resource ids of the app that the extensions use. */
public class AppResourceIds {
	public static class DrawableIds {
		/**
		 * Both ids point into the app's R, so these drawables must exist there.
		 */
		public static final int notification_icon = R.drawable.notification_icon;
		public static final int ic_launcher = R.drawable.ic_launcher;
	}
}
