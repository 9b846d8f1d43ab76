package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/** Transition effects drawn over the layers; the game adds none yet. */
public class EffectManager {
	/**
	 * Both hooks are empty, so calling them changes nothing.
	 */
	public void update() {
	}

	public void paint(PolygonSpriteBatch batch) {
	}
}
