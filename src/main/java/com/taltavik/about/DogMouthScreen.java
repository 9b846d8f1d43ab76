package com.taltavik.about;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimationPlayer;
import com.taltavik.engine.Button2;
import com.taltavik.engine.GameLayer;
import com.taltavik.engine.GameManager;
import com.taltavik.platform.Logger;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

/** This class is responsible for the Animation of the Dog mouth Screen */

public class DogMouthScreen extends GameLayer{
	
	// Static Reference To The instance of a Class
	public static DogMouthScreen instance;

	public static long lastFeedingTime;
	
	long lastUpdateTime;
	long fallTime; // when the dog lay down after a fall; it gets up 1.5 s later
	
	/** Constructor for showing Animation of Dog Mouth */
	public DogMouthScreen() {

		layerId = EventCodes.SECONDARY_FIRST;
		instance=this;

		animator = new AnimationPlayer(this);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(0), 500);
		animator.frameDurations[0] = 2000;
		
		animator.addFrameSet(ScreenAssets.getPlayerFrames(1), 500);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(2), 500);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(3), 300);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(4), 200);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(5), 300);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(6), 700);

		animator.addFrameSet(ScreenAssets.getPlayerFrames(7), 500);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(8), 500);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(9), 500);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(10), 600);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(11), 600);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(12), 600);
		
		animator.addFrameSet(ScreenAssets.getPlayerFrames(13), 200);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(14), 300);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(15), 200);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(16), 200);

		position = new Button2();
		position.x = (int) (0.5f * GameManager.screenWidth);
		position.y = (int) (0.6f * GameManager.screenHeight);

		feedIntervalMs = 2000;
	}
	long feedIntervalMs;
	@Override
	public void update() {
		animator.update();
		lastUpdateTime= PlatformService.getTimeMillis();
		if (fallTime > 0 && lastUpdateTime - fallTime >= 1500) {
			fallTime = 0;
			animator.setCurrentSet(EventCodes.INDEX_9, false, 1);
		}

	}
	
	@Override
	public void paint(PolygonSpriteBatch g) {
		com.taltavik.platform.Image.drawAtFlipped(g, animator.frameSets[animator.currentSet][animator.frameIndex], (int) position.x
				- animator.getFrameWidth() / 2, (int) (position.y - animator.getFrameHeight() / 2), DogCareScreen.tookFood);

	}

	@Override
	public void onEvent(int eventid) {
		if (DogCareScreen.tookFood) {
			DogCareScreen.tookFood = false;
		}

		if (eventid == EventCodes.INDEX_3) {
			animator.setCurrentSet(EventCodes.INDEX_4, false, 3);
			SoundManager.playAndRelease(EventCodes.BOXED_FOUR);
		}
		if (eventid == EventCodes.INDEX_4) {
			animator.setCurrentSet(EventCodes.INDEX_2, false, 1);
			SoundManager.stop(EventCodes.BOXED_FOUR);
			SoundManager.playAndRelease(EventCodes.BOXED_TEN);
			Storage.save("LastFeedingTime", DogCareScreen.instance.lastFeedingTime+"");
		}
		if (eventid == EventCodes.INDEX_2) {
			lastFeedingTime=PlatformService.getTimeMillis();
			Storage.save("LastFeedingTime", lastFeedingTime+"");
			animator.setCurrentSet(EventCodes.INDEX_0, true, -1);
		}

		if (eventid == EventCodes.INDEX_1 || eventid == EventCodes.INDEX_1
				|| eventid == EventCodes.INDEX_5
				|| eventid == EventCodes.INDEX_7
				|| eventid == EventCodes.INDEX_8
				|| eventid == EventCodes.INDEX_8
				|| eventid == EventCodes.INDEX_14
				|| eventid == EventCodes.INDEX_16
				|| eventid == EventCodes.INDEX_9
				|| eventid == EventCodes.INDEX_10
				|| eventid == EventCodes.INDEX_11
				|| eventid == EventCodes.INDEX_11) {
			animator.setCurrentSet(EventCodes.INDEX_0, true, -1);
		}

		if (eventid == EventCodes.INDEX_0) {
			animator.setCurrentSet(EventCodes.INDEX_0, false, -1);
		}
		
		if (eventid == EventCodes.INDEX_6) {
			DogCareScreen.interactionCount=0;
			fallTime = PlatformService.getTimeMillis();
		}
		
		if (eventid == EventCodes.INDEX_0 && DogCareScreen.state == EventCodes.TERTIARY_SECOND && lastUpdateTime-DogCareScreen.kitchenEnterTime>6000 && DogCareScreen.wagCounter<3) {
			Logger.logInfo("setting mouth up");
			animator.setCurrentSet(EventCodes.INDEX_12, false, 1);
		}
		
		if (eventid == EventCodes.INDEX_12) {
			Logger.logInfo("setting mouth pointing");
			animator.setCurrentSet(EventCodes.INDEX_15, false, 2);
		}
		if (eventid == EventCodes.INDEX_15) {
			Logger.logInfo("setting mouth down");
			animator.setCurrentSet(EventCodes.INDEX_16, false, 1);
		}
	}
	
	// Interface Methods
	
	@Override
	public void onEventWithValue(int eventId, float value, String payload) {

	}

	@Override
	public void onUserSelection(int x, int y) {

	}

	@Override
	public void onSwipe(int dragDirection, int dragMagnetude) {

	}

	@Override
	public void onPointerReleased(int x, int y) {

	}

}
