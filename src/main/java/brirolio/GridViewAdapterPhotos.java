/*
 * Binds each Photo in the list to a grid cell: its firstname goes into the text view and its photo
 * URL to an ImageLoader1, which shows the loader drawable at once and skips the fetch when the URL
 * is null or does not start with http.
 */
package brirolio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvalia.tothetime.R;
import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Photo;

import java.util.ArrayList;

/** Grid of an album's photos: each cell shows the photo and who added it. */
public class GridViewAdapterPhotos extends ArrayAdapter<Photo> {

	private final int layoutResourceId;
	private final ImageLoader1 imgLoader;

	public GridViewAdapterPhotos(Context context, int layoutResourceId, ArrayList<Photo> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		imgLoader = new ImageLoader1(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		Photo photo = getItem(position);
		((TextView) convertView.findViewById(R.id.text)).setText(photo.firstname);
		// A reused cell may still be waiting for an older URL, but DisplayImage records this URL
		// for the view first, so a late older image is dropped.
		imgLoader.DisplayImage(photo.photo, R.drawable.loader,
				(ImageView) convertView.findViewById(R.id.image));
		return convertView;
	}
}
