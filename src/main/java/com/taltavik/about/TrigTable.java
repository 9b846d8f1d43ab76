/*
 * Precomputes sine, cosine and tangent for every whole degree from 0 to 90 in static tables filled
 * once when the class loads, and offers a helper that grows an Object array.
 */
package com.taltavik.about;

public class TrigTable {
	/**
	 * 91 entries cover 0 to 90 inclusive, indexed by the angle in degrees; for example,
	 * sinTable[30] is about 0.5.
	 */
	static float[] sinTable = new float[91];
	static float[] cosTable = new float[91];
	static float[] tanTable = new float[91];

	static {
		for (int i = 0; i <= 90; i++) {
			sinTable[i] = (float) (Math.sin(i * Math.PI / 180f));
			cosTable[i] = (float) (Math.cos(i * Math.PI / 180f));
			tanTable[i] = (float) (Math.tan(i * Math.PI / 180f));
		}
	}

	// returns a copy of oldArray with newSize extra empty slots
	public static Object[] resizeArray(Object[] oldArray, int newSize) {
		int oldSize = oldArray.length;
		// Example: an array of length 4 with newSize 3 gives length 7, with the first 4 copied and
		// the last 3 null.
		Object[] newArray = new Object[oldSize + newSize];
		System.arraycopy(oldArray, 0, newArray, 0,
				oldSize);
		return newArray;
	}

}
