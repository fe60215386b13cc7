/*
 * Lists the contacts of a group, each with a photo and a name, and lets the user remove one.
 * Tapping iv_eshow_ego asks for confirmation. Yes starts a worker thread that sends the contact's
 * GroupContactId to the server. Back on the UI thread, the reply is parsed and, on success, that
 * position is removed from the shared list and the rows are redrawn. The response and ErrorCode
 * fields pass results between these steps, which run in that fixed order.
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
import com.talvalia.tothetime.utility.GroupContacts;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AdeptarGroupContectDetailList extends
		ArrayAdapter<GroupContacts> {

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
	 * The same list object held by the ArrayAdapter, so removals made here show up after
	 * notifyDataSetChanged.
	 */
	ArrayList<GroupContacts> listGroupContects;

	ImageLoader1 imgLoader;
	int loader = R.drawable.loader;

	SharedPreferences.Editor edit;
	SharedPreferences pref;

	String ErrorCode = "";

	public AdeptarGroupContectDetailList(Activity context, int resource,
			int textViewResourceId, List<GroupContacts> objects) {
		super(context, resource, textViewResourceId, objects);

		this.context = context;
		imgLoader = new ImageLoader1(context);
		// Only an ArrayList works here; any other List type throws ClassCastException on this
		// cast.
		listGroupContects = (ArrayList<GroupContacts>) objects;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Display disp = context.getWindow().getWindowManager()
				.getDefaultDisplay();
		// Integer percentages of the display: a 1440 by 2560 screen gives width 432 and height
		// 512.
		width = disp.getWidth() * 30 / 100;
		height = disp.getHeight() * 20 / 100;
	}

	/**
	 * Caches a row's child views in the row's tag, so a reused row needs no new lookups.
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

			convertView = inflater.inflate(
					R.layout.custom_group_contect_listitems, null);

			holder.iv_userImage = (ImageView) convertView
					.findViewById(R.id.iv_btn_eshow_user);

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

		// The photo is resized on every bind to the screen-derived width and height, for example
		// 324 by 384 on a 1080 by 1920 screen.
		holder.iv_userImage.setLayoutParams(new LinearLayout.LayoutParams(
				width, height));

		// The position and the click listener are set on every bind, so a reused row deletes the
		// contact it currently shows.
		holder.iv_eshow_ego.setTag(position);
		final GroupContacts groupContect = listGroupContects.get(position);
		// A null item leaves the name and photo from the row view's previous use.
		if (groupContect != null) {

			holder.tv_past_ename.setText(groupContect.GroupContactUserName);
			holder.iv_userImage.setScaleType(ImageView.ScaleType.FIT_XY);
			// userPhoto is a field shared by all rows and is overwritten on each bind; only the
			// call on the next line reads it here.
			userPhoto = listGroupContects.get(position).GroupContactUserImage;
			imgLoader.DisplayImage(userPhoto, loader, holder.iv_userImage);

		}

		holder.iv_eshow_ego.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.iv_eshow_ego = (ImageView) v;
				// Read from the list at tap time, so the id belongs to the item at that position
				// when the icon is tapped.
				String jointEventId = listGroupContects.get(position).GroupContactId;
				Log.d("Position Click go:-", jointEventId + "   position is "
						+ position);
				deleteGroupContectFromList(jointEventId, position);
			}
		});

		return convertView;
	}

	/**
	 * Stores the given access value and asks the list to redraw its rows.
	 */
	public void EventAccessShow(String evebtAccess) {
		selectedAcess = evebtAccess;
		notifyDataSetChanged();
	}

	private void deleteGroupContectFromList(final String groupContactId,
			final int index) {

		System.out.println("remove position is" + groupContactId);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("Confirm ");

		builder.setMessage("Are you sure you want to remove contect form group?");

		// The server call happens only after Yes; No closes the dialog with no change.
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				ThreadForCallDeleteGroupContect(groupContactId, index);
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

	private void ThreadForCallDeleteGroupContect(final String gropContectId,
			final int index) {

		// The request runs off the UI thread. The dialog, the parse and the list removal are
		// posted back to it, because views and adapter data must be changed there.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Constants.showProgressDialog(context);
					}
				});

				callDeleteServiceJson(gropContectId);

				// Queued only after the request has returned and written response, so the parse
				// sees this request's reply.
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Runs before hideProgressDialog, whose call still happens even when
						// parsing fails, because the handler logs its own exceptions.
						xmlHandlerDeleteGroupContact(index);
						Constants.hideProgressDialog();
					}
				});
			}
		});

		thread.start();
	}

	/**
	 * A failure is told to the user, and response is emptied, so the parser reads no earlier call's
	 * result.
	 */
	private void callDeleteServiceJson(String gropContectId) {
		try {
			Properties props = new Properties();
			// The contact id is posted under the key "id".
			props.put("id", gropContectId);
			response = Connection.doPost(Constants.url
					+ "groupscontactdelete.php", props);

			Log.d("Response ", response);

		} catch (Exception e) {
			Log.w("Exception in detail", e);
			response = "";
			Constants.noInternet(context);
		}
	}

	/**
	 * The last DeleteGroupContact element's ErrorCode wins. If there are none, ErrorCode is empty
	 * and the error is shown.
	 */
	private void xmlHandlerDeleteGroupContact(int index) {
		try {
			// Reset first so that a success code from an earlier delete can't carry over.
			ErrorCode = "";

			XmlReponseHandler responseHandler = new XmlReponseHandler(response);

			NodeList nl = responseHandler.handleJsonResponse()
					.getElementsByTagName("DeleteGroupContact");

			for (int cnt = 0; cnt < nl.getLength(); cnt++) {
				Element e = (Element) nl.item(cnt);

				ErrorCode = responseHandler.getValue(e, "ErrorCode");

			}
			deleteGroupContactResponse(index);

		} catch (Exception e) {
			Log.w("Exception in like res", e);
		}
	}

	private void deleteGroupContactResponse(int index) {

		// Compared without case, so any spelling of "none" is success. Anything else, including
		// empty, shows Error and removes nothing.
		if (ErrorCode.equalsIgnoreCase("none")) {
			Constants.DispToast("Group Contact Deleted", context);
			// The index is the position captured at tap time; the removal comes before the redraw
			// so the list shows one row fewer.
			listGroupContects.remove(index);
			notifyDataSetChanged();
		} else {
			Constants.DispToast("Error", context);
		}
	}

}
