package com.taltavik.about;

import com.taltavik.platform.Logger;
import com.taltavik.platform.ObjectMap;
import com.taltavik.platform.SoundEffect;

public class SoundManager {
	public static ObjectMap sounds = null;

	public static void loadAll() throws Exception {
		sounds = new ObjectMap<Object, SoundEffect>();

		load(EventCodes.BOXED_SIX, 100, "/Audio/facepunch.ogg", 1);
		load(EventCodes.BOXED_SEVEN, 100, "/Audio/foothurt.ogg", 1);
		load(EventCodes.BOXED_ONE, 100, "/Audio/angry.ogg", 1);
		load(EventCodes.BOXED_NINE, 100, "/Audio/slap.ogg", 1);
		load(EventCodes.BOXED_TWO, 100, "/Audio/before falling.ogg", 1);
		load(EventCodes.BOXED_THREE, 100, "/Audio/BodyFalls.ogg", 1);
		load(EventCodes.BOXED_FOUR, 100, "/Audio/chewing.ogg", 1);
		load(EventCodes.BOXED_TEN, 100, "/Audio/swallow.ogg", 1);

	}

	public static void load(Object id, int timesToPlay, String path,
			int priority) throws Exception {
		if (sounds == null) {
			sounds = new ObjectMap<Object, SoundEffect>();
		} else if (sounds.hasKey(id)) {
			return;
		}
		sounds.put(id, new SoundEffect(timesToPlay, path, priority));
	}

	public static void play(Object id) {
		if (sounds != null) {
			SoundEffect sound = (SoundEffect) sounds.remove(id);
			if (sound != null) {
				sound.unload();
			}
		}
	}

	// Frees the other feeding or punch sounds before loading the requested one.
	private static void preloadNeighbors(Object id) {

		try {

			
			if (id == EventCodes.BOXED_TEN || id == EventCodes.BOXED_FOUR
					|| id == EventCodes.BOXED_TWO
					|| id == EventCodes.BOXED_THREE) {
				if (!sounds.hasKey(id)) {
					play(EventCodes.BOXED_SIX);
					play(EventCodes.BOXED_TEN);
					play(EventCodes.BOXED_FOUR);
					play(EventCodes.BOXED_THREE);
					play(EventCodes.BOXED_TWO);
					try {
						if (id == EventCodes.BOXED_TEN)
							load(EventCodes.BOXED_TEN, 100,
									"/Audio/swallow.ogg", 1);
						else if (id == EventCodes.BOXED_FOUR)
							load(EventCodes.BOXED_FOUR, 100,
									"/Audio/chewing.ogg", 1);
						else if (id == EventCodes.BOXED_TWO)
							load(EventCodes.BOXED_TWO, 100,
									"/Audio/before falling.ogg", 1);

						else if (id == EventCodes.BOXED_THREE)
							load(EventCodes.BOXED_THREE, 100,
									"/Audio/BodyFalls.ogg", 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else if (id == EventCodes.BOXED_SIX) {
				if (!sounds.hasKey(id)) {
					play(EventCodes.BOXED_TEN);
					play(EventCodes.BOXED_FOUR);
					play(EventCodes.BOXED_THREE);
					play(EventCodes.BOXED_TWO);
					try {
						load(EventCodes.BOXED_SIX, 100, "/Audio/facepunch.ogg",
								1);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		} catch (Throwable e) {

			Logger.logInfo(e + "");
		}

	}

	public static void playAndRelease(Object id) {
		if (sounds != null) {
			preloadNeighbors(id);
			SoundEffect sound = (SoundEffect) sounds.get(id);
			if (sound != null) {
				sound.play();
			}
		}
	}

	public static void stop(Object id) {
		if (sounds != null) {
			SoundEffect sound = (SoundEffect) sounds.get(id);
			if (sound != null) {
				sound.stop();
			}
		}
	}

	public static void unloadAll() {
		if (sounds != null) {
			Object[] sfxObjects = sounds.valuesArray();
			for (int i = 0; i < sfxObjects.length; i++) {
				((SoundEffect) sfxObjects[i]).unload();
			}
			sounds.clear();
			sounds = null;
		}
	}
}
