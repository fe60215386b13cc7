package brirolio;

import android.graphics.Bitmap;

/** A picture with its title, as one grid cell. */
public class ImageItem {

	private final Bitmap image;
	private final String title;

	/**
	 * Both values are kept as given, null included.
	 */
	public ImageItem(Bitmap image, String title) {
		this.image = image;
		this.title = title;
	}
}
