/*
 * Runs a start screen with three image buttons: Facebook login, sign in and sign up. The Facebook
 * path runs in this order: onCreate opens or restores the active Facebook session, and
 * onActivityResult hands the login result to that session. It then sends a Graph "me" request,
 * whose callback stores the email, names and picture URL in fields and starts a worker thread on
 * this activity's run(). The worker posts those fields to the server and signals the handler,
 * which parses the XML reply on the main thread, saves the user to preferences and opens
 * Show_Event_Activity.
 */
package com.talvalia.tothetime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.android.Facebook;
import com.facebook.model.GraphObject;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Login;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implementing Runnable lets the activity itself be the body of the worker thread started from the
 * Graph callback.
 */
public class Account_Activitybk extends Slide_menu_class implements Runnable{
	private static final String URL_PREFIX_FRIENDS = "https://graph.facebook.com/me/friends?access_token=";
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID"; // Replace with your App ID
	private Facebook facebook = new Facebook(APP_ID);
	private SharedPreferences mPrefs;

	ImageView iv_facebook, iv_signin, iv_signup;
	Intent intent;
	Bundle savedInstanceState;
	SharedPreferences pref;
	SharedPreferences.Editor editor;

	String FILENAME = "AndroidSSO_data";
	/**
	 * Written by the Graph callback on the main thread and then read by the worker thread in
	 * callFbLoginJson; they start empty, so an empty value is posted if the callback never filled
	 * them.
	 */
	String email = "", firstname = "", lastname = "", img = "";

	/**
	 * response is set by the worker thread before it sends message 0, so the handler always reads
	 * the reply of the post that just finished.
	 */
	String ErrorCode = "", userloginid = "", response = "";
	private Connection connectionSever;
	/**
	 * Count of "facebookuser" elements in the last reply; LoginResponse treats zero as a failed
	 * login.
	 */
	int nodeListLen;
	Login login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so that FacebookSessionLogin can hand the bundle to Session.restoreSession after
		// the activity is recreated.
		this.savedInstanceState = savedInstanceState;
		setContentView(R.layout.account_activity);
		// initSharedPref must run first so editor exists, and initComponent must run before
		// callClickClass, which sets listeners on the views it finds.
		initSharedPref();
		initComponent();
		callClickClass();
		FacebookSessionLogin();
	}


	private void initSharedPref() {
		pref = getSharedPreferences(Constants.pref_name, MODE_PRIVATE);
		editor = pref.edit();
	}

	private void FacebookSessionLogin() {
		try {
			// The helper only acts when there is no active session; with allowLoginUI true it
			// starts a read login with these permissions, and any exception is printed and
			// otherwise ignored.
			openActiveSession(this, true, statusCallback, Arrays.asList("email", "user_location",
					"user_birthday", "user_likes","publish_actions","first_name","last_name","url"),
					savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// This branch matters only when the helper above still left no active session, for example
		// when it threw before setting one.
		Session session = Session.getActiveSession();

		// Not Signed in to Facebook
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(this, null, statusCallback,
						savedInstanceState);
			}

			if (session == null) {
				session = new Session(this);
			}

			Session.setActiveSession(session);
			// CREATED_TOKEN_LOADED means a cached token was found; it is cleared and a fresh read
			// login is started with the same callback.
			if (session.getState()
					.equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.closeAndClearTokenInformation();
				session.openForRead(new Session.OpenRequest(this)
						.setCallback(statusCallback));
			}
		}
	}
	
	// Returns the session only when opening was started here, otherwise null
	@SuppressWarnings("deprecation")
	private Session openActiveSession(Activity activity, boolean allowLoginUI,
			Session.StatusCallback callback, List<String> permissions, Bundle savedInstanceState) {
		Session openedSession = null;
		Session.OpenRequest openRequest = new Session.OpenRequest(activity)
				.setPermissions(permissions)
				.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK)
				.setCallback(callback)
				.setDefaultAudience(
						SessionDefaultAudience.FRIENDS);
	        Session session=Session.getActiveSession();
        	Log.d("Session openactsession", ""+session);
	        if (session == null) { 
	        	Log.d("Session 123", ""+savedInstanceState);
	            if (savedInstanceState != null) { 
	                session = Session.restoreSession(this, null, statusCallback, savedInstanceState); 
	            } 
	            if (session == null) { 
	                session = new Session(this); 
	            } 
	            Session.setActiveSession(session); 

	            // Called from FacebookSessionLogin with allowLoginUI true, so this condition holds
	            // whenever a new session was set here.
	            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED) || allowLoginUI) {
	                session.openForRead(openRequest); 
	                openedSession = session;
	            } 
	        } 
	  
	   
	    // Null when an active session already existed, because then nothing was opened by this
	    // call.
	    return openedSession; 
	}

	private class SessionStatusCallback implements Session.StatusCallback {
		/**
		 * The callback is empty, so the login result is handled in onActivityResult rather than
		 * through state changes.
		 */
		@Override
		public void call(Session session, SessionState state, Exception exception) {
		}
	}

	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	@Override
	public void onStart() {
		super.onStart();
		// FacebookSessionLogin in onCreate sets an active session before onStart runs; onStop
		// removes this same callback instance.
		Session.getActiveSession().addCallback(statusCallback);
	}
	@Override
	public void onStop() {
		super.onStop();
		Session.getActiveSession().removeCallback(statusCallback);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing the result on lets the session finish its login, after which the "me" request is
		// sent for whatever result arrives while an active session exists.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		Log.d("Session onActivityResult", "onActivity...................Result");
		if(Session.getActiveSession() != null){
			Log.d("Session execute me", "onActivity...................Result");
			executeMeRequest( Session.getActiveSession());
		}
	}

	public void executeMeRequest(Session session) {
		Bundle bundle = new Bundle();
		// Limits the reply to these fields; "picture" comes back as an object whose "data" holds
		// the "url" read below.
		bundle.putString("fields", "picture,email,first_name,last_name");
		Request request = new Request(session, "me", bundle, HttpMethod.GET,
				new Request.Callback() {

					@Override
					public void onCompleted(Response response) {
						// A reply without a graph object is ignored with no message, while a
						// missing key throws JSONException and shows the login-failure toast.
						GraphObject graphObject = response.getGraphObject();
						if (graphObject != null) {
							JSONObject jsonObj;
							try {
								jsonObj = graphObject.getInnerJSONObject();
								Log.e("Json Obkect", jsonObj.toString() );
								JSONObject jsonObj1 = jsonObj.getJSONObject("picture");
								JSONObject jsonObjP = jsonObj1.getJSONObject("data");

								String getURL = jsonObjP.getString("url");
								email = jsonObj.getString("email");
								firstname = jsonObj.getString("first_name");
								lastname = jsonObj.getString("last_name");
								img = getURL;
								
								Log.e("email", email);
								Log.e("firstname", firstname);
								Log.e("lastname", lastname);
								Log.e("img", getURL);
								// The server post is network work, so it runs on a separate thread
								// that executes this activity's run().
								Thread th = new Thread(Account_Activitybk.this);
								th.start();
							} catch (JSONException e) {
								e.printStackTrace();
								Constants.DispToast(getString(R.string.loginfail), Account_Activitybk.this);
							}

						}
					}


				});
		Request.executeBatchAsync(request);
	}

	// Login Button Click
	private void onClickLogin() {
		Session session = Session.getActiveSession();
		Log.d("Session facebook id  ", "opened: " + session.isOpened());
		// A session that is neither opened nor closed, such as one just created or holding a
		// loaded token, is opened for read with default permissions; otherwise openActiveSession
		// starts a new login with the UI allowed.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
		} else {
			Log.d("Session facebook is opened","hhhhhhhhhhhhhheeeeelllllllllllllllll");
			Session.openActiveSession(this, true, statusCallback);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		// Saving the session here is what lets restoreSession rebuild it after the activity is
		// recreated.
		Session.saveSession(session, outState);
	}

	private void initComponent() {
		iv_facebook = (ImageView) findViewById(R.id.iv_facebook);
		iv_signin = (ImageView) findViewById(R.id.iv_signin);
		iv_signup = (ImageView) findViewById(R.id.iv_signup);
	}

	private void callClickClass() {
		iv_facebook.setOnClickListener(new onClick1());
		iv_signin.setOnClickListener(new onClick1());
		iv_signup.setOnClickListener(new onClick1());
	}

	private class onClick1 implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The three buttons share one listener class and are told apart by comparing view
			// identity.
			if (v == iv_facebook) {
				Log.d("Image Button facebook", "button Clicked");
				onClickLogin();
			}

			if (v == iv_signin) {
				intent = new Intent(Account_Activitybk.this, Signin_Activity.class);
				startActivity(intent);
			}

			if (v == iv_signup) {
				intent = new Intent(Account_Activitybk.this, Signup_activity.class);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void run() {
		// The dialog has to be shown on the UI thread, so it is posted there while this worker
		// thread goes on with the post.
		runOnUiThread(new Runnable() {
			public void run() {
				Constants.showProgressDialog(Account_Activitybk.this);
			}

		});
		callFbLoginJson();
	}
	// calling fblogin function
	private void callFbLoginJson()
	{
		try
		{
			  Properties props=new Properties();
				props.put("email", email);
				props.put("firstname", firstname);
				props.put("lastname", lastname);
				props.put("img", img);
				// Sends the four profile fields as form values to facebook.php under
				// Constants.url2 and blocks until the reply arrives.
				response = Connection.doPost(Constants.url2+"facebook.php", props);
				
				Log.d("facebook.php",response);
				// The handler was created with the activity on the main thread, so message 0 is
				// processed there, where parsing and UI work can run.
				handler.sendEmptyMessage(0);
		}
		catch(Exception e)
		{
			Log.w("exceptin fb login",e);
			// the empty reply can't be read, which shows the login failure and hides the dialog
			response = "";
			handler.sendEmptyMessage(0);
		}
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.e("Reponse", response);
				getValueFromXML();
				break;

			default:
				break;
			}
			// Runs for every message, so the dialog is hidden after both success and failure.
			Constants.hideProgressDialog();
		}
	};
	
	private void getValueFromXML() {
		try {
			XmlReponseHandler resposeHandler = new XmlReponseHandler(response);
			org.w3c.dom.Document doc = resposeHandler.handleJsonResponse();
			// Each "facebookuser" element overwrites the same Login fields, so when there are
			// several the last one wins; with none, nodeListLen is 0.
			NodeList nl = doc.getElementsByTagName("facebookuser");
			nodeListLen=nl.getLength();
			Log.d("System out", "Node List len facebook:" + nl.getLength());
			login=new Login();
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				login.userid = resposeHandler.getValue(e, "Userid");
				login.firstname = resposeHandler.getValue(e, "firstname");
				login.email = resposeHandler.getValue(e, "email");
				login.createdat = resposeHandler.getValue(e, "createdat");
				login.updatedat = resposeHandler.getValue(e, "updatedat");
				login.uploadimage = resposeHandler.getValue(e, "profileimage");
				login.myalbumid = resposeHandler.getValue(e, "myalbumid");
			}
			Log.d("System out", "userid:facebook" + login.userid);
			Log.d("System out", "First name:facebook" + login.firstname);
			Log.d("System out", "Email:facebook" + login.email);
			
			LoginResponse();
		} catch (Exception e) {
			// Parse errors, including those from an empty reply, end here with the failure toast.
			Constants.DispToast(getString(R.string.loginfail), Account_Activitybk.this);
			Log.w("Exception in get Value", e);
		}
	}
	
	private void LoginResponse() {
		// A nonzero count means the server returned a user record; only then are details saved and
		// the screen changed.
		if (nodeListLen != 0) {
			editor.putString(Constants.userid, login.userid);
			editor.putString(Constants.username, login.firstname);
			editor.putString(Constants.userphoto, login.uploadimage);
			editor.putString(Constants.myAlbumid, login.myalbumid);
			// commit writes synchronously, so the next screen can read these keys at once.
			editor.commit();
			// Static copies let other screens read the user and album ids without reading
			// preferences.
			Constants.userid1=login.userid;
			Constants.myAlbumid1=login.myalbumid;
			Bundle bundleLogin = new Bundle();
			bundleLogin.putSerializable(Constants.bldLoginkey, login);
			Constants.DispToast(getString(R.string.loginsuccess),
					Account_Activitybk.this);
			Intent intent = new Intent(this,Show_Event_Activity.class);
			startActivity(intent);
			// Finishing removes this screen, so Back from the event screen does not return to
			// login.
			finish();

		} else {
			Constants.DispToast(getString(R.string.loginfail),
					Account_Activitybk.this);
		}

	}
}
