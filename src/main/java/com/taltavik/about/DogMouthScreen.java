/*
 * Drives the dog's on-screen animation as a small state machine. The constructor registers one
 * frame set per animation code with a per-frame time, update advances the player and handles the
 * timed get-up after a fall, and paint draws the current frame centred on a fixed point, flipped
 * while DogCareScreen.tookFood is set. onEvent maps an incoming animation code to the next set to
 * play: it chains mouth opening to chewing, swallowing and standing, and returns the other actions
 * to the stand loop. The feeding time is kept in the static lastFeedingTime and persisted through
 * Storage. The kitchen hand-up, pointing and hand-down sequence reads state shared in
 * DogCareScreen.
 */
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

	/**
	 * Static, so it is shared across instances; it is set in onEvent when a swallow event arrives
	 * and saved to Storage under the key LastFeedingTime.
	 */
	public static long lastFeedingTime;
	
	/**
	 * Sampled on every update; onEvent compares it with DogCareScreen.kitchenEnterTime, so that
	 * check sees the time of the last update rather than the moment of the event.
	 */
	long lastUpdateTime;
	/**
	 * Zero means no get-up is pending, which is why update tests fallTime > 0 before comparing
	 * times.
	 */
	long fallTime; // when the dog lay down after a fall; it gets up 1.5 s later
	
	/** Constructor for showing Animation of Dog Mouth */
	public DogMouthScreen() {

		layerId = EventCodes.LAYER_DOG;
		// Each construction overwrites this static, so it refers to the most recently built
		// screen.
		instance=this;

		animator = new AnimationPlayer(this);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(EventCodes.ANIM_STAND), 500);
		// Replaces the 500 passed on the previous line with 2000 for the stand set, so the idle
		// pose is held four times longer per frame.
		animator.frameDurations[EventCodes.ANIM_STAND] = 2000;
		
		animator.addFrameSet(ScreenAssets.getPlayerFrames(EventCodes.ANIM_SLAP), 500);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(EventCodes.ANIM_SWALLOW), 500);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(EventCodes.ANIM_MOUTH_OPENING), 300);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(EventCodes.ANIM_CHEWING), 200);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(EventCodes.ANIM_MOUTH_CLOSING), 300);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(EventCodes.ANIM_PUNCH_FALL), 700);

		animator.addFrameSet(ScreenAssets.getPlayerFrames(EventCodes.ANIM_FACE_PUNCH), 500);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(EventCodes.ANIM_FOOT_HURT), 500);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(EventCodes.ANIM_GET_UP), 500);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(EventCodes.ANIM_STOMACH_PUNCH), 600);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(EventCodes.ANIM_HAND_ATTACK), 600);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(EventCodes.ANIM_HAND_UP), 600);
		
		animator.addFrameSet(ScreenAssets.getPlayerFrames(EventCodes.ANIM_LISTEN), 200);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(EventCodes.ANIM_TALK), 300);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(EventCodes.ANIM_POINTING_LOOP), 200);
		animator.addFrameSet(ScreenAssets.getPlayerFrames(EventCodes.ANIM_HAND_DOWN), 200);

		// This is the centre of the sprite, because paint subtracts half the frame size; on a
		// 1280x720 screen the dog is centred at (640, 432).
		position = new Button2();
		position.x = (int) (0.5f * GameManager.screenWidth);
		position.y = (int) (0.6f * GameManager.screenHeight);

		feedIntervalMs = 2000;
	}
	long feedIntervalMs;
	@Override
	public void update() {
		// The player is advanced before the clock is sampled, so the fall check below uses a fresh
		// timestamp.
		animator.update();
		lastUpdateTime= PlatformService.getTimeMillis();
		// Example: a fall at t=10000 makes the difference reach 1500 at t=11500. fallTime is then
		// reset to 0 so this fires only once, and the get-up set plays a single time; its event
		// then returns the dog to stand.
		if (fallTime > 0 && lastUpdateTime - fallTime >= 1500) {
			fallTime = 0;
			animator.setCurrentSet(EventCodes.ANIM_GET_UP, false, 1);
		}

	}
	
	@Override
	public void paint(PolygonSpriteBatch g) {
		// The frame is drawn centred on position, and the last argument flips it while
		// DogCareScreen.tookFood is true; onEvent clears that flag on the next event.
		com.taltavik.platform.Image.drawAtFlipped(g, animator.frameSets[animator.currentSet][animator.frameIndex], (int) position.x
				- animator.getFrameWidth() / 2, (int) (position.y - animator.getFrameHeight() / 2), DogCareScreen.tookFood);

	}

	@Override
	public void onEvent(int eventid) {
		// Any incoming event ends the flipped drawing by clearing the shared food flag.
		if (DogCareScreen.tookFood) {
			DogCareScreen.tookFood = false;
		}

		// Feeding chain: mouth opening leads to chewing (3 repeats, with the chewing sound), then
		// swallow, then stand.
		if (eventid == EventCodes.ANIM_MOUTH_OPENING) {
			animator.setCurrentSet(EventCodes.ANIM_CHEWING, false, 3);
			SoundManager.play(EventCodes.SOUND_CHEWING);
		}
		if (eventid == EventCodes.ANIM_CHEWING) {
			animator.setCurrentSet(EventCodes.ANIM_SWALLOW, false, 1);
			SoundManager.stop(EventCodes.SOUND_CHEWING);
			SoundManager.play(EventCodes.SOUND_SWALLOW);
			// This saves the value held by DogCareScreen at the end of chewing; the swallow branch
			// below saves the fresh time once the swallow itself ends.
			Storage.save("LastFeedingTime", DogCareScreen.instance.lastFeedingTime+"");
		}
		if (eventid == EventCodes.ANIM_SWALLOW) {
			// Feeding is stamped only when the swallow event arrives, so a chain that stops before
			// that point leaves the previous time in place.
			lastFeedingTime=PlatformService.getTimeMillis();
			Storage.save("LastFeedingTime", lastFeedingTime+"");
			animator.setCurrentSet(EventCodes.ANIM_STAND, true, -1);
		}

		// Each one-shot action listed here falls back to the looping stand set.
		if (eventid == EventCodes.ANIM_SLAP
				|| eventid == EventCodes.ANIM_MOUTH_CLOSING
				|| eventid == EventCodes.ANIM_FACE_PUNCH
				|| eventid == EventCodes.ANIM_FOOT_HURT
				|| eventid == EventCodes.ANIM_TALK
				|| eventid == EventCodes.ANIM_HAND_DOWN
				|| eventid == EventCodes.ANIM_GET_UP
				|| eventid == EventCodes.ANIM_STOMACH_PUNCH
				|| eventid == EventCodes.ANIM_HAND_ATTACK) {
			animator.setCurrentSet(EventCodes.ANIM_STAND, true, -1);
		}

		// Re-arms the stand set. The kitchen test below runs after this on the same event and can
		// replace it with the hand-up set.
		if (eventid == EventCodes.ANIM_STAND) {
			animator.setCurrentSet(EventCodes.ANIM_STAND, false, -1);
		}
		
		// A fall resets the shared DogCareScreen.interactionCount and starts the 1500 ms get-up
		// timer that update checks.
		if (eventid == EventCodes.ANIM_PUNCH_FALL) {
			DogCareScreen.interactionCount=0;
			fallTime = PlatformService.getTimeMillis();
		}
		
		// Example: in the kitchen state entered at 20000, with lastUpdateTime at 26500 (a
		// difference of 6500, above 6000) and fewer than 3 foods eaten, stand is replaced by hand
		// up, then pointing (2), then hand down, after which the hand-down branch above returns to
		// stand.
		if (eventid == EventCodes.ANIM_STAND && DogCareScreen.state == EventCodes.STATE_KITCHEN && lastUpdateTime-DogCareScreen.kitchenEnterTime>6000 && DogCareScreen.foodsEaten<3) {
			Logger.logInfo("setting mouth up");
			animator.setCurrentSet(EventCodes.ANIM_HAND_UP, false, 1);
		}
		
		if (eventid == EventCodes.ANIM_HAND_UP) {
			Logger.logInfo("setting mouth pointing");
			animator.setCurrentSet(EventCodes.ANIM_POINTING_LOOP, false, 2);
		}
		if (eventid == EventCodes.ANIM_POINTING_LOOP) {
			Logger.logInfo("setting mouth down");
			animator.setCurrentSet(EventCodes.ANIM_HAND_DOWN, false, 1);
		}
	}
	
	// Interface Methods
	
	@Override
	public void onEventWithValue(int eventId, float value, String payload) {

	}

	/**
	 * The pointer callbacks are empty, so this layer reacts only through update and onEvent.
	 */
	@Override
	public void onPointerPressed(int x, int y) {

	}

	@Override
	public void onPointerReleased(int x, int y) {

	}

	@Override
	public void onPointerDragged(int x, int y) {

	}

}
