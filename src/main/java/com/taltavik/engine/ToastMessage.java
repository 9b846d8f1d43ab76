package com.taltavik.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

/** Asks the player to type a value; the text reaches the current screen's userInputReceived. */
public class ToastMessage implements Input.TextInputListener {
	int dialogId;
	String message;

	public ToastMessage(int dialogId, String message) {
		this.dialogId = dialogId;
		this.message = message;
	}

	public void show() {
		// Opens the prompt with empty default text and hint. A cancel sends nothing to the screen.
		Gdx.input.getTextInput(this, message, "", "");
	}

	@Override
	public void input(String text) {
		GameManager.instance.userInputReceived(text);
	}

	@Override
	public void canceled() {
	}
}
