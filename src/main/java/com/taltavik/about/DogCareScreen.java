/*
 * Runs the dog-care scene, with a loading view, a home view and a kitchen view chosen by the
 * static state field. The constructor reads the saved feeding time and listen duration from
 * Storage and loads sounds. The first update() in the loading state then runs initialize() and
 * setupButtons(), which end in the home state. Touches are tested against rectangles set as
 * fractions of the screen size, and each hit drives DogMouthScreen's animator with a matching
 * sound, switches view, opens the menu or starts a recording on a background thread. Key presses
 * are turned into pointer presses at the cursor or at the TargetSelector target.
 */
package com.taltavik.about;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Button2;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameScene;
import com.taltavik.engine.LayerManager;
import com.taltavik.platform.Image;
import com.taltavik.platform.Logger;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

/**
 * The constructor publishes its object in the static instance field and dispose clears it; much of
 * the screen state is static so other classes can read it.
 */
public class DogCareScreen extends GameScene
{

    /**
     * Set true only as the last step of initialize(), so pointer handlers ignore input while
     * loading; dispose resets it.
     */
    public static boolean initialized;
    public static DogCareScreen instance;
    /**
     * Holds one of EventCodes STATE_LOADING, STATE_HOME or STATE_KITCHEN, and chooses the branches
     * in update, paintTimed, pointer handling and setupButtons.
     */
    public static int state;

    /**
     * Pixel width derived from loadProgress read as a percentage of screen width.
     */
    int fillWidth;
    /**
     * loadProgress grows each loading frame while it is below loadProgressMax, which initialize
     * raises in steps of 5, 40, 40 and 100.
     */
    int loadStage, loadProgressMax, loadProgress;

    /**
     * Counts face punches and is reset only in the constructor; at three or more, a press also
     * checks for the punch-fall zone.
     */
    public static int interactionCount;
    public static long kitchenEnterTime;
    public static boolean tookFood;
    /**
     * Recording length in ms; the stored value is in seconds, and it also sets the talk loop count
     * as listenTimeMs / 500, so 5000 gives 10 loops.
     */
    public static int listenTimeMs = 5000;
    /**
     * Reset to 0 on every kitchen-button render while feeding is more than two hours old.
     */
    public static int foodsEaten;
    public static String listenTimeText;
    int counterA = 0;
    int counterB = 0;
    /**
     * Created in initialize, updated every frame, painted in both views, and given pointer events
     * only in the kitchen.
     */
    LayerManager foodPanel; // panel
    Button2 homeBgPos;
    Button2 kitchenBgPos;
    //buttons of this screen
    Button2 kitchenButtonPos;
    Button2 backButtonPos; // left
    Button2 refreshButtonPos; // right
    /**
     * Pixels added to hit boxes; the talk box grows on all four sides, the other buttons only to
     * the right and bottom.
     */
    int touchMargin = 5; // to take touch at some entra places
    /**
     * Set by checkSideTouch for taps in the left or right side bands.
     */
    boolean leftPressed;
    boolean rightPressed;
    Button2 setupButtonPos; // to call menu
    Button2 talkButtonPos;

    /**
     * lastPlayTime marks the start of a punch fall; updateTime is stamped on each update.
     */
    long lastPlayTime, updateTime;
    /**
     * Flipped every 500 ms while feeding is overdue; the kitchen button is drawn only while it is
     * true, so the button blinks.
     */
    boolean showBubble;
    /**
     * Taken in update() and read by renderKitchenButton, so blink timing uses the last update's
     * clock.
     */
    long currentTime;
    /**
     * A selection whose value equals this ends the session in onUserSelection.
     */
    private int keyCodeBack = 200;
    // temporary extra images
    Image loadingScreenImage, loadSceneImage;

    private boolean talking;
    /**
     * Millisecond timestamp of the last feeding, 0 when none is stored; compared against
     * currentTime for the two-hour check.
     */
    long lastFeedingTime;
    String lastFeedingTimeText;
    private boolean wasPaused = false;
    /**
     * Set to fillWidth after each loading frame; the bar overlay starts this far in from the bar's
     * left edge.
     */
    int fillOffset;

    long lastDrawTime;
    long lastToggleTime;

    /**
     * The nested try blocks let a failing image or storage read leave the defaults in place
     * without skipping sound loading.
     */
    public DogCareScreen()
    {
    	
    	try
        {
            loadingScreenImage = new Image("/loadingScreen.png");
            loadSceneImage = new Image("/loadSccreen.png");

            PlatformService.resumeGame();
            // Entering the loading state makes the first update() call initialize().
            state = EventCodes.STATE_LOADING;
            stateId = EventCodes.SCREEN_HOME;
            instance = this;
            fillOffset = 0;
            interactionCount = 0;
            lastDrawTime = PlatformService.getTimeMillis();
            lastToggleTime = PlatformService.getTimeMillis();

            //file read
            try
            {
                // With no stored key the time is 0, so currentTime - 0 is past two hours and the
                // kitchen button starts blinking at once.
                lastFeedingTimeText = Storage.read("LastFeedingTime");
                if (lastFeedingTimeText != null)
                    lastFeedingTime = Long.parseLong(lastFeedingTimeText);
                else
                    lastFeedingTime = 0;
            }
            catch (Exception e)
            {
                // A non-numeric stored value leaves lastFeedingTime at 0.
                e.printStackTrace();
            }


            //file read
            try
            {
                // A stored "7" gives 7 * 1000 = 7000 ms.
                listenTimeText = Storage.read("dogListenTime");
                if (listenTimeText != null)
                    listenTimeMs = Integer.parseInt(listenTimeText) * 1000;
                else
                    listenTimeMs = 5000;

            }
            catch (Exception e)
            {
                // A parse failure leaves the static listenTimeMs at whatever value it already
                // held.
                e.printStackTrace();
            }

        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        // Catches Error as well as Exception, so a sound loading failure does not abort
        // construction.
        try
        {
            SoundManager.loadAll();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Runs once from update() while loading, with short sleeps between stages, and finishes by
     * moving to the home state.
     */
    private void initialize()
    {
        loadStage = 10;
        loadProgressMax = 5;
        loadProgress = 5;

        // Player and home assets must exist before paintTimed draws the home view.
        ScreenAssets.initPlayerAssets();
        ScreenAssets.loadHomeAssets();
        PlatformService.sleepThread(100);


        loadStage = 50;
        loadProgressMax = 40;

        // update() calls foodPanel.update() right after initialize, so an exception before this
        // line makes that call throw on every update until the panel exists.
        foodPanel = new LayerManager();

        PlatformService.sleepThread(100);

        loadStage = 75;
        loadProgressMax = 40;

        // key button inits and positions
        //background positions
        homeBgPos = new Button2(0, 0);
        kitchenBgPos = new Button2(0, 0);

        PlatformService.sleepThread(100);
        // The game state is created before button positions and the home state are set.
        PlatformService.createGameState();

        // Positions depend on GameManager.screenWidth and screenHeight, which must be set by now.
        initButtonPositions();
        PlatformService.sleepThread(100);
        loadStage = 100;
        loadProgressMax = 100;
        //unload extras
        loadingScreenImage = null;
        loadSceneImage = null;

        // setupButtons runs right after initialize in update and needs this state to register the
        // home targets.
        state = EventCodes.STATE_HOME;

        PlatformService.clearPaused();

        // Set last, so no touch is handled before every field above is ready.
        initialized = true;
    }

    /**
     * Positions are fractions of the screen; on 1080x1920 the refresh button sits at x =
     * (int)(885.6) = 885, y = 1728. Kitchen and refresh share one spot, and back and talk share
     * another, each pair being used in a different view.
     */
    private void initButtonPositions()
    {
        refreshButtonPos = new Button2();
        refreshButtonPos.x = (int) (GameManager.screenWidth * 0.82f);
        refreshButtonPos.y = (int) (GameManager.screenHeight * 0.9f);

        backButtonPos = new Button2();
        backButtonPos.x = (int) (GameManager.screenWidth * 0.05f);
        backButtonPos.y = (int) (GameManager.screenHeight * 0.9f);

        kitchenButtonPos = new Button2();
        kitchenButtonPos.x = (int) (GameManager.screenWidth * 0.82f);
        kitchenButtonPos.y = (int) (GameManager.screenHeight * 0.9f);

        setupButtonPos = new Button2();
        setupButtonPos.x = (int) (0.45f * GameManager.screenWidth);
        setupButtonPos.y = (int) (GameManager.screenHeight * 0.9f);

        talkButtonPos = new Button2();
        talkButtonPos.x = (int) (GameManager.screenWidth * 0.05f);
        talkButtonPos.y = (int) (GameManager.screenHeight * 0.9f);
    }


    /**
     * Runs the one-time load, then each call updates the food panel, frame-tied sounds and input.
     */
    @Override
    public void update()
    {

        // If initialize throws, state stays STATE_LOADING, so the load is tried again on the next
        // update.
        if (state == EventCodes.STATE_LOADING)
            try
            {
                Logger.logInfo("befor loading level");
                initialize();
                setupButtons();
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }

        updateTime = PlatformService.getTimeMillis();
        try
        {
            // Any exception from here on is caught below and skips the remaining steps for this
            // update.
            foodPanel.update();

            currentTime = PlatformService.getTimeMillis();

            // Sounds tied to animation frames are triggered here, before input can change the
            // animation set.
            playStateSound();

            // The foot-hurt sound plays on frame 1 of the stomach punch set.
            if ((DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_STOMACH_PUNCH && DogMouthScreen.instance.animator.frameIndex == 1))
                SoundManager.play(EventCodes.SOUND_FOOT_HURT);
            // Input is polled last, after sounds for the current frame have been chosen.
            InputHandler.updateInput();
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Plays the before-falling sound on frame 6 and the body-falls sound on frame 10 of the
     * punch-fall set.
     */
    private void playStateSound()
    {
        if (DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_PUNCH_FALL)
        {
            if (DogMouthScreen.instance.animator.frameIndex == 6)
                SoundManager.play(EventCodes.SOUND_BEFORE_FALLING);
            if (DogMouthScreen.instance.animator.frameIndex == 10)
                SoundManager.play(EventCodes.SOUND_BODY_FALLS);
        }
    }

    /**
     * Draw order is back to front: background, food panel, microphone, kitchen button, then setup
     * button and cursor on top.
     */
    @Override
    public void paintTimed(PolygonSpriteBatch batch, float dt)
    {

        try
        {
            // If in home mode
            if (state == EventCodes.STATE_HOME)
            {
                Image.draw(batch, ScreenAssets.backgroundMenu, homeBgPos.x, homeBgPos.y);

                foodPanel.paint(batch);

                Image.draw(batch, ScreenAssets.microphoneIcon, talkButtonPos.x, talkButtonPos.y);

                // Besides drawing, this updates the blink state and may reload the feeding time.
                renderKitchenButton(batch);

                // Together with renderKitchenButton's else branch, the button is drawn steadily
                // when feeding is recent and only on every other 500 ms phase when overdue.
                if (showBubble)
                    Image.draw(batch, ScreenAssets.homeButton, kitchenButtonPos.x, kitchenButtonPos.y);

                renderSetupButton(batch);
            }
            else if (state == EventCodes.STATE_LOADING)
            {
                renderLoadingScreen(batch);
            }

            //Draw Kitchen
            renderKitchen(batch);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is drawn here; all drawing happens in paintTimed.
     */
    @Override
    public void paint(PolygonSpriteBatch batch)
    {

    }
    /**
     * The cursor is drawn after the setup button, so it sits on top in both views.
     */
    private void renderSetupButton(PolygonSpriteBatch batch)
    {

        Image.draw(batch, ScreenAssets.setupButton, setupButtonPos.x, setupButtonPos.y);
        InputHandler.drawCursor(batch);
    }

    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms, two hours; a feeding at time t becomes overdue at t +
     * 7,200,001.
     */
    public void renderKitchenButton(PolygonSpriteBatch gb)
    {
        if (currentTime - lastFeedingTime > 2 * 60 * 60 * 1000) {
            if (currentTime - lastToggleTime > 500)
            {
                showBubble = !showBubble;
                lastToggleTime = PlatformService.getTimeMillis();
                // When DogMouthScreen holds a nonzero feeding time that differs from ours, the
                // value is read again from Storage.
                if (DogMouthScreen.lastFeedingTime != 0 && DogMouthScreen.lastFeedingTime != lastFeedingTime)
                {
                    lastFeedingTime = Long.parseLong(Storage.read("LastFeedingTime"));
                }

            }
            foodsEaten = 0;
        }
        else
            Image.draw(gb, ScreenAssets.homeButton, kitchenButtonPos.x, kitchenButtonPos.y);

        lastDrawTime = PlatformService.getTimeMillis();
    }

    /**
     * Draws the kitchen view only in STATE_KITCHEN, reusing foodPanel and the setup button.
     */
    public void renderKitchen(PolygonSpriteBatch g)
    {
        if (state == EventCodes.STATE_KITCHEN)
        {
            Image.draw(g, ScreenAssets.backgroundKitchen, kitchenBgPos.x, kitchenBgPos.y);

            foodPanel.paint(g);

            Image.draw(g, ScreenAssets.reverseButton, backButtonPos.x, backButtonPos.y);
            Image.draw(g, ScreenAssets.refreshButton, refreshButtonPos.x, refreshButtonPos.y);
            renderSetupButton(g);
        }
    }


    /**
     * Passes every key to InputHandler first, then turns some codes into pointer presses so keys
     * can act as taps.
     */
    @Override
    public void keyPressed(int keyCode)
    {
        InputHandler.onKeyDown(keyCode);

        // pointerPressed
        if (keyCode == 103 || keyCode == 102 || keyCode == 108)
        {
            if (InputHandler.cursor != null) pointerPressed(keyCode, (int) InputHandler.cursor.x, (int) InputHandler.cursor.y);
        }

        if (keyCode == 128)
        {
            // Taps at the centre of the target TargetSelector has chosen among the ones registered
            // by setupButtons.
            pointerPressed(keyCode, (int) TargetSelector.getSelected().getX(), (int) TargetSelector.getSelected().getY());
        }
    }

    @Override
    public void keyReleased(int keyCode)
    {
        // Mirrors keyPressed for the same three codes, at the cursor position.
        InputHandler.onKeyUp(keyCode);

        // pointerReleased
        if (keyCode == 103 || keyCode == 102 || keyCode == 108)
        {

            if (InputHandler.cursor != null) pointerReleased(keyCode, (int) InputHandler.cursor.x, (int) InputHandler.cursor.y);
        }
    }


    /**
     * Ignored until initialized and while the dog listens or talks. In the home view the zone
     * checks run in a fixed order; most of them need ANIM_STAND, so once an earlier check starts a
     * set, later ones skip.
     */
    @Override
    public void pointerPressed(int pointerId, int x, int y)
    {
        if (initialized && DogMouthScreen.instance.animator.currentSet != EventCodes.ANIM_LISTEN && DogMouthScreen.instance.animator.currentSet != EventCodes.ANIM_TALK)
        {
            // Logs the touch as a screen percentage; x = 540 on a 1080 width logs 50.
            Logger.logInfo("perX: " + ((float) x / (float) GameManager.screenWidth) * 100f + " perY: " + ((float) y / (float) GameManager.screenHeight) * 100f);
            if (state == EventCodes.STATE_HOME)
            {
                if (DogMouthScreen.instance.animator.currentSet != EventCodes.ANIM_LISTEN)
                {
                    checkSideTouch(x, y);
                    checkLowerButtons(x, y);
                    checkLeftButtons(x, y);
                    checkMiddleButton(x, y);
                    checkRightButtons(x, y);
                }

                // The talk box includes touchMargin on all four sides.
                if (x > (talkButtonPos.x - touchMargin) && x < talkButtonPos.x + ScreenAssets.microphoneIcon.getWidth() + touchMargin && y > (talkButtonPos.y - touchMargin) && y < talkButtonPos.y + ScreenAssets.microphoneIcon.getHeight() + touchMargin)
                {
                    startTalking();
                }


                // The kitchen check below is a separate if, so a tap that enters the kitchen is
                // also handled as a kitchen tap; refreshButtonPos shares this spot, so refreshFood
                // runs in the same tap when the point is inside the refresh image's box.
                if (x > (kitchenButtonPos.x) && x < kitchenButtonPos.x + ScreenAssets.homeButton.getWidth() + touchMargin && y > kitchenButtonPos.y && y < kitchenButtonPos.y + ScreenAssets.homeButton.getHeight() + touchMargin)
                {
                    Logger.logInfo("kitchenViewButtonPressed");
                    enterKitchen();
                }
            }

            if (state == EventCodes.STATE_KITCHEN)
            {
                // The food panel sees the press before the side and lower zone checks.
                foodPanel.onPointerPressed(x, y);

                checkSideTouch(x, y);
                checkLowerButtons(x, y);

                // Back takes priority over refresh through else-if.
                if (x > (backButtonPos.x) && x < backButtonPos.x + ScreenAssets.reverseButton.getWidth() + touchMargin && y > backButtonPos.y && y < backButtonPos.y + ScreenAssets.reverseButton.getHeight() + touchMargin)
                    returnToHome();
                else if (x > (refreshButtonPos.x) && x < refreshButtonPos.x + ScreenAssets.refreshButton.getWidth() + touchMargin && y > refreshButtonPos.y && y < refreshButtonPos.y + ScreenAssets.refreshButton.getHeight() + touchMargin)
                    refreshFood();
            }

            // The setup button is checked in both views.
            if (x > (setupButtonPos.x) && x < setupButtonPos.x + ScreenAssets.setupButton.getWidth() + touchMargin && y > setupButtonPos.y && y < setupButtonPos.y + ScreenAssets.setupButton.getHeight() + touchMargin)
            {
                openMenu();
            }

            // onFacepunchButton has already raised the count during this tap, so the third face
            // punch in the face zone turns straight into a punch fall.
            if (interactionCount >= 3)// after at least three facepunch presses
            {
                checkDragRelease(x, y);
            }
        }

    }

    /**
     * Guarded by the same listen/talk test as pointerPressed; the recording sequence runs on a new
     * thread so the caller returns at once.
     */
    public void startTalking()
    {
        if (DogMouthScreen.instance.animator.currentSet != EventCodes.ANIM_LISTEN && DogMouthScreen.instance.animator.currentSet != EventCodes.ANIM_TALK)
            try
            {
                {
                    Thread blupThread = new Thread()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // Sounds are dropped before recording and reloaded by loadAudio on
                                // every exit path.
                                talking = true;
                                SoundManager.unloadAll();
                                DogMouthScreen.instance.animator.setCurrentSet(EventCodes.ANIM_LISTEN, true, 1);
                                Logger.logInfo("playing...time: " + listenTimeMs);

                                // Sequence: listen set, record for listenTimeMs, wait 300 ms, talk
                                // set looping listenTimeMs / 500 times, start playback, stop
                                // recording, reload sounds.
                                PlatformService.startRecording(listenTimeMs);
                                Logger.logInfo("playing...");
                                PlatformService.sleepThread(300);

                                DogMouthScreen.instance.animator.setCurrentSet(EventCodes.ANIM_TALK, false, listenTimeMs / 500);

                                PlatformService.startPlayback();

                                PlatformService.stopRecording();
                                loadAudio();
                            }
                            catch (SecurityException se)
                            {
                                PlatformService.showMessage("Error", "Please allow access to mic to enable talk to dog");
                                loadAudio();
                                DogMouthScreen.instance.animator.setCurrentSet(EventCodes.ANIM_STAND, true, -1);
                                talking = false;
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                PlatformService.showMessage("Error", "Unfortunately talking function is not supported on your phone.");
                                loadAudio();
                                DogMouthScreen.instance.animator.setCurrentSet(EventCodes.ANIM_STAND, true, -1);
                                talking = false;
                            }
                        }
                    };

                    blupThread.start();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
    }

    /**
     * Reloads the eight sounds that SoundManager.unloadAll dropped, under the same SOUND ids
     * played elsewhere.
     */
    private void loadAudio()
    {
        try
        {
            SoundManager.load(EventCodes.SOUND_FACE_PUNCH, 100, "/Audio/facepunch.ogg", 1);
            SoundManager.load(EventCodes.SOUND_FOOT_HURT, 100, "/Audio/foothurt.ogg", 1);
            SoundManager.load(EventCodes.SOUND_ANGRY, 100, "/Audio/angry.ogg", 1);
            SoundManager.load(EventCodes.SOUND_SLAP, 100, "/Audio/slap.ogg", 1);
            SoundManager.load(EventCodes.SOUND_BEFORE_FALLING, 100, "/Audio/before falling.ogg", 1);
            SoundManager.load(EventCodes.SOUND_BODY_FALLS, 100, "/Audio/BodyFalls.ogg", 1);
            SoundManager.load(EventCodes.SOUND_CHEWING, 100, "/Audio/chewing.ogg", 1);
            SoundManager.load(EventCodes.SOUND_SWALLOW, 100, "/Audio/swallow.ogg", 1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void openMenu()
    {

        GameController.changeScreen(EventCodes.SCREEN_SETTINGS);
    }


    /**
     * Zones depend on PlatformService.isOnline(); offline zones are narrower. On a 1080 width the
     * first offline zone is 399 < x < 486. Both zones call onAngryButton only while standing, and
     * the second also sets tookFood.
     */
    public void checkLeftButtons(int x, int y)
    {
        // If online

        if (PlatformService.isOnline())
        {
            // Take care of online buttons
            if ((x > (int) (0.29f * GameManager.screenWidth)) && x < (int) (0.42f * GameManager.screenWidth) && y > (int) (0.56f * GameManager.screenHeight) && y < (int) (0.64f * GameManager.screenHeight))
            {
                if (DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_STAND)
                {
                    onAngryButton();
                }
            }

            else if ((x > (int) (0.55f * GameManager.screenWidth)) && x < (int) (0.7f * GameManager.screenWidth) && y > (int) (0.56f * GameManager.screenHeight) && y < (int) (0.69f * GameManager.screenHeight))
            {
                if (DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_STAND)
                {
                    onAngryButton();
                    tookFood = true;
                }
            }
        }

        else
        {
            if ((x > (int) (0.37f * GameManager.screenWidth)) && x < (int) (0.45f * GameManager.screenWidth) && y > (int) (0.56f * GameManager.screenHeight) && y < (int) (0.64f * GameManager.screenHeight))
            {
                if (DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_STAND)
                    onAngryButton();
            }

            else if ((x > (int) (0.51f * GameManager.screenWidth)) && x < (int) (0.65f * GameManager.screenWidth) && y > (int) (0.56f * GameManager.screenHeight) && y < (int) (0.69f * GameManager.screenHeight))
            {
                if (DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_STAND)
                {
                    onAngryButton();
                    tookFood = true;
                }
            }

        }

    }

    /**
     * Starts the hand-attack set and plays the angry sound.
     */
    private void onAngryButton()
    {
        DogMouthScreen.instance.animator.setCurrentSet(EventCodes.ANIM_HAND_ATTACK, true, 1);
        SoundManager.play(EventCodes.SOUND_ANGRY);
    }

    /**
     * One central zone starts the stomach punch while standing; the online zone spans 0.42 to 0.55
     * of the width, the offline one 0.45 to 0.52.
     */
    public void checkMiddleButton(int x, int y)
    {
        // If online
        if (PlatformService.isOnline())
        {
            if ((x > (int) (0.42f * GameManager.screenWidth)) && x < (int) (0.55f * GameManager.screenWidth) && y > (int) (0.55f * GameManager.screenHeight) && y < (int) (0.66f * GameManager.screenHeight))
            {
                if (DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_STAND)
                {
                    DogMouthScreen.instance.animator.setCurrentSet(EventCodes.ANIM_STOMACH_PUNCH, true, 1);
                }
            }
        }
        else
        {

            if ((x > (int) (0.45f * GameManager.screenWidth)) && x < (int) (0.52f * GameManager.screenWidth) && y > (int) (0.55f * GameManager.screenHeight) && y < (int) (0.66f * GameManager.screenHeight))
            {

                if (DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_STAND)
                    DogMouthScreen.instance.animator.setCurrentSet(EventCodes.ANIM_STOMACH_PUNCH, true, 1);

            }
        }

    }

    /**
     * Two zones side by side start a kick while standing, and the first also sets tookFood. The
     * online zones overlap between 0.49 and 0.5 of the width, where else-if picks the first.
     */
    public void checkRightButtons(int x, int y)
    {
        // If online
        if (PlatformService.isOnline())
        {


            if ((x > (int) (0.25f * GameManager.screenWidth)) && x < (int) (0.5f * GameManager.screenWidth) && y > (int) (0.67f * GameManager.screenHeight) && y < (int) (0.89f * GameManager.screenHeight))
            {
                if (DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_STAND)
                {

                    onKickButton();
                    tookFood = true;
                }

            }
            else if ((x > (int) (0.49f * GameManager.screenWidth)) && x < (int) (0.67f * GameManager.screenWidth) && y > (int) (0.67f * GameManager.screenHeight) && y < (int) (0.89f * GameManager.screenHeight))
            {
                if (DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_STAND)
                {
                    onKickButton();
                }

            }
        }
        else
        {

            if ((x > (int) (0.38f * GameManager.screenWidth)) && x < (int) (0.49f * GameManager.screenWidth) && y > (int) (0.67f * GameManager.screenHeight) && y < (int) (0.89f * GameManager.screenHeight))
            {
                if (DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_STAND)
                {
                    onKickButton();
                    tookFood = true;
                }

            }
            else if ((x > (int) (0.49f * GameManager.screenWidth)) && x < (int) (0.58f * GameManager.screenWidth) && y > (int) (0.67f * GameManager.screenHeight) && y < (int) (0.89f * GameManager.screenHeight))
            {
                if (DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_STAND)
                {
                    onKickButton();
                }
            }
        }

    }

    /**
     * Starts the foot-hurt set and plays the matching sound.
     */
    private void onKickButton()
    {
        DogMouthScreen.instance.animator.setCurrentSet(EventCodes.ANIM_FOOT_HURT, true, 1);
        SoundManager.play(EventCodes.SOUND_FOOT_HURT);
    }

    /**
     * Blocked during mouth opening, closing, chewing, swallowing and the punch fall from frame 6
     * on; no ANIM_STAND check, so a face punch can cut into other sets. Online there is only a
     * wide face zone; offline a central face zone is flanked by slap zones that start higher, at
     * 0.29 of the height.
     */
    public void checkLowerButtons(int x, int y)
    {
        if (DogMouthScreen.instance.animator.currentSet != EventCodes.ANIM_MOUTH_OPENING && DogMouthScreen.instance.animator.currentSet != EventCodes.ANIM_MOUTH_CLOSING && DogMouthScreen.instance.animator.currentSet != EventCodes.ANIM_CHEWING && DogMouthScreen.instance.animator.currentSet != EventCodes.ANIM_SWALLOW && !(DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_PUNCH_FALL && DogMouthScreen.instance.animator.frameIndex >= 6))
        {
            // If online
            if (PlatformService.isOnline())
            {
                if ((x > (int) (0.3f * GameManager.screenWidth)) && x < (int) (0.7f * GameManager.screenWidth) && y > (int) (0.32f * GameManager.screenHeight) && y < (int) (0.54f * GameManager.screenHeight))
                {
                    onFacepunchButton();
                }
            }
            else
            {
                if ((x > (int) (0.45f * GameManager.screenWidth)) && x < (int) (0.55f * GameManager.screenWidth) && y > (int) (0.32f * GameManager.screenHeight) && y < (int) (0.54f * GameManager.screenHeight))
                {

                    onFacepunchButton();

                }
                else if ((x > (int) (0.38f * GameManager.screenWidth)) && x < ((int) (0.46f * GameManager.screenWidth)) && (y > (int) (0.29f * GameManager.screenHeight)) && (y < (int) (0.54f * GameManager.screenHeight)))
                {
                    onSlapButton();
                    tookFood = true;

                }
                else if ((x > (int) (0.55f * GameManager.screenWidth)) && x < ((int) (0.6f * GameManager.screenWidth)) && (y > (int) (0.29f * GameManager.screenHeight)) && (y < (int) (0.54f * GameManager.screenHeight)))
                {
                    onSlapButton();
                }
            }
        }
    }

    private void onSlapButton()
    {
        DogMouthScreen.instance.animator.setCurrentSet(EventCodes.ANIM_SLAP, true, 1);
        SoundManager.play(EventCodes.SOUND_SLAP);
    }


    /**
     * The count rises on every face punch, including ones that cut into another set.
     */
    private void onFacepunchButton()
    {
        DogMouthScreen.instance.animator.setCurrentSet(EventCodes.ANIM_FACE_PUNCH, true, 1);
        SoundManager.play(EventCodes.SOUND_FACE_PUNCH);

        interactionCount++;
    }


    /**
     * Called from pointerPressed; a face-zone press during a face punch starts the non-looping
     * punch fall and records its start time.
     */
    public void checkDragRelease(int x, int y)
    {
        if ((x > (int) (0.3f * GameManager.screenWidth)) && (x < (int) (0.7f * GameManager.screenWidth)) && (y > (int) (0.32f * GameManager.screenHeight)) && (y < (int) (0.54f * GameManager.screenHeight)))
        {
            // Check with current state
            if (DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_FACE_PUNCH)
            {
                DogMouthScreen.instance.animator.setCurrentSet(EventCodes.ANIM_PUNCH_FALL, false, 1);
                lastPlayTime = PlatformService.getTimeMillis();
            }
        }

    }

    /**
     * The left band needs ANIM_STAND; the right band, from 0.7 of the width to the edge, sets its
     * flag in any set.
     */
    public void checkSideTouch(int x, int y)
    {
        if (x > 0 && x < (int) (0.3f * GameManager.screenWidth) && y > (int) (0.41f * GameManager.screenHeight) && y < (int) (0.54f * GameManager.screenHeight))
        {
            if (DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_STAND)
            {
                leftPressed = true;
            }
        }
        else if (x < GameManager.screenWidth && x > (int) (0.7f * GameManager.screenWidth) && y > (int) (0.41f * GameManager.screenHeight) && y < (int) (0.54f * GameManager.screenHeight))
        {
            rightPressed = true;
        }
    }

    // Loads the home screen
    public void returnToHome()
    {
        // Kitchen assets are released before home assets load.
        ScreenAssets.unloadKitchenAssets();
        ScreenAssets.loadHomeAssets();

        state = EventCodes.STATE_HOME;
    }

    /**
     * Picks a new ScreenAssets.randomIndex and clears every button's selected flag. The static
     * layer list is rebuilt with one left, centre and right button only when fewer than three
     * layers remain, so a full set is kept.
     */
    public void refreshFood()
    {
        ScreenAssets.randomIndex = PlatformService.randomInt(3);
        if (LeftButton.selected)
            LeftButton.selected =false;
        if (CenterButton.selected)
            CenterButton.selected =false;
        if (RightButton.selected)
            RightButton.selected = false;
        if (LayerManager.layers.size() < 3)
        {
            LayerManager.layers.clear();
            LayerManager.layers.add(new LeftButton());
            LayerManager.layers.add(new CenterButton());
            LayerManager.layers.add(new RightButton());
            Logger.logInfo("Refresh food : "+LayerManager.layers.size());
        }
    }

    /**
     * Releases reach the food panel only in the kitchen, under the same listen/talk guard as
     * presses.
     */
    @Override
    public void pointerReleased(int pointerId, int x, int y)
    {
        if (initialized && DogMouthScreen.instance.animator.currentSet != EventCodes.ANIM_LISTEN && DogMouthScreen.instance.animator.currentSet != EventCodes.ANIM_TALK)
        {
        if (state == EventCodes.STATE_KITCHEN)
        {
            foodPanel.onPointerReleased(x, y);
        }
        }
    }

    /**
     * State is set before setupButtons so the kitchen targets get registered; the entry time is
     * recorded last.
     */
    public void enterKitchen()
    {
        ScreenAssets.unloadHomeAssets();
        state = EventCodes.STATE_KITCHEN;

        ScreenAssets.loadKitchenAssets();


        setupButtons();

        kitchenEnterTime = PlatformService.getTimeMillis();
    }

    /**
     * Drags reach the food panel in any view once initialized, without the listen/talk guard.
     */
    @Override
    public void pointerDragged(int pointerId, int x, int y)
    {
        if (initialized)
        {
        foodPanel.onPointerDragged(x, y);
        }
    }

    /**
     * Back leaves the kitchen for home; in the home view it does nothing.
     */
    @Override
    public void handleBackKey()
    {
        if (state == EventCodes.STATE_KITCHEN)
            returnToHome();
        else if (state == EventCodes.STATE_HOME)
        {
        }
    }

    /**
     * kind is ignored; any value other than keyCodeBack returns to the home state.
     */
    @Override
    public void onUserSelection(int kind, int value)
    {
        if (value == keyCodeBack)
        {
            PlatformService.endSession();
        }
        else
        {
            state = EventCodes.STATE_HOME;
        }
    }

    @Override
    public void onSwipe(int direction, int speed)
    {

    }

    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {

    }

    /**
     * Drops references, disposes the game state, unloads assets and sounds, then clears
     * DogMouthScreen's animator before its instance.
     */
    @Override
    public void dispose()
    {
        foodPanel = null;
        kitchenBgPos = null;
        backButtonPos = null;
        refreshButtonPos = null;
        kitchenButtonPos = null;
        talkButtonPos = null;
        homeBgPos = null;
        instance = null;
        setupButtonPos = null;

        PlatformService.disposeGameState();
        ScreenAssets.unloadAll();
        ScreenAssets.unloadKitchenAssets();
        ScreenAssets.unloadHomeAssets();
        SoundManager.unloadAll();

        DogMouthScreen.instance.animator = null;
        DogMouthScreen.instance = null;

        initialized = false;

    }

    /**
     * Draws the scene image scaled 1.5x by 1.7x about the centre, the bar image at 50% width and
     * 70% height, and a solid overlay from x + fillOffset to the bar's right edge; with a
     * 400-pixel bar and fillOffset 100 the overlay is 300 wide.
     */
    private void renderLoadingBar(PolygonSpriteBatch gb)
    {

        if (loadingScreenImage != null)
        {
            Image.drawTransformed(gb, loadSceneImage, (GameManager.screenWidth / 2) - ((loadSceneImage.getWidth()) * 1.5f) / 2, (GameManager.screenHeight / 2) - ((loadSceneImage.getHeight()) * 1.7f) / 2, 0, 0, 0, 1.5f, 1.7f);

            int x = (int) (0.5 * GameManager.screenWidth) - loadingScreenImage.getWidth() / 2;
            int y = (int) (0.7 * GameManager.screenHeight) - loadingScreenImage.getHeight() / 2;

            Image.draw(gb, loadingScreenImage, x, y);

            Image.drawWithColor(gb, x + fillOffset, y, loadingScreenImage.getWidth() - fillOffset, loadingScreenImage.getHeight(), 0, 0, 102, 255);
        }
    }

    /**
     * Progress rises by 1% of screen width per frame, read as a percentage. On a 1080 width the
     * step is (int)10.8 = 10, so 5 goes 15, 25, 35, 45 and passes a cap of 40, because the cap is
     * tested before adding; fillWidth is then 1080 * 45 / 100 = 486.
     */
    private void renderLoadingScreen(PolygonSpriteBatch batch)
    {
        if (loadProgress < loadProgressMax)
            loadProgress += (int) (0.01 * GameManager.screenWidth);

        fillWidth = (int) ((GameManager.screenWidth * loadProgress / 100f));
        Image.drawWithColor(batch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 204, 255, 153, 255);
        renderLoadingBar(batch);
        // fillOffset is stored after drawing, so the bar shows the previous frame's value.
        fillOffset = fillWidth;
    }

    /**
     * Clears TargetSelector and registers the buttons of the current view; in the loading state
     * none are registered.
     */
    public void setupButtons()
    {
        TargetSelector.reset();
        if (state == EventCodes.STATE_HOME) //home
        {
            setupButtonPos.setImage(ScreenAssets.setupButton, true);
            talkButtonPos.setImage(ScreenAssets.microphoneIcon, true);
            kitchenButtonPos.setImage(ScreenAssets.homeButton, true);
            TargetSelector.addTarget(setupButtonPos, false);
            TargetSelector.addTarget(talkButtonPos, false);
            TargetSelector.addTarget(kitchenButtonPos, false);
        }
        else if (state == EventCodes.STATE_KITCHEN) //kitchen
        {
            setupButtonPos.setImage(ScreenAssets.setupButton, true);

            backButtonPos.setImage(ScreenAssets.reverseButton, true);

            refreshButtonPos.setImage(ScreenAssets.refreshButton, true);

            TargetSelector.addTarget(setupButtonPos, false);

            TargetSelector.addTarget(backButtonPos, false);

            TargetSelector.addTarget(refreshButtonPos, false);
        }

    }

}
