/*
 * Shows the results of an event search. onCreate reads the search criteria from the launching
 * intent's extras and the user's name and photo from shared preferences, then builds the views. It
 * then starts a worker thread (the activity itself as the Runnable) that posts the non-empty
 * criteria to the server. The raw reply is stored in the shared response field, and message 0 is
 * sent to the handler. On the UI thread, the handler parses that reply into Event objects with
 * their Join lists and binds them to a SearchEventAdepter. Header buttons and footer tabs open
 * other screens.
 */
package com.talvalia.tothetime;

import brirolio.SearchEventAdepter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Event;
import com.talvalia.tothetime.utility.Join;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.ArrayList;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements Runnable so that run() can perform the blocking search request off the UI thread, and
 * AnimationListener so that the sliding panel can be repositioned when its animation ends.
 */
public class Search_List_Activity extends Slide_menu_class implements Animation.AnimationListener,
		Runnable {
	/**
	 * Starts false and is flipped on each onAnimationEnd; when it becomes false, ll_show_dashact
	 * is made invisible.
	 */
	boolean menuOut = false;
	/**
	 * Bounds that layoutApp applies to rl_showevent; every field is 0 until init sets them.
	 */
	AnimParams animParams = new AnimParams();
	/**
	 * Set in onCreate to 90% of the display width, for example 720 * 90 / 100 = 648 pixels. It
	 * must be computed before initComponent, which sizes ll_show_dashact with it.
	 */
	int width = 0;
	Display disp;
	Intent intent;
	/* --- Dashboard and sliding menu component Declaration --- */
	LinearLayout ll_show_dashact,ll_dash_createevent, ll_dash_joinevent, ll_dash_calender, ll_dash_contacts,
			ll_dash_album, ll_dash_search,rl_showevent;
	TextView tv_dash_uname;
	ImageView iv_dash_eventbtn, iv_dash_featurebtn, iv_dash_logout,
			iv_dash_userimg, iv_dash_myprofile;

	/* --- All Component Declaration of Show Event Activity --- */
	ImageView iv_show_dash, iv_show_add, iv_show_search,iv_events,iv_invitations,iv_contacts,iv_calenderr,
			iv_profile;

	TextView  tv_show_current, tv_show_past;
	/**
	 * eventAccess is the value handed to callShowEventJson and to the adapter's EventAccessShow;
	 * eventMode is changed by the Past and Current labels.
	 */
	String eventAccess = "Public", eventMode = "Private";

	SharedPreferences.Editor edit;
	SharedPreferences pref;
	ListView lv_showevent;
	Connection conn;
	/**
	 * Search criteria, replaced by the intent extras in getBundleData before the request is built.
	 */
	private String ename = "", etype = "", efdate = "", etdate = "";
	/**
	 * response is written by the worker thread and read on the UI thread only after message 0
	 * arrives, so the parse always sees a finished reply.
	 */
	String response = "", userid = "", username = "", userPhoto = "";
	ArrayList<Event> listSearchEvent;
	int loader = R.drawable.loader;
	Thread th;
	LinearLayout ll_eaccess, ll_etype;
	SearchEventAdepter adepter;
	/* ------ Image Loader Instance ------ */
	ImageLoader1 imgLoader;
	String currentDate = "";
	/**
	 * The back key is consumed by returning true, so back does not leave this screen; every other
	 * key is reported as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return true;

		}
		return false;
	}
	/**
	 * Every message, whatever its what value, first hides the progress dialog; only what == 0
	 * triggers a parse.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Constants.hideProgressDialog();
			switch (msg.what) {

			case 0:
				Log.e("System out", "Search event res:-" + response);
				// A fresh list for each message, so a repeated Past or Current press rebuilds the
				// results instead of appending duplicates.
				listSearchEvent = new ArrayList<Event>();
				xmlResopnseHandlePast();
				break;
			}

		}
	};

	/**
	 * The order matters: preferences and extras are read first, width before initComponent,
	 * setContentView before any findViewById, initComponent before initDashComponent (which
	 * resizes ll_show_dashact), and the thread starts last so that the views exist when results
	 * are bound.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		conn = new Connection();
		initSharedPref();
		getBundleData();

		/* --- Initialising Dash Board Menu--- */
		disp = getWindowManager().getDefaultDisplay();
		width = (disp.getWidth() * 90) / 100;
		setContentView(R.layout.showevent_activity);
		initComponent();
		clickEventsPerform();
		initDashComponent();
		setTextData();
		ClickEventCall();
		th = new Thread(this);
		th.start();
	}

	/**
	 * Requires the intent to carry extras; if getExtras() returned null, the first getString would
	 * throw. The to-date is read from the key "etodate".
	 */
	private void getBundleData() {
		Bundle bdl = new Bundle();
		bdl = getIntent().getExtras();
		efdate = bdl.getString("efdate");
		ename = bdl.getString("ename");
		etdate = bdl.getString("etodate");
		etype = bdl.getString("etype");
	}
	/**
	 * Missing preference values default to an empty string. The image loader is created here
	 * because setTextData uses it.
	 */
	private void initSharedPref() {
		pref = getSharedPreferences(Constants.pref_name, MODE_PRIVATE);
		edit = pref.edit();
		userid = pref.getString(Constants.userid, "");
		username = pref.getString(Constants.username, "");
		userPhoto = pref.getString(Constants.userphoto, "");
		imgLoader = new ImageLoader1(Search_List_Activity.this);
	}

	/* --- Initialising Sliding Dashboard Component --- */
	private void initDashComponent() {
		tv_dash_uname = (TextView) findViewById(R.id.tv_dash_uname);
		iv_dash_userimg = (ImageView) findViewById(R.id.iv_dash_userimg);

		ViewUtils.printView("menu", rl_showevent);
		ViewUtils.printView("app", ll_show_dashact);

		ll_show_dashact.setLayoutParams(new FrameLayout.LayoutParams(width,
				FrameLayout.LayoutParams.FILL_PARENT));
	}

	/* ---- Setting Up Dashboard Texts Data ---- */
	private void setTextData() {
		tv_dash_uname.setText(username);
		// Shows the loader drawable in iv_dash_userimg while the photo at userPhoto is loaded.
		imgLoader.DisplayImage(userPhoto, loader, iv_dash_userimg);
	}

	/* ---- Clicking Slide Menu Component --- */
	private void ClickEventCall() {

	}

	/* --- Initialise ShowEvents component --- */
	private void initComponent() {

		iv_show_add = (ImageView) findViewById(R.id.iv_show_add);
		/* --- Text View Initialization --- */
		tv_show_current = (TextView) findViewById(R.id.tv_show_current);
		tv_show_past = (TextView) findViewById(R.id.tv_show_past);

		iv_show_search = (ImageView) findViewById(R.id.iv_show_search);

		ll_show_dashact = (LinearLayout) findViewById(R.id.ll_show_dashact);
		rl_showevent=(LinearLayout)findViewById(R.id.rl_showevent);
		lv_showevent=(ListView)findViewById(R.id.lv_showevent);
		ll_eaccess=(LinearLayout)findViewById(R.id.ll_eaccess);
		ll_etype=(LinearLayout)findViewById(R.id.ll_etype);
		
		ll_eaccess.setVisibility(View.GONE);
		ll_etype.setVisibility(View.GONE);
		
		ViewUtils.printView("menu", rl_showevent);
		ViewUtils.printView("app", ll_show_dashact);
		ll_show_dashact.setLayoutParams(new FrameLayout.LayoutParams(width,
				FrameLayout.LayoutParams.FILL_PARENT));
		iv_events=(ImageView)findViewById(R.id.events);
		iv_invitations=(ImageView)findViewById(R.id.invitations);
		iv_contacts=(ImageView)findViewById(R.id.contacts);
		iv_calenderr=(ImageView)findViewById(R.id.calenderr);
		iv_profile=(ImageView)findViewById(R.id.profile);
	}

	/**
	 * Each view gets its own ClickListener instance; onClick tells the views apart by reference
	 * comparison.
	 */
	private void clickEventsPerform() {

		tv_show_current.setOnClickListener(new ClickListener());
		tv_show_past.setOnClickListener(new ClickListener());

		iv_show_search.setOnClickListener(new ClickListener());
		iv_show_add.setOnClickListener(new ClickListener());

	}

	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Past and Current only set eventMode and resend message 0, which re-parses the stored
			// response without making a new request.
			if (v == tv_show_past) {
				eventMode = "Past";
				handler.sendEmptyMessage(0);
			} else if (v == tv_show_current) {
				eventMode = "Current";
				handler.sendEmptyMessage(0);
			} else if (v == iv_show_add) {
				// editFlag is set to 0 before SetupAnEvent is opened from here.
				Constants.editFlag = 0;
				intent = new Intent(Search_List_Activity.this,
						SetupAnEvent.class);
				startActivity(intent);
			} else if (v == iv_show_search) {
				intent = new Intent(Search_List_Activity.this,
						SearchActivity.class);
				startActivity(intent);
			}
		}
	}

	// -----------------------------------------------------------------
	// Custom click listener of Sliding Menu
	// -----------------------------------------------------------------
	class onClickComponet implements View.OnClickListener {
		/**
		 * The three checks are separate ifs; each match opens its screen and then finishes this
		 * activity.
		 */
		@Override
		public void onClick(View v) {

			if (v == iv_dash_logout) {
				intent = new Intent(Search_List_Activity.this,
						Signin_Activity.class);
				startActivity(intent);
				finish();
			}

			if (v == ll_dash_createevent) {
				intent = new Intent(Search_List_Activity.this,
						SetupAnEvent.class);
				startActivity(intent);
				finish();
			}

			if (v == ll_dash_search) {
				intent = new Intent(Search_List_Activity.this,
						SearchActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Toggles the menu state, hides the panel when it has closed, then pins rl_showevent at the
	 * stored bounds.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		System.out.println("onAnimationEnd");
		ViewUtils.printView("menu", rl_showevent);
		ViewUtils.printView("app", ll_show_dashact);

		// layoutApp clears the animation after applying the
		// layout, else the layout changes will be
		// animated as well!
		menuOut = !menuOut;
		if (!menuOut) {
			ll_show_dashact.setVisibility(View.INVISIBLE);
		}
		layoutApp(menuOut);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * The menuOut argument is not consulted; the view is always placed at animParams' bounds.
	 */
	void layoutApp(boolean menuOut) {
		System.out.println("layout [" + animParams.left + ","
				+ animParams.top + "," + animParams.right + ","
				+ animParams.bottom + "]");
		rl_showevent
				.layout(animParams.left, animParams.top,
						animParams.right, animParams.bottom);

		rl_showevent.clearAnimation();

	}

	/**
	 * Plain holder for a rectangle's left, top, right and bottom edges.
	 */
	static class AnimParams {
		int left;
		int right;

		int top;
		int bottom;

		void init(int l, int t, int r, int b) {
			left = l;
			top = t;
			right = r;
			bottom = b;

		}

	}
	
	/**
	 * Runs on the thread started in onCreate. The progress dialog is a UI operation, so it is
	 * posted with runOnUiThread, while the request itself stays on this thread.
	 */
	@Override
	public void run() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Constants.showProgressDialog(Search_List_Activity.this);	
			}
		});
		
			callShowEventJson(eventAccess);		
	}

	/**
	 * Builds the POST form from whichever criteria are present. For example, with only ename
	 * "party" set, the form carries just event_title=party.
	 */
	private void callShowEventJson(String evenType) {
		try {

			Properties props = new Properties();
			// A criterion is sent only when it is non-empty and not a single space. A missing
			// criterion is left out of the request rather than sent blank. A null extra from
			// getBundleData would throw here, and the catch below would report it.
			if (!(ename.length() == 0) && !ename.equals("")
					&& !ename.equalsIgnoreCase(" ")) {
				props.put("event_title", ename);
			}
			if (!(efdate.length() == 0) && !efdate.equals("")
					&& !efdate.equalsIgnoreCase(" ")) {
				props.put("from_date", efdate);
			}
			if (!(etdate.length() == 0) && !etdate.equals("")
					&& !etdate.equalsIgnoreCase(" ")) {
				props.put("to_date", etdate);
			}
			if (!(etype.length() == 0) && !etype.equals("")
					&& !etype.equalsIgnoreCase(" ")) {
				props.put("eventtype", etype);
			}

			// Blocks until the server replies; conn.doPost takes the URL built from Constants.url
			// plus searchEvent.php.
			response = conn.doPost(Constants.url + "searchEvent.php", props);
			// The result is handed to the UI thread through the handler. If doPost throws, the user
			// is told, and message 1, which has no case, hides the progress dialog shown in run().
			handler.sendEmptyMessage(0);
		} catch (Exception ex) {
			Log.w("Exception in showEvent", ex);
			Constants.postFailed(this, handler, 1);
		}

	}

	/**
	 * Converts the stored reply into a DOM Document with handleJsonResponse. Every "Events" node
	 * is visited, and each of its children is read as one event.
	 */
	private void xmlResopnseHandlePast() {
		try{
			XmlReponseHandler responseHandler = new XmlReponseHandler(response);
			Document document = responseHandler.handleJsonResponse();
			NodeList nl = document.getElementsByTagName("Events");
	
			// With no Events node, a toast is shown, and the empty list is still passed to
			// showEventHandler.
			if (nl.getLength() != 0) {
	
				for (int cnt = 0; cnt < nl.getLength(); cnt++) {
					Node n = nl.item(cnt);
	
					Log.e("System out", "Node nname: " + n.getNodeName());
	
					NodeList nlEvent = n.getChildNodes();
					Log.d("System out", "Node Event list Past:"
							+ nlEvent.getLength());
	
					for (int cnt1 = 0; cnt1 < nlEvent.getLength(); cnt1++) {
						boolean flagJoinEvent = false;
						
						// Each child is cast to Element; any other node type would throw, and the
						// catch below would show the no-events toast.
						Element e1 = (Element) nlEvent.item(cnt1);
						Event event = new Event();
	
						event.CurrentAccess = responseHandler.getValue(e1,
								"Access").toString();
						event.CurrentEndDate = responseHandler.getValue(e1,
								"ToDate");
						event.EventId = responseHandler.getValue(e1, "EventId");
						event.CurrentStartDate = responseHandler.getValue(e1,
								"FromDate");
						event.CurrentTitle = responseHandler.getValue(e1,
								"EventTitle");
						// Access is read a second time here, overwriting the value set above.
						event.CurrentAccess = responseHandler.getValue(e1,
								"Access");
						event.CurrentEventDetail = responseHandler.getValue(e1,
								"EventDetail");
						event.CurrentLocation = responseHandler.getValue(e1,
								"Location");
						event.UserImage = responseHandler.getValue(e1,
								"UserImage");
						event.UserId = responseHandler.getValue(e1, "UserId");
						event.UserFirstName = responseHandler.getValue(e1,
								"UserFirstName");
						event.UserName = responseHandler.getValue(e1, "UserName");
						event.EventId = responseHandler.getValue(e1, "EventId");
	
						// getElementsByTagName finds Join elements at any depth under this event.
						NodeList joinNL = e1.getElementsByTagName("Join");
						Log.e("System out", "Node Event Join:"
								+ joinNL.getLength());
	
						for (int index = 0; index < joinNL.getLength(); index++) {
							Element nodeElement1 = (Element) joinNL.item(index);
	
							Join join = new Join();
							join.JoineventFirstname = responseHandler.getValue(
									nodeElement1, "JoineventFirstname");
							join.JoineventUserid = responseHandler.getValue(
									nodeElement1, "JoineventUserid");
							join.JoineventUserImage = responseHandler.getValue(
									nodeElement1, "JoineventUserImage");
							join.JoineventUsername = responseHandler.getValue(
									nodeElement1, "JoineventUsername");
	
							// Marks the event as joined when a Join's user id is non-empty and
							// equals Constants.userid1, ignoring case. For example, with Join ids
							// "12" and "7" and userid1 "7", the flag becomes true.
							if ((!(responseHandler.getValue(nodeElement1,
									"JoineventUserid").length() == 0) || !responseHandler
									.getValue(nodeElement1, "JoineventUserid")
									.equals("")) && responseHandler.getValue(nodeElement1, "JoineventUserid").equalsIgnoreCase(Constants.userid1)) {
								
								flagJoinEvent = true;
								
								Log.e("Join flag 00",""+flagJoinEvent);
								
							}
	
							event.listJoin.add(join);
	
						}
	
						if (flagJoinEvent) {
							Log.e("Join flag 01",""+flagJoinEvent);
							event.joinFlag = true;
						}else {
							Log.e("Join flag 02",""+flagJoinEvent);
							event.joinFlag = false;
						}
	
						// Each event is added whether it was joined or not; joinFlag only records
						// which case applies.
						listSearchEvent.add(event);
					}
	
				}
			}else {
				Constants.DispToast("No events available", Search_List_Activity.this);
			}
	
			showEventHandler(listSearchEvent);
	
			Log.d("System out", "Past event len:" + listSearchEvent.size());
		}catch (Exception e) {
			Log.w("Exception xml res create event past:", e);
			Constants.DispToast("No events available", Search_List_Activity.this);
		}
	}

	/* ---- Setting up footer menu click event ---- */
	public void footerTabMenu(View v) {
		if (v == iv_events) {
			Intent intent = new Intent(Search_List_Activity.this,
					Show_Event_Activity.class);
			startActivity(intent);
			finish();
		}
		if (v == iv_invitations) {
			Intent intent = new Intent(Search_List_Activity.this,
					JoinEvents.class);
			startActivity(intent);
			finish();
		}
		if (v == iv_contacts) {
			Intent intent = new Intent(Search_List_Activity.this,
					Act_frined_contact.class);
			startActivity(intent);
			finish();
		}
		if (v == iv_calenderr) {
			Intent intent = new Intent(Search_List_Activity.this,
					Act_CalendarEvent.class);
			startActivity(intent);
			finish();
		}
		if (v == iv_profile) {
			Intent intent = new Intent(Search_List_Activity.this,
					Disp_user_profile.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * The adapter is built over the listSearchEvent field rather than the parameter; these are the
	 * same list when the method is called from the parse.
	 */
	private void showEventHandler(ArrayList<Event> listEvents) {
		
		if (listEvents.size() != 0) {
			lv_showevent = (ListView) findViewById(R.id.lv_showevent);
			adepter = new SearchEventAdepter(Search_List_Activity.this,
					R.layout.custom_listitems, 0, listSearchEvent);
			adepter.EventAccessShow(eventAccess);
			if (listEvents.size() <= 0) {
				Constants.DispToast(getString(R.string.noEvent),
						Search_List_Activity.this);
			}

			lv_showevent.setAdapter(adepter);
		} else {
			Constants.DispToast("No events available",
					Search_List_Activity.this);
		}
	}
}
