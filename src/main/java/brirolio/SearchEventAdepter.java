/*
 * Binds search results, held as Event objects, into list rows and lets the user join events they
 * neither own nor have already joined. For each row, getView decides whether a tap opens the event
 * detail screen or whether a join button is shown instead. The join button calls
 * ThreadForCallJsons, which posts to the join endpoint on a worker thread and then runs
 * xmlHandlerJoin and callJoinMessage back on the UI thread. These steps pass data through the
 * fields response, ErrorCode, joinEventAssess and posClick: one step writes each field and the
 * next step reads it. A popup path fills an event dialog from the event field.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvalia.tothetime.Act_Event_Detail;
import com.talvalia.tothetime.Constants;
import com.talvalia.tothetime.PreviewPhotoActivity;
import com.talvalia.tothetime.R;
import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Event;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SearchEventAdepter extends ArrayAdapter<Event> {

	String selectedAcess = "";
	ScrollView sv_dlgshowEvent;
	Activity context;
	ImageLoader1 imgLoader;
	SharedPreferences pref;
	private PopupWindow pwindo;
	RadioButton rt_dlg_private, rt_dlg_public;
	TextView tv_dlg_edesc, tv_dlg_eloc, tv_dlg_ename, tv_dlg_etodate,
			tv_dlg_fdate;
	ImageView iv_close;

	SharedPreferences.Editor edit;
	private int width = 0, height = 0;

	Event event;

	ArrayList<Event> listSearchEvents;
	LayoutInflater inflater;
	String response = "";
	int loader = R.drawable.loader;
	boolean isJoin = false;
	/**
	 * Index of the row whose public join is pending; callJoinMessage uses it to mark that event as
	 * joined.
	 */
	int posClick = 0;
	/**
	 * Access type of the pending join; callJoinMessage resets it to "public" after every reply,
	 * and ErrorCode keeps the code parsed from the last reply.
	 */
	String joinEventAssess = "public", ErrorCode = "";

	public SearchEventAdepter(Activity context, int resource,
			int textViewResourceId, List<Event> objects) {
		super(context, resource, textViewResourceId, objects);
		imgLoader = new ImageLoader1(context);
		this.context = context;
		// The cast requires the caller to pass an ArrayList, otherwise the constructor throws
		// ClassCastException; it is the same list the superclass holds.
		this.listSearchEvents = (ArrayList<Event>) objects;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pref = context.getSharedPreferences(Constants.pref_name, Context.MODE_PRIVATE);
		edit = pref.edit();
		Display disp = context.getWindow().getWindowManager()
				.getDefaultDisplay();
		// Integer percentages of the display, e.g. a 1080x1920 display gives width 324 and height
		// 384.
		width = (disp.getWidth() * 30) / 100;
		height = (disp.getHeight() * 20) / 100;
	}

	private class ViewHolder {

		ImageView iv_userImage, iv_eshow_ego;
		TextView tv_past_location;
		LinearLayout ll_custEvent;
		TextView tv_past_ename;
		TextView tv_pastdesc;
		ImageView iv_radioImageView, iv_eshow_join;

	}

	/**
	 * One listener shared by every row; it reads the row index from the photo view's tag, which
	 * getView resets on each bind, so a recycled view previews the photo of its current row.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			String url = listSearchEvents.get(position).UserImage;
			startPreviewPhotoActivity(url);
		}
	};

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// Views are inflated only when there is no recycled row; the holder is cached in the
		// view's tag, so the findViewById lookups run once per inflated view.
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
			holder.iv_eshow_join = (ImageView) convertView
					.findViewById(R.id.iv_eshow_join);

			// Attached only once per inflated view, because it reads the position from the tag at
			// click time instead of capturing it.
			holder.iv_userImage.setOnClickListener(mOnClickListener);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Own or joined events open the detail screen; others show the join button
		boolean showEventDetail;
		if (Constants.userid1
				.equalsIgnoreCase(listSearchEvents.get(position).UserId)) {
			holder.iv_eshow_ego.setVisibility(View.VISIBLE);
			showEventDetail = true;
			holder.ll_custEvent.setEnabled(true);
			holder.iv_eshow_join.setVisibility(View.GONE);
		} else if (listSearchEvents.get(position).joinFlag) {
			holder.iv_eshow_ego.setVisibility(View.VISIBLE);
			showEventDetail = true;
			holder.ll_custEvent.setEnabled(true);
			holder.iv_eshow_join.setVisibility(View.GONE);
		} else {
			holder.iv_eshow_ego.setVisibility(View.GONE);
			holder.ll_custEvent.setEnabled(false);
			holder.iv_eshow_join.setVisibility(View.VISIBLE);
			showEventDetail = false;
		}

		// Tags are rewritten on every bind because the same views move between positions, and the
		// click listeners read these tags when clicked.
		holder.ll_custEvent.setTag(position);

		holder.iv_eshow_ego.setTag(position);
		holder.iv_eshow_join.setTag(position);

		holder.tv_past_ename.setText(listSearchEvents.get(position).CurrentTitle);
		holder.tv_pastdesc.setVisibility(View.VISIBLE);
		holder.tv_pastdesc
				.setText(listSearchEvents.get(position).UserFirstName);
		holder.tv_past_location.setText("");

		String userImage = listSearchEvents.get(position).UserImage;
		imgLoader.DisplayImage(userImage, loader, holder.iv_userImage);

		// The match ignores case, so "private" or "PRIVATE" also picks the first drawable; any
		// other value, including an empty string, picks the second.
		if (listSearchEvents.get(position).CurrentAccess
				.equalsIgnoreCase("Private")) {
			holder.iv_radioImageView
					.setImageResource(R.drawable.create_redio_button01);
		} else {
			holder.iv_radioImageView
					.setImageResource(R.drawable.create_redio_button02);
		}

		// A fresh listener is set on every bind, replacing the one from the view's previous
		// position, so it closes over this row's holder.
		holder.iv_eshow_join.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				holder.iv_eshow_join = (ImageView) arg0;
				int pos = (Integer) holder.iv_eshow_join.getTag();
				String eventid = listSearchEvents.get(pos).EventId;
				String staus;
				// Public joins send status "Confirm" and record posClick so a success can mark the
				// row; private joins send "Sent" and leave posClick unchanged.
				if (listSearchEvents.get(pos).CurrentAccess
						.equalsIgnoreCase("public")) {
					staus = "Confirm";
					joinEventAssess = "public";
					posClick = pos;
				} else {
					joinEventAssess = "private";
					staus = "Sent";

				}
				isJoin = true;
				ThreadForCallJsons(eventid, staus, holder.iv_eshow_ego,
						holder.iv_eshow_join);
			}
		});

		// Only own or joined rows get a detail listener here; other rows were disabled above and
		// show the join button.
		if (showEventDetail) {
			System.out.println("click work  "
					+ listSearchEvents.get(position).CurrentTitle + "   "
					+ position);
			holder.ll_custEvent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					event = new Event();
					holder.ll_custEvent = (LinearLayout) v;
					// The position comes from the view's tag rather than the getView parameter.
					int position = (Integer) holder.ll_custEvent.getTag();
					Log.d("Position Click go:-", "" + position);
					event = listSearchEvents.get(position);
					Intent intent = new Intent(context,
							Act_Event_Detail.class);
					Bundle bdl = new Bundle();
					// The whole Event travels as a Serializable extra under
					// Constants.key_eventDetail.
					bdl.putSerializable(Constants.key_eventDetail, event);
					intent.putExtras(bdl);
					context.startActivity(intent);
				}
			});
		}

		holder.iv_userImage.setTag(position);

		return convertView;
	}

	/**
	 * Stores the access filter, then notifyDataSetChanged makes the list rebind its visible rows
	 * through getView.
	 */
	public void EventAccessShow(String evebtAccess) {
		selectedAcess = evebtAccess;
		notifyDataSetChanged();
	}

	private void initiatePopupWindow() {
		try {

			Display disp = context.getWindowManager()
					.getDefaultDisplay();
			// The popup covers 90% of each screen dimension, e.g. 972x1728 on a 1080x1920 display;
			// the true argument makes the window focusable.
			int width = (disp.getWidth() * 90) / 100;
			int height = (disp.getHeight() * 90) / 100;

			// We need to get the instance of the LayoutInflater
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.event_dialog, null);
			pwindo = new PopupWindow(layout, width, height, true);
			pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
			pwindo.setIgnoreCheekPress();
			// The dialog views must be looked up before setDialogData writes to them.
			// setDialogData needs a non-null event: otherwise the exception lands in the catch
			// below after the window is already shown.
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
		// A private event checks the private button, and any other access checks the public one;
		// in both cases the checked button gets the redio_button02 drawable.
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
		// The new-task flag lets the preview start whatever kind of Context is used.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void ThreadForCallJsons(final String eventid, final String status,
			final ImageView ivGo, final ImageView ivJoin) {
		// The network call must not run on the UI thread. The progress dialog is shown and hidden
		// through runOnUiThread, and the reply is parsed there because the handlers change views.
		new Thread(new Runnable() {
			public void run() {
				context.runOnUiThread(new Runnable() {
					public void run() {
						Constants.showProgressDialog(context);
					}
				});
				callJoinJson(eventid, status);

				context.runOnUiThread(new Runnable() {
					public void run() {
						Constants.hideProgressDialog();

						xmlHandlerJoin(ivGo, ivJoin, status);
					}
				});
			}
		}).start();
	}

	/**
	 * On failure the user is told and response is emptied, so no older reply is parsed as this one.
	 */
	private void callJoinJson(String eventid, String status) {
		try {
			Properties props = new Properties();
			// Sent as form fields to Constants.url plus "jointevent.php", together with the
			// current user id.
			props.put("eventid", eventid);
			props.put("userid", Constants.userid1);
			props.put("status", status);
			response = Connection.doPost(Constants.url + "jointevent.php",
					props);

			Log.d("Response ", response);
		} catch (Exception e) {
			Log.w("Exception in detail", e);
			response = "";
			Constants.noInternet(context);
		}
	}

	private void xmlHandlerJoin(ImageView ivGo, ImageView ivJoin, String status) {
		try {
			XmlReponseHandler responseHandler = new XmlReponseHandler(response);
			NodeList nl = responseHandler.handleJsonResponse()
					.getElementsByTagName("jointevent");
			// With several jointevent elements the last ErrorCode wins; with none, ErrorCode keeps
			// its value from the previous reply.
			for (int cnt = 0; cnt < nl.getLength(); cnt++) {
				Element e = (Element) nl.item(cnt);

				ErrorCode = responseHandler.getValue(e, "ErrorCode");

			}

			// If parsing throws, for example on the empty response left by a failed call, this is
			// skipped and no toast appears.
			callJoinMessage(ivGo, ivJoin, status);
		} catch (Exception e) {
			Log.w("Exception in like res", e);
		}
	}

	private void callJoinMessage(ImageView ivGo, ImageView ivJoin, String status) {

		// Only "none", in any case, counts as success; every other code shows the waiting-for-host
		// message.
		if (ErrorCode.equalsIgnoreCase("none")) {

			if (joinEventAssess.equalsIgnoreCase("private")) {
				Constants.DispToast(
						context.getString(R.string.wattingforhostpromittion),
						context);
			} else {
				Constants.DispToast(context.getString(R.string.joinSucess),
						context);
				// Marking joinFlag makes the next getView treat the row as joined, showing the go
				// icon and opening the detail screen on tap.
				listSearchEvents.get(posClick).joinFlag = true;
				ivGo.setVisibility(View.VISIBLE);
				ivJoin.setVisibility(View.GONE);
				notifyDataSetChanged();
			}

		} else {
			Constants.DispToast(
					context.getString(R.string.wattingforhostpromittion),
					context);
		}
		joinEventAssess = "public";
	}

}
