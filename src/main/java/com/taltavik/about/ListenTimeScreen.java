/*
 * Shows the settings menu with four image buttons: how-to-play, credits, back and a stopwatch.
 * Their positions are derived from screen fractions, and they are registered with TargetSelector
 * so they can be selected by key. Taps and mapped keys go through pointerPressed, which hit-tests
 * each button and switches screens through GameController; the stopwatch instead only sets a flag.
 * update consumes that flag on the next frame to show a prompt through PlatformService.
 * userInputReceived checks that the reply is 5 to 10 seconds before storing it in
 * DogCareScreen.listenTimeMs and Storage.
 */
package com.taltavik.about;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Button2;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameScene;
import com.taltavik.platform.Image;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class ListenTimeScreen extends GameScene {

	public static ListenTimeScreen instance;
	/**
	 * Set by a stopwatch tap and cleared by update once the prompt is shown, which moves the
	 * prompt out of the input callback.
	 */
	private boolean pendingListenTimeEdit;
	Button2 origin;
	Button2 howToPlayPos;
	Button2 creditsPos;
	Button2 reversePos;
	Image reverseButton;
	Button2 listenPos;

	public ListenTimeScreen() {
		instance = this;
		stateId = EventCodes.SCREEN_SETTINGS;

		// Assets must be loaded before the positions below, because those read the image sizes.
		ScreenAssets.loadSettingsAssets();
		reverseButton = new Image("temp/reverse.png");

		origin = new Button2();
		origin.x = 0;
		origin.y = 0;

		howToPlayPos = new Button2();
		// Centred horizontally as half the screen width minus half the image width; for example, a
		// 1280-wide screen and a 400-wide image give x = 640 - 200 = 440.
		howToPlayPos.x = (int) (GameManager.screenWidth * 0.5f)
				- (int) (ScreenAssets.howToPlayImage.getWidth() * 0.5f);
		howToPlayPos.y = (int) (0.2f * GameManager.screenHeight);

		creditsPos = new Button2();
		creditsPos.x = (int) (GameManager.screenWidth * 0.5f)
				- (int) (ScreenAssets.creditsImage.getWidth() * 0.5f);
		creditsPos.y = (int) (0.6f * GameManager.screenHeight);

		reversePos = new Button2();
		reversePos.x = (int) (0.05f * GameManager.screenWidth);
		reversePos.y = (int) (GameManager.screenHeight * 0.9f);

		listenPos = new Button2();
		// The stopwatch is centred on the point at 90% width and 8% height, while the other
		// buttons use x and y as the top-left corner.
		listenPos.x = (int) (GameManager.screenWidth * 0.9f)
				- (ScreenAssets.stopWatchImage.getWidth() / 2);
		listenPos.y = (int) (0.08f * GameManager.screenHeight)
				- (ScreenAssets.stopWatchImage.getHeight() / 2);

		// Runs last, once every position exists, because it hands the positions to TargetSelector.
		layoutButtons();
	}

	@Override
	public void update() {
		InputHandler.updateInput();
		// The prompt is shown once per tap, then the flag is reset.
		if (pendingListenTimeEdit) {

			showListenTimePrompt();
			pendingListenTimeEdit = false;
		}

	}

	@Override
	public void paintTimed(PolygonSpriteBatch g, float deltaTime) {
		Image.draw(g, ScreenAssets.settingsBackground, origin.x, origin.y);

	Image.draw(g, ScreenAssets.howToPlayImage, howToPlayPos.x,
			howToPlayPos.y);
		
		Image.draw(g, ScreenAssets.creditsImage, creditsPos.x,
				creditsPos.y);

		Image.draw(g, ScreenAssets.stopWatchImage, listenPos.x,
				listenPos.y);
		Image.draw(g, reverseButton, reversePos.x,
				reversePos.y);

		InputHandler.drawCursor(g);
		
	}

	@Override
	public void paint(PolygonSpriteBatch g) {

	}

	@Override
	public void keyPressed(int keyCode) {
		InputHandler.onKeyDown(keyCode);
		// Keys 103, 102 and 108 act as a press at the cursor position, and key 128 acts as a press
		// at the TargetSelector's current target, so a selected button is hit-tested like a tap.
		if ((keyCode == 103 || keyCode == 102 || keyCode == 108)
				&& InputHandler.cursor != null) {
			pointerPressed(keyCode, (int) InputHandler.cursor.x, (int) InputHandler.cursor.y);
		}
		if (keyCode == 128) {
			pointerPressed(keyCode, (int) TargetSelector.getSelected().getX(), (int) TargetSelector.getSelected().getY());
		}

	}

	@Override
	public void keyReleased(int keyCode) {
		InputHandler.onKeyUp(keyCode);
		if ((keyCode == 103 || keyCode == 102 || keyCode == 108) && InputHandler.cursor != null) {
			pointerReleased(keyCode, (int) InputHandler.cursor.x, (int) InputHandler.cursor.y);
		}

		
	}

	@Override
	public void pointerPressed(int id, int x, int y) {
		// Input is ignored while the current canvas has child layers or the state is no longer the
		// settings screen.
		if (GameManager.currentCanvas.children.size() <= 0
				&& stateId == EventCodes.SCREEN_SETTINGS) {
			// The back button's hit box is padded by 8 pixels on each side and the stopwatch's by
			// 5. Credits and how-to-play use exact image bounds with strict comparisons, so a
			// touch on an edge misses.
			if (x > reversePos.x - 8
					&& x < reversePos.x + reverseButton.getWidth() + 8
					&& y > reversePos.y - 8
					&& y < reversePos.y + reverseButton.getHeight() + 8) {
				onReversePressed();
			} else if (x > creditsPos.x
					&& x < creditsPos.x + ScreenAssets.creditsImage.getWidth()
					&& y > creditsPos.y
					&& y < creditsPos.y + ScreenAssets.creditsImage.getHeight()) {

				onCreditsPressed();
			} else if (x > howToPlayPos.x
					&& x < howToPlayPos.x
							+ ScreenAssets.howToPlayImage.getWidth()
					&& y > howToPlayPos.y
					&& y < howToPlayPos.y
							+ ScreenAssets.howToPlayImage.getHeight()) {
				GameController.changeScreen(EventCodes.SCREEN_HOW_TO_PLAY);
			} else if (x > listenPos.x - 5
					&& x < listenPos.x
							+ ScreenAssets.stopWatchImage.getWidth() + 5
					&& y > listenPos.y - 5
					&& y < listenPos.y
							+ ScreenAssets.stopWatchImage.getHeight() + 5) {
				// Only flags the prompt; update shows it.
				pendingListenTimeEdit = true;

			}

		}

	}
public void onCreditsPressed() {

	GameController.changeScreen(EventCodes.SCREEN_CREDITS);

}
public void onReversePressed() {
	GameController.changeScreen(EventCodes.SCREEN_HOME);
}
	@Override
	public void pointerReleased(int id, int x, int y) {

	}

	@Override
	public void pointerDragged(int id, int x, int y) {

	}

	@Override
	public void handleBackKey() {
		// The back key behaves like the on-screen back button.
		onReversePressed();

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
	@Override
	public void userInputReceived(String userInput) {
		// Example: "7" parses to 7 and is stored as is, then saved as the string "7" under
		// dogListenTime. "4", "11" or "abc" show the same error and leave the value unchanged.
		super.userInputReceived(userInput);
		try {
			int seconds = Integer.parseInt(userInput);
			if (seconds < 5 || seconds > 10) {
				PlatformService.showMessage("Error",
						"Please enter Valid Value between 5 to 10 seconds");
			} else {
				DogCareScreen.listenTimeMs = seconds;
				Storage.save("dogListenTime", DogCareScreen.listenTimeMs + "");
			}
			
		} catch (NumberFormatException e) {
			PlatformService.showMessage("Error",
					"Please enter Valid Value between 5 to 10 seconds");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showListenTimePrompt() {
		// Shows the prompt text through the platform toast with code 100.
		PlatformService.showToast(100, "Listen Time (5-10 sec):");
	}

	@Override
	public void dispose() {

		howToPlayPos = null;
		creditsPos = null;
		reversePos = null;
		// Releases the shared settings assets loaded in the constructor.
		ScreenAssets.unloadSettingsAssets();

	}
	public void layoutButtons() {
		// Clears earlier targets before registering these four, with listenPos first, after
		// attaching each button's image.
		TargetSelector.reset();
		listenPos.setImage(ScreenAssets.stopWatchImage, true);
		howToPlayPos.setImage(ScreenAssets.howToPlayImage, true);
		creditsPos.setImage(ScreenAssets.creditsImage, true);
		reversePos.setImage(reverseButton, true);
		TargetSelector.addTarget(listenPos, false);
		TargetSelector.addTarget(howToPlayPos, false);
		TargetSelector.addTarget(creditsPos, false);
		TargetSelector.addTarget(reversePos, false);
	}
}
