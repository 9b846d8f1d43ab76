package com.taltavik.engine;

import com.taltavik.platform.Storage;

/** What the game needs before the GameManager is made. */
public class Assets {
	public static void load() {
		// Only Storage is prepared; call this before the GameManager is made.
		Storage.init();
	}
}
