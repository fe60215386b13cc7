/*
 * Collects search criteria (name, from date, to date and event type) and opens
 * Search_List_Activity with them. On creation it loads the stored user id into Constants.userid1
 * and sends the user to Account_Activity when that id is empty. It then sizes the menu panel,
 * looks up the views, attaches one shared click listener and seeds the date fields with today.
 * That listener matches the tapped view by identity: the date icons open picker dialogs that write
 * the picked date into shared fields and format it into a text field, and the search icon
 * validates the inputs and starts the list screen. Footer icons open other screens and finish this
 * one.
 */
package com.talvalia.tothetime;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class SearchActivity extends Slide_menu_class {
	TextView et_search_fdate, tv_show_past, tv_show_current, et_search_tdate,
			et_search_etype;
	public EditText et_search_name;
	private ImageView iv_search_btn, iv_search_fdate, iv_search_tdate,
			iv_search_home;
	/**
	 * Shared by both date listeners, onCreateDialog and updateDate; mon is kept 1-based, so it
	 * must be reduced by one before it goes back to a DatePickerDialog.
	 */
	int mon = 0, day = 0, cyear = 0;
	SharedPreferences.Editor edit;
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog.
	 */
	private static final int FORMDATE = 1;
	private static final int TODATE = 2;

	// menu
	LinearLayout rl_showsearch;
	ImageView iv_show_dash, iv_events, iv_invitations, iv_contacts,
			iv_calenderr, iv_profile;
	LinearLayout ll_show_dashact;
	boolean menuOut = false;
	int width = 0;
	// For formatting the picked date
	String month = "", date = "", year1 = "";

	DatePickerDialog.OnDateSetListener fromDateSetListner = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			System.out.println("this call 1");
			// Stores the pick into the shared fields and turns the 0-based month into a 1-based
			// one. For example, monthOfYear 2 with dayOfMonth 5 gives mon 3 and the text "-03-05"
			// after the year.
			cyear = year;
			day = dayOfMonth;
			mon = monthOfYear + 1;

			updateDate(et_search_fdate);
		}
	};
	DatePickerDialog.OnDateSetListener ToDateSetListner = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			System.out.println("this call 2");
			cyear = year;
			day = dayOfMonth;
			mon = monthOfYear + 1;
			updateDate(et_search_tdate);
		}
	};

	View.OnClickListener clickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			System.out.println("onclick call view is" + v);
			// The click is dispatched by reference equality with the fields, so those fields must
			// be set by initComponent before any click arrives.
			if (v == iv_search_fdate) {

				showDialog(FORMDATE);
			} else if (v == iv_search_tdate) {
				showDialog(TODATE);
			} else if (v == iv_search_btn) {
				CheckValidation();
			} else if (v == et_search_etype) {
				selectEventType();
			} else if (v == iv_search_home) {
				// slides the search aside to show the side menu under it, as the Menu icon of the
				// other screens does, and back on a second tap
				rl_showsearch.setTranslationX(rl_showsearch.getTranslationX() == 0
						? rl_showsearch.getWidth() * 0.8f : 0);
			}
		}
	};
	/**
	 * Filled by CheckValidation and read by passDataToSearchList, which runs right after it.
	 */
	private String ename = "", etype = "", efdate = "", etdate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		// This must run before the user-id check below, because it copies the stored id into
		// Constants.userid1.
		initSharedPref();
		if (Constants.userid1.equalsIgnoreCase("")
				|| Constants.userid1.equalsIgnoreCase(null)) {
			intent = new Intent(SearchActivity.this, Account_Activity.class);
			startActivity(intent);
			finish();
		}
		// menu width is 90% of the screen width
		disp = getWindowManager().getDefaultDisplay();
		// This is computed before initComponent because initComponent uses it as the width of
		// ll_show_dashact.
		width = disp.getWidth() * 90 / 100;
		initComponent();
		clickOncmponent();
		setCalander();

	}

	private void initSharedPref() {

		pref = getSharedPreferences(Constants.pref_name, MODE_PRIVATE);
		edit = pref.edit();
		userid = pref.getString(Constants.userid, "");
		Constants.userid1 = userid;
		username = pref.getString(Constants.username, "");
		userPhoto = pref.getString(Constants.userphoto, "");

	}

	private void initComponent() {
		et_search_etype = (TextView) findViewById(R.id.et_search_etype);
		et_search_fdate = (TextView) findViewById(R.id.et_search_fdate);
		et_search_name = (EditText) findViewById(R.id.et_search_name);
		et_search_tdate = (TextView) findViewById(R.id.et_search_tdate);
		iv_search_btn = (ImageView) findViewById(R.id.iv_search_btn);
		iv_search_home = (ImageView) findViewById(R.id.iv_search_home);
		iv_search_tdate = (ImageView) findViewById(R.id.iv_search_tdate);
		iv_search_fdate = (ImageView) findViewById(R.id.iv_search_fdate);

		iv_events = (ImageView) findViewById(R.id.events);
		iv_invitations = (ImageView) findViewById(R.id.invitations);
		iv_contacts = (ImageView) findViewById(R.id.contacts);
		iv_calenderr = (ImageView) findViewById(R.id.calenderr);
		iv_profile = (ImageView) findViewById(R.id.profile);

		// menu ids
		rl_showsearch = (LinearLayout) findViewById(R.id.rl_showsearch);
		ll_show_dashact = (LinearLayout) findViewById(R.id.ll_show_dashact);

		// set width
		ViewUtils.printView("menu", rl_showsearch);
		ViewUtils.printView("app", ll_show_dashact);
		// The panel gets an explicit width of 90% of the screen and the full height.
		ll_show_dashact.setLayoutParams(new FrameLayout.LayoutParams(width,
				FrameLayout.LayoutParams.MATCH_PARENT));

	}

	private void clickOncmponent() {

		iv_search_fdate.setOnClickListener(clickListner);
		iv_search_tdate.setOnClickListener(clickListner);
		et_search_etype.setOnClickListener(clickListner);
		iv_search_btn.setOnClickListener(clickListner);
		iv_search_home.setOnClickListener(clickListner);
	}

	/**
	 * Reads all four fields and maps the dialog's placeholder "Select Event Type" to an empty
	 * type. If every criterion is empty it shows a toast and stays here. Otherwise one filled
	 * field is enough to start the search.
	 */
	private void CheckValidation() {
		efdate = et_search_fdate.getText().toString();
		ename = et_search_name.getText().toString();
		etdate = et_search_tdate.getText().toString();
		etype = et_search_etype.getText().toString();
		if (efdate.length() == 0) {
			efdate = "";
		}
		if (ename.length() == 0) {
			ename = "";
		}
		if (etdate.length() == 0) {
			etdate = "";
		}
		if (etype.equalsIgnoreCase("Select Event Type")) {
			etype = "";
		}

		if (efdate.length() == 0 && ename.length() == 0
				&& efdate.length() == 0 && etdate.length() == 0
				&& etype.length() == 0) {
			Constants.DispToast(getString(R.string.blkettype),
					SearchActivity.this);
		} else {
			passDataToSearchList();
		}
	}

	/**
	 * The to-date goes under the key "etodate" rather than "etdate", and the receiving screen has
	 * to read these exact keys.
	 */
	private void passDataToSearchList() {
		Bundle bdl = new Bundle();
		bdl.putString("ename", ename);
		bdl.putString("efdate", efdate);
		bdl.putString("etodate", etdate);
		bdl.putString("etype", etype);
		Intent intent = new Intent(SearchActivity.this, Search_List_Activity.class);
		intent.putExtras(bdl);
		startActivity(intent);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// The picker opens on today's date rather than the last pick. showDialog calls
		// onCreateDialog only once for each id, though, so later openings reuse the dialog built
		// the first time.
		setCalander();

		switch (id) {
		case FORMDATE:
			// The picker takes a 0-based month, so mon is reduced by one here.
			dialog = new DatePickerDialog(SearchActivity.this,
					fromDateSetListner, cyear, mon - 1, day);

			break;
		case TODATE:
			dialog = new DatePickerDialog(SearchActivity.this,
					ToDateSetListner, cyear, mon - 1, day);
			break;
		}
		// Any id other than the two above gives null.
		return dialog;
	}

	// set the current date
	private void setCalander() {
		Calendar cal = Calendar.getInstance();
		mon = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);
		cyear = cal.get(Calendar.YEAR);

	}

	// update calender date
	private void updateDate(TextView et_setup_efrmdate2) {

		// Month and day are padded to two digits, so mon 3, day 5 and year 2024 give "2024-03-05".
		if (mon < 10) {
			month = "0" + mon;
		} else {
			month = "" + mon;
		}
		if (day < 10) {
			date = "0" + day;
		} else {
			date = "" + day;
		}
		year1 = "" + cyear;

		String fulldate = year1 + "-" + month + "-" + date;
		et_setup_efrmdate2.setText(fulldate);

	}

	private void selectEventType() {
		final CharSequence[] items = { "Select Event Type", "Public", "Private",
				"Cancel" };

		// Choosing "Select Event Type" puts the placeholder back, which CheckValidation treats as
		// no type. "Cancel" only closes the dialog and keeps the current text.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Event Type!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				if (items[item].equals("Select Event Type")) {
					et_search_etype.setText("Select Event Type");
					dialog.dismiss();

				} else if (items[item].equals("Public")) {
					et_search_etype.setText("Public");
					dialog.dismiss();
				} else if (items[item].equals("Private")) {
					et_search_etype.setText("Private");
					dialog.dismiss();
				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();

	}

	/**
	 * The tapped view is compared by identity with each footer icon. A match starts that screen
	 * and finishes this one, so this screen is not left behind it.
	 */
	public void footerTabMenu(View v) {

		if (v == iv_events) {
			System.out.println("this work show event");
			Intent intent = new Intent(SearchActivity.this,
					com.talvalia.tothetime.Show_Event_Activity.class);
			startActivity(intent);
			finish();
		}
		if (v == iv_invitations) {
			Intent intent = new Intent(SearchActivity.this,
					com.talvalia.tothetime.JoinEvents.class);
			startActivity(intent);
			finish();

		}
		if (v == iv_contacts) {

			Intent intent = new Intent(SearchActivity.this,
					com.talvalia.tothetime.Act_frined_contact.class);
			startActivity(intent);
			finish();

		}
		if (v == iv_calenderr) {
			Intent intent = new Intent(SearchActivity.this,
					com.talvalia.tothetime.Act_CalendarEvent.class);
			startActivity(intent);
			finish();
		}
		if (v == iv_profile) {
			Intent intent = new Intent(SearchActivity.this,
					com.talvalia.tothetime.Disp_user_profile.class);
			startActivity(intent);
			finish();
		}

	}

	// menu specific methods
	private void slidemenu() {

		initImageView();
		setEventWidth();
	}

	/**
	 * The previous menuOut value is logged before it is forced to true. The menu helpers are then
	 * called on every pause.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		Log.e("Menu out", "" + menuOut);
		menuOut = true;
		slidemenu();
	}

}
