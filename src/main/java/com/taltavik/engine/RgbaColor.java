package com.taltavik.engine;

import com.badlogic.gdx.graphics.Color;

/** Colours of the engine. */
public class RgbaColor {
	/** The colour the screen is cleared with while no screen is shown. */
	public static final Color clearColor = new Color(0, 0, 0, 1);
}
