package com.taltavik.engine;

import com.taltavik.about.TimedAction;
import com.taltavik.platform.Image;

/**
 * A position on the virtual screen (x, y: top-left corner). Once an image is set it is also a
 * button the target selector can move to; as a target its point is the centre (getX, getY).
 */
public class Button2 implements TimedAction {
	public float x, y;
	/**
	 * Both stay 0 until setImage with sized true, so getX and getY are then the top-left corner
	 * itself.
	 */
	private float width, height;

	public Button2() {
	}

	public Button2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** Takes the size of the image drawn at this position as the button's size. */
	public void setImage(Image image, boolean sized) {
		// With sized false the current size is kept.
		if (sized) {
			width = image.getWidth();
			height = image.getHeight();
		}
	}

	public void setSpeed(float speed) {
	}

	public void setLooping(boolean looping) {
	}

	public float getX() {
		return x + width / 2;
	}

	public float getY() {
		return y + height / 2;
	}

	/**
	 * A position never finishes, unlike a skeleton's bounding box.
	 */
	public boolean isDone() {
		return false;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
