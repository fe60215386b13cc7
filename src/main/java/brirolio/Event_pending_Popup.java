/*
 * Shows a popup listing users with pending requests for an event, each row with accept and reject
 * buttons. A tap stores the row position and the user id from the button tag, sets a flag, and
 * callthread shows a progress dialog and posts to jointevent.php on a worker thread with status
 * Confirm or Reject. The reply goes into the shared field response, and the Handler then parses
 * its ErrorCode, shows a toast and, on "none", removes the row and refreshes the list.
 * clickPosition, clickPos, response and the two flags are shared by all rows, so a second tap
 * before the first reply arrives overwrites them.
 */
package brirolio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvalia.tothetime.Constants;
import com.talvalia.tothetime.R;
import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Event;
import com.talvalia.tothetime.utility.PendingEventUser;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Event_pending_Popup {

	Activity context;
	private PopupWindow pwindo;
	ListView lv_join_user;
	Event event;
	ImageView iv_close;
	ImageLoader1 loader;
	/**
	 * clickPos holds the tapped user's id and clickPosition the tapped row index, which is removed
	 * from the list on success.
	 */
	String clickPos;
	int clickPosition;
	/**
	 * Set by a tap and cleared by the matching Handler case; callJoinMessage reads isAccept to
	 * choose between the join and reject toast.
	 */
	boolean isAccept = false, isReject = false;
	/**
	 * Written by the worker thread and read by xmlHandlerJoin; reset to "" when the post throws.
	 */
	String response = "";

	public Event_pending_Popup(Activity context, Event event) {
		this.context = context;
		this.event = event;
		loader = new ImageLoader1(context);
	}

	public void initiatePopupWindow() {
		try {

			Display disp = context.getWindowManager().getDefaultDisplay();
			int width = (disp.getWidth() * 98) / 100;
			int height = (disp.getHeight() * 98) / 100;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.join_user_list, null);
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

		AdapterUserJoin adapterUserJoin = new AdapterUserJoin(context,
				R.layout.sub_comment_view, 0, event.listPendingUser);
		lv_join_user.setAdapter(adapterUserJoin);
		lv_join_user.setCacheColorHint(0);

	}

	private class AdapterUserJoin extends ArrayAdapter<PendingEventUser> {
		LayoutInflater inflater;
		Activity context;
		ArrayList<PendingEventUser> listJoin;

		public AdapterUserJoin(Activity context, int resource,
				int textViewResourceId, List<PendingEventUser> objects) {
			super(context, resource, textViewResourceId, objects);
			this.context = context;
			// The cast requires event.listPendingUser to be an ArrayList; it is the same list the
			// adapter was built on, so removing from it changes what the list shows.
			this.listJoin = (ArrayList<PendingEventUser>) objects;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view = convertView;

			final ViewHolder holder;

			if (view == null) {
				holder = new ViewHolder();

				view = inflater.inflate(R.layout.pending_request, null);

				holder.tv_frind_name = (TextView) view
						.findViewById(R.id.tv_frind_name);
				holder.btn_accept = (Button) view.findViewById(R.id.btn_accept);
				holder.btn_reject = (Button) view.findViewById(R.id.btn_reject);
				view.setTag(holder);
			} else
				holder = (ViewHolder) view.getTag();

			// The user id is put on both buttons on every bind because rows are recycled; the
			// click handlers read the id back from the tag, so it always matches the row now
			// shown.
			holder.btn_accept.setTag(listJoin.get(position).pendingeventUserid);
			holder.btn_reject.setTag(listJoin.get(position).pendingeventUserid);

			holder.tv_frind_name.setTextColor(Color.WHITE);
			holder.tv_frind_name.setTextSize(14);
			holder.tv_frind_name.setTypeface(null, Typeface.BOLD);

			// Fresh listeners are set on each bind so that each one captures the position of the
			// row it currently shows.
			holder.btn_accept.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					holder.btn_accept = (Button) v;
					System.out.println("user id is"+holder.btn_accept.getTag());
				    clickPosition =position;
				    // The cast assumes pendingeventUserid is a String; any other type throws
				    // ClassCastException here.
				    clickPos = (String) holder.btn_accept.getTag();
				    int clickPos2 = Integer.parseInt("1234");
				    
					System.out.println("panding event user id is"+clickPos);
					isAccept = true;
					
					callthread(clickPos, true);

				}
			});

			holder.btn_reject.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					holder.btn_reject = (Button) v;

					clickPos = (String) holder.btn_reject.getTag();
					clickPosition =position;
					isReject = true;
					callthread(clickPos, false);

				}
			});

			holder.tv_frind_name.setText(listJoin.get(position).pendingeventUsername);

			return view;
		}

		private void callthread(final String clickPos, final boolean accept) {
			// The post runs on a new thread to keep network work off the caller, while the
			// progress dialog has to be shown through runOnUiThread.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {

					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Constants.showProgressDialog(context);
						}
					});

					// The tapped button alone decides which request is sent; status "Confirm" or
					// "Reject" is the only difference between the two calls.
					if (accept) {
						joinEventCall(clickPos);
					} else {
						rejectEventCall(clickPos);
					}

				}

			});
			thread.start();
		}

		private void joinEventCall(String clickPos) {
			try {

				Properties props = new Properties();
				props.put("eventid", event.EventId);
				System.out.println("event joine id" + clickPos);
				props.put("userid", clickPos);
				props.put("status", "Confirm");

				// Posts eventid, userid and status Confirm; what code 0 tells the Handler that the
				// accept call finished.
				response = Connection.doPost(Constants.url + "jointevent.php",
						props);

				System.out.println("response is " + response);

				handler.sendEmptyMessage(0);

			} catch (Exception e) {
				Log.w("Exception join", e);
				response = "";
				// On failure the response is cleared and Constants.postFailed gets the handler
				// with the same what code 0.
				Constants.postFailed(context, handler, 0);
			}
		}

		private void rejectEventCall(String clickPos) {
			try {

				Properties props = new Properties();
				props.put("eventid", event.EventId);
				props.put("userid", clickPos);
				props.put("status", "Reject");

				response = Connection.doPost(Constants.url + "jointevent.php",
						props);

				System.out.println("response is " + response);

				// What code 1 marks the end of the reject call.
				handler.sendEmptyMessage(1);

			} catch (Exception e) {
				Log.w("Exception reject", e);
				response = "";
				Constants.postFailed(context, handler, 1);
			}
		}

		String ErrorCode = "";

		// message 0: accept request finished, message 1: reject request finished
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: {
					// The flag is cleared only after xmlHandlerJoin returns, so callJoinMessage
					// still sees isAccept true and shows the join toast; for case 1 isAccept is
					// normally false and the reject toast is shown.
					if (isAccept) {
						xmlHandlerJoin();
					}
					isAccept = false;
				}
					break;
				case 1: {
					if (isReject) {
						xmlHandlerJoin();
					}
					isReject = false;
				}
					break;

				}

				// The progress dialog is hidden for every message, including codes that match no
				// case.
				Constants.hideProgressDialog();

			}
		};

		private void xmlHandlerJoin() {
			try {
				XmlReponseHandler responseHandler = new XmlReponseHandler(
						response);
				final Document document = responseHandler.handleJsonResponse();
				final NodeList nl = document.getElementsByTagName("jointevent");
				Element e = null;
				// Only the last jointevent element's ErrorCode survives; with no such element
				// ErrorCode keeps its previous value, which starts as "".
				for (int cnt = 0; cnt < nl.getLength(); cnt++) {
					e = (Element) nl.item(cnt);
					ErrorCode = responseHandler.getValue(e, "ErrorCode");
				}
				callJoinMessage();

			} catch (Exception e) {
				Log.w("Exception in like res", e);
			}
		}

		private void callJoinMessage() {
			// "none", in any letter case, means success; any other ErrorCode text is shown as the
			// toast itself.
			if (ErrorCode.equalsIgnoreCase("none")) {

				if (isAccept) {
					Constants.DispToast(
							context.getString(R.string.joinSucess), context);
				} else {
					Constants.DispToast(
							context.getString(R.string.rejectSucess), context);
				}
				System.out.println("list position is"+clickPosition);
				// Removes by the stored index, e.g. tapping row 2 of 4 removes index 2 and leaves
				// 3 rows; this assumes the list has not changed since the tap.
				listJoin.remove(clickPosition);
				notifyDataSetChanged();

			} else
				Constants.DispToast(ErrorCode, context);
		}

		private class ViewHolder {

			TextView tv_frind_name;
			Button btn_accept, btn_reject;
		}

	}
}
