/*
 * Plays frame-based sprite animations for a GameLayer. Each frame set is stored with one total
 * duration, and a set's frames share that time evenly. addFrameSet registers sets in order, so a
 * set's index is its registration position. setCurrentSet picks which set plays, and update
 * advances frames by wall-clock time. When a set finishes its loops, update reports it through the
 * owner's onEvent, passing the set index.
 */
package com.taltavik.engine;

import com.taltavik.platform.SpriteFrame;

public class AnimationPlayer 
{

	public AnimationPlayer(GameLayer layer) {
		owner = layer;
	}

	public GameLayer owner;
	/**
	 * Starts with one empty slot, so the first addFrameSet fills index 0 without growing the
	 * arrays.
	 */
	public SpriteFrame frameSets[][] = new SpriteFrame[1][];

	public int frameDurations[] = new int[1];
	public int frameIndex;
	public int currentSet;

	public long lastFrameTime = System.currentTimeMillis();
	/**
	 * The default of -1 never reaches 0 when decremented, so the set loops endlessly; 0 stops
	 * playback.
	 */
	public int loopsRemaining = -1;

	public void addFrameSet(SpriteFrame frames[], int duration) {

		// The arrays grow only when the last slot is taken, which keeps frameSets and
		// frameDurations index-aligned.
		if (frameSets[frameSets.length - 1] != null) {
			frameSets = MathUtils.expandFrameArray(frameSets, 1);
			frameDurations = MathUtils.expandIntArray(frameDurations, 1);
		}
		frameSets[frameSets.length - 1] = frames;

		int frameWidth = 0;
		int frameHeight = 0;
		int tempHeight = 0;
		int tempWidth = 0;

		int frameTimes[] = new int[frames.length];

		// Tracks the widest and tallest frame of the set
		for (int i = 0; i < frames.length; i++)
		{
			try
			{
				frameTimes[i] = duration / frames.length;
				tempWidth = frames[i].region.getWidth();
				tempWidth = tempWidth>frameWidth?tempWidth:frameWidth;
				frameWidth = tempWidth;
				
				tempHeight = frames[i].region.getHeight();
				tempHeight = tempHeight>frameHeight?tempHeight:frameHeight;
				frameHeight = tempHeight;
			}catch(Exception e){e.printStackTrace();}
		}
			
		// Only the total is kept; getFrameDuration derives the per-frame time when it is needed.
		frameDurations[frameDurations.length - 1] = duration;
	}

	public void setCurrentSet(int index, boolean restart, int loopCount) {

		// Switching to a different set always rewinds it, while picking the current set again
		// rewinds it only when restart is true.
		if ((currentSet == index && restart) || currentSet != index) {
			frameIndex = 0;
			loopsRemaining = loopCount;
		}
		currentSet = index;

	}

	/**
	 * Integer division, so 1000 ms over 3 frames gives 333 ms per frame.
	 */
	public int getFrameDuration(int frameSetIndex, int frameIndex) {
		return frameDurations[frameSetIndex] / frameSets[frameSetIndex].length;
	}

	public void update() {

		long time = System.currentTimeMillis();

		// A duration of -1 freezes the set, and a loop count of 0 stops it on its held frame.
		if (frameDurations[currentSet] != -1
				&& time - lastFrameTime > getFrameDuration(currentSet,
						frameIndex) && loopsRemaining!=0) {
			frameIndex++;
			lastFrameTime = time;

			if (frameIndex >= frameSets[currentSet].length) {
				loopsRemaining--;
				// With loopCount 2, the first pass leaves 1 and rewinds; the second pass leaves 0,
				// holds the last frame and reports once.
				if (loopsRemaining ==0) {
					owner.onEvent(currentSet);
					frameIndex = frameSets[currentSet].length - 1;
				} else {
					frameIndex = 0;
					if (loopsRemaining < 0)
						owner.onEvent(currentSet); // an endless set reports each loop
				}
			}
		}
	}

	public int getFrameWidth() {
		// This is the current frame's own size, not the widest frame in the set.
		return frameSets[currentSet][frameIndex].originalWidth;
	}


	public int getFrameHeight() {
		return frameSets[currentSet][frameIndex].originalHeight;
	}

}
