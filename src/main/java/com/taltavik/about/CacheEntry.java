/*
 * Pairs one player state's loaded sprite frames with a count of how often they were requested.
 */
package com.taltavik.about;

import com.taltavik.platform.SpriteFrame;

class CacheEntry{
    SpriteFrame[] frames;
    int  useCount;

    CacheEntry(SpriteFrame[] frames, int useCount) {
        this.frames = frames;
        this.useCount = useCount;
    }
}
