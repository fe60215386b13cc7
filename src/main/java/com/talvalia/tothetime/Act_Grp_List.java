/*
 * Lists the user's groups, fetched from grouplist.php, with a button to add a group and per-row
 * buttons to edit a group or manage its contacts. onCreate sets isGrpList and starts a thread
 * whose run shows a progress dialog and posts userid. The reply is stored in result, and message 2
 * makes the UI-thread handler parse it into Group objects, each holding its GroupContact entries.
 * The parsed groups are then bound to a CustomAdapter. isGrpList gates both the fetch and the
 * parse and is cleared after the handler runs.
 */
package com.talvalia.tothetime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Group;
import com.talvalia.tothetime.utility.GroupContacts;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Act_Grp_List extends Slide_menu_class implements Runnable {

	ImageView iv_grp_back;
	Button btn_add_group;
	ListView lv_grp_list;
	Thread th;
	String result = "";
	/**
	 * Holds the ErrorCode of the last Group element parsed; CallGroupList checks it for "No data".
	 */
	String ErrorCode = "";
	ArrayList<GroupContacts> arr_grp_contact;
	CustomAdapter adapter;
	ArrayList<Group> grpList;
	/**
	 * Passed to Act_create_group under Constants.key_frnd_flag when a new group is added.
	 */
	int FrindFlag = 2;

	// The back key is consumed; every other key is reported as unhandled.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

	View.OnClickListener clickComponentGrp = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == iv_grp_back) {
				finish();
			}
			if (v == btn_add_group) {

				Intent intent = new Intent(Act_Grp_List.this,
						Act_create_group.class);
				// editGrp is 0 for adding here and 1 for the edit icon in each row.
				Constants.editGrp =0;
				Bundle bdl=new Bundle();
				bdl.putInt(Constants.key_frnd_flag, FrindFlag);
				intent.putExtras(bdl);
				startActivity(intent);

			}

		}
	};

	/**
	 * Set in onCreate before the thread starts; run fetches only while it is true, and the handler
	 * parses only while it is true, then clears it.
	 */
	boolean isGrpList = false;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Hidden before the switch, so any message closes the progress dialog.
			Constants.hideProgressDialog();

			switch (msg.what) {
			case 2:
				Log.e("System out", "Grp Lsit res:" + result);
				
				if (isGrpList == true)
					getGroupListXml();
				
				isGrpList = false;

				break;

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_view_grp);

		initcomponsent();

		callOncLick();

		isGrpList = true;

		th = new Thread(this);
		th.start();

		

	}

	private void initcomponsent() {
		iv_grp_back = (ImageView) findViewById(R.id.iv_grp_back);
		

		lv_grp_list = (ListView) findViewById(R.id.lv_grp_list);

		btn_add_group = (Button) findViewById(R.id.btn_add_group);

	}

	private void callOncLick() {
		iv_grp_back.setOnClickListener(clickComponentGrp);
		btn_add_group.setOnClickListener(clickComponentGrp);

	}

	@Override
	public void run() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Constants.showProgressDialog(Act_Grp_List.this);
			}
		});
		// A failed fetch hides the dialog on the UI thread and calls Constants.noInternet; no
		// message is then sent to the handler.
		if (isGrpList == true)
			try {
				callGrpListwebservice();
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Constants.hideProgressDialog();
					}
				});
				Constants.noInternet(this);
			}
		
	}

	/**
	 * Declares its exceptions so that run can catch them and report them.
	 */
	private void callGrpListwebservice() throws Exception {
		Properties props = new Properties();
		String userid = Constants.userid1;
		props.put("userid", userid);

		result = Connection.doPost(Constants.url + "grouplist.php", props);

		// Message 2 makes the UI thread parse result, which this thread has just written.
		handler.sendEmptyMessage(2);

	}

	private void getGroupListXml() {

		try {

			XmlReponseHandler responsehandHandler = new XmlReponseHandler(result);
			grpList =new ArrayList<Group>();
			Group grps = new Group();

			Document doc = responsehandHandler.handleJsonResponse();
			NodeList nl = doc.getElementsByTagName("Group");

			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);

				Group grp = new Group();
				// ErrorCode is read from every Group element, including those skipped below.
				ErrorCode = responsehandHandler.getValue(e, "ErrorCode");

				// Only elements whose Empty value equals "None", ignoring case, become groups; any
				// other value skips the element.
				if (responsehandHandler.getValue(e, "Empty").equalsIgnoreCase(
						"None")) {
					grp.GroupCreateUserFirstName = responsehandHandler.getValue(
							e, "GroupCreateUserFirstName");
					grp.GroupCreateUserId = responsehandHandler.getValue(e,
							"GroupCreateUserId");
					grp.GroupCreateUserImage = responsehandHandler.getValue(e,
							"GroupCreateUserImage");
					grp.GroupCreateUserName = responsehandHandler.getValue(e,
							"GroupCreateUserName");
					grp.GroupId = responsehandHandler.getValue(e, "GroupId");
					grp.GroupName = responsehandHandler.getValue(e, "GroupName");

					// getting grpcontact
					NodeList commentReplayNl = e
							.getElementsByTagName("GroupContact");

					Log.e("System out", "grpList contacts:"
							+ commentReplayNl.getLength());
					// A new contact list for each group, so groups do not share entries.
					arr_grp_contact = new ArrayList<GroupContacts>();
					for (int cntLike = 0; cntLike < commentReplayNl.getLength(); cntLike++) {
						Element CmtReplayEl = (Element) commentReplayNl
								.item(cntLike);
						GroupContacts commentReplay = new GroupContacts();
						commentReplay.GroupContactUserEmail = responsehandHandler
								.getValue(CmtReplayEl, "GroupContactUserEmail");
						commentReplay.GroupContactUserFirstName = responsehandHandler
								.getValue(CmtReplayEl,
										"GroupContactUserFirstName");
						commentReplay.GroupContactUserId = responsehandHandler
								.getValue(CmtReplayEl, "GroupContactUserId");
						commentReplay.GroupContactUserImage = responsehandHandler
								.getValue(CmtReplayEl, "GroupContactUserImage");
						commentReplay.GroupContactUserName = responsehandHandler
								.getValue(CmtReplayEl, "GroupContactUserName");
						arr_grp_contact.add(commentReplay);
					}
					// The contacts are stored in the group's mapReplay under its own GroupId.
					grp.mapReplay.put(grp.GroupId, arr_grp_contact);
					
					grpList.add(grp);
				}
			}
				Log.d("Grp ListSize", ""+grpList.size());
			CallGroupList();

		} catch (Exception e) {
			Log.w("Exception in get Value", e);
			// Any failure while parsing shows the common error text, and no adapter is set.
			Constants.DispToast(getString(R.string.commenterr), this);
		}

	}

	private void CallGroupList() {
		
		// Shows "No Groups" when nothing was kept or when the last ErrorCode is "No data", even if
		// groups were kept; e.g. one group with ErrorCode "No data" still gives the toast.
		if(grpList.size() == 0)
		{
			Constants.DispToast("No Groups", this);
		}
		else
		{
			if(ErrorCode.equalsIgnoreCase("No data"))
			{
				Constants.DispToast("No Groups", this);
			}
			else
			{
				adapter = new CustomAdapter(this, R.layout.act_grp_list_item,
						0, grpList);
				lv_grp_list.setAdapter(adapter);
			}
		}
		
		
	}

	/**
	 * Builds one row per Group, with the name and two icons that open other screens for that
	 * group.
	 */
	private class CustomAdapter extends ArrayAdapter<Group> {
		private ArrayList<Group> listGrpArrayList;
		private Activity activity;

		LayoutInflater inflater;

		public CustomAdapter(Activity activitySpinner, int resource,
				int textViewResourceId, List<Group> objects) {
			super(activitySpinner, resource, textViewResourceId, objects);
			activity = activitySpinner;
			// The cast requires objects to be an ArrayList, which grpList is.
			listGrpArrayList = (ArrayList<Group>) objects;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getDropDownView(final int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		// This funtion called for each row ( Called data.size() times )
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call without reusing convertView, and each row's
			// listeners capture their own position.
			View row = inflater.inflate(R.layout.act_grp_list_item, parent,
					false);
			TextView label = (TextView) row.findViewById(R.id.tv_grp_name);
			
			
			ImageView iv_edit_grp = (ImageView) row.findViewById(R.id.iv_edit_grp);
			
			ImageView iv_contact_grp = (ImageView) row.findViewById(R.id.iv_contact_grp);
			
			iv_edit_grp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Constants.editGrp = 1;
					
					Intent intent = new Intent(Act_Grp_List.this,Act_create_group.class);
					
					Bundle bld= new Bundle();
					// The cast requires Group to implement Serializable so the group can travel in
					// the bundle under "grp".
					bld.putSerializable("grp", (Serializable) listGrpArrayList.get(position));
					
					intent.putExtras(bld);
					
					startActivity(intent);
					
					// This list is finished after the edit screen starts, so it is rebuilt and
					// fetched again when opened later.
					finish();
					
				}
			});
			
			iv_contact_grp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					System.out.println("grp id is "+listGrpArrayList.get(position).GroupId);
					Intent in = new Intent(Act_Grp_List.this, Act_add_friend_group.class);
					
					// The contacts screen gets only the GroupId, under "gid".
					in.putExtra("gid", listGrpArrayList.get(position).GroupId);
					startActivity(in);
					
					finish();
					
				}
			});

			label.setText(listGrpArrayList.get(position).GroupName);

			return row;
		}

	}
}
