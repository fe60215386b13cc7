/*
 * Static helpers: one hides the soft keyboard for a view's window, the other turns a photo's EXIF
 * orientation tag into degrees.
 */
package com.common;

import android.content.Context;
import android.media.ExifInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.IOException;

public class Common {
	/**
	 * Does nothing when v is null; the window token ties the request to the window that holds v.
	 */
	public static void hideKeyboard(View v, Context ctx) {

		if (v != null) {
			InputMethodManager imm = (InputMethodManager) ctx
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Gives 90, 180 or 270 for the matching rotate tags, and 0 for any other tag, a missing tag or
	 * an unreadable file.
	 */
	public static int getImageOrientation(String path) {
		int ort = 0;
		try {
			File imageFile = new File(path);

			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch(orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				ort = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				ort = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				ort = 270;
				break;
			default:
				ort = 0;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ort;
	}




}
