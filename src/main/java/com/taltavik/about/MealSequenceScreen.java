/*
 * Pages through up to three full-screen images, temp/1.png to temp/3.png, with a horizontal slide,
 * and shows back and forward buttons. The images sit one screen width apart. goNext and goPrevious
 * change currentIndex, load the needed image, copy the current x values into startPositions and
 * start a slide. update then moves every image by slideStep per frame until the last one reaches
 * its start plus or minus one width, and afterwards drops every image except the current one.
 * Going back from the first page, or forward from the last, switches to the settings screen. Key,
 * swipe and tap input all lead to goNext and goPrevious, which ignore calls while a slide is
 * running.
 */
package com.taltavik.about;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Button2;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameScene;
import com.taltavik.platform.Logger;
import com.taltavik.platform.PlatformService;

public class MealSequenceScreen extends GameScene {

	/**
	 * Per-frame slide distance of 4% of the screen width, computed once when the class loads. At
	 * 1280 wide this is 51 (the int cast of 51.2), so a page move takes 26 updates, with the last
	 * step clamped by approach.
	 */
	private final static int slideStep = (int) (GameManager.screenWidth * 0.04);

	/**
	 * Slot i holds page i+1. Only the current page, plus the one being left during a slide, is
	 * non-null.
	 */
	private com.taltavik.platform.Image[] numberImages;

	private Button2 imagePositions[];
	/**
	 * The x values at the start of the current slide; each image's target is this value plus or
	 * minus one screen width.
	 */
	private Button2 startPositions[];
	private com.taltavik.platform.Image reverseImage;
	private Button2 reversePos;
	private com.taltavik.platform.Image yesButton;
	private com.taltavik.platform.Image forwardImage;
	private Button2 forwardPos;
	/**
	 * At most one of the two flags is true at a time, and while either is set, page changes are
	 * ignored.
	 */
	private boolean movingRight;
	private boolean movingLeft;

	public MealSequenceScreen() {
		stateId = EventCodes.SCREEN_HOW_TO_PLAY;

		initImages();
		initPositions();

		setupSelector();
		PlatformService.createGameState();
	}

	public void animate(float dt) {
		if (movingLeft) {
			// Moving left shifts the content toward negative x, which brings the next page into
			// view.
			slide(-1);
		} else if (movingRight) {
			slide(1);
		}

		InputHandler.updateInput();

	}

	public void paintAll(PolygonSpriteBatch g) {
		paint(g);
		InputHandler.drawCursor(g);
	}

	@Override
	public void paint(PolygonSpriteBatch g) {
		{
			// Null slots are pages that were never loaded or have already been cleared, so they
			// are skipped.
			for (int i = 0; i < numberImages.length; i++) {
				if (numberImages[i] != null) {
					com.taltavik.platform.Image.draw(g, numberImages[i], imagePositions[i].x, imagePositions[i].y);
				}
			}

			com.taltavik.platform.Image.draw(g, reverseImage, reversePos.x, reversePos.y);
			com.taltavik.platform.Image.draw(g, forwardImage, forwardPos.x, forwardPos.y);
		}
	}

	@Override
	public void keyPressed(int key) {
		Logger.logInfo("keyid pressed: " + key);
		InputHandler.onKeyDown(key);
		// Key 101 pages back and key 102 pages forward; key 128 presses at the selected target,
		// which can also change the page through pointerPressed.
		if (key == 101) {
			goPrevious();

		} else if (key == 102) {
			goNext();
		}

		if (key == 128) {
			pointerPressed(key, (int) TargetSelector.getSelected().getX(), (int) TargetSelector.getSelected().getY());
		}

	}

	@Override
	public void keyReleased(int key) {
		InputHandler.onKeyUp(key);
		Logger.logInfo("key released: " + key);
		if (key == 103 || key == 102 || key == 108) {
			Logger.logInfo("key released1");
			if (InputHandler.cursor != null) {
				Logger.logInfo("key released2");
				pointerReleased(key, (int) InputHandler.cursor.x,(int) InputHandler.cursor.y);
			}

		}
	}

	@Override
	public void pointerPressed(int id, int x, int y) {
		if (isInside(x, y, reverseImage, reversePos.x, reversePos.y)) {
			goPrevious();
		} else if (isInside(x, y, forwardImage, forwardPos.x, forwardPos.y)) {
			goNext();
		}
	}

	@Override
	public void pointerReleased(int id, int x, int y) {

	}

	@Override
	public void pointerDragged(int id, int x, int y) {

	}

	@Override
	public void handleBackKey() {
		goPrevious();

	}

	@Override
	public void onUserSelection(int userSelection, int optionalData) {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		PlatformService.disposeGameState();
		numberImages = null;
		imagePositions = null;
		startPositions = null;
		reverseImage = null;
		reversePos = null;
		forwardImage = null;
		yesButton = null;
		forwardPos = null;
	}

	@Override
	public void onSwipe(int swipeDirection, int swipeMagnitude) {
		// Swipe code 118 advances a page and 119 goes back.
		if (swipeDirection == 118) {
			goNext();
		} else if (swipeDirection == 119) {
			goPrevious();
		}

	}

	/**
	 * A 1-based page number. Valid pages are 1 to numberImages.length, and 0 means leaving
	 * backward.
	 */
	int currentIndex = 1;

	private void initImages() {
		// Only the first page is loaded up front; the others are loaded when they are needed.
		numberImages = new com.taltavik.platform.Image[3];
		loadImage(currentIndex);
		reverseImage = new com.taltavik.platform.Image("temp/reverse.png");
		forwardImage = new com.taltavik.platform.Image("temp/forward.png");
		yesButton = new com.taltavik.platform.Image("yes_button.png");
	}

	private void initPositions() {
		imagePositions = new Button2[3];
		startPositions = new Button2[3];

		for (int i = 0; i < imagePositions.length; i++) {

			// Image i starts at x = i * screenWidth, so page 1 is on screen and page 2 waits one
			// width to the right.
			imagePositions[i] = new Button2(GameManager.screenWidth * i, 0);
			startPositions[i] = new Button2(GameManager.screenWidth * i, 0);
		}
		
		// The back button sits at the bottom-left and the forward button at the bottom-right, each
		// flush with the screen edges based on its image size.
		reversePos = new Button2(0,
				GameManager.screenHeight
						- reverseImage.getHeight());
		forwardPos = new Button2(
				GameManager.screenWidth
						- forwardImage.getWidth(), GameManager.screenHeight
				- forwardImage.getHeight());

	}

	/**
	 * Only x is copied, because slides never change y.
	 */
	private void syncPositions() {
		for (int i = 0; i < startPositions.length; i++) {
			startPositions[i].x = imagePositions[i].x;
		}
	}

	private void goPrevious() {

		if (movingLeft || movingRight) {
			return;
		}
		// Example: from page 2, currentIndex becomes 1, page 1 is reloaded into slot 0 and
		// everything slides right by one width. From page 1 it becomes 0, loadImage does nothing
		// and the screen changes to settings.
		currentIndex--;
		loadImage(currentIndex);
		if (currentIndex < 1) {
		
			GameController.changeScreen(EventCodes.SCREEN_SETTINGS);
		} else {
			syncPositions();
			movingRight = true;
		}

	}
	
	private void goNext() {
		if (movingLeft || movingRight) {
			return;
		}
		// Example: on page 3 of 3 this test fails and the screen changes to settings without
		// sliding. Otherwise the next image is loaded before the slide, so it is present when it
		// comes into view.
		if (currentIndex < numberImages.length) {
			currentIndex++;
			loadImage(currentIndex);
			syncPositions();
			movingLeft = true;
		} else {
			GameController.changeScreen(EventCodes.SCREEN_SETTINGS);
		}

	}

	/**
	 * Uses strict comparisons, so a point on the image border counts as outside.
	 */
	public static boolean isInside(float x, float y, com.taltavik.platform.Image numberImage2, float defaultX, float defaultY) {
		return x > defaultX
				&& y > defaultY
				&& x < defaultX
						+ numberImage2.getWidth() && y < defaultY
				+ numberImage2 .getHeight();
	}

	private void loadImage(int index) {//load image wait for slide to finish before unloading.
		// index is 1-based; values below 1 load nothing.
		int i=index-1;
		if (i>=0) {
			numberImages[i] = new com.taltavik.platform.Image("temp/"+index+".png");
		}
	}

	private void slide(int direction) {
		
		for (int i = 0; i < imagePositions.length; i++) {
			// Every image moves toward its start position plus direction times one width, by at
			// most slideStep per call.
			imagePositions[i].x = (int) approach(
					imagePositions[i].x, startPositions[i].x
							+ (GameManager.screenWidth * direction), slideStep);
			
			// the slide is finished once the last image has reached its target
			if (imagePositions[imagePositions.length-1].x==startPositions[imagePositions.length-1].x+(GameManager.screenWidth*direction)) {
				// The check looks only at the last image, which moves in the final pass of the
				// loop, so the slide ends once every image has taken its last step. clearOthers
				// then drops the pages not shown, and syncPositions records the new rest
				// positions.
				movingLeft=false;
				movingRight=false;
				clearOthers();
				syncPositions();
			}
		}
	}

	// moves current towards target by inc without passing it
	public static float approach(float current, float target, float inc) {
		// Example: current 1200, target 1280 and inc 51 give 1251; on the next call 1302 would
		// pass 1280, so 1280 is returned. Equal current and target are returned unchanged.
		if (current != target) {
			
			int change=1;
			if (target < current)
				change = -1;
			float result = change * inc + current;
			if ((change == 1 && result >= target)
					|| (change == -1 && result <= target)) {
				current = target;
			} else {
				current = result;
			}
		}
		
		return current;
	}


	private void clearOthers() {
		// Keeps only the slot of the current page, freeing the page that was slid away from.
		int currentIndexAdjusted = currentIndex - 1;
		for (int i = 0; i < numberImages.length; i++) {
			if (i != currentIndexAdjusted) {
				numberImages[i]=null;
			}

		}
	}


	@Override
	public void update() {
		// animate does not use its argument, so each update moves one slideStep and the slide
		// speed follows the frame rate.
		animate(1);

	}

	@Override
	public void paintTimed(PolygonSpriteBatch g, float deltaTime) {
		paintAll(g);
		
	}

	public void setupSelector() {
		// Clears earlier targets; forward is registered before back, so it is the first target.
		TargetSelector.reset();
		reversePos.setImage(reverseImage,true);
		forwardPos.setImage(forwardImage, true);
		TargetSelector.addTarget(forwardPos, false);
		TargetSelector.addTarget(reversePos, false);
	}
}
