/*
 * Shows a floating promotional overlay on top of an activity's content frame, made of a frame
 * bitmap, an animated GIF of one of two promoted games, and a close image, all stacked in a
 * RelativeLayout. show checks StaticHelper settings and a saved show counter, builds the views,
 * places them from percentage coordinates and attaches them either at once or after a delay.
 * reposition later moves the overlay to the current coordinates. incrementShowCount advances the
 * counter and takes the overlay down while the threshold is not yet met. All state is static, so
 * the latest show call decides which activity, layout and views the runnables and touch handlers
 * act on.
 */
package com.tornelor.fast.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.buongiorno.wrapper.StartActivity;
import com.tornelor.fast.activities.QuickPlayActivity;
import com.tornelor.fast.utils.AnimatedGifDrawable;
import com.tornelor.fast.utils.AssetHelper;
import com.tornelor.fast.utils.StaticHelper;

import java.io.IOException;

public class MoreGamesPopup {
	
	/**
	 * show decodes these from asset files on every call; reposition decodes them only while they
	 * are still null.
	 */
	static Bitmap gifBitmap;
	static Bitmap closeBitmap;
	static Activity activity;
	static RelativeLayout layout;
	static ImageView gifView , closeView , videoView;
	static int popupState = 0;
	/**
	 * The no-argument Handler binds to the Looper of the thread that first initialises this class,
	 * so that thread must have one, normally the UI thread.
	 */
	static Handler handler = new Handler();
	
	static AnimatedGifDrawable gifDrawable;
	
	/**
	 * Converts with the system display density and truncates: at density 2.0 the popup's 124 x 142
	 * dp becomes 248 x 284 px, and at 1.5 it becomes 186 x 213 px.
	 */
	public static int dpToPx(int input) {
		
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int)(input * density);
		
	}
	
	/**
	 * Checks every 100 ms until the GIF on videoView reports ready, then starts it; any exception
	 * stops the checking silently, with no retry.
	 */
	static Runnable startGifRunnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				AnimatedGifDrawable drawable = (AnimatedGifDrawable)videoView.getDrawable();
				if (drawable.isReady()) {
					drawable.start();
				} else {
					handler.postDelayed(startGifRunnable , 100);
				}
			} catch (Throwable e) {
				
			}
		}
	};
	
	/**
	 * show posts this when MORE_GAME_DELAY is positive. It reads the static activity and layout
	 * when it runs, so a later show call before it fires changes what gets attached.
	 */
	static Runnable addLayoutRunnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
				frame.addView(layout);
			} catch (Throwable e) {
				
			}
		}
	};

	/**
	 * incrementShowCount cancels this together with the pending attach.
	 */
	static Runnable removeLayoutRunnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				layout.setVisibility(View.GONE);
				FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
				frame.removeView(layout);
			} catch (Throwable e) {
				
			}
		}
	};
	
	/**
	 * A view found by id is preferred over the static layout, and when neither exists the call
	 * falls back to building the overlay through show.
	 */
	@SuppressLint("NewApi")
	public static void reposition(Activity activity) {
		
		// A MORE_GAME_X of -1 turns placement off here, just as it does in show.
		if (StaticHelper.MORE_GAME_X == -1) return;
		
		FrameLayout layout = (FrameLayout) activity.findViewById(android.R.id.content);
		View view = layout.findViewById(93939393); 
		
		if (view == null && MoreGamesPopup.layout == null) {
			show(activity);
			return;
		}
		
		if (view == null) view = MoreGamesPopup.layout;
		
		int alignX = 0;
		int alignY = 0;
		
		// Each percentage is sorted into one of three anchors: below 33 the popup's left (or top)
		// edge sits on the point, from 33 to 66 its centre does, and above 66 its right (or
		// bottom) edge does.
		if (StaticHelper.MORE_GAME_X > 66) {
			alignX = 2;
		} else if (StaticHelper.MORE_GAME_X >= 33 && StaticHelper.MORE_GAME_X <= 66) {
			alignX = 1;
		}
		
		if (StaticHelper.MORE_GAME_Y > 66) {
			alignY = 2;
		} else if (StaticHelper.MORE_GAME_Y >= 33 && StaticHelper.MORE_GAME_Y <= 66) {
			alignY = 1;
		}
		
		Display display = activity.getWindowManager().getDefaultDisplay();
		
		int width , height;
		
		Point size = new Point();
		try {
		    // getRealSize includes the system bars; a platform without the method throws
		    // NoSuchMethodError, and the older getWidth/getHeight are used instead.
		    display.getRealSize(size);
			width = size.x;
			height = size.y;
		} catch (NoSuchMethodError e) {
			height = display.getHeight();
			width = display.getWidth();
		}
		
		if (gifBitmap == null) {
			byte[] imageByte = AssetHelper.getInstance().readAsset(activity,"additional_game_assets/gif_popup.bin");
			gifBitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
			imageByte = AssetHelper.getInstance().readAsset(activity,"additional_game_assets/close_popup.bin");
			closeBitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
		}
		
		int popupWidth = dpToPx(124);
		int popupHeight = dpToPx(142);
		
		int popupOffsetX = alignX == 0 ? 0 : popupWidth;
		int popupOffsetY = alignY == 0 ? 0 : popupHeight;
		
		if (alignX == 1) popupOffsetX = popupWidth / 2;
		if (alignY == 1) popupOffsetY = popupHeight / 2;
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(popupWidth, popupHeight);
		
		// The margin is the screen percentage minus the anchor offset. For example, width 1080,
		// MORE_GAME_X 50 and popupWidth 248 give 540 - 124 = 416 px from the left.
		params.setMargins(width * StaticHelper.MORE_GAME_X / 100 - popupOffsetX, height * StaticHelper.MORE_GAME_Y / 100 - popupOffsetY, 0, 0); 
		
		MoreGamesPopup.layout.setGravity(Gravity.LEFT);
		
		view.setLayoutParams(params);
		view.invalidate();
		
	}
	
	/**
	 * Does the same steps as removeLayoutRunnable, but immediately; the close path of the touch
	 * listener uses it.
	 */
	private static void hide() {
		try {
			layout.setVisibility(View.GONE);
			FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
			frame.removeView(layout);
		} catch (Throwable e) {
			
		}
	}
	
	/**
	 * Adds one to the saved MORE_GAMES_TIME until it reaches MORE_GAME_SHOW_AFTER, then leaves it
	 * there. With a threshold of 3, the first two calls give 1 and 2 and detach any overlay, and
	 * the third gives 3, which lets show pass its gate.
	 */
	public static void incrementShowCount(Activity activity) {
		
		SharedPreferences settings = activity.getSharedPreferences(activity.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
		int time = settings.getInt("MORE_GAMES_TIME", 0);
		
		if (time < StaticHelper.MORE_GAME_SHOW_AFTER) {
			time++;
			// commit writes synchronously, so a show call right after this sees the new count.
			settings.edit().putInt("MORE_GAMES_TIME", time).commit();
			if (time < StaticHelper.MORE_GAME_SHOW_AFTER) {
				FrameLayout layout = (FrameLayout) activity.findViewById(android.R.id.content);
				View view = layout.findViewById(93939393); 
				if (view != null) {
					handler.removeCallbacks(removeLayoutRunnable);
					handler.removeCallbacks(addLayoutRunnable);
					layout.removeView(view);
				}
			}
		}
		
	}
	
	/**
	 * The game string is the layout's tag, passed to the bundled store page as its g parameter; if
	 * starting the activity fails, the catch also skips the detach.
	 */
	private static void openStore(String game) {
		try {
			Intent intent = new Intent(activity, QuickPlayActivity.class);
			intent.putExtra("url", "file:///android_asset/additional_game_assets/quickplay/store.html?g=" + game);
			StartActivity.startActivity(activity, intent);
			layout.setVisibility(View.GONE);
			FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
			frame.removeView(layout);
		} catch (Throwable e) {
			
		}
	}

	public static void show(Activity activity) {
		
		if (StaticHelper.REMOVE_GMG) return;
		
		// This is stored before the remaining gates, so the runnables use this activity even when
		// the call returns early.
		MoreGamesPopup.activity = activity;
		
		StaticHelper.setup(activity);
		
		if (StaticHelper.MORE_GAME_X == -1) return;
		
		FrameLayout contentFrame = (FrameLayout) activity.findViewById(android.R.id.content);
		
		View view = contentFrame.findViewById(93939393); 
		
		// The counter gate applies only to a positive threshold; with zero or less, the overlay
		// shows on every call.
		if (StaticHelper.MORE_GAME_SHOW_AFTER > 0) {
			SharedPreferences settings = activity.getSharedPreferences(activity.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
			int time = settings.getInt("MORE_GAMES_TIME", 0);
			if (time < StaticHelper.MORE_GAME_SHOW_AFTER) {
				return;
			}
		}
		
		// The id lookup keeps a second overlay from stacking in the same content frame.
		if (view != null) return;
		
		int alignX = 0;
		int alignY = 0;
		
		byte[] imageByte = AssetHelper.getInstance().readAsset(activity,"additional_game_assets/gif_popup.bin");
		gifBitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
		
		imageByte = AssetHelper.getInstance().readAsset(activity,"additional_game_assets/close_popup.bin");
		closeBitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
		
		if (StaticHelper.MORE_GAME_X > 66) {
			alignX = 2;
		} else if (StaticHelper.MORE_GAME_X >= 33 && StaticHelper.MORE_GAME_X <= 66) {
			alignX = 1;
		}
		
		if (StaticHelper.MORE_GAME_Y > 66) {
			alignY = 2;
		} else if (StaticHelper.MORE_GAME_Y >= 33 && StaticHelper.MORE_GAME_Y <= 66) {
			alignY = 1;
		}
		
		Display display = activity.getWindowManager().getDefaultDisplay();
		
		int width , height;
		
		Point size = new Point();
		try {
		    display.getRealSize(size);
			width = size.x;
			height = size.y;
		} catch (NoSuchMethodError e) {
			height = display.getHeight();
			width = display.getWidth();
		}
		
		int popupWidth = dpToPx(124);
		int popupHeight = dpToPx(142);
		
		int popupOffsetX = alignX == 0 ? 0 : popupWidth;
		int popupOffsetY = alignY == 0 ? 0 : popupHeight;
		
		if (alignX == 1) popupOffsetX = popupWidth / 2;
		if (alignY == 1) popupOffsetY = popupHeight / 2;
		
		gifView = new ImageView(activity);
		
		gifView.setImageBitmap(gifBitmap);
		
		RelativeLayout.LayoutParams relatedParams = new RelativeLayout.LayoutParams(popupWidth, popupHeight);
		
		relatedParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT , RelativeLayout.TRUE);
		relatedParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.TRUE);
		
		gifView.setId(1111);
		
		gifView.setLayoutParams(relatedParams);
		
		SharedPreferences settings = activity.getSharedPreferences(activity.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
		// A stored value of 1 picks the crossy asset and tag; any other value keeps the tunnel
		// ones.
		int value = settings.getInt("Video", 0);

		layout = new RelativeLayout(activity);
		layout.setTag("tunnel");
		
		String mediaName = "additional_game_assets/tunnelrush.gif";
		
		if (value == 1) {
			layout.setTag("crossy");
			mediaName = "additional_game_assets/crossy_road_space.gif";
		}
		
		try {
			// If opening fails, the error is logged and gifDrawable keeps whatever it held before
			// this call.
			gifDrawable = new AnimatedGifDrawable(AssetHelper.getInstance().openAsset(activity, mediaName));
			gifDrawable.setOneShot(false);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		
		// alternate between the two promoted games on each show
		if (++value > 1) value = 0;
		settings.edit().putInt("Video", value).commit();
		
		videoView = new ImageView(activity);
		videoView.setId(1113);
		videoView.setImageDrawable(gifDrawable);
		
		// The GIF area is sized and placed as fractions of the popup so it follows the frame
		// artwork: at 248 x 284 px it is 217 x 156 px, inset 15 px from the start and 44 px from
		// the top.
		RelativeLayout.LayoutParams relatedParams2 = new RelativeLayout.LayoutParams( (int)(popupWidth * 0.878f) , (int)(popupHeight * 0.551f)  );
		
		
		// setMarginStart exists only from API 17, so older platforms get a plain left margin.
		if (Build.VERSION.SDK_INT < 17) {
			relatedParams2.leftMargin = (int) (popupWidth * 0.061f);
		} else {
			relatedParams2.setMarginStart((int) (popupWidth * 0.061f));
		}
		relatedParams2.topMargin = (int) (popupHeight * 0.158f);
		
		videoView.setLayoutParams(relatedParams2);
	
		handler.postDelayed(startGifRunnable, 100);
		
		gifDrawable.setVisible(true, true);
		
		closeView = new ImageView(activity);
		closeView.setId(1114);
		closeView.setImageBitmap(closeBitmap);
		
		// At 248 x 284 px the close image is 42 x 32 px, placed 196 px from the start and 9 px
		// from the top.
		RelativeLayout.LayoutParams relatedParams3 = new RelativeLayout.LayoutParams( (int)(popupWidth * 0.173f) , (int)(popupHeight * 0.114f)  );
		
		if (Build.VERSION.SDK_INT < 17) {
			relatedParams3.leftMargin = (int) (popupWidth * 0.791f);
		} else {
			relatedParams3.setMarginStart((int) (popupWidth * 0.791f));
		}
		relatedParams3.topMargin = (int) (popupHeight * 0.033f);
		
		closeView.setLayoutParams(relatedParams3);
		
		// show, reposition and incrementShowCount all find the attached overlay by this id.
		layout.setId(93939393); 
		
		layout.addView(gifView);
		layout.addView(videoView);		
		layout.addView(closeView);
		
		layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				@SuppressWarnings("unused")
				float x = event.getX();
				float y = event.getY();
				
				// At density 2 the close threshold is 284 / 3 = 94 px below the popup's top edge,
				// measured in the layout's own coordinates.
				if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
					// a touch in the top third closes the popup, anywhere else opens the store
					if (y < dpToPx(142) / 3) {
						hide();
					} else {
						openStore((String) v.getTag());
					}
				}
				
				// Returning false on ACTION_DOWN leaves the event unconsumed, so the rest of that
				// gesture is not delivered to this listener.
				return false;
			}
		});
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(popupWidth, popupHeight);
		
		params.setMargins(width * StaticHelper.MORE_GAME_X / 100 - popupOffsetX, height * StaticHelper.MORE_GAME_Y / 100 - popupOffsetY, 0, 0); 
		
		layout.setGravity(Gravity.LEFT);
		
		layout.setLayoutParams(params);
	
		// A delay of zero or less attaches at once; otherwise the attach is posted, and
		// incrementShowCount can cancel it.
		if (StaticHelper.MORE_GAME_DELAY <= 0) {
			contentFrame.addView(layout);
		} else {
			handler.postDelayed(addLayoutRunnable, StaticHelper.MORE_GAME_DELAY);
		}
	
	}

}
