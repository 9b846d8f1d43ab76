/*
 * Shows a centred logo over a full-screen fill in color (255, 255, 255, 255). Once more than 3000
 * ms have passed since construction, it asks GameController for the home screen. startTime is
 * reset after each request, so if update keeps running, the request repeats every 3 seconds. The
 * input and lifecycle hooks do nothing.
 */
package com.taltavik.about;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Button2;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameScene;
import com.taltavik.platform.Image;
import com.taltavik.platform.PlatformService;

public class SplashScreen extends GameScene {
	Image logo = new Image("company_logo.png");
	/**
	 * Field initializers run in order, so the logo is loaded before its size is read here to
	 * centre it.
	 */
	Button2 logoPos = new Button2(
			(int) (GameManager.screenWidth * 0.5f)
					- (int) (logo.getWidth() * 0.5f),
			(int) (GameManager.screenHeight * 0.5f)
					- (int) (logo.getHeight() * 0.5f));
	/**
	 * The 3000 ms countdown starts when the object is built, not at the first update.
	 */
	long startTime = PlatformService.getTimeMillis();
	long now;

	public SplashScreen() {
	

	}

	@Override
	public void update() {
		now = PlatformService.getTimeMillis();
		// Example: with startTime at 5000, the first update after 8000 requests the home screen.
		if (now - startTime > 3000) {
			GameController.changeScreen(EventCodes.SCREEN_HOME);
			startTime = PlatformService.getTimeMillis();

		}
	}

	@Override
	public void paintTimed(PolygonSpriteBatch g, float deltaTime) {
		Image.drawWithColor(g, 0,
				0, GameManager.screenWidth,
				GameManager.screenHeight, 255, 255, 255, 255);

		Image.draw(g, logo, logoPos.x, logoPos.y);

	}

	@Override
	public void paint(PolygonSpriteBatch g) {

	}

	@Override
	public void keyPressed(int k) {
		
	}

	@Override
	public void keyReleased(int k) {
		
	}

	@Override
	public void pointerPressed(int id, int x, int y) {
		
	}

	@Override
	public void pointerReleased(int id, int x, int y) {
		
	}

	@Override
	public void pointerDragged(int id, int x, int y) {
		
	}

	@Override
	public void handleBackKey() {

	}

	@Override
	public void onUserSelection(int optionId, int extraParameter) {

	}

	@Override
	public void onSwipe(int swipeDirection, int swipeMagnitude) {

	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		logo = null;
		logoPos = null;
}

}
