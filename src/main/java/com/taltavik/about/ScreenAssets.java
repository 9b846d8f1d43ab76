/*
 * Keeps the game's images, the keyboard Spine skeleton and a cache of player animation frames in
 * static fields that every screen shares. Each screen group has a load method that assigns new
 * Image objects and an unload method that sets the same fields back to null, so callers pair them
 * around a screen's lifetime. initPlayerAssets must run before getPlayerFrames or unloadAll,
 * because both dereference playerFrameCache and playerFramePaths. getPlayerFrames loads a state's
 * frames on first request. When loading throws, it evicts the least-used cached state, clears that
 * state's slot in the dog screen's animator and retries.
 */
package com.taltavik.about;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.platform.Image;
import com.taltavik.platform.Logger;
import com.taltavik.platform.ObjectMap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpriteFrame;

public class ScreenAssets {
    /**
     * Filled by loadSkeleton from the keyboard skeleton files, which are read at a 0.09 scale.
     */
    public static SkeletonData skeletonData;

    public static Image backgroundMenu;
    public static Image backgroundKitchen;
    public static Image kitchenTable;
    public static Image bread ,doughnut, hotdog,biscuits,jelly,pizza,frenchFries,cake,burger;
    public static Image homeButton;
    public static Image setupButton;
    public static Image reverseButton;
    public static Image whiteList;
    public static Image microphoneIcon;
    public static Image refreshButton;
    public static Image settingsBackground;
    public static Image howToPlayImage;
    public static Image creditsImage;
    public static Image stopWatchImage;

    /**
     * Drawn again from PlatformService.randomInt(3) each time the kitchen assets load.
     */
    public static int randomIndex;

    /**
     * Maps a frame path from playerFramePaths to the CacheEntry holding its loaded frames; the
     * keys are those path strings, not state numbers.
     */
    public static ObjectMap playerFrameCache;
    /**
     * Indexed by player state: each position matches an EventCodes ANIM_ value, so getPlayerFrames
     * accepts states 0 to 16 only.
     */
    public static String[] playerFramePaths;


    /**
     * Creates the player frame cache and the list of player frame paths,
     * and loads the setup and white list images.
     */
    public static void initPlayerAssets() {
        // Recreating the map drops every previously cached entry.
        playerFrameCache = new ObjectMap();
        playerFramePaths = new String[]{
                "Player1/Stand/Stand", // 0 Normal/standing
                "Player1/SlapLeft/SlapLeft", // 1 Slapping
                "Player1/swallow/swallow/swallow", // 2 swallow
                "Player1/MouthOpening/MouthOpening", // 3 open mouth
                "Player1/Chewing/Chewing", // 4 chewing
                "Player1/MouthClosing/MouthClosing", // 5 closing mouth
                "Player1/PunchFall01/PunchFall01", // 6 punchFall
                "Player1/FacePunch/FacePunch", // 7 facePunch
                "Player1/FootHurtLeft/FootHurtLeft", // 8 Foot hurt
                "Player1/getUp/GetUp", // 9 Get up
                "Player1/StomatchPunch/stomatchPunch", // 10 stomach punch
                "Player1/handAttack/HandAttack", // 11 hand attack
                "Player1/PointingToMouth/handUp/pointingToMouth", // 12 Pointing to mouth
                "Player1/listen/listen", // 13 listening
                "Player1/talking/talking", // 14 talking
                "Player1/PointingToMouth/PointingLoop/pointingLoop", // 15 Pointing loop
                "Player1/PointingToMouth/handDown/handDown" // 16 hand down
        };
        setupButton = new Image("temp/setup.png");
        whiteList = new Image("temp/white_list.png");
    }


    public static void loadHomeAssets(){
        backgroundMenu = new Image("bg.png");
        homeButton = new Image("temp/home.png");
        microphoneIcon = new Image("temp/radio_microphone.png");
    }


    public static void loadKitchenAssets(){
        backgroundKitchen = new Image("bg_kitchen.png");
        kitchenTable = new Image("temp/KitchenTable.png");
        bread = new Image("temp/bread.png");
        biscuits = new Image("temp/buistcuits.png");
        frenchFries = new Image("temp/frenchfries.png");
        doughnut = new Image("temp/doughnut.png");
        jelly = new Image("temp/jelly.png");
        cake = new Image("temp/cake.png");
        hotdog = new Image("temp/hotdog.png");
        pizza = new Image("temp/pizza.png");
        burger = new Image("temp/burger.png");
        reverseButton = new Image("temp/reverse.png");
        refreshButton = new Image("temp/refreshh.png");
        randomIndex = PlatformService.randomInt(3);
    }

    public static void loadSettingsAssets(){
        settingsBackground = new Image("temp/SettingsBG.png");
        howToPlayImage = new Image("temp/howToPlay.png");
        creditsImage = new Image("temp/credits.png");
        stopWatchImage = new Image("temp/stop-watch.png");
    }

    public static void unloadSettingsAssets() {
        settingsBackground = null;
        howToPlayImage = null;
        creditsImage = null;
    }

     /**
      * Releases the kitchen and home images, the shared buttons and the frame cache. Settings
      * images are released only by unloadSettingsAssets. It throws NullPointerException if
      * initPlayerAssets has not run since the last unloadAll.
      */
     public static void unloadAll() {
        unloadKitchenAssets();
        unloadHomeAssets();
        setupButton = null;
        reverseButton = null;
        whiteList = null;
        refreshButton = null;

        playerFrameCache.clear();
        playerFrameCache = null;
        playerFramePaths = null;
    }

    public static void unloadHomeAssets() {
        backgroundMenu      = null;
        homeButton          = null;
        microphoneIcon      = null;
    }

    public static void unloadKitchenAssets(){
        backgroundKitchen = null;
        kitchenTable = null;
        bread        = null;
        biscuits     = null;
        frenchFries  = null;
        doughnut     = null;
        jelly        = null;
        cake         = null;
        burger       = null;
        pizza        = null;
        hotdog       = null;
    }

    /**
     * Returns the frames of the given player state, loading and caching them if needed.
     * When memory runs out, the cached state with the lowest use count is evicted and
     * loading is retried.
     */
    public static SpriteFrame[] getPlayerFrames(int state){
        // Stays null only when loading fails and the cache has nothing left to evict.
        SpriteFrame[] returnFrames = null;
        // A null lookup on the path key tells a miss from a hit; a new entry starts at use count
        // 1, and each later hit adds 1.
        if(playerFrameCache.get(playerFramePaths[state]) == null){
        //Not loaded, load it now
            while (true) {
                try{
                    Runtime.getRuntime().freeMemory();
                    SpriteFrame[] loadedFrames = SpriteFrame.loadSprites(playerFramePaths[state]);
                    playerFrameCache.put(playerFramePaths[state], new CacheEntry(loadedFrames, 1));
                    Logger.logInfo("Loaded: " + playerFramePaths[state]);
                    returnFrames = loadedFrames;
                    break;
                }
                catch(Throwable e){
                    // Every Throwable from loading lands here, not only OutOfMemoryError; the
                    // message appends the current number of cached states.
                    Logger.logInfo("Memory full, trying to replace player states" + playerFrameCache.keysArray().length);
                    // Find the player state which is loaded and has the least use count
                    int minUseCount = 99999999;
                    String leastUsedKey = null;
                    Object[] keys = playerFrameCache.keysArray();
                    for (int i = 0; i < keys.length; i++) {
                        CacheEntry thisEntry = (CacheEntry)playerFrameCache.get(keys[i]);
                        if(thisEntry.useCount < minUseCount) {
                            minUseCount = thisEntry.useCount;
                            leastUsedKey = (String)keys[i];
                        }
                    }

                    // No entry found means the cache was already empty, so nothing more can be
                    // freed and the method returns null.
                    if(leastUsedKey == null){
                        Logger.logInfo("COULD NOT LOAD PLAYER FRAMES(PLAYER DICTIONARY ALREADY EMPTY)");
                        break;
                    }

                    Runtime.getRuntime().freeMemory();
                    CacheEntry removedEntry = (CacheEntry)playerFrameCache.remove(leastUsedKey);
                    // The animator may still reference the evicted array. Clearing the first slot
                    // that holds that same array, compared by identity, lets it be collected.
                    // DogMouthScreen.instance and its animator must exist whenever an eviction
                    // happens.
                    for (int i = 0; i < DogMouthScreen.instance.animator.frameSets.length; i++) {
                        if(DogMouthScreen.instance.animator.frameSets[i] == removedEntry.frames){
                            DogMouthScreen.instance.animator.frameSets[i] = null;
                            break;
                        }
                    }
                    // Requests a collection before the retry so the evicted frames can be
                    // reclaimed.
                    System.gc();
                }
            }

        }
        else{
        //Already loaded
            CacheEntry thisEntry = (CacheEntry)playerFrameCache.get(playerFramePaths[state]);
            thisEntry.useCount++;
            returnFrames = thisEntry.frames;
        }
        return returnFrames;
    }

    public static TextureAtlas skeletonAtlas;
    /**
     * The null check on skeletonAtlas makes later calls do nothing. The atlas must exist before
     * SkeletonJson is built because attachments are resolved from it while the JSON is read, and
     * setScale applies to positions and sizes at read time.
     */
    public static void loadSkeleton() {
        if (skeletonAtlas == null) {
            skeletonAtlas = Image.loadAtlas(
                    "images/dialogBox/keyBoardskeleton/" + "skeleton"
                            + ".atlas");
            SkeletonJson skeletonJson = new SkeletonJson(
                    ScreenAssets.skeletonAtlas);
            skeletonJson.setScale(0.09f);

            skeletonData = skeletonJson.readSkeletonData(Gdx.files
                    .internal("images/dialogBox/keyBoardskeleton/" + "skeleton"
                            + ".json"));

        }
    }

}
