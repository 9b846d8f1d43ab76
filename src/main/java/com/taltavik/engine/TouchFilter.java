package com.taltavik.engine;

/** Drops touches that fall outside the virtual screen. */
public class TouchFilter {
	public static boolean isBlocked(int x, int y) {
		// Points on the screen's edges count as inside; only points beyond them are dropped.
		return x < 0 || y < 0 || x > GameManager.screenWidth || y > GameManager.screenHeight;
	}
}
