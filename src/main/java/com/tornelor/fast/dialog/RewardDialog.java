/*
 * Builds the per-dialog-type lists of localized strings for reward and lives dialogs, plus
 * pixel-conversion helpers and a view-id counter. buildItems picks text ids from LocalizedStrings
 * by dialog type, shifts most of them according to the StaticHelper currency flags, and fills
 * **VAL** placeholders with counts. The view-building, button-setup and lifecycle methods return
 * null or have empty bodies. The only mutable state the shown methods touch is lastViewId, which
 * is advanced by nextViewId.
 */
package com.tornelor.fast.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;

import com.tornelor.fast.callback.StringCallback;
import com.tornelor.fast.utils.LocalizedStrings;
import com.tornelor.fast.utils.StaticHelper;

import java.util.ArrayList;

public class RewardDialog {
	public boolean isReady;
	Activity activity;
	RelativeLayout buttonLayout;
	RelativeLayout contentLayout;
	/**
	 * Starts at 0 and nextViewId increments before returning, so the first id handed out is 1,
	 * which keeps ids positive and away from View.NO_ID (-1).
	 */
	int lastViewId = 0;

	/**
	 * Always returns null, so any caller that adds the result to a layout must check for null
	 * first.
	 */
	public View createDetailedView(Context ctx, String title, String subtitle, String rightLabel, String leftLabel, StringCallback answerCallback) {
		return null;
	}

	/**
	 * Always returns null, like createDetailedView, whatever arguments are passed.
	 */
	public View createSimpleView(Context ctx, String title, String subtitle, StringCallback answerCallback) {
		return null;
	}

	/**
	 * The body is empty, so calling it adds no buttons and leaves buttonLayout unchanged.
	 */
	public void setupButtons(ArrayList<String> items, View.OnClickListener onRightClick, View.OnClickListener onLeftClick, boolean isDark, boolean isCentered) {
	}

	/**
	 * Uses scaledDensity, which includes the user's font-scale setting, and takes it from the
	 * system resources rather than an activity's. The int cast truncates, for example 14 sp at
	 * scaledDensity 2.625 gives 36.75 and returns 36.
	 */
	public static int spToPx(int sp) {
		return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity);
	}

	/**
	 * Uses plain density with no font scaling, and the cast truncates toward zero. For example, 10
	 * dp at density 1.5 gives 15, and 3 dp at 1.33 gives 3.99 and returns 3.
	 */
	public static int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * The lifecycle hooks onOpen, onClose and onReset have empty bodies, so calling them has no
	 * effect.
	 */
	public void onOpen() {
	}

	public void onClose() {
	}

	public void onReset() {
	}

	/**
	 * The counter is not synchronized, so it must only be called from one thread (normally the UI
	 * thread). After Integer.MAX_VALUE calls it wraps to negative ids.
	 */
	public int nextViewId() {
		this.lastViewId++;
		return this.lastViewId;
	}

	// Text ids are shifted by a currency-specific offset when fun points or gold are active.
	public ArrayList<String> buildItems(Activity targetActivity, int type, int lives, int minutes, String hex) {
		// Each populated branch adds exactly six entries, and the index decides placement. Index 0
		// is the heading (for the timer type, the refill/minutes text), 1 is the main message, 2
		// and 3 are detail lines, 4 is the positive button and 5 is the negative button. A null
		// entry means that slot is absent. TYPE_PLAIN, TYPE_CUSTOM, unmatched types, and gated
		// types with no flag set all return an empty list.
		ArrayList<String> result = new ArrayList<>();
		if (type == LocalizedStrings.TYPE_ALERT) {
			// The alert texts use fixed ids with no currency offset, and slots 2, 3 and 5 are
			// null, so only a single button is expected.
			result.add(LocalizedStrings.getString(LocalizedStrings.ALERT_TITLE, targetActivity));
			result.add(LocalizedStrings.getString(LocalizedStrings.ALERT_MESSAGE, targetActivity));
			result.add(null);
			result.add(null);
			result.add(LocalizedStrings.getString(LocalizedStrings.ALERT_BUTTON, targetActivity));
			result.add(null);
		} else if (type == LocalizedStrings.TYPE_LIVES_OFFER) {
			// If none of APP, FUNPOINTS or GOLD is set, nothing is added and the list is empty.
			// With only APP set, the offset is 0 and the base ids are used. FUNPOINTS wins over
			// GOLD when both are set.
			if (StaticHelper.APP || StaticHelper.FUNPOINTS || StaticHelper.GOLD) {
				result.add(LocalizedStrings.getString(LocalizedStrings.LIVES_TITLE + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity));
				String msg1ST = LocalizedStrings.getString(LocalizedStrings.LIFE_SINGLE + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity);
				// Any lives value above 1 picks the plural template; 1, 0 and negative values use
				// the singular one. For example, lives=3 yields the plural text with every
				// "**VAL**" replaced by "3".
				result.add((lives > 1 ? LocalizedStrings.getString(LocalizedStrings.LIVES_PLURAL + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity) : msg1ST).replace("**VAL**", lives + ""));
				// GetDailyFP is called again for every line that needs it, rather than once per
				// dialog. Its value is turned into text by concatenating it with an empty string.
				result.add(LocalizedStrings.getString(LocalizedStrings.DAILY_POINTS + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity).replace("**VAL**", StaticHelper.GetDailyFP() + ""));
				result.add(LocalizedStrings.getString(LocalizedStrings.POINTS_NOTE + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity));
				// toUpperCase() with no argument uses the device's default locale, so the button
				// casing follows locale rules (for example, Turkish dotted I).
				result.add(LocalizedStrings.getString(LocalizedStrings.ACCEPT_BUTTON, targetActivity).toUpperCase());
				result.add(LocalizedStrings.getString(LocalizedStrings.DECLINE_BUTTON, targetActivity).toUpperCase());
			}
		} else if (type == LocalizedStrings.TYPE_LIVES_INFO) {
			// Unlike the offer, first-reward and claim branches, this branch is not gated on the
			// currency flags, so it always produces six entries.
			result.add(LocalizedStrings.getString(LocalizedStrings.LIVES_TITLE + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity));
			result.add(LocalizedStrings.getString(LocalizedStrings.LIVES_INFO, targetActivity));
			result.add(LocalizedStrings.getString(LocalizedStrings.DAILY_POINTS + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity).replace("**VAL**", StaticHelper.GetDailyFP() + ""));
			result.add(LocalizedStrings.getString(LocalizedStrings.POINTS_NOTE + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity));
			result.add(LocalizedStrings.getString(LocalizedStrings.CONFIRM_BUTTON, targetActivity));
			result.add(LocalizedStrings.getString(LocalizedStrings.CANCEL_BUTTON, targetActivity));
		} else if (type == LocalizedStrings.TYPE_FIRST_REWARD) {
			if (StaticHelper.APP || StaticHelper.FUNPOINTS || StaticHelper.GOLD) {
				result.add(LocalizedStrings.getString(LocalizedStrings.FIRST_TITLE + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity));
				// Fills the placeholder from GetFirstFP, which is a different source from the
				// daily amount used in the next line.
				result.add(LocalizedStrings.getString(LocalizedStrings.FIRST_POINTS + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity).replace("**VAL**", StaticHelper.GetFirstFP() + ""));
				result.add(LocalizedStrings.getString(LocalizedStrings.DAILY_POINTS + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity).replace("**VAL**", StaticHelper.GetDailyFP() + ""));
				result.add(LocalizedStrings.getString(LocalizedStrings.POINTS_NOTE + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity));
				result.add(LocalizedStrings.getString(LocalizedStrings.ACCEPT_BUTTON, targetActivity).toUpperCase());
				result.add(null);
			}
		} else if (type == LocalizedStrings.TYPE_LIVES_CLAIM) {
			if (StaticHelper.APP || StaticHelper.FUNPOINTS || StaticHelper.GOLD) {
				// Same first five entries as the lives offer, but slot 5 is null, so only the
				// accept button is expected.
				result.add(LocalizedStrings.getString(LocalizedStrings.LIVES_TITLE + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity));
				String msg1ST2 = LocalizedStrings.getString(LocalizedStrings.LIFE_SINGLE + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity);
				result.add((lives > 1 ? LocalizedStrings.getString(LocalizedStrings.LIVES_PLURAL + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity) : msg1ST2).replace("**VAL**", lives + ""));
				result.add(LocalizedStrings.getString(LocalizedStrings.DAILY_POINTS + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity).replace("**VAL**", StaticHelper.GetDailyFP() + ""));
				result.add(LocalizedStrings.getString(LocalizedStrings.POINTS_NOTE + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity));
				result.add(LocalizedStrings.getString(LocalizedStrings.ACCEPT_BUTTON, targetActivity).toUpperCase());
				result.add(null);
			}
		} else if (type == LocalizedStrings.TYPE_PLAIN) {
		} else {
			// TYPE_CUSTOM adds nothing, and any type matched by none of these branches also falls
			// through and returns an empty list.
			if (type == LocalizedStrings.TYPE_CUSTOM) {
			} else if (type == LocalizedStrings.TYPE_LIVES_TIMER) {
				// The single-minute text joins the refill line and the singular minute line with a
				// newline. The replace on the next line runs on the whole joined string, so a
				// placeholder in either part gets the minutes value. For example, minutes=5 picks
				// the plural line and puts "5" into it.
				String singleMinute = LocalizedStrings.getString(LocalizedStrings.REFILL_TEXT + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity) + "\n" + LocalizedStrings.getString(LocalizedStrings.MINUTE_SINGLE + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity);
				result.add((minutes > 1 ? LocalizedStrings.getString(LocalizedStrings.REFILL_TEXT + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity) + "\n" + LocalizedStrings.getString(LocalizedStrings.MINUTES_PLURAL + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity) : singleMinute).replace("**VAL**", minutes + ""));
				String msg1ST3 = LocalizedStrings.getString(LocalizedStrings.LIFE_SINGLE + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity);
				// This branch has no title: slot 0 holds the refill/minutes text, and the lives
				// count moves to slot 1.
				result.add((lives > 1 ? LocalizedStrings.getString(LocalizedStrings.LIVES_PLURAL + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity) : msg1ST3).replace("**VAL**", lives + ""));
				result.add(LocalizedStrings.getString(LocalizedStrings.DAILY_POINTS + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity).replace("**VAL**", StaticHelper.GetDailyFP() + ""));
				result.add(LocalizedStrings.getString(LocalizedStrings.POINTS_NOTE + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity));
				result.add(LocalizedStrings.getString(LocalizedStrings.CONFIRM_BUTTON, targetActivity));
				result.add(LocalizedStrings.getString(LocalizedStrings.CANCEL_BUTTON, targetActivity));
			} else if (type == LocalizedStrings.TYPE_LIVES_BONUS) {
				String msg1ST4 = LocalizedStrings.getString(LocalizedStrings.LIFE_SINGLE + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity);
				// The lives text is chosen here but its placeholder is filled only when the text
				// is added to the list below.
				String livesText = lives > 1 ? LocalizedStrings.getString(LocalizedStrings.LIVES_PLURAL + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity) : msg1ST4;
				result.add(LocalizedStrings.getString(LocalizedStrings.BONUS_TITLE + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity));
				result.add(livesText.replace("**VAL**", lives + ""));
				// The refill text is added with no placeholder replacement, unlike in the timer
				// branch, so any "**VAL**" in it stays literal.
				result.add(LocalizedStrings.getString(LocalizedStrings.REFILL_TEXT + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity));
				result.add(LocalizedStrings.getString(LocalizedStrings.DAILY_POINTS + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity).replace("**VAL**", StaticHelper.GetDailyFP() + ""));
				result.add(LocalizedStrings.getString(LocalizedStrings.ACCEPT_BUTTON, targetActivity).toUpperCase());
				result.add(null);
			} else if (type == LocalizedStrings.TYPE_LIVES_GIFT) {
				String msg1ST5 = LocalizedStrings.getString(LocalizedStrings.LIFE_SINGLE + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity);
				String livesText = lives > 1 ? LocalizedStrings.getString(LocalizedStrings.LIVES_PLURAL + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity) : msg1ST5;
				// Has the same six-slot layout as the bonus branch; only the title id differs.
				result.add(LocalizedStrings.getString(LocalizedStrings.GIFT_TITLE + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity));
				result.add(livesText.replace("**VAL**", lives + ""));
				result.add(LocalizedStrings.getString(LocalizedStrings.REFILL_TEXT + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity));
				result.add(LocalizedStrings.getString(LocalizedStrings.DAILY_POINTS + (StaticHelper.FUNPOINTS ? LocalizedStrings.FUNPOINTS_OFFSET : StaticHelper.GOLD ? LocalizedStrings.GOLD_OFFSET : 0), targetActivity).replace("**VAL**", StaticHelper.GetDailyFP() + ""));
				result.add(LocalizedStrings.getString(LocalizedStrings.ACCEPT_BUTTON, targetActivity).toUpperCase());
				result.add(null);
			}
		}
		// A new list is built on every call, so the caller owns it and can change it without
		// affecting later calls.
		return result;
	}
}
