/*
 * Walks a view tree depth first and logs each view's class, position and size at debug level,
 * adding two spaces of indent per level.
 */
package com.talvalia.tothetime;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/** Logs a view tree, one line a view, for finding layout faults. */
public class ViewUtils {

	public static void printView(String tag, View view) {
		printView(tag, view, "");
	}

	private static void printView(String tag, View view, String indent) {
		// Left and top are relative to the parent, as the View getters return them.
		Log.d(tag, indent + view.getClass().getSimpleName() + " " + view.getLeft() + ","
				+ view.getTop() + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				printView(tag, group.getChildAt(i), indent + "  ");
		}
	}
}
