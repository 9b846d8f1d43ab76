/*
 * Keeps gamepad flags and a pointer that four key codes steer. A press sets a direction on one
 * axis and a release clears it; each update moves the pointer 4 units along each axis that is set,
 * and paint draws it as an 8 by 8 square centred on its point.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Image;

/** Gamepad state and the pointer that the direction keys move while the overlay is enabled. */
public class GameFlags {
	public static boolean gamepadEnabled;
	public static boolean controllerConnected;
	public static boolean enabled;
	public static Button2 pointer = new Button2();
	private static int moveX, moveY;

	public static void update() {
		pointer.x = MathUtils.clamp(0, GameManager.screenWidth, pointer.x + moveX * 4);
		pointer.y = MathUtils.clamp(0, GameManager.screenHeight, pointer.y + moveY * 4);
	}

	public static void paint(PolygonSpriteBatch batch) {
		Image.drawWithColor(batch, (int) pointer.x - 4, (int) pointer.y - 4, 8, 8, 255, 255, 255, 255);
	}

	public static void keyPressed(int keyCode) {
		// Code 114 moves the pointer up, because y grows downwards on this screen.
		if (keyCode == 114) moveY = -1;
		else if (keyCode == 115) moveY = 1;
		else if (keyCode == 116) moveX = -1;
		else if (keyCode == 117) moveX = 1;
	}

	public static void keyReleased(int keyCode) {
		// Releasing either key of an axis stops that axis, even while its opposite key is still
		// held.
		if (keyCode == 114 || keyCode == 115) moveY = 0;
		else if (keyCode == 116 || keyCode == 117) moveX = 0;
	}
}
