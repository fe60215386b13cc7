/*
 * Shows a near-full-screen popup listing the users who joined an event. initiatePopupWindow sizes
 * and shows a PopupWindow, then looks up the views, fills the count header and the list, and wires
 * the close icon. That order matters because setDialogData and onClickCall use the views that
 * intComponetDialog finds in the inflated layout. The list adapter draws each Join as a bold name
 * and a picture, reusing the comment-row layout.
 */
package brirolio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvalia.tothetime.R;
import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Event;
import com.talvalia.tothetime.utility.Join;

import java.util.ArrayList;
import java.util.List;

public class Event_Joinl_Popup {

	Activity context;
	private PopupWindow pwindo;
	ListView lv_join_user;
	Event event;
	ImageView iv_close;
	ImageLoader1 loader;
	TextView tv_attend;

	public Event_Joinl_Popup(Activity context, Event event) {
		this.context = context;
		this.event = event;
		loader = new ImageLoader1(context);

	}

	public void initiatePopupWindow() {
		try {

			Display disp = context.getWindowManager().getDefaultDisplay();
			// Both sides are 98% of the display with integer truncation, e.g. a 1080 px wide
			// display gives 1080*98/100 = 1058 px.
			int width = (disp.getWidth() * 98) / 100;
			int height = (disp.getHeight() * 98) / 100;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.join_user_list, null);
			// The true flag makes the popup focusable, so it takes touch and key input while
			// shown.
			pwindo = new PopupWindow(layout, width, height, true);
			pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
			pwindo.setIgnoreCheekPress();
			intComponetDialog(layout);
			setDialogData();
			onClickCall();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void intComponetDialog(View dialog) {
		lv_join_user = (ListView) dialog.findViewById(R.id.lv_join_user);
		iv_close = (ImageView) dialog.findViewById(R.id.iv_close);

		tv_attend = (TextView) dialog.findViewById(R.id.tv_attend);

	}

	private void onClickCall() {
		iv_close.setOnClickListener(clicComponent);
	}

	OnClickListener clicComponent = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == iv_close) {
				pwindo.dismiss();
			}
		}
	};

	private void setDialogData() {
		String atend = "attendees";

		// Zero or one join picks "attend", so 1 shows "1 attend" and 3 shows "3 attendees".
		if (event.listJoin.size() <= 1) {
			atend = "attend";
		}
		tv_attend.setText(event.listJoin.size() + " " + atend);

		AdapterUserJoin adapterUserJoin = new AdapterUserJoin(context,
				R.layout.sub_comment_view, 0, event.listJoin);
		lv_join_user.setAdapter(adapterUserJoin);
		lv_join_user.setCacheColorHint(0);

	}

	private class AdapterUserJoin extends ArrayAdapter<Join> {
		LayoutInflater inflater;
		Activity context;
		ArrayList<Join> listJoin;

		public AdapterUserJoin(Activity context, int resource,
				int textViewResourceId, List<Join> objects) {
			super(context, resource, textViewResourceId, objects);
			this.context = context;
			// The cast requires event.listJoin to be an ArrayList, otherwise construction throws
			// ClassCastException.
			this.listJoin = (ArrayList<Join>) objects;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view = convertView;
			ViewHolder holder;

			// A new row is inflated only when there is no recycled view; its subviews are cached
			// in a ViewHolder stored as the tag, and recycled rows read the holder back.
			if (view == null) {
				holder = new ViewHolder();

				view = inflater.inflate(R.layout.sub_comment_view, null);

				holder.tv_ujname = (TextView) view
						.findViewById(R.id.tv_subcmt_uname);
				holder.tv_ujdate = (TextView) view
						.findViewById(R.id.tv_subcmt_udate);
				holder.tv_ujsbcmt = (TextView) view
						.findViewById(R.id.tv_subcmt);
				holder.iv_ujpic = (ImageView) view
						.findViewById(R.id.iv_subcmt_uimage);

				view.setTag(holder);
			} else
				holder = (ViewHolder) view.getTag();

			// Style and visibility are set on every bind because a recycled row carries over
			// whatever was set before.
			holder.tv_ujname.setTextColor(Color.WHITE);
			holder.tv_ujname.setTextSize(14);
			holder.tv_ujname.setTypeface(null, Typeface.BOLD);

			// the comment row layout is reused; only the user name and picture are shown
			holder.tv_ujsbcmt.setVisibility(View.GONE);
			holder.tv_ujdate.setVisibility(View.GONE);

			holder.tv_ujname.setText(listJoin.get(position).JoineventFirstname);

			// The user's image value, the loader drawable and this row's ImageView are handed to
			// ImageLoader1 to fill the picture.
			loader.DisplayImage(listJoin.get(position).JoineventUserImage,
					R.drawable.loader, holder.iv_ujpic);

			return view;
		}

		private class ViewHolder {

			TextView tv_ujname, tv_ujdate, tv_ujsbcmt;
			ImageView iv_ujpic;
		}

	}
}
