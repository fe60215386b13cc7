/*
 * Shows a list of photos passed in the launching intent as swipeable pages, starting at a given
 * position, and lets the user like the photo on screen or add it to their own album. A click sets
 * isLike or isAddMyAlbum and starts a thread that runs this activity's run(), which posts to the
 * server and stores the reply in response. It then messages handler, which parses that XML on the
 * main thread and updates the like count or shows a toast. listPhoto follows the current page and
 * is what both requests send; likeFlag records whether the current user already liked it.
 */
package com.talvalia.tothetime;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Like;
import com.talvalia.tothetime.utility.Photo;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.ArrayList;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements Runnable so the activity itself is the body of each request thread, and run() picks
 * the request from the two flags.
 */
public class Upload_photo_disp extends Slide_menu_class implements Runnable{
	
	private AwesomePagerAdapter awesomeAdapter;
	private ViewPager awesomePager;
	private TextView tv_photo_title;
	private ImageView iv_back;
	ImageView iv_upload_img,iv_upload_share,iv_upload_like;
	ImageView civ_upload_myalb;
	TextView tv_upload_like;
	String image = "";
	Photo listPhoto = new Photo();
	ImageLoader1 loader;
	ArrayList<Photo> arr_lst_photo = new ArrayList<Photo>();
	boolean likeFlag = false;
	private Context cxt;
	Thread th ;
	boolean isLike  =false, isAddMyAlbum = false;
	String response = "", userid = "", username = "", userPhoto = "";
	/**
	 * Created as a field, so it is bound to the main thread's looper. What 0 is the like reply and
	 * 1 the album reply; each case parses only while its flag is set, then clears it, and the
	 * progress dialog is hidden for either.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Constants.hideProgressDialog();
			switch (msg.what) {
			case 0:
				if(isLike){
					xmlHandlerLike();
				}
				isLike = false;
				break;
			case 1:
				if(isAddMyAlbum){
					Log.e("Response up photos", response);
					getValueFromXMLPhoto();
				}
				isAddMyAlbum = false;
				break;
			}
		}
	};
	SharedPreferences.Editor editor;
	SharedPreferences pref;
	/**
	 * Likes counted for the current photo, taken from its listLike size; a successful like adds
	 * one to it.
	 */
	int likeTotal = 0;
	String albumid = "";
	/**
	 * Index of the photo shown first, from the intent extras.
	 */
	int pos = 0;
	
	// Swallows the back key; the back icon closes the screen instead
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_photo);
		loader = new ImageLoader1(this);
		// Order matters: userid must be read before disableLike, views found before
		// setDataInAdepter writes to them, and the intent list loaded before it is indexed by pos.
		initSharedPref();
		initComponent();
		getIntentData();
		setDataInAdepter();
		disableLike();
		clickEvent();
	}

	// Adapter which shows Slideing photo instead of listview
	private void setDataInAdepter() {
		Log.e("Image comt size", "" + arr_lst_photo.size());
		// Assumes pos is a valid index; an empty list or an out-of-range pos throws here.
		listPhoto = arr_lst_photo.get(pos);
		likeTotal = listPhoto.listLike.size();
		tv_upload_like.setText(arr_lst_photo.get(pos).LikeCounter + " Respect");
		awesomeAdapter = new AwesomePagerAdapter();
		awesomePager.setAdapter(awesomeAdapter);
		// The listener is attached after this call, so onPageSelected does not fire for the first
		// page; the lines above set its state instead.
		awesomePager.setCurrentItem(pos);
		awesomePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				// Keeps listPhoto, its like count and whether the user likes it on the page the
				// user has selected, so like and album requests use that photo.
				tv_upload_like.setText(arr_lst_photo.get(arg0).LikeCounter	+ " Respect");
				listPhoto = arr_lst_photo.get(arg0);
				likeTotal = listPhoto.listLike.size();
				// Cleared first because disableLike can only set the flag to true, never back to
				// false.
				likeFlag = false;
				disableLike();
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	private void initSharedPref() {
		pref = getSharedPreferences(Constants.pref_name, MODE_PRIVATE);
		editor = pref.edit();
		userid = pref.getString(Constants.userid, "");
		Log.d("System out", "User id:" + userid);
		username = pref.getString(Constants.username, "");
		Log.d("System out", "User id:" + username);
		userPhoto = pref.getString(Constants.userphoto, "");
	}
	
	@SuppressWarnings("unchecked")
	private void getIntentData() {
		Bundle bdl = getIntent().getExtras();
		// Requires extras holding a serialized photo list; getInt yields 0 when "pos" is absent.
		arr_lst_photo = (ArrayList<Photo>) bdl.getSerializable(Constants.key_photo);
		albumid = bdl.getString("albumid");
		pos = bdl.getInt("pos");
	}

	private void initComponent() {
		iv_upload_img = (ImageView) findViewById(R.id.iv_upload_img);
		iv_upload_share = (ImageView) findViewById(R.id.iv_upload_share);
		iv_upload_like = (ImageView) findViewById(R.id.iv_upload_like);
		tv_upload_like = (TextView) findViewById(R.id.tv_upload_like);
		cxt = this;
		awesomePager = (ViewPager) findViewById(R.id.viewpager);
		tv_photo_title = (TextView) findViewById(R.id.tv_photo_title);
		tv_photo_title.setText("Album Photo");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		civ_upload_myalb = (ImageView) findViewById(R.id.iv_upload_myalb);
	}
	
	//Shows the like count for the photo
	private void likeCountDisp(int total) {
		// Example: total 2 shows "2 Likes", total 1 shows "1 Like", and zero or less hides the
		// label.
		if (total <= 0) {
			likeTotal = 0;
			tv_upload_like.setVisibility(View.GONE);
		} else if (total == 1) {
			likeTotal = 1;
			tv_upload_like.setVisibility(View.VISIBLE);
			tv_upload_like.setText(total + " Like");
		} else {
			likeTotal = listPhoto.listLike.size();
			tv_upload_like.setVisibility(View.VISIBLE);
			tv_upload_like.setText(total + " Likes");
		}
	}

	// Disable Like button if already like by USER
	private void disableLike() {
		// Scans every like and matches the user id case-insensitively; a match leaves likeFlag
		// true.
		for (int cnt = 0; cnt < listPhoto.listLike.size(); cnt++) {
			if (listPhoto.listLike.get(cnt).likeUserId.equalsIgnoreCase(userid)) {
				likeFlag = true;
			}
		}
	}
	
	/**
	 * Compares the clicked view by identity against each control.
	 */
	View.OnClickListener clickButtons = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == iv_upload_share) {
				Constants.DispToast("Under Construction", Upload_photo_disp.this);
			}
			if (v == civ_upload_myalb) {
				isAddMyAlbum = true;
				th = new Thread(Upload_photo_disp.this);
				th.start();
			}
			if (v == iv_upload_like) {
				// likeFlag is set from disableLike or from a successful like, so a second like of
				// the same photo only shows a toast and sends nothing.
				if (likeFlag) {
					Constants.DispToast(getString(R.string.alradylike), Upload_photo_disp.this);
				} else {
					isLike = true;
					th = new Thread(Upload_photo_disp.this);
					th.start();
				}
			}
			if (v == iv_back) {
				finish();
			}
		}
	};
	
	private void clickEvent() {
		iv_upload_share.setOnClickListener(clickButtons);
		iv_upload_like.setOnClickListener(clickButtons);
		iv_back.setOnClickListener(clickButtons);
		civ_upload_myalb.setOnClickListener(clickButtons);
	}

	/**
	 * Runs on the worker thread. Each flag is checked on its own, so if both are set one thread
	 * sends both requests, like first.
	 */
	public void run() {
		showProgressDialog();
		if (isLike){
			callLikePhotowebservice();
		}	
		if(isAddMyAlbum){
			callAlbumUplaod();
		}
	}
	
	/**
	 * The dialog must be created on the UI thread, since run() is not on it.
	 */
	private void showProgressDialog(){
		runOnUiThread(new Runnable() {
			
			public void run() {
				Constants.showProgressDialog(Upload_photo_disp.this);
			}
		});
	}
	
	private void callLikePhotowebservice() {
		try {
			Properties props = new Properties();
			props.put("serid", userid);
			props.put("photoid", listPhoto.photoId);
			// response is a shared field that handler reads after the message arrives.
			response = Connection.doPost(Constants.url1+"likeuser.php",props);
			Log.e("Response", response);
			// The handler receives this message when doPost returns; on an exception it receives
			// it with an empty reply, which clears the like request and hides the dialog.
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			Log.w("exception like photo", e);
			response = "";
			Constants.postFailed(this, handler, 0);
		}
	}
	/**
	 * ErrorCode is shared by the like and album parsers; Session and userloginid are only logged.
	 */
	String ErrorCode = "";
	String Session = "";
	String userloginid = "";

	private void xmlHandlerLike() {
		try{
			XmlReponseHandler responseHandler = new XmlReponseHandler(response);
			NodeList nl = responseHandler.handleJsonResponse()
					.getElementsByTagName("likeuser");
			// With several likeuser elements the last ErrorCode wins; with none, ErrorCode keeps
			// its previous value.
			for (int cnt = 0; cnt < nl.getLength(); cnt++) {
				Element e = (Element) nl.item(cnt);
				ErrorCode = responseHandler.getValue(e, "ErrorCode");
			}
			callLikeMessage();
		}catch (Exception e) {
			Log.w("Exception in like res", e);
		}
	}

	private void callLikeMessage() {
		// Success is the text "none" in any letter case.
		if (ErrorCode.equalsIgnoreCase("none")) {
			likeFlag = true;
			Constants.photoLike = true;
			// Example: likeTotal 3 gives total 4, so LikeCounter becomes "4" and the label reads
			// "4 Likes".
			int total = likeTotal+1;
			// the photo keeps the new like, so its count and like state stand when the user
			// swipes back to it
			Like like = new Like();
			like.likeUserId = userid;
			listPhoto.listLike.add(like);
			listPhoto.LikeCounter = String.valueOf(total);
			likeCountDisp(total);
		} else {
			// ErrorCode is overwritten with the localized error text shown in the toast.
			ErrorCode = getString(R.string.likerror);
			Constants.DispToast(ErrorCode, this);
		}
	}

	//Add Photo to User account by photo
	private void callAlbumUplaod() {
		try {
			Properties props = new Properties();
			// Sends the photo's URL, not image bytes, with the target album id held in
			// Constants.myAlbumid1; this uses Constants.url where the like request uses url1.
			props.put("albumtype", "public");
			props.put("myalbum", Constants.myAlbumid1);
			props.put("photourl", listPhoto.photo);
			props.put("userid", userid);
			response = Connection.doPost(Constants.url + "uploadPhoto.php",props);
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
			Log.w("Exception in alb list", e);
			response = "";
			Constants.postFailed(this, handler, 1);
		}
	}
	private void getValueFromXMLPhoto() {
		try {
			XmlReponseHandler responsehandHandler = new XmlReponseHandler(
					response);
			NodeList nl = responsehandHandler.handleJsonResponse()
					.getElementsByTagName("UploadPhoto");
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				ErrorCode = responsehandHandler.getValue(e, "ErrorCode");
			}
			Log.d("System out", "Error code:" + ErrorCode);
			Log.d("System out", "Seesion:" + Session);
			Log.d("System out", "UserId:" + userloginid);
			LoginResponse();
		} catch (Exception e) {
			Log.w("Exception in get Value", e);
		}
	}
	
	/**
	 * Handles the album reply; on success it sets Constants.myAlbum before showing the toast.
	 */
	private void LoginResponse() {
		if (ErrorCode.equalsIgnoreCase("None")) {
			Constants.myAlbum=true;
			Constants.DispToast(getString(R.string.photoSuccess), this);
		} else {
			Constants.DispToast(getString(R.string.photoError), this);
		}
	}
	
	/**
	 * Builds one ImageView per page when the pager asks for it and removes it when the pager
	 * discards the page.
	 */
	private class AwesomePagerAdapter extends PagerAdapter {

		public int getCount() {
			return arr_lst_photo.size();
		}

		public Object instantiateItem(ViewGroup collection, int position) {
			ImageView tv = new ImageView(cxt);
			Log.e("Url Photo",arr_lst_photo.get(position).photo);
			// Passes the photo URL to imageLoader1, which fills the view.
			imageLoader1.displayImage(arr_lst_photo.get(position).photo, tv, options, animateFirstListener);
			collection.addView(tv, 0);
			return tv;
		}

		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((ImageView) view);
		}

		public boolean isViewFromObject(View view, Object object) {
			// The page key returned by instantiateItem is the view itself, so identity is the
			// match.
			return view == object;

		}

		public void finishUpdate(ViewGroup arg0) {
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across recreation.
			return null;
		}

		public void startUpdate(ViewGroup arg0) {
		}
	}
}
