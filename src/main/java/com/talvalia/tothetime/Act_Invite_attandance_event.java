package com.talvalia.tothetime;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Screen that sends an event-attendance invitation to one name and email address, posting it on a
 * worker thread and reporting the reply as a toast.
 */
public class Act_Invite_attandance_event extends Slide_menu_class implements
		Runnable {

	ImageLoader1 imgLoader;
	// Defined the SharedPreferances
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	EditText et_invite_email, et_invite_fname;
	ImageView iv_invite_fb, iv_invite_send;
	LinearLayout ll_pading_request, ll_send_invitation;
	// For conectivity of internet
	Connection conn;

	/**
	 * Returns true for the back key, so back is consumed and never closes this screen; every other
	 * key returns false and is not handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ignore back button
		return keyCode == KeyEvent.KEYCODE_BACK;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invite_attandance_event);
		// Must run before any send, because run() posts userid read here as the sender; a missing
		// preference gives an empty string, not null.
		initSharedPref();
		conn = new Connection();
		initComponent();
		clickComponent();
	}

	/**
	 * 
	 * @purpose for initialization of the SharedPreference and the stored user
	 *          values
	 */
	private void initSharedPref() {
		pref = getSharedPreferences(Constants.pref_name, MODE_PRIVATE);
		editor = pref.edit();
		userid = pref.getString(Constants.userid, "");
		Log.d("System out", "User id:" + userid);
		username = pref.getString(Constants.username, "");
		userPhoto = pref.getString(Constants.userphoto, "");
	}

	/**
	 * 
	 * @purpose for find the id of all Components
	 */
	private void initComponent() {
		et_invite_email = (EditText) findViewById(R.id.et_invite_email);
		et_invite_fname = (EditText) findViewById(R.id.et_invite_fname);
		iv_invite_fb = (ImageView) findViewById(R.id.iv_invite_fb);
		iv_invite_send = (ImageView) findViewById(R.id.iv_invite_send);
		ll_pading_request = (LinearLayout) findViewById(R.id.ll_pading_request);
		ll_send_invitation = (LinearLayout) findViewById(R.id.ll_send_invitation);
	}

	/**
	 * 
	 * @purpose for register listener to component
	 */
	private void clickComponent() {
		iv_invite_send.setOnClickListener(clickListnerComponent);
	}

	View.OnClickListener clickListnerComponent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == iv_invite_fb) {

			}
			if (v == iv_invite_send) {
				// Sending mail
				checkValidation();
			}
		}
	};
	/**
	 * Written on the UI thread in checkValidation and read on the worker thread by the web call.
	 */
	String str_fname = "", str_emai = "";

	private void checkValidation() {
		str_emai = et_invite_email.getText().toString();
		str_fname = et_invite_fname.getText().toString();

		// Name is checked before email, so with both empty only the full-name toast is shown;
		// whitespace-only input counts as filled.
		if (str_fname.length() == 0) {
			Constants.DispToast(getString(R.string.blkfullname),
					Act_Invite_attandance_event.this);
		} else if (str_emai.length() == 0) {
			Constants.DispToast(getString(R.string.blkemailadd),
					Act_Invite_attandance_event.this);
		} else {
			boolean isValidEmail = Constants.isEmailValid(str_emai);
			if (isValidEmail) {
				// Start Thread
				Thread th = new Thread(this);
				th.start();
			} else {
				Constants.DispToast(getString(R.string.emailmatch),
						Act_Invite_attandance_event.this);

			}
		}
	}

	/**
	 * 
	 * @purpose for run the background thread
	 */
	public void run() {
		// The progress dialog is shown from the UI thread because run() executes on the worker.
		runOnUiThread(new Runnable() {
			public void run() {
				Constants.showProgressDialog(Act_Invite_attandance_event.this);
			}
		});
		// call webservice
		callInviteattandaceWebservice();
	};

	/**
	 * Runs on the thread that created the activity, so the reply is parsed and toasted on the UI
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Hidden for every message; a failed post sends its message too, with an empty reply.
			Constants.hideProgressDialog();
			switch (msg.what) {
			case 0:
				Log.e("System out", "response:" + result);

				getValueFromXML();
				break;
			default:
				break;
			}
		}
	};
	String result = "";

	/**
	 * 
	 * @purpose for call the webservice from background thread
	 */
	private void callInviteattandaceWebservice() {
		try {
			Properties props = new Properties();
			props.put("fullname", str_fname);
			props.put("receiveremail", str_emai);
			props.put("senderid", userid);
			// get url
			result = conn.doPost(Constants.url1 + "inviteAttendees.php", props);

			handler.sendEmptyMessage(0);

		} catch (Exception e) {
			Log.w("Exception in invite attandace", e);
			// the empty reply can't be read, which shows the failure toast
			result = "";
			handler.sendEmptyMessage(0);
		}
	}

	String ErrorCode = "", mailsent = "", userloginid = "", response = "",
			userid = "", username = "", userPhoto = "";

	/**
	 * 
	 * @purpose for get value from result
	 */
	private void getValueFromXML() {
		try {
			ErrorCode = "";
			XmlReponseHandler responsehandHandler = new XmlReponseHandler(result);
			NodeList nl = responsehandHandler.handleJsonResponse()
					.getElementsByTagName("friendrequest");

			// With several friendrequest elements, the last one's values win; with none, ErrorCode
			// stays empty, a failure.
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				ErrorCode = responsehandHandler.getValue(e, "ErrorCode");
				mailsent = responsehandHandler.getValue(e, "Session");
			}
			Log.d("System out", "Error code:" + ErrorCode);
			Log.d("System out", "mailsent:" + mailsent);

			LoginResponse();
		} catch (Exception e) {
			Log.w("Exception in get Value", e);
			LoginResponse();
		}
	}

	/**
	 * 
	 * @purpose for handling the response of the invitation
	 */
	private void LoginResponse() {
		// Any ErrorCode other than "None", compared ignoring case, including empty, shows the
		// failure toast.
		if (ErrorCode.equalsIgnoreCase("None")) {
			Constants.DispToast(getString(R.string.mailSuccess),
					Act_Invite_attandance_event.this);
		} else {
			Constants.DispToast(getString(R.string.mailfail),
					Act_Invite_attandance_event.this);
		}
	}
}
