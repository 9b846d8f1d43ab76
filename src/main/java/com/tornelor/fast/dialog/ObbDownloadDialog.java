/*
 * Builds, entirely in code, the screens a RewardDialog subclass shows over its host activity,
 * using the inherited activity, buttonLayout and contentLayout fields and the dpToPx, spToPx and
 * nextViewId helpers. onOpen is the entry point here: it records which runtime permissions are
 * missing, then shows a prompt card. On that card the continue button either calls the host's
 * download methods through startObbDownload or asks for permissions through requestPermissions,
 * chosen by that recorded state. createSimpleView and createDetailedView return progress and
 * retry/exit layouts for a caller to attach, reporting button choices as strings through a
 * StringCallback. setupButtons and onOpen instead replace the whole activity content through
 * setContentView.
 */
package com.tornelor.fast.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornelor.fast.activities.ObbDlActivity;
import com.tornelor.fast.callback.StringCallback;
import com.tornelor.fast.utils.AssetHelper;
import com.tornelor.fast.utils.LocalizedStrings;
import com.tornelor.fast.utils.StaticHelper;

import java.util.ArrayList;

public class ObbDownloadDialog extends RewardDialog {
    /**
     * ARGB fill and stroke colour for the buttons built by setupButtons and onOpen;
     * createSimpleView and createDetailedView use their own literal colour, so changing this field
     * leaves those two views as they are.
     */
    int buttonColor = 0xFFB2CB39;
    /**
     * Permissions still to be granted, assigned only by onOpen on API 23 and later when
     * StaticHelper.CHECK_PERMISSIONS is set. Null makes the continue button go straight to
     * startObbDownload and shows the download details text; a non-null array makes it call
     * requestPermissions and shows the permission text instead.
     */
    String[] missingPermissions = null;

    /**
     * Stores the host in the inherited activity field, from which every later view is created.
     * startObbDownload casts it to ObbDlActivity, so the continue path throws ClassCastException
     * on click unless the argument is an ObbDlActivity.
     */
    public  ObbDownloadDialog(Activity mgActivity) {
        activity = mgActivity;
    }

    /**
     * Hands control to the host activity: Gingerbread (API 9) and later call checkSize, older
     * releases call downloadObbOld. Only reached from the continue button in onOpen when
     * missingPermissions is null.
     */
    private void startObbDownload() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            ((ObbDlActivity)activity).checkSize();
        } else {
            ((ObbDlActivity)activity).downloadObbOld();
        }
    }

    /**
     * Passes the array captured in onOpen to AssetHelper. Used instead of startObbDownload when
     * that array is non-null, and this method itself never starts the download.
     */
    private void requestPermissions() {
        AssetHelper.getInstance().requestPermissions(activity, missingPermissions);
    }

    /**
     * True only when LocalizedStrings reports language id 7. onOpen stores the result in
     * isGeorgian and uses it to put the quit button before the continue button.
     */
    private static boolean isSpecialMode() {
        return LocalizedStrings.getLanguageId() == 7;
    }

    /**
     * Builds a full-screen black root with a centred 336x220 dp panel stacking a title, a brand
     * image, a spinner and one bottom button labelled with msg. The root is returned, not
     * attached, so the caller decides where it goes. A button click reports "Exit" to callback,
     * and a null callback turns the click into a no-op.
     */
    @Override
    public View createSimpleView(final Context context, String title, String msg, final StringCallback callback) {
        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(rlParams);
        rl.setBackgroundColor(0xFF000000);

        TextView tvYouHaveWon = new TextView(context);
        // Given no position rule, so RelativeLayout places this label at the root's top-left
        // corner. Its id is a fixed constant rather than one from nextViewId, and no text is set
        // on it in this method.
        RelativeLayout.LayoutParams tvYouHaveWonParams = new RelativeLayout.LayoutParams(dpToPx(300), dpToPx(40));
        tvYouHaveWon.setId(0x0000270F);
        tvYouHaveWon.setLayoutParams(tvYouHaveWonParams);
        // With COMPLEX_UNIT_PX, setTextSize uses the dpToPx result as raw pixels. The size is
        // therefore density-scaled once, here, instead of a second time by the default sp unit.
        tvYouHaveWon.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(20));
        tvYouHaveWon.setGravity(Gravity.CENTER);
        tvYouHaveWon.setTextColor(0xFFFFFFFF);
        tvYouHaveWon.setVisibility(View.VISIBLE);
        rl.addView(tvYouHaveWon);

        RelativeLayout rlContainer = new RelativeLayout(context);
        rlContainer.setBackgroundColor(0xFF000000);
        RelativeLayout.LayoutParams rlContainerParams = new RelativeLayout.LayoutParams(dpToPx(336), dpToPx(220));
        // Centring inside the full-screen root keeps the fixed-size panel in the middle on any
        // screen. The children below are positioned against this panel, not against the root.
        rlContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rlContainer.setLayoutParams(rlContainerParams);
        rl.addView(rlContainer);

        TextView tvTitle = new TextView(context);
        RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(dpToPx(288), dpToPx(40));
        AssetHelper.getInstance().setMargins(tvTitleParams, 0, dpToPx(12),0, 0);
        tvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // A generated id is needed because the image's BELOW rule refers to the title by id. A
        // view without an id cannot serve as an anchor.
        tvTitle.setId(nextViewId());
        tvTitle.setLayoutParams(tvTitleParams);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(20));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(0xFFFFFFFF);
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        rlContainer.addView(tvTitle);

        AssetManager assets = context.getAssets();

        ImageView igBrand = new ImageView(context);
        igBrand.setId(nextViewId());
        RelativeLayout.LayoutParams igBrandParams = new RelativeLayout.LayoutParams(dpToPx(250), dpToPx(51));
        // Chaining BELOW rules title to image to spinner, each by the previous view's id, stacks
        // the three from top to bottom without a LinearLayout.
        igBrandParams.addRule(RelativeLayout.BELOW, tvTitle.getId());
        AssetHelper.getInstance().setMargins(igBrandParams, 0, 0,0, 0);
        igBrandParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        igBrand.setLayoutParams(igBrandParams);
        // Reads the raw bytes of an asset and decodes them with BitmapFactory. decodeByteArray
        // returns null for bytes it cannot decode, and an ImageView given a null bitmap draws
        // nothing.
        byte[] brandBitmap = AssetHelper.getInstance().readAsset(context, "additional_game_assets/header_logo.bin");
        Bitmap brand = BitmapFactory.decodeByteArray(brandBitmap, 0, brandBitmap.length);
        igBrand.setImageBitmap(brand);
        rlContainer.addView(igBrand);

        // Created with only a Context, so this is the default indeterminate spinner, with no
        // progress value for anyone to update.
        ProgressBar pbLoad = new ProgressBar(context);
        RelativeLayout.LayoutParams pbLoadParams = new RelativeLayout.LayoutParams(dpToPx(250), dpToPx(40));
        pbLoadParams.addRule(RelativeLayout.BELOW, igBrand.getId());
        pbLoadParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        pbLoad.setId(nextViewId());
        pbLoad.setLayoutParams(pbLoadParams);
        rlContainer.addView(pbLoad);

        TextView tvButton = new TextView(context);
        RelativeLayout.LayoutParams tvButtonParams = new RelativeLayout.LayoutParams(dpToPx(88), dpToPx(36));
        // Aligned to the panel's bottom and centred with an 8 dp gap below, independent of the
        // stacked views above it.
        tvButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        tvButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        AssetHelper.getInstance().setMargins(tvButtonParams, 0, 0,0, dpToPx(8));
        tvButton.setId(nextViewId());
        tvButton.setLayoutParams(tvButtonParams);
        tvButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14));
        tvButton.setGravity(Gravity.CENTER);
        tvButton.setTextColor(0xFFFFFFFF);
        tvButton.setText(msg);
        rlContainer.addView(tvButton);

        // setCornerRadius takes raw pixels, so the 8 px rounding looks smaller on denser screens,
        // unlike the dp-based sizes around it.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(8);
        gd.setColor(0xFFE6A33A);
        // View.setBackground exists only from API 16 (JELLY_BEAN). Older releases need the
        // deprecated setBackgroundDrawable, which sets the same background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tvButton.setBackground(gd);
        } else {
            tvButton.setBackgroundDrawable(gd);
        }

        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The click only reports the fixed string "Exit", whatever msg says. What happens
                // next is left to the callback.
                if (callback != null) {
                    callback.onValue("Exit");
                }
            }
        });

        // The root, not the panel, is returned, so the black MATCH_PARENT backdrop fills whatever
        // container the caller adds it to.
        return rl;
    }

    /**
     * Builds the same centred 336x220 dp panel as createSimpleView, but white, holding a title, a
     * message from wishes, and two bottom buttons labelled leftSide and rightSide. The left button
     * reports "Retry" and the right one "Exit" through callback. A null callback ignores clicks,
     * and the root is returned unattached.
     */
    @Override
    public View createDetailedView(final Context context, String title, String wishes, String leftSide, String rightSide, final StringCallback callback)  {
        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(rlParams);
        rl.setBackgroundColor(0xFF000000);

        RelativeLayout rlContainer = new RelativeLayout(context);
        // White panel on the black root; the blue text colours below are chosen against this
        // background.
        rlContainer.setBackgroundColor(0xFFFFFFFF);
        RelativeLayout.LayoutParams rlContainerParams = new RelativeLayout.LayoutParams(dpToPx(336), dpToPx(220));
        rlContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rlContainer.setLayoutParams(rlContainerParams);
        rl.addView(rlContainer);

        TextView tvYouHaveWon = new TextView(context);
        RelativeLayout.LayoutParams tvYouHaveWonParams = new RelativeLayout.LayoutParams(dpToPx(288), dpToPx(40));
        AssetHelper.getInstance().setMargins(tvYouHaveWonParams, 0, dpToPx(12),0, 0);
        tvYouHaveWonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tvYouHaveWon.setId(nextViewId());
        tvYouHaveWon.setLayoutParams(tvYouHaveWonParams);
        tvYouHaveWon.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(20));
        tvYouHaveWon.setGravity(Gravity.CENTER);
        tvYouHaveWon.setTextColor(0xFF0A719C);
        tvYouHaveWon.setText(title);
        tvYouHaveWon.setVisibility(View.VISIBLE);
        rlContainer.addView(tvYouHaveWon);

        AssetManager assets = context.getAssets();

        TextView tvMessage = new TextView(context);
        RelativeLayout.LayoutParams tvMessageParams = new RelativeLayout.LayoutParams(dpToPx(288), dpToPx(80));
        // Placed under the title through its id. The fixed 80 dp height with CENTER gravity
        // centres short messages vertically, and text taller than that is cut off at the view's
        // bottom edge.
        tvMessageParams.addRule(RelativeLayout.BELOW, tvYouHaveWon.getId());
        AssetHelper.getInstance().setMargins(tvMessageParams, dpToPx(24), dpToPx(12),0, 0);
        tvMessage.setId(nextViewId());
        tvMessage.setLayoutParams(tvMessageParams);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16));
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setTextColor(0xFF0A719C);
        tvMessage.setText(wishes);
        rlContainer.addView(tvMessage);

        // Empty 10 dp wide view centred at the panel's bottom. It exists only as an anchor, so the
        // two buttons can sit on either side of the centre line as a symmetric pair.
        TextView tvStartSpacer = new TextView(context);
        RelativeLayout.LayoutParams tvSpacerParams = new RelativeLayout.LayoutParams(dpToPx(10), dpToPx(36));
        tvSpacerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        tvSpacerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tvStartSpacer.setId(nextViewId());
        tvStartSpacer.setLayoutParams(tvSpacerParams);
        rlContainer.addView(tvStartSpacer);

        TextView tvButtonNo = new TextView(context);
        RelativeLayout.LayoutParams tvButtonParams = new RelativeLayout.LayoutParams(dpToPx(88), dpToPx(36));
        // START_OF follows layout direction and exists from API 17 (JELLY_BEAN_MR1); earlier
        // releases use LEFT_OF, which gives the same placement for left-to-right text. When the
        // layout resolves right-to-left on API 17 and later, this button lands on the spacer's
        // right instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            tvButtonParams.addRule(RelativeLayout.START_OF, tvStartSpacer.getId());
        } else {
            tvButtonParams.addRule(RelativeLayout.LEFT_OF, tvStartSpacer.getId());
        }
        tvButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        AssetHelper.getInstance().setMargins(tvButtonParams, 0, 0,  dpToPx(10),  dpToPx(22));
        tvButtonNo.setId(nextViewId());
        tvButtonNo.setLayoutParams(tvButtonParams);
        tvButtonNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14));
        tvButtonNo.setGravity(Gravity.CENTER);
        tvButtonNo.setTextColor(0xFFFFFFFF);
        tvButtonNo.setText(leftSide);
        rlContainer.addView(tvButtonNo);

        // Each button gets its own GradientDrawable rather than sharing one. A Drawable holds a
        // single bounds rectangle and a single callback view, so it cannot serve two views at
        // different positions.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(8);
        gd.setColor(0xFFE6A33A);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tvButtonNo.setBackground(gd);
        } else {
            tvButtonNo.setBackgroundDrawable(gd);
        }

        tvButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The left button reports "Retry" whatever its label leftSide says. Swapping the
                // labels at the call site does not swap the reported values.
                if (callback != null) {
                    callback.onValue("Retry");
                }
            }
        });

        TextView tvButtonYes = new TextView(context);
        RelativeLayout.LayoutParams tvButtonYesParams = new RelativeLayout.LayoutParams(dpToPx(88), dpToPx(36));
        tvButtonYesParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Mirrors the left button's rule: END_OF, or RIGHT_OF before API 17, places this
            // button after the spacer, with its 10 dp margin facing the spacer.
            tvButtonYesParams.addRule(RelativeLayout.END_OF, tvStartSpacer.getId());
        } else {
            tvButtonYesParams.addRule(RelativeLayout.RIGHT_OF, tvStartSpacer.getId());
        }
        AssetHelper.getInstance().setMargins(tvButtonYesParams, dpToPx(10), 0,  0,  dpToPx(22));
        tvButtonYes.setId(nextViewId());
        tvButtonYes.setLayoutParams(tvButtonYesParams);
        tvButtonYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14));
        tvButtonYes.setGravity(Gravity.CENTER);
        tvButtonYes.setTextColor(0xFFFFFFFF);
        tvButtonYes.setText(rightSide);
        rlContainer.addView(tvButtonYes);

        GradientDrawable gd1 = new GradientDrawable();
        gd1.setCornerRadius(8);
        gd1.setColor(0xFFE6A33A);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tvButtonYes.setBackground(gd1);
        } else {
            tvButtonYes.setBackgroundDrawable(gd1);
        }

        tvButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Reports the same "Exit" value as the single button in createSimpleView, so one
                // callback can handle both views.
                if (callback != null) {
                    callback.onValue("Exit");
                }
            }
        });

        return  rl;
    }

    /**
     * Builds a white rounded card over a translucent black full-screen backdrop and installs it
     * with activity.setContentView, replacing the current content. titles is read by index: 0 is
     * the heading, 1 the message, 2 optional detail text beside an image (skipped when null), 4
     * the ok label, and 5 the fail label in two-button mode only. The list must hold at least 5
     * entries, or 6 when listenerFail is set, or get throws IndexOutOfBoundsException. A non-null
     * listenerFail gives two side-by-side buttons; null gives a full-width ok bar plus a play icon
     * that also calls listenerOk.
     */
    @Override
    public void setupButtons(ArrayList<String> titles,
                                View.OnClickListener listenerOk,
                                View.OnClickListener listenerFail,
                                boolean firstFlag,
                                boolean secondFlag)
    {
        AssetManager assets = activity.getAssets();

        RelativeLayout container = new RelativeLayout(activity);
        // The low alpha byte (0x55) makes this black fill translucent, so whatever the window
        // draws beneath the content view shows through, dimmed.
        container.setBackgroundColor(0x55000000);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.setLayoutParams(containerParams);

        buttonLayout = new RelativeLayout(activity);
        GradientDrawable backgroundShape = new GradientDrawable();
        backgroundShape.setColor(0xFFFFFFFF);
        backgroundShape.setCornerRadius(10);
        backgroundShape.setStroke(2, 0xFFFFFFFF);
        // The card's white fill and white stroke match, so the 2 px stroke only widens the rounded
        // shape slightly rather than drawing a visible border.
        buttonLayout.setBackgroundDrawable(backgroundShape);

        // Reads the display size in pixels to choose the card shape. Display.getSize reports the
        // area available to the app for the current rotation, which can exclude some system
        // decorations.
        WindowManager wm = (WindowManager) activity.getWindowManager();
        Display d = wm.getDefaultDisplay();
        Point sizePoint = new Point();
        d.getSize(sizePoint);

        int w = sizePoint.x;
        int h = sizePoint.y;

        RelativeLayout.LayoutParams buttonParams;
        // Landscape (height less than width) gives a card that wraps its content, with 60 dp side
        // margins and 50 dp top and bottom margins. A 1920x1080 display has h=1080 < w=1920 and
        // takes this branch; a portrait 1080x1920 or a square display falls to the else branch.
        if (h < w) {
            buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            // setMarginStart and setMarginEnd exist from API 17. Older releases set the left and
            // right margins instead, which match start and end only in left-to-right layouts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                buttonParams.setMarginStart(dpToPx(60));
            } else {
                buttonParams.leftMargin = dpToPx(60);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                buttonParams.setMarginEnd(dpToPx(60));
            } else {
                buttonParams.rightMargin = dpToPx(60);
            }
            buttonParams.topMargin = dpToPx(50);
            buttonParams.bottomMargin = dpToPx(50);
        } else {
            // Portrait or square gives a card fixed at half the display height in pixels, with
            // only 10 dp side margins; on a 1080x1920 display that is 1920 / 2 = 960 px. Integer
            // division drops the remainder for odd heights, so a height of 1081 gives 540.
            buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sizePoint.y / 2);
            buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                buttonParams.setMarginStart(dpToPx(10));
            } else {
                buttonParams.leftMargin = dpToPx(10);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                buttonParams.setMarginEnd(dpToPx(10));
            } else {
                buttonParams.rightMargin = dpToPx(10);
            }
            buttonParams.topMargin = 0;
            buttonParams.bottomMargin = 0;
        }

        buttonLayout.setLayoutParams(buttonParams);
        container.addView(buttonLayout);

        TextView textViewTitle = new TextView(activity);
        textViewTitle.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textViewTitle.setId(nextViewId());
        textViewTitle.setTextColor(0xFF000000);
        textViewTitle.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        textViewTitle.setTextSize(spToPx(7));
        textViewTitle.setText(titles.get(0));
        buttonLayout.addView(textViewTitle);

        TextView textViewDevider = new TextView(activity);
        // The divider is 1 raw pixel tall, not 1 dp, so it stays a hairline on every density; the
        // BELOW rule anchors it under the title by id.
        RelativeLayout.LayoutParams textViewDeviderParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        textViewDeviderParams.addRule(RelativeLayout.BELOW, textViewTitle.getId());
        textViewDevider.setId(nextViewId());
        textViewDevider.setLayoutParams(textViewDeviderParams);
        textViewDevider.setBackgroundColor(0xFF000000);
        buttonLayout.addView(textViewDevider);

        // Both branches assign view and give it an id before centerContainer is built. That
        // matters because centerContainer's ABOVE rule refers to this bottom view by id.
        View view = null;
        // Two-button mode uses a LinearLayout that wraps its content and is centred at the card's
        // bottom. Each 80 dp button keeps a 10 dp margin on its inner side, leaving a 20 dp gap
        // between the two.
        if (listenerFail != null) {
            view = new LinearLayout(activity);
            RelativeLayout.LayoutParams containerBottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dpToPx(60));
            containerBottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            containerBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            AssetHelper.getInstance().setMargins(containerBottomParams, 0, 0,  0,   dpToPx(10));
            view.setId(nextViewId());
            view.setLayoutParams(containerBottomParams);
            buttonLayout.addView(view);

            TextView textViewTransferLeft = new TextView(activity);
            LinearLayout.LayoutParams textVIewTransferLeftParam = new LinearLayout.LayoutParams(dpToPx(80), RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textVIewTransferLeftParam.setMarginEnd(dpToPx(10));
            } else {
                textVIewTransferLeftParam.rightMargin = dpToPx(10);
            }
            textViewTransferLeft.setLayoutParams(textVIewTransferLeftParam);
            textViewTransferLeft.setId(nextViewId());

            // Colour and stroke both come from buttonColor, so the 2 px border blends into the
            // fill. This drawable belongs to this one button; the right button builds its own.
            android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
            shape.setColor(buttonColor);
            shape.setCornerRadius(10);
            shape.setStroke(2, buttonColor);
            textViewTransferLeft.setBackgroundDrawable(shape);

            textViewTransferLeft.setTextColor(0xFFFFFFFF);
            textViewTransferLeft.setGravity(Gravity.CENTER);
            textViewTransferLeft.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
            textViewTransferLeft.setTextSize(spToPx(8));
            textViewTransferLeft.setText(titles.get(4));
            // The left button runs listenerOk and the right one runs listenerFail, matching the
            // order in which they are added to the LinearLayout.
            textViewTransferLeft.setOnClickListener(listenerOk);

            LinearLayout linearLayout = (LinearLayout)view;
            linearLayout.addView(textViewTransferLeft);

            TextView textViewTransferRight = new TextView(activity);
            LinearLayout.LayoutParams textViewTransferRightParams = new LinearLayout.LayoutParams(dpToPx(80), RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textViewTransferRightParams.setMarginStart(dpToPx(10));
            } else {
                textViewTransferRightParams.leftMargin = dpToPx(10);
            }
            textViewTransferRight.setLayoutParams(textViewTransferRightParams);
            textViewTransferRight.setId(nextViewId());

            GradientDrawable shape1 = new GradientDrawable();
            shape1.setColor(buttonColor);
            shape1.setCornerRadius(10);
            shape1.setStroke(2, buttonColor);
            textViewTransferRight.setBackgroundDrawable(shape1);

            textViewTransferRight.setTextColor(0xFFFFFFFF);
            textViewTransferRight.setGravity(Gravity.CENTER);
            textViewTransferRight.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
            textViewTransferRight.setTextSize(spToPx(8));
            textViewTransferRight.setText(titles.get(5));
            textViewTransferRight.setOnClickListener(listenerFail);

            linearLayout.addView(textViewTransferRight);
        } else {
            // One-button mode turns the whole 60 dp bottom strip into a buttonColor bar that runs
            // listenerOk on click. Its titles[4] label is a non-clickable child, so touches on the
            // text fall through to the bar.
            view = new RelativeLayout(activity);
            RelativeLayout.LayoutParams containerBottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(60));
            containerBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            view.setBackgroundColor(buttonColor);
            view.setId(nextViewId());
            view.setLayoutParams(containerBottomParams);
            buttonLayout.addView(view);
            view.setOnClickListener(listenerOk);

            TextView viewText = new TextView(activity);
            RelativeLayout.LayoutParams viewTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            viewTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                viewTextParams.setMarginStart(dpToPx(20));
            } else {
                viewTextParams.leftMargin = dpToPx(20);
            }
            viewText.setLayoutParams(viewTextParams);
            viewText.setTextColor(0xFFFFFFFF);
            viewText.setTextSize(spToPx(8));
            viewText.setText(titles.get(4));
            ((RelativeLayout)view).addView(viewText);
        }

        // Fills the space between the divider and the bottom view, both referred to by id, so its
        // height is whatever the title and bottom area leave over. centerContainerScroll inside it
        // is centred in that space.
        RelativeLayout centerContainer = new RelativeLayout(activity);
        RelativeLayout.LayoutParams centerContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        centerContainerParams.addRule(RelativeLayout.BELOW, textViewDevider.getId());
        centerContainerParams.addRule(RelativeLayout.ABOVE, view.getId());
        centerContainer.setId(nextViewId());
        centerContainer.setLayoutParams(centerContainerParams);
        buttonLayout.addView(centerContainer);

        RelativeLayout centerContainerScroll = new RelativeLayout(activity);
        RelativeLayout.LayoutParams centerContainerScrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        centerContainerScrollParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        centerContainerScroll.setId(nextViewId());
        centerContainerScroll.setLayoutParams(centerContainerScrollParams);
        centerContainer.addView(centerContainerScroll);

        TextView textViewTextBottom = new TextView(activity);
        RelativeLayout.LayoutParams textViewTextBottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin pushes the message 15 dp below the divider; the optional detail row is
        // then anchored BELOW this message by id.
        textViewTextBottomParams.topMargin = dpToPx(15);
        textViewTextBottom.setGravity(Gravity.CENTER);
        textViewTextBottom.setId(nextViewId());
        textViewTextBottom.setLayoutParams(textViewTextBottomParams);
        textViewTextBottom.setTextColor(0xFF4B99C9);
        textViewTextBottom.setTextSize(spToPx(7));
        textViewTextBottom.setText(titles.get(1));
        centerContainerScroll.addView(textViewTextBottom);

        // Currency Container
        if (titles.get(2) != null) {
            // Built only when titles[2] is non-null. The row places a 73 dp image decoded from an
            // asset next to the detail text, centred horizontally under the message.
            LinearLayout currencyContainer = new LinearLayout(activity);
            currencyContainer.setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams currencyContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            currencyContainerParams.addRule(RelativeLayout.BELOW, textViewTextBottom.getId());
            currencyContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            currencyContainerParams.topMargin = dpToPx(10);
            currencyContainer.setLayoutParams(currencyContainerParams);
            currencyContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            currencyContainer.setId(nextViewId());
            centerContainerScroll.addView(currencyContainer);

            byte[] currencyBitmap = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/coins.bin");
            Bitmap currency = BitmapFactory.decodeByteArray(currencyBitmap, 0, currencyBitmap.length);

            ImageView imageView = new ImageView(activity);
            LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(dpToPx(73), dpToPx(73));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                imageViewParams.setMarginEnd(dpToPx(10));
            } else {
                imageViewParams.rightMargin = dpToPx(10);
            }
            imageView.setLayoutParams(imageViewParams);
            imageView.setImageBitmap(currency);
            currencyContainer.addView(imageView);

            TextView textViewCurrency = new TextView(activity);
            // The text takes MATCH_PARENT in a horizontal row, so it fills what the 73 dp image
            // and its margins leave. The extra 50 dp end margin keeps it clear of the card's edge.
            LinearLayout.LayoutParams textViewCurrencyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textViewCurrencyParams.setMarginStart(dpToPx(10));
            } else {
                textViewCurrencyParams.leftMargin = dpToPx(10);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textViewCurrencyParams.setMarginEnd(dpToPx(50));
            } else {
                textViewCurrencyParams.rightMargin = dpToPx(50);
            }
            textViewCurrency.setGravity(Gravity.CENTER);
            textViewCurrency.setId(nextViewId());
            textViewCurrency.setMaxLines(5);
            textViewCurrency.setSingleLine(false);
            textViewCurrency.setLayoutParams(textViewCurrencyParams);
            textViewCurrency.setTextColor(0xFF000000);
            textViewCurrency.setTextSize(spToPx(5));
            textViewCurrency.setText(titles.get(2));

            currencyContainer.addView(textViewCurrency);
        }

        // With no fail listener, a 73 dp play icon that also runs listenerOk is added. It sits
        // BELOW centerContainer but a negative 36 dp top margin pulls it up to overlap that area's
        // bottom, aligned to the card's end edge with a 10 dp inset.
        if (listenerFail == null) {
            byte[] icon = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/play.bin");
            Bitmap bmp = BitmapFactory.decodeByteArray(icon, 0, icon.length);
            ImageView img = new ImageView(activity);
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(dpToPx(73), dpToPx(73));
            imgParams.addRule(RelativeLayout.BELOW, centerContainer.getId());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            } else {
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }
            imgParams.topMargin = -dpToPx(36);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                imgParams.setMarginEnd(dpToPx(10));
            } else {
                imgParams.rightMargin = dpToPx(10);
            }
            img.setLayoutParams(imgParams);
            img.setImageBitmap(bmp);
            img.setOnClickListener(listenerOk);
            buttonLayout.addView(img);
        }

        // Replaces the activity's whole content with this backdrop. Views shown before, such as
        // contentLayout from onOpen, are detached by this call.
        activity.setContentView(container);
    }

    /**
     * Shows the first prompt: a white 320x250 dp card centred on black, with title, message, a
     * details or permission text, and continue and quit buttons, installed with setContentView.
     * Permissions are checked first because both the details text chosen below and the continue
     * button's action read missingPermissions.
     */
    @Override
    public void onOpen() {
        // Runtime permissions exist only from API 23 (M). Older devices, and builds with
        // CHECK_PERMISSIONS off, leave missingPermissions unassigned here, and on a first call it
        // is still null, which leads straight to the download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (StaticHelper.CHECK_PERMISSIONS) {
                missingPermissions = AssetHelper.getInstance().getMissingPermissions(activity);
            }
        }

        // Kept in the inherited contentLayout field so the button handlers can later remove this
        // exact view from the content frame.
        contentLayout = new RelativeLayout(activity);
        contentLayout.setBackgroundColor(0xFF000000);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        contentLayout.setLayoutParams(containerParams);

        buttonLayout = new RelativeLayout(activity);
        GradientDrawable backgroundShape = new GradientDrawable();
        backgroundShape.setColor(0xFFFFFFFF);
        backgroundShape.setCornerRadius(10);
        backgroundShape.setStroke(2, 0xFFFFFFFF);
        buttonLayout.setBackgroundDrawable(backgroundShape);

        // Fixed 320x250 dp in both orientations, unlike setupButtons, which sizes its card from
        // the display.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(250));
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        buttonLayout.setLayoutParams(buttonParams);
        contentLayout.addView(buttonLayout);

        TextView textViewTitle = new TextView(activity);
        textViewTitle.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textViewTitle.setId(nextViewId());
        textViewTitle.setTextColor(0xFF000000);
        textViewTitle.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
        // The text comes from LocalizedStrings using StaticHelper.Ctx cast to Activity, not this
        // dialog's activity. That static context must be an Activity when this runs, or the cast
        // throws ClassCastException.
        textViewTitle.setText(LocalizedStrings.getString(LocalizedStrings.OBB_DIALOG_TITLE, (Activity)StaticHelper.Ctx));
        buttonLayout.addView(textViewTitle);

        TextView textViewDevider = new TextView(activity);
        RelativeLayout.LayoutParams textViewDeviderParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        textViewDeviderParams.addRule(RelativeLayout.BELOW, textViewTitle.getId());
        textViewDevider.setId(nextViewId());
        textViewDevider.setLayoutParams(textViewDeviderParams);
        textViewDevider.setBackgroundColor(0xFF000000);
        buttonLayout.addView(textViewDevider);

        // Declared as View but created as a LinearLayout, so the later casts to LinearLayout hold.
        // Its id lets centerContainer anchor ABOVE it.
        View containerButton = new LinearLayout(activity);
        RelativeLayout.LayoutParams containerButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dpToPx(60));
        containerButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        containerButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        AssetHelper.getInstance().setMargins(containerButtonParams, 0, 0,  0,   dpToPx(10));
        containerButton.setId(nextViewId());
        containerButton.setLayoutParams(containerButtonParams);
        buttonLayout.addView(containerButton);

        TextView textVIewNo = new TextView(activity);
        // 80 dp wide with 10 dp margins on both sides. Two such buttons leave 20 dp between them,
        // and the wrapping row becomes 2 x (80 + 10 + 10) = 200 dp wide.
        LinearLayout.LayoutParams textVIewNoParam = new LinearLayout.LayoutParams(dpToPx(80), RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textVIewNoParam.setMarginEnd(dpToPx(10));
        } else {
            textVIewNoParam.rightMargin = dpToPx(10);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textVIewNoParam.setMarginStart(dpToPx(10));
        } else {
            textVIewNoParam.leftMargin = dpToPx(10);
        }
        textVIewNo.setLayoutParams(textVIewNoParam);
        textVIewNo.setId(nextViewId());

        android.graphics.drawable.GradientDrawable shapeText = new android.graphics.drawable.GradientDrawable();
        shapeText.setColor(buttonColor);
        shapeText.setCornerRadius(10);
        shapeText.setStroke(2, buttonColor);
        textVIewNo.setBackgroundDrawable(shapeText);

        textVIewNo.setTextColor(0xFFFFFFFF);
        textVIewNo.setGravity(Gravity.CENTER);
        textVIewNo.setPadding(dpToPx(0), dpToPx(5), dpToPx(0), dpToPx(5));
        textVIewNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
        textVIewNo.setText(LocalizedStrings.getString(LocalizedStrings.CONTINUE_BUTTON, (Activity)StaticHelper.Ctx));
        // Removes this prompt from android.R.id.content, then installs a fresh black layout, so
        // the screen stays blank while the download check or permission request runs.
        // contentLayout is reassigned, so a later removal by that field targets the new view.
        textVIewNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                ((ViewGroup)activity.findViewById(android.R.id.content)).removeView(contentLayout);
                contentLayout = new RelativeLayout(activity);
                contentLayout.setBackgroundColor(0xFF000000);
                activity.setContentView(contentLayout);
                // Decided at click time from the field: null goes to startObbDownload, and any
                // non-null array, even an empty one, goes to requestPermissions.
                if (missingPermissions == null) {
                    startObbDownload();
                } else {
                    requestPermissions();
                }
            }
        });

        // Button order depends on isSpecialMode. Normally continue is added here, before quit; in
        // that mode it is added after quit further down, and each path adds it exactly once.
        boolean isGeorgian = isSpecialMode();
        if (!isGeorgian) {
            ((LinearLayout)containerButton).addView(textVIewNo);
        }

        //  quit
        TextView textViewQuit = new TextView(activity);
        LinearLayout.LayoutParams textViewQuiteParams = new LinearLayout.LayoutParams(dpToPx(80), RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textViewQuiteParams.setMarginStart(dpToPx(10));
        } else {
            textViewQuiteParams.leftMargin = dpToPx(10);
        }
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textViewQuiteParams.setMarginEnd(dpToPx(10));
        } else {
            textViewQuiteParams.rightMargin = dpToPx(10);
        }
        textViewQuit.setLayoutParams(textViewQuiteParams);
        textViewQuit.setId(nextViewId());

        GradientDrawable shapeTextQuit = new GradientDrawable();
        shapeTextQuit.setColor(buttonColor);
        shapeTextQuit.setCornerRadius(10);
        shapeTextQuit.setStroke(2, buttonColor);
        textViewQuit.setBackgroundDrawable(shapeTextQuit);

        textViewQuit.setTextColor(0xFFFFFFFF);
        textViewQuit.setGravity(Gravity.CENTER);
        textViewQuit.setPadding(dpToPx(0), dpToPx(5), dpToPx(0), dpToPx(5));
        textViewQuit.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
        textViewQuit.setText(LocalizedStrings.getString(LocalizedStrings.QUIT_BUTTON, (Activity)StaticHelper.Ctx));
        // Quit removes the prompt and finishes the activity, without starting a download or
        // requesting permissions.
        textViewQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                ((ViewGroup)activity.findViewById(android.R.id.content)).removeView(contentLayout);
                activity.finish();
            }
        });

        LinearLayout linearLayout = (LinearLayout)containerButton;
        linearLayout.addView(textViewQuit);
        // Second half of the ordering switch above: in special mode continue follows quit,
        // otherwise it was already added first.
        if (isGeorgian) {
            linearLayout.addView(textVIewNo);
        }

        // Fills the space between the divider and the button row, both referred to by id, so the
        // message block takes whatever height the title and buttons leave.
        RelativeLayout centerContainer = new RelativeLayout(activity);
        RelativeLayout.LayoutParams centerContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        centerContainerParams.addRule(RelativeLayout.BELOW, textViewDevider.getId());
        centerContainerParams.addRule(RelativeLayout.ABOVE, containerButton.getId());
        centerContainer.setId(nextViewId());
        centerContainer.setLayoutParams(centerContainerParams);
        buttonLayout.addView(centerContainer);

        RelativeLayout centerContainerScroll = new RelativeLayout(activity);
        RelativeLayout.LayoutParams centerContainerScrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The 5 dp start and end margins keep the centred text off the card's rounded edges; on
        // API 17 and later they flip sides with layout direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            centerContainerScrollParams.setMarginStart(dpToPx(5));
        } else {
            centerContainerScrollParams.leftMargin = dpToPx(5);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            centerContainerScrollParams.setMarginEnd(dpToPx(5));
        } else {
            centerContainerScrollParams.rightMargin = dpToPx(5);
        }
        centerContainerScrollParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        centerContainerScroll.setId(nextViewId());
        centerContainerScroll.setLayoutParams(centerContainerScrollParams);
        centerContainer.addView(centerContainerScroll);

        TextView textViewTextBottom = new TextView(activity);
        RelativeLayout.LayoutParams textViewTextBottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The margin is below the message here, whereas setupButtons puts it above. It separates
        // the message from the details row anchored BELOW it.
        textViewTextBottomParams.bottomMargin = dpToPx(15);
        textViewTextBottom.setGravity(Gravity.CENTER);
        textViewTextBottom.setId(nextViewId());
        textViewTextBottom.setLayoutParams(textViewTextBottomParams);
        textViewTextBottom.setTextColor(0xFF4B99C9);
        textViewTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(17));
        textViewTextBottom.setText(LocalizedStrings.getString(LocalizedStrings.OBB_DIALOG_MESSAGE, (Activity)StaticHelper.Ctx));
        centerContainerScroll.addView(textViewTextBottom);

        // Currency Container

        LinearLayout currencyContainer = new LinearLayout(activity);
        currencyContainer.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams currencyContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        currencyContainerParams.addRule(RelativeLayout.BELOW, textViewTextBottom.getId());
        currencyContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        currencyContainerParams.topMargin = dpToPx(5);
        currencyContainer.setLayoutParams(currencyContainerParams);
        currencyContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        currencyContainer.setId(nextViewId());
        centerContainerScroll.addView(currencyContainer);

        TextView textViewCurrency = new TextView(activity);
        LinearLayout.LayoutParams textViewCurrencyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textViewCurrency.setGravity(Gravity.CENTER);
        textViewCurrency.setId(nextViewId());
        textViewCurrency.setMaxLines(5);
        textViewCurrency.setSingleLine(false);
        textViewCurrency.setLayoutParams(textViewCurrencyParams);
        textViewCurrency.setTextColor(0xFF000000);
        // Both branches use the same 14 dp size and differ only in the string: download details
        // when no permissions are missing, permission details otherwise.
        if (missingPermissions == null) {
            textViewCurrency.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14));
            textViewCurrency.setText(LocalizedStrings.getString(LocalizedStrings.OBB_DIALOG_DETAILS, (Activity)StaticHelper.Ctx));
        } else {
            textViewCurrency.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14));
            textViewCurrency.setText(LocalizedStrings.getString(LocalizedStrings.PERMISSION_DETAILS, (Activity)StaticHelper.Ctx));
        }

        currencyContainer.addView(textViewCurrency);

        // Installs the prompt as the whole content. The button handlers later remove it by
        // reference through contentLayout.
        activity.setContentView(contentLayout);
    }
}
