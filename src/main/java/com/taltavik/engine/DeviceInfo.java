/*
 * Builds two orthographic cameras with y pointing down, one for the world and one for the HUD,
 * each with a stretch viewport of the virtual screen size. The batch starts with the world
 * camera's projection.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/** The cameras of the device: the virtual screen (y grows downwards) stretched over the real one. */
public class DeviceInfo {
	public OrthographicCamera worldView, hudView;
	public StretchViewport worldViewport, hudViewport;

	public DeviceInfo(PolygonSpriteBatch batch) {
		worldView = new OrthographicCamera();
		worldView.setToOrtho(true, GameManager.screenWidth, GameManager.screenHeight);
		worldViewport = new StretchViewport(GameManager.screenWidth, GameManager.screenHeight, worldView);
		hudView = new OrthographicCamera();
		hudView.setToOrtho(true, GameManager.screenWidth, GameManager.screenHeight);
		hudViewport = new StretchViewport(GameManager.screenWidth, GameManager.screenHeight, hudView);
		batch.setProjectionMatrix(worldView.combined);
	}
}
