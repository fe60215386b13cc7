/*
 * Shows pending friend requests as rows with a name and accept and reject buttons, and answers
 * them on the server. A tap starts a worker thread that shows the progress dialog through the UI
 * thread, posts the request id with status Confirm or Reject, and sends the reply in a message
 * whose obj is the tapped entry. The handler runs on the main thread. It stores the reply and the
 * entry's current index in fields, then parses the reply, which fills ErrorCode and Session. On
 * None the entry is removed and the list refreshed; otherwise the code is shown in a toast.
 */
package brirolio;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talvalia.tothetime.Constants;
import com.talvalia.tothetime.R;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.PedingFriend;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.ArrayList;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AdepterPendingFriend extends ArrayAdapter<PedingFriend> {

	/**
	 * The same list object handed to the superclass, so removing an entry here drops its row once
	 * notifyDataSetChanged runs.
	 */
	ArrayList<PedingFriend> listPendinFriends;
	Activity context;
	LayoutInflater inflater;
	/**
	 * Index of the replied request in the list, recomputed by the handler for each message; the
	 * reject path reads it from here rather than from a parameter.
	 */
	int selectedPos;

	/**
	 * Filled by the handler from each message and read by the parsers. ErrorCode and Session keep
	 * the previous reply's values when a reply has no friendrequestconfirmed element.
	 */
	String response = "";
	String ErrorCode = "";
	String Session = "";

	/**
	 * Runs on the main thread because it was created there; message 0 follows an accept post, 1 a
	 * reject post. Each brings its reply and the request tapped, as the posts of two taps may
	 * overlap. Any message, also that of a failed post, hides the progress dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			response = msg.getData().getString("response");
			// indexOf matches the entry captured at tap time, so an earlier removal shifts the
			// result: tapped at 3, with row 1 removed meanwhile, gives 2.
			selectedPos = listPendinFriends.indexOf(msg.obj);
			switch (msg.what) {
			case 0:
				acceptXmlHandler(selectedPos);
				break;
			case 1:
				RejectXmlHandler();
				break;
			}

			Constants.hideProgressDialog();
		};
	};

	public AdepterPendingFriend(Activity context, int resource,
			int textViewResourceId, ArrayList<PedingFriend> objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		listPendinFriends = objects;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Reuses the row view and its ViewHolder when one is passed back. Both buttons are retagged
	 * with this position and get fresh listeners on every bind, so a recycled row acts on the
	 * entry it now shows.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder1;
		if (convertView == null) {
			holder1 = new ViewHolder();
			convertView = inflater.inflate(R.layout.pending_request, null);

			holder1.tv_uname = (TextView) convertView
					.findViewById(R.id.tv_frind_name);
			holder1.btn_reject = (Button) convertView
					.findViewById(R.id.btn_reject);
			holder1.btn_accept = (Button) convertView
					.findViewById(R.id.btn_accept);
			convertView.setTag(holder1);
		} else {
			holder1 = (ViewHolder) convertView.getTag();

		}

		holder1.btn_accept.setTag(position);
		holder1.btn_reject.setTag(position);

		holder1.tv_uname.setText(listPendinFriends.get(position).firstname);

		holder1.btn_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder1.btn_accept = (Button) v;
				// The tag, not a captured variable, gives the position the button was last bound
				// to.
				int pos = (Integer) holder1.btn_accept.getTag();
				
				final String request_id = listPendinFriends.get(pos).request_id;
				
				AccptRequestThread(request_id, pos, true);

			}

		});

		holder1.btn_reject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reject also goes through AccptRequestThread, told to post "Reject".
				holder1.btn_reject = (Button) v;
				int pos = (Integer) holder1.btn_reject.getTag();
				final String request_id = listPendinFriends.get(pos).request_id;
				
				AccptRequestThread(request_id, pos, false);
			}
		});
		return convertView;

	}

	private void AccptRequestThread(final String id, int pos, final boolean accept) {

		// The entry is fetched on the tapping thread, before the worker starts, and travels with
		// the reply so the handler can find it again by identity.
		final PedingFriend friend = listPendinFriends.get(pos);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The worker thread cannot touch views, so the dialog is shown through the UI
				// thread.
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Constants.showProgressDialog(context);

					}
				});
				// Only the tapped button's answer is posted, whatever another tap asks meanwhile.
				if (accept)
					callRqeuestAccept(id, friend);
				else
					callRqeuestReject(id, friend);

			}

			
		});
		thread.start();
	}

	/**
	 * Blocking POST of the request id with status Confirm, run on the worker thread; the reply is
	 * handled as message 0.
	 */
	private void callRqeuestAccept(String id, PedingFriend friend) {

		try {
			Properties props = new Properties();

			props.put("id", id);
			props.put("status", "Confirm");

			// Runs on the worker thread; the reply goes to the handler with the message.
			Message reply = handler.obtainMessage(0, friend);
			reply.getData().putString("response", Connection.doPost(Constants.url
					+ "confirmfriendrequest.php", props));
			reply.sendToTarget();
		} catch (Exception e) {
			Log.w("Excpetion in accept", e);
			Constants.postFailed(context, handler, 2);
		}

	}

	/**
	 * Parses the reply held in response. When several friendrequestconfirmed elements are present,
	 * the last one's ErrorCode and Session are kept.
	 */
	private void acceptXmlHandler(int index) {

		XmlReponseHandler responsehandHandler = new XmlReponseHandler(response);
		Document doc = responsehandHandler.handleJsonResponse();

		NodeList nl = doc.getElementsByTagName("friendrequestconfirmed");

		for (int cnt = 0; cnt < nl.getLength(); cnt++) {
			Element e = (Element) nl.item(cnt);
			ErrorCode = responsehandHandler.getValue(e, "ErrorCode");
			Session = responsehandHandler.getValue(e, "Session");
		}
		Log.e("Confirm firnend req", ErrorCode);
		callTostConfirm(index);

	}

	/**
	 * An ErrorCode of None, in any letter case, means success and removes the entry at index; any
	 * other code is shown to the user as it stands.
	 */
	private void callTostConfirm(int index) {

		if (ErrorCode.equalsIgnoreCase("None")) {

			// The index is where the tapped request stands now.
			listPendinFriends.remove(index);
			
			Constants.DispToast("Request accepted", context);
			notifyDataSetChanged();
		} else {
			Constants.DispToast(ErrorCode, context);
		}

	}

	/**
	 * Same as the accept post but with status Reject, so its reply arrives as message 1.
	 */
	private void callRqeuestReject(String id, PedingFriend friend) {
		try {
			Properties props = new Properties();

			props.put("id", id);
			props.put("status", "Reject");

			Message reply = handler.obtainMessage(1, friend);
			reply.getData().putString("response", Connection.doPost(Constants.url
					+ "confirmfriendrequest.php", props));
			reply.sendToTarget();
		} catch (Exception e) {
			Log.w("Excpetion in accept", e);
			Constants.postFailed(context, handler, 2);
		}
	}

	/**
	 * Reads the same element and fields as the accept reply; the row to remove comes from
	 * selectedPos, set by the handler just before this call.
	 */
	private void RejectXmlHandler() {

		XmlReponseHandler responsehandHandler = new XmlReponseHandler(response);
		Document doc = responsehandHandler.handleJsonResponse();

		NodeList nl = doc.getElementsByTagName("friendrequestconfirmed");

		for (int cnt = 0; cnt < nl.getLength(); cnt++) {
			Element e = (Element) nl.item(cnt);
			ErrorCode = responsehandHandler.getValue(e, "ErrorCode");
			Session = responsehandHandler.getValue(e, "Session");
		}
		Log.e("Confirm firnend req", ErrorCode);

		callTostReject();

	}

	private void callTostReject() {

		if (ErrorCode.equalsIgnoreCase("None")) {
			// selectedPos is where this reply's request stands now.
			listPendinFriends.remove(selectedPos);
			Constants.DispToast("Request rejected successfuly", context);
			notifyDataSetChanged();
		} else {
			Constants.DispToast(ErrorCode, context);
		}

	}

	/**
	 * Holds a row's views in the row's tag so findViewById runs only when a row is inflated.
	 */
	private class ViewHolder {

		TextView tv_uname;
		Button btn_reject, btn_accept;
	}

}
