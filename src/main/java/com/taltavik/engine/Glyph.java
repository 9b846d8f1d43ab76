package com.taltavik.engine;

import com.taltavik.platform.Image;

/** One character of a SpriteFont. */
public class Glyph {
	/** Marks a line break in a run of glyphs. */
	public static final Glyph emptyGlyph = new Glyph();

	/**
	 * Null in emptyGlyph, whose advance and offset stay 0.
	 */
	public Image image;
	public int advance;
	public int offset;
}
