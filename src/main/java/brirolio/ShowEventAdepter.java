/*
 * Binds a list of Event objects into rows showing the title, "by" plus the first name, the
 * location, the user photo and a private or public icon. Rows whose EventId is empty are hidden
 * rather than removed from the list. Tapping a row opens the event detail screen with the Event as
 * a Serializable extra, and tapping the photo opens a photo preview. The class also holds a popup
 * path that fills an event dialog from the event field.
 */
package brirolio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvalia.tothetime.Act_Event_Detail;
import com.talvalia.tothetime.Constants;
import com.talvalia.tothetime.PreviewPhotoActivity;
import com.talvalia.tothetime.R;
import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Event;

import java.util.ArrayList;
import java.util.List;

public class ShowEventAdepter extends ArrayAdapter<Event> {

	String selectedAcess = "";

	Activity context;
	ImageLoader1 imgLoader;

	private PopupWindow pwindo;
	RadioButton rt_dlg_private, rt_dlg_public;
	TextView tv_dlg_edesc, tv_dlg_eloc, tv_dlg_ename, tv_dlg_etodate,
			tv_dlg_fdate;
	ImageView iv_close;

	SharedPreferences.Editor edit;
	SharedPreferences pref;

	private int width = 0, height = 0;

	Event event;

	ArrayList<Event> listPastEvents;
	LayoutInflater inflater;
	String response = "";
	String userid = "";
	String username = "";
	String userPhoto = "";
	int loader = R.drawable.loader;

	public ShowEventAdepter(Activity context, int resource,
			int textViewResourceId, List<Event> objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		imgLoader = new ImageLoader1(context);
		// The caller must pass an ArrayList, since the list is cast; it is the same list the
		// superclass holds.
		this.listPastEvents = (ArrayList<Event>) objects;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Display disp = context.getWindow().getWindowManager()
				.getDefaultDisplay();
		// 30% and 20% of the display in integer math, e.g. 324 and 384 for a 1080x1920 display.
		width = (disp.getWidth() * 30) / 100;
		height = (disp.getHeight() * 20) / 100;
	}

	private class ViewHolder {

		ImageView iv_userImage, iv_eshow_ego;
		TextView tv_past_location;
		LinearLayout ll_custEvent;
		TextView tv_past_ename;
		TextView tv_pastdesc;
		ImageView iv_radioImageView;

	}

	/**
	 * Reads the row index from the photo view's tag, which getView sets on each bind, so the
	 * preview matches the row currently shown.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			String url = listPastEvents.get(position).UserImage;
			startPreviewPhotoActivity(url);
		}
	};

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// Inflates only when nothing is recycled, and caches the view lookups in the holder stored
		// as the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.custom_listitems, null);
			holder.iv_userImage = (ImageView) convertView
					.findViewById(R.id.iv_btn_eshow_user);
			holder.iv_eshow_ego = (ImageView) convertView
					.findViewById(R.id.iv_eshow_ego);
			holder.iv_radioImageView = (ImageView) convertView
					.findViewById(R.id.iv_redio_button);
			holder.tv_past_ename = (TextView) convertView
					.findViewById(R.id.tv_eshow_ename);
			holder.tv_pastdesc = (TextView) convertView
					.findViewById(R.id.tv_eshow_edesc);
			holder.tv_past_location = (TextView) convertView
					.findViewById(R.id.tv_eshow_locname);
			holder.ll_custEvent = (LinearLayout) convertView
					.findViewById(R.id.ll_custEvent);
			holder.iv_userImage.setOnClickListener(mOnClickListener);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry skips the binding below, so the row keeps the content and visibility of
		// whatever it showed before.
		Event event1 = listPastEvents.get(position);

		if (event1 != null) {
			// An empty EventId hides the row; a row reused from a hidden one is shown again.
			if (event1.EventId.equalsIgnoreCase("")) {
				convertView.setVisibility(View.GONE);
			} else {
				convertView.setVisibility(View.VISIBLE);

				holder.tv_past_ename.setText(event1.CurrentTitle);
				holder.tv_pastdesc.setText("by " + event1.UserFirstName);
				holder.tv_past_location.setText(event1.CurrentLocation);

				// FIT_XY stretches the photo to the view's bounds without keeping its aspect
				// ratio.
				holder.iv_userImage.setScaleType(ImageView.ScaleType.FIT_XY);

				// These fields are overwritten on every bind, so they hold the values of the last
				// row bound, not of any particular row.
				userid = listPastEvents.get(position).UserId;
				username = listPastEvents.get(position).UserName;
				userPhoto = listPastEvents.get(position).UserImage;

				imgLoader.DisplayImage(userPhoto, loader, holder.iv_userImage);

				// The comparison ignores case; any other access value gets the second icon.
				if (event1.CurrentAccess.equalsIgnoreCase("Private")) {
					holder.iv_radioImageView
							.setImageResource(R.drawable.create_redio_button01);
				} else {
					holder.iv_radioImageView
							.setImageResource(R.drawable.create_redio_button02);
				}
			}

		}
		// The listener captures this call's position and replaces the one from the view's previous
		// row. It is set even for hidden rows.
		holder.ll_custEvent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				event = new Event();

				Log.d("Position Click go:-", position + "");
				event = listPastEvents.get(position);
				Intent intent = new Intent(context, Act_Event_Detail.class);
				Bundle bdl = new Bundle();
				bdl.putSerializable(Constants.key_eventDetail, event);
				intent.putExtras(bdl);
				context.startActivity(intent);
			}
		});

		holder.iv_userImage.setTag(position);

		return convertView;
	}

	/**
	 * Stores the access filter and asks the list to rebind its visible rows.
	 */
	public void EventAccessShow(String evebtAccess) {
		selectedAcess = evebtAccess;
		notifyDataSetChanged();
	}

	private void initiatePopupWindow() {
		try {

			Display disp = context.getWindowManager()
					.getDefaultDisplay();
			// 90% of each screen dimension, e.g. 972x1728 on 1080x1920; the focusable popup is
			// centred on the screen.
			int width = (disp.getWidth() * 90) / 100;
			int height = (disp.getHeight() * 90) / 100;

			// We need to get the instance of the LayoutInflater
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.event_dialog, null);
			pwindo = new PopupWindow(layout, width, height, true);
			pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
			pwindo.setIgnoreCheekPress();
			// Views are looked up before setDialogData fills them; a null event throws inside the
			// try, after the window is shown.
			intComponetDialog(layout);
			setDialogData();
			onDialogcloseclick();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void intComponetDialog(View dialog) {
		tv_dlg_edesc = (TextView) dialog.findViewById(R.id.tv_dlg_edesc);
		tv_dlg_eloc = (TextView) dialog.findViewById(R.id.tv_dlg_eloc);
		tv_dlg_ename = (TextView) dialog.findViewById(R.id.tv_dlg_ename);
		tv_dlg_etodate = (TextView) dialog.findViewById(R.id.tv_dlg_etodate);
		tv_dlg_fdate = (TextView) dialog.findViewById(R.id.tv_dlg_fdate);
		rt_dlg_private = (RadioButton) dialog
				.findViewById(R.id.rt_dlg_private);
		rt_dlg_public = (RadioButton) dialog.findViewById(R.id.rt_dlg_public);
		iv_close = (ImageView) dialog.findViewById(R.id.iv_close);

	}

	private void setDialogData() {
		tv_dlg_edesc.setText(event.CurrentEventDetail);
		tv_dlg_eloc.setText(event.CurrentLocation);
		tv_dlg_ename.setText(event.CurrentTitle);
		tv_dlg_etodate.setText(event.CurrentEndDate);
		tv_dlg_fdate.setText(event.CurrentStartDate);
		// A private event checks the private button, and any other access checks the public one.
		if (event.CurrentAccess.equalsIgnoreCase("private")) {
			rt_dlg_private.setChecked(true);
			rt_dlg_private.setButtonDrawable(R.drawable.redio_button02);
		} else {
			rt_dlg_public.setChecked(true);
			rt_dlg_public.setButtonDrawable(R.drawable.redio_button02);
		}
	}

	private void onDialogcloseclick() {
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwindo.dismiss();
			}
		});
	}

	private void startPreviewPhotoActivity(String url) {
		Intent intent = new Intent(context, PreviewPhotoActivity.class);
		intent.putExtra("url", url);
		// The new-task flag lets this start from whichever Context the adapter holds.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
