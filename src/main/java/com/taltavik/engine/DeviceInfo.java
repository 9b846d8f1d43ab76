package com.taltavik.engine;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/** The cameras of the device: the virtual screen (y grows downwards) stretched over the real one. */
public class DeviceInfo {
	public View worldView, hudView, worldViewport, hudViewport;

	public DeviceInfo(PolygonSpriteBatch batch) {
		worldView = worldViewport = new View();
		hudView = hudViewport = new View();
		batch.setProjectionMatrix(worldView.raMatrix);
	}

	public static class View {
		/** The projection of this view; kept up to date by resize. */
		public final Matrix4 raMatrix = new Matrix4();
		private final OrthographicCamera camera = new OrthographicCamera();
		private final StretchViewport viewport;

		View() {
			camera.setToOrtho(true, GameManager.screenWidth, GameManager.screenHeight);
			viewport = new StretchViewport(GameManager.screenWidth, GameManager.screenHeight, camera);
			raMatrix.set(camera.combined);
		}

		public void resize(int width, int height, boolean centre) {
			viewport.update(width, height, centre);
			raMatrix.set(camera.combined);
		}
	}
}
