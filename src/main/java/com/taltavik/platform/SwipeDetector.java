/*
 * Turns touch samples into four-direction swipe events for the engine. GameApp's touch handlers
 * call addTouch, endPointer and reset, and GameApp.update calls detectSwipes on each step. Each of
 * four slots binds a pointer id to a history of points and timestamps. A swipe fires when the
 * first and last samples differ by more than a twelfth of the virtual width along their larger
 * axis; that pointer's samples are then dropped.
 */
package com.taltavik.platform;

public class SwipeDetector {
	int[] pointerIds;
	public int[][][] points;
	public long[][] timestamps;
	int[] startIndex;
	int[] endIndex;
	long[] lastTouchTime;
	/**
	 * Minimum travel in virtual pixels; with a width of 360 it is 30.
	 */
	int swipeThreshold;
	final int historyLimit = 1000;
	final int maxSamples = historyLimit + 100;
	boolean[] swipeSent;
	long[] swipeTime;

	public SwipeDetector () {
		swipeThreshold = GameApp.instance.getVirtualWidth() / 12;
		pointerIds = new int[4];
		for (int i = 0; i < pointerIds.length; i++) pointerIds[i] = -1;
		points = new int[pointerIds.length][maxSamples][2];
		timestamps = new long[pointerIds.length][maxSamples];
		startIndex = new int[pointerIds.length];
		endIndex = new int[pointerIds.length];
		for (int i = 0; i < endIndex.length; i++) endIndex[i] = -1;
		lastTouchTime = new long[pointerIds.length];
		swipeSent = new boolean[pointerIds.length];
		swipeTime = new long[pointerIds.length];
	}

	public void addTouch (int pointer, int x, int y) {
		int index = findPointerSlot(pointer);
		// At most one sample is stored per millisecond, so later events in the same millisecond
		// are dropped.
		if (System.currentTimeMillis() - lastTouchTime[index] >= 1) {
			endIndex[index]++;
			points[index][endIndex[index]][0] = x;
			points[index][endIndex[index]][1] = y;
			timestamps[index][endIndex[index]] = lastTouchTime[index] = System.currentTimeMillis();
		}
	}

	// Returns the slot tracking this pointer, claiming a free one if needed; falls back to slot 0
	private int findPointerSlot (int id) {
		// When the id is unknown and all four slots are taken, slot 0 is returned and shared.
		int emptySlot = 0;
		int size = pointerIds.length;
		for (int i = 0; i < size; i++) if (id == pointerIds[i]) return i;
		for (int i = 0; i < size; i++) {
			if (pointerIds[i] == -1) {
				emptySlot = i;
				pointerIds[emptySlot] = id;
				break;
			}
		}
		return emptySlot;
	}

	public void endPointer (int id) {
		int pos = findPointerSlot(id);
		swipeSent[pos] = false;
	}

	public void reset (int id) {
		// Detection runs before the slot is freed, so the final sample can still trigger a swipe.
		detectSwipes();
		int pos = findPointerSlot(id);
		startIndex[pos] = 0;
		endIndex[pos] = -1;
		lastTouchTime[pos] = 0;
		pointerIds[pos] = -1;
	}

	public void detectSwipes () {
		long currentTime = System.currentTimeMillis();
		for (int i = 0; i < pointerIds.length; i++) {
			if ((pointerIds[i] == -1) || (endIndex[i] == -1)) continue;
			// After a swipe the slot keeps its pointer id for 500 ms and is then freed.
			if (swipeSent[i]) {
				if (currentTime - swipeTime[i] > 500) {
					// Reset
					startIndex[i] = 0;
					endIndex[i] = -1;
					lastTouchTime[i] = 0;
					pointerIds[i] = -1;
					swipeSent[i] = false;
				}
			} else if ((timestamps[i][startIndex[i]] != 0) && (currentTime - timestamps[i][startIndex[i]] > 1000)) {
				// Reset
				startIndex[i] = 0;
				// A gesture whose first sample is more than 1000 ms old without a swipe is
				// discarded and its slot freed.
				endIndex[i] = -1;
				lastTouchTime[i] = 0;
				pointerIds[i] = -1;
				swipeSent[i] = false;
			} else {
				// Differences are first minus last, and y grows downward, so positive values mean
				// leftward or upward motion: 118 left, 119 right, 120 up, 121 down. For example,
				// first (100, 300) and last (60, 310) give difX 40 and difY 10; 40 is larger and
				// exceeds 30, so 118 is sent.
				int difX = points[i][startIndex[i]][0] - points[i][endIndex[i]][0];
				int difY = points[i][startIndex[i]][1] - points[i][endIndex[i]][1];
				if (Math.abs(difX) > Math.abs(difY)) {
					if (Math.abs(difX) > swipeThreshold) {
						if (difX > 0) {
							GameApp.instance.gameEngine.handleSwipe(118, pointerIds[i]);
							swipeSent[i] = true;
							swipeTime[i] = currentTime;
							// Reset
							startIndex[i] = 0;
							// The samples are cleared but the pointer id stays, so a held finger
							// keeps its slot until the 500 ms expiry.
							endIndex[i] = -1;
							lastTouchTime[i] = 0;
						} else {
							GameApp.instance.gameEngine.handleSwipe(119, pointerIds[i]);
							swipeSent[i] = true;
							swipeTime[i] = currentTime;
							// Reset
							startIndex[i] = 0;
							endIndex[i] = -1;
							lastTouchTime[i] = 0;
						}
					}
				} else {
					if (Math.abs(difY) > swipeThreshold) {
						if (difY > 0) {
							GameApp.instance.gameEngine.handleSwipe(120, pointerIds[i]);
							swipeSent[i] = true;
							swipeTime[i] = currentTime;
							// Reset
							startIndex[i] = 0;
							endIndex[i] = -1;
							lastTouchTime[i] = 0;
						} else {
							GameApp.instance.gameEngine.handleSwipe(121, pointerIds[i]);
							swipeSent[i] = true;
							swipeTime[i] = currentTime;
							// Reset
							startIndex[i] = 0;
							endIndex[i] = -1;
							lastTouchTime[i] = 0;
						}
					}
				}
			}
		}
	}
}
