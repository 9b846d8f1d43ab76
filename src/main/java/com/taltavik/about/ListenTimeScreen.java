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
	private boolean pendingListenTimeEdit;
	Button2 origin;
	Button2 titlePos;
	Button2 homePos;
	Button2 reversePos;
	com.taltavik.platform.Image reverseButton;
	Button2 listenPos;

	public ListenTimeScreen() {
		instance = this;
		stateId = EventCodes.SCREEN_SETTINGS;

		ScreenAssets.loadSettingsAssets();
		reverseButton = new Image("temp/reverse.png");

		origin = new Button2();
		origin.x = 0;
		origin.y = 0;

		titlePos = new Button2();
		titlePos.x = (int) (GameManager.screenWidth * 0.5f)
				- (int) (ScreenAssets.howToPlayImage.getWidth() * 0.5f);
		titlePos.y = (int) (0.2f * GameManager.screenHeight);

		homePos = new Button2();
		homePos.x = (int) (GameManager.screenWidth * 0.5f)
				- (int) (ScreenAssets.creditsImage.getWidth() * 0.5f);
		homePos.y = (int) (0.6f * GameManager.screenHeight);

		reversePos = new Button2();
		reversePos.x = (int) (0.05f * GameManager.screenWidth);
		reversePos.y = (int) (GameManager.screenHeight * 0.9f);

		listenPos = new Button2();
		listenPos.x = (int) (GameManager.screenWidth * 0.9f)
				- (ScreenAssets.stopWatchImage.getWidth() / 2);
		listenPos.y = (int) (0.08f * GameManager.screenHeight)
				- (ScreenAssets.stopWatchImage.getHeight() / 2);

		layoutButtons();
	}

	@Override
	public void update() {
		InputHandler.updateInput();
		if (pendingListenTimeEdit) {

			showListenTimePrompt();
			pendingListenTimeEdit = false;
		}

	}

	@Override
	public void paintTimed(PolygonSpriteBatch g, float deltaTime) {
		Image.draw(g, ScreenAssets.settingsBackground, origin.x, origin.y);

	com.taltavik.platform.Image.draw(g, ScreenAssets.howToPlayImage, titlePos.x,
			titlePos.y);
		
		com.taltavik.platform.Image.draw(g, ScreenAssets.creditsImage, homePos.x,
				homePos.y);

		com.taltavik.platform.Image.draw(g, ScreenAssets.stopWatchImage, listenPos.x,
				listenPos.y);
		com.taltavik.platform.Image.draw(g, reverseButton, reversePos.x,
				reversePos.y);

		InputHandler.drawCursor(g);
		
	}

	@Override
	public void paint(PolygonSpriteBatch g) {

	}

	@Override
	public void keyPressed(int tk) {
		InputHandler.onKeyDown(tk);
		if ((tk == 103 || tk == 102 || tk == 108)
				&& InputHandler.cursor != null) {
			pointerPressed(tk, (int) InputHandler.cursor.x, (int) InputHandler.cursor.y);
		}
		if (tk == 128) {
			pointerPressed(tk, (int) TargetSelector.getSelected().getX(), (int) TargetSelector.getSelected().getY());
		}

	}

	@Override
	public void keyReleased(int i) {
		InputHandler.onKeyUp(i);
		if ((i == 103 || i == 102 || i == 108) && InputHandler.cursor != null) {
			pointerReleased(i, (int) InputHandler.cursor.x, (int) InputHandler.cursor.y);
		}

		
	}

	@Override
	public void pointerPressed(int i, int x, int y) {
		if (GameManager.currentCanvas.children.size() <= 0
				&& stateId == EventCodes.SCREEN_SETTINGS) {
			if (x > reversePos.x - 8
					&& x < reversePos.x + reverseButton.getWidth() + 8
					&& y > reversePos.y - 8
					&& y < reversePos.y + reverseButton.getHeight() + 8) {
				onFeedPressed();
			} else if (x > homePos.x
					&& x < homePos.x + ScreenAssets.creditsImage.getWidth()
					&& y > homePos.y
					&& y < homePos.y + ScreenAssets.creditsImage.getHeight()) {

				onReversePressed();
			} else if (x > titlePos.x
					&& x < titlePos.x
							+ ScreenAssets.howToPlayImage.getWidth()
					&& y > titlePos.y
					&& y < titlePos.y
							+ ScreenAssets.howToPlayImage.getHeight()) {
				GameController.changeScreen(EventCodes.SCREEN_HOW_TO_PLAY);
			} else if (x > listenPos.x - 5
					&& x < listenPos.x
							+ ScreenAssets.stopWatchImage.getWidth() + 5
					&& y > listenPos.y - 5
					&& y < listenPos.y
							+ ScreenAssets.stopWatchImage.getHeight() + 5) {
				pendingListenTimeEdit = true;

			}

		}

	}
public void onReversePressed() {

	GameController.changeScreen(EventCodes.SCREEN_CREDITS);

}
public void onFeedPressed() {
	GameController.changeScreen(EventCodes.SCREEN_HOME);
}
	@Override
	public void pointerReleased(int i, int i2, int i3) {

	}

	@Override
	public void pointerDragged(int i, int i2, int i3) {

	}

	@Override
	public void handleBackKey() {
		onFeedPressed();

	}

	@Override
	public void onUserSelection(int i, int j) {

	}

	@Override
	public void onSwipe(int i, int j) {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}
	@Override
	public void userInputReceived(String userInput) {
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
		PlatformService.showToast(100, "Listen Time (5-10 sec):");
	}

	@Override
	public void dispose() {

		titlePos = null;
		homePos = null;
		reversePos = null;
		ScreenAssets.unloadSettingsAssets();

	}
	public void layoutButtons() {
		TargetSelector.reset();
		listenPos.setImage(ScreenAssets.stopWatchImage, true);
		titlePos.setImage(ScreenAssets.howToPlayImage, true);
		homePos.setImage(ScreenAssets.creditsImage, true);
		reversePos.setImage(reverseButton, true);
		TargetSelector.addTarget(listenPos, false);
		TargetSelector.addTarget(titlePos, false);
		TargetSelector.addTarget(homePos, false);
		TargetSelector.addTarget(reversePos, false);
	}
}
