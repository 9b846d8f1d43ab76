/*
 * Builds a reward prompt entirely in code and makes it the activity's whole content: a dark
 * full-screen overlay holding a white 320 by 250 dp card with a title, two icon-and-text rows, a
 * mascot picture, a coin footer and one or two buttons. setupButtons picks one of three layouts
 * from bonusEnabled and whether onRightClick is null, fills every text from the texts list by
 * index, and wires the given listeners to the buttons. onClose and onReset act later on the views
 * that setupButtons stored in fields. onClose hides the card, and onReset works out the card's
 * top-left corner to move the more-games banner.
 */
package com.tornelor.fast.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornelor.fast.utils.AssetHelper;
import com.tornelor.fast.utils.StaticHelper;

import java.util.ArrayList;

/**
 * Relies on the inherited activity, buttonLayout and isReady fields and the inherited dpToPx and
 * nextViewId helpers; each setupButtons call rebuilds the whole view tree from scratch instead of
 * updating views.
 */
public class RewardDialog2 extends RewardDialog {
    /**
     * Only the activity is stored here; no view exists until setupButtons runs.
     */
    public RewardDialog2(Activity act) {
        activity = act;
    }

    /**
     * Read by index: 0 title, 1 price row, 2 reward row, 3 coin text, 4 single or left button
     * label, 5 right button label, the last read only in two-button mode.
     */
    ArrayList<String> texts;
    View.OnClickListener onLeftClick;
    View.OnClickListener onRightClick;
    /**
     * Together with whether onRightClick is null, this picks the layout: plain (neither),
     * two-button (no bonus, right listener set) or bonus.
     */
    boolean bonusEnabled;

    /**
     * coinText ends up in the bottom footer in the two richer layouts and in the text column in
     * the plain layout.
     */
    TextView coinText, priceText, rewardText;
    /**
     * Assigned only in two-button mode; the other layouts never create them.
     */
    TextView leftButton, rightButton;

    /**
     * Taken from the system display metrics, not the activity's, and refreshed on every
     * setupButtons call.
     */
    float density;

    /**
     * Opaque ARGB fill shared by every button the dialog creates.
     */
    int buttonColor = 0xFF63A7C6;
    /**
     * Root of the dialog; assigned only in setupButtons and later handed to the banner code by
     * onReset.
     */
    RelativeLayout overlay;

    /**
     * Needs at least five entries in texts, six in two-button mode, and must run on the UI thread
     * because it creates views and calls setContentView.
     */
    @Override
    public void setupButtons(ArrayList<String> texts, final View.OnClickListener onLeftClick, final View.OnClickListener onRightClick, boolean bonusEnabled, boolean preroll) {
        density = Resources.getSystem().getDisplayMetrics().density;
        ViewGroup decorView = null;
        // The content frame is emptied first so whatever it held, including an overlay from an
        // earlier call, is gone before the new overlay replaces it.
        decorView = ((ViewGroup) activity.findViewById(android.R.id.content));
        if(decorView != null)
            decorView.removeAllViews();
        this.texts = texts;
        this.onLeftClick = onLeftClick;
        this.onRightClick = onRightClick;
        this.bonusEnabled = bonusEnabled;
        activity.getAssets();
        overlay = new RelativeLayout(activity);
        // Black at alpha 0xDD (221 of 255, about 87 percent) dims the screen behind the card.
        overlay.setBackgroundColor(0xDD000000);
        RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        overlay.setLayoutParams(overlayParams);
        buttonLayout = new RelativeLayout(activity);
        // Generated ids are needed because RelativeLayout rules such as ABOVE refer to sibling
        // views by id.
        buttonLayout.setId(nextViewId());
        {
            GradientDrawable buttonLayoutDrawable = new GradientDrawable();
            buttonLayoutDrawable.setColor(0xFFFFFFFF);
            buttonLayout.setBackgroundDrawable(buttonLayoutDrawable);
        }

        // Screen size is used in this method only to pass a landscape flag to the banner.
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;

        // The card is fixed at 320 by 250 dp; onReset subtracts half of each (160 and 125 dp) to
        // find its corner, so both places must change together.
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(250));
        buttonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        buttonLayout.setLayoutParams(buttonLayoutParams);
        overlay.addView(buttonLayout);

        LinearLayout buttonContent = new LinearLayout(activity);
        {
            RelativeLayout.LayoutParams buttonContentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The footer is pinned to the card's bottom, and the text area below is anchored above
            // it.
            buttonContentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Margin end honours right-to-left layouts and exists from API 17; older versions fall
            // back to the plain right margin.
            if (Build.VERSION.SDK_INT >= 17)
                buttonContentParams.setMarginEnd(dpToPx(10));
            else
                buttonContentParams.rightMargin = dpToPx(10);
            buttonContent.setId(nextViewId());
            buttonContent.setGravity(Gravity.BOTTOM);
            buttonContent.setLayoutParams(buttonContentParams);
            buttonLayout.addView(buttonContent);
            buttonContent.setOrientation(LinearLayout.HORIZONTAL);
            {
                ImageView coinImage = new ImageView(activity);
                LinearLayout.LayoutParams coinImageParams = new LinearLayout.LayoutParams(dpToPx(46), dpToPx(37));
                coinImageParams.gravity = Gravity.BOTTOM;
                coinImage.setLayoutParams(coinImageParams);
                // The asset bytes are decoded into the left coin picture.
                byte[] rewardTitleBytes = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/g_coins.bin");
                coinImage.setImageBitmap(BitmapFactory.decodeByteArray(rewardTitleBytes, 0, rewardTitleBytes.length));
                
                buttonContent.addView(coinImage);
                // In the plain layout the footer is GONE, so it takes no space, and coinText is
                // placed in the text column instead.
                if (!bonusEnabled && onRightClick == null) {
                    buttonContent.setVisibility(View.GONE);
                }
            }
            coinText = new TextView(activity);
            {
                LinearLayout.LayoutParams coinTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The two richer layouts centre the coin text with padding; the plain layout sets
                // its own padding below.
                if (onRightClick != null || bonusEnabled) {
                    coinText.setPadding(dpToPx(10), 0, 0, dpToPx(10));
                    coinTextParams.gravity = Gravity.CENTER;
                    coinText.setGravity(Gravity.CENTER);
                }
                coinText.setLayoutParams(coinTextParams);
                coinText.setId(nextViewId());
                coinText.setTextColor(0xFF000000);
                if (bonusEnabled || onRightClick != null) {
                    // Setting weight after setLayoutParams still takes effect because the view
                    // holds this same params object; with the footer 310 dp wide after its 10 dp
                    // end margin and two 46 dp coins, the text gets the remaining 218 dp.
                    coinTextParams.weight = 1;
                    {
                        coinText.setMaxLines(3);
                        coinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(11));
                        // Only here is texts[3] parsed as HTML; the plain layout shows it as
                        // literal text.
                        coinText.setText(Html.fromHtml(texts.get(3)));
                        buttonContent.addView(coinText);
                    }
                    {
                        ImageView coinImage = new ImageView(activity);
                        LinearLayout.LayoutParams coinImageParams = new LinearLayout.LayoutParams(dpToPx(46), dpToPx(37));
                        coinImageParams.gravity = Gravity.BOTTOM;
                        coinImage.setLayoutParams(coinImageParams);
                        // INVISIBLE, unlike GONE, keeps the 46 dp slot, balancing the left coin so
                        // the weighted text sits in the card's middle.
                        coinImage.setVisibility(View.INVISIBLE);
                        byte[] rewardTitleBytes = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/g_coins.bin");
                        coinImage.setImageBitmap(BitmapFactory.decodeByteArray(rewardTitleBytes, 0, rewardTitleBytes.length));
                        
                        buttonContent.addView(coinImage);
                    }
                } else {
                    // In the plain layout coinText is not added to the footer here; it is added to
                    // the text column further down, so it never gets two parents.
                    coinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(11));
                    coinText.setText(texts.get(3));
                    coinText.setPadding(0, 0, 0, dpToPx(10));
                    coinText.setMaxLines(1);
                }
            }
        }

        RelativeLayout dialogText = new RelativeLayout(activity);
        {
            RelativeLayout.LayoutParams dialogTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The text area fills the card above the footer; the rule needs buttonContent's id,
            // which was set earlier.
            dialogTextParams.addRule(RelativeLayout.ABOVE, buttonContent.getId());
            dialogText.setId(nextViewId());
            dialogText.setLayoutParams(dialogTextParams);
            buttonLayout.addView(dialogText);
            {
                LinearLayout textLinear = new LinearLayout(activity);
                {
                    RelativeLayout.LayoutParams textLinearParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    if (Build.VERSION.SDK_INT >= 17)
                        textLinearParams.setMarginStart(dpToPx(8));
                    else
                        textLinearParams.leftMargin = dpToPx(8);
                    if (Build.VERSION.SDK_INT >= 17)
                        textLinearParams.setMarginEnd(dpToPx(8));
                    else
                        textLinearParams.rightMargin = dpToPx(8);
                    textLinearParams.topMargin = dpToPx(15);
                    textLinear.setId(nextViewId());
                    textLinear.setLayoutParams(textLinearParams);
                    dialogText.addView(textLinear);
                    textLinear.setOrientation(LinearLayout.VERTICAL);

                    TextView dialogTextTitle = new TextView(activity);
                    // A fixed 210 dp title width keeps clear of the mascot: the column starts 8 dp
                    // in, so the title ends at 218 dp, while the 93 dp mascot with its 4 dp end
                    // margin starts at 320 - 4 - 93 = 223 dp.
                    LinearLayout.LayoutParams dialogTextTitleParams = new LinearLayout.LayoutParams(dpToPx(210), ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialogTextTitleParams.gravity = Gravity.CENTER_VERTICAL;
                    AssetHelper.getInstance().setMargins(dialogTextTitleParams,0,0,0,dpToPx(18));
                    dialogTextTitle.setLayoutParams(dialogTextTitleParams);
                    // Equal minimum and maximum lines give the title a constant height, so the
                    // rows below do not move with the title's length.
                    dialogTextTitle.setMinLines(3);
                    dialogTextTitle.setMaxLines(3);
                    dialogTextTitle.setGravity(Gravity.CENTER_VERTICAL);
                    dialogTextTitle.setId(nextViewId());
                    dialogTextTitle.setTextColor(0xFF000000);
                    dialogTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(17));
                    dialogTextTitle.setText(texts.get(0));
                    dialogTextTitle.setTypeface(null, Typeface.BOLD);
                    // Only the bonus layout underlines the title; OR-ing keeps the paint flags
                    // already set.
                    if (bonusEnabled)
                        dialogTextTitle.setPaintFlags(dialogTextTitle.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
                    textLinear.addView(dialogTextTitle);

                    {
                        ImageView mascotImg = new ImageView(activity);
                        // The mascot goes into the RelativeLayout, not the vertical column, so it
                        // sits at the card's end beside the title instead of being stacked.
                        RelativeLayout.LayoutParams mascotImgParams = new RelativeLayout.LayoutParams(dpToPx(93), dpToPx(72));
                        mascotImgParams.addRule((Build.VERSION.SDK_INT >= 17 ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_RIGHT), RelativeLayout.TRUE);
                        if (Build.VERSION.SDK_INT >= 17)
                            mascotImgParams.setMarginEnd(dpToPx(4));
                        else
                            mascotImgParams.rightMargin = dpToPx(4);
                        mascotImgParams.topMargin = dpToPx(5);
                        mascotImg.setLayoutParams(mascotImgParams);
                        byte[] mascotByte = null;
                        // Mascot choice: plain layout gets the No picture, bonus with isReady the
                        // Intro one, bonus without isReady the Back one, and two-button mode the
                        // Ok one.
                        if (!bonusEnabled && onRightClick == null) {
                            mascotByte = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/g_mascotteNo.bin");
                        } else if (bonusEnabled && isReady) {
                            mascotByte = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/g_mascotteIntro.bin");
                        } else if (bonusEnabled && !isReady) {
                            mascotByte = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/g_mascotteBack.bin");
                        } else {
                            mascotByte = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/g_mascotteOk.bin");
                        }
                        mascotImg.setImageBitmap(BitmapFactory.decodeByteArray(mascotByte, 0, mascotByte.length));
                        
                        dialogText.addView(mascotImg);
                    }

                    // Price row: an optional gem icon followed by texts[1].
                    LinearLayout textLinearCoins = new LinearLayout(activity);
                    {
                        LinearLayout.LayoutParams textLinearCoinsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textLinearCoins.setId(nextViewId());
                        textLinearCoins.setLayoutParams(textLinearCoinsParams);
                        textLinear.addView(textLinearCoins);
                        textLinearCoins.setOrientation(LinearLayout.HORIZONTAL);

                        // Gem icons appear only in the two richer layouts, the same condition that
                        // keeps the footer visible.
                        if (bonusEnabled || onRightClick != null) {
                            ImageView coinImage = new ImageView(activity);
                            LinearLayout.LayoutParams coinImageParams = new LinearLayout.LayoutParams(dpToPx(20), dpToPx(20));
                            if (Build.VERSION.SDK_INT >= 17)
                                coinImageParams.setMarginEnd(dpToPx(10));
                            else
                                coinImageParams.rightMargin = dpToPx(10);
                            byte[] rewardTitleBytes = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/g_gem.bin");
                            Bitmap rewardTitle1bmp = BitmapFactory.decodeByteArray(rewardTitleBytes, 0, rewardTitleBytes.length);
                            coinImage.setLayoutParams(coinImageParams);
                            coinImage.setImageBitmap(rewardTitle1bmp);
                            
                            textLinearCoins.addView(coinImage);
                        }
                        priceText = new TextView(activity);
                        {
                            LinearLayout.LayoutParams priceTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            priceTextParams.gravity = Gravity.CENTER;
                            priceText.setLayoutParams(priceTextParams);
                            priceText.setMaxLines(1);
                            priceText.setId(nextViewId());
                            priceText.setTextColor(0xFF000000);
                            priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(13));
                            priceText.setText(texts.get(1));
                            priceText.setGravity(Gravity.CENTER_VERTICAL);
                            textLinearCoins.addView(priceText);
                        }
                    }

                    // Reward row, built like the price row but holding texts[2].
                    LinearLayout textLinearCoins2 = new LinearLayout(activity);
                    {
                        LinearLayout.LayoutParams textLinearCoins2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textLinearCoins2.setId(nextViewId());
                        textLinearCoins2.setLayoutParams(textLinearCoins2Params);
                        textLinear.addView(textLinearCoins2);
                        textLinearCoins2.setOrientation(LinearLayout.HORIZONTAL);

                        if (bonusEnabled || onRightClick != null) {
                            ImageView coinImage = new ImageView(activity);
                            LinearLayout.LayoutParams coinImageParams = new LinearLayout.LayoutParams(dpToPx(20), dpToPx(20));
                            if (Build.VERSION.SDK_INT >= 17)
                                coinImageParams.setMarginEnd(dpToPx(10));
                            else
                                coinImageParams.rightMargin = dpToPx(10);
                            byte[] rewardTitleBytes = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/g_gem.bin");
                            Bitmap rewardTitle1bmp = BitmapFactory.decodeByteArray(rewardTitleBytes, 0, rewardTitleBytes.length);
                            coinImage.setLayoutParams(coinImageParams);
                            coinImage.setImageBitmap(rewardTitle1bmp);
                            
                            textLinearCoins2.addView(coinImage);
                        }
                        rewardText = new TextView(activity);
                        {
                            LinearLayout.LayoutParams rewardTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            rewardTextParams.gravity = Gravity.CENTER;
                            // The plain layout makes the reward line bold and adds top padding,
                            // because this row is more prominent when the footer is hidden.
                            if (onRightClick != null || bonusEnabled) {
                                rewardText.setPadding(0, 0, 0, dpToPx(10));
                            } else {
                                rewardText.setPadding(0, dpToPx(10), 0, dpToPx(5));
                                rewardText.setTypeface(null, Typeface.BOLD);
                            }
                            rewardText.setLayoutParams(rewardTextParams);
                            rewardText.setId(nextViewId());
                            rewardText.setMaxLines(1);
                            rewardText.setTextColor(0xFF000000);
                            rewardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(13));
                            rewardText.setGravity(Gravity.CENTER_VERTICAL);
                            rewardText.setText(texts.get(2));
                            textLinearCoins2.addView(rewardText);
                        }
                    }

                    // This condition is the exact opposite of the one that put coinText in the
                    // footer, so each layout adds it to one parent only.
                    if (!bonusEnabled && onRightClick == null) {
                        textLinear.addView(coinText);
                    }
                    // Two buttons appear only without bonus and with a right listener; in bonus
                    // mode onRightClick is attached to no view even when set, though it still
                    // affects the footer.
                    if (!bonusEnabled && onRightClick != null) {
                        LinearLayout textLinearButtons = new LinearLayout(activity);
                        {
                            LinearLayout.LayoutParams textLinearButtonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            AssetHelper.getInstance().setMargins(textLinearButtonsParams,0,dpToPx(10),0,0);
                            textLinearButtonsParams.gravity = Gravity.CENTER;
                            textLinearButtons.setGravity(Gravity.CENTER);
                            textLinearButtons.setId(nextViewId());
                            textLinearButtons.setLayoutParams(textLinearButtonsParams);
                            textLinear.addView(textLinearButtons);
                            textLinearButtons.setOrientation(LinearLayout.HORIZONTAL);
                            {
                                leftButton = new TextView(activity);
                                {
                                    
                                    leftButton.setId(nextViewId());
                                    
                                    leftButton.setBackgroundColor(buttonColor);
                                    leftButton.setTextColor(0xFFFFFFFF);
                                    
                                    leftButton.setGravity(Gravity.CENTER);
                                    leftButton.setText(texts.get(4));

                                    textLinearButtons.addView(leftButton);
                                }

                                rightButton = new TextView(activity);
                                {
                                    
                                    rightButton.setId(nextViewId());
                                    
                                    rightButton.setBackgroundColor(buttonColor);
                                    rightButton.setTextColor(0xFFFFFFFF);
                                    
                                    rightButton.setGravity(Gravity.CENTER);
                                    rightButton.setText(texts.get(5));

                                    textLinearButtons.addView(rightButton);
                                }
                                // Listeners are attached here, once both buttons exist, and the
                                // caller's listeners are used as they are.
                                leftButton.setOnClickListener(onLeftClick);
                                rightButton.setOnClickListener(onRightClick);
                                {
                                    // Each button is 80 dp wide with 10 dp margins on both sides,
                                    // so the centred pair takes 200 dp of the card's width.
                                    LinearLayout.LayoutParams leftButtonParams = new LinearLayout.LayoutParams(dpToPx(80), ViewGroup.LayoutParams.WRAP_CONTENT);
                                    AssetHelper.getInstance().setMargins(leftButtonParams,dpToPx(10),0,dpToPx(10),0);
                                    leftButtonParams.gravity = Gravity.CENTER;
                                    leftButton.setGravity(Gravity.CENTER);
                                    leftButton.setLayoutParams(leftButtonParams);
                                    leftButton.setPadding(0,dpToPx(5),0,dpToPx(5));
                                    leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
                                    LinearLayout.LayoutParams rightButtonParams = new LinearLayout.LayoutParams(dpToPx(80), ViewGroup.LayoutParams.WRAP_CONTENT);
                                    AssetHelper.getInstance().setMargins(rightButtonParams,dpToPx(10),0,dpToPx(10),0);
                                    rightButtonParams.gravity = Gravity.CENTER;
                                    rightButton.setLayoutParams(rightButtonParams);
                                    rightButton.setGravity(Gravity.CENTER);
                                    rightButton.setPadding(0,dpToPx(5),0,dpToPx(5));
                                    rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
                                }
                            }
                        }
                    } else {
                        // The plain and bonus layouts share this single button, labelled texts[4]
                        // and wired to onLeftClick.
                        TextView singleButton = new TextView(activity);
                        {
                            LinearLayout.LayoutParams singleButtonParams = new LinearLayout.LayoutParams(dpToPx(80), ViewGroup.LayoutParams.WRAP_CONTENT);
                            AssetHelper.getInstance().setMargins(singleButtonParams,0,dpToPx(10),0, 0);
                            singleButtonParams.gravity = Gravity.CENTER;
                            singleButton.setPadding(0,dpToPx(5),0,dpToPx(5));
                            singleButton.setLayoutParams(singleButtonParams);
                            singleButton.setId(nextViewId());
                            singleButton.setBackgroundColor(buttonColor);
                            singleButton.setTextColor(0xFFFFFFFF);
                            singleButton.setGravity(Gravity.CENTER);
                            singleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
                            singleButton.setText(texts.get(4));
                            singleButton.setOnClickListener(onLeftClick);

                            textLinear.addView(singleButton);
                        }
                    }
                }
            }
        }
        // The banner needs the global flag and also a preroll call in bonus mode.
        if (StaticHelper.MORE_GAME_DIALOG_ENABLED) {
            if (preroll && bonusEnabled) {
                // It gets the overlay, the card, the card's 250 dp height and a landscape flag,
                // and is added before the overlay is shown.
                MoreGamesBanner.showBanner(activity,overlay,buttonLayout,dpToPx(250),false,screenWidth>screenHeight);
            }
        }
        // The overlay becomes the activity's entire content, replacing the view that was set
        // before.
        activity.setContentView(overlay);
    }

    @Override
    public void onClose() {
        // Only the card is hidden; the dark overlay and any banner stay on screen, and the null
        // check covers a call before any card exists.
        if (buttonLayout != null) {
            buttonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReset() {
        // The parent's reset runs before the banner is moved.
        super.onReset();

        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;
        // These give the centred card's top-left corner; on a 1080 by 1920 screen where
        // dpToPx(160) is 480 and dpToPx(125) is 375, the corner is at x 60, y 585.
        int fixedX = screenSize.x/2 - dpToPx(160);
        int fixedY = screenSize.y/2 - dpToPx(125);

        // overlay is assigned only in setupButtons, so that must have run before this is called.
        MoreGamesBanner.repositionBanner(overlay, buttonLayout, fixedX, fixedY, screenWidth>screenHeight, activity);
    }
}
