/*
 * Shows pending friends as rows with a photo, a first name and a checkbox, and remembers which
 * rows are ticked by their position. Each bind sizes the photo to a share of the screen, starts
 * loading the image through ImageLoader1, and sets the checkbox from the checked map. The checkbox
 * listener, attached once per inflated row, writes back into that map using the position kept in
 * the box's tag.
 */
package brirolio;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvalia.tothetime.R;
import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.PedingFriend;

import java.util.ArrayList;
import java.util.List;

public class AdeptarFriendList extends ArrayAdapter<PedingFriend> {

	Activity context;
	LayoutInflater inflater;
	private int height = 0;
	private int width = 0;

	String response = "", userPhoto = "'";

	ArrayList<PedingFriend> listPendinFriends;
	ImageLoader1 imgLoader;

	int loader = R.drawable.loader, selectedPos;

	boolean isConfrim = false, isReject = false;

	String ErrorCode = "", Session = "";

	// The ticked rows by position, so that a reused row view shows its own row's tick.
	SparseBooleanArray checked = new SparseBooleanArray();

	public AdeptarFriendList(Activity context, int resource,
			int textViewResourceId, List<PedingFriend> objects) {
		super(context, resource, textViewResourceId, objects);

		this.context = context;
		imgLoader = new ImageLoader1(context);

		// The caller must pass an ArrayList; the adapter and this field share one list object.
		listPendinFriends = (ArrayList<PedingFriend>) objects;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Display disp = context.getWindow().getWindowManager()
				.getDefaultDisplay();
		// Width is 30% and height 20% of the screen, in whole pixels: a 720 by 1280 screen gives
		// 216 by 256.
		width = disp.getWidth() * 30 / 100;
		height = disp.getHeight() * 20 / 100;
	}

	private class ViewHolder {
		TextView tv_uname;
		ImageView iv_userImage;
		CheckBox chk_frnd;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.friend_list, null);

			holder.tv_uname = (TextView) convertView
					.findViewById(R.id.tv_frnd_name);

			holder.iv_userImage = (ImageView) convertView
					.findViewById(R.id.iv_btn_eshow_user);

			holder.chk_frnd = (CheckBox) convertView.findViewById(R.id.chk_frnd);
			// Set once per row view. The position is read from the box's tag when the change
			// happens, so the listener stays correct after the view is reused.
			holder.chk_frnd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton box, boolean isChecked) {
					checked.put((Integer) box.getTag(), isChecked);
				}
			});

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind, because a reused row view may come from anywhere in the list.
		holder.iv_userImage.setLayoutParams(new LinearLayout.LayoutParams(
				width, height));

		final PedingFriend pendingFriend = listPendinFriends.get(position);

		if (pendingFriend != null) {
			holder.iv_userImage.setScaleType(ImageView.ScaleType.FIT_XY);
			userPhoto = listPendinFriends.get(position).image;
			imgLoader.DisplayImage(userPhoto, loader, holder.iv_userImage);
		}

		// The item must not be null here, since firstname is read outside the null check above.
		holder.tv_uname.setText(listPendinFriends.get(position).firstname);

		// The tag must be set before setChecked. If setChecked changes the box, the listener fires
		// and records the state under the tag's position, so an old tag would overwrite the
		// earlier row's entry. Positions never ticked read as false.
		holder.chk_frnd.setTag(position);
		holder.chk_frnd.setChecked(checked.get(position));

		return convertView;

	}

}
