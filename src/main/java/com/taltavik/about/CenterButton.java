/*
 * Implements a draggable food item for the kitchen state, drawn at a fixed start point in the
 * lower middle of the screen. The player carries it into a central drop zone. Entering the zone
 * opens the dog's mouth and clears the other two food buttons' selected flags. Leaving while the
 * mouth is opening closes it again. Dropping inside marks the item selected, which makes update()
 * raise LayerManager.removeRequested, while dropping outside snaps it back to origin.
 * PlatformService.isOnline() picks the input scheme: press, drag and release when true, or press
 * to pick up, cursor-following in update() and press again to drop when false.
 */
package com.taltavik.about;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Button2;
import com.taltavik.engine.GameLayer;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.LayerManager;
import com.taltavik.platform.Image;
import com.taltavik.platform.PlatformService;

public class CenterButton extends GameLayer {
	
	/**
	 * Shared by every CenterButton instance. It is set when the item is released inside the zone
	 * and cleared only by LeftButton or RightButton select().
	 */
	public static boolean selected;
	
	/**
	 * Start point copied in the constructor; release() moves position back here after a drop
	 * outside the zone.
	 */
	Button2 origin;
	
	/**
	 * True while the latest handleTouch point lay in the drop zone; release() and checkExit() both
	 * read it.
	 */
	boolean inside;
	/**
	 * Whether the item is being carried; online it gates drag moves, offline it gates
	 * cursor-following and decides what the next press does.
	 */
	boolean held;
	
	public CenterButton() {
		layerId = EventCodes.LAYER_CENTER_FOOD;

		position = new Button2();
		// Centred horizontally at 65% of the height, e.g. (240, 520) on a 480x800 screen.
		position.x = (int)(0.5f * GameManager.screenWidth);
		position.y = (int)(0.65f * GameManager.screenHeight);
		
		origin = new Button2();
		origin.x = position.x;
		origin.y = position.y;
		
	}

	@Override
	public void update() {

		// While selected, the removal request is raised again on every frame.
		if(selected) {
			LayerManager.removeRequested = true;
		}
		
		// onPointerDragged does nothing offline, so the carried item follows InputHandler.cursor
		// here each frame and runs the same zone test.
		if(!PlatformService.isOnline() && held) {
			position.x = InputHandler.cursor.x;
			position.y = InputHandler.cursor.y;
			
			handleTouch((int)position.x, (int)position.y);
		}
	}
	
	@Override
	public void paint(PolygonSpriteBatch g) {
		if (DogCareScreen.state == EventCodes.STATE_KITCHEN) {
			// One of three images is chosen by randomIndex and centred on position with a small
			// per-image vertical nudge; any other index draws nothing.
			if(ScreenAssets.randomIndex == 0) Image.draw(g, ScreenAssets.doughnut, position.x - ScreenAssets.doughnut.getWidth()/2,
					position.y - ScreenAssets.doughnut.getHeight()/2 + 7);
			
			if(ScreenAssets.randomIndex == 1) Image.draw(g, ScreenAssets.jelly, position.x - ScreenAssets.jelly.getWidth()/2,
					position.y - ScreenAssets.jelly.getHeight()/2 + 4);
			
			if(ScreenAssets.randomIndex == 2) Image.draw(g, ScreenAssets.cake, position.x - ScreenAssets.cake.getWidth()/2,
					position.y - ScreenAssets.cake.getHeight()/2);
		}
	}

	@Override
	public void onEvent(int eventType) {

	}

	@Override
	public void onEventWithValue(int eventType, float value, String valueStr) {

	}

	@Override
	public void onPointerPressed(int x, int y) {
		if (PlatformService.isOnline()) {
			// The hit area is the union of all three images' boxes centred on position, whichever
			// one is drawn, with edges excluded; a 100-pixel-wide doughnut at x 240 accepts x from
			// 191 to 289.
			if (x > position.x - ScreenAssets.doughnut.getWidth()/2 && x < position.x + ScreenAssets.doughnut.getWidth()/2
					&& y > position.y - ScreenAssets.doughnut.getHeight()/2 && y < position.y + ScreenAssets.doughnut.getHeight()/2
					|| x > position.x - ScreenAssets.jelly.getWidth()/2 && x < position.x + ScreenAssets.jelly.getWidth()/2
					&& y > position.y - ScreenAssets.jelly.getHeight()/2 && y < position.y + ScreenAssets.jelly.getHeight()/2
					|| x > position.x - ScreenAssets.cake.getWidth()/2 && x < position.x + ScreenAssets.cake.getWidth()/2
					&& y > position.y - ScreenAssets.cake.getHeight()/2 && y < position.y + ScreenAssets.cake.getHeight()/2) {
				
				held = true;
				
				DogCareScreen.interactionCount = 0;
			}
			
		} else {
			// Offline, a second press on the carried item drops it and reuses release() to choose
			// between eating and snapping back.
			if (held) {
				if (x > position.x - ScreenAssets.doughnut.getWidth() / 2 && x < position.x + ScreenAssets.doughnut.getWidth() / 2
						&& y > position.y - ScreenAssets.doughnut.getHeight() / 2 && y < position.y + ScreenAssets.doughnut.getHeight() / 2
						|| x > position.x - ScreenAssets.jelly.getWidth() / 2 && x < position.x + ScreenAssets.jelly.getWidth() / 2
						&& y > position.y - ScreenAssets.jelly.getHeight() / 2 && y < position.y + ScreenAssets.jelly.getHeight() / 2
						|| x > position.x - ScreenAssets.cake.getWidth() / 2 && x < position.x + ScreenAssets.cake.getWidth() / 2
						&& y > position.y - ScreenAssets.cake.getHeight() / 2 && y < position.y + ScreenAssets.cake.getHeight() / 2) {

					held = false;

					release();

					DogCareScreen.interactionCount = 0;
				}
			} else {
				if (x > position.x - ScreenAssets.doughnut.getWidth() / 2 && x < position.x + ScreenAssets.doughnut.getWidth() / 2
						&& y > position.y - ScreenAssets.doughnut.getHeight() / 2 && y < position.y + ScreenAssets.doughnut.getHeight() / 2
						|| x > position.x - ScreenAssets.jelly.getWidth() / 2 && x < position.x + ScreenAssets.jelly.getWidth() / 2
						&& y > position.y - ScreenAssets.jelly.getHeight() / 2 && y < position.y + ScreenAssets.jelly.getHeight() / 2
						|| x > position.x - ScreenAssets.cake.getWidth() / 2 && x < position.x + ScreenAssets.cake.getWidth() / 2
						&& y > position.y - ScreenAssets.cake.getHeight() / 2 && y < position.y + ScreenAssets.cake.getHeight() / 2) {

					held = true;

					DogCareScreen.interactionCount = 0;
				}
			}
		}
	}
	
	@Override
	public void onPointerReleased(int x, int y){
		// Online drops happen here; offline drops happen in onPointerPressed instead.
		if(PlatformService.isOnline()) {
			release();
		}
	}
	
	/**
	 * Inside the zone the item becomes selected and foodsEaten rises by one; otherwise it returns
	 * to origin.
	 */
	private void release() {
		
		held = false;
		
		if(inside) {
			selected = true;
			
			DogCareScreen.foodsEaten++;
		} else {
			position.x = origin.x;
			position.y = origin.y;
		}
	}
	
	@Override
	public void onPointerDragged(int x, int y){

		if(PlatformService.isOnline() && held) {
			position.x = x;
			position.y = y;
			
			handleTouch(x, y);
	 	}
	}

	private void handleTouch(int x, int y) {
		if(PlatformService.isOnline()) {
			// The online zone is the middle 30% on both axes, roughly x 168 to 312 and y 280 to
			// 520 on a 480x800 screen, all bounds exclusive.
			if(x > (int)(GameManager.screenWidth * 0.35f) && x < (int)(GameManager.screenWidth * 0.65f)
				&& y > (int)(GameManager.screenHeight * 0.35f) && y < (int)(GameManager.screenHeight * 0.65f)) {
			
				select();
			} else {
				// checkExit must run before inside is cleared so it can still see that the item
				// was in the zone a moment ago.
				checkExit(x, y);
				
				inside = false;
			}
	
		} else {
			// The offline zone is narrower and shorter: x between 40% and 60% of the width, y
			// between 35% and 57% of the height.
			if(x > (int)(0.4f * GameManager.screenWidth) && x < (int)(0.6f * GameManager.screenWidth)
					&& y > (int)(GameManager.screenHeight * 0.35f) && y < (int)(0.57f * GameManager.screenHeight)) {
			
				select();
				
			} else {
				checkExit(x, y);
				
				inside = false;
			}
		}
	}
	
	private void checkExit(int x, int y) {
		// Closing requires the mouth to be opening. It also needs either a point in the top
		// quarter or below 70% of the height, or an item that was just inside. Because && binds
		// tighter than ||, the on-screen x test applies only to the band case.
		if((x >  0 && x < GameManager.screenWidth && (y < (int)(0.25f * GameManager.screenHeight)
				|| y > (int)(0.7f * GameManager.screenHeight)) || inside)
						&& DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_MOUTH_OPENING) {
			
			DogMouthScreen.instance.animator.setCurrentSet(EventCodes.ANIM_MOUTH_CLOSING, false, 1);
		}
	}
	
	private void select() {
		// Runs on every move inside the zone, so the opening animation is requested again for each
		// such move.
		DogMouthScreen.instance.animator.setCurrentSet(EventCodes.ANIM_MOUTH_OPENING, false, 1);
		
		inside = true;
		
		//deselect the other two boxes
		if(LeftButton.selected) LeftButton.selected = false;
		if(RightButton.selected) RightButton.selected = false;
	}
}
