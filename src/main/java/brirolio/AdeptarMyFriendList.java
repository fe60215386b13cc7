/*
 * Shows the user's friends as rows with a round avatar and a name, and gives the rows no actions.
 * Each bind reads the Friend at that position, sets its UserName, and hands its UserImage to
 * ImageLoader1 with the loader drawable for the row's image view.
 */
package brirolio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvalia.tothetime.R;
import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Friend;
import com.wisemandesigns.android.widgets.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class AdeptarMyFriendList extends ArrayAdapter<Friend> {

	Activity context;
	LayoutInflater inflater;

	private int height = 0;
	private int width = 0;

	TextView tv_dlg_etodate, tv_dlg_fdate, tv_dlg_eloc, tv_dlg_edesc,
			tv_user_name;

	String selectedAcess = "", response = "", userid = "", username = "",
			userPhoto = "";

	ImageView iv_close;

	ArrayList<Friend> listMyFriend;

	ImageLoader1 imgLoader;
	int loader = R.drawable.loader;

	SharedPreferences.Editor edit;
	SharedPreferences pref;

	Friend event;

	public AdeptarMyFriendList(Activity context, int resource,
			int textViewResourceId, List<Friend> objects) {
		super(context, resource, textViewResourceId, objects);

		this.context = context;
		imgLoader = new ImageLoader1(context);
		// The cast requires the caller to pass an ArrayList; the adapter and this field share one
		// list object.
		listMyFriend = (ArrayList<Friend>) objects;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Display disp = context.getWindow().getWindowManager()
				.getDefaultDisplay();
		// 30% of the screen width and 20% of its height, in whole pixels: a 1080 by 1920 screen
		// gives 324 by 384.
		width = disp.getWidth() * 30 / 100;
		height = disp.getHeight() * 20 / 100;
	}

	/**
	 * Keeps a row's looked-up child views in the row's tag, so reused rows skip findViewById.
	 */
	private class ViewHolder {
		TextView tv_eshow_eaccess, tv_past_ename, tv_pastdesc,
				tv_past_location;
		ImageView iv_eshow_ego, iv_userImage;

		LinearLayout ll_custEvent;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater
					.inflate(R.layout.custom_friend_listitems, null);

			// The avatar is found as a CircularImageView but kept as a plain ImageView, the type
			// the image loader call below takes.
			holder.iv_userImage = (CircularImageView) convertView
					.findViewById(R.id.iv_avatar);

			holder.tv_past_ename = (TextView) convertView
					.findViewById(R.id.tv_show_uname);
			holder.ll_custEvent = (LinearLayout) convertView
					.findViewById(R.id.ll_custEvent);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Friend friend = listMyFriend.get(position);
		// A null item leaves the reused row showing its previous friend's name and image.
		if (friend != null) {

			holder.tv_past_ename.setText(friend.UserName);
			// Written on every bind into a field shared by all rows; only the next call reads it.
			userPhoto = listMyFriend.get(position).UserImage;
			imgLoader.DisplayImage(userPhoto, loader, holder.iv_userImage);

		}

		return convertView;
	}

	/**
	 * Stores the given value and redraws every visible row.
	 */
	public void EventAccessShow(String evebtAccess) {
		selectedAcess = evebtAccess;
		notifyDataSetChanged();
	}

}
