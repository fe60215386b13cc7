/*
 * Lists the signed-in user's events that are not yet joined. onCreate sends the user to sign-in
 * when Constants.userid1 is empty, reads the cached name and photo, wires the views and starts the
 * activity itself as a background thread. That thread posts userid1 to "unjointevent.php" and
 * stores the raw reply in the response field. Message 0 then makes the main-thread handler parse
 * that reply into Event objects for a JoinEventAdepter list. The footer and header taps open other
 * activities and finish this one.
 */
package com.talvalia.tothetime;

import brirolio.JoinEventAdepter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Event;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.ArrayList;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JoinEvents extends Slide_menu_class implements Runnable {

	ImageView iv_show_add, iv_show_dash, iv_show_search, iv_profile, iv_contacts, iv_invitations,iv_events, iv_calenderr, iv_dash_userimg, header_lable_img;
	TextView tv_show_current, tv_show_past, tv_dash_uname;
	LinearLayout  ll_show_dashact,ll_etype;
	LinearLayout rl_showevent;
	Intent intent;
	ListView lv_showevent;
	JoinEventAdepter adepter;
	ArrayList<Event> listCurrentEvents;
	ArrayList<Event> listPastEvent;
	Connection conn;
	SharedPreferences pref;
	SharedPreferences.Editor edit;
	Thread th;
	boolean menuOut = false;
	int width = 0;
	Display disp;

	String page = "invitation";

	String eventAccess = "";
	String eventMode = "Past";
	String response = "";
	String userid=""; 
	String username="";
	String userPhoto=""; 
	ImageLoader1 imgLoader;
	/**
	 * The handler is made with the activity, so handleMessage runs on the main thread. Every
	 * message hides the progress dialog, and only message 0 goes on to parse the stored reply.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Constants.hideProgressDialog();
			switch (msg.what) {
			
			case 0:
				Log.e("System out", "Show event res:-" + response);
					xmlResopnseHandlePast();
				
				break;
			}
		}
	};

	int loader = R.drawable.loader, flagJoin = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showevent_activity);

		conn = new Connection();
		
		if (Constants.userid1.equalsIgnoreCase("") || Constants.userid1.equalsIgnoreCase(null)) {
			intent = new Intent(JoinEvents.this,Signin_Activity.class);
			startActivity(intent);
			finish();
		}
		
		initSharedPref();

		disp = getWindowManager().getDefaultDisplay();
		// Ninety percent of the screen width; a 720-pixel display gives 720 * 90 / 100 = 648. It
		// must be set before initComponent, which uses it for the width of ll_show_dashact.
		width = disp.getWidth() * 90 / 100;

		
		
		initComponent();

		clickEventsPerform();

		initDashComponent();
		setTextData();

		slidemenu();
		
		GetListOfEventThread();
	}

	

	private void slidemenu() {
		initImageView();
		setEventWidth();
	}
	/**
	 * Missing preferences default to empty strings. imgLoader is made here because setTextData,
	 * called later in onCreate, needs it.
	 */
	private void initSharedPref() {
		pref = getSharedPreferences(Constants.pref_name, MODE_PRIVATE);
		edit = pref.edit();
		userid = pref.getString(Constants.userid, "");
		username = pref.getString(Constants.username, "");
		userPhoto = pref.getString(Constants.userphoto, "");
		
		imgLoader = new ImageLoader1(this);
		
	}
	private void initDashComponent() {

		tv_dash_uname = (TextView) findViewById(R.id.tv_dash_uname);
		iv_dash_userimg = (ImageView) findViewById(R.id.iv_dash_userimg);
		
	}

	/**
	 * Depends on initSharedPref and initDashComponent having run first.
	 */
	private void setTextData() {
		tv_dash_uname.setText(username);
		imgLoader.DisplayImage(userPhoto, loader, iv_dash_userimg);
	}

	

	private void GetListOfEventThread() {
		// The activity is its own Runnable, so run() below executes on this thread.
		th = new Thread(this);
		th.start();
	}
	private void initComponent() {
		iv_show_add = (ImageView) findViewById(R.id.iv_show_add);
		tv_show_current = (TextView) findViewById(R.id.tv_show_current);
		iv_show_dash = (ImageView) findViewById(R.id.iv_show_dash);
		tv_show_past = (TextView) findViewById(R.id.tv_show_past);
		iv_show_search = (ImageView) findViewById(R.id.iv_show_search);
		ll_show_dashact = (LinearLayout) findViewById(R.id.ll_show_dashact);
		rl_showevent = (LinearLayout) findViewById(R.id.rl_showevent);
		lv_showevent = (ListView) findViewById(R.id.lv_showevent);

		iv_events = (ImageView) findViewById(R.id.events);
		iv_invitations = (ImageView) findViewById(R.id.invitations);
		iv_contacts = (ImageView) findViewById(R.id.contacts);
		iv_calenderr = (ImageView) findViewById(R.id.calenderr);
		iv_profile = (ImageView) findViewById(R.id.profile);
		iv_invitations.setImageResource(R.drawable.invitationshover);

		
		ll_etype = (LinearLayout) findViewById(R.id.ll_etype);
		ll_etype.setVisibility(View.GONE);
		
		ViewUtils.printView("menu", rl_showevent);
		ViewUtils.printView("app", ll_show_dashact);
		
		header_lable_img = (ImageView) findViewById(R.id.header_lable_img);
		// page is always "invitation" in this class, so this header image is always set.
		if(page.equalsIgnoreCase("invitation"))
		header_lable_img.setImageResource(R.drawable.your_initiation);		 

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
		ll_show_dashact.setLayoutParams(lp);
	}

	

	/**
	 * Perform clik eventes listene on topview of dashboardact
	 * 
	 */
	private void clickEventsPerform() {
		tv_show_current.setOnClickListener(new ClickListener());
		tv_show_past.setOnClickListener(new ClickListener());
		iv_show_search.setOnClickListener(new ClickListener());
		iv_show_add.setOnClickListener(new ClickListener());

	}

	

	/**
	 * Each view gets its own instance, and the source is found by comparing view references. Past
	 * and Current only send message 0 again, which re-parses the last stored reply without a new
	 * request. Add and search open another activity and finish this one; editFlag is set to 0
	 * before SetupAnEvent starts.
	 */
	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (v == tv_show_past) {

				eventMode = "Past";

				handler.sendEmptyMessage(0);
			} else if (v == tv_show_current) {
				eventMode = "Current";

				handler.sendEmptyMessage(0);
			} else if (v == iv_show_add) {

				Constants.editFlag = 0;
				intent = new Intent(JoinEvents.this, SetupAnEvent.class);
				startActivity(intent);
				finish();

			} else if (v == iv_show_search) {
				intent = new Intent(JoinEvents.this, SearchActivity.class);
				startActivity(intent);
				finish();

			}
		}
	}

	
	@Override
	public void run() {

		// Showing the dialog is posted to the main thread, because run() executes on the
		// background thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Constants.showProgressDialog(JoinEvents.this);
			}
		});
		callShowEventJson(eventAccess);

	}

	private void callShowEventJson(String evenType) {
		
		try {
			// Only Constants.userid1 is sent, not the userid read from preferences.
			Properties props = new Properties();
			props.put("userid", Constants.userid1);

			// The response is kept in a field for the handler to read. On an exception the user is
			// told, and message 1, which has no case, hides the progress dialog.
			response = conn.doPost(Constants.url + "unjointevent.php", props);
			handler.sendEmptyMessage(0);
		} catch (Exception e) {

			Log.w("Exception in showEvent", e);
			Constants.postFailed(this, handler, 1);
		}
	}

	/**
	 * Each child element of every "Unjointevents" node becomes one Event. Any exception, including
	 * a non-element child failing the cast, drops the whole list and shows an error instead.
	 */
	private void xmlResopnseHandlePast() {
		try {

			XmlReponseHandler responseHandler = new XmlReponseHandler(response);
			Document document = responseHandler.handleJsonResponse();

			// A new list is made on each parse, so repeated taps replace the entries instead of
			// adding to them.
			listPastEvent = new ArrayList<Event>();
			NodeList nl;

			nl = (NodeList) document.getElementsByTagName("Unjointevents");

			if (nl.getLength() != 0) {
				for (int cnt = 0; cnt < nl.getLength(); cnt++) {
					Node n = nl.item(cnt);

					NodeList nlEvent = n.getChildNodes();

					Log.e("System out", "Node Event list Past:" + nlEvent.getLength());

					for (int cnt1 = 0; cnt1 < nlEvent.getLength(); cnt1++) {

						Element e1 = (Element) nlEvent.item(cnt1);

						Event pastEvet = new Event();

						
						pastEvet.CurrentAccess = responseHandler.getValue(e1,"EventAccess").toString();
						pastEvet.CurrentEndDate = responseHandler.getValue(e1,"EventEndDate");
						pastEvet.CurrentEventDetail = responseHandler.getValue(e1,"EventDetail");
						pastEvet.CurrentLocation = responseHandler.getValue(e1,"EventLocation");
						pastEvet.CurrentStartDate = responseHandler.getValue(e1,"EventStartDate");
						pastEvet.CurrentTitle = responseHandler.getValue(e1,"EventTitle");
						pastEvet.UserImage = responseHandler.getValue(e1,"UserImage");
						pastEvet.UserId = responseHandler.getValue(e1,"usersid");
						pastEvet.UserFirstName = responseHandler.getValue(e1,"UserFirstName");
						pastEvet.UserName = responseHandler.getValue(e1,"UserName");
						pastEvet.EventId = responseHandler.getValue(e1,"EventId");
						pastEvet.JointId = responseHandler.getValue(e1,"JointId");
						
						listPastEvent.add(pastEvet);

					}

				}
			}
			
			// An empty list is still passed on, so the list is cleared and the no-invitation toast
			// appears.
			showEventHandler(listPastEvent);
			
			
			Log.d("System out", "Past event len:" + listPastEvent.size());

		} catch (Exception e) {
			Constants.DispToast(getString(R.string.commenterr), this);
		}
	}
	
	/**
	 * Each branch is a separate if that opens its screen and finishes this one. The invitations
	 * tab restarts this same activity with its original intent, which fetches the list again.
	 */
	public void footerTabMenu(View v){
		
		if(v==iv_events){
			Intent intent = new Intent(JoinEvents.this,Show_Event_Activity.class);
			startActivity(intent);
			finish();
		}
		if(v==iv_invitations){
			
			finish();
			startActivity(getIntent());
		}
		if(v==iv_contacts){
			
			Intent intent = new Intent(JoinEvents.this,Act_frined_contact.class);
			startActivity(intent);
			finish();
		}
		
		if(v==iv_calenderr){
			
			Intent intent = new Intent(JoinEvents.this,Act_CalendarEvent.class);
			startActivity(intent);
			finish();
		}
		if(v==iv_profile){
			Intent intent = new Intent(JoinEvents.this,Disp_user_profile.class);
			startActivity(intent);
			finish();
		}
		
	}
	
	
	
	/**
	 * Makes a new adapter on every call. An empty list shows the no-invitation toast but still
	 * sets the adapter, so any earlier rows go away.
	 */
	private void showEventHandler(ArrayList<Event> listEvents) {

		lv_showevent = (ListView) findViewById(R.id.lv_showevent);

		adepter = new JoinEventAdepter(JoinEvents.this,
				R.layout.custom_listitems, 0, listEvents);
		
		adepter.EventAccessShow(eventAccess);

		if (listEvents.size() <= 0) {

			
			Constants.DispToast(getString(R.string.noInvitation), this);
		}

		lv_showevent.setAdapter(adepter);
	}

}
