package com.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Decodes and scales bitmaps to a wanted size, either cropping to it or fitting inside it. */
public class BitmapUtils {

	public enum ScalingLogic {
		CROP, FIT
	}

	/** Decodes the file at path, sampled down as far as it can be while still covering dstWidth x dstHeight; null when it can't be read. */
	public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic logic) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// An unreadable file or non-image yields no size; null is returned before the second
		// decode.
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Takes the largest power of two that still covers the target: 4000x3000 to 1000x1000
		// gives 2 (2000x1500) for CROP, 4 (1000x750) for FIT.
		while (covers(options.outWidth / (options.inSampleSize * 2),
				options.outHeight / (options.inSampleSize * 2), dstWidth, dstHeight, logic))
			options.inSampleSize *= 2;
		return BitmapFactory.decodeFile(path, options);
	}

	private static boolean covers(int w, int h, int dstWidth, int dstHeight, ScalingLogic logic) {
		// CROP needs both sides covered because the overflow is cut away; FIT needs only one,
		// since the other side shrinks to fit anyway.
		if (logic == ScalingLogic.CROP)
			return w >= dstWidth && h >= dstHeight;
		return w >= dstWidth || h >= dstHeight;
	}

	/** A new bitmap of the source scaled to dstWidth x dstHeight (CROP) or to fit inside it (FIT). */
	public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, ScalingLogic logic) {
		float srcAspect = (float) src.getWidth() / src.getHeight();
		float dstAspect = (float) dstWidth / dstHeight;
		Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
		Rect dstRect = new Rect(0, 0, dstWidth, dstHeight);
		if (logic == ScalingLogic.CROP) {
			// Source wider than target: equal strips are cut from left and right; a 400x200 source
			// to 100x100 keeps x 100 to 300.
			if (srcAspect > dstAspect) {
				int w = (int) (src.getHeight() * dstAspect);
				srcRect = new Rect((src.getWidth() - w) / 2, 0, (src.getWidth() + w) / 2, src.getHeight());
			} else {
				// Source taller than target: equal strips are cut from top and bottom instead.
				int h = (int) (src.getWidth() / dstAspect);
				srcRect = new Rect(0, (src.getHeight() - h) / 2, src.getWidth(), (src.getHeight() + h) / 2);
			}
		} else if (srcAspect > dstAspect) {
			// FIT keeps the full width and shrinks the height; Math.max keeps at least 1 pixel,
			// because createBitmap rejects a zero size.
			dstRect = new Rect(0, 0, dstWidth, Math.max(1, (int) (dstWidth / srcAspect)));
		} else {
			dstRect = new Rect(0, 0, Math.max(1, (int) (dstHeight * srcAspect)), dstHeight);
		}
		Bitmap scaled = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
		// FILTER_BITMAP_FLAG smooths the picture while it is scaled.
		new Canvas(scaled).drawBitmap(src, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaled;
	}
}
