/*
 * Builds the shared dialog graphics in static fields: nine-patch box and button drawables, a
 * close-button image and the sprite font. loadAssets must run before any of these fields are read.
 * A font load failure is only printed and leaves font null, while the other loads are not caught.
 * Finally it triggers ScreenAssets.loadSkeleton.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.taltavik.about.ScreenAssets;
import com.taltavik.platform.Image;

public class DialogAssets {

	static Texture boxTexture, buttonTexture, buttonGreenTexture;
	
	static NinePatchDrawable buttonDrawable, buttonGreenDrawable, boxDrawable;
	public static SpriteFont font;
	static NinePatch buttonPatch, boxPatch, buttonGreenPatch;
	public static Image closeButton;
	public static void loadAssets()
	{
		boxTexture = new Texture("images/dialogBox/boxpatch.png");
		// NinePatch takes the left, right, top and bottom border widths in pixels, and these edges
		// stay unscaled when stretched.
		boxPatch = new NinePatch(boxTexture, 182,203,90,105);
		
		
		
		buttonTexture = new Texture("images/dialogBox/buttonpatch.png");
		buttonPatch = new NinePatch(buttonTexture, 23,24,20,19);

		buttonGreenTexture = new Texture("images/dialogBox/buttonpatchGreen.9.png");
		buttonGreenPatch = new NinePatch(buttonGreenTexture, 23,24,20,19);
		
		closeButton = new Image("images/dialogBox/close.png");
		
		boxDrawable = new NinePatchDrawable(boxPatch);
		buttonDrawable = new NinePatchDrawable(buttonPatch);
		buttonGreenDrawable = new NinePatchDrawable(buttonGreenPatch);
		
		try {
              font = new SpriteFont("fonts/fonts");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ScreenAssets.loadSkeleton();
		
		
	}

}
