/*
 * Holds process-wide static values and a search over a view tree. The static fields outlive any
 * one activity and are shared by every screen that sets or reads them.
 */
package com.dallafen.chiamailcambio.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

public class Utility {

	public static InputMethodManager inputMethodManager;
	// Name shown in the row of the player list that was dragged last
	public static String MOVED_PLAYER;

	/**
	 * Every view below root whose tag equals tag, in layout order.
	 */
	public static List<View> findViewWithTagRecursively(ViewGroup root, Object tag)
	{
		// Depth-first: a matching view is added before its descendants, and a match that is itself
		// a ViewGroup is still searched. A child with no tag is compared safely because equals is
		// called on the search tag.
		List<View> found = new ArrayList<View>();
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (tag.equals(child.getTag()))
				found.add(child);
			if (child instanceof ViewGroup)
				found.addAll(findViewWithTagRecursively((ViewGroup) child, tag));
		}
		return found;
	}
}
