/*
 * Robolectric test of what Storage keeps across a restart: the launch count, the UUID built from
 * touches and the listen time. The second GameDriver clears Storage.preferences and the game's
 * static state, so the values read after it have to come back through storage rather than from
 * memory.
 */
package com.taltavik.about;

import com.taltavik.platform.GameDriver;
import com.taltavik.platform.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** G10: the UUID from the first touches, the launch count and the values kept across restarts. */
@RunWith(RobolectricTestRunner.class)
public class StoredStateTest {

    @Test
    public void valuesAreKeptAcrossRestarts() {
        GameDriver game = GameDriver.atHome();
        // The first launch in a new test stores a count of 1, as text.
        assertEquals("1", Storage.read("launchCount"));
        assertNull(Storage.read("UUID"));
        game.tap(300, 100);
        assertNull(Storage.read("UUID"));             // built from more than one touch
        game.tap(300, 120);
        game.tap(300, 140);
        // After three touches the UUID is stored.
        String uuid = Storage.read("UUID");
        assertNotNull(uuid);
        Storage.save("dogListenTime", "9");
        // Takes the activity through pause, stop and destroy, as Android does when it is left.
        game.controller.pause().stop().destroy();

        GameDriver.atHome();
        // The second launch raises the count to 2.
        assertEquals("2", Storage.read("launchCount"));
        assertEquals(uuid, Storage.read("UUID"));
        // The stored 9 seconds is read by the new game as 9000 ms.
        assertEquals(9000, DogCareScreen.listenTimeMs);
    }
}
