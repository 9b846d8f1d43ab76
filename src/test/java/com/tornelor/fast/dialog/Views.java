/*
 * Searches a view tree depth-first, parent before children and children in index order, and
 * returns the first TextView whose text equals the given string, or null; buttons extend TextView,
 * so they are found the same way.
 */
package com.tornelor.fast.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds what a dialog shows. */
class Views {
    static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
