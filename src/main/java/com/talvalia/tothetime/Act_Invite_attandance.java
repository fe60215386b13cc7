/*
 * Shows one of four screens chosen by an integer in the launching intent: searching all users to
 * send a friend request (0), requests with status Sent (1), a group panel (2), or the user's
 * friends (3). onCreate reads the saved user id and the mode, then wires the views; whichever
 * boolean flag is raised decides which branch this activity's own run method takes on a new worker
 * thread. Each worker posts a blocking form request, stores the reply text in result and sends a
 * numbered message to handler. The handler runs on the main thread, hides the progress dialog,
 * parses the XML into model lists and sets a list or autocomplete adapter. The flags isSend,
 * isPending, isFriendList and fetchAllUser are shared by both threads, and each is cleared by the
 * handler case that consumes its reply.
 */
package com.talvalia.tothetime;

import brirolio.AdeptarFriendList;
import brirolio.AdeptarMyFriendList;
import brirolio.AdepterPendingFriend;
import brirolio.AutoCompleteAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Autocomplete_user;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Friend;
import com.talvalia.tothetime.utility.Group;
import com.talvalia.tothetime.utility.GroupContacts;
import com.talvalia.tothetime.utility.PedingFriend;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Serves as the listener for the search box and as the Runnable for every worker, so each new
 * Thread(this) runs the run method below.
 */
public class Act_Invite_attandance extends Slide_menu_class implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, Runnable {
	EditText et_invite_email, et_invite_fname;
	ImageView iv_invite_fb, iv_invite_send, iv_inv_back;
	ListView lv_pendingFrind;
	ArrayList<PedingFriend> listPendiFriends;
	TextView iv_title;
	LinearLayout ll_pading_request, ll_send_invitation, ll_group;
	Button btn_view_grp, btn_add_group;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	CustomAdapter adapter;
	Connection conn;
	ArrayList<Group> grpList;
	ArrayList<GroupContacts> listGrpContact;
	Thread th;
	ArrayList<Friend> listFriends;
	AdeptarMyFriendList adepter;
	ImageLoader1 imgLoader;

	// Maps the displayed "username( firstname )" label to the user's email
	Map<String, String> allUserInfo = new HashMap<String, String>();

	AutoCompleteTextView ac_invite_friend_search = null;
	/**
	 * result is the one reply buffer: a worker thread writes it just before sending a message, and
	 * the handler's parsers read it on the main thread.
	 */
	String str_fname = "", str_emai = "", rec_friend_name = "", result = "",
			response = "", userid = "", username = "", userPhoto = "";
	/**
	 * The screen mode from the intent; ShowHideListView, run and the web service callers all
	 * branch on it.
	 */
	int FrindFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invite_attandance);
		initSharedPref();
		conn = new Connection();
		// Must run before initComponent and ShowHideListView, because both branch on FrindFlag.
		callgetIntent();
		initComponent();
		// Comes after initComponent because it attaches listeners to the views that initComponent
		// looks up.
		clickComponent();
		ShowHideListView();

	}

	private void initSharedPref() {
		pref = getSharedPreferences(Constants.pref_name, MODE_PRIVATE);
		editor = pref.edit();
		// Defaults to an empty string when nothing is saved, and that value is sent as-is in every
		// request.
		userid = pref.getString(Constants.userid, "");
		Log.d("System out", "User id:" + userid);
		username = pref.getString(Constants.username, "");
		userPhoto = pref.getString(Constants.userphoto, "");
	}

	private void initComponent() {
		ac_invite_friend_search = (AutoCompleteTextView) findViewById(R.id.ac_invite_friend_search);
		et_invite_email = (EditText) findViewById(R.id.et_invite_email);
		et_invite_fname = (EditText) findViewById(R.id.et_invite_fname);
		// In mode 0 the user directory load starts here, before ShowHideListView raises isSend;
		// run tests fetchAllUser first, so this thread loads users rather than sending a request.
		if (FrindFlag == 0) {
			fetchAllUser = true;
			th = new Thread(this);
			th.start();
		}
		iv_invite_fb = (ImageView) findViewById(R.id.iv_invite_fb);
		iv_invite_send = (ImageView) findViewById(R.id.iv_invite_send);
		iv_title = (TextView) findViewById(R.id.iv_title);
		ll_pading_request = (LinearLayout) findViewById(R.id.ll_pading_request);
		ll_send_invitation = (LinearLayout) findViewById(R.id.ll_send_invitation);
		ll_group = (LinearLayout) findViewById(R.id.ll_group);
		lv_pendingFrind = (ListView) findViewById(R.id.lv_pendingFrind);
		btn_view_grp = (Button) findViewById(R.id.btn_view_grp);
		iv_inv_back = (ImageView) findViewById(R.id.iv_inv_back);
	}

	private void clickComponent() {
		// Suggestions appear after the first typed character.
		ac_invite_friend_search.setThreshold(1);
		ac_invite_friend_search.setOnItemSelectedListener(this);
		ac_invite_friend_search.setOnItemClickListener(this);
		iv_invite_send.setOnClickListener(clickListnerComponent);
		iv_invite_fb.setOnClickListener(clickListnerComponent);
		iv_inv_back.setOnClickListener(clickListnerComponent);
		btn_view_grp.setOnClickListener(clickListnerComponent);
	}

	private void callgetIntent() {
		Bundle bdl = getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent, so a missing flag selects the
		// add-contacts mode.
		FrindFlag = bdl.getInt(Constants.key_frnd_flag);
		System.out.println("friend flag is" + FrindFlag);
	}

	private void ShowHideListView() {
		// Each mode sets which panels are visible, sets the title and raises one flag; only modes
		// 1 and 3 start a worker here.
		if (FrindFlag == 0) {
			ll_pading_request.setVisibility(View.GONE);
			ll_group.setVisibility(View.GONE);
			ll_send_invitation.setVisibility(View.VISIBLE);
			iv_title.setText("Add Contacts");
			isSend = true;

		} else if (FrindFlag == 1) {
			ll_pading_request.setVisibility(View.VISIBLE);
			ll_send_invitation.setVisibility(View.GONE);
			ll_group.setVisibility(View.GONE);
			iv_title.setText("Pending Request");
			isPending = true;
			th = new Thread(this);
			th.start();
		} else if (FrindFlag == 2) {
			ll_pading_request.setVisibility(View.VISIBLE);
			ll_send_invitation.setVisibility(View.GONE);
			ll_group.setVisibility(View.VISIBLE);
			iv_title.setText("Groups");
			// Mode 2 raises isPending without starting a worker; in run, any mode other than 1
			// asks for status "confirm".
			isPending = true;

		} else if (FrindFlag == 3) {
			System.out.println("frind list hide show");
			ll_pading_request.setVisibility(View.VISIBLE);
			ll_send_invitation.setVisibility(View.GONE);
			ll_group.setVisibility(View.VISIBLE);
			iv_title.setText("Contacts");
			isFriendList = true;
			th = new Thread(this);
			th.start();

		}
	}

	/**
	 * run acts only on the first raised flag, in the order fetchAllUser, isSend, isFriendList,
	 * isPending; the handler lowers each flag after its reply is parsed.
	 */
	boolean isSend = false;
	boolean isPending = false;
	boolean isFriendList = false;
	boolean isFriend = false;
	boolean fetchAllUser = false;

	/**
	 * A send needs the exact label from the user list. Empty text gets the blank-address toast, an
	 * unknown label gets "This User not exist", and only a known label starts a worker.
	 */
	private void checkValidation() {
		rec_friend_name = ac_invite_friend_search.getText().toString();

		// Example: typing "sam" finds nothing when the map key is "sam( Sam )". Until the user
		// list has been parsed the map is empty, so every name is rejected and fetchAllUser is
		// already cleared when a send begins.
		str_emai = allUserInfo.get(rec_friend_name);

		if (rec_friend_name.length() == 0) {
			Constants.DispToast(getString(R.string.blkemailadd), this);
		} else if (str_emai == null) {
			Constants.DispToast("This User not exist", Act_Invite_attandance.this);
		} else {
			isSend = true;
			th = new Thread(this);
			th.start();
		}
	}

	@Override
	public void run() {
		// run executes on the worker thread, so the dialog is shown through runOnUiThread.
		this.runOnUiThread(new Runnable() {
			public void run() {
				Constants.showProgressDialog(Act_Invite_attandance.this);
			}
		});
		try {
			// Example: in mode 0 both fetchAllUser and isSend are true at start-up, and this order
			// makes the first worker fetch users.
			if (fetchAllUser) {
				callAllUserWebservice();
			} else if (isSend) {
				callInviteattandaceWebservice();
			} else if (isFriendList) {
				System.out.println("set statutus work");
				callMyFrndWebservice();
			} else if (isPending) {
				String status;
				if (FrindFlag == 1) {
					status = "Sent";
				} else {
					status = "confirm";
				}
				callPendingFrndWebservice(status);
			}
		} catch (Exception e) {
			this.runOnUiThread(new Runnable() {
				public void run() {
					Constants.hideProgressDialog();
				}
			});
			Constants.noInternet(this);
		}

	}

	/**
	 * Built while the activity object is created on the main thread, so the default constructor
	 * binds it to that thread's looper and handleMessage may touch views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Constants.hideProgressDialog();
			// Message numbers: 0 is a send reply, 1 pending requests, 3 friends and 4 the user
			// directory. Any other number only hides the dialog. Each case parses only if its flag
			// is still raised, then lowers it.
			switch (msg.what) {
			case 0:
				Log.e("System out", "response:" + result);
				if (isSend) {

					getValueFromXML();
				}
				isSend = false;
				break;
			case 1:
				Log.e("System out", "response:" + result);
				if (isPending) {
					getPendingFrinedXml();
				}
				isPending = false;
				break;
			case 3:
				Log.e("System out", "response:" + result);
				if (isFriendList) {
					getFrinedListXml();
				}
				isFriendList = false;
				break;
			case 4:
				Log.e("System out", "response:" + result);
				if (fetchAllUser) {
					getAllUserListXml();
				}
				fetchAllUser = false;
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Posts the email found by checkValidation together with the sender's own id; unlike the other
	 * callers it catches its own exceptions, so run's catch never sees a failure from it.
	 */
	private void callInviteattandaceWebservice() {
		try {
			Properties props = new Properties();
			props.put("receiveremail", str_emai);
			props.put("senderid", userid);
			// Blocks on the network; called only from the worker thread. On failure the user is
			// told, and message 0 comes with an empty reply, which clears isSend and the dialog.
			result = conn.doPost(Constants.url + "friendrequest.php", props);
			handler.sendEmptyMessage(0);

		} catch (Exception e) {
			result = "";
			Constants.postFailed(this, handler, 0);
		}
	}

	/**
	 * status is "Sent" in mode 1 and "confirm" otherwise, as chosen in run.
	 */
	private void callPendingFrndWebservice(String status) throws Exception {
		Properties props = new Properties();
		props.put("status", status);
		props.put("userid", userid);
		result = conn.doPost(Constants.url + "friendrequestreceivestatus.php",
				props);
		handler.sendEmptyMessage(1);
	}

	private void callAllUserWebservice() throws Exception {
		Properties props = new Properties();
		props.put("userid", userid);
		// fetchAllUser is only raised in mode 0, so the guard holds whenever run gets here;
		// message 4 is sent either way, so the flag and the dialog are always cleared.
		if (FrindFlag == 0) {
			System.out.println("service work");
			result = conn.doPost(Constants.url + "getalluser.php", props);
		}
		handler.sendEmptyMessage(4);
	}

	private void callMyFrndWebservice() throws Exception {
		Properties props = new Properties();
		props.put("userid", userid);
		// isFriendList is only raised in mode 3; message 3 is sent either way.
		if (FrindFlag == 3) {
			System.out.println("service work");
			result = conn.doPost(Constants.url + "getallfriends.php", props);
		}
		handler.sendEmptyMessage(3);
	}

	private void callGrpListwebservice() throws Exception {
		Properties props = new Properties();
		props.put("userid", userid);
		result = conn.doPost(Constants.url + "grouplist.php", props);
		handler.sendEmptyMessage(2);
	}

	/**
	 * ErrorCode is shared by every parser. Each one overwrites it, and LoginResponse,
	 * CallPendingReuest and CallGroupList read it afterwards.
	 */
	String ErrorCode = "", mailsent = "";

	private void getValueFromXML() {
		try {
			XmlReponseHandler responsehandHandler = new XmlReponseHandler(result);
			NodeList nl = responsehandHandler.handleJsonResponse()
					.getElementsByTagName("friendrequest");

			// With several elements the last one's values remain; with none, ErrorCode keeps its
			// previous value, which starts as "" and leads to the failure toast.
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
		}
	}

	String userloginid = "";

	private void LoginResponse() {
		// Success only for "None" in any letter case, for example "none"; every other code,
		// including "", shows the failure message.
		if (ErrorCode.equalsIgnoreCase("None")) {
			Constants.DispToast(getString(R.string.mailSuccess), this);
		} else {
			Constants.DispToast(getString(R.string.mailfail), this);
		}
	}

	private void getPendingFrinedXml() {
		try {
			XmlReponseHandler responsehandHandler = new XmlReponseHandler(result);
			// A fresh list per reply, so rows from an earlier reply are not kept.
			listPendiFriends = new ArrayList<PedingFriend>();
			NodeList nl = responsehandHandler.handleJsonResponse()
					.getElementsByTagName("confirmrequest");

			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				PedingFriend friend = new PedingFriend();
				// The server's error code rides on the same elements as the rows; the last
				// element's code is the one CallPendingReuest tests.
				ErrorCode = responsehandHandler.getValue(e, "ErrorCode");
				friend.request_id = responsehandHandler.getValue(e,
						"request_id");
				friend.sender_id = responsehandHandler.getValue(e, "sender_id");
				friend.firstname = responsehandHandler
						.getValue(e, "firstname");
				friend.receiver_id = responsehandHandler.getValue(e,
						"receiver_id");
				friend.status = responsehandHandler.getValue(e, "status");
				friend.image = responsehandHandler.getValue(e, "image");
				friend.username = responsehandHandler.getValue(e, "username");
				listPendiFriends.add(friend);
			}

			CallPendingReuest();
		} catch (Exception e) {
			Log.w("Exception in get Value", e);
		}
	}

	ArrayList<Autocomplete_user> userlist1;

	/**
	 * Adds one suggestion per UserDetail whose "empty" field is exactly "false", then gives the
	 * whole list to the search box.
	 */
	private void getAllUserListXml() {
		try {
			XmlReponseHandler responsehandHandler = new XmlReponseHandler(result);
			listFriends = new ArrayList<Friend>();
			NodeList nl = responsehandHandler.handleJsonResponse()
					.getElementsByTagName("UserDetail");
			userlist1 = new ArrayList<Autocomplete_user>();
			userlist = new String[nl.getLength()];
			for (int i = 0; i < nl.getLength(); i++) {

				Element e = (Element) nl.item(i);
				if (responsehandHandler.getValue(e, "empty").equals("false")) {
					Autocomplete_user user = new Autocomplete_user();
					// Example: username "sam" and firstname "Sam" give the label "sam( Sam )",
					// which is both the suggestion text and the key checkValidation looks up.
					user.UserName = responsehandHandler.getValue(e, "username")
							+ "( "
							+ responsehandHandler.getValue(e, "firstname")
							+ " )";

					System.out.println("user_name is"
							+ user.UserName);
					user.UserFirstName = responsehandHandler.getValue(e,
							"firstname");
					user.status = "f";
					user.UserId = responsehandHandler.getValue(e, "id");
					user.UserImage = responsehandHandler.getValue(e, "image");
					userlist1.add(user);
					// Two users with the same label keep both suggestions, but the map keeps only
					// the later email. The map is never cleared, so labels from earlier replies
					// stay valid.
					allUserInfo.put(user.UserName,
							responsehandHandler.getValue(e, "email"));
				}

			}
			setSearchAdopter();

		} catch (Exception e) {
			Log.w("Exception in get Value", e);
		}
	}

	private void getFrinedListXml() {
		try {
			XmlReponseHandler responsehandHandler = new XmlReponseHandler(result);
			listFriends = new ArrayList<Friend>();
			NodeList nl = responsehandHandler.handleJsonResponse()
					.getElementsByTagName("FriendsDetail");
			System.out.println("in for outside for loop" + nl.getLength());
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				Friend friend = new Friend();
				// Entries whose "empty" field is not exactly "false" are skipped, so a reply with
				// only such entries leaves the list empty.
				if (responsehandHandler.getValue(e, "empty").equals("false")) {
					friend.UserImage = responsehandHandler
							.getValue(e, "image");
					friend.UserName = responsehandHandler
							.getValue(e, "username");
					listFriends.add(friend);
				}
			}
			CallFriendDetail();
		} catch (Exception e) {
			Log.w("Exception in get Value", e);
		}
	}

	/**
	 * An empty list, or a list whose last code is "No data", gives the "No request" toast.
	 * Otherwise mode 1 shows the pending-request row layout and other modes show the friend row
	 * layout, both over the same list.
	 */
	private void CallPendingReuest() {
		if (listPendiFriends.size() != 0) {
			if (ErrorCode.equalsIgnoreCase("No data")) {
				Constants.DispToast("No request", this);
			} else {
				if (FrindFlag == 1) {
					AdepterPendingFriend adepterPending = new AdepterPendingFriend(this,
							R.layout.pending_request, 0, listPendiFriends);
					lv_pendingFrind.setAdapter(adepterPending);
				} else {
					AdeptarFriendList adepterFriend = new AdeptarFriendList(this,
							R.layout.friend_list, 0, listPendiFriends);
					lv_pendingFrind.setAdapter(adepterFriend);
				}
			}
		} else {
			Constants.DispToast("No request", this);
		}
	}

	private AutoCompleteAdapter userSearchListadapter1;
	String[] userlist;
	private ArrayAdapter<String> userSearchListadapter;

	private void setSearchAdopter() {

		// Uses userlist1, filled just before this by getAllUserListXml, and attaches the adapter
		// to the search box it filters for.
		userSearchListadapter1 = new AutoCompleteAdapter(userlist1,
				Act_Invite_attandance.this, ac_invite_friend_search);
		ac_invite_friend_search.setAdapter(userSearchListadapter1);

	}

	/**
	 * An empty list gives the no-friends toast and leaves the list view's existing adapter in
	 * place.
	 */
	private void CallFriendDetail() {
		if (listFriends.size() > 0) {
			adepter = new AdeptarMyFriendList(this,
					R.layout.custom_friend_listitems, 0, listFriends);
			lv_pendingFrind.setAdapter(adepter);
		} else {
			Constants.DispToast(getString(R.string.noFriend), this);
		}
	}

	/**
	 * Builds the group list: a "Please Select Group" row comes first unless the mode is 3, then
	 * one Group per element, each holding its own GroupContact list.
	 */
	private void getGroupListXml() {
		try {
			XmlReponseHandler responsehandHandler = new XmlReponseHandler(result);
			grpList = new ArrayList<Group>();
			Group grp = new Group();
			if (FrindFlag != 3) {
				grp.GroupName = "Please Select Group";
				grpList.add(grp);
			}

			NodeList nl = responsehandHandler.handleJsonResponse()
					.getElementsByTagName("Group");

			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				Group grp1 = new Group();
				ErrorCode = responsehandHandler.getValue(e, "ErrorCode");
				grp1.GroupCreateUserFirstName = responsehandHandler.getValue(e,
						"GroupCreateUserFirstName");
				grp1.GroupCreateUserId = responsehandHandler.getValue(e,
						"GroupCreateUserId");
				grp1.GroupCreateUserImage = responsehandHandler.getValue(e,
						"GroupCreateUserImage");
				grp1.GroupCreateUserName = responsehandHandler.getValue(e,
						"GroupCreateUserName");
				grp1.GroupId = responsehandHandler.getValue(e, "GroupId");
				grp1.GroupName = responsehandHandler.getValue(e, "GroupName");

				NodeList commentReplayNl = e
						.getElementsByTagName("GroupContact");
				Log.e("System out",
						"grpList contacts:" + commentReplayNl.getLength());
				// A new contact list per group, stored in that group's mapReplay under its
				// GroupId, so groups never share contacts.
				listGrpContact = new ArrayList<GroupContacts>();
				for (int cntLike = 0; cntLike < commentReplayNl.getLength(); cntLike++) {
					Element CmtReplayEl = (Element) commentReplayNl
							.item(cntLike);
					GroupContacts commentReplay = new GroupContacts();
					commentReplay.GroupContactUserEmail = responsehandHandler
							.getValue(CmtReplayEl, "GroupContactUserEmail");
					commentReplay.GroupContactUserFirstName = responsehandHandler
							.getValue(CmtReplayEl, "GroupContactUserFirstName");
					commentReplay.GroupContactUserId = responsehandHandler
							.getValue(CmtReplayEl, "GroupContactUserId");
					commentReplay.GroupContactUserImage = responsehandHandler
							.getValue(CmtReplayEl, "GroupContactUserImage");
					commentReplay.GroupContactUserName = responsehandHandler
							.getValue(CmtReplayEl, "GroupContactUserName");
					listGrpContact.add(commentReplay);
				}
				grp1.mapReplay.put(grp1.GroupId, listGrpContact);
				grpList.add(grp1);
			}
			Log.d("Grp ListSize", "" + grpList.size());
			CallGroupList();
		} catch (Exception e) {
			Log.w("Exception in get Value", e);
		}
	}

	private void CallGroupList() {
		// Outside mode 3 the placeholder row keeps the size above zero, so only the "No data"
		// code, taken from the last group element, shows "No Groups" there.
		if (grpList.size() != 0) {
			if (ErrorCode.equalsIgnoreCase("No data")) {
				Constants.DispToast("No Groups", this);
			} else {
				adapter = new CustomAdapter(this, R.layout.grp_spinner_item, 0,
						grpList);
				lv_pendingFrind.setAdapter(adapter);
			}
		} else {
			Constants.DispToast("No Groups", this);
		}
	}

	/**
	 * The handler tells the views apart by comparing references with the fields set in
	 * initComponent.
	 */
	View.OnClickListener clickListnerComponent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == iv_invite_fb) {
				Intent intent = new Intent(Act_Invite_attandance.this, Invite_On_Facebook.class);
				intent.putExtra("inv_type", "");
				startActivity(intent);
			}
			if (v == iv_invite_send) {
				// The send button only validates here; checkValidation starts the worker.
				checkValidation();
			}
			if (v == btn_add_group) {
				Intent intent = new Intent(Act_Invite_attandance.this,
						Act_create_group.class);
				Constants.editGrp = 0;
				Bundle bdl = new Bundle();
				bdl.putInt(Constants.key_frnd_flag, FrindFlag);
				intent.putExtras(bdl);
				startActivity(intent);
			}
			if (v == iv_inv_back) {
				Act_Invite_attandance.this.finish();
			}
			if (v == btn_view_grp) {
				Intent intent = new Intent(Act_Invite_attandance.this,
						Act_Grp_List.class);
				Bundle bdl = new Bundle();
				// Passes the current mode on, so the group list screen receives the same
				// key_frnd_flag.
				bdl.putInt(Constants.key_frnd_flag, FrindFlag);
				intent.putExtras(bdl);
				startActivity(intent);
			}

		}
	};

	/**
	 * Renders each Group as one row showing only its GroupName; the list view and a spinner
	 * drop-down use the same row.
	 */
	private class CustomAdapter extends ArrayAdapter<Group> {
		private Activity activity;
		private ArrayList<Group> listGrpArrayList;
		LayoutInflater inflater;

		public CustomAdapter(Activity activitySpinner, int resource,
				int textViewResourceId, List<Group> objects) {
			super(activitySpinner, resource, textViewResourceId, objects);
			activity = activitySpinner;
			listGrpArrayList = (ArrayList<Group>) objects;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on every call, and convertView is never reused.
			View row = inflater.inflate(R.layout.grp_spinner_item, parent,
					false);
			TextView label = (TextView) row.findViewById(R.id.company);
			label.setText(listGrpArrayList.get(position).GroupName);

			return row;
		}
	}

	/**
	 * Does nothing; the text left in the box is what checkValidation reads when Send is pressed.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// The keyboard is hidden only when some view holds focus, since its window token is
		// needed.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focused = getCurrentFocus();
		if (focused != null) {
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}

	}

	/**
	 * Does nothing; picking a suggestion leaves its label in the box for checkValidation to look
	 * up.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

}
