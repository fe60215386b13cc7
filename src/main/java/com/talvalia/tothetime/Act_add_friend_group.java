/*
 * Lets the user add one of their friends to an existing group, whose id arrives in the "gid"
 * extra, and lists the group's current contacts. Work runs as chained background requests on this
 * Runnable: creation starts the friend fetch, whose parsed reply fills the autocomplete and a
 * name-to-id map and then starts the group-contact fetch, and the add button later starts the add
 * request. Boolean flags decide which request run performs; each reply is stored in response
 * before a numbered message hands it to handler on the UI thread, which parses it and hides the
 * progress dialog. A successful add opens the group list and closes this screen.
 */
package com.talvalia.tothetime;

import brirolio.AdeptarGroupContectDetailList;
import brirolio.AutoCompleteAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.talvalia.tothetime.utility.Autocomplete_user;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Group;
import com.talvalia.tothetime.utility.GroupContacts;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Act_add_friend_group extends Slide_menu_class implements
		AdapterView.OnItemSelectedListener, Runnable,
		AdapterView.OnItemClickListener {

	EditText et_grp_name;
	AutoCompleteTextView ac_frnd_name = null;// for get frnd name frm user
	ImageView iv_grp_back, iv_add_frnd_grp;
	Group grp;
	int FrindFlag = 0;
	String response = "";// for getting the response of webservice
	String frndName = "";// for get frnd name frm user
	String[] frndlist;
	/**
	 * Maps each friend's display text, "username( firstname )", to that friend's id; filled from
	 * the friend reply and read both by the add button check and by callAddFrndGrpJson to find the
	 * id to send. Two friends with the same display text keep only the later id.
	 */
	Map<String,String> allFrndInfo = new HashMap<String,String>();
	ArrayList<Autocomplete_user> frndlist1;
	private ArrayAdapter<String> frndSearchListadapter;
	private AutoCompleteAdapter frndSearchListadapter1;// for search adapter be
														// deifned
	ListView lv_group_contect_detail;
	AdeptarGroupContectDetailList contectDetailAdepter;
	ArrayList<GroupContacts> listGrpContact;
	/**
	 * Sent with both the contact fetch and the add request.
	 */
	String group_id = "";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ignore back button
		return keyCode == KeyEvent.KEYCODE_BACK;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_friend_group);
		callgetIntent();
		initComponent();
		callOncLick();
	}

	/**
	 * 
	 * @purpose for get the values frm last activity
	 */
	private void callgetIntent() {
		// getExtras() returns null when the intent has no extras, so this screen must be started
		// with a "gid" extra.
		group_id = getIntent().getExtras().getString("gid");
	}

	/**
	 * 
	 * @purpose for initiaslisation all the views
	 */
	private void initComponent() {
		iv_grp_back = (ImageView) findViewById(R.id.iv_grp_back);
		iv_add_frnd_grp = (ImageView) findViewById(R.id.iv_add_frnd_grp);
		lv_group_contect_detail = (ListView) findViewById(R.id.lv_group_contect_info);
		ac_frnd_name = (AutoCompleteTextView) findViewById(R.id.ac_frnd_name);
	}

	/**
	 * 
	 * @purpose for register listener to component
	 */
	private void callOncLick() {
		// A threshold of 1 shows suggestions as soon as one character is typed.
		ac_frnd_name.setThreshold(1);
		ac_frnd_name.setOnItemSelectedListener(this);
		ac_frnd_name.setOnItemClickListener(this);
		iv_grp_back.setOnClickListener(clickComponentGrp);
		iv_add_frnd_grp.setOnClickListener(clickComponentGrp);

		// Get ALL frnd in background
		fetchAllFrnd = true;

		// The first request of the chain; the group contacts are fetched only after this reply is
		// parsed, in setSearchAdopter.
		Thread th = new Thread(Act_add_friend_group.this);
		th.start();
	}

	View.OnClickListener clickComponentGrp = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == iv_grp_back) {
				finish();
			}
			if (v == iv_add_frnd_grp) {
				// get name
				frndName = ac_frnd_name.getText().toString();
				// frndName must match a key of allFrndInfo exactly, in the "username( firstname )"
				// form; other text is no friend to add.
				if (frndName.length() != 0 && allFrndInfo.get(frndName) != null) {
					isAddFrndGrp = true;
					// Start Thread
					Thread th = new Thread(Act_add_friend_group.this);
					th.start();
				} else if (frndName.length() != 0) {
					Constants.DispToast("User not exist", Act_add_friend_group.this);
				} else {
					Constants.DispToast("Enter friend name",
							Act_add_friend_group.this);
				}
			}
		}
	};

	/**
	 * 
	 * @purpose for run the background thread
	 */
	boolean isAddFrndGrp = false, fetchAllFrnd = false, fetchAllGroup = false;

	/**
	 * Runs off the UI thread, so the dialog is shown through runOnUiThread. Each flag that is set
	 * triggers its request in this order, and each request sends its own message, so one pass can
	 * post several messages.
	 */
	public void run() {
		runOnUiThread(new Runnable() {
			public void run() {
				Constants.showProgressDialog(Act_add_friend_group.this);
			}
		});

		if (fetchAllFrnd)
			callAllFrndWebservice();

		if (fetchAllGroup)
			getAllGroupContectWebService();

		if (isAddFrndGrp)
			callAddFrndGrpJson();

	};

	/**
	 * Built as a field while the activity is constructed on the main thread, so its messages run
	 * on the UI thread, where views and toasts may be touched. Message 0 carries the friend reply,
	 * 1 the group contacts, 2 the add result.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				Log.e("Respons ", response);
				// Cleared before parsing, which starts the group thread: that thread must not
				// fetch the friends again.
				if (fetchAllFrnd) {
					fetchAllFrnd = false;
					getAllFrndListXml();
				}
				break;
			case 1:
				Log.e("Respons ", response);
				if (fetchAllGroup)
					getAllGroupContectFromXML();
				fetchAllGroup = false;
				break;
			case 2:
				Log.e("Respons ", response);
				getValueFromXML();
				break;
			default:
				break;
			}
			// Runs after every message, whatever its what value, so each request's dialog is
			// hidden once its message arrives.
			Constants.hideProgressDialog();
		}
	};

	/**
	 * ErrorCode holds the code parsed from the latest add reply and picks the toast in
	 * addGroupContectResponse.
	 */
	String ErrorCode = "", mailsent = "", userloginid = "";

	/**
	 * 
	 * @purpose for all friend searching(call the webservice frm background
	 *          thread)
	 */
	private void callAllFrndWebservice() {
		try {
			Properties props = new Properties();
			props.put("userid", userid);
			System.out.println("service work get friend");
			// get url
			response = Connection.doPost(Constants.url + "getallfriends.php", props);

			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			Log.w("Exception in invite attandace", e);
			// the empty reply is read as nothing; the message clears the request and the dialog
			response = "";
			Constants.postFailed(this, handler, 0);
		}
	}

	/**
	 * Posts the group id and delivers the contacts reply as message 1, which handler parses only
	 * while fetchAllGroup is still set.
	 */
	private void getAllGroupContectWebService() {
		try {
			Properties props = new Properties();
			System.out.println("group is is " + group_id);
			props.put("groupid", group_id);
			// get url
			response = Connection.doPost(Constants.url + "getallgroupcontect.php",
					props);
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
			Log.w("Exception in invite attandace", e);
			response = "";
			Constants.postFailed(this, handler, 1);
		}
	}

	/**
	 * 
	 * @purpose for calling the Add friend in group
	 */
	private void callAddFrndGrpJson() {
		try {
			Properties props = new Properties();
			// The sender comes from Constants.userid1, while the friend fetch sends the userid
			// field.
			props.put("userid", Constants.userid1);
			// frndName was checked against this map on the UI thread before the thread started, so
			// the id is found as long as the map and frndName are unchanged.
			String frndId = allFrndInfo.get(frndName);
			System.out.println("grp is is " + group_id + "  and uid is  "
					+ frndName + " id " + frndId);
			props.put("frndid", frndId);
			props.put("groupid", group_id);
			// get url
			response = Connection
					.doPost(Constants.url + "groupaddfriend.php", props);
			handler.sendEmptyMessage(2);
		} catch (Exception e) {
			Log.w("Exception e", e);
			response = "";
			Constants.postFailed(this, handler, 2);
		}
	}

	/**
	 * 
	 * @purpose for get the result frm webservice
	 */
	private void getAllGroupContectFromXML() {
		try {
			XmlReponseHandler responsehandHandler = new XmlReponseHandler(
					response);

			// A fresh list per reply, so a later parse replaces the contacts instead of appending
			// to them.
			listGrpContact = new ArrayList<GroupContacts>();
			// get all elements
			NodeList nl = responsehandHandler.handleJsonResponse()
					.getElementsByTagName("GroupContectDetail");
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				// get key
				if (responsehandHandler.getValue(e, "empty").equals("false")) {
					GroupContacts grpContect = new GroupContacts();
					grpContect.GroupContactId = responsehandHandler.getValue(e,
							"groupContestid");
					grpContect.GroupContactUserId = responsehandHandler
							.getValue(e, "userId");
					grpContect.GroupContactUserName = responsehandHandler
							.getValue(e, "username");
					grpContect.GroupContactUserFirstName = responsehandHandler
							.getValue(e, "firstname");
					grpContect.GroupContactUserEmail = responsehandHandler
							.getValue(e, "email");
					grpContect.GroupContactUserImage = responsehandHandler
							.getValue(e, "image");

					// add to list
					listGrpContact.add(grpContect);
				}

			}
			getGroupContectDetailResponse();
		} catch (Exception e) {
			Log.w("Exception in get Value", e);
		}
	}

	/**
	 * 
	 * @purpose for get response from add friend
	 * 
	 */
	private void getValueFromXML() {
		try {
			XmlReponseHandler responsehandHandler = new XmlReponseHandler(
					response);
			// get all elements
			NodeList nl = responsehandHandler.handleJsonResponse()
					.getElementsByTagName("CreateGroupContect");
			// With several CreateGroupContect elements the last code wins; with none, ErrorCode
			// keeps its earlier value, "" at first, which shows the "Error" toast.
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				// get key
				ErrorCode = responsehandHandler.getValue(e, "ErrorCode");
			}
			Log.d("System out", "Error code:" + ErrorCode);
			addGroupContectResponse();
		} catch (Exception e) {
			Log.w("Exception in get Value", e);
		}
	}

	/**
	 * 
	 * @purpose for response handling of add Friend
	 * 
	 */
	private void addGroupContectResponse() {
		// Only "None", in any letter case, counts as success; the screen then opens the group list
		// and finishes, so back does not return here.
		if (ErrorCode.equalsIgnoreCase("None")) {
			Constants.DispToast(getString(R.string.grpFrndAdd),
					Act_add_friend_group.this);
			Intent intent = new Intent(this, Act_Grp_List.class);
			Bundle bdl = new Bundle();
			
			startActivity(intent);
			finish();
		} else {
			Constants.DispToast("Error", this);
		}
	}

	/**
	 * Shows the parsed contacts through a new adapter on each call, or a toast when the list is
	 * empty.
	 */
	private void getGroupContectDetailResponse() {
		if (listGrpContact.size() > 0) {
			// Adeapter Call
			contectDetailAdepter = new AdeptarGroupContectDetailList(this,
					R.layout.custom_group_contect_listitems, 0, listGrpContact);
			// Set adeptar
			lv_group_contect_detail.setAdapter(contectDetailAdepter);
		} else {
			// Show Toast
			Constants.DispToast(getString(R.string.noFriend),
					Act_add_friend_group.this);
		}

	}

	/*******************************************************************
	 * To get all friends for attendance
	 * 
	 */
	private void getAllFrndListXml() {
		try {

			XmlReponseHandler responsehandHandler = new XmlReponseHandler(
					response);
			NodeList nl = responsehandHandler.handleJsonResponse()
					.getElementsByTagName("FriendsDetail");
			// get all elements

			frndlist = new String[nl.getLength()];
			// frndlist1 is rebuilt on each parse, but allFrndInfo is never cleared, so entries
			// from an earlier parse stay in the map.
			frndlist1 = new ArrayList<Autocomplete_user>();

			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				// get key
				if (responsehandHandler.getValue(e, "empty").equals("false")) {
					Autocomplete_user user = new Autocomplete_user();
					// For example, username "abc" and firstname "Xy" give "abc( Xy )", the exact
					// text the field must hold for the add check and the map lookup to match.
					user.UserName = responsehandHandler.getValue(e, "username")
							+ "( "
							+ responsehandHandler.getValue(e, "firstname")
							+ " )";
					System.out.println("user_name is" + user.UserName);
					user.UserFirstName = responsehandHandler.getValue(e,
							"firstname");
					user.status = "f";
					user.UserId = responsehandHandler.getValue(e, "id");
					user.UserImage = responsehandHandler.getValue(e, "image");
					frndlist1.add(user);
					allFrndInfo.put(user.UserName,
							responsehandHandler.getValue(e, "id"));
				}

			}
			setSearchAdopter();

		} catch (Exception e) {
			Log.w("Exception in get Value", e);
		}
	}

	/****************************************
	 * 
	 * for Setting Adopter for all friends list
	 */
	private void setSearchAdopter() {
		// The adapter is given the text view along with the friend list.
		frndSearchListadapter1 = new AutoCompleteAdapter(frndlist1, this,
				ac_frnd_name);
		ac_frnd_name.setAdapter(frndSearchListadapter1);
		// Get All Group Contect
		fetchAllGroup = true;
		// Starting a new thread with fetchAllGroup set chains the contact request onto the friend
		// reply; handler has already cleared fetchAllFrnd, so this pass skips the friend fetch.
		Thread th = new Thread(Act_add_friend_group.this);
		th.start();
	}

	/**
	 * Left empty: picking a suggestion only fills the text field, and the add button starts the
	 * request.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// Hides the soft keyboard when the suggestion list has no selection, using the window
		// token of the focused view.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
}
