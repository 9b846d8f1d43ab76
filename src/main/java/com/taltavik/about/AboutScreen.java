/*
 * Shows the credits screen and returns to the settings screen when its back button or the back key
 * is pressed. The constructor loads the settings assets that painting reads, places the title and
 * the back button, and makes that button the only target of the TargetSelector; dispose unloads
 * the same assets. Each frame, paintTimed draws the background, the title image, the CREDITS lines
 * centred one under another, and the button. A key press goes through pointerPressed at the
 * selected target's point, so touch and keys share one hit test.
 */
package com.taltavik.about;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Button2;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameScene;
import com.taltavik.platform.Image;

/** The credits screen, opened from the settings; back returns to the settings. */
public class AboutScreen extends GameScene {

	static final String[] CREDITS = {"Dog Care", "A Taltavik game", "Thanks for playing!"};

	Image reverseButton;
	Button2 titlePos;
	Button2 reversePos;

	public AboutScreen() {
		stateId = EventCodes.SCREEN_CREDITS;
		// Must run before the title position is worked out, because that reads the width of
		// ScreenAssets.creditsImage.
		ScreenAssets.loadSettingsAssets();
		reverseButton = new Image("temp/reverse.png");

		titlePos = new Button2((int) (GameManager.screenWidth * 0.5f) - ScreenAssets.creditsImage.getWidth() / 2,
				(int) (0.1f * GameManager.screenHeight));
		reversePos = new Button2((int) (0.05f * GameManager.screenWidth), (int) (GameManager.screenHeight * 0.9f));

		// Resetting first leaves the back button as the only target; setImage gives it the image's
		// size, so the point it reports as a target is the image's centre.
		TargetSelector.reset();
		reversePos.setImage(reverseButton, true);
		TargetSelector.addTarget(reversePos, false);
	}

	@Override
	public void paintTimed(PolygonSpriteBatch g, float deltaTime) {
		Image.draw(g, ScreenAssets.settingsBackground, 0, 0);
		Image.draw(g, ScreenAssets.creditsImage, titlePos.x, titlePos.y);
		// Lines start at 40% of the screen height and are two font heights apart; with a screen
		// 630 high and a font 20 high, they sit at y 252, 292 and 332.
		int y = (int) (0.4f * GameManager.screenHeight);
		for (int i = 0; i < CREDITS.length; i++) {
			Image.drawText(g, CREDITS[i], GameManager.screenWidth / 2 - Image.getTextWidth(CREDITS[i]) / 2, y, 255, 255, 255, 255);
			y += Image.getFontHeight() * 2;
		}
		Image.draw(g, reverseButton, reversePos.x, reversePos.y);
	}

	@Override
	public void pointerPressed(int id, int x, int y) {
		// The hit box reaches 8 pixels past each edge of the back button image.
		if (x > reversePos.x - 8 && x < reversePos.x + reverseButton.getWidth() + 8
				&& y > reversePos.y - 8 && y < reversePos.y + reverseButton.getHeight() + 8) {
			handleBackKey();
		}
	}

	@Override
	public void keyPressed(int keyCode) {
		// With key code 128, the selected target's centre is fed into the touch hit test; for the
		// back button that centre always lies inside the box.
		if (keyCode == 128 && TargetSelector.getSelected() != null) {
			pointerPressed(keyCode, (int) TargetSelector.getSelected().getX(), (int) TargetSelector.getSelected().getY());
		}
	}

	@Override
	public void handleBackKey() {
		GameController.changeScreen(EventCodes.SCREEN_SETTINGS);
	}

	@Override
	public void dispose() {
		ScreenAssets.unloadSettingsAssets();
		reverseButton = null;
	}

	@Override
	public void update() {
	}

	@Override
	public void paint(PolygonSpriteBatch g) {
	}

	@Override
	public void keyReleased(int keyCode) {
	}

	@Override
	public void pointerReleased(int id, int x, int y) {
	}

	@Override
	public void pointerDragged(int id, int x, int y) {
	}

	@Override
	public void onUserSelection(int eventCode, int selectionId) {
	}

	@Override
	public void onSwipe(int dirX, int dirY) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}
}
