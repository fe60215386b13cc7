package com.talvalia.tothetime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Group;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Screen that creates a group, or renames one when Constants.editGrp is 1, posting on a worker
 * thread.
 */
public class Act_create_group extends Slide_menu_class implements Runnable {

	EditText et_grp_name;
	ImageView iv_grp_back, iv_grp_create;
	int FrindFlag = 0;
	String response = "";// for getting the response of webservice
	String grpName = "";// for get group name frm user
	Group grp;// for holding the details of any group details

	/**
	 * Back key is consumed; leave through iv_grp_back or a successful save.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ignore back button
		return keyCode == KeyEvent.KEYCODE_BACK;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_create_group);
		callgetIntent();
		initComponent();
		callOncLick();
	}

	/**
	 * 
	 * @purpose for get the values frm last activity
	 */
	private void callgetIntent() {
		Bundle bdl = getIntent().getExtras();
		// Constants.editGrp picks the mode: 0 reads the friend flag, any other value reads a Group
		// under "grp". initComponent and the click handler must follow the same value.
		if (Constants.editGrp == 0)
			FrindFlag = bdl.getInt(Constants.key_frnd_flag);
		else
			grp = (Group) bdl.get("grp");

	}

	/**
	 * 
	 * @purpose for initiaslisation all the views and some intial operation like
	 *          is called when the editing group name is happening
	 */
	private void initComponent() {
		iv_grp_back = (ImageView) findViewById(R.id.iv_grp_back);
		iv_grp_create = (ImageView) findViewById(R.id.iv_grp_create);
		et_grp_name = (EditText) findViewById(R.id.et_grp_name);
		if (Constants.editGrp == 1) {
			// Edit mode expects grp to be set; it is read from the extras only when editGrp is not
			// 0.
			et_grp_name.setText(grp.GroupName);
			iv_grp_create.setImageResource(R.drawable.edit);
		}
	}

	/**
	 * 
	 * @purpose for register listener to component
	 */
	private void callOncLick() {
		iv_grp_back.setOnClickListener(clickComponentGrp);
		iv_grp_create.setOnClickListener(clickComponentGrp);
	}

	View.OnClickListener clickComponentGrp = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == iv_grp_back) {
				finish();
			}
			if (v == iv_grp_create) {
				// get name
				grpName = et_grp_name.getText().toString();
				if (grpName.length() != 0) {
					// Only one flag is set per tap, but it is never cleared, so later taps on this
					// screen repeat that request.
					if (Constants.editGrp == 0)
						isAddGrp = true;
					else
						isEditGrp = true;
					// Start Thread
					Thread th = new Thread(Act_create_group.this);
					th.start();
				} else {
					Constants.DispToast("Enter group name",
							Act_create_group.this);
				}
			}
		}
	};

	/**
	 * 
	 * @purpose for run the background thread
	 */
	boolean isAddGrp = false, isEditGrp = false;

	public void run() {
		runOnUiThread(new Runnable() {
			public void run() {
				Constants.showProgressDialog(Act_create_group.this);
			}
		});
		// call webservice
		if (isAddGrp)
			callCreateGrpJson();
		if (isEditGrp)
			callEditGrpJson();

	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.e("Respons ", response);
				getValueFromXML();
				break;
			// No break, so after the edit reply it falls into default, which has no effect.
			case 1:
				Log.e("Response", response);
				getValueEditXML();
			default:
				break;
			}
			Constants.hideProgressDialog();
		}
	};

	/**
	 * 
	 * @purpose for calling the creating group
	 */
	private void callCreateGrpJson() {
		try {
			Properties props = new Properties();
			props.put("userid", Constants.userid1);
			props.put("groupname", grpName);
			// get url
			response = Connection.doPost(Constants.url + "groupadd.php", props);

			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			Log.w("Exception e", e);
			// message 2 has no case: it only hides the progress dialog
			Constants.postFailed(this, handler, 2);
		}
	}

	/**
	 * 
	 * @purpose for editing group
	 */
	private void callEditGrpJson() {
		try {
			Properties props = new Properties();
			props.put("id", grp.GroupId);
			props.put("groupname", grpName);
			// get url
			response = Connection.doPost(Constants.url + "groupedit.php", props);

			handler.sendEmptyMessage(1);
		} catch (Exception e) {
			Log.w("Exception e", e);
			Constants.postFailed(this, handler, 2);
		}
	}

	String ErrorCode = "", mailsent = "", userloginid = "";

	/**
	 * 
	 * @purpose for get value from result
	 */
	private void getValueFromXML() {
		try {
			XmlReponseHandler responsehandHandler = new XmlReponseHandler(
					response);
			// get all elements
			NodeList nl = responsehandHandler.handleJsonResponse()
					.getElementsByTagName("CreateGroup");
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				// get key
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

	/**
	 * 
	 * @purpose for response handling of creating group
	 */
	private void LoginResponse() {
		// Success goes to the group list carrying FrindFlag; on failure the raw ErrorCode is shown
		// as the toast text.
		if (ErrorCode.equalsIgnoreCase("None")) {
			Constants.DispToast(getString(R.string.grpSuccess),
					Act_create_group.this);
			Intent intent = new Intent(this, Act_Grp_List.class);
			Bundle bdl = new Bundle();
			bdl.putInt(Constants.key_frnd_flag, FrindFlag);
			intent.putExtras(bdl);
			startActivity(intent);
			finish();
		} else {
			Constants.DispToast(ErrorCode, Act_create_group.this);
		}
	}

	/**
	 * 
	 * @purpose for get value from result of Edit
	 */
	private void getValueEditXML() {
		try {
			XmlReponseHandler responsehandHandler = new XmlReponseHandler(
					response);
			// get all elements
			NodeList nl = responsehandHandler.handleJsonResponse()
					.getElementsByTagName("EditGroup");
			// Last EditGroup element sets ErrorCode; with none, a value from an earlier reply
			// remains.
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				// get key
				ErrorCode = responsehandHandler.getValue(e, "ErrorCode");
				mailsent = responsehandHandler.getValue(e, "Session");
			}

			Log.d("System out", "Error code:" + ErrorCode);
			Log.d("System out", "mailsent:" + mailsent);
			EditGrpResponse();
		} catch (Exception e) {
			Log.w("Exception in get Value", e);
		}
	}

	/**
	 * 
	 * @purpose for response handling of Editting group
	 */
	private void EditGrpResponse() {
		if (ErrorCode.equalsIgnoreCase("None")) {
			Constants.DispToast(getString(R.string.grpEditSuccess),
					Act_create_group.this);
			Intent intent = new Intent(this, Act_Grp_List.class);
			Bundle bdl = new Bundle();
			bdl.putInt(Constants.key_frnd_flag, FrindFlag);
			intent.putExtras(bdl);
			startActivity(intent);
			finish();
		} else {
			Constants.DispToast(ErrorCode, Act_create_group.this);
		}
	}
}
