package com.talvalia.tothetime.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows an image from a URL in an ImageView: the placeholder at once, the image when a worker
 * thread has fetched it. Fetched images are kept in a memory cache shared by all instances.
 */
public class ImageLoader1 {

	private static final Map<String, Bitmap> cache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Three worker threads serve every loader; further requests wait in the queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	// the URL each view waits for, so a recycled view does not get an older image
	private static final Map<ImageView, String> wanted = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader1(Context context) {
	}

	public void DisplayImage(final String url, int placeholderId, final ImageView imageView) {
		// Recorded before any early return, so even a cached or null URL replaces the view's
		// earlier request.
		wanted.put(imageView, url);
		Bitmap cached = url == null ? null : cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(placeholderId);
		// Null and non-http URLs keep the placeholder; only http and https addresses are fetched.
		if (url == null || !url.startsWith("http"))
			return;
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				// A failed fetch posts nothing, so the placeholder stays.
				if (bitmap != null)
					handler.post(new Runnable() {
						public void run() {
							// Runs on the main thread; if the view has since been given another
							// URL, this bitmap is dropped.
							if (url.equals(wanted.get(imageView)))
								imageView.setImageBitmap(bitmap);
						}
					});
			}
		});
	}

	/** The image at url, from the cache or fetched over HTTP; null when it can't be had. */
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = cache.get(url);
		if (bitmap != null)
			return bitmap;
		// Any failure, whether a bad URL, an error status or a broken stream, gives null.
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = con.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			con.disconnect();
		} catch (Exception e) {
			return null;
		}
		// A null decode is not cached, so the same URL is fetched again on the next request.
		if (bitmap != null)
			cache.put(url, bitmap);
		return bitmap;
	}
}
