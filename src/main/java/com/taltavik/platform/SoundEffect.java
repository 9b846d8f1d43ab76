/*
 * Wraps one libGDX Sound loaded from an internal asset path and keeps a static count of sounds
 * loaded across all instances. play sets a playing flag. If a repeat delay is set, play also
 * starts a thread that, after that many milliseconds, clears the flag and calls finishListener.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

public class SoundEffect {
    /**
     * -1 means no end callback; any other value is a delay in ms after play.
     */
    public int repeatDelay = -1;
    /**
     * Raised by each load and lowered by unload only when a sound was present.
     */
    public static int loadedCount;
    int priority;
    int soundId;
    boolean playing = false;
    String path;
    Sound sound;
    /**
     * Package-visible and null unless set from within the package; it is called from the delay
     * thread.
     */
    SoundFinishListener finishListener;

    public SoundEffect(int soundId, String path, int priority, int repeatDelay){
        // Internal asset paths are relative, so one leading slash is removed.
        if (path.startsWith("/")){
            path = path.substring(1);
        }
        this.soundId = soundId;
        this.path = path;
        this.priority = priority;
        this.repeatDelay = repeatDelay;
        load(soundId, path, priority);
    }

    public static void resetLoadedCount(){
        loadedCount=0;
    }
    public static int maxInstances(String path){
        return 99;
    }

    public SoundEffect(int soundId, String path, int priority){
        this(soundId, path, priority, -1);
    }

    public boolean load(int soundId, String path, int priority){
        Logger.logAtLevel("Loading..."+path, (short)1);
        FileHandle handle = Gdx.files.internal(path);
        sound = Gdx.audio.newSound(handle);
        this.soundId = soundId;
        loadedCount++;
        return true;
    }

    public boolean unload(){
        try{
            if (sound!=null){
                sound.stop();
                sound.dispose();
                sound = null;
                loadedCount--;
             }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return true;
    }

    public void play(){
        Logger.logInfo("play: "+path);
        playing = true;
        sound.play();
        // The end callback is timed by the delay, not by the sound itself, so it also fires after
        // stop.
        if (repeatDelay!=-1){
            new Thread(){
                public void run(){
                    PlatformService.sleepThread(repeatDelay);
                    onPlaybackEnd();
                }
            }.start();
        }
    }

    public void stop(){
        Logger.logInfo("stop: "+path);
        playing = false;
        sound.stop();
    }

    private void onPlaybackEnd(){
        playing = false;
        if (finishListener != null) {
            finishListener.onFinished();
        }
    }

}
