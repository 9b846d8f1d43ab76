/*
 * Drives one Spine skeleton on track 0 and picks each animation by the hashString of its name. An
 * animation plays once, a set number of times, or endlessly. update advances by a fixed 1/60 s
 * step scaled by timeScale, applies the pose and refreshes the bounds. The state listener marks
 * the end of a counted run, which the next update passes to the ResultListener and then returns
 * true. Custom Spine events pass their int, float and string to the listener at once.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

public class SpineSkeletonPlayer {
    public Skeleton skeleton;
    public AnimationState animationState;
    public int animationId;
    public String animationName;
    /**
     * Shared renderer taken from GameApp, and taken again by each constructor.
     */
    static SkeletonRenderer renderer = GameApp.instance.skeletonRenderer;
    public float timeScale;
    public TextureAtlas atlas;

    public AnimationStateData stateData;
    boolean suspended = false;

    private ResultListener listener;
    /**
     * -1 for endless play; otherwise the number of plays before completion is reported.
     */
    private int loopCount;
    private int playCount;
    private boolean animationDone;

    public SkeletonBounds bounds = new SkeletonBounds();

     public SpineSkeletonPlayer(ResultListener listener, TextureAtlas atlas, SkeletonData skelData) {
         renderer = GameApp.instance.skeletonRenderer;
         this.atlas = atlas;
         skeleton = new Skeleton(skelData);
         skeleton.setFlipY(true);
         stateData = new AnimationStateData(skeleton.getData());
         animationState = new AnimationState(stateData);
         animationState.addListener(new AnimationState.AnimationStateAdapter() {
             @Override
             public void event(AnimationState.TrackEntry entry, Event event) {
                 onAnimationEvent(entry.getTrackIndex(), event);
             }

             @Override
             public void complete(AnimationState.TrackEntry entry) {
                 // The 0 passed here is ignored; onAnimationComplete uses the field.
                 onAnimationComplete(entry.getTrackIndex(), 0);
             }
         });
         timeScale = 1.0f;
         this.listener = listener;
     }

    /**
     * Counted runs play without Spine looping, and each complete event counts one play. With count
     * 3, the first two completes restart the animation and the third sets animationDone. Endless
     * runs (-1) are never counted.
     */
    public void onAnimationComplete(int track, int loopCount){
        if (this.loopCount!=-1){
            playCount++;
            if (playCount<this.loopCount){
                animationState.setAnimation(0, findAnimation(animationId), false);
            }
            else if (playCount==this.loopCount){
                animationDone = true;
            }
        }
    }

    public void onAnimationEvent(int track, Event event){
        if (listener!=null){
            // Passes the event's int, float and string values as they are.
            listener.onEventWithValue(event.getInt(), event.getFloat(), event.getString());
        }
    }

    public void playAnimation(String name, boolean looped){
        this.animationName = name;
        int animationId = PlatformService.hashString(name);
        playAnimationById(animationId, looped);
    }

    public void playAnimationById(int animationId, boolean looped){
        // Looped maps to -1, endless; otherwise the animation plays once.
        setAnimation(animationId, (looped?-1:1));
    }

    public void playAnimationLooped(String name, int count){
        this.animationName = name;
        int animationId = PlatformService.hashString(name);
        setAnimation(animationId, count);
    }

    public void setAnimation(int animationId, int count){
        this.animationId = animationId;
        loopCount = count;
        playCount = 0;
        // Only endless runs use Spine's own looping; counted runs are restarted by
        // onAnimationComplete.
        animationState.setAnimation(0, findAnimation(this.animationId), count==-1);
    }

    // Animations are known by the hash of their name (see playAnimation)
    private Animation findAnimation(int animationId){
        // Hashes every animation name on each lookup; if two names share a hash, the first in the
        // data's order wins.
        for (Animation animation : skeleton.getData().getAnimations()){
            if (PlatformService.hashString(animation.getName()) == animationId) return animation;
        }
        return null;
    }

    public boolean update(){
        boolean complete = true;
        // The fixed step is 1/60 s whatever the real frame time, so timeScale 2 advances 1/30 s
        // per call.
        animationState.update(0.016666668f*timeScale);
        animationState.apply(skeleton);
        skeleton.updateWorldTransform();
        bounds.update(skeleton, true);
        if (animationDone){
            // Reset so the listener hears about each finished run once and update returns true
            // only once.
            animationDone = false;
            if (listener!=null){
                listener.onEvent(animationId);
            }
        }
        else{
            complete = false;
        }
        return complete;
    }
    
    /**
     * Static, so it draws whichever skeleton is passed in, using the shared renderer.
     */
    public static void draw (PolygonSpriteBatch batch, Skeleton skeleton) {
        renderer.draw(batch, skeleton);
    }

    @Override
    protected void finalize() throws Throwable{
        Logger.logInfo("GC : "+this.toString());
    }

}
