/*
 * Signs a user in, either by opening the sign-in or sign-up screens or through Facebook. The
 * Facebook path restores a saved token or authorizes, asks the Graph API for the profile,
 * downloads and Base64-encodes the large profile picture, and posts name, email and image to the
 * app's server. The server's reply is kept in the response field and handed to a main-thread
 * Handler. That Handler parses the XML, stores the user in shared preferences and static Constants
 * fields, and opens the events screen. The profile fields and response are written on background
 * threads and read later on the main thread.
 */
package com.talvalia.tothetime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Login;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Account_Activity extends Activity implements Runnable {
	
	

	Intent intent;
	
	/**
	 * Built with APP_ID, which is static and so is set before any instance exists even though it
	 * is declared further down.
	 */
	private Facebook facebook = new Facebook(APP_ID);
	private AsyncFacebookRunner mAsyncRunner;

	String FILENAME = "AndroidSSO_data";

	// Login variable
	ImageView iv_facebook, iv_signin, iv_signup;

	// Shared preferences
	SharedPreferences.Editor editor;
	/**
	 * Opened on Constants.pref_name in initSharedPref; the editor field is written only in
	 * LoginResponse.
	 */
	SharedPreferences pref;

	Bundle savedInstanceState;

	// Connection
	private Connection connectionSever;

	// Login Bean
	Login login;

	// variable for Login
	String email = "";
	String firstname = "";
	String lastname = "";
	String img = "";

	String ErrorCode = "";
	String userloginid = "";

	/**
	 * Raw body of the server reply, set by callFbLoginJson on a worker thread and read by handler
	 * on the main thread.
	 */
	String response = "";
	

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		mAsyncRunner = new AsyncFacebookRunner(facebook);
		// Must come before initComponent, since findViewById returns null until the layout is
		// inflated.
		setContentView(R.layout.account_activity);
		

		// init shared pref
		initSharedPref();

		// init component
		initComponent();

		// call class
		callClickClass();
		
		
	}

	private void initSharedPref() {
		// Shared Pref

		pref = getSharedPreferences(Constants.pref_name, MODE_PRIVATE);
		editor = pref.edit();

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

			if (v == iv_facebook) {
				Log.d("Image Button facebook", "button Clicked");
				System.out.println("login funtion");

				// loginToFacebook may only start an authorization dialog and return, so the
				// profile request is sent at once here and again from the authorize callback once
				// a token is saved.
				loginToFacebook();
				getProfileInformation();
			}
			if (v == iv_signin) {
				intent = new Intent(Account_Activity.this, Signin_Activity.class);
				startActivity(intent);

			}
			if (v == iv_signup) {
				intent = new Intent(Account_Activity.this, Signup_activity.class);
				intent.putExtra("signup", "1");
				startActivity(intent);
			}

		}

	}

	/* Facebook Portion */
	private void getUserInformation() {
		// make request to the /me API
		Request.executeMeRequestAsync(Session.getActiveSession(), new Request.GraphUserCallback() {
			// A null user or any missing key lands in the catch and is only logged, leaving
			// earlier field values in place.
			@Override
			public void onCompleted(GraphUser user, Response response) {
				Log.e("User name", "" + response.toString());
				GraphObject graphObject = response.getGraphObject();
				try {
					email = user.getInnerJSONObject().getString("email");
					firstname = user.getInnerJSONObject().getString("first_name");
					lastname = user.getInnerJSONObject().getString("last_name");

					String url = graphObject.getInnerJSONObject().getJSONObject("picture").getJSONObject("data").getString("url");

					img = url;

					Log.e("email", user.getUsername());
					Log.e("firstname", user.getUsername());
					Log.e("lastname", user.getUsername());
					Log.e("img", img);

				} catch (Exception e1) {
					Log.w("Excetipn fb profile", e1);
				}

			}

		});
	}


	
/**
 * Blocking network read, so call it off the main thread; it returns null when the stream does not
 * decode as an image.
 */
public static Bitmap getFacebookProfilePicture(String userID) throws IOException{
    URL imageURL = new URL("https://graph.facebook.com/" + userID + "/picture?type=large");
    return BitmapFactory.decodeStream(imageURL.openConnection().getInputStream());
}

	/**
	 * Shows the progress dialog on the UI thread, then posts the profile fields. On failure it
	 * hides the dialog and shows a toast; on success handler hides the dialog instead. It must run
	 * on a worker thread because callFbLoginJson blocks.
	 */
	public void run() {

		Account_Activity.this.runOnUiThread(new Runnable() {

			public void run() {
				Constants.showProgressDialog(Account_Activity.this);
			}
		});

		try {
			callFbLoginJson();
		} catch (Exception e) {
			e.printStackTrace();
			Account_Activity.this.runOnUiThread(new Runnable() {

				public void run() {

					// dismiss Dialog
					Constants.hideProgressDialog();

					// Toast
					Constants.DispToast("Connection failure",Account_Activity.this);

				}
			});

		}

	}

	
	/**
	 * Posts the four fields as form properties to facebook.php and blocks until the reply arrives.
	 * Sending message 0 hands parsing to handler on the main thread, so callers need not touch the
	 * UI themselves.
	 */
	private void callFbLoginJson() throws Exception {
		Properties props = new Properties();
		props.put("email", email);
		props.put("firstname", firstname);
		props.put("lastname", lastname);

		props.put("img", img);
		response = Connection.doPost(Constants.url2 + "facebook.php", props);
		Log.d("facebook.php", response);
		handler.sendEmptyMessage(0);

	}
	int nodeListLen;
	/**
	 * Created by the no-argument constructor while the activity is built, so it is bound to the
	 * main thread's looper and may touch views and start activities. The dialog is hidden after
	 * every message, not only message 0.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.e("Reponse", response);
				getValueFromXML();
				break;

			}
			Constants.hideProgressDialog();
		}
	};
	

	/**
	 ** get userid attribute from xml response
	 **/
	private void getValueFromXML() {
		// Any parse failure, including an unreadable reply, ends in the loginfail toast instead of
		// LoginResponse.
		try {
			XmlReponseHandler resposeHandler = new XmlReponseHandler(response);
			Document doc = resposeHandler.handleJsonResponse();
			NodeList nl = doc.getElementsByTagName("facebookuser");
			nodeListLen = nl.getLength();
			Log.d("System out", "Node List len facebook:" + nodeListLen);
			login = new Login();
			// login is created once before the loop, so with several facebookuser elements each
			// pass overwrites the same fields and the last element wins. With none, login stays
			// empty and LoginResponse fails on nodeListLen being 0.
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

		}

		catch (Exception e) {
			Constants.DispToast(getString(R.string.loginfail),Account_Activity.this);
		}

	}

	private void LoginResponse() {
		// A reply with no facebookuser element counts as a failed login.
		if (nodeListLen != 0) {

			// Add shared preference
			editor.putString(Constants.userid,login.userid);
			editor.putString(Constants.username,login.firstname);
			editor.putString(Constants.userphoto,login.uploadimage);
			editor.putString(Constants.myAlbumid,login.myalbumid);
			editor.commit();

			// Besides the preferences, the id and album id go into static Constants fields, which
			// are lost when the process ends.
			Constants.userid1=login.userid;
			Constants.myAlbumid1=login.myalbumid;

			Bundle bldLogin = new Bundle();
			bldLogin.putSerializable(Constants.bldLoginkey, login);

			Intent intent = new Intent(Account_Activity.this, Show_Event_Activity.class);
			startActivity(intent);

			// Removes this screen from the back stack, so Back from the events screen does not
			// return to login.
			finish();
		} else {
			Constants.DispToast(getString(R.string.loginfail),Account_Activity.this);
		}

	}


	/** Facebook end */

	/* FaceBook Login Start */
	/*
	 * Your Facebook Application ID must be set before running this example
	 */
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";

	private SharedPreferences mPrefs;

	public void loginToFacebook() {
		// Uses this activity's own preferences file, separate from Constants.pref_name. A stored
		// expiry of 0 means none was saved, and the default is left alone.
		mPrefs = getPreferences(MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);

		if (access_token != null) {
			facebook.setAccessToken(access_token);
			Log.d("FB Sessions", "" + facebook.isSessionValid());
		}

		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}

		// Authorization runs only when the restored token is missing or expired; its result comes
		// back through onActivityResult.
		if (!facebook.isSessionValid()) {
			facebook.authorize(this, new String[] { "email",
					"publish_stream" }, new Facebook.DialogListener() {

				@Override
				public void onCancel() {
					// Function to handle cancel event
				}

				@Override
				public void onComplete(Bundle values) {
					// Function to handle complete event
					// Edit Preferences and update facebook acess_token
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString("access_token", facebook.getAccessToken());
					editor.putLong("access_expires", facebook.getAccessExpires());
					editor.commit();
					getProfileInformation();
				}

				@Override
				public void onError(DialogError error) {
					// Function to handle error

				}

				@Override
				public void onFacebookError(FacebookError fberror) {
					// Function to handle Facebook errors

				}

			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing the result on lets the single sign-on flow finish and fire the dialog listener.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	public void getProfileInformation() {
		mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				Log.d("Profile", response);
				try {
					JSONObject profile = new JSONObject(response);
					final String id = profile.getString("id");
					System.out.println("link is" + profile.getString("link"));
					final Bitmap bm = getFacebookProfilePicture(id);

					email = profile.getString("email");
					firstname = profile.getString("first_name");
					lastname = profile.getString("last_name");

					// Overwritten on the next line, so img ends up holding the Base64 JPEG text.
					img = "http://graph.facebook.com/"+id+"/picture?type=large";
					
					img = encodeBitmapToBase64(bm);
					Log.d("email", email);
					Log.d("firstname", firstname);
					Log.d("lastname", lastname);
					Log.d("img", img);
					Account_Activity.this.runOnUiThread(new Runnable() {

						public void run() {
							Constants.showProgressDialog(Account_Activity.this);
						}
					});

					try {
						callFbLoginJson();
					} catch (Exception e) {
						e.printStackTrace();
						Account_Activity.this.runOnUiThread(new Runnable() {

							public void run() {
								Constants.hideProgressDialog();
								Constants.DispToast("Connection failure",Account_Activity.this);
							}
						});

					}

				} catch (JSONException e) {
					// A missing id, link, email or name key ends here with only a stack trace,
					// before any dialog has been shown.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onIOException(IOException e, Object state) {
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e, Object state) {
			}

			@Override
			public void onMalformedURLException(MalformedURLException e, Object state) {
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
			}
		});
	}
	/**
	 * Compresses to JPEG at quality 85 and Base64-encodes with DEFAULT flags, which wrap lines
	 * every 76 characters; bm must not be null.
	 */
	private String encodeBitmapToBase64(Bitmap bm) throws IOException{

		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		bm.compress(Bitmap.CompressFormat.JPEG, 85, stream); 


		byte[] imageBytes1 = stream.toByteArray();
		return Base64.encodeToString(imageBytes1, Base64.DEFAULT);
	}
	/**
	 * Opens the feed dialog; every listener callback is empty, so the outcome is ignored.
	 */
	@SuppressWarnings("deprecation")
	public void postToWall() {
		// post on user's wall.
		facebook.dialog(this, "feed", new Facebook.DialogListener() {

			@Override
			public void onFacebookError(FacebookError e) {
			}

			@Override
			public void onError(DialogError e) {
			}

			@Override
			public void onComplete(Bundle values) {
			}

			@Override
			public void onCancel() {
			}

		});
	}

	/**
	 * Shows the current token in a long toast; the token may be null before login.
	 */
	public void showAccessTokens() {
		String access_token = facebook.getAccessToken();

		Toast.makeText(getApplicationContext(), "Access Token: " + access_token,
				Toast.LENGTH_LONG).show();
	}

	/* Facebook Login End */

}
