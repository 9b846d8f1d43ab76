/*
 * Manages a promotion whose animation files live in the app's private promoAnim directory and
 * whose settings are a JSON object saved through Utility under promo_action_json. registerPromo
 * copies or downloads each listed file into that directory, marks the JSON as registered and saves
 * it. unregisterPromo deletes the directory and the saved JSON. restore skips promotions for
 * installed packages or an expired launch count and retries registration. Once skeleton.atlas and
 * skeleton.json exist, it loads the actions, spots, import scale and animation events and sets
 * ready. All state is static and shared between these calls.
 */
package com.taltavik.riextensions.admanager.promo;

import android.content.Context;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.actions.ActionManager;
import com.taltavik.riextensions.utilities.DebugLog;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoAnimation {

    /**
     * Must be set before registerPromo is called with shouldLoadOnComplete. If it is not set, the
     * NullPointerException is caught and the skeleton is not stored.
     */
    public static PromoAnimation.PromoCallback callback;
    public static String animDir;
    public static File atlasFile;
    public static File jsonFile;
    /**
     * Maps each animation event's string to its action array. It is replaced with a new map on
     * every registerAnimationEvents call.
     */
    public static HashMap<String, JSONArray> eventActions;
    /**
     * Set only by restore after both skeleton files are found and loaded. The start of restore and
     * unregisterPromo clear it.
     */
    protected static boolean ready;
    /**
     * Set to -1 by unregisterPromo.
     */
    protected static int loadedState;
    protected static Spot activeSpot;

    /**
     * Set to -1 by unregisterPromo and at the end of any restore that is not cut short by an early
     * return.
     */
    protected static int pendingState;

    /**
     * Guards registerPromo: while it is true, further calls return at once. The failure returns
     * and the normal end set it back to false.
     */
    private static boolean registering;

    /**
     * Nine default spots, one for each fixed name, with no animation, position 0,0, rotation 0 and
     * scale 1. loadSpots rebuilds this same list before applying the JSON.
     */
    public static Spot[] spots = new Spot[]{new Spot("menu", false, null, 0, 0, 0, 1.0F, 1.0F, null, null, 0, 0, null, 0, 0, 0, null, null, null, 0, 0, null), new Spot("level_select", false, null, 0, 0, 0, 1.0F, 1.0F, null, null, 0, 0, null, 0, 0, 0, null, null, null, 0, 0, null), new Spot("character_select", false, null, 0, 0, 0, 1.0F, 1.0F, null, null, 0, 0, null, 0, 0, 0, null, null, null, 0, 0, null), new Spot("level_loading", false, null, 0, 0, 0, 1.0F, 1.0F, null, null, 0, 0, null, 0, 0, 0, null, null, null, 0, 0, null), new Spot("level_pause", false, null, 0, 0, 0, 1.0F, 1.0F, null, null, 0, 0, null, 0, 0, 0, null, null, null, 0, 0, null), new Spot("level_complete", false, null, 0, 0, 0, 1.0F, 1.0F, null, null, 0, 0, null, 0, 0, 0, null, null, null, 0, 0, null), new Spot("level_over", false, null, 0, 0, 0, 1.0F, 1.0F, null, null, 0, 0, null, 0, 0, 0, null, null, null, 0, 0, null), new Spot("help", false, null, 0, 0, 0, 1.0F, 1.0F, null, null, 0, 0, null, 0, 0, 0, null, null, null, 0, 0, null), new Spot("credits", false, null, 0, 0, 0, 1.0F, 1.0F, null, null, 0, 0, null, 0, 0, 0, null, null, null, 0, 0, null)};
    /**
     * Parsed from the import_scale string. It keeps its previous value, 0 at first, when restore
     * fails to parse it.
     */
    protected static float importScale;
    /**
     * The promotion's top-level actions array. runActionsAsync runs it, and it is stored together
     * with the skeleton files.
     */
    protected static JSONArray actions;
    /**
     * Listing of the promotion directory taken at the end of restore. File.listFiles returns null
     * if the directory cannot be read.
     */
    protected static File[] animFiles;

    protected PromoAnimation() {
    }

    public static String getPromoDir(String dirName) {
        // Context.getDir creates the directory if it does not exist yet. ExtensionManager.init
        // must already have stored a Context in appContext.
        return ((Context) ExtensionManager.appContext).getDir(dirName, Context.MODE_PRIVATE).getPath();
    }

    protected static void restore() {
        ready = false;

        try {
            // A missing key returns the default "null", so both an absent value and a stored
            // literal "null" end here with ready false.
            if (Utility.loadString("promo_action_json", "null").equals("null")) {
                log("PROMO_ACTION_JSON is null");
                log("SENDING OFFLINE ANIMATION FOR USE");
                return;
            }

            JSONObject promoAction = new JSONObject(Utility.loadString("promo_action_json", null));

            if (promoAction.has("promoting")) {
                String promotingPackage = promoAction.getString("promoting");

                // This return, like the other early returns in the try block, skips the reset of
                // pendingState at the end.
                if (Utility.getInstalledApps().contains(promotingPackage)) {
                    log(promotingPackage + " is already installed hence returning");
                    return;
                }
            }

            JSONObject jsonconfig = new JSONObject(ActionManager.loadConfig());

            if (ActionManager.isLaunchCountExpired(jsonconfig, false)) {
                log("launch count is expired");
                return;
            }

            // retry a few times until the promo files have been copied or downloaded
            for (int attempt = 0; attempt < 5 && !promoAction.has("promo_action_isregistered"); attempt++) {
                log("Promo action not registered");
                registerPromo(promoAction, false);
                Utility.sleep(500);
            }

            // If the saved JSON was already marked registered, the loop is skipped and the files
            // from that earlier registration are used.
            animDir = getPromoDir("promoAnim");
            atlasFile = new File(animDir + "/skeleton.atlas");
            jsonFile = new File(animDir + "/skeleton.json");
            if (atlasFile.exists() && jsonFile.exists()) {
                // getJSONArray throws if actions is missing. The outer catch turns that into a log
                // line and ready stays false.
                actions = promoAction.getJSONArray("actions");

                loadSpots(promoAction);

                // Parsed in its own try, so a bad or missing import_scale does not stop ready from
                // being set.
                try {
                    importScale = Float.parseFloat(promoAction.getString("import_scale"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                registerAnimationEvents(promoAction);
                log("Container Object Created");

                ready = true;
            }

            // Runs even when the skeleton files are absent. In that case actions keeps whatever it
            // held before, which may be null.
            SkeletonFiles.storeSkeleton(atlasFile, jsonFile, actions);
            animFiles = new File(animDir).listFiles();
        } catch (Exception e) {
            log("Some exception occured while initializing");
            e.printStackTrace();
        }

        pendingState = -1;
    }

    private static void registerAnimationEvents(JSONObject promoAction) {
        eventActions = new HashMap<>();
        if (promoAction.has("animation_events")) {
            try {
                JSONArray eventsArray = promoAction.getJSONArray("animation_events");

                for (int i = 0; i < eventsArray.length(); ++i) {
                    JSONObject eventObject = eventsArray.getJSONObject(i);
                    log("Registering Animation Event : " + eventObject.getString("string"));
                    JSONArray eventActionArray = eventObject.getJSONArray("actions");
                    // Each event's actions run once here, when the event is registered, and are
                    // then stored under the event's string. A later entry with the same string
                    // replaces the earlier one. An exception stops the remaining events but keeps
                    // the ones already stored.
                    ActionManager.runActions(eventActionArray, true);
                    eventActions.put(eventObject.getString("string"), eventActionArray);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    protected static void loadSpots(JSONObject promoAction) throws JSONException {
        JSONArray spotsArray = promoAction.getJSONArray("spots");

        String adBone;
        JSONObject spotObject;
        // Starts again from the nine defaults, so a spot left out of the JSON goes back to no
        // animation at 0,0 with scale 1.
        spots = new Spot[]{new Spot("menu", false, null, 0, 0, 0, 1.0F, 1.0F, null, null, 0, 0, null, 0, 0, 0, null, null, null, 0, 0, null), new Spot("level_select", false, null, 0, 0, 0, 1.0F, 1.0F, null, null, 0, 0, null, 0, 0, 0, null, null, null, 0, 0, null), new Spot("character_select", false, null, 0, 0, 0, 1.0F, 1.0F, null, null, 0, 0, null, 0, 0, 0, null, null, null, 0, 0, null), new Spot("level_loading", false, null, 0, 0, 0, 1.0F, 1.0F, null, null, 0, 0, null, 0, 0, 0, null, null, null, 0, 0, null), new Spot("level_pause", false, null, 0, 0, 0, 1.0F, 1.0F, null, null, 0, 0, null, 0, 0, 0, null, null, null, 0, 0, null), new Spot("level_complete", false, null, 0, 0, 0, 1.0F, 1.0F, null, null, 0, 0, null, 0, 0, 0, null, null, null, 0, 0, null), new Spot("level_over", false, null, 0, 0, 0, 1.0F, 1.0F, null, null, 0, 0, null, 0, 0, 0, null, null, null, 0, 0, null), new Spot("help", false, null, 0, 0, 0, 1.0F, 1.0F, null, null, 0, 0, null, 0, 0, 0, null, null, null, 0, 0, null), new Spot("credits", false, null, 0, 0, 0, 1.0F, 1.0F, null, null, 0, 0, null, 0, 0, 0, null, null, null, 0, 0, null)};

        for (int spotIndex = 0; spotIndex < spotsArray.length(); ++spotIndex) {
            spotObject = spotsArray.getJSONObject(spotIndex);
            String name = spotObject.getString("name");
            String animation = spotObject.getString("animation");
            // Kept as a string and passed to Boolean.parseBoolean, so only "true", in any letter
            // case, turns on the native-ad fields.
            String hasNativeAd = "false";
            String drawableType = null;
            String drawableBone = null;
            String drawableDimensions = null;
            adBone = null;
            String adDimensions = null;
            String triggerAnimationSmall = null;
            String triggerAnimationLarge = null;
            String popUpAnimation = null;
            String transitionAnimation = null;
            int adWidth = 0;
            int adHeight = 0;
            int adDrawableWidth = 0;
            int adDrawableHeight = 0;
            int adBoneRot = 0;
            int adDuration = 0;
            int adLoops = 0;
            DebugLog.log("has native ad " + hasNativeAd);
            if (spotObject.has("isNativeAd")) {
                hasNativeAd = spotObject.getString("isNativeAd");
            }

            if (Boolean.parseBoolean(hasNativeAd)) {
                if (spotObject.has("drawableType")) {
                    drawableType = spotObject.getString("drawableType");
                    DebugLog.log("has drawable type " + drawableType);
                }

                if (spotObject.has("drawableBone")) {
                    drawableBone = spotObject.getString("drawableBone");
                    DebugLog.log("has drawable bone " + drawableBone);
                }

                if (spotObject.has("drawableDimensions")) {
                    drawableDimensions = spotObject.getString("drawableDimensions");
                    // Dimensions are "width,height" strings, so "320,50" gives 320 and 50. A value
                    // with no comma throws ArrayIndexOutOfBoundsException, which is not a
                    // JSONException but still ends the method.
                    adDrawableWidth = Integer.parseInt(drawableDimensions.split(",")[0]);
                    adDrawableHeight = Integer.parseInt(drawableDimensions.split(",")[1]);
                    DebugLog.log("has drawable dimensions " + drawableDimensions);
                }

                if (spotObject.has("adBone")) {
                    adBone = spotObject.getString("adBone");
                }

                if (spotObject.has("adBoneRotation")) {
                    adBoneRot = Integer.parseInt(spotObject.getString("adBoneRotation"));
                }

                if (spotObject.has("adDimensions")) {
                    adDimensions = spotObject.getString("adDimensions");
                    adWidth = Integer.parseInt(adDimensions.split(",")[0]);
                    adHeight = Integer.parseInt(adDimensions.split(",")[1]);
                }

                if (spotObject.has("triggerAnimationSmall")) {
                    triggerAnimationSmall = spotObject.getString("triggerAnimationSmall");
                }

                if (spotObject.has("triggerAnimationLarge")) {
                    triggerAnimationLarge = spotObject.getString("triggerAnimationLarge");
                }

                if (spotObject.has("popUpAnimation")) {
                    popUpAnimation = spotObject.getString("popUpAnimation");
                }

                if (spotObject.has("transitionAnimation")) {
                    transitionAnimation = spotObject.getString("transitionAnimation");
                }

                if (spotObject.has("adDuration")) {
                    adDuration = Integer.parseInt(spotObject.getString("adDuration"));
                }

                if (spotObject.has("adLoops")) {
                    adLoops = Integer.parseInt(spotObject.getString("adLoops"));
                }
            }

            // name, animation, position, rotation and scale are required, and a missing one throws
            // JSONException. position "120,-40" gives x 120 and y -40. rotation must be a whole
            // number. scale "1.5,0.75" gives two floats.
            String position = spotObject.getString("position");
            int x = Integer.parseInt(position.split(",")[0]);
            int y = Integer.parseInt(position.split(",")[1]);
            int angle = Integer.parseInt(spotObject.getString("rotation"));
            String scale = spotObject.getString("scale");
            float xScale = Float.parseFloat(scale.split(",")[0]);
            float yScale = Float.parseFloat(scale.split(",")[1]);
            log("Spot to be loaded (" + name + "," + animation + ", " + x + ", " + y + ", " + angle + ", " + xScale + ", " + yScale + "," + drawableBone + ")");

            // Copies the values into the default spot with the same name. A name outside the nine
            // matches nothing and is ignored, and a later entry with the same name overwrites an
            // earlier one.
            for (int kk = 0; kk < spots.length; ++kk) {
                Spot s = spots[kk];
                if (s.name.equals(name)) {
                    s.animation = animation;
                    s.x = x;
                    s.y = y;
                    s.rotation = angle;
                    s.scaleX = xScale;
                    s.scaleY = yScale;
                    s.isNativeAd = Boolean.parseBoolean(hasNativeAd);
                    s.drawableType = drawableType;
                    s.drawableBone = drawableBone;
                    s.drawableWidth = adDrawableWidth;
                    s.drawableHeight = adDrawableHeight;
                    s.adBone = adBone;
                    s.adWidth = adWidth;
                    s.adHeight = adHeight;
                    s.adBoneRotation = adBoneRot;
                    s.popUpAnimation = popUpAnimation;
                    s.triggerAnimationSmall = triggerAnimationSmall;
                    s.triggerAnimationLarge = triggerAnimationLarge;
                    s.adDuration = adDuration;
                    s.adLoops = adLoops;
                    s.transitionAnimation = transitionAnimation;
                    log("Spot loaded " + s);
                }
            }
        }

    }

    public static void runActionsAsync() {
        // Does nothing when there are no actions. Otherwise the actions run on a new thread, which
        // reads the static actions field only when it starts.
        if (actions != null && actions.length() > 0) {
            new Thread(new Runnable() {
                public void run() {
                    ActionManager.runActions(PromoAnimation.actions, false);
                }
            }).start();
        }
    }

    public static void registerPromo(JSONObject promoAction, boolean shouldLoadOnComplete) {
        if (!registering) {
            registering = true;
            // Clears any earlier promotion first, which deletes the promoAnim directory and the
            // saved JSON.
            unregisterPromo(promoAction);
            log("Registering promoAction " + promoAction);

            try {
                // Saved before the files are fetched, then saved again with the registered flag
                // once every file has succeeded.
                Utility.saveString("promo_action_json", promoAction.toString());
                JSONArray filesUrls = promoAction.getJSONArray("files");

                for (int kk = 0; kk < filesUrls.length(); ++kk) {
                    String value = filesUrls.getString(kk);
                    // Takes the name after the last '/', so "assets/promo/skeleton.json" becomes
                    // "skeleton.json". A value with no '/' is used whole.
                    String destination = value.substring(value.lastIndexOf('/') + 1);
                    String destinationFilePath = getPromoDir("promoAnim") + "/" + destination;
                    // Values under assets/ are copied from the app's assets and anything else is
                    // downloaded. The first failure unregisters the promotion, drops the flag and
                    // ends registration.
                    if (value.startsWith("assets/")) {
                        if (!Utility.copyAssetToFile(value, destinationFilePath)) {
                            log("Failed to copy file " + value);
                            unregisterPromo(promoAction);
                            promoAction.remove("promo_action_isregistered");
                            registering = false;
                            return;
                        }
                    } else if (!Utility.downloadFile(value, destinationFilePath)) {
                        log("Failed to download file " + value);
                        unregisterPromo(promoAction);
                        promoAction.remove("promo_action_isregistered");
                        registering = false;
                        return;
                    }
                }

                promoAction.put("promo_action_isregistered", "true");
                Utility.saveString("promo_action_json", promoAction.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                unregisterPromo(promoAction);
                registering = false;
                return;
            }

            log("Promo Action registered " + promoAction);
            // With shouldLoadOnComplete, the actions, spots and scale are loaded, the callback
            // runs, and the skeleton is stored using atlasFile and jsonFile as restore last set
            // them. Otherwise only the spots are loaded. Neither path sets ready.
            if (shouldLoadOnComplete) {
                try {
                    actions = promoAction.getJSONArray("actions");
                    loadSpots(promoAction);
                    importScale = Float.parseFloat(promoAction.getString("import_scale"));
                    callback.onComplete();
                    SkeletonFiles.storeSkeleton(atlasFile, jsonFile, actions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    loadSpots(promoAction);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            registering = false;
        }
    }

    public static void unregisterPromo(JSONObject promoAction) {
        // The argument is only logged. Everything saved for the current promotion is removed and
        // both states are reset to -1.
        try {
            log("Unregistering " + promoAction);

            Utility.deleteRecursive(new File(getPromoDir("promoAnim")));
            Utility.removeString("promo_action_json");
            ready = false;
            PromoAnimation.pendingState = -1;
            PromoAnimation.loadedState = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void log(String message) {
        DebugLog.log("PromoAnimationManager.java >>> " + message);
    }

    /**
     * registerPromo calls onComplete once a load requested with shouldLoadOnComplete has read the
     * actions, spots and import scale.
     */
    public interface PromoCallback {
        void onComplete();
    }

    /** A place of the game where the promotion can show, and how it shows there. */
    public static class Spot {
        public String name, animation, drawableType, drawableBone, adBone;
        public String popUpAnimation, triggerAnimationSmall, triggerAnimationLarge, transitionAnimation;
        public boolean isNativeAd;
        public int x, y, rotation, drawableWidth, drawableHeight, adWidth, adHeight, adBoneRotation, adDuration, adLoops;
        public float scaleX, scaleY;

        public Spot(String name, boolean isNativeAd, String animation, int x, int y, int rotation, float scaleX, float scaleY,
                    String drawableType, String drawableBone, int drawableWidth, int drawableHeight, String adBone,
                    int adWidth, int adHeight, int adBoneRotation, String popUpAnimation, String triggerAnimationSmall,
                    String triggerAnimationLarge, int adDuration, int adLoops, String transitionAnimation) {
            this.name = name;
            this.isNativeAd = isNativeAd;
            this.animation = animation;
            this.x = x;
            this.y = y;
            this.rotation = rotation;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.drawableType = drawableType;
            this.drawableBone = drawableBone;
            this.drawableWidth = drawableWidth;
            this.drawableHeight = drawableHeight;
            this.adBone = adBone;
            this.adWidth = adWidth;
            this.adHeight = adHeight;
            this.adBoneRotation = adBoneRotation;
            this.popUpAnimation = popUpAnimation;
            this.triggerAnimationSmall = triggerAnimationSmall;
            this.triggerAnimationLarge = triggerAnimationLarge;
            this.adDuration = adDuration;
            this.adLoops = adLoops;
            this.transitionAnimation = transitionAnimation;
        }

        @Override
        public String toString() {
            // A default spot prints as "menu(null at 0,0)".
            return name + "(" + animation + " at " + x + "," + y + ")";
        }
    }
}
