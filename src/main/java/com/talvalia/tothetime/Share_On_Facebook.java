/*
 * Lets a user sign in to Facebook through the legacy Session API and then post an event, handed
 * over as intent extras, to their feed through the old Facebook feed dialog. Tapping the image
 * view logs out when the active session is open and otherwise starts login through
 * FacebookSessionLogin and onClickLogin. When login returns in onActivityResult, the session
 * consumes the result and executeMeRequest fetches the user's name, stores it in Login and
 * refreshes the screen through updateButtonImage. The lifecycle methods attach and detach the
 * shared statusCallback and save the session into instance state.
 */
package com.talvalia.tothetime;

import android.annotation.SuppressLint;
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

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.model.GraphObject;
import com.talvalia.tothetime.utility.Login;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseValueOf")
public class Share_On_Facebook extends Activity implements View.OnClickListener {

	private SharedPreferences mPrefs;
	Facebook facebook;
	@SuppressLint("WorldReadableFiles")
	@SuppressWarnings("deprecation")
	SharedPreferences.Editor editor;
	SharedPreferences pref;
	Intent intent;
	ImageView iv_facebook, iv_signup, iv_logout;
	private static final String URL_PREFIX_FRIENDS = "https://graph.facebook.com/me/friends?access_token=";
	String FILENAME = "AndroidSSO_data";
	Button button;
	TextView iv_text;
	Bundle savedInstanceState;
	/**
	 * The five event fields are filled from intent extras in onCreate and sent as feed dialog
	 * parameters in buttonClicks; firstname and lastname are filled by executeMeRequest.
	 */
	String lastname = "";
	String firstname = "";
	String event_name = "";
	String event_fdate = "";
	String event_todate = "";
	String event_desc = "";
	String event_location = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.share_on_facebook);
		String APP_ID = "YOUR_FACEBOOK_APP_ID";
		facebook = new Facebook(APP_ID);
		button = (Button) findViewById(R.id.button1);

		iv_text = (TextView) findViewById(R.id.welcome);
		iv_facebook = (ImageView) findViewById(R.id.imageView1);
		iv_facebook.setOnClickListener(this);
		// The screen state depends only on the active session and the names held by Login, not on
		// the extras read below.
		updateButtonImage();
		// The launching intent must carry the extras ename, desc, fdate, todate and location;
		// getString yields null for any key that is absent.
		Bundle b = getIntent().getExtras();
		event_name = b.getString("ename");

		event_desc = b.getString("desc");
		event_fdate = b.getString("fdate");
		event_todate = b.getString("todate");
		event_location = b.getString("location");

	}

	/**
	 * Shows the share button and a welcome line built from Login's stored names, plus the logout
	 * image, when the active session is open; otherwise hides both and shows the login image. It
	 * runs from onCreate, after logout and after the profile request completes.
	 */
	private void updateButtonImage() {
		Session session = Session.getActiveSession();
		if (session.isOpened()) {

			button.setVisibility(View.VISIBLE);
			iv_text.setVisibility(View.VISIBLE);
			// this is for displaying username who login with facebook
			String first_name = Login.getFirstName();
			String last_name = Login.getLastName();

			iv_text.setText("Welcome " + first_name + " " + last_name);
			iv_facebook.setImageResource(R.drawable.logout_fb);
			Toast.makeText(getApplicationContext(),
					"Facebook Login Successfull", Toast.LENGTH_LONG).show();
			Log.d("issession valid", "helllllllllloooo robin");

		} else {
			button.setVisibility(View.INVISIBLE);
			iv_text.setVisibility(View.INVISIBLE);
			iv_facebook.setImageResource(R.drawable.login_with_facebook);
		}
	}

	/**
	 * Only button1 is handled: it packs the event fields, a fixed caption, link and picture into a
	 * Bundle for the feed dialog.
	 */
	public void buttonClicks(View v) {
		switch (v.getId()) {
		case R.id.button1:
			System.out.println(event_name + "  event dec    " + event_desc);
			Bundle params = new Bundle();
			params.putString("name", event_name);
			params.putString("caption", "To The Time");
			params.putString("start_time", event_fdate);
			params.putString("end_time", event_todate);
			params.putString("description", event_desc);
			params.putString("location", event_location);
			params.putString("link", "http://www.eventshare.example");
			params.putString("picture",
					"http://www.eventshare.example/images/logo.png");
			// Errors from the dialog are only printed, completion shows a toast, and cancelling
			// does nothing.
			facebook.dialog(this, "feed", params, new Facebook.DialogListener() {

				@Override
				public void onFacebookError(FacebookError e) {
					System.out.println("error" + e);

				}

				@Override
				public void onError(DialogError e) {
					System.out.println("error" + e);

				}

				@Override
				public void onComplete(Bundle values) {

					Toast.makeText(getApplicationContext(),
							"Event Share succsess fully", Toast.LENGTH_LONG)
							.show();

					System.out.println("share succsess fully" + values);

				}

				@Override
				public void onCancel() {
				}

			});

			break;

		default:
		}
	}

	// opens the active Facebook session, restoring a saved one if possible
	private void FacebookSessionLogin() {
		// Exceptions from the open attempt are caught and printed, so the fallback below still
		// runs.
		try {
			openActiveSession(this, true, statusCallback, Arrays.asList(
					"email", "offline_access", "user_location",
					"publish_stream", "user_birthday", "user_likes",
					"publish_actions", "first_name", "last_name", "url"),
					savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The fallback acts only when no active session exists: it restores one from saved state,
		// or creates a new one, and opens it for reading only if a cached token was loaded.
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
			if (session.getState().equals(
					SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(this)
						.setCallback(statusCallback));
			}
		}
	}

	/**
	 * Builds an open request with the given permissions, SSO with fallback login and a friends
	 * audience. It acts only when no active session exists: it restores or creates one, makes it
	 * active, and opens it when a cached token was loaded or allowLoginUI is true. It returns that
	 * session only when it opened it; in every other case it returns null.
	 */
	@SuppressLint("UseValueOf")
	private Session openActiveSession(Activity activity,
			boolean allowLoginUI, Session.StatusCallback callback,
			List<String> permissions, Bundle savedInstanceState) {

		Session session = null;
		Session.OpenRequest openRequest = new Session.OpenRequest(activity)
				.setPermissions(permissions)
				.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK)
				.setCallback(callback)
				.setDefaultAudience(SessionDefaultAudience.FRIENDS);
		Session session1 = Session.getActiveSession();
		Log.d("Session openactsession", session1 + "");
		if (session1 == null) {
			Log.d("Session 123", savedInstanceState + "");
			if (savedInstanceState != null) {
				session1 = Session.restoreSession(this, null,
						statusCallback, savedInstanceState);
			}
			if (session1 == null) {
				session1 = new Session(this);
			}
			Session.setActiveSession(session1);
			if (session1.getState().equals(
					SessionState.CREATED_TOKEN_LOADED)
					|| allowLoginUI) {
				session1.openForRead(openRequest);
				session = session1;
			}
		}
		return session;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The callback is added here and removed in onStop, so it is attached only while the
		// activity is visible.
		Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	public void onStop() {
		super.onStop();
		Session.getActiveSession().removeCallback(statusCallback);
	}

	/**
	 * Closes the session and clears its cached token unless it is already closed.
	 */
	private void onClickLogout() {

		Session session = Session.getActiveSession();
		if (!session.isClosed()) {
			session.closeAndClearTokenInformation();
			Log.d("Session facebook is Closed",
					"hhhhhhhhhhhhhheeeeelllllllllllllllll");
		}
	}

	/**
	 * The first branch runs only for a session that is neither open, closed nor opening, for
	 * example one just created; every other state falls through to the SDK's static
	 * openActiveSession with login UI allowed.
	 */
	private void onClickLogin() {

		Session session = Session.getActiveSession();
		Log.d("Session facebook id  ",
				session.getAccessToken() != null ? "token present" : "no token");
		if (!session.isOpened() && !session.isClosed()
				&& session.getState() != SessionState.OPENING) {
			Session.OpenRequest open = new Session.OpenRequest(this)
					.setCallback(statusCallback);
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
			session.openForRead(new Session.OpenRequest(this)
					.setCallback(statusCallback));
		} else {
			Log.d("Session facebook is opened",
					"hhhhhhhhhhhhhheeeeelllllllllllllllll");
			Session.openActiveSession(this, true, statusCallback);
		}
	}

	/**
	 * Shared by every open and restore call and by the start and stop handlers; its call method is
	 * empty, so state changes alone never refresh the screen.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	public class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			// session state changes are not handled here
		}

	}

	@Override
	public void onClick(View v) {
		Session session = Session.getActiveSession();

		if (session.isOpened()) {
			onClickLogout();
			// The refresh after logout sees the closed session and switches back to the login
			// image.
			updateButtonImage();
			Log.d("heeeeeeeeeeeeeeelllllllllllllllllllll", "onclick");

		} else {
			// onClickLogin's first branch runs only if the session is not already opening from
			// this call.
			FacebookSessionLogin();
			onClickLogin();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the SDK finish the login started in another activity; the
		// profile request below depends on that.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
		Log.d("Session onActivityResult", "onActivity...................Result");
		if (Session.getActiveSession() != null) {
			executeMeRequest(Session.getActiveSession());
			Log.d("Session execute me",
					"onActivity...................Result");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		// Stores the session in the bundle that restoreSession reads back in the login methods.
		Session.saveSession(session, outState);
	}

	/**
	 * Requests the me node with picture, email and name fields. getString throws JSONException
	 * when a name is missing; the exception is caught, so Login and the screen keep their previous
	 * values.
	 */
	@SuppressWarnings("deprecation")
	public void executeMeRequest(Session session) {
		Bundle bundle = new Bundle();
		bundle.putString("fields", "picture,email,first_name,last_name");
		Request request = new Request(session, "me", bundle, HttpMethod.GET,
				new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						GraphObject graphObject = response.getGraphObject();
						if (graphObject != null) {
							try {
								JSONObject jsonObject = graphObject
										.getInnerJSONObject();
								Log.e("Json Obkect", jsonObject.toString());
								firstname = jsonObject.getString("first_name");
								lastname = jsonObject.getString("last_name");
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

		// The request runs asynchronously, so the names and the welcome text are updated only when
		// the callback fires.
		Request.executeBatchAsync(request);
	}

}
