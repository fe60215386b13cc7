/*
 * Binds each Album in the list to a grid cell: its Album_name goes into the text view and its
 * Albumimage URL to an ImageLoader1, which shows the loader drawable until the fetched image
 * arrives. The layout given to the constructor must hold views with the ids text and image.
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
import com.talvalia.tothetime.utility.Album;

import java.util.ArrayList;

/** Grid of albums: each cell shows the album's cover image and its name. */
public class GridViewAdapter extends ArrayAdapter<Album> {

	private final int layoutResourceId;
	private final ImageLoader1 imgLoader;

	public GridViewAdapter(Context context, int layoutResourceId, ArrayList<Album> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		imgLoader = new ImageLoader1(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused cell keeps its old contents only until the two calls below overwrite both of
		// its views.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		Album album = getItem(position);
		((TextView) convertView.findViewById(R.id.text)).setText(album.Album_name);
		imgLoader.DisplayImage(album.Albumimage, R.drawable.loader,
				(ImageView) convertView.findViewById(R.id.image));
		return convertView;
	}
}
