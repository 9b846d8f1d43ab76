/*
 * Keeps a static map from event code to SoundEffect. loadAll fills it with eight clips, play plays
 * one by code, stop halts one, and unloadAll frees every entry and drops the map. Before each
 * play, makeRoomFor swaps clips among face punch, swallow, chewing, before-falling and body-fall.
 * When the requested one of these five is missing, the others in that group are unloaded and only
 * the requested clip is loaded again. Slap, angry and foot hurt are never touched by the swap.
 */
package com.taltavik.about;

import com.taltavik.platform.Logger;
import com.taltavik.platform.ObjectMap;
import com.taltavik.platform.SoundEffect;

public class SoundManager {
	/**
	 * Null until loadAll or the first load; play and stop do nothing while it is null.
	 */
	public static ObjectMap sounds = null;

	public static void loadAll() throws Exception {
		sounds = new ObjectMap<Object, SoundEffect>();

		load(EventCodes.SOUND_FACE_PUNCH, 100, "/Audio/facepunch.ogg", 1);
		load(EventCodes.SOUND_FOOT_HURT, 100, "/Audio/foothurt.ogg", 1);
		load(EventCodes.SOUND_ANGRY, 100, "/Audio/angry.ogg", 1);
		load(EventCodes.SOUND_SLAP, 100, "/Audio/slap.ogg", 1);
		load(EventCodes.SOUND_BEFORE_FALLING, 100, "/Audio/before falling.ogg", 1);
		load(EventCodes.SOUND_BODY_FALLS, 100, "/Audio/BodyFalls.ogg", 1);
		load(EventCodes.SOUND_CHEWING, 100, "/Audio/chewing.ogg", 1);
		load(EventCodes.SOUND_SWALLOW, 100, "/Audio/swallow.ogg", 1);

	}

	public static void load(Object id, int soundId, String path,
			int priority) throws Exception {
		// A new map is created on first use. An existing key is left untouched, so loading the
		// same code twice keeps the first clip.
		if (sounds == null) {
			sounds = new ObjectMap<Object, SoundEffect>();
		} else if (sounds.hasKey(id)) {
			return;
		}
		sounds.put(id, new SoundEffect(soundId, path, priority));
	}

	/**
	 * Removes the entry first and then releases its clip; unknown codes are ignored.
	 */
	public static void unload(Object id) {
		if (sounds != null) {
			SoundEffect sound = (SoundEffect) sounds.remove(id);
			if (sound != null) {
				sound.unload();
			}
		}
	}

	// Frees the other feeding or punch sounds before loading the requested one.
	private static void makeRoomFor(Object id) {

		try {

			
			// The swap runs only when the requested swallow, chewing or fall sound is absent; if
			// it is already loaded, nothing is unloaded.
			if (id == EventCodes.SOUND_SWALLOW || id == EventCodes.SOUND_CHEWING
					|| id == EventCodes.SOUND_BEFORE_FALLING
					|| id == EventCodes.SOUND_BODY_FALLS) {
				if (!sounds.hasKey(id)) {
					unload(EventCodes.SOUND_FACE_PUNCH);
					unload(EventCodes.SOUND_SWALLOW);
					unload(EventCodes.SOUND_CHEWING);
					unload(EventCodes.SOUND_BODY_FALLS);
					unload(EventCodes.SOUND_BEFORE_FALLING);
					// A failed load is printed and the clip stays absent, so the play that follows
					// finds nothing and stays silent.
					try {
						if (id == EventCodes.SOUND_SWALLOW)
							load(EventCodes.SOUND_SWALLOW, 100,
									"/Audio/swallow.ogg", 1);
						else if (id == EventCodes.SOUND_CHEWING)
							load(EventCodes.SOUND_CHEWING, 100,
									"/Audio/chewing.ogg", 1);
						else if (id == EventCodes.SOUND_BEFORE_FALLING)
							load(EventCodes.SOUND_BEFORE_FALLING, 100,
									"/Audio/before falling.ogg", 1);

						else if (id == EventCodes.SOUND_BODY_FALLS)
							load(EventCodes.SOUND_BODY_FALLS, 100,
									"/Audio/BodyFalls.ogg", 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else if (id == EventCodes.SOUND_FACE_PUNCH) {
				if (!sounds.hasKey(id)) {
					unload(EventCodes.SOUND_SWALLOW);
					unload(EventCodes.SOUND_CHEWING);
					unload(EventCodes.SOUND_BODY_FALLS);
					unload(EventCodes.SOUND_BEFORE_FALLING);
					try {
						load(EventCodes.SOUND_FACE_PUNCH, 100, "/Audio/facepunch.ogg",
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

	public static void play(Object id) {
		if (sounds != null) {
			// The swap must happen before the lookup, so that a clip freed by an earlier swap is
			// loaded again; other codes pass through unchanged.
			makeRoomFor(id);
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
			// Every clip is unloaded before the map is cleared, and the map is then set to null so
			// a later load starts a fresh one.
			Object[] sfxObjects = sounds.valuesArray();
			for (int i = 0; i < sfxObjects.length; i++) {
				((SoundEffect) sfxObjects[i]).unload();
			}
			sounds.clear();
			sounds = null;
		}
	}
}
