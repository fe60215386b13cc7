/*
 * Shows the signed-in user's joined events in a list with Current and Past tabs, or one day's
 * events when Constants.const_join is set on arrival from the calendar. onCreate loads the user
 * from shared preferences, wires the views and starts a worker thread. The thread's run posts to
 * eventJoinList.php through Connection and stores the reply in the shared response field. The
 * worker then sends an empty message to the handler, which on the main thread parses response into
 * Event lists and binds them to the ListView through ShowEventAdepter. The flags isCurrent, isPast
 * and isAll and the static tab index i must be set before a thread starts: the worker reads them
 * to choose the request, and the handler reads them to choose the parser.
 */
package com.talvalia.tothetime;

import brirolio.SearchEventAdepter;
import brirolio.ShowEventAdepter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Comment;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Event;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Show_Event_Activity extends Slide_menu_class implements Runnable {
	/**
	 * Static, so the chosen tab is shared by every instance of this screen and outlives any one
	 * activity. xmlResopnsCurentPast picks the Current or Past parser from this value alone, not
	 * from isCurrent or isPast.
	 */
	static int i=1;				//selected tab: 1 for current events, 2 for past events
	
	ImageView iv_calenderr,iv_dash_userimg,
	iv_events,iv_contacts,iv_invitations,iv_profile,iv_show_search,
	iv_show_add,iv_show_dash;
	TextView tv_show_past,tv_show_current,
	tv_dash_uname;
	
	LinearLayout ll_show_dashact,ll_etype;
	LinearLayout rl_showevent;
	
	//show current & past Event List
	ListView lv_showevent;
	
	SearchEventAdepter adepterSearch;
	ShowEventAdepter adepter;
	SharedPreferences pref;
	SharedPreferences.Editor edit;
	Intent intent;
	Display disp;
	boolean menuOut =false;
	int width=0;
	/**
	 * Passed to each ShowEventAdepter through EventAccessShow. The all-events request takes it as
	 * a parameter but does not send it.
	 */
	String eventAccess = "Public";		//show only public Events 
	
	String eventMode="Current";			//for set current Mode at button click
	
	Connection conn;
	/**
	 * Written by the worker thread just before it sends the handler message, and read by the
	 * handler's parsers on the main thread, so each reply is parsed only after its message
	 * arrives.
	 */
	String response="";
	Thread th;
	String userid="",username="",userPhoto="";

	/**
	 * Replaced with new lists on every handler message, so adapters bound earlier keep their own
	 * lists.
	 */
	ArrayList<Event> listCurrentEvent,listPastEvent;					//array list for fetch current and past Events 		
	
	ImageLoader1 imgLoader;
	int loader=R.drawable.loader;
	String currentdate="";
	String yesterdate="";
	
	/**
	 * Request flags are set on the main thread before a worker starts and read by the worker to
	 * choose the request. The handler clears them after parsing, so the next thread starts without
	 * stale choices.
	 */
	boolean isCurrent=false;
	boolean isPast=false;
	boolean isAll=false;
    
	/**
	 * Created as a field of the activity, so with the no-argument constructor it is bound to the
	 * main thread's looper and handleMessage may touch views. Message 0 carries the all-events
	 * reply; message 1 carries the current, past or calendar reply.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:				// Get All Event List
				Log.e("System out","Show event res:-"+ response);				
				listCurrentEvent = new ArrayList<Event>();
				listCurrentEvent.clear();
				listPastEvent = new ArrayList<Event>();
				listPastEvent.clear();
				// Parsing runs only while isAll is still set; the flag is then cleared either way.
				if(isAll)
					xmlResopnseHandlePast();
				isAll=false;
				break;
				
			case 1:				//Get Current and Past event
				// Both flags are false when callEventJson sent no request. In that case response
				// still holds the previous reply, and nothing is parsed or rebound.
				if(isCurrent || isPast){
					listCurrentEvent = new ArrayList<Event>();
					listCurrentEvent.clear();
					listPastEvent = new ArrayList<Event>();
					listPastEvent.clear();
					Log.e("System out","Current & past event res:-"+response);
					xmlResopnsCurentPast();
				}
				isCurrent=false;
				isPast=false;			
			}
			// Runs for either message and closes the dialog the worker opened at the start of run.
			Constants.hideProgressDialog();
		}
	};

	String ErrorCode="";
	private String calandar_Date="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showevent_activity);
		
		conn = new Connection();

		initSharedPref();

		// Without a stored user id the sign-in screen is opened and this one ends here.
		if (Constants.userid1.equalsIgnoreCase("") || Constants.userid1.equalsIgnoreCase(null)) 
		{
			intent =new Intent(Show_Event_Activity.this,
					Signin_Activity.class);
			startActivity(intent);
			finish();
			return;
		}
		disp = getWindowManager().getDefaultDisplay();
		// Integer math multiplies before dividing, so a 480-pixel display gives 480*90 = 43200,
		// then 43200/100 = 432; dividing first would give 0. The result sizes ll_show_dashact in
		// initComponent, which must therefore run after this line.
		width = disp.getWidth() * 90 / 100;

		initComponent();
		clickEventsPerform();
					
		System.out.println("clander tag is"+Constants.const_join);
		// When opened from the calendar, the date extra is kept for the request and the
		// Current/Past tab bar is hidden, because the list then shows a single day.
		if(Constants.const_join)  // if call calander page
		{
			calandar_Date = getIntent().getStringExtra("cal_Event_Date");
			System.out.println("calander data is  "+calandar_Date);
			ll_etype.setVisibility(View.GONE);
		}
		else
		{
			System.out.println("clender work ");
			ll_etype.setVisibility(View.VISIBLE);
		}
		
		initDashComponent();				
		setTextData();
		slidemenu();
		
		
		currentDate();
		yesterDayDate();
		GetListOfEventThread();		
	}

	
//for get yesterday date
	private void yesterDayDate() {
		Calendar cal = Calendar.getInstance();
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		
		System.out.println("Today's date is " + dateFormat.format(cal.getTime()));
		
		// Calendar.add rolls over month and year boundaries, so the first day of a month yields
		// the last day of the previous one, in the same yyyy-MM-dd format as currentdate.
		cal.add(Calendar.DATE,-1);
	
		yesterdate =dateFormat.format(cal.getTime());
		System.out.println( "Yesterday's date was " + yesterdate );				
	}
	
//for get current date
	private void currentDate() {
		SimpleDateFormat def =new SimpleDateFormat("yyyy-MM-dd");
		currentdate=def.format(new Date());
		Log.e("Simple Date ", currentdate);
	}

//for initilization slide menu component	
	private void slidemenu() {
		initImageView();   //for slide menu image- file is Slide_menu_class
	}
	

//for initilize Shared preferance value		
	private void initSharedPref() {
		// Must run before the user check in onCreate, because it copies the stored user id into
		// Constants.userid1, which that check and every request read. A missing key leaves the
		// empty string, which sends the user to sign-in.
		pref = getSharedPreferences(Constants.pref_name, MODE_PRIVATE);
		edit = pref.edit();
		userid = pref.getString(Constants.userid, "");
		Constants.userid1 = userid;
		username = pref.getString(Constants.username, "");
		userPhoto = pref.getString(Constants.userphoto, "");
		Log.d("Image URL of ", userPhoto);
		imgLoader = new ImageLoader1(this);
	}
	
//for slide menu user name and user image views
	private void initDashComponent() {
		tv_dash_uname = (TextView) findViewById(R.id.tv_dash_uname);
		iv_dash_userimg = (ImageView) findViewById(R.id.iv_dash_userimg);
	}

//for set username and userimage	
	private void setTextData() {
		tv_dash_uname.setText(username);
		imgLoader.DisplayImage(userPhoto, loader, iv_dash_userimg);
	}

	
	/**
	 * In calendar mode no flag is set here, yet callEventJson still takes its calendar branch
	 * because it tests Constants.const_join first. Otherwise the Current tab is loaded.
	 */
	private void GetListOfEventThread() {
		if(Constants.const_join)
			isAll=false;
		else
			{
			isCurrent=true;
			AlphaAnimation alpha = new AlphaAnimation(0.5F, 0.5F);
			alpha.setFillAfter(true);
			}
		// Each call starts a new thread over this activity's run; the field holds only the latest
		// one.
		th = new Thread(Show_Event_Activity.this);
		th.start();
	}

	
	private void initComponent() 
	{
		iv_show_add = (ImageView) findViewById(R.id.iv_show_add);
		tv_show_current = (TextView) findViewById(R.id.tv_show_current);
		tv_show_past = (TextView) findViewById(R.id.tv_show_past);
		iv_show_search = (ImageView) findViewById(R.id.iv_show_search);

		iv_events = (ImageView) findViewById(R.id.events);
		iv_invitations = (ImageView) findViewById(R.id.invitations);
		iv_contacts = (ImageView) findViewById(R.id.contacts);
		iv_calenderr = (ImageView) findViewById(R.id.calenderr);
		iv_profile = (ImageView) findViewById(R.id.profile);

		ll_show_dashact = (LinearLayout) findViewById(R.id.ll_show_dashact);
		rl_showevent = (LinearLayout) findViewById(R.id.rl_showevent);
		lv_showevent = (ListView) findViewById(R.id.lv_showevent);
		
		iv_events.setImageResource(R.drawable.eventshover);
		
		ll_etype = (LinearLayout) findViewById(R.id.ll_etype);
		
		ViewUtils.printView("menu",rl_showevent);		
		ViewUtils.printView("app",ll_show_dashact);
		
		// The panel's width is 90 percent of the screen, as computed in onCreate, and its height
		// fills the parent.
		ll_show_dashact.setLayoutParams(new FrameLayout.LayoutParams(width,
				FrameLayout.LayoutParams.MATCH_PARENT));
			
		
	}

	
//Apply Click Listner
	private void clickEventsPerform() {
		tv_show_current.setOnClickListener(new ClickListener());
		tv_show_past.setOnClickListener(new ClickListener());
		iv_show_search.setOnClickListener(new ClickListener());
		iv_show_add.setOnClickListener(new ClickListener());
	}
	
	
	/**
	 * Runs on the worker thread, so the progress dialog is shown through runOnUiThread, since
	 * views may only be touched on the main thread.
	 */
	public void run() {
		runOnUiThread(new Runnable() {

			public void run() {
				Constants.showProgressDialog(Show_Event_Activity.this);
				
			}
		});

		try
		{
			// isAll chooses the unfiltered request; otherwise callEventJson decides from
			// const_join, isCurrent and isPast.
			if(isAll)
				callShowEventJson(eventAccess);
			else
				callEventJson();
		} 
		catch (Exception e) 
		{
			// Any failure here, including one thrown by doPost, means no handler message will be
			// sent, so the dialog is hidden in this branch instead.
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Constants.hideProgressDialog();
				}
			});			
			Constants.noInternet(this);
		}
	}
	
	//for get all Event over here check which option selected in buttons
	 private void callEventJson() throws Exception
	{
		System.out.println("service work is simple");
		Properties props = new Properties();
		 // The order of the tests matters: calendar mode wins over the tab flags. Resetting
		 // const_join makes a later tab tap query by type instead of the same date again.
		 if (Constants.const_join) //if opened from calendar
		{
			Constants.const_join=false;
			props.put("user_id", Constants.userid1);
			// The same value for both bounds asks for a single day's events. The string is the
			// intent extra as received.
			props.put("from_date", calandar_Date);
			props.put("to_date", calandar_Date);
			// Sets isCurrent and i so handler message 1 parses this reply as the day's current
			// events, whichever tab was shown last.
			isCurrent=true;
			i=1;
			response = conn.doPost(Constants.url + "eventJoinList.php",props);
		} 
		else if(isCurrent) //if current event	
		{
			i=1;
			props.put("user_id", Constants.userid1);
			System.out.println("Current url");
			props.put("type", "current");
			response = conn.doPost(Constants.url + "eventJoinList.php",props);
		}
		else if(isPast) // if past date
		{
			i=2;
			props.put("user_id", Constants.userid1);
			System.out.println("Past URL");
			props.put("type", "past");
			response = conn.doPost(Constants.url + "eventJoinList.php",props);
		}
		// Sent even when no branch ran; the handler then skips parsing because both flags are
		// false.
		handler.sendEmptyMessage(1);
	}

//for get all event list
   	private void callShowEventJson(String evenType) throws Exception {
		System.out.println("service work is all");
		Properties props = new Properties();
		props.put("user_id", Constants.userid1);
		// Sends only user_id, with no type or date, and answers with message 0 so the handler uses
		// the Events parser.
		response = conn.doPost(Constants.url + "eventJoinList.php", props);
		handler.sendEmptyMessage(0);
	}

   	
 //Parsing xml true response and performed according it 	
	private void xmlResopnsCurentPast() {
		try 
		{
			System.out.println("i value is  "+i);
		
			// i decides both the XML tag that is parsed and the list that is bound, so the
			// worker's request and i must agree. That is why each branch of callEventJson sets i.
			if(i==1)  // if print current event 
			{
				System.out.println("current event hendlur call");
				CurrentEventHandler();
				showEventHandler1(listCurrentEvent);
			}
			else if(i==2) // if click tab for print past event
			{
				System.out.println("past event hendlur call");
				eventMode="Past";
				pastEventXmlHandler();
				showEventHandler1(listPastEvent);
			}
			else
			{
			  Toast.makeText(getApplicationContext(), "No Events", Toast.LENGTH_LONG).show();
			}
				
			// Logs listCurrentEvent's size whichever branch ran.
			Log.d("System out", "Past event len:" + listCurrentEvent.size());
		}
		catch (Exception e)
		{
			// Parsing exceptions, such as a reply that is not well formed or a child node that is
			// not an Element, are printed here. The list is then left unbound.
			e.printStackTrace();
		}
	}
	
	//Parsing past Event
	private void pastEventXmlHandler() {
		XmlReponseHandler responseHandler = new XmlReponseHandler(response);
		Document document = responseHandler.handleJsonResponse();

		// Each Past element is a container whose child nodes are single events. Every child is
		// cast to Element, so the reply must have no text nodes between event nodes.
		NodeList nl = document.getElementsByTagName("Past");

		if (nl.getLength() != 0) 
		{
			for (int cnt = 0; cnt < nl.getLength(); cnt++) {
				Node n = nl.item(cnt);
				Log.e("System out past event", "Node nname: " + n.getNodeName());
				NodeList nlEvent = n.getChildNodes();
				Log.d("System out pasttttt", "Node Event list Past:"+ nlEvent.getLength());
				for (int cnt1 = 0; cnt1 < nlEvent.getLength(); cnt1++) 
				{
					Element e1 = (Element) nlEvent.item(cnt1);
					// ErrorCode is stored on the activity but not checked here, unlike in the
					// all-events parser, so every child becomes an Event.
					ErrorCode = responseHandler.getValue(e1, "ErrorCode").toString();
																
					Event pastEvet = new Event();
					pastEvet.CurrentAccess = responseHandler.getValue(e1, "Access").toString();
					pastEvet.CurrentEndDate = responseHandler.getValue(e1,
							"EndDate");
					pastEvet.UserId = responseHandler.getValue(e1, "UserId");
					pastEvet.EventId = responseHandler.getValue(e1, "EventId");					
					pastEvet.CurrentStartDate = responseHandler.getValue(e1,
							"StartDate");
					pastEvet.CurrentTitle = responseHandler.getValue(e1, "EventTitle");
					
					
					pastEvet.CurrentAccess = responseHandler.getValue(e1, "Access");
					pastEvet.CurrentEventDetail = responseHandler.getValue(e1,
							"EventDetail");
					pastEvet.CurrentLocation = responseHandler.getValue(e1,
							"Location");

					pastEvet.UserImage = responseHandler.getValue(e1,
							"UserImage");
					pastEvet.UserFirstName = responseHandler.getValue(e1,
							"UserFirstName");
															

					listPastEvent.add(pastEvet);
				}
			}
		}		
	}

	
//Parsing Current Event
	private void CurrentEventHandler() {
		XmlReponseHandler responseHandler = new XmlReponseHandler(response);
		Document document = responseHandler.handleJsonResponse();

		// Same structure as the Past parser, but reads Current elements into listCurrentEvent,
		// which the handler has just replaced with an empty list.
		NodeList nl = document.getElementsByTagName("Current");
		
		if (nl.getLength() != 0) {
			for (int cnt = 0; cnt < nl.getLength(); cnt++) {
				Node n = nl.item(cnt);
				Log.e("System out", "Node current: " + n.getNodeName());
				NodeList nlEvent = n.getChildNodes();
				Log.d("System out", "Node Event list current:"+ nlEvent.getLength());
				for (int cnt1 = 0; cnt1 < nlEvent.getLength(); cnt1++) 
				{
					Element e1 = (Element) nlEvent.item(cnt1);
					ErrorCode = responseHandler.getValue(e1, "ErrorCode").toString();

					Event currentEvet = new Event();
					currentEvet.CurrentAccess = responseHandler.getValue(e1,"Access").toString();
					currentEvet.CurrentEndDate = responseHandler.getValue(e1,"EndDate");
					currentEvet.UserId = responseHandler.getValue(e1, "UserId");
					currentEvet.EventId = responseHandler.getValue(e1, "EventId");
					
					currentEvet.CurrentStartDate = responseHandler.getValue(e1,"StartDate");
					currentEvet.CurrentTitle = responseHandler.getValue(e1,"EventTitle");
					currentEvet.CurrentAccess = responseHandler.getValue(e1,"Access");
					currentEvet.CurrentEventDetail = responseHandler.getValue(e1,"EventDetail");
					currentEvet.CurrentLocation = responseHandler.getValue(e1,"Location");
					currentEvet.UserImage = responseHandler.getValue(e1,"UserImage");
					currentEvet.UserFirstName = responseHandler.getValue(e1,"UserFirstName");
															
					listCurrentEvent.add(currentEvet);
				}
			}
		}	
	}

	
	//bind data with list view 
	private void showEventHandler1(ArrayList<Event> listEvents) {
		System.out.println("fun work final responce");
		// The adapter is rebuilt on each reply rather than updated in place.
		lv_showevent = (ListView) findViewById(R.id.lv_showevent);
		
		adepter = new ShowEventAdepter(Show_Event_Activity.this,
				R.layout.custom_listitems, 0, listEvents);
		
		adepter.EventAccessShow(eventAccess);
		lv_showevent.setAdapter(adepter);
		// An empty reply still binds the empty adapter, which clears rows from an earlier tab, and
		// then shows the noEvent toast.
		if (listEvents.size() < 1) {
			Constants.DispToast(getString(R.string.noEvent),
					Show_Event_Activity.this);
		}
	}
	
	
	
//parsing the full event list with comments
	private void xmlResopnseHandlePast() {
		try {
			XmlReponseHandler responseHandler = new XmlReponseHandler(response);
			Document document = responseHandler.handleJsonResponse();

			// Replaces the list the handler created for message 0, so only events from this reply
			// are shown.
			listPastEvent = new ArrayList<Event>();

			NodeList nl = document.getElementsByTagName("Events");
			if (nl.getLength() != 0) {
				for (int cnt = 0; cnt < nl.getLength(); cnt++) 
				{
					Node n = nl.item(cnt);
					NodeList nlEvent = n.getChildNodes();
					Log.d("System out", "Node Event list Past:"+ nlEvent.getLength());
					for (int cnt1 = 0; cnt1 < nlEvent.getLength(); cnt1++)
					{
												
						Element e = (Element) nlEvent.item(cnt1);
						ErrorCode = responseHandler.getValue(e, "ErrorCode").toString();
						// Events whose ErrorCode is fail, compared ignoring case, are skipped. A
						// reply carrying only failure entries therefore ends with an empty list
						// and the noEvent toast.
						if (!ErrorCode.equalsIgnoreCase("fail")) 
						{
							Event pastEvet = new Event();
							pastEvet.CurrentAccess = responseHandler.getValue(e, "Access").toString();
							pastEvet.CurrentEndDate = responseHandler.getValue(e,"EndDate");
							pastEvet.CurrentEventDetail = responseHandler.getValue(e,"EventDetail");
							pastEvet.CurrentLocation = responseHandler.getValue(e,"Location");
							pastEvet.CurrentStartDate = responseHandler.getValue(e,"StartDate");
							pastEvet.CurrentTitle = responseHandler.getValue(e,"EventTitle");
							pastEvet.UserImage = responseHandler.getValue(e,"UserImage");
							pastEvet.UserId = responseHandler.getValue(e, "UserId");
							pastEvet.UserFirstName = responseHandler.getValue(e,"UserFirstName");
							pastEvet.UserName = responseHandler.getValue(e,"UserName");
							pastEvet.EventId = responseHandler.getValue(e, "EventId");
														
							// getElementsByTagName searches all descendants of the event, not only
							// direct children. The children of each Comments element are read as
							// single comments, in document order.
							NodeList commentNL = e.getElementsByTagName("Comments");
							
							Log.e("System out", "Node Event comment:"+ commentNL.getLength());
							for (int index = 0; index < commentNL.getLength(); index++)
							{
								Element e11 = (Element) commentNL.item(index);
								NodeList listnl1 = e11.getChildNodes();
								Log.e("Comment list size 1", "" + listnl1.getLength());
								for (int index1 = 0;  index1 < listnl1.getLength();index1++) 
								{
									Element nodeElement = (Element) listnl1.item(index1);
									Comment cmt = new Comment();
									cmt.commentContent = responseHandler.getValue(nodeElement, "commentContent");
									cmt.commentId = responseHandler.getValue(nodeElement, "commentId");
									cmt.commentPhoto = responseHandler.getValue(nodeElement, "commentPhoto");
									cmt.commentUserid = responseHandler.getValue(nodeElement, "commentUserid");
									cmt.commentUserImage=responseHandler.getValue(nodeElement,"commentUserImage");
									cmt.commentUserName=responseHandler.getValue(nodeElement,"commentUserName");
									cmt.commentUserFirstName=responseHandler.getValue(nodeElement,"commentUserFirstName");
									pastEvet.listComment.add(cmt);
								}
							}
							System.out.println("insert work");
							listPastEvent.add(pastEvet);
						}
					}
				}
			}
			// Binding happens inside the try, so any parsing exception skips it and the previous
			// adapter stays on screen.
			showEventHandler(listPastEvent);
			Log.d("System out", "Past event len:" + listPastEvent.size());
		} catch (Exception e) {
			Log.w("Exception xml res create event past:", e);
		}
	}
	
	
//bind array list data with adpater and adpater set on listview	
	private void showEventHandler(ArrayList<Event> listEvents) {
		System.out.println("this work final work ");
		lv_showevent = (ListView) findViewById(R.id.lv_showevent);
		adepter = new ShowEventAdepter(Show_Event_Activity.this,
				R.layout.custom_listitems, 0, listEvents);
		adepter.EventAccessShow(eventAccess);
		// Same binding as showEventHandler1, except that the toast is shown before the adapter is
		// set.
		if (listEvents.size() < 1) {
			Constants.DispToast(getString(R.string.noEvent),
					Show_Event_Activity.this);
		}
		lv_showevent.setAdapter(adepter);
	}

		
//Footer click Listner
	public void footerTabMenu(View v) {
		// Compares the clicked view with each footer icon by identity. The events icon finishes
		// this activity and restarts it with the intent it was started by; every other icon opens
		// its screen and finishes this one.
		if (v == iv_events) {
			finish();
			startActivity(getIntent());
		}
		if (v == iv_invitations) {
			Intent intent = new Intent(Show_Event_Activity.this, JoinEvents.class);
			startActivity(intent);
			finish();
		}
		if (v == iv_contacts) {
			Intent intent = new Intent(Show_Event_Activity.this, Act_frined_contact.class);
			startActivity(intent);
			finish();
		}
		if (v == iv_calenderr) 
		{
			Intent intent = new Intent(Show_Event_Activity.this,Act_CalendarEvent .class);
			startActivity(intent);
			finish();		
		}
		if (v == iv_profile) {
			Intent intent = new Intent(Show_Event_Activity.this, Disp_user_profile.class);
			startActivity(intent);
			finish();
		}

		if (v == iv_show_search) 
		{
			Intent intent = new Intent(Show_Event_Activity.this,SearchActivity.class);
			startActivity(intent);
			finish();		
			}
		if (v == iv_show_add) 
		{
			Intent intent = new Intent(Show_Event_Activity.this,SetupAnEvent.class);
			startActivity(intent);
			finish();		
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("Menu out", "" + menuOut);
		// Logs the old value, then marks the menu as out whenever the activity leaves the
		// foreground.
		menuOut = true;
	}

	
//Click listener for the event tabs, search and add buttons
	class ClickListener implements View.OnClickListener
	{
		public void onClick(View v) 
		{
															
			if (v == iv_show_dash) {
				return;
			}

			// Past tab: i and isPast are set together so the worker sends type past and the
			// handler parses Past elements. const_join is cleared so the calendar branch is not
			// taken.
			if (v == tv_show_past)
			{
				i=2;
				AlphaAnimation alpha = new AlphaAnimation(0.5F, 0.5F);
				alpha.setDuration(0);
				alpha.setFillAfter(true);

				
				tv_show_past.setBackgroundResource(R.drawable.selectedtabbutton);
				tv_show_current.setBackgroundResource(R.drawable.tabbuttonnormal);
				
				tv_show_past.setTextColor(getResources().getColor(R.color.lightgray));
				tv_show_current.setTextColor(getResources().getColor(R.color.white));		
				
				eventMode="Past";
				isPast=true;
				Constants.const_join=false;
				th = new Thread(Show_Event_Activity.this);
				th.start();			
			}
			// Mirror of the Past branch: i=1 and isCurrent make the worker send type current and
			// the handler parse Current elements.
			if (v == tv_show_current) 
			{
				i=1;
				AlphaAnimation alpha = new AlphaAnimation(0.5F, 0.5F);
				alpha.setDuration(0);
				alpha.setFillAfter(true);

				
				tv_show_current.setBackgroundResource(R.drawable.selectedtabbutton);				
				tv_show_past.setBackgroundResource(R.drawable.tabbuttonnormal);
				
				tv_show_past.setTextColor(getResources().getColor(R.color.white));
				tv_show_current.setTextColor(getResources().getColor(R.color.lightgray));		
				
				AlphaAnimation alpha1 = new AlphaAnimation(2.5F, 2.5F);
				alpha1.setDuration(0);
				alpha1.setFillAfter(true);
				eventMode="Current";
				isCurrent=true;
				Constants.const_join=false;
				th = new Thread(Show_Event_Activity.this);
				th.start();
			}

			if (v == iv_show_add)
			{
				// editFlag is reset to 0 before SetupAnEvent opens.
				Constants.editFlag=0;
				intent = new Intent(Show_Event_Activity.this,SetupAnEvent.class);
				startActivity(intent);
				finish();
			}
			if (v == iv_show_search)
			{
				// Unlike the footer search icon, this keeps the activity alive, so returning from
				// search shows this list again.
				intent = new Intent(Show_Event_Activity.this,SearchActivity.class);
				startActivity(intent);				
			}
		}
	}	
}
