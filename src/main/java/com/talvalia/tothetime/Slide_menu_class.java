/*
 * Dashboard screen that shows the stored user's name and photo, routes taps to other screens,
 * handles sign-out and keeps a Facebook session open. onCreate sets image options, reads the user
 * from shared preferences, logs the signing-key hash and opens or restores the session that
 * onResume and onStop later use. click dispatches on view id, and many targets finish this screen.
 * Logout sets a flag read by a worker thread, which posts a request off the UI thread and then
 * clears preferences and opens sign-in. A date picker writes the shared date fields, which
 * updateDate formats for event setup.
 */
package com.talvalia.tothetime;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.gcm.GCMRegistrar;
import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Connection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class Slide_menu_class extends Activity {
	/**
	 * Dialog id handled by onCreateDialog; any other id makes it return null.
	 */
	private static final int FORMDATE = 1;
	
	Thread th;
	Bundle savedInstanceState;
	Display disp;
	// Your Facebook Application ID must be set before running this example
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private AsyncFacebookRunner mAsyncRunner;

	private SharedPreferences mPrefs;
	private Facebook facebook = new Facebook(APP_ID);
	public DisplayImageOptions options;
	Connection conn;
	Intent intent;
	ImageView iv_dash_eventbtn, iv_dash_featurebtn, iv_dash_userimg,
			iv_dash_logout, iv_dash_myprofile;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	TextView tv_uname;
	public ImageLoader imageLoader1 = ImageLoader.getInstance();
	public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	ImageLoader1 imgLoader;

	// setup_event date
	int mon = 0, day = 0, cyear = 0, hh = 0, mm = 0;
	String month = "", date = "", year1 = "", hour = "", munite1 = "";
	/**
	 * Stores the picked date, shifting the 0-based month to 1-based, then updateDate opens event
	 * setup. For example, monthOfYear 2 and dayOfMonth 7 give mon 3 and day 7.
	 */
	DatePickerDialog.OnDateSetListener fromDateSetListner = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			cyear = year;
			day = dayOfMonth;
			mon = monthOfYear + 1;
			updateDate();
		}
	};
	int loader = R.drawable.loader;
	String response = "";

	// user particular for save in the sharedPreferance
	String userid = "", username = "", userPhoto = "";
	/**
	 * Shared between threads: click sets it true, the worker and UI thread read it, and the UI
	 * runnable resets it after the logout response is handled.
	 */
	boolean logOut = false;

	String FILENAME = "AndroidSSO_data";
	// For Facebook
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	Session session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// kept for the Facebook session restore below
		this.savedInstanceState = savedInstanceState;
		setContentView(R.layout.dashboard_activity);
		mAsyncRunner = new AsyncFacebookRunner(facebook);
		// Connection used by callLogOutService for its POST.
		conn = new Connection();
		// The loader drawable is shown while loading, for an empty URI and on failure; results are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loader)
				.showImageForEmptyUri(R.drawable.loader)
				.showImageOnFail(R.drawable.loader).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		// Universal Image Loader is set up once, by the first screen; later calls change nothing.
		imageLoader1.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		iv_dash_userimg = (ImageView) findViewById(R.id.iv_dash_userimg);
		tv_uname = (TextView) findViewById(R.id.tv_dash_uname);
		// Order matters: initSharedPref creates imgLoader and reads username and userPhoto, which
		// setTextData needs, and the views must already be found.
		setCalander();
		initSharedPref();
		setTextData();
		getFacebookHashKey();
		// Must run here so an active session exists before onResume calls getActiveSession.
		FacebookSessionLogin();
	}

	private void initSharedPref() {
		pref = getSharedPreferences(Constants.pref_name, MODE_PRIVATE);
		editor = pref.edit();
		// Missing keys default to empty strings, so the name shows blank and the photo shows the
		// loader.
		userid = pref.getString(Constants.userid, "");
		username = pref.getString(Constants.username, "");
		userPhoto = pref.getString(Constants.userphoto, "");
		imgLoader = new ImageLoader1(Slide_menu_class.this);
	}

	private void setTextData() {
		tv_uname.setText(username);
		imgLoader.DisplayImage(userPhoto, loader, iv_dash_userimg);
	}

	/**
	 * Each id is tested in turn and only one can match. Targets that call finish drop the
	 * dashboard from the back stack; show event, profile and invite keep it, so Back returns here.
	 */
	public void click(View v) {
		if (v.getId() == R.id.ll_dash_calender) {
			intent = new Intent(this, Act_CalendarEvent.class);
			startActivity(intent);
			finish();
		}
		if (v.getId() == R.id.ll_dash_createevent) {
			Constants.editFlag = 0;
			intent = new Intent(this, SetupAnEvent.class);
			startActivity(intent);
			finish();
		}
		if (v.getId() == R.id.ll_dash_search) {
			Constants.const_join = false;
			intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			finish();
		}
		if (v.getId() == R.id.ll_dash_showevent) {
			Constants.const_join = false;
			intent = new Intent(this, Show_Event_Activity.class);
			startActivity(intent);
		}
		if (v.getId() == R.id.iv_dash_logout) {
			System.out.println("log out press");
			logOut = true;

			// Both start at once: the logout request runs on a worker thread while the Facebook
			// logout runs asynchronously, with no order between them.
			ThreadForCallJsons();
			logoutFromFacebook();

		}
		if (v.getId() == R.id.ll_dash_contacts) {
			intent = new Intent(this, Act_frined_contact.class);
			startActivity(intent);
			finish();
		}
		if (v.getId() == R.id.ll_dash_joinevent) {
			Constants.const_join = false;
			intent = new Intent(this, JoinEvents.class);
			startActivity(intent);
			finish();
		}

		if (v.getId() == R.id.ll_dash_albums) {
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}

		if (v.getId() == R.id.iv_dash_myprofile) {
			intent = new Intent(this, Disp_user_profile.class);
			startActivity(intent);

		}

		if (v.getId() == R.id.tv_invite_by_email) {
			intent = new Intent(this, Act_Invite_attandance_event.class);
			startActivity(intent);
		}

		// The Menu icon slides the content panel aside to show the side menu under it; a second
		// tap slides it back.
		if (v.getId() == R.id.iv_show_dash) {
			View content = findViewById(R.id.rl_showevent);
			// Toggles on the current offset. A 500 px wide panel moves to 400; any nonzero offset
			// resets to 0.
			content.setTranslationX(content.getTranslationX() == 0 ? content.getWidth() * 0.8f : 0);
		}
	}

	/**
	 * The progress dialog is shown and hidden through runOnUiThread, and the blocking network call
	 * stays on the worker thread between them.
	 */
	private void ThreadForCallJsons() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				System.out.println("tread work");
				runOnUiThread(new Runnable() {
					public void run() {
						Constants.showProgressDialog(Slide_menu_class.this);
					}
				});
				System.out.println("tread work");

				if (logOut)
					callLogOutService();
				runOnUiThread(new Runnable() {
					public void run() {
						Constants.hideProgressDialog();

						// Runs even when the request failed, because callLogOutService catches
						// every exception.
						if (logOut)
							xmlResopnseLogOut();
						logOut = false;
					}
				});
			}
		}).start();

	}

	private void callLogOutService() {
		try {
			System.out.println("service work");
			// Posts Constants.userid1, not the userid field read from preferences, plus the GCM
			// registration id. The server reply is kept in response.
			String regId = GCMRegistrar.getRegistrationId(this);
			Properties props = new Properties();
			props.put("userId", Constants.userid1);
			props.put("regId", regId);
			response = conn.doPost(Constants.url + "push_notification_off.php",
					props);
		} catch (Exception e) {

			// Any failure is only logged, so the local sign-out still proceeds.
			Log.w("Exception in showEvent", e);
		}

	}

	private void xmlResopnseLogOut() {
		System.out.println("response work");

		// clear followed by commit wipes every key in the preference file, including the stored
		// user id, name and photo.
		editor.clear();
		Constants.userid1 = "";
		Constants.myAlbumid1 = "";
		editor.commit();
		intent = new Intent(Slide_menu_class.this, Signin_Activity.class);
		startActivity(intent);
		// Finishing prevents Back from returning to the signed-out dashboard.
		finish();
	}

	public void logoutFromFacebook() {
		// The result arrives in the listener rather than being returned. onComplete parses the
		// response text as a boolean.
		mAsyncRunner.logout(this, new AsyncFacebookRunner.RequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				Log.d("Logout from Facebook", response);
				if (Boolean.parseBoolean(response) == true) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});

				}
			}

			@Override
			public void onIOException(IOException e, Object state) {
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
			}

			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
			}
		});
	}

	private void setCalander() {
		// Fills the date fields with the current date and time, with the month converted to
		// 1-based.
		Calendar cal = Calendar.getInstance();
		mon = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);
		cyear = cal.get(Calendar.YEAR);
		hh = cal.get(Calendar.HOUR_OF_DAY);
		mm = cal.get(Calendar.MINUTE);

	}

	protected Dialog onCreateDialog(int id) {
		Dialog fromDateDialog = null;
		// Resets the fields to today, so the picker opens at the current date each time, replacing
		// any earlier pick.
		setCalander();

		switch (id) {
		case FORMDATE:
			// mon - 1 converts back to the 0-based month DatePickerDialog expects.
			fromDateDialog = new DatePickerDialog(this, fromDateSetListner,
					cyear, mon - 1, day);
			break;

		}
		return fromDateDialog;
	}

	public void onBackPressed() {
		// Emptying the shared list makes images fade in again the next time they load.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	};

	public void updateDate() {
		// Zero-pads to two digits: mon 3 becomes "03", mon 11 stays "11".
		if (mon < 10)
			month = "0" + mon;
		else
			month = String.valueOf(mon);
		if (day < 10) {
			date = "0" + day;
		} else
			date = String.valueOf(day);

		year1 = String.valueOf(cyear);

		// Produces year-month-day, for example cyear 2030, mon 3, day 7 give "2030-03-07".
		String fulldate = year1 + "-" + month + "-" + date;
		Bundle bdl = new Bundle();
		bdl.putString(Constants.DATE_KEY, fulldate);
		Intent intent = new Intent(Slide_menu_class.this, SetupAnEvent.class);
		intent.putExtras(bdl);
		// Started without finish, so the dashboard stays under event setup.
		startActivity(intent);
	}

	/**
	 * Must run before setEventWidth, which would otherwise use null views.
	 */
	public void initImageView() {
		iv_dash_eventbtn = (ImageView) findViewById(R.id.iv_dash_eventbtn);
		iv_dash_featurebtn = (ImageView) findViewById(R.id.iv_dash_featurebtn);
		iv_dash_logout = (ImageView) findViewById(R.id.iv_dash_logout);
		iv_dash_myprofile = (ImageView) findViewById(R.id.iv_dash_myprofile);

	}

	public void setEventWidth() {
		disp = getWindowManager().getDefaultDisplay();
		// Integer percentages of the display: width 1080 gives 756 for the buttons and 216 for the
		// photo; height 1920 gives a 384 photo height.
		int widht1 = disp.getWidth() * 70 / 100;
		iv_dash_eventbtn.setLayoutParams(new LinearLayout.LayoutParams(widht1,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		iv_dash_featurebtn.setLayoutParams(new LinearLayout.LayoutParams(widht1,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		iv_dash_myprofile.setLayoutParams(new LinearLayout.LayoutParams(widht1,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		int widht12 = disp.getWidth() * 20 / 100;
		int height12 = disp.getHeight() * 20 / 100;
		// iv_dash_userimg is assigned in onCreate, not in initImageView.
		iv_dash_userimg.setLayoutParams(new LinearLayout.LayoutParams(widht12,
				height12));
	}

	// get facebook hash code
	public void getFacebookHashKey() {
		// Logs a Base64 SHA-1 digest of each signing certificate. Lookup and algorithm failures
		// are silently ignored.
		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md;
				md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("KeyHash:", Base64.encodeToString(md.digest(),
						Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

	}

	private void FacebookSessionLogin() {
		try {
			// With allowLoginUI true, a session is created and opened for read with these
			// permissions whenever none is active yet. Exceptions are only printed.
			openActiveSession(Slide_menu_class.this, true, statusCallback,
					Arrays.asList("email", "user_location", "user_birthday",
							"user_likes", "publish_actions", "first_name",
							"last_name", "url"), savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fallback below only acts when openActiveSession left no active session; it opens
		// only when a cached token was loaded.
		session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(Slide_menu_class.this, null,
						statusCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(Slide_menu_class.this);
			}
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(
						Slide_menu_class.this).setCallback(statusCallback));
			}
		}
		// session is never null here, since every branch above assigns or creates one.
		Log.d("Sesstio", "" + session.getState());
	}

	/*** Facebook Session Methods ***/
	private Session openActiveSession(Activity activity,
			boolean allowLoginUI, Session.StatusCallback callback,
			List<String> permissions, Bundle savedInstanceState) {
		Session.OpenRequest openRequest = null;
		Session session = null;
		// Single sign-on with fallback to a dialog, posting with a friends audience.
		openRequest = new Session.OpenRequest(activity)
				.setPermissions(permissions)
				.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK)
				.setCallback(callback)
				.setDefaultAudience(SessionDefaultAudience.FRIENDS);

		session = Session.getActiveSession();
		Log.d("Session", "" + session);
		if (session == null) {
			Log.d("Session", "" + savedInstanceState);
			if (savedInstanceState != null) {
				session = Session.restoreSession(Slide_menu_class.this, null,
						statusCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(Slide_menu_class.this);
			}
			Session.setActiveSession(session);
			// Because allowLoginUI is true from its only caller, a newly set session is always
			// opened. null is returned when a session was already active.
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)
					|| allowLoginUI) {
				session.openForRead(openRequest);
				return session;
			}
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Relies on onCreate having set an active session, otherwise this dereferences null.
		Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	public void onStop() {
		super.onStop();
		Session.getActiveSession().removeCallback(statusCallback);

	}

	private class SessionStatusCallback implements Session.StatusCallback {

		@Override
		public void call(Session session1, SessionState state,
				Exception exception) {

		}
	}

	/**
	 * Fades each image URI in over 500 ms only the first time it loads. The static list is shared
	 * by all instances and cleared in onBackPressed.
	 */
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * The synchronized wrapper guards each single call on the list.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
