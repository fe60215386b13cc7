/*
 * Shows a list of event attendees, one row per EventAttendees, with an icon that tells whether
 * each invitation is still waiting, and lets the user remove an attendee. Tapping a row's
 * iv_eshow_ego icon opens a Yes/No dialog. Yes starts a worker thread that sends the attendee's
 * joinetEventId to the server. Back on the UI thread, the reply is parsed and, on success, that
 * position is removed from the shared list and the rows are redrawn. The response and ErrorCode
 * fields carry results from one step to the next, so the steps must run in that order.
 */
package brirolio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvalia.tothetime.Constants;
import com.talvalia.tothetime.R;
import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.EventAttendees;
import com.talvalia.tothetime.utility.GroupContacts;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AdeptarAddedAttendees extends ArrayAdapter<EventAttendees> {

	Activity context;
	LayoutInflater inflater;
	GroupContacts event;
	private int height = 0;
	private int width = 0;

	TextView tv_dlg_etodate, tv_dlg_fdate, tv_dlg_eloc, tv_dlg_edesc,
			tv_user_name;

	String selectedAcess = "", response = "", userid = "", username = "",
			userPhoto = "";

	ImageView iv_close;

	/**
	 * The same list object the ArrayAdapter was given, so removing an item from it here changes
	 * what the list shows once notifyDataSetChanged is called.
	 */
	ArrayList<EventAttendees> listAddedAttandansee;

	ImageLoader1 imgLoader;
	int loader = R.drawable.loader;

	SharedPreferences.Editor edit;
	SharedPreferences pref;

	String ErrorCode = "";

	public AdeptarAddedAttendees(Activity context, int resource,
			int textViewResourceId, List<EventAttendees> objects) {
		super(context, resource, textViewResourceId, objects);

		this.context = context;
		imgLoader = new ImageLoader1(context);
		// The caller must pass an ArrayList; any other List type throws ClassCastException on this
		// cast.
		listAddedAttandansee = (ArrayList<EventAttendees>) objects;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Display disp = context.getWindow().getWindowManager()
				.getDefaultDisplay();
		// Whole-pixel shares of the screen: a 1080 by 1920 display gives width 1080*30/100 = 324
		// and height 1920*20/100 = 384.
		width = disp.getWidth() * 30 / 100;
		height = disp.getHeight() * 20 / 100;
	}

	/**
	 * Holds a row's child views. They are looked up once when the row is inflated and kept in the
	 * row's tag, so reused rows skip findViewById.
	 */
	private class ViewHolder {
		TextView tv_eshow_eaccess, tv_past_ename, tv_pastdesc,
				tv_past_location;
		ImageView iv_eshow_ego, iv_attendees_accept, iv_attendees_waitting;

		LinearLayout ll_custEvent;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(
					R.layout.added_attendees_listitems, null);

			holder.iv_attendees_accept = (ImageView) convertView
					.findViewById(R.id.iv_attendees_accept);

			holder.iv_attendees_waitting = (ImageView) convertView
					.findViewById(R.id.iv_attendees_waitting);

			holder.iv_eshow_ego = (ImageView) convertView
					.findViewById(R.id.iv_eshow_ego);

			holder.tv_past_ename = (TextView) convertView
					.findViewById(R.id.tv_show_uname);
			holder.ll_custEvent = (LinearLayout) convertView
					.findViewById(R.id.ll_custEvent);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position is stored on the icon and the click listener below is replaced on every
		// bind, so a reused row view always acts on the row it now shows.
		holder.iv_eshow_ego.setTag(position);
		final EventAttendees eventAttendes = listAddedAttandansee.get(position);

		// For a null item nothing is set, so a reused row keeps the name and icons of the row it
		// showed before. For other items, eventJoinedStatus must not be null because equals is
		// called on it, and any value other than "Sent" shows the accepted icon.
		if (eventAttendes != null) {
			holder.tv_past_ename.setText(eventAttendes.userName);

			// "Sent" means the invitation is still waiting for an answer
			if (eventAttendes.eventJoinedStatus.equals("Sent")) {
				holder.iv_attendees_accept.setVisibility(View.GONE);
				holder.iv_attendees_waitting.setVisibility(View.VISIBLE);
			} else {
				holder.iv_attendees_accept.setVisibility(View.VISIBLE);
				holder.iv_attendees_waitting.setVisibility(View.GONE);
			}
		}

		holder.iv_eshow_ego.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.iv_eshow_ego = (ImageView) v;
				// The id is read from the list when the icon is tapped, not when the row is bound,
				// so it belongs to whatever item holds that position at tap time.
				String jointEventId = listAddedAttandansee.get(position).joinetEventId;
				Log.d("Position Click go:-", jointEventId + "   position is "
						+ position);
				deleteJointEventFromList(jointEventId, position);
			}
		});

		return convertView;
	}

	/**
	 * Stores the given access value and redraws every visible row.
	 */
	public void EventAccessShow(String evebtAccess) {
		selectedAcess = evebtAccess;
		notifyDataSetChanged();
	}

	private void deleteJointEventFromList(final String jointEventId, final int index) {

		System.out.println("remove position is" + jointEventId);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("Confirm ");

		builder.setMessage("Are you sure you want to remove event Attandees?");

		// Only Yes leads to the server call; No just closes the dialog and leaves the list
		// unchanged.
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				ThreadForCallDeleteEventAttendees(jointEventId, index);
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				return;
			}
		});

		AlertDialog dialog = builder.create();

		dialog.show();
	}

	private void ThreadForCallDeleteEventAttendees(
			final String jointEventId, final int index) {

		// The network call runs on this worker thread, away from the UI thread. The progress
		// dialog and all list changes are posted back to the UI thread, since views and adapter
		// data must only be touched there.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Constants.showProgressDialog(context);
					}
				});

				callDeleteServiceJson(jointEventId);

				// Posted only after callDeleteServiceJson returns, so the parse reads this call's
				// reply. hideProgressDialog still runs when parsing fails, because the handler
				// catches its own exceptions.
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// index was captured when the icon was tapped; if the list changed during
						// the request, it points at whatever item now holds that position.
						xmlHandlerDeleteEventAttendees(index);
						Constants.hideProgressDialog();
					}
				});
			}
		});

		thread.start();
	}

	/**
	 * On any exception the user is told, and response is emptied, so no earlier call's reply is
	 * read as this one's.
	 */
	private void callDeleteServiceJson(String jointEventId) {
		try {
			Properties props = new Properties();
			// The id is sent under the form key "id" to Constants.url followed by the script name.
			props.put("id", jointEventId);
			response = Connection.doPost(Constants.url
					+ "deleteeventattandees.php", props);

			Log.d("Response ", response);

		} catch (Exception e) {
			Log.w("Exception in detail", e);
			response = "";
			Constants.noInternet(context);
		}
	}

	/**
	 * If several DeleteEventAttendees elements come back, only the last ErrorCode counts. With
	 * none, ErrorCode is empty, which counts as an error.
	 */
	private void xmlHandlerDeleteEventAttendees(int index) {
		try {
			// Cleared first so that a code left from an earlier delete can't make this one look
			// successful.
			ErrorCode = "";

			XmlReponseHandler responseHandler = new XmlReponseHandler(response);

			NodeList nl = responseHandler.handleJsonResponse()
					.getElementsByTagName("DeleteEventAttendees");

			for (int cnt = 0; cnt < nl.getLength(); cnt++) {
				Element e = (Element) nl.item(cnt);

				ErrorCode = responseHandler.getValue(e, "ErrorCode");

			}
			// Called even when no matching element was found; that shows the error.
			deleteEventAttendeesResponse(index);

		} catch (Exception e) {
			Log.w("Exception in like res", e);
		}
	}

	private void deleteEventAttendeesResponse(int index) {

		// The match ignores case, so "none", "None" and "NONE" all mean success. Any other code,
		// including an empty one, shows Error and leaves the list as it is.
		if (ErrorCode.equalsIgnoreCase("none")) {
			Constants.DispToast("Event attendees Deleted", context);
			// The item is removed before notifyDataSetChanged so the redraw shows the shorter
			// list. If index is out of range, remove throws, and the caller's catch only logs it.
			listAddedAttandansee.remove(index);
			notifyDataSetChanged();
		} else {
			Constants.DispToast("Error", context);
		}
	}

}
