/*
 * Builds and shows a full-screen promotional dialog in code, replacing the activity's content with
 * a dark overlay that holds a fixed-size white panel. setupButtons picks one of three layouts from
 * rewardMode and the second listener. Compact mode has neither, two-button mode has no rewards but
 * a second listener, and reward mode has rewardMode set. Texts come from the labels list by
 * position and images from asset files through AssetHelper. onClose and onReset work on the
 * overlayLayout and buttonLayout that setupButtons stored, so setupButtons must run first.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornelor.fast.utils.AssetHelper;
import com.tornelor.fast.utils.StaticHelper;

import java.util.ArrayList;

public class PromoDialog extends RewardDialog {

	/**
	 * Positional texts: 0 title, 1 cost line, 2 bonus line, 3 message, 4 first button, 5 second
	 * button. The list needs at least five entries, and six in two-button mode, or get throws
	 * IndexOutOfBoundsException.
	 */
	ArrayList<String> labels;
	/**
	 * Kept from setupButtons; listener2 being null or not also selects the layout mode.
	 */
	OnClickListener firstClickListener, secondClickListener;
	/**
	 * True selects reward mode, which wins over the second listener when choosing the layout.
	 */
	boolean withRewards;

	/**
	 * leftButton and rightButton are only created in two-button mode and stay null otherwise.
	 */
	TextView messageView, costView, bonusView, leftButton, rightButton;

	/**
	 * Root view handed to setContentView, and the parent used when the banner is shown or
	 * repositioned.
	 */
	RelativeLayout overlayLayout;

	/**
	 * Set from the system display metrics at the start of each setupButtons call.
	 */
	float density;

	/**
	 * Shared background colour for every button the dialog creates.
	 */
	int buttonColor = 0xFF63A7C6;

	/**
	 * Only stores the activity; no views exist until setupButtons is called.
	 */
	public PromoDialog(Activity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void setupButtons(ArrayList<String> labels, OnClickListener listener1, OnClickListener listener2, boolean rewardMode, boolean showsMoreGames) {
		// Refreshed on every call so later size work uses the current display metrics.
		density = Resources.getSystem().getDisplayMetrics().density;

		// Clears whatever the content view holds before the new overlay is built; the null check
		// covers an activity with no content yet.
		ViewGroup layout = (ViewGroup) activity.findViewById(android.R.id.content);
		if (layout != null) {
			layout.removeAllViews();
		}

		this.labels = labels;
		firstClickListener = listener1;
		secondClickListener = listener2;
		withRewards = rewardMode;

		activity.getAssets();

		overlayLayout = new RelativeLayout(activity);
		// Alpha DD keeps the game faintly visible behind the dialog.
		overlayLayout.setBackgroundColor(0xDD000000);
		RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		overlayLayout.setLayoutParams(overlayParams);

		buttonLayout = new RelativeLayout(activity);

		buttonLayout.setId(nextViewId());
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(0xFFFFFFFF);
		buttonLayout.setBackgroundDrawable(gd);

		Display display = activity.getWindowManager().getDefaultDisplay();
		Point c = new Point();
		display.getSize(c);
		final int width = c.x;
		final int height = c.y;

		// The panel is a fixed 320 by 250 box centred in the overlay; onReset assumes these sizes
		// when it computes the panel's corner.
		RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(250));
		loginParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		buttonLayout.setLayoutParams(loginParams);

		overlayLayout.addView(buttonLayout);

		LinearLayout costBonusLayout = new LinearLayout(activity);

		RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		messageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// From API 17 the end margin follows layout direction; older versions only have
		// rightMargin, so the same 10 is applied there. The later version checks follow the same
		// pattern.
		if (Build.VERSION.SDK_INT >= 17)
			messageParams.setMarginEnd(dpToPx(10));
		else
			messageParams.rightMargin = dpToPx(10);

		costBonusLayout.setId(nextViewId());
		costBonusLayout.setGravity(Gravity.BOTTOM);
		costBonusLayout.setLayoutParams(messageParams);

		buttonLayout.addView(costBonusLayout);
		costBonusLayout.setOrientation(LinearLayout.HORIZONTAL);

		ImageView energyView = new ImageView(activity);
		LinearLayout.LayoutParams energyParams = new LinearLayout.LayoutParams(dpToPx(46), dpToPx(37));
		energyParams.gravity = Gravity.BOTTOM;
		energyView.setLayoutParams(energyParams);

		byte[] buffer = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/fp_coins.bin");
		Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		energyView.setImageBitmap(bitmap);
		costBonusLayout.addView(energyView);

		if (!withRewards && listener2 == null) {
			costBonusLayout.setVisibility(View.GONE);
		}

		messageView = new TextView(activity);

		LinearLayout.LayoutParams messageParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// In both non-compact modes the message is centred and padded so it sits beside the coin
		// image.
		if (listener2 != null || withRewards) {
			messageView.setPadding(dpToPx(10), 0, 0, dpToPx(10));
			messageParams2.gravity = Gravity.CENTER;
			messageView.setGravity(Gravity.CENTER);
		}

		messageView.setLayoutParams(messageParams2);
		messageView.setId(nextViewId());
		messageView.setTextColor(0xFF000000);
		// Compact mode shows label 3 as plain single-line text; the other modes parse it as HTML
		// and allow up to three lines.
		if (!withRewards && listener2 == null) {
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(11));
		    messageView.setText(labels.get(3));
		    messageView.setPadding(0, 0, 0, dpToPx(10));
		    messageView.setMaxLines(1);
		}
		else {
			// Weight 1 lets the message take all row width left after the 46-wide coin image.
			messageParams2.weight = 1;
			messageView.setMaxLines(3);
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(11));
			messageView.setText(Html.fromHtml(labels.get(3)));
			costBonusLayout.addView(messageView);
		}

		RelativeLayout viewWrapper = new RelativeLayout(activity);
		RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Stacks the title, cost, bonus and button column above the bottom row inside the panel.
		wrapperParams.addRule(RelativeLayout.ABOVE, costBonusLayout.getId());
		viewWrapper.setId(nextViewId());
		viewWrapper.setLayoutParams(wrapperParams);
		buttonLayout.addView(viewWrapper);

		LinearLayout wrapperLayout = new LinearLayout(activity);
		RelativeLayout.LayoutParams wrapperParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (Build.VERSION.SDK_INT >= 17)
			wrapperParams2.setMarginStart(dpToPx(8));
		else
			wrapperParams2.leftMargin = dpToPx(8);
		if (Build.VERSION.SDK_INT >= 17)
			wrapperParams2.setMarginEnd(dpToPx(8));
		else
			wrapperParams2.rightMargin = dpToPx(8);
		// The 15 top margin and 8 side margins inset the column from the panel edges.
		wrapperParams2.topMargin = dpToPx(15);
		wrapperLayout.setId(nextViewId());
		wrapperLayout.setLayoutParams(wrapperParams2);

		viewWrapper.addView(wrapperLayout);
		wrapperLayout.setOrientation(LinearLayout.VERTICAL);

		TextView infoView = new TextView(activity);

		// A fixed width of 210 keeps the title clear of the mascot. With the 8 start margin the
		// text ends at 218, and the 93-wide mascot with a 4 end margin starts at 223 on the
		// 320-wide panel.
		LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(dpToPx(210), LinearLayout.LayoutParams.WRAP_CONTENT);
		infoParams.gravity = Gravity.CENTER_VERTICAL;
		AssetHelper.getInstance().setMargins(infoParams, 0, 0, 0, dpToPx(18));

	    infoView.setLayoutParams(infoParams);
	    // Equal min and max of three lines keep the title's height the same however long label 0
	    // is, so the rows below do not shift.
	    infoView.setMinLines(3);
	    infoView.setMaxLines(3);
	    infoView.setGravity(Gravity.CENTER_VERTICAL);
	    infoView.setId(nextViewId());
	    infoView.setTextColor(0xFF000000);
	    infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(17));
	    infoView.setText(labels.get(0));
	    infoView.setTypeface(null, Typeface.BOLD);
	    // Underlining only in reward mode makes the title stand apart there.
	    if (withRewards)
	    	infoView.setPaintFlags(infoView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

	    wrapperLayout.addView(infoView);

	    ImageView mascotteView = new ImageView(activity);

		RelativeLayout.LayoutParams mascotteParams = new RelativeLayout.LayoutParams(dpToPx(93), dpToPx(72));
		// Aligns the mascot to the end edge on API 17 and later, and to the right edge before
		// that.
		mascotteParams.addRule(Build.VERSION.SDK_INT >= 17 ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

		if (Build.VERSION.SDK_INT >= 17)
			mascotteParams.setMarginEnd(dpToPx(4));
		else
			mascotteParams.rightMargin = dpToPx(4);
		mascotteParams.topMargin = dpToPx(5);

		mascotteView.setLayoutParams(mascotteParams);

		// The mascot image depends on the dialog mode and on the reward state
		byte[] mascotteBuffer;
		// Example: rewardMode true with isReady false loads the Back image, and rewardMode false
		// with a second listener loads the Ok image. Neither set gives the No image.
		if (withRewards || listener2 != null) {
			if (withRewards && isReady)
				mascotteBuffer = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/fp_mascotteIntro.bin");
			else if (withRewards && !isReady)
				mascotteBuffer = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/fp_mascotteBack.bin");
			else
				mascotteBuffer = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/fp_mascotteOk.bin");
		}
		else {
			mascotteBuffer = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/fp_mascotteNo.bin");
		}
		
		Bitmap mascotteBitmap = BitmapFactory.decodeByteArray(mascotteBuffer, 0, mascotteBuffer.length);
		mascotteView.setImageBitmap(mascotteBitmap);
		viewWrapper.addView(mascotteView);

		LinearLayout costLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams costParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		costLayout.setId(nextViewId());
		costLayout.setLayoutParams(costParams);
		wrapperLayout.addView(costLayout);
		costLayout.setOrientation(LinearLayout.HORIZONTAL);

		// The gem icon before the cost text appears only outside compact mode; this block and the
		// one at 275 each decode their own copy of the same asset.
		if (withRewards || listener2 != null) {
			ImageView energyImage = new ImageView(activity);
			LinearLayout.LayoutParams energyParams2 = new LinearLayout.LayoutParams(dpToPx(20), dpToPx(20));

			if (Build.VERSION.SDK_INT >= 17)
				energyParams2.setMarginEnd(dpToPx(10));
			else
				energyParams2.rightMargin = dpToPx(10);

			Bitmap energyBitmap;
			byte[] energyBuffer;

			energyBuffer = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/fp_gem.bin");
			energyBitmap = BitmapFactory.decodeByteArray(energyBuffer, 0, energyBuffer.length);

			energyImage.setLayoutParams(energyParams2);
			energyImage.setImageBitmap(energyBitmap);

			costLayout.addView(energyImage);
		}

		costView = new TextView(activity);

		LinearLayout.LayoutParams costParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		costParams2.gravity = Gravity.CENTER;

		costView.setLayoutParams(costParams2);
		costView.setMaxLines(1);
		costView.setId(nextViewId());
		costView.setTextColor(0xFF000000);
		costView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(13));
		costView.setText(labels.get(1));
		costView.setGravity(Gravity.CENTER_VERTICAL);

		costLayout.addView(costView);

		// The bonus row mirrors the cost row, with its own gem icon outside compact mode.
		LinearLayout bonusLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams bonusParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		bonusLayout.setId(nextViewId());
		bonusLayout.setLayoutParams(bonusParams);
		wrapperLayout.addView(bonusLayout);
		bonusLayout.setOrientation(LinearLayout.HORIZONTAL);

		if (withRewards || listener2 != null) {
			ImageView energyImage = new ImageView(activity);
			LinearLayout.LayoutParams energyParams2 = new LinearLayout.LayoutParams(dpToPx(20), dpToPx(20));

			if (Build.VERSION.SDK_INT >= 17)
				energyParams2.setMarginEnd(dpToPx(10));
			else
				energyParams2.rightMargin = dpToPx(10);

			Bitmap energyBitmap;
			byte[] energyBuffer;

			energyBuffer = AssetHelper.getInstance().readAsset(activity, "additional_game_assets/fp_gem.bin");
			energyBitmap = BitmapFactory.decodeByteArray(energyBuffer, 0, energyBuffer.length);

			energyImage.setLayoutParams(energyParams2);
			energyImage.setImageBitmap(energyBitmap);

			bonusLayout.addView(energyImage);
		}

		bonusView = new TextView(activity);

		LinearLayout.LayoutParams bonusParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bonusParams2.gravity = Gravity.CENTER;

		// Compact mode bolds the bonus line and gives it top padding, since it is the last text
		// before the message.
		if (listener2 == null && !withRewards) {
			bonusView.setPadding(0, dpToPx(10), 0, dpToPx(5));
		    bonusView.setTypeface(null, Typeface.BOLD);
		}
		else {
			bonusView.setPadding(0, 0, 0, dpToPx(10));
		}

		bonusView.setLayoutParams(bonusParams2);
		bonusView.setId(nextViewId());
		bonusView.setMaxLines(1);
		bonusView.setTextColor(0xFF000000);
		bonusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(13));
		bonusView.setGravity(Gravity.CENTER_VERTICAL);
		bonusView.setText(labels.get(2));

		bonusLayout.addView(bonusView);

		// In the compact layout the message goes below the bonus line
		if (!withRewards && listener2 == null)
			wrapperLayout.addView(messageView);

		// Two-button mode puts label 4 with listener1 and label 5 with listener2 side by side.
		if (!withRewards && listener2 != null) {
			// This local shadows the buttonLayout field for the rest of the block only; the banner
			// call at 398 still gets the panel field.
			LinearLayout buttonLayout = new LinearLayout(activity);

			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			AssetHelper.getInstance().setMargins(buttonParams, 0, dpToPx(10), 0, 0);
			buttonParams.gravity = Gravity.CENTER;
			buttonLayout.setGravity(Gravity.CENTER);
			buttonLayout.setId(nextViewId());
			buttonLayout.setLayoutParams(buttonParams);
			wrapperLayout.addView(buttonLayout);
			
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

			leftButton = new TextView(activity);

			leftButton.setId(nextViewId());
			leftButton.setBackgroundColor(buttonColor);
			leftButton.setTextColor(0xFFFFFFFF);
			leftButton.setGravity(Gravity.CENTER);
			leftButton.setText(labels.get(4));
			leftButton.setOnClickListener(listener1);

			buttonLayout.addView(leftButton);

			rightButton = new TextView(activity);

			rightButton.setId(nextViewId());
			rightButton.setBackgroundColor(buttonColor);
			rightButton.setTextColor(0xFFFFFFFF);
			rightButton.setGravity(Gravity.CENTER);
			rightButton.setText(labels.get(5));
			rightButton.setOnClickListener(listener2);

			buttonLayout.addView(rightButton);


			// Each button is 80 wide with 10 margins on both sides, so the pair needs 200 of the
			// column's width.
			LinearLayout.LayoutParams button1Params = new LinearLayout.LayoutParams(dpToPx(80), LayoutParams.WRAP_CONTENT);
			AssetHelper.getInstance().setMargins(button1Params, dpToPx(10), 0, dpToPx(10), 0);
			button1Params.gravity = Gravity.CENTER;

			leftButton.setGravity(Gravity.CENTER);
			leftButton.setLayoutParams(button1Params);
			leftButton.setPadding(0, dpToPx(5), 0, dpToPx(5));
			leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));

			LinearLayout.LayoutParams button2Params = new LinearLayout.LayoutParams(dpToPx(80), LayoutParams.WRAP_CONTENT);
			AssetHelper.getInstance().setMargins(button2Params, dpToPx(10), 0, dpToPx(10), 0);
			button2Params.gravity = Gravity.CENTER;

			rightButton.setLayoutParams(button2Params);
			rightButton.setPadding(0, dpToPx(5), 0, dpToPx(5));
			rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
			rightButton.setGravity(Gravity.CENTER);
		}
		else {
			TextView button1 = new TextView(activity);

			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(dpToPx(80), LayoutParams.WRAP_CONTENT);
			AssetHelper.getInstance().setMargins(buttonParams, 0, dpToPx(10), 0, 0);
			buttonParams.gravity = Gravity.CENTER;
			button1.setPadding(0, dpToPx(5), 0, dpToPx(5));
			button1.setLayoutParams(buttonParams);

			button1.setId(nextViewId());
			button1.setBackgroundColor(buttonColor);
			button1.setTextColor(0xFFFFFFFF);
			button1.setGravity(Gravity.CENTER);
			button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
			
			button1.setText(labels.get(4));
			button1.setOnClickListener(listener1);
			wrapperLayout.addView(button1);
		}

		// The banner needs all three conditions, and the last argument tells it whether the
		// display is landscape.
		if (showsMoreGames && withRewards && StaticHelper.MORE_GAME_DIALOG_ENABLED) {
			MoreGamesBanner.showBanner(activity, overlayLayout, buttonLayout, dpToPx(250), false, width > height);
		}
		// Runs last so the overlay is complete, banner included, when it replaces the activity
		// content.
		activity.setContentView(overlayLayout);
	}

	@Override
	public void onClose() {
		if (buttonLayout != null)
			buttonLayout.setVisibility(View.GONE);
	}

	@Override
	public void onReset() {
		// The parent reset runs before the banner is moved.
		super.onReset();

		Display display = activity.getWindowManager().getDefaultDisplay();
		Point c = new Point();
		display.getSize(c);
		final int width = c.x;
		final int height = c.y;
		
		// Half of the 320 by 250 panel is subtracted from the screen centre to get the centred
		// panel's top-left corner. For example, if dpToPx(160) is 480 on a 1080-wide screen, x is
		// 60.
		int x = width/2 - dpToPx(160);
		int y = height/2 - dpToPx(125);

		// Uses the overlayLayout and buttonLayout stored by the last setupButtons call, with the
		// landscape flag recomputed from the current display size.
		MoreGamesBanner.repositionBanner(overlayLayout, buttonLayout, x, y, width > height, activity);
	}
}
