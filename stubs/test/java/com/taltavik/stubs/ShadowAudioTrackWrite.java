/* Stand-in for the device's speaker under Robolectric: every sample written is accepted. */
package com.taltavik.stubs;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

@Implements(AudioTrack.class)
public class ShadowAudioTrackWrite extends ShadowAudioTrack {
    public static int samplesPlayed;

    @Implementation
    protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
        samplesPlayed += sizeInShorts;
        // Always reports a full write, unlike a real non-blocking AudioTrack write, which may
        // return fewer.
        return sizeInShorts;
    }
}
