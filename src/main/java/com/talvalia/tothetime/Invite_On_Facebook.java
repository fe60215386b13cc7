/*
 * Shows a screen where the user logs in to Facebook and then sends friend request dialogs,
 * inviting friends either to the app or to one event. onCreate reads "inv_type" and, for events,
 * the event details from the launching intent. Tapping the Facebook image logs out when the active
 * session is open, and otherwise runs FacebookSessionLogin and then onClickLogin. When login
 * returns through onActivityResult, a Graph "me" request fetches the user's first and last names,
 * stores them in Login and refreshes the screen through updateButtonImage. Every method works on
 * the SDK's static active session, and statusCallback is added in onStart and removed in onStop.
 */
package com.talvalia.tothetime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.android.Facebook;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.talvalia.tothetime.utility.Login;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Invite_On_Facebook extends Activity implements View.OnClickListener{
	ImageView iv_facebook, iv_signup, iv_logout;
	TextView iv_text;
	Button button;
	Intent intent;
	SharedPreferences.Editor editor;
	SharedPreferences pref;
	private SharedPreferences mPrefs;
	String FILENAME	="AndroidSSO_data";
	String lastname="";
	String firstname="";
	Facebook facebook;
	
	/**
	 * Event details copied from the intent extras in onCreate and joined into the event invite
	 * message; they stay empty strings until then.
	 */
	String event_name="";
	String event_fdate="";
	String event_todate="";
	String event_desc="";
	String event_location="";
	String inv_type="";
	
	private static final String URL_PREFIX_FRIENDS = "https://graph.facebook.com/me/friends?access_token=";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Kept so that a later login tap can restore a session saved by onSaveInstanceState.
		this.savedInstanceState = savedInstanceState;
		setContentView(R.layout.invite_on_facebook);
		String APP_ID = "YOUR_FACEBOOK_APP_ID";
		facebook = new Facebook(APP_ID);

		button = (Button) findViewById(R.id.button1);
		iv_text = (TextView) findViewById(R.id.welcome);
		iv_facebook = (ImageView) findViewById(R.id.imageView1);
		
		iv_facebook.setOnClickListener(this);
		// This runs only after the three views above are assigned, because updateButtonImage uses
		// them, and it shows the welcome text at once if a session is already open.
		updateButtonImage();
		
		Bundle bundle=getIntent().getExtras();
		// The extras must carry "inv_type", because equalsIgnoreCase is called on it here and
		// again in buttonClicks.
		inv_type=bundle.getString("inv_type");
		
		// Only "event", in any letter case, reads the event extras; every other value gets fixed
		// texts and takes the app-invite path when the button is pressed.
		if(inv_type.equalsIgnoreCase("event")){
			event_name=bundle.getString("ename");
			event_desc=bundle.getString("desc");
			event_fdate=bundle.getString("fdate");
			event_todate=bundle.getString("todate");
			event_location=bundle.getString("location");
		}else{
			event_name="test";
			event_desc="test";
			event_fdate="";
			event_todate="";
			event_location="";
		}
	}
	// Update user image and name
	
	private void updateButtonImage() {
		Session session = Session.getActiveSession();

		if (session.isOpened()) {
			button.setVisibility(View.VISIBLE);
			iv_text.setVisibility(View.VISIBLE);
			String first_name=Login.getFirstName();
			String last_name=Login.getLastName();
			iv_text.setText("Welcome " + first_name +" "+ last_name);
			iv_facebook.setImageResource(R.drawable.logout_fb);

			Toast.makeText(getApplicationContext(),
					"Facebook Login Successfull", Toast.LENGTH_LONG).show();
			Log.d("issession valid", "helllllllllloooo sam");
		} else {
			button.setVisibility(View.INVISIBLE);
			iv_text.setVisibility(View.INVISIBLE);
			iv_facebook.setImageResource(R.drawable.login_with_facebook);
		}		
	}

	
	
	/**
	 * Only button1 acts, choosing the event or the app dialog by inv_type; every other view id
	 * falls through and does nothing.
	 */
	public void buttonClicks(View v) {
		switch (v.getId()) {
		case R.id.button1:
			if(inv_type.equalsIgnoreCase("event")){
			      inviteFriendForEvent();
			}else{
				inviteFriendForApp();
			}
	
			break;
	
		default:
		
			break;
		}
	}
	
	//to invite your friend on app
	public void inviteFriendForApp() {
		Bundle params = new Bundle();
				params.putString("title", "Invite Friends");
				params.putString("message", "To The Time App Invitaion");

				WebDialog requestsDialog = 
						(new WebDialog.RequestsDialogBuilder(this,
								Session.getActiveSession(),
								params))
								.setOnCompleteListener(new WebDialog.OnCompleteListener() {
							
									
									public void onComplete(Bundle values,
											FacebookException error) {
										if (error != null) {
											if (error instanceof FacebookOperationCanceledException) {
												Toast.makeText(getApplicationContext(), "Request cancelled",
														Toast.LENGTH_SHORT).show();
											} else {
												Toast.makeText(getApplicationContext(), "Network Error",
														Toast.LENGTH_SHORT).show();
											}
										} else {
											// A dialog that completes without a "request" value is
											// treated as closed by the user without sending, so it
											// gets the same toast as a cancel.
											final String requestId = values.getString("request");
											if (requestId != null) {
												Toast.makeText(getApplicationContext(), "Request sent",
														Toast.LENGTH_SHORT).show();
											} else {
												Toast.makeText(getApplicationContext(), "Request cancelled",
														Toast.LENGTH_SHORT).show();
											}
										}
									}
								}).build();
		requestsDialog.show();
	}

    
	//Open a dialog box to invite friend on join event
	public void inviteFriendForEvent() {
		Bundle params = new Bundle();
				
				params.putString("title", "Invite Friends");
				// For example, ename "Picnic", fdate "A" and todate "B" give a message containing
				// "Event date is A-B".
				params.putString("message", "You have invite for a event "+event_name+"\n Event description is "+event_desc+"\n Event date is "+event_fdate+"-"+event_todate+"\n and event location  is"+event_location);

				WebDialog requestsDialog = 
						(new WebDialog.RequestsDialogBuilder(this,
								Session.getActiveSession(),
								params))
								.setOnCompleteListener(new WebDialog.OnCompleteListener() {

									public void onComplete(Bundle values,
											FacebookException error) {
										if (error != null) {
											if (error instanceof FacebookOperationCanceledException) {
												Toast.makeText(getApplicationContext(), "Request cancelled",
														Toast.LENGTH_SHORT).show();
											} else {
												Toast.makeText(getApplicationContext(), "Network Error",
														Toast.LENGTH_SHORT).show();
											}
										} else {
											final String requestId = values.getString("request");
											if (requestId != null) {
												Toast.makeText(getApplicationContext(), "Request sent",
														Toast.LENGTH_SHORT).show();
											} else {
												Toast.makeText(getApplicationContext(), "Request cancelled",
														Toast.LENGTH_SHORT).show();
											}
										}
									}
								}).build();
		requestsDialog.show();
	}

	/**
	 * One shared instance, so that removeCallback in onStop removes the same object that onStart
	 * added and that the open and restore requests carry.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	/** The state that onCreate was given, which the restore branches read. */
	Bundle savedInstanceState;

	/**
	 * Any exception from openActiveSession is only printed. Because openActiveSession sets an
	 * active session whenever none existed, the fallback block below runs only if that call threw
	 * before it set one. The fallback restores from the saved state or makes a new session, and
	 * opens it only when a cached token was loaded.
	 */
	private void FacebookSessionLogin() {
		try {

			openActiveSession(this, true, statusCallback, Arrays.asList(
					"email", "offline_access", "user_location",
					"publish_stream", "user_birthday", "user_likes",
					"publish_actions", "first_name", "last_name", "url"),
					savedInstanceState);

		} catch (Exception e) {
			e.printStackTrace();
		}

		Session session = Session.getActiveSession();

		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(this, null, statusCallback,
						savedInstanceState);
			}

			if (session == null) {
				session = new Session(this);
			}

			Session.setActiveSession(session);

			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(this)
						.setCallback(statusCallback));
			}
		}
	}

	/**
	 * Returns the session only when it had to make or restore one and started opening it. It
	 * returns null when an active session already existed. SSO_WITH_FALLBACK tries the native app
	 * login first and then the web dialog.
	 */
	private Session openActiveSession(Activity activity, boolean allowLoginUI,
			Session.StatusCallback callback, List<String> permissions,
			Bundle savedInstanceState) {
		Session session = null;

		Session.OpenRequest openRequest = new Session.OpenRequest(activity)
				.setPermissions(permissions)
				.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK)
				.setCallback(callback)
				.setDefaultAudience(SessionDefaultAudience.FRIENDS);

		Session session1 = Session.getActiveSession();

		Log.d("Session openactsession", "" + session1);

		if (session1 == null) {

			Log.d("Session 123", "" + savedInstanceState);

			if (savedInstanceState != null) {
				session1 = Session.restoreSession(this, null, statusCallback,
						savedInstanceState);
			}

			if (session1 == null) {
				session1 = new Session(this);
			}

			Session.setActiveSession(session1);

			// The only caller passes allowLoginUI as true, so a newly made session is always
			// opened with the request.
			if (session1.getState().equals(
					SessionState.CREATED_TOKEN_LOADED)
					|| allowLoginUI) {
				session1.openForRead(openRequest);
				session = session1;
			}
		}
		return session;
	}

	public class SessionStatusCallback implements Session.StatusCallback {
		public void call(Session session, SessionState state,
				Exception exception) {
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Needs an active session to exist; each time the activity starts, the shared callback is
		// added to it again.
		Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	public void onStop() {
		super.onStop();
		Session.getActiveSession().removeCallback(statusCallback);
	}

	/**
	 * Clearing the token information keeps a cached token from reopening the session on the next
	 * login tap.
	 */
	private void onClickLogout() {
		Session session = Session.getActiveSession();
		if (!session.isClosed()) {
			session.closeAndClearTokenInformation();
			Log.d("Session facebook is Closed",
					"hhhhhhhhhhhhhheeeeelllllllllllllllll");
		}
	}

	private void onClickLogin() {
		Session session = Session.getActiveSession();

		Log.d("Session facebook id  ", "" + session.getState());
		// A session that is not opened, not closed and not opening is opened for reading on the
		// spot. Otherwise the SDK's static helper makes a new active session and opens it with the
		// login UI allowed.
		if (!session.isOpened() && !session.isClosed() && session.getState() != SessionState.OPENING) {
			
			 Session.OpenRequest open = new Session.OpenRequest(this).setCallback(statusCallback); 
			 List<String> permission = new ArrayList<String>(); 
			 permission.add("email"); 
			 permission.add("user_location");
			 permission.add("user_birthday");
			 permission.add("publish_actions");
			 permission.add("first_name");
			 permission.add("offline_access");
			 permission.add("last_name");
			 permission.add("publish_stream");
			 permission.add("url");
			 open.setPermissions(permission);
			 session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
		
			
		} else {
			Log.d("Session facebook is opened",
					"hhhhhhhhhhhhhheeeeelllllllllllllllll");

			Session.openActiveSession(this, true, statusCallback);

		}
	}

	/**
	 * Only iv_facebook is registered with this listener. On login, FacebookSessionLogin runs first
	 * so that an active session exists before onClickLogin reads its state.
	 */
	@Override
	public void onClick(View v) {

		Session session = Session.getActiveSession();

		if (session.isOpened()) {
			onClickLogout();
			updateButtonImage();
			Log.d("heeeeeeeeeeeeeeelllllllllllllllllllll", "onclick");
		} else {
			FacebookSessionLogin();
			onClickLogin();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// The result goes to the active session first, so the SDK can finish the login before the
		// "me" request below uses that session.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);

		Log.d("Session onActivityResult", "onActivity...................Result");

		if (Session.getActiveSession() != null) {
			// This runs after any activity result, not only a login.
			executeMeRequest(Session.getActiveSession());
			Log.d("Session execute me", "onActivity...................Result");

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		// Writes the session into outState so that restoreSession can rebuild it from
		// savedInstanceState.
		Session.saveSession(session, outState);

	}

	/**
	 * Sends an asynchronous GET for "me" asking only for picture, email and names. If the response
	 * has no graph object, nothing changes. A missing name field throws JSONException, which is
	 * printed and leaves the cached names as they were. On success, the names are stored in Login
	 * before the screen is refreshed, since updateButtonImage reads them from there.
	 */
	public void executeMeRequest(Session session) {
		Bundle params = new Bundle();
		params.putString("fields", "picture,email,first_name,last_name");
		
		Request request = new Request(session, "me", params, HttpMethod.GET,
				new Request.Callback()

				{

					public void onCompleted(

					Response response) {
						GraphObject graphObject = response.getGraphObject();

						if (graphObject != null) {
							try {
								JSONObject jsonObject = graphObject
										.getInnerJSONObject(); // with this
								// you get a all
								// data from me
								Log.e("Json Obkect", jsonObject.toString()); // Debug
								// Log
								firstname = jsonObject
										.getString("first_name");
								lastname = jsonObject
										.getString("last_name");
								Login.setFirstName(firstname);
								Login.setLastName(lastname);
								Log.d("firstname", firstname);
								Log.d("lastname", lastname);
								updateButtonImage();

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				});

		Request.executeBatchAsync(request);

	}


}
