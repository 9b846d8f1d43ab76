/*
 * Shows a promotional "more games" image in two forms: a banner centered inside a caller-supplied
 * RelativeLayout, and a popup placed over the activity's content FrameLayout at percentage
 * coordinates read from StaticHelper. Both forms load four frame bitmaps from assets, using
 * localized files when a language-specific first frame exists. Each form cycles its frames with a
 * ping-pong Runnable on a shared Handler and opens MoreGamesAct when tapped. All state is static,
 * so the click handlers and tasks act on whichever activity was last passed in. placePopup and
 * repositionBanner only move layouts that showPopup and showBanner built earlier, and
 * countPopupVisit keeps the stored visit counter that gates showPopup.
 */
package com.tornelor.fast.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.buongiorno.wrapper.StartActivity;
import com.tornelor.fast.activities.MoreGamesAct;
import com.tornelor.fast.utils.AssetHelper;
import com.tornelor.fast.utils.StaticHelper;

import java.util.Locale;

public class MoreGamesBanner {
    /**
     * Each view has four animation frames, loaded from the gmg*.bin assets. Frame 0 also sets the
     * size of the view and of its container.
     */
    static Bitmap[] popupFrames = new Bitmap[4];
    static Bitmap[] bannerFrames = new Bitmap[4];
    
    /**
     * Index of the frame currently shown in the matching array; the animators keep it within 0..3.
     */
    static int popupFrame;
    static int bannerFrame;
    
    /**
     * The views the animators draw into. An animation chain keeps rescheduling only while its
     * image is non-null.
     */
    static ImageView popupImage;
    static ImageView bannerImage;

    /**
     * Read when a click or a task runs, not when the listener was created, so they act on the
     * latest activity passed to showPopup or showBanner.
     */
    static Activity popupActivity;
    static Activity bannerActivity;
    
    /**
     * Both containers get the id 93939393. The show, place and count methods use that id to detect
     * one that is already attached.
     */
    static RelativeLayout popupLayout;
    static RelativeLayout bannerLayout;

    /**
     * Schedules the delayed popup show and the timed hide. It is created at class initialization,
     * so it is bound to that thread's looper.
     */
    static Handler popupHandler = new Handler();
    
    /**
     * Shared by both animators. removeCallbacks on one Runnable leaves the other Runnable's
     * pending post in place.
     */
    static Handler animHandler = new Handler();
    
    /**
     * When true, the next tick returns without rescheduling, which ends that animation chain.
     */
    static boolean popupAnimPaused = false;
    static boolean bannerAnimPaused = false;

    /**
     * Direction of the ping-pong; true means the frame index is counting down.
     */
    static boolean popupReverse = false;
    static boolean bannerReverse = false;
    
    // Cycles the banner frames back and forth (ping-pong)
    static Runnable bannerAnimator = new Runnable() {
        @Override
        public void run() {
            if (bannerAnimPaused)
                return;

            // Trace with four frames: 0,1,2,3, then 4 overflows, flips to reverse and steps back
            // twice to 2. Next come 1 and 0, and -1 flips forward to 1. The result is 0 1 2 3 2 1
            // 0 1 2 3 ... with no end frame repeated.
            bannerFrame = bannerReverse ? (bannerFrame - 1) : (bannerFrame + 1);
            if (bannerFrame >= bannerFrames.length) {
                bannerReverse = true;
                bannerFrame--;
                bannerFrame--;
            }
            if (bannerFrame < 0) {
                bannerReverse = false;
                bannerFrame = 1;
            }

            // Reposts itself only while the image exists; otherwise the chain stops until
            // showBanner posts it again.
            if (bannerImage != null) {    
                bannerImage.setImageBitmap(bannerFrames[bannerFrame]);
                animHandler.postDelayed(bannerAnimator, StaticHelper.ANIM_TIME);
            }
        }
    };
    
    // Cycles the popup frames back and forth (ping-pong)
    static Runnable popupAnimator = new Runnable() {
        @Override
        public void run() {
            if (popupAnimPaused)
                return;
            
            // Same ping-pong as the banner: frame 3 is followed by 2 and frame 0 by 1, so each end
            // frame is shown once per pass.
            popupFrame = popupReverse ? (popupFrame - 1) : (popupFrame + 1);
            if (popupFrame >= popupFrames.length) {
                popupReverse = true;
                popupFrame--;
                popupFrame--;
            }
            if (popupFrame < 0) {
                popupReverse = false;
                popupFrame = 1;
            }

            // The next tick comes after StaticHelper.ANIM_TIME ms. showPopup removes any pending
            // tick before starting a chain, so only one chain runs.
            if (popupImage != null) {                
                popupImage.setImageBitmap(popupFrames[popupFrame]);
                animHandler.postDelayed(popupAnimator, StaticHelper.ANIM_TIME);
            }
        }
    };
    
    
    /**
     * Multiplies by the system display density and truncates toward zero, e.g. 15 dp at density
     * 1.5 gives 22.5, returned as 22. Callers pass bitmap pixel sizes in as if they were dp.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
    
    /**
     * Moves an existing popup to the current MORE_GAME_X/Y percentages without rebuilding it, and
     * falls back to showPopup when no popup exists. An X of -1 disables the popup entirely.
     */
    public static void placePopup(Activity activity) {
        if (StaticHelper.MORE_GAME_X == -1)
            return;

        // Looks up the shared id in the content view. If nothing is attached, for example during a
        // delayed show, the cached popupLayout is moved instead, so it appears at the new place
        // once it is added.
        RelativeLayout l = (RelativeLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).findViewById(93939393);
        if (l == null && popupLayout == null)
            showPopup(activity);
        else {
            if (l == null)
                l = popupLayout;
            
            // Buckets the percentage into an anchor. Above 66 gives 2 (right or bottom edge at the
            // point), below 33 gives 0 (left or top edge), and 33..66 gives 1 (centered).
            int alignX = StaticHelper.MORE_GAME_X > 66 ? 2 : StaticHelper.MORE_GAME_X < 33 ? 0 : (StaticHelper.MORE_GAME_X >= 33 && StaticHelper.MORE_GAME_X <= 66) ? 1 : 0;
            int alignY = StaticHelper.MORE_GAME_Y > 66 ? 2 : StaticHelper.MORE_GAME_Y < 33 ? 0 : (StaticHelper.MORE_GAME_Y >= 33 && StaticHelper.MORE_GAME_Y <= 66) ? 1 : 0;

            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            int displayWidth = 0;
            int displayHeight = 0;

            // getRealSize includes system decorations. Where the method does not exist, the older
            // getWidth/getHeight are used instead.
            try {
                display.getRealSize(size);
                displayWidth = size.x;
                displayHeight = size.y;
            }
            catch (NoSuchMethodError err) {
                displayHeight = display.getHeight();
                displayWidth = display.getWidth();
            }

            // Only frame 0 is needed here, for sizing. It is loaded only if showPopup has not
            // already filled it, and the localized file is picked the same way showPopup picks it.
            if (popupFrames[0] == null) {
                String lang = "";
                String varLang = Locale.getDefault().getLanguage();

                try {
                    byte[] ret = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/gmg_" + varLang + ".bin");
                    if (ret != null)
                        lang = "_" + varLang;
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }
                
                byte[] gmg = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/gmg" + lang + ".bin");
                popupFrames[0] = BitmapFactory.decodeByteArray(gmg, 0, gmg.length);
            }


            byte[] closeBytes = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/close.bin");
            Bitmap closeImage = BitmapFactory.decodeByteArray(closeBytes, 0, closeBytes.length);

            // The container is the frame plus half the close icon in each direction, and the
            // offset shifts the top-left margin so the chosen anchor lands on the target point.
            // Example: MORE_GAME_X 50 on a 1080 px wide screen, with frame width 100 and close
            // width 40 at density 2, gives a 240 px container. That is alignX 1, so the offset is
            // 120 and the left margin is 540 - 120 = 420.
            int offsetX = dpToPx(popupFrames[0].getWidth() + (closeImage.getWidth() / 2));                        
            if (alignX == 0)
                offsetX = 0;

            if (alignX == 1)
                offsetX = dpToPx(popupFrames[0].getWidth() + (closeImage.getWidth() / 2)) / 2;
            
            int offsetY = dpToPx(popupFrames[0].getHeight() + (closeImage.getHeight() / 2));
            if (alignY == 0)
                offsetY = 0;

            if (alignY == 1)
                offsetY = dpToPx(popupFrames[0].getHeight() + (closeImage.getHeight() / 2)) / 2;
            
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(popupFrames[0].getWidth() + (closeImage.getWidth() / 2)), dpToPx(popupFrames[0].getHeight() + (closeImage.getHeight() / 2)));        
            // The percent is multiplied by the display size before dividing by 100, so integer
            // truncation happens only once.
            params.setMargins((StaticHelper.MORE_GAME_X * displayWidth) / 100 - offsetX, (StaticHelper.MORE_GAME_Y * displayHeight) / 100 - offsetY, 0, 0);
            params.gravity = Gravity.LEFT;

            // Only margins and gravity change; the frames, the click listeners and the animation
            // chain stay as they are.
            l.setGravity(Gravity.LEFT);
            l.setLayoutParams(params);
            l.invalidate();        
        }
    }

    /**
     * Builds the banner once per container. A later call whose container already holds it only
     * re-centers it. The banner's vertical middle sits height/2 px above the middle of the display
     * area below the status bar.
     */
    public static void showBanner(final Activity activity, final RelativeLayout rl, final RelativeLayout rl_over, final int height, boolean is_ads, boolean is_layout) {
        if (StaticHelper.REMOVE_GMG)
            return;
          
        // Stored before the enabled check, so an existing banner's click handler uses this
        // activity even when the method returns early.
        bannerActivity = activity;
        
        StaticHelper.setup(activity);

        // Status bar height in px, taken from the platform dimen resource. It is 0 when the
        // resource is not found, and the centering below then uses the full display height.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int resourceHeight = (resourceId > 0) ? activity.getResources().getDimensionPixelSize(resourceId) : 0;

        if (!StaticHelper.MORE_GAME_DIALOG_ENABLED)
            return;

        // Re-center path: it relies on bannerLayout and bannerFrames[0] from an earlier build and
        // recomputes only the margins.
        if (rl.findViewById(93939393) != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            int displayWidth = 0;
            int displayHeight = 0;

            // getSize excludes system decorations, unlike the getRealSize used for the popup.
            // Without the method, height falls back to 0 and the vertical position is computed
            // from 0.
            try {
                display.getSize(size);
                displayWidth = size.x;
                displayHeight = size.y;
            }
            catch (NoSuchMethodError err) {
                displayWidth = display.getWidth();
                displayHeight = 0;
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(bannerFrames[0].getWidth()), dpToPx(bannerFrames[0].getHeight()));        
            // Example: a display 1920 px high, a status bar of 72, height 200 and frame height 100
            // at density 2 give (1848 / 2) - 100 - 200 / 2 = 724 px top margin. Horizontal
            // centering subtracts half the frame width from half the display width.
            params.setMargins((displayWidth / 2) - dpToPx(bannerFrames[0].getWidth() / 2), ((displayHeight - resourceHeight) / 2)  - (height / 2) - (dpToPx(bannerFrames[0].getHeight()) / 2), 0, 0);
            bannerLayout.setGravity(Gravity.LEFT);
            bannerLayout.setLayoutParams(params);
            return;
        }
        
        String lang = "";
        String varLang = Locale.getDefault().getLanguage();
        
        // Uses gmg_<language>.bin when readAsset returns it; a null result or any error keeps the
        // unsuffixed files. The same suffix then applies to all four frames, so every localized
        // frame file must exist alongside the first.
        try {
            byte[] ret = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/gmg_" + varLang + ".bin");
            if (ret != null)
                lang = "_" + varLang;
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        
        byte[] gmg = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/gmg" + lang + ".bin");
        bannerFrames[0] = BitmapFactory.decodeByteArray(gmg, 0, gmg.length);

        gmg = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/gmg" + lang + "_2.bin");
        bannerFrames[1] = BitmapFactory.decodeByteArray(gmg, 0, gmg.length);            

        gmg = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/gmg" + lang + "_3.bin");
        bannerFrames[2] = BitmapFactory.decodeByteArray(gmg, 0, gmg.length);

        gmg = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/gmg" + lang + "_4.bin");
        bannerFrames[3] = BitmapFactory.decodeByteArray(gmg, 0, gmg.length);
        
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        int displayWidth = 0;
        int displayHeight = 0;

        try {
            display.getSize(size);
            displayWidth = size.x;
            displayHeight = size.y;
        }
        catch (NoSuchMethodError err) {
            displayWidth = display.getWidth();
            displayHeight = 0;
        }

        // A tap opens MoreGamesAct marked fromBanner and hides the banner. It then finishes the
        // hosting activity with RESULT_OK, returning that activity's own launch intent as result
        // data.
        bannerImage = new ImageView(activity);
        bannerImage.setImageBitmap(bannerFrames[0]);
        bannerImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent moreGamesIntent = new Intent(bannerActivity, MoreGamesAct.class);                
                moreGamesIntent.putExtra("fromBanner", true);
                StartActivity.startActivity(bannerActivity, moreGamesIntent);

                bannerLayout.setVisibility(View.GONE);

                Intent searchIntent = bannerActivity.getIntent();
                bannerActivity.setResult(Activity.RESULT_OK, searchIntent);
                bannerActivity.finish();
            }
        });
                    
        // Removing the pending tick first keeps a single animation chain even when showBanner
        // builds a new banner.
        animHandler.removeCallbacks(bannerAnimator);
        animHandler.postDelayed(bannerAnimator, StaticHelper.ANIM_TIME);
        
        // The image fills its container, pinned to the container's bottom-left corner.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(bannerFrames[0].getWidth()), dpToPx(bannerFrames[0].getHeight()));        
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bannerImage.setLayoutParams(params);
        
        
        // The id lets later showBanner and repositionBanner calls find this container inside rl.
        bannerLayout = new RelativeLayout(activity);
        bannerLayout.setId(93939393);
        bannerLayout.addView(bannerImage);
        
        params = new RelativeLayout.LayoutParams(dpToPx(bannerFrames[0].getWidth()), dpToPx(bannerFrames[0].getHeight()));        
        params.setMargins((displayWidth / 2) - dpToPx(bannerFrames[0].getWidth() / 2), ((displayHeight - resourceHeight) / 2) - (height / 2) - (dpToPx(bannerFrames[0].getHeight()) / 2), 0, 0);
        bannerLayout.setGravity(Gravity.LEFT);
        bannerLayout.setLayoutParams(params);

        // Once the container is in rl, the next call with the same rl takes the re-center path
        // above.
        rl.addView(bannerLayout);        
    }
      
    /**
     * Re-centers the existing banner horizontally and puts its vertical middle at bannerHeight px;
     * it does nothing when rl lacks the banner id. Example: bannerHeight 600 and frame height 100
     * at density 2 give a top margin of 600 - 100 = 500.
     */
    public static void repositionBanner(final RelativeLayout rl, final RelativeLayout rl_over, final int height, final int bannerHeight, boolean layout, Activity activity) {        
        int currentWidth = activity.getResources().getConfiguration().smallestScreenWidthDp;
        if (rl.findViewById(93939393) != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            int displayWidth = 0;

            try {
                display.getSize(size);
                displayWidth = size.x;
            } 
            catch (NoSuchMethodError err) {
                displayWidth = display.getWidth();
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(bannerFrames[0].getWidth()), dpToPx(bannerFrames[0].getHeight()));        
            params.setMargins((displayWidth / 2) - dpToPx(bannerFrames[0].getWidth() / 2), bannerHeight - dpToPx(bannerFrames[0].getHeight() / 2), 0, 0);
            bannerLayout.setGravity(Gravity.LEFT);
            bannerLayout.setLayoutParams(params);

        }
    }

    /**
     * Runs after MORE_GAME_DELAY. It attaches the prepared popup to the content view and starts
     * the GMG_TIME ms display timer. Any Throwable is swallowed, and then the hide is never
     * scheduled.
     */
    static Runnable showPopupTask = new Runnable() {
        @Override
        public void run() {
            try {
                ((FrameLayout) popupActivity.findViewById(android.R.id.content)).addView(popupLayout);
                popupHandler.postDelayed(hidePopupTask, StaticHelper.GMG_TIME);
            }
            catch (Throwable t) {

            }
        }
    };
    
    /**
     * Ends the timed display by hiding the popup and detaching it from popupActivity's content
     * view; any Throwable is ignored.
     */
    static Runnable hidePopupTask = new Runnable() {
        @Override
        public void run() {
            try {
                popupLayout.setVisibility(View.GONE);                    
                ((FrameLayout) popupActivity.findViewById(android.R.id.content)).removeView(popupLayout);
            }
            catch (Throwable t) {

            }
        }
    };
    
    /**
     * Counts visits in SharedPreferences named after the package, up to MORE_GAME_SHOW_AFTER, and
     * showPopup shows nothing until the count reaches that value. Example with 3: the count goes
     * 0→1 and 1→2, each time removing any popup; 2→3 leaves the popup, and later calls change
     * nothing.
     */
    public static void countPopupVisit(Activity activity) {
        SharedPreferences p = activity.getSharedPreferences(activity.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        // The count is stored as an int and widened to long only for the comparison.
        long time = p.getInt("MORE_GAMES_TIME", 0);

        if (time < StaticHelper.MORE_GAME_SHOW_AFTER) {
            // commit writes synchronously, so a showPopup call that follows on the same path sees
            // the new count.
            p.edit().putInt("MORE_GAMES_TIME", ((int) time) + 1).commit();

            // While the count is still below the threshold, any attached view with the shared id
            // is removed and pending show and hide tasks are cancelled, so a delayed popup cannot
            // appear early.
            if (((int) time) + 1 < StaticHelper.MORE_GAME_SHOW_AFTER) {
                FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);            
                View v = content.findViewById(93939393);

                if (v != null) {
                    popupHandler.removeCallbacks(hidePopupTask);
                    popupHandler.removeCallbacks(showPopupTask);
                    
                    content.removeView(v);
                }
            }
        }
    }
    
    /**
     * Builds the popup and positions it at MORE_GAME_X/Y percent of the full display. It attaches
     * the popup now or after MORE_GAME_DELAY, then detaches it GMG_TIME ms after it appears.
     */
    public static void showPopup(Activity activity) {
        if (StaticHelper.REMOVE_GMG)
            return;
        
        popupActivity = activity;
        
        StaticHelper.setup(activity);
        
        if (StaticHelper.MORE_GAME_X == -1)
            return;
        
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        View v = content.findViewById(93939393);
        
        // Visit gate: with a positive MORE_GAME_SHOW_AFTER, the popup waits until countPopupVisit
        // has raised the stored count to that value.
        if (StaticHelper.MORE_GAME_SHOW_AFTER > 0) {
            SharedPreferences p = activity.getSharedPreferences(activity.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
            long time = p.getInt("MORE_GAMES_TIME", 0);
            
            if (time < StaticHelper.MORE_GAME_SHOW_AFTER)
                return;            
        }
        
        // An attached view with the shared id means a popup or banner is already on screen, so
        // nothing is built twice.
        if (v != null)
            return;
        
        String lang = "";
        String varLang = Locale.getDefault().getLanguage();
        
        try {
            byte[] ret = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/gmg_" + varLang + ".bin");
            if (ret != null)
                lang = "_" + varLang;
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        
        // All four frames and close.bin must be present, because a missing asset leaves gmg null
        // and fails at gmg.length.
        byte[] gmg = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/gmg" + lang + ".bin");
        popupFrames[0] = BitmapFactory.decodeByteArray(gmg, 0, gmg.length);
        
        gmg = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/gmg" + lang + "_2.bin");
        popupFrames[1] = BitmapFactory.decodeByteArray(gmg, 0, gmg.length);            

        gmg = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/gmg" + lang + "_3.bin");
        popupFrames[2] = BitmapFactory.decodeByteArray(gmg, 0, gmg.length);

        gmg = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/gmg" + lang + "_4.bin");
        popupFrames[3] = BitmapFactory.decodeByteArray(gmg, 0, gmg.length);
        
        
        gmg = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/close.bin");
        Bitmap closeImage = BitmapFactory.decodeByteArray(gmg, 0, gmg.length);

        
        // Same anchor buckets and offset math as placePopup, so both methods put the popup at the
        // same point.
        int alignX = StaticHelper.MORE_GAME_X > 66 ? 2 : StaticHelper.MORE_GAME_X < 33 ? 0 : (StaticHelper.MORE_GAME_X >= 33 && StaticHelper.MORE_GAME_X <= 66) ? 1 : 0;
        int alignY = StaticHelper.MORE_GAME_Y > 66 ? 2 : StaticHelper.MORE_GAME_Y < 33 ? 0 : (StaticHelper.MORE_GAME_Y >= 33 && StaticHelper.MORE_GAME_Y <= 66) ? 1 : 0;
        
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        int displayWidth = 0;
        int displayHeight = 0;

        try {
            display.getRealSize(size);
            displayWidth = size.x;
            displayHeight = size.y;
        }
        catch (NoSuchMethodError err) {
            displayHeight = display.getHeight();
            displayWidth = display.getWidth();
        }


        int offsetX = dpToPx(popupFrames[0].getWidth() + (closeImage.getWidth() / 2));
        if (alignX == 0)
            offsetX = 0;

        if (alignX == 1)
            offsetX = dpToPx(popupFrames[0].getWidth() + (closeImage.getWidth() / 2)) / 2;

        int offsetY = dpToPx(popupFrames[0].getHeight() + (closeImage.getHeight() / 2));
        if (alignY == 0)
            offsetY = 0;

        if (alignY == 1)
            offsetY = dpToPx(popupFrames[0].getHeight() + (closeImage.getHeight() / 2)) / 2;
        
        popupImage = new ImageView(activity);
        popupImage.setImageBitmap(popupFrames[0]);
        // A tap opens MoreGamesAct and detaches the popup from the current popupActivity's content
        // view. Unlike the banner, the host activity keeps running.
        popupImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent moreGamesIntent = new Intent(popupActivity, MoreGamesAct.class);                
                moreGamesIntent.putExtra("fromBanner", true);
                StartActivity.startActivity(popupActivity, moreGamesIntent);
                
                popupLayout.setVisibility(View.GONE);
                
                FrameLayout content = (FrameLayout) popupActivity.findViewById(android.R.id.content);
                content.removeView(popupLayout);
            }
        });
        
        // Cancels any earlier tick so a rebuild does not start a second animation chain.
        animHandler.removeCallbacks(popupAnimator);
        animHandler.postDelayed(popupAnimator, StaticHelper.ANIM_TIME);
        
        // The image has the popup frame's size and is pinned bottom-left; the container's extra
        // half close icon lies above it and to its right.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(popupFrames[0].getWidth()), dpToPx(popupFrames[0].getHeight()));        
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        popupImage.setLayoutParams(params);
        
        ImageView close = new ImageView(activity);
        close.setImageBitmap(closeImage);
        
        close.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                popupLayout.setVisibility(View.GONE);
                
                FrameLayout content = (FrameLayout) popupActivity.findViewById(android.R.id.content);
                content.removeView(popupLayout);
            }
        });

        // Aligned right with no vertical rule, so the close icon sits in the top-right corner and
        // covers half of the image's corner in each direction.
        params = new RelativeLayout.LayoutParams(dpToPx(closeImage.getWidth()), dpToPx(closeImage.getHeight()));        
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        close.setLayoutParams(params);
        
        popupLayout = new RelativeLayout(activity);
        popupLayout.setId(93939393);
        popupLayout.addView(popupImage);        
        popupLayout.addView(close);
        
        // Margins are measured from the top-left of the content view. Example: MORE_GAME_Y 80 on a
        // 1920 px display, with frame height 100 and close height 40 at density 2, gives alignY 2
        // and an offset of 240. The top margin is then 1536 - 240 = 1296, so the popup's bottom
        // edge sits at 80%.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dpToPx(popupFrames[0].getWidth() + (closeImage.getWidth() / 2)), dpToPx(popupFrames[0].getHeight() + (closeImage.getHeight() / 2)));        
        layoutParams.setMargins((StaticHelper.MORE_GAME_X * displayWidth) / 100 - offsetX, (StaticHelper.MORE_GAME_Y * displayHeight) / 100 - offsetY, 0, 0);
        layoutParams.gravity = Gravity.LEFT;
        
        popupLayout.setGravity(Gravity.LEFT);
        popupLayout.setLayoutParams(layoutParams);
        
        // A delay of zero or less attaches the popup at once; otherwise showPopupTask attaches it
        // later. Either path schedules hidePopupTask GMG_TIME ms after the popup is attached.
        if (StaticHelper.MORE_GAME_DELAY <= 0) {
            content.addView(popupLayout);
            popupHandler.postDelayed(hidePopupTask, StaticHelper.GMG_TIME);
        }
        else
            popupHandler.postDelayed(showPopupTask, StaticHelper.MORE_GAME_DELAY);
    }
}
