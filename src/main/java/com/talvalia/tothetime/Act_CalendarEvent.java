/*
 * Shows a month grid whose adapter marks the start and end dates of the user's events, fetched
 * from a server on a background thread. onCreate builds the grid and starts a thread whose run
 * shows a progress dialog on the UI thread and posts user_id to clender_event.php. The reply is
 * stored in response, and message 0 makes the UI-thread handler parse it into listPastEvent and
 * pass the dates to the adapter. The previous and next arrows move month in place and call
 * refreshCalendar, which fetches again and redraws the title. Tapping a day opens a dialog to show
 * or create events on that date.
 */
package com.talvalia.tothetime;

import brirolio.CalendarAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Event;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Act_CalendarEvent extends Activity implements Runnable {

	/**
	 * month is handed to the CalendarAdapter and is moved in place by setNextMonth and
	 * setPreviousMonth; itemmonth is a copy taken once in onCreate.
	 */
	public GregorianCalendar month, itemmonth;

	public CalendarAdapter adapter;
		Connection conn;
		
		ImageView iv_events,iv_invitations,iv_contacts,iv_calenderr,iv_profile,iv_home_cal;
		
		
		/**
		 * Set in onCreate to 90 percent of the display width; sideMeueComponent uses it as the
		 * width of ll_show_dashact.
		 */
		int width = 0;
		
		/**
		 * Set by dispGetWidhHeight to 80 percent of the display height.
		 */
		int height = 0;
		ImageView iv_dash_eventbtn;
		ImageView iv_dash_featurebtn;
		ImageView iv_dash_logout;
		ImageView iv_dash_myprofile;
		ImageView iv_show_add,iv_show_search;
		ImageView iv_dash_userimg;
		boolean menuOut = false;
		Display disp;
		LinearLayout rl_showevent,ll_show_dashact;

	/**
	 * Date string of the last tapped cell, taken from CalendarAdapter.dayString; the third
	 * dash-separated part is the day, and the dialog buttons pass the whole string on.
	 */
	String selectedGridDate;
	Dialog dialog_cal;
	Button btn_cancle, btn_show_event, btn_create_event;
	TextView tv_show_past, tv_show_current;
	
	/**
	 * Dispatches by comparing the clicked view with each stored view; the three dialog buttons are
	 * bound to it in CreateClanderDilog, and the show and create buttons close dialog_cal before
	 * starting their activity.
	 */
	View.OnClickListener clickDialogBtn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == btn_cancle) {
				dialog_cal.dismiss();

			}
			if (v == btn_show_event) {

					dialog_cal.dismiss();
					// Sets the shared const_join flag, then opens Show_Event_Activity with the
					// tapped date under cal_Event_Date.
					Constants.const_join = true;
					Intent intent = new Intent(Act_CalendarEvent.this,
							Show_Event_Activity.class);
					intent.putExtra("cal_Event_Date", selectedGridDate);
					startActivity(intent);
				
			}
			if (v == btn_create_event) {
				dialog_cal.dismiss();
				// editFlag is reset to 0 before SetupAnEvent opens, and the tapped date is passed
				// under Constants.DATE_KEY.
				Constants.editFlag = 0;
				Intent intent = new Intent(Act_CalendarEvent.this,
						SetupAnEvent.class);
				intent.putExtra(Constants.DATE_KEY, selectedGridDate);
				startActivity(intent);
			}
			if(v == iv_show_add){
				// Same reset of editFlag as the create button, but no date is passed.
				Constants.editFlag = 0; 
				
				Intent intent=new Intent(Act_CalendarEvent.this,SetupAnEvent.class);
				startActivity(intent);
			}
			if(v == iv_show_search){
				Intent intent=new Intent(Act_CalendarEvent.this,SearchActivity.class);
				startActivity(intent);
			}
		}
	};

	private ArrayList<Event> listPastEvent;
	/**
	 * Flat list of dates, a start and then an end for each parsed event, given to adapter.setItems
	 * so those days can be marked.
	 */
	private ArrayList<String> event = new ArrayList<String>();// for dot.
	/**
	 * Replaced by a new thread on every fetch in onCreate and refreshCalendar.
	 */
	Thread th;// webservice thread
	/**
	 * Written by the background thread in callWebService and read on the UI thread once message 0
	 * arrives.
	 */
	private String response = "";
	private SharedPreferences.Editor edit;
	private SharedPreferences pref;
	/**
	 * Loaded from preferences in initSharedPref; the fetch itself sends Constants.userid1.
	 */
	private String userid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		conn = new Connection();
		iv_events = (ImageView) findViewById(R.id.events);
		iv_invitations = (ImageView) findViewById(R.id.invitations);
		iv_contacts = (ImageView) findViewById(R.id.contacts);
		iv_calenderr = (ImageView) findViewById(R.id.calenderr);
		iv_profile = (ImageView) findViewById(R.id.profile);
		iv_calenderr.setImageResource(R.drawable.calenderhover);
		 
		 iv_show_add=(ImageView) findViewById(R.id.iv_show_add);
		 iv_show_search=(ImageView) findViewById(R.id.iv_show_search);
		 
		 disp = getWindowManager().getDefaultDisplay();
			// For example, a display 1080 pixels wide gives 1080 * 90 / 100 = 972.
			width = disp.getWidth() * 90 / 100;
			
		// Makes later default-locale formatting, such as the MMMM yyyy title, use US English month
		// names.
		Locale.setDefault(Locale.US);
		initSharedPref();
		
		// The thread starts before adapter is created, but its handler message is processed on the
		// UI thread only after onCreate returns, so adapter is set by the time the parsed dates
		// reach it.
		th = new Thread(this);
		th.start();

		month = (GregorianCalendar) GregorianCalendar.getInstance();
		itemmonth = (GregorianCalendar) month.clone();

		adapter = new CalendarAdapter(this, month);

		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);

		TextView title = (TextView) findViewById(R.id.title);
		// Shows the full month name followed by the four-digit year.
		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));

		RelativeLayout previous = (RelativeLayout) findViewById(R.id.previous);

		previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPreviousMonth();
				refreshCalendar();
			}
		});

		RelativeLayout next = (RelativeLayout) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNextMonth();
				refreshCalendar();

			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				
				((CalendarAdapter) parent.getAdapter()).setSelected(v);

			
				// dayString is indexed by grid position, so position maps straight to the tapped
				// cell's date string.
				selectedGridDate = CalendarAdapter.dayString.get(position);
				CreateClanderDilog();

				// Takes the day part and strips leading zeros, so "05" becomes "5" before parsing.
				String gridvalueString = selectedGridDate.split("-")[2].replaceFirst("^0*",
						"");// taking last part of date.
				
				
				int gridvalue = Integer.parseInt(gridvalueString);

				// navigate to next or previous month on clicking offdays.
				if (gridvalue > 10 && (position < 8)) {
					setPreviousMonth();
					refreshCalendar();
				} else if (gridvalue < 7 && (position > 28)) {
					setNextMonth();
					refreshCalendar();
				}
				((CalendarAdapter) parent.getAdapter()).setSelected(v);

			}
		});
		
		// Runs after the width was computed above, because sideMeueComponent sizes the menu from
		// it.
		dispGetWidhHeight();
		sideMeueComponent();
	}
	
	private void dispGetWidhHeight() {

		disp = getWindowManager().getDefaultDisplay();
		
		// Constants.IMAGE_MAX_SIZE takes the display height in pixels.
		Constants.IMAGE_MAX_SIZE=disp.getHeight();
		
		// For example, 1920 pixels high gives 1920 * 80 / 100 = 1536.
		height = disp.getHeight() * 80 / 100;
	}

	private void CreateClanderDilog() {

		// A fresh translucent, untitled dialog is built on each tap, and its buttons are looked up
		// and bound to clickDialogBtn again.
		dialog_cal = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog_cal.setContentView(R.layout.calander_dialog);
		btn_cancle = (Button) dialog_cal.findViewById(R.id.btn_cancle);
		btn_show_event = (Button) dialog_cal.findViewById(R.id.btn_show_event);
		btn_create_event = (Button) dialog_cal
				.findViewById(R.id.btn_create_event);
		btn_cancle.setOnClickListener(clickDialogBtn);
		btn_show_event.setOnClickListener(clickDialogBtn);
		btn_create_event.setOnClickListener(clickDialogBtn);
		
			dialog_cal.show();
		

	}

	protected void setNextMonth() {
		// From the last month of the year it wraps to the first month of the next year, on day 1.
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMaximum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) + 1),
					month.getActualMinimum(GregorianCalendar.MONTH), 1);
		} else {
			// The day is reset to 1 as in the year-wrap branches, so that the 31st does not
			// overflow a shorter month into the one after it.
			month.set(month.get(GregorianCalendar.YEAR),
					month.get(GregorianCalendar.MONTH) + 1, 1);
		}

	}

	/**
	 * From the first month of the year it wraps to the last month of the previous year; every
	 * branch sets day 1.
	 */
	protected void setPreviousMonth() {
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMinimum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) - 1),
					month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(month.get(GregorianCalendar.YEAR),
					month.get(GregorianCalendar.MONTH) - 1, 1);
		}

	}

	

	protected void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Starts a new fetch thread and redraws the grid and title at once from the current month; the
	 * event marks are replaced later, when the handler parses the new reply.
	 */
	public void refreshCalendar() {
		TextView title = (TextView) findViewById(R.id.title);
		
		th = new Thread(this);
		th.start();

		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
	}

	/**
	 * Opens the private preferences file named by Constants.pref_name and keeps an editor for it.
	 */
	private void initSharedPref() {

		pref = getSharedPreferences(Constants.pref_name, MODE_PRIVATE);
		edit = pref.edit();
		userid = pref.getString(Constants.userid, "");

	}

	
	/**
	 * Turns response into a Document through XmlReponseHandler, then treats every child node of
	 * each Events element as an Element holding one event. A child that is not an Element throws
	 * here, and the catch below then leaves event and the adapter as they were, since event is
	 * cleared only after the loop.
	 */
	private void xmlResopnseHandlePast() {
			
			try {
				XmlReponseHandler responseHandler = new XmlReponseHandler(response);
				
				Document doc = responseHandler.handleJsonResponse();
				
				// A new list is built on every parse, so events from an earlier reply do not carry
				// over.
				listPastEvent = new ArrayList<Event>();
				
				NodeList nl = doc.getElementsByTagName("Events");
				
				if(nl.getLength()!=0)
				{
					for (int cnt = 0; cnt < nl.getLength(); cnt++) 
					{
						
						Node n = nl.item(cnt);
				        NodeList nlEvent = n.getChildNodes();
				        Log.d("System out", "Node Event list Past:"+nlEvent.getLength());
				        for(int cnt1 = 0 ; cnt1<nlEvent.getLength();cnt1++)
				        {
				        	Element e = (Element) nlEvent.item(cnt1);

				        	Event pastEvet = new Event();
				        	
				        	pastEvet.CurrentAccess = responseHandler.getValue(
									e, "Access").toString();
				        	
				        	pastEvet.CurrentEndDate = responseHandler.getValue(
									e, "EndDate");
				        	pastEvet.CurrentEventDetail = responseHandler.getValue(
									e, "EventDetail");
				        	pastEvet.CurrentLocation = responseHandler.getValue(
									e, "Location");
				        	pastEvet.CurrentStartDate = responseHandler.getValue(
									e, "StartDate");
				        	pastEvet.CurrentTitle = responseHandler.getValue(
									e, "EventTitle");
				        	pastEvet.UserImage = responseHandler.getValue(
									e, "UserImage");
				        	pastEvet.UserId = responseHandler.getValue(
									e, "UserId");
				        	pastEvet.UserFirstName = responseHandler.getValue(
									e, "UserFirstName");
				        	pastEvet.UserName = responseHandler.getValue(
									e, "UserName");
				        	pastEvet.EventId = responseHandler.getValue(
									e, "EventId");
				        	listPastEvent.add(pastEvet);
				        }
				}
					
				}
				
				
				// Rebuilt with two entries per event; three parsed events give six dates.
				event.clear();
				for (int i = 0; i < listPastEvent.size(); i++) {
					Log.e("Start Date== ", ""+listPastEvent.get(i).CurrentStartDate);
					Log.e("End Date== ", ""+listPastEvent.get(i).CurrentEndDate);
					event.add(listPastEvent.get(i).CurrentStartDate);
					event.add(listPastEvent.get(i).CurrentEndDate);
				}
				Log.d("Size======", ""+event.size());
				// Called only from the handler, so the adapter is updated on the UI thread.
				adapter.setItems(event);
				adapter.notifyDataSetChanged();
				
			} catch (Exception e) {
				// Any parsing failure is only logged, so the grid keeps its previous marks.
				Log.w("Exception xml res create event past:", e);
			}
		
		}
	@Override
	public void run() {
		
		runOnUiThread(new Runnable() {
			
			
			@Override
			public void run() {
				Constants.showProgressDialog(Act_CalendarEvent.this);
			}
		});
		
		callWebService();
		
	}
	
	private void callWebService() {
		
		 Properties props = new Properties();
		 try
		{
			 // The key is user_id, and its value comes from Constants.userid1 rather than the
			 // userid field.
			 props.put("user_id", Constants.userid1);
			response = Connection.doPost(Constants.url+ "clender_event.php", props);
			System.out.println("result is "+response);
			// The handler runs on the UI thread. If doPost throws, the user is told and message 1,
			// which has no case, hides the progress dialog.
			handler.sendEmptyMessage(0);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			Constants.postFailed(this, handler, 1);
		}
		
		
		
	}
	/**
	 * Created while the activity is constructed on the UI thread, so handleMessage runs there and
	 * may touch views and the adapter.
	 */
	Handler handler = new Handler(){
		

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				
				Log.e("System out","Show event res:-"+response);
				xmlResopnseHandlePast();
				
				break;

			default:
				break;
			}
			// Reached for every message, so the progress dialog is hidden on both success and
			// failure.
			Constants.hideProgressDialog();
		}
		
		
	};
	
	/**
	 * Gives ll_show_dashact the width computed in onCreate and the full parent height, as
	 * FrameLayout parameters.
	 */
	private void sideMeueComponent() {

		rl_showevent = (LinearLayout) findViewById(R.id.rl_showevent);
		ll_show_dashact = (LinearLayout) findViewById(R.id.ll_show_dashact);
		ViewUtils.printView("menu", rl_showevent);
		 ViewUtils.printView("app", ll_show_dashact);
		 ll_show_dashact.setLayoutParams(new FrameLayout.LayoutParams(width,
					FrameLayout.LayoutParams.MATCH_PARENT));
		

	}
	/**
	 * Looks up the four dashboard images; setEventWidth needs these fields set first.
	 */
	public void initImageView() {
		iv_dash_eventbtn = (ImageView) findViewById(R.id.iv_dash_eventbtn);
		iv_dash_featurebtn = (ImageView) findViewById(R.id.iv_dash_featurebtn);
		iv_dash_logout = (ImageView) findViewById(R.id.iv_dash_logout);
		iv_dash_myprofile = (ImageView) findViewById(R.id.iv_dash_myprofile);
	}

	/**
	 * Sets each dashboard image to 70 percent of the display width, e.g. 756 pixels on a
	 * 1080-pixel display, with wrapped height.
	 */
	public void setEventWidth() {
		disp = getWindowManager().getDefaultDisplay();
		int widht1 = disp.getWidth() * 70 / 100;
		int height1;
		iv_dash_eventbtn.setLayoutParams(new LinearLayout.LayoutParams(widht1,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		iv_dash_featurebtn.setLayoutParams(new LinearLayout.LayoutParams(widht1,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		iv_dash_logout.setLayoutParams(new LinearLayout.LayoutParams(widht1,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		iv_dash_myprofile.setLayoutParams(new LinearLayout.LayoutParams(widht1,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		height1 = disp.getWidth() * 20 / 100;
		height1 = disp.getHeight() * 20 / 100;

	}
	
	/**
	 * Only looks up the dashboard images; onPause calls it.
	 */
	private void slidemenu() {

		initImageView();

	}
	
	/**
	 * Compares the tapped view with each footer and header image. Every match except the calendar
	 * tab and the search icon starts its screen and then finishes this one.
	 */
	public void footerTabMenu(View v) {

		if (v == iv_events) {
			Intent intent = new Intent(this, Show_Event_Activity.class);
			startActivity(intent);
			finish();
		}
		
		if (v == iv_invitations) {
			Intent intent = new Intent(this, JoinEvents.class);
			startActivity(intent);
			finish();
		}
		
		if (v == iv_contacts) {
			Intent intent = new Intent(this, Act_frined_contact.class);
			startActivity(intent);
			finish();
		}
		if (v == iv_calenderr) {
			// The calendar tab finishes this activity and starts it again with its own intent,
			// which reloads the grid and fetches again.
			finish();
			startActivity(getIntent());
		}
		
		if (v == iv_profile) {
			Intent intent = new Intent(this, Disp_user_profile.class);
			startActivity(intent);
			finish();
		}
		
		if(v == iv_show_search){
			Intent intent=new Intent(this,SearchActivity.class);
			startActivity(intent);
			
			finish();
		}
		
		if(v == iv_show_add){
			Constants.editFlag = 0;
			Intent intent=new Intent(this,SetupAnEvent.class);
			startActivity(intent);
			finish();
		}
	}
	@Override
	protected void onPause() {
		
		super.onPause();
		// Logs the value menuOut had before this pause, then sets it true.
		Log.e("Menu out",""+menuOut);
		menuOut = true;
		slidemenu();
		
	}

}
