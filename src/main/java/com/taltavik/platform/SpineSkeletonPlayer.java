package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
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
    static SkeletonRenderer renderer = GameApp.instance.skeletonRenderer;
    public float timeScale;
    public TextureAtlas atlas;

    public AnimationStateData stateData;
    boolean suspended = false;

    private ResultListener listener;
    private int loopCount;
    private int playCount;
    private boolean animationDone;

    public SkeletonBounds bounds = new SkeletonBounds();

     public SpineSkeletonPlayer(ResultListener listener, TextureAtlas atlas, SkeletonData skelData) {
         renderer = GameApp.instance.skeletonRenderer;
         this.atlas = atlas;
         skeleton = new Skeleton(skelData);
         skeleton.a(true);
         stateData = new AnimationStateData(skeleton.c());
         animationState = new AnimationState(stateData);
         animationState.a(new AnimationState.AnimationStateListener() {
             @Override
             public void a(int track, Event event) {
                 onAnimationEvent(track, event);
             }

             @Override
             public void a(int track, int loopCount) {
                 onAnimationComplete(track, loopCount);
             }

             @Override
             public void a(int i) {

             }

             @Override
             public void b(int i) {

             }
         });
         timeScale = 1.0f;
         this.listener = listener;
     }

    public void onAnimationComplete(int track, int loopCount){
        if (this.loopCount!=-1){
            playCount++;
            if (playCount<this.loopCount){
                animationState.a(0, animationId, false);
            }
            else if (playCount==this.loopCount){
                animationDone = true;
            }
        }
    }

    public void onAnimationEvent(int track, Event event){
        if (listener!=null){
            listener.onEventWithValue(event.a(), event.b(), event.c());
        }
    }

    public void playAnimation(String name, boolean looped){
        this.animationName = name;
        int animationId = PlatformService.hashString(name);
        playAnimationById(animationId, looped);
    }

    public void playAnimationById(int animationId, boolean looped){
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
        animationState.a(0, this.animationId, count==-1);
    }

    public boolean update(){
        boolean complete = true;
        skeleton.b();
        animationState.a(0.016666668f*timeScale);
        animationState.a(skeleton);
        bounds.a(skeleton, true);
        if (animationDone){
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
    
    public static void draw (PolygonSpriteBatch batch, Skeleton skeleton) {
        renderer.a(batch, skeleton);
    }

    @Override
    protected void finalize() throws Throwable{
        Logger.logInfo("GC : "+this.toString());
    }

}
