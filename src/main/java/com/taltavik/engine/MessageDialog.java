/*
 * Shows a modal box over the current canvas as one of its children, centred on the screen, with
 * the first option's button drawn green. Touch, the keys 128 and 129, and the back key all end in
 * select. select removes the dialog, runs the chosen action, then tells the callback and the game
 * manager. Box and button geometry is fixed in the constructor, and the drawing and hit test both
 * use buttonX and buttonY.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.taltavik.platform.Image;
import com.taltavik.riextensions.ui.dialog.DialogCallback;

/**
 * A message box shown over the current screen as its child: title, message and one button per
 * option. The chosen option runs its action, reaches the callback and the screen's onUserSelection.
 */
public class MessageDialog extends GameScene {
	static final int BUTTON_HEIGHT = 44, MARGIN = 16;
	int dialogId;
	public String title, message;
	String[] options;
	Runnable[] actions;
	DialogCallback callback;
	int boxX, boxY, boxWidth, boxHeight, buttonWidth;

	public MessageDialog(int dialogId, String title, String message, String[] options, Runnable[] actions, DialogCallback callback) {
		this.dialogId = dialogId;
		this.title = title;
		this.message = message;
		this.options = options;
		this.actions = actions;
		this.callback = callback;
		// The box is at least 260 wide, or the message plus four margins, but never wider than the
		// screen less two margins; a 100-wide message on a 360-wide screen gives min(328, max(260,
		// 164)) = 260.
		boxWidth = Math.min(GameManager.screenWidth - 2 * MARGIN, Math.max(260, Image.getTextWidth(message) + 4 * MARGIN));
		boxHeight = 200;
		boxX = (GameManager.screenWidth - boxWidth) / 2;
		boxY = (GameManager.screenHeight - boxHeight) / 2;
		// Buttons share the width left after a margin before, between and after them: with a box
		// 260 wide and 2 options, (260 - 48) / 2 = 106 each.
		buttonWidth = (boxWidth - MARGIN * (options.length + 1)) / options.length;
	}

	public void show() {
		GameManager.currentCanvas.addChild(this);
	}

	private int buttonX(int index) {
		return boxX + MARGIN + index * (buttonWidth + MARGIN);
	}

	private int buttonY() {
		return boxY + boxHeight - MARGIN - BUTTON_HEIGHT;
	}

	// Nine-patches are drawn upside down to suit the y-down screen
	private static void drawPatch(PolygonSpriteBatch batch, NinePatchDrawable patch, int x, int y, int w, int h) {
		// A negative height with the top edge moved down by h flips the nine-patch so that it
		// suits the y-down projection.
		patch.draw(batch, x, y + h, w, -h);
	}

	private static void drawCentred(PolygonSpriteBatch batch, String text, int centreX, int y) {
		Image.drawText(batch, text, centreX - Image.getTextWidth(text) / 2, y, 255, 255, 255, 255);
	}

	@Override
	public void paintTimed(PolygonSpriteBatch batch, float deltaTime) {
		drawPatch(batch, DialogAssets.boxDrawable, boxX, boxY, boxWidth, boxHeight);
		drawCentred(batch, title, boxX + boxWidth / 2, boxY + MARGIN * 2);
		drawCentred(batch, message, boxX + boxWidth / 2, boxY + boxHeight / 2 - MARGIN);
		for (int i = 0; i < options.length; i++) {
			drawPatch(batch, i == 0 ? DialogAssets.buttonGreenDrawable : DialogAssets.buttonDrawable, buttonX(i), buttonY(), buttonWidth, BUTTON_HEIGHT);
			drawCentred(batch, options[i], buttonX(i) + buttonWidth / 2, buttonY() + BUTTON_HEIGHT / 2);
		}
	}

	/** Closes the dialog with the given option. */
	public void select(int index) {
		// The dialog leaves the canvas before anything else runs, so the action and both listeners
		// run with the dialog already removed.
		GameManager.currentCanvas.removeChild(this);
		if (actions != null && index < actions.length && actions[index] != null)
			actions[index].run();
		if (callback != null)
			callback.onDialogResult(dialogId, index, actions);
		// The game manager hears the result in every case, after the callback, with the dialog id
		// as the event code.
		GameManager.instance.onUserSelection(dialogId, index);
	}

	@Override
	public void pointerPressed(int multiTouchId, int x, int y) {
		for (int i = 0; i < options.length; i++) {
			// The bounds are strict, so a touch exactly on a button's edge selects nothing.
			if (x > buttonX(i) && x < buttonX(i) + buttonWidth && y > buttonY() && y < buttonY() + BUTTON_HEIGHT) {
				select(i);
				return;
			}
		}
	}

	@Override
	public void keyPressed(int keyCode) {
		// Key 128 picks the first option and key 129 the last one; with a single option, both pick
		// it.
		if (keyCode == 128)
			select(0);
		else if (keyCode == 129)
			select(options.length - 1);
	}

	@Override
	public void handleBackKey() {
		// Back counts as choosing the last option.
		select(options.length - 1);
	}

	@Override
	public void update() {
	}

	@Override
	public void paint(PolygonSpriteBatch batch) {
	}

	@Override
	public void pointerReleased(int multiTouchId, int x, int y) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void onUserSelection(int eventCode, int selectionId) {
	}

	@Override
	public void onSwipe(int dirX, int dirY) {
	}

	@Override
	public void pointerDragged(int multiTouchId, int x, int y) {
	}

	@Override
	public void resume() {
	}

	@Override
	public void keyReleased(int keyCode) {
	}

	@Override
	public void dispose() {
	}
}
