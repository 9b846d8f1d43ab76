/*
 * Robolectric tests of talking to the dog: tapping 40,590 at home makes the animator run listen,
 * talk and stand while the recording is played back. Audio output is counted through
 * ShadowAudioTrackWrite.samplesPlayed, and the microphone is granted or made to fail through
 * Robolectric's permission and AudioRecord shadows. When recording fails, a MessageDialog says so
 * and the dog goes back to standing.
 */
package com.taltavik.about;

import android.Manifest;

import com.taltavik.engine.GameManager;
import com.taltavik.engine.MessageDialog;
import com.taltavik.platform.GameDriver;
import com.taltavik.platform.PlatformService;
import com.taltavik.stubs.ShadowAudioTrackWrite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** G4: the dog listens through the microphone and talks back. */
@RunWith(RobolectricTestRunner.class)
public class TalkTest {

    @Test
    public void theDogListensThenTalksBack() {
        // The launcher requests this permission on start, so it is granted before the game is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        GameDriver game = GameDriver.atHome();
        // Set to zero after startup, so only the talk playback is counted.
        ShadowAudioTrackWrite.samplesPlayed = 0;
        game.tap(40, 590);
        // Listen, talk and stand must follow in that order; the eight-second waits cover recording
        // and playback.
        game.framesUntil(() -> DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_LISTEN, 3000);
        game.framesUntil(() -> DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_TALK, 8000);
        game.framesUntil(() -> DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_STAND, 8000);
        // When recording works, no dialog is left open.
        assertEquals(0, GameManager.currentCanvas.children.size());
        // 25000 × 5 = 125000 samples.
        assertEquals(25000 * 5, ShadowAudioTrackWrite.samplesPlayed);   // the whole 5 s recording
        // tapAndExpect waits up to two seconds for the punch sound, so the test fails if talking
        // left the sounds silent.
        HomePlayTest.tapAndExpect(game, 180, 270, EventCodes.ANIM_FACE_PUNCH, EventCodes.SOUND_FACE_PUNCH);   // the sounds are back
    }

    @Test
    public void aRecordingCanBeStoppedBeforeItIsPlayedBack() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The game is built but not waited to home, since the recording calls are made directly.
        new GameDriver();
        // Starts a recording and stops it at once; the test passes if neither call throws.
        PlatformService.startRecording(100);
        PlatformService.stopRecording();               // no playback device to let go of
    }

    @Test
    public void withoutTheMicrophoneAMessageSaysSo() {
        // the microphone refuses this app
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Every read from the microphone throws, as when access is refused at run time.
                throw new SecurityException("RECORD_AUDIO");
            }
        });
        GameDriver game = GameDriver.atHome();
        game.tap(40, 590);
        // Waits up to five seconds for the one dialog child to appear.
        game.framesUntil(() -> GameManager.currentCanvas.children.size() == 1, 5000);
        MessageDialog dialog = (MessageDialog) GameManager.currentCanvas.children.get(0);
        assertEquals("Please allow access to mic to enable talk to dog", dialog.message);
        // After the failure the dog still returns to standing.
        game.framesUntil(() -> DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_STAND, 3000);
    }
}
