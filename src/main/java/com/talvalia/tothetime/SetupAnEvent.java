/*
 * Collects an event's title, start and end date and time, description, location and access, then
 * posts them to the server to create a new event, or to update the event passed in as "editEvent"
 * when Constants.editFlag is 1. onCreate loads the stored user and fills the form, either from
 * that event or from a date in the intent extras plus the current clock. It also gives every input
 * a Click listener. All four pickers share the mon/day/cyear/hh/mm fields, which updateDate and
 * updateTime format into the views. A valid create press posts on a worker thread, and the handler
 * parses the reply on the UI thread, opening Show_Event_Activity on success.
 */
package com.talvalia.tothetime;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Event;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SetupAnEvent extends Slide_menu_class implements Runnable {

	TextView et_setup_efrmdate, et_setup_efrmtime, et_setup_etodate,
			et_setup_etotime;
	RadioButton rt_setup_private, rt_setup_public;
	EditText et_setup_ename, et_setup_desc, et_setup_location;
	ImageView iv_events, iv_invitations, iv_contacts, iv_calenderr, iv_profile,
			iv_show_add, iv_show_dash, iv_show_search, iv_dash_userimg;
	TextView tv_setup_create, tv_uname;

	String ename = "";
	String efromdate = "";
	String etodate = "";
	String etoTime = "";
	String efromtime = "";
	String edesc = "";
	String elocation = "";
	String eaccess = "";
	LinearLayout rl_showevent;
	SharedPreferences pref;
	SharedPreferences.Editor editor;

	Connection conn;
	int loader = R.drawable.loader;

	String response = "";
	String userid = "";
	String username = "";
	String userPhoto = "";
	TextView tv_show_current, tv_show_past;
	Event pastEvent;
	Thread th;
	LinearLayout ll_show_dashact;
	public TimeZone tz;
	ImageLoader1 imgLoader;
	/**
	 * Built while the activity is constructed, so it is bound to the main thread's looper and may
	 * touch views. Every message first hides the progress dialog, and only what 0 goes on to parse
	 * the reply.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Constants.hideProgressDialog();
			switch (msg.what) {

			case 0:
				Log.d("System out", "Response reg:" + response);
				handleResponseCreateEvent();

				break;

			default:
				break;
			}
		}

	};
	String eventId = "";

	/**
	 * Scratch date and time shared by all four pickers. mon is 1-based (1..12) while Calendar and
	 * DatePickerDialog count months from 0, hence the +1 when reading and -1 when opening a
	 * picker.
	 */
	int mon = 0, day = 0, cyear = 0, hh = 0, mm = 0;

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int FORMDATE = 1;
	private static final int TODATE = 2;
	private static final int TOTIME = 3;
	private static final int FROMTIME = 4;

	Display disp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setup_event_activity);
		disp=getWindowManager().getDefaultDisplay();
		// The content panel is sized to 90% of the display width in initCoponent, so this must run
		// first; a 720 px display gives 648.
		width = disp.getWidth() * 90 / 100;
		conn = new Connection();
		// initSharedPref copies the stored user id into Constants.userid1 before this check. An
		// empty id opens Account_Activity and finishes, though onCreate still runs to its end.
		initSharedPref();
		if (Constants.userid1.equalsIgnoreCase("")
				|| Constants.userid1.equalsIgnoreCase(null)) {
			intent = new Intent(SetupAnEvent.this, Account_Activity.class);
			startActivity(intent);
			finish();
		}
		// The default zone's ID is sent as time_zone with every post.
		tz=TimeZone.getDefault();
		System.out.println("TimeZone   "+tz.getDisplayName(false, TimeZone.SHORT)+" Timezon id :: " +tz.getID());
		initCoponent();
		// Runs before both branches, so hh and mm hold the current time when the two time views
		// are filled below.
		setCalander();
		if (Constants.editFlag == 1) {
			System.out.println("event edit work ");
			getEditevetBundl();
			setEditEventData();

		} else {
			getBundleData();
			// For a new event the end date starts as today, while the start date comes from the
			// intent extras.
			updateDate(et_setup_etodate);

			rt_setup_private.setChecked(true);

			defaultChackedAccess();

		}
		updateTime(et_setup_efrmtime);
		updateTime(et_setup_etotime);

		setOnClickevent();
		setTextData();
		slidemenu();

	}

	/**
	 * With no extras, getExtras returns null and the exception path sets the start date to today
	 * instead.
	 */
	private void getBundleData() {

		try {

			Bundle bld = getIntent().getExtras();
			
			efromdate = bld.getString(Constants.DATE_KEY);
			et_setup_efrmdate.setText(efromdate);

		} catch (Exception e) {
			
			setCalander();
			updateDate(et_setup_efrmdate);
		}

	}

	/**
	 * Edit mode expects the Event serialized under "editEvent"; setEditEventData reads it without
	 * a null check.
	 */
	private void getEditevetBundl() {
		Bundle bld = getIntent().getExtras();
		pastEvent = (Event) bld.getSerializable("editEvent");
	}

	/**
	 * Calls the inherited initImageView and setEventWidth, both from onCreate and again on each
	 * pause.
	 */
	private void slidemenu() {

		initImageView();
		setEventWidth();

	}

	/**
	 * Reads id, name and photo from the private preferences named Constants.pref_name, with "" for
	 * any missing key.
	 */
	private void initSharedPref() {

		pref = getSharedPreferences(Constants.pref_name, MODE_PRIVATE);
		editor = pref.edit();
		userid = pref.getString(Constants.userid, "");
		Constants.userid1 = userid;
		Log.d("System out", "User id:" + userid);
		username = pref.getString(Constants.username, "");
		userPhoto = pref.getString(Constants.userphoto, "");

		imgLoader = new ImageLoader1(this);

	}

	private void setTextData() {
		tv_uname.setText(username);

		imgLoader.DisplayImage(userPhoto, loader, iv_dash_userimg);
	}

	/**
	 * Loads the current local date and time into the shared fields; 5 March at 14:07 gives mon 3,
	 * day 5, hh 14, mm 7.
	 */
	private void setCalander() {
		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();
		System.out.println("time zone is "+tz);
		this.mon = cal.get(Calendar.MONTH)+1;
		this.day = cal.get(Calendar.DAY_OF_MONTH);
		this.cyear = cal.get(Calendar.YEAR);
		this.hh = cal.get(Calendar.HOUR_OF_DAY);
		this.mm = cal.get(Calendar.MINUTE);

	}

	private void initCoponent() {
		et_setup_efrmdate = (TextView) findViewById(R.id.et_setup_efrmdate);
		et_setup_efrmtime = (TextView) findViewById(R.id.et_setup_efrmtime);

		et_setup_ename = (EditText) findViewById(R.id.et_setup_ename);

		et_setup_etodate = (TextView) findViewById(R.id.et_setup_etodate);
		et_setup_etotime = (TextView) findViewById(R.id.et_setup_etotime);

		et_setup_desc = (EditText) findViewById(R.id.et_setup_desc);

		et_setup_location = (EditText) findViewById(R.id.et_setup_location);
		rt_setup_private = (RadioButton) findViewById(R.id.rt_setup_private);

		rt_setup_public = (RadioButton) findViewById(R.id.rt_setup_public);

		tv_setup_create = (TextView) findViewById(R.id.tv_setup_create);
		iv_events = (ImageView) findViewById(R.id.events);
		iv_invitations = (ImageView) findViewById(R.id.invitations);
		iv_contacts = (ImageView) findViewById(R.id.contacts);
		iv_calenderr = (ImageView) findViewById(R.id.calenderr);
		iv_profile = (ImageView) findViewById(R.id.profile);

		iv_dash_userimg = (ImageView) findViewById(R.id.iv_dash_userimg);
		tv_uname = (TextView) findViewById(R.id.tv_dash_uname);

		rl_showevent = (LinearLayout) findViewById(R.id.rl_showevent);
		ll_show_dashact = (LinearLayout) findViewById(R.id.ll_show_dashact);

		ViewUtils.printView("menu",rl_showevent);
		ViewUtils.printView("app",ll_show_dashact);

		// FrameLayout params are used, so this panel's parent must be a FrameLayout.
		ll_show_dashact.setLayoutParams(new FrameLayout.LayoutParams(width,
				FrameLayout.LayoutParams.FILL_PARENT));
		

	}

	/**
	 * Copies the event's text fields into the form, with both dates as stored.
	 */
	private void setEditEventData() {

		String fromdate[] = pastEvent.CurrentStartDate.split(" ");
		String Eventdate[] = pastEvent.CurrentStartDate.split(" ");
		et_setup_efrmdate.setText(pastEvent.CurrentStartDate);
		et_setup_ename.setText(pastEvent.CurrentTitle);
		et_setup_etodate.setText(pastEvent.CurrentEndDate);
		et_setup_desc.setText(pastEvent.CurrentEventDetail);
		et_setup_location.setText(pastEvent.CurrentLocation);

		// Seeding eventaccess here keeps the event's access if neither radio is clicked. Any value
		// other than "private", in any case, shows public.
		eventaccess = pastEvent.CurrentAccess;
		if (pastEvent.CurrentAccess.equalsIgnoreCase("private")) {
			rt_setup_private.setChecked(true);
		} else {
			rt_setup_public.setChecked(true);
		}
		defaultChackedAccess();
		tv_setup_create.setText("Edit");

	}

	/**
	 * Each view gets its own Click instance; Click tells views apart by identity, not by id.
	 */
	private void setOnClickevent() {

		et_setup_efrmdate.setOnClickListener(new Click());
		et_setup_etodate.setOnClickListener(new Click());
		et_setup_efrmtime.setOnClickListener(new Click());
		et_setup_etotime.setOnClickListener(new Click());

		rt_setup_private.setOnClickListener(new Click());
		rt_setup_public.setOnClickListener(new Click());

		tv_setup_create.setOnClickListener(new Click());
	}

	/**
	 * The checked button gets create_redio_button02 and red text, and the other gets
	 * create_redio_button01 and gray.
	 */
	private void defaultChackedAccess() {
		if (rt_setup_private.isChecked()) {
			rt_setup_private.setButtonDrawable(R.drawable.create_redio_button02);
			rt_setup_public.setButtonDrawable(R.drawable.create_redio_button01);

			rt_setup_private.setTextColor(Color.RED);
			rt_setup_public.setTextColor(Color.GRAY);
		} else {
			rt_setup_private.setButtonDrawable(R.drawable.create_redio_button01);
			rt_setup_public.setButtonDrawable(R.drawable.create_redio_button02);

			rt_setup_private.setTextColor(Color.GRAY);
			rt_setup_public.setTextColor(Color.RED);
		}
	}

	String month = "";
	String date = "";
	String year1 = "";
	
	
	
	/**
	 * The picker's 0-based month is stored +1; monthOfYear 0 and dayOfMonth 9 become mon 1, day 9.
	 */
	DatePickerDialog.OnDateSetListener fromDateSetListner = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			cyear = year;
			day = dayOfMonth;
			mon = monthOfYear + 1;
			updateDate(et_setup_efrmdate);
		}
	};
	/**
	 * Same as the start picker but writes the end date view. Since the fields are shared, the last
	 * pick overwrites the values left by the other picker.
	 */
	DatePickerDialog.OnDateSetListener ToDateSetListner = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			cyear = year;
			day = dayOfMonth;
			mon = monthOfYear + 1;
			updateDate(et_setup_etodate);
		}
	};

	// Writes the current date fields as yyyy-MM-dd into the given view
	private void updateDate(TextView et_setup_efrmdate2) {
		// Zero-pads month and day to two digits, so mon 3 and day 12 give "03" and "12" after the
		// year. month, date and year1 are fields overwritten on each call.
		if (mon < 10) {
			month = "0" + mon;
		} else {
			month = mon + "";
		}
		if (day < 10) {
			date = "0" + day;
		} else {
			date = day + "";
		}

		year1 = cyear + "";

		String fulldate = year1 + "-" + month + "-" + date;
		et_setup_efrmdate2.setText(fulldate);

	}
	TimePickerDialog.OnTimeSetListener fromTimeListner = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			hh = hourOfDay;
			mm = minute;
			updateTime(et_setup_efrmtime);
		}

	};

	/**
	 * Formats a 24-hour time with zero padding, so hh 9 and mm 5 give "09:05"; hour and munite1
	 * are fields reused on each call.
	 */
	private void updateTime(TextView tv_time) {

		if (hh < 10) {
			hour = "0" + hh;
		} else {
			hour = hh + "";
		}
		if (mm < 10) {
			munite1 = "0" + mm;
		} else {
			munite1 = mm + "";
		}

		String fullTime = hour + ":" + munite1;
		tv_time.setText(fullTime);

	}

	TimePickerDialog.OnTimeSetListener ToTimeListner = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			hh = hourOfDay;
			mm = minute;
			updateTime(et_setup_etotime);

		}

	};
	String hour = "";
	String munite1 = "";

	/**
	 * setCalander runs first, so a new dialog opens at the current date and time, not at the
	 * form's value. The platform calls this only once per id when showDialog is used, then reuses
	 * the dialog. Unknown ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		setCalander();
		switch (id) {

		case FORMDATE:
			return new DatePickerDialog(this, fromDateSetListner, cyear,
					mon - 1, day);

		case TODATE:
			return new DatePickerDialog(this, ToDateSetListner, cyear,
					mon - 1, day);

		case TOTIME:
			return new TimePickerDialog(this, ToTimeListner, hh, mm, true);

		case FROMTIME:
			return new TimePickerDialog(this, fromTimeListner, hh, mm, true);

		}
		return null;
	}

	/**
	 * Dispatches on the clicked view. The radios set eventaccess to "Private" or "Public" and
	 * restyle both buttons, and the create button goes to getData.
	 */
	private class Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (v == et_setup_efrmdate) {

				showDialog(FORMDATE);
			} else if (v == et_setup_etodate) {
				showDialog(TODATE);
			} else if (v == et_setup_efrmtime) {
				showDialog(FROMTIME);
			} else if (v == et_setup_etotime) {
				showDialog(TOTIME);
			} else if (v == rt_setup_private) {
				eventaccess = "Private";

				rt_setup_private.setChecked(true);
				defaultChackedAccess();
			} else if (v == rt_setup_public) {
				eventaccess = "Public";

				rt_setup_public.setChecked(true);
				defaultChackedAccess();
			} else if (v == tv_setup_create) {
				getData();

			}
		}
	}

	/**
	 * Starts as "Private" to match the radio button checked by default for a new event. An edit
	 * starts from the event's own access; the two radio clicks change it.
	 */
	String eventaccess = "Private";
	int width = 0;
	boolean menuOut = false;

	/**
	 * Snapshots every input into fields before the worker thread reads them. The checks run in
	 * form order, and only the first empty value raises a toast.
	 */
	private void getData() {
		edesc = et_setup_desc.getText().toString();
		elocation = et_setup_location.getText().toString();
		ename = et_setup_ename.getText().toString();
		eaccess = eventaccess;
		efromdate = et_setup_efrmdate.getText().toString();
		efromtime = et_setup_efrmtime.getText().toString();
		etodate = et_setup_etodate.getText().toString();
		etoTime = et_setup_etotime.getText().toString();

		if (ename.length() == 0) {

			Constants.DispToast(getString(R.string.blnkEname), this);
		} else if (efromdate.length() == 0) {
			Constants.DispToast(getString(R.string.blnkFromDate), this);
		} else if (etodate.length() == 0) {
			Constants.DispToast(getString(R.string.blnkToDate), this);
		} else if (efromtime.length() == 0) {
			Constants.DispToast(getString(R.string.blnkFromTime), this);
		} else if (etoTime.length() == 0) {
			Constants.DispToast(getString(R.string.blnkToTime), this);
		} else if (edesc.length() == 0) {
			Constants.DispToast(getString(R.string.blnkEDesc), this);
		} else if (elocation.length() == 0) {
			Constants.DispToast(getString(R.string.blnkEloc), this);
		} else if (eaccess.length() == 0) {
			Constants.DispToast(getString(R.string.blnkEaccess), this);
		} else {

			// Each valid press starts a new thread whose Runnable is this activity.
			th = new Thread(SetupAnEvent.this);
			th.start();

		}

	}

	/**
	 * Runs on the worker thread; the progress dialog is posted to the UI thread before the
	 * blocking post.
	 */
	@Override
	public void run() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Constants.showProgressDialog(SetupAnEvent.this);

			}
		});

		callEventCreateJson();

	}

	String ErrorCode = "";
	String Session = "";

	/**
	 * Sends all values as form fields to Constants.url plus either updateevent.php (with event_id)
	 * or doRegisterEvent.php. The raw reply is stored in response, then message 0 makes the
	 * handler parse it. Properties rejects null values, so a null field throws into the catch.
	 */
	private void callEventCreateJson() {

		try {

			Properties props = new Properties();

			props.put("event_title", ename);
			props.put("event_start_date", efromdate);
			props.put("event_start_time", efromtime);
			props.put("event_end_date", etodate);
			props.put("event_end_time", etoTime);
			props.put("event_detail", edesc);
			props.put("event_location", elocation);
			props.put("event_access", eaccess);
			props.put("user_id", userid);
			props.put("time_zone", tz.getID());

			if (Constants.editFlag == 1) {
				System.out.println("service update event work");

				props.put("event_id", pastEvent.EventId);
				response = conn.doPost(
						Constants.url + "updateevent.php",
						props);
			} else {
				response = conn.doPost(
						Constants.url + "doRegisterEvent.php",
						props);
			}

			handler.sendEmptyMessage(0);
		} catch (Exception e) {

			// On a failed request the user is told, and message 1, which has no case, hides the
			// progress dialog opened in run().
			Log.w("Exception in do reg", e);
			Constants.postFailed(this, handler, 1);
		}
	}

	/**
	 * Parses the reply into a DOM and reads ErrorCode, Session and EventId from each "updateevent"
	 * element in edit mode, or each "RegisterUser" element otherwise, so the last element wins.
	 * With no match, the fields keep their earlier values ("" at first). Parse errors are only
	 * logged.
	 */
	private void handleResponseCreateEvent() {
		try {
			XmlReponseHandler responseHandler = new XmlReponseHandler(response);

			Document doc = responseHandler.handleJsonResponse();
			NodeList nl;
			if (Constants.editFlag == 1) {
				nl = (NodeList) doc.getElementsByTagName("updateevent");
			} else {
				nl = (NodeList) doc.getElementsByTagName("RegisterUser");

			}

			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);

				ErrorCode = responseHandler.getValue(e, "ErrorCode");
				Session = responseHandler.getValue(e, "Session");
				eventId = responseHandler.getValue(e, "EventId");

			}
			Log.d("System out", "Error code:" + ErrorCode);
			Log.d("System out", "Seesion:" + Session);

			handleRegisterEvent();

		} catch (Exception e) {
			Log.w("Exception in handl res create event:", e);

		}

	}

	/**
	 * An ErrorCode of "none", in any case, shows a success toast, opens Show_Event_Activity and
	 * closes this screen. Anything else shows an error toast and leaves the form for another try.
	 */
	private void handleRegisterEvent() {

		System.out.println("final result " + ErrorCode);

		if (ErrorCode.equalsIgnoreCase("none")) {
			if (Constants.editFlag == 1) {
				Constants.DispToast(getString(R.string.updateEventSuccess), this);
			} else {
				Constants.DispToast(getString(R.string.creEventSuccess), this);
			}
			Intent intent = new Intent(SetupAnEvent.this, Show_Event_Activity.class);
			startActivity(intent);
			finish();

		} else {
			if (Constants.editFlag == 1) {
				Constants.DispToast(getString(R.string.UpdateEventError), this);
			} else {
				Constants.DispToast(getString(R.string.creEventError), this);
			}
		}
	}

	/**
	 * Each footer icon opens its screen and finishes this one; a view that matches none does
	 * nothing.
	 */
	public void footerTabMenu(View v) {
		if (v == iv_events) {
			Intent intent = new Intent(SetupAnEvent.this, Show_Event_Activity.class);
			startActivity(intent);
			finish();
		}
		if (v == iv_invitations) {
			Intent intent = new Intent(SetupAnEvent.this, JoinEvents.class);
			startActivity(intent);
			finish();

		}

		if (v == iv_contacts) {
			Intent intent = new Intent(SetupAnEvent.this, Act_frined_contact.class);
			startActivity(intent);
			finish();
		}

		if (v == iv_calenderr) {
			Intent intent = new Intent(SetupAnEvent.this, Act_CalendarEvent.class);
			startActivity(intent);
			finish();
		}

		if (v == iv_profile) {
			Intent intent = new Intent(SetupAnEvent.this, Disp_user_profile.class);
			startActivity(intent);
			finish();

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Logged before being set, so the log shows the value from before this pause.
		Log.e("Menu out", menuOut + "");
		menuOut = true;
		slidemenu();

	}
}
