/*
 * An ArrayAdapter shows a list of events as rows, loads each organizer photo and lets the user
 * join an event or open its detail screen. A join tap records the row index in posClick, then
 * ThreadForCallJsons posts the request on a worker thread and hands the reply back to the UI
 * thread. There, xmlHandlerJoin parses the reply into ErrorCode and callJoinMessage shows a toast;
 * on success it removes the row from the shared list and redraws. The fields response, ErrorCode
 * and posClick carry state from one step to the next, so the steps rely on running in that order.
 * A separate popup path fills a PopupWindow from the event field.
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
import com.talvalia.tothetime.R;
import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Event;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JoinEventAdepter extends ArrayAdapter<Event> {

	Activity context;
	/**
	 * Same list object that is passed to super, so removing from it changes the rows the adapter
	 * shows; the cast throws ClassCastException if the caller passes a List that is not an
	 * ArrayList.
	 */
	ArrayList<Event> listPastEvents;
	LayoutInflater inflater;
	RadioButton rt_dlg_private;
	RadioButton rt_dlg_public;

	ImageLoader1 imgLoader;
	String selectedAcess = "";
	SharedPreferences pref;
	SharedPreferences.Editor edit;
	TextView tv_dlg_edesc, tv_dlg_eloc, tv_dlg_ename, tv_dlg_etodate,
			tv_dlg_fdate;
	ImageView iv_close;
	private PopupWindow pwindo;
	Event event;
	boolean isJoin = false;
	/**
	 * Index of the row whose join button was tapped, set on the UI thread before the request and
	 * read again in callJoinMessage.
	 */
	int posClick=0;
	/**
	 * Raw server reply, written by callJoinJson on the worker thread and read by xmlHandlerJoin on
	 * the UI thread.
	 */
	String response ="";
	String userid ="", username="", userPhoto ="";
	int loader = R.drawable.loader;
	/**
	 * Stays set from the last reply that contained a jointevent element, because xmlHandlerJoin
	 * only assigns it inside its loop.
	 */
	String ErrorCode = "";


	private int height = 0;
	private int width = 0;

	public JoinEventAdepter(Activity context, int resource,
			int textViewResourceId, List<Event> events) {
		super(context, resource, textViewResourceId, events);

		this.context = context;
		imgLoader = new ImageLoader1(context);
		listPastEvents = (ArrayList<Event>) events;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Display disp = context.getWindow().getWindowManager()
				.getDefaultDisplay();
		// Percentages of the display size, e.g. a 1080x1920 display gives width 324 and height
		// 384.
		width = disp.getWidth() * 30 / 100;
		height = disp.getHeight() * 20 / 100;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// ! DEFINING HOLDER (OBJECT) FORM CLASS ViewHolder
		final ViewHolder holder;

		if (convertView == null) {

			// ! DEFINING HOLDER NEW...
			holder = new ViewHolder();

			// ! SET GET INFLATER (HOLDER) DATA INTO LIST FORMATE
			// (CUSTOM_LISTITEM)
			convertView = inflater.inflate(R.layout.custom_listitems, null);

			// ! SETTING ALL VIEWS FROM THEIR UNIQUE IDS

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
			
			// Setting the tag before the last two lookups still works, because the tag holds a
			// reference to the same holder that later receives them.
			convertView.setTag(holder);
			holder.iv_eshow_join = (ImageView) convertView
					.findViewById(R.id.iv_eshow_join);
			
			holder.iv_event_detail = (ImageView) convertView
					.findViewById(R.id.iv_event_detail);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// ! HERE SET DATA FROM SERVER FOR LIST OF EVENTS //
		Event rowEvent = listPastEvents.get(position);
		// Rows with a null event or an empty EventId skip binding, so a recycled view keeps the
		// text, image and tags of the row it last showed.
		if (rowEvent != null && !rowEvent.EventId.equalsIgnoreCase("")) {
			// The position is stored on the view so the join handler reads the index at click
			// time, which stays correct when the view is recycled for another row.
			holder.iv_eshow_join.setTag(position);
			holder.iv_event_detail.setTag(position);
			// Reset on every bind, because a successful join flips these two views on whatever row
			// view was tapped.
			holder.iv_eshow_ego.setVisibility(View.GONE);				
			holder.iv_eshow_join.setVisibility(View.VISIBLE);

			// The detail button is shown for public events only, also on a row reused from one.
			if (rowEvent.CurrentAccess.equals("Public")) {
				holder.iv_event_detail.setVisibility(View.VISIBLE);
			} else {
				holder.iv_event_detail.setVisibility(View.GONE);
			}

			// ! SET DATA INTO TEXT_VIEW FROM EVENTS ARRAY LIST //
			holder.tv_past_ename.setText(rowEvent.CurrentTitle);
			holder.tv_pastdesc.setText(rowEvent.UserFirstName);
			holder.tv_past_location.setText(rowEvent.CurrentLocation);

			holder.iv_userImage.setScaleType(ImageView.ScaleType.FIT_XY);
			// ! LOAD IMAGE USING IMAGELOADER AND URL_FORM EVENTS ARRAY LIST //

			
			userid = listPastEvents.get(position).UserId;
			username = listPastEvents.get(position).UserName;
			// These fields are overwritten on each bind; only userPhoto is used here, with the
			// loader drawable as its placeholder.
			userPhoto = listPastEvents.get(position).UserImage;
			
			imgLoader.DisplayImage(userPhoto, loader,
					holder.iv_userImage);
			
			// Case-insensitive, so "private" in any case gets the first icon and any other value
			// gets the second.
			if(rowEvent.CurrentAccess.equalsIgnoreCase("Private")){
				holder.iv_radioImageView
				.setImageResource(R.drawable.create_redio_button01);
			}
			else{
				holder.iv_radioImageView
				.setImageResource(R.drawable.create_redio_button02);
			}
			
		}

		// Listeners are replaced on every bind, so each recycled view carries only the handler for
		// its current row.
		holder.iv_eshow_join.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				holder.iv_eshow_join = (ImageView) v;
				int pos = (Integer) holder.iv_eshow_join.getTag();
				String eventid = listPastEvents.get(pos).EventId;
				
				posClick = pos;
				
				isJoin = true;
				// Passes this row's views so the result step can toggle them once the server
				// answers.
				ThreadForCallJsons(eventid, "Confirm", holder.iv_eshow_ego, holder.iv_eshow_join);
			}
		});
		
		holder.iv_event_detail.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				event = new Event();
				Log.d("Position Click go:-",position + "");
				// Uses the position captured at bind time, unlike the join handler, which reads
				// the tag.
				event = listPastEvents.get(position);
				Intent intent = new Intent(context, Act_Event_Detail.class);
				Bundle bdl = new Bundle();
				// putSerializable only accepts Serializable, so Event must implement it for this
				// to compile.
				bdl.putSerializable(Constants.key_eventDetail, event);
				intent.putExtras(bdl);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * The worker thread posts the progress dialog, blocks on the network call, then posts hiding
	 * the dialog and parsing the reply, so parsing always follows the request.
	 */
	private void ThreadForCallJsons(final String eventid, final String status, final ImageView ivGo, final ImageView ivJoin) {
		Thread thread = new Thread(new Runnable() {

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
		});
		thread.start();
	}

	public void EventAccessShow(String evebtAccess) {

		this.selectedAcess = evebtAccess;
		// Redraws all rows after storing the access value.
		notifyDataSetChanged();
	}

	/**
	 * Reads the event field in setDialogData, so it depends on event having been set first; any
	 * exception, such as a null event, is caught and printed.
	 */
	private void initiatePopupWindow() {

		try {
			Display disp = context.getWindowManager().getDefaultDisplay();
			int width = disp.getWidth() * 90 / 100;
			// Ninety percent of the display, e.g. 1080x1920 gives a 972x1728 popup.
			int height = disp.getHeight() * 90 / 100;

			// We need to get the instance of the LayoutInflater use the context
			// of this activity
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflate the view from a predefined XML layout
			View layout = inflater.inflate(R.layout.event_dialog, null);

			// create a PopupWindow covering 90% of the screen
			pwindo = new PopupWindow(layout, width, height, true);
			// display the popup in the center
			pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
			pwindo.setIgnoreCheekPress();
			// Views must be found before setDialogData writes to them and before the close
			// listener is attached.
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
		rt_dlg_private = (RadioButton) dialog.findViewById(R.id.rt_dlg_private);
		rt_dlg_public = (RadioButton) dialog.findViewById(R.id.rt_dlg_public);
		iv_close = (ImageView) dialog.findViewById(R.id.iv_close);

	}

	private void setDialogData() {

		tv_dlg_edesc.setText(event.CurrentEventDetail);
		tv_dlg_eloc.setText(event.CurrentLocation);
		tv_dlg_ename.setText(event.CurrentTitle);
		tv_dlg_etodate.setText(event.CurrentEndDate);
		tv_dlg_fdate.setText(event.CurrentStartDate);

		// Case-insensitive; any other access value checks the public radio button instead.
		if (event.CurrentAccess.equalsIgnoreCase("private")) {

			rt_dlg_private.setChecked(true);
			rt_dlg_private.setButtonDrawable(R.drawable.redio_button02);

		} else {

			rt_dlg_public.setChecked(true);
			rt_dlg_public.setButtonDrawable(R.drawable.redio_button02);
		}
	}
	
	private void callJoinJson(String eventid, String status){
		try {

			Properties props = new Properties();
			// Properties rejects null values, so a null event id or Constants.userid1 throws. The
			// exception is caught below, where response is emptied so no earlier reply is read.
			props.put("eventid", eventid);
			props.put("userid", Constants.userid1);
			props.put("status", status);

			String url = Constants.url + "jointevent.php";
			// Blocks the worker thread until the server replies.
			response = Connection.doPost(url, props);

			Log.d("Response ", response);

		} catch (Exception e) {
			Log.w("Exception in detail", e);
			response = "";
			Constants.noInternet(context);
		}
	}
	
	private void xmlHandlerJoin(ImageView ivGo, ImageView ivJoin, String status){
		try {

			XmlReponseHandler responseHandler = new XmlReponseHandler(response);
			Document doc = responseHandler.handleJsonResponse();

			String stringId = "jointevent";

			NodeList nl = doc.getElementsByTagName(stringId);

			// ! SEPARATING XML SERVER RESPONSE VALUES WITH LOOP //

			for (int cnt = 0; cnt < nl.getLength(); cnt++) {

				Element e = (Element) nl.item(cnt);

				ErrorCode = responseHandler.getValue(e, "ErrorCode");
			}

			// Called even when no element matched, in which case the earlier ErrorCode is used.
			callJoinMessage(ivGo, ivJoin, status);

		} catch (Exception e) {
			// A reply that cannot be parsed is only logged, so the user sees no toast.
			Log.w("Exception in like res", e);
		}
	}
	
	private void callJoinMessage(ImageView ivGo, ImageView ivJoin, String status) {

		// The server reports success with the text "none"; any other code is shown to the user as
		// is.
		if (ErrorCode.equalsIgnoreCase("none")) {

			Constants.DispToast(context.getString(R.string.joinSucess), context);
			// The flag is set on the Event object itself, so it stays set for any other holder of
			// that object after the row is removed.
			listPastEvents.get(posClick).joinFlag = true;
			// These are the views captured at tap time; getView resets their visibility whenever
			// they are bound to another row.
			ivGo.setVisibility(View.VISIBLE);
			ivJoin.setVisibility(View.GONE);
			// The removed row is posClick, the row whose join button was tapped.
			listPastEvents.remove(posClick);
			notifyDataSetChanged();
		} else {

			Constants.DispToast(ErrorCode, context);
		}
	}

	private void onDialogcloseclick() {

		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closes the popup created in initiatePopupWindow; the listener is attached only
				// after pwindo is assigned.
				pwindo.dismiss();
			}
		});

	}

	// ! CREATE CUSTOM HOLDER CLASS FOR USE ONLY THIS CLASS //
	private class ViewHolder {
		/**
		 * Cached child views of one row, stored as the row view's tag so they are looked up only
		 * once per inflated view.
		 */
		TextView tv_past_ename, tv_pastdesc, tv_past_location;
		ImageView iv_userImage, iv_eshow_ego, iv_eshow_join, iv_event_detail, iv_radioImageView;
		LinearLayout ll_custEvent;
	}
}
