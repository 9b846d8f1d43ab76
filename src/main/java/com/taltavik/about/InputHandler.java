/*
 * Holds a shared static cursor and empty static input hooks that the screens call every frame and
 * on key events.
 */
package com.taltavik.about;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Button2;

public class InputHandler {
	/**
	 * Screens test this for null before turning key presses into pointer events at its position.
	 */
	public static Button2 cursor;

	public static void drawCursor(PolygonSpriteBatch g) {

	}

	public static void updateInput() {
	}

	public static void onKeyDown(int keycode) {
	}

	public static void onKeyUp(int keycode) {

	}

}
