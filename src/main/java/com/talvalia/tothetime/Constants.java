package com.talvalia.tothetime;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.widget.Toast;

import java.io.File;

/**
 * Keys, shared state and small helpers used by every screen. The backend base URLs are plain
 * static fields, so they can be pointed at another server.
 */
public class Constants {

	/**
	 * Every backend call appends a script name to this base, so it must end with a slash.
	 */
	public static String url = "http://localhost:8080/";
	public static String url1 = "http://localhost:8080/";
	public static String url2 = "http://localhost:8080/";

	// SharedPreferences file and its keys
	public static final String pref_name = "tothetime_pref";
	public static final String userid = "userid";
	public static final String username = "username";
	public static final String userphoto = "userphoto";
	public static final String myAlbumid = "myAlbumid";
	public static final String uname = "uname";
	public static final String uemail = "uemail";

	// intent and bundle keys
	public static final String bldLoginkey = "login";
	public static final String DATE_KEY = "date";
	public static final String key_eventDetail = "eventDetail";
	public static final String key_comment = "comment";
	public static final String key_photo = "photo";
	public static final String KEY_ALBUM = "album";
	public static final String key_frnd_flag = "frndFlag";

	// the signed-in user and screen state
	public static String userid1 = "";
	public static String myAlbumid1 = "";
	public static boolean const_join = false;
	public static int editFlag = 0;
	public static int editGrp = 0;
	public static int albumpos = 0;
	public static int IMAGE_MAX_SIZE = 800;
	public static String fileName = "";
	public static String commentText = "";
	public static boolean myAlbum = false;
	public static boolean photoLike = false;

	private static ProgressDialog progressDialog;

	public static void showProgressDialog(Context context) {
		// Dismisses any dialog still open first, so only one is ever tracked and shown at a time.
		hideProgressDialog();
		progressDialog = ProgressDialog.show(context, null, "Please wait...", true);
	}

	public static void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the dialog's activity is already gone
			}
		}
		// Cleared even when the dialog was not showing, so a second hide does nothing.
		progressDialog = null;
	}

	/** Shows a short toast; a call from a worker thread is handed to the main thread. */
	public static void DispToast(final String msg, final Context context) {
		// A toast needs a Looper thread; from a worker it is posted to the main thread rather than
		// run in place.
		Runnable show = new Runnable() {
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper())
			show.run();
		else
			new Handler(Looper.getMainLooper()).post(show);
	}

	/**
	 * After a post that threw: tells the user, then sends the handler `what`, so that it clears the
	 * request and hides the progress dialog. `what` is the reply's own message where the caller has
	 * emptied the reply and the handler reads that as nothing, else one the handler has no case for.
	 */
	public static void postFailed(Context context, Handler handler, int what) {
		// The toast comes first, then the handler message that clears the request and hides the
		// progress dialog.
		noInternet(context);
		handler.sendEmptyMessage(what);
	}

	/** Tells the user that a post failed for want of the network. */
	public static void noInternet(Context context) {
		DispToast(context.getString(R.string.noInternet), context);
	}

	public static boolean isEmailValid(String email) {
		// A null address counts as invalid rather than throwing.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** Decodes an image file scaled down by a power of two to fit IMAGE_MAX_SIZE. */
	public static Bitmap decodeFile(File f) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass reads only the size; no pixels are decoded.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), o);
		int scale = 1;
		// The scale doubles until the longer side fits in integer division: 3000x2000 gives 3000,
		// 1500, 750, so a scale of 4 and a 750x500 bitmap.
		while (Math.max(o.outHeight, o.outWidth) / scale > IMAGE_MAX_SIZE)
			scale *= 2;
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), o2);
	}
}
