/*
 * Shows the photos attached to an event's comments in a swipeable pager, opening at the comment
 * the caller picked, and lets the user like or unlike, share, or copy the shown photo into an
 * album. A background task filters the passed comments down to those with a photo and finds the
 * starting index; its post-execute step then binds the pager and the like button. Like, unlike and
 * album calls each post on a worker thread, leave the reply in the shared response field, and
 * parse it on the UI thread, where ErrorCode decides the outcome. The fields pos, cmt and likePos
 * tie the visible page to the comment the buttons act on.
 */
package com.talvalia.tothetime;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Comment;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Event;
import com.talvalia.tothetime.utility.XmlReponseHandler;
import com.wisemandesigns.android.widgets.TouchImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The Runnable side of this activity is the album-upload thread body, started from the album
 * button.
 */
public class Upload_photo_disp_comment extends Slide_menu_class implements
		Runnable {

	ImageView iv_upload_img, iv_upload_share, iv_upload_like, iv_upload_myalb,
			iv_back;
	com.talvalia.tothetime.imageloader.ImageLoader1 loader;
	Thread th;
	private AwesomePagerAdapter awesomeAdapter;
	private ViewPager awesomePager;
	String image = "";
	private Context cxt;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	TextView tv_upload_like;
	private TextView tv_photo_title;
	/**
	 * Pager positions, pos and likePos all index lstimageComment, never this full list.
	 */
	ArrayList<Comment> listComments = new ArrayList<Comment>(); // All
																	// Comments
	ArrayList<Comment> lstimageComment = new ArrayList<Comment>(); // Comments
																	// with a
																	// photo
	boolean isAddMyAlbum = false;
	String response = "";
	String userid = "", username = "", userPhoto = "";

	/**
	 * Built during activity construction on the main thread, so handleMessage runs there;
	 * callAlbumUplaod sends message 1 after a successful post.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Constants.hideProgressDialog();
			switch (msg.what) {
			case 1:
				// The flag is cleared after each message 1, so a later message 1 is parsed only if
				// the album button was pressed again.
				if (isAddMyAlbum) {
					Log.e("Response up photos", response);
					getValueFromXMLPhoto();
				}
				isAddMyAlbum = false;
				break;
			default:
				break;
			}
		}
	};
	/**
	 * likePos is a snapshot of pos taken when like is tapped, so the reply updates the comment
	 * that was tapped even if the user has swiped to another page meanwhile.
	 */
	int likePos, nodeListLen;
	int likeTotal = 0;
	/**
	 * Index of the shown page in lstimageComment; set first by the filtering task, then by each
	 * page change.
	 */
	int pos = 0;
	String albumid = "";
	Event event;
	/**
	 * The comment on the shown page, read by the share and like buttons; it is first assigned in
	 * onPostExecute, so those buttons rely on that task having finished.
	 */
	Comment cmt;
	boolean likeCmtUser = false;
	/**
	 * Comment id to open at, matched against each commentId while filtering.
	 */
	private String mCommentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_photo);
		loader = new ImageLoader1(Upload_photo_disp_comment.this);

		initSharedPref();
		initComponent();
		getIntentData();
		// Runs after views, preferences and intent data are set up, because doInBackground reads
		// listComments and mCommentId, and onPostExecute writes to the views.
		new asyncImageTask().execute();
		clickEvent();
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

	private void getIntentData() {
		Bundle bdl = getIntent().getExtras();
		listComments = (ArrayList<Comment>) bdl
				.getSerializable(Constants.key_comment);
		// The "pos" extra holds a comment id, not an index; the index is worked out in
		// doInBackground.
		mCommentId = bdl.getString("pos");
		event = (Event) bdl.getSerializable(Constants.key_eventDetail);
	}

	private void initComponent() {

		iv_upload_img = (ImageView) findViewById(R.id.iv_upload_img);
		iv_upload_share = (ImageView) findViewById(R.id.iv_upload_share);
		iv_upload_share.setVisibility(View.VISIBLE);
		iv_upload_like = (ImageView) findViewById(R.id.iv_upload_like);
		iv_upload_like.setVisibility(View.VISIBLE);
		tv_upload_like = (TextView) findViewById(R.id.tv_upload_like);
		cxt = this;
		tv_photo_title = (TextView) findViewById(R.id.tv_photo_title);
		tv_photo_title.setText("Comment Photo");

		awesomePager = (ViewPager) findViewById(R.id.viewpager);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_upload_myalb = (ImageView) findViewById(R.id.iv_upload_myalb);
	}

	private void displayImage() {
		loader.DisplayImage(lstimageComment.get(pos).commentPhoto,
				R.drawable.loader, iv_upload_img);
	}

	private void clickEvent() {
		iv_upload_like.setOnClickListener(clickButtons);
		iv_upload_share.setOnClickListener(clickButtons);
		iv_back.setOnClickListener(clickButtons);
		iv_upload_myalb.setOnClickListener(clickButtons);
	}

	View.OnClickListener clickButtons = new View.OnClickListener() {
		public void onClick(View v) {
			// Going back rebuilds the event detail screen from the same event and finishes this
			// one rather than returning to an existing instance.
			if (v == iv_back) {

				Intent intent = new Intent(Upload_photo_disp_comment.this,
						Act_Event_Detail.class);
				Bundle bdl = new Bundle();
				bdl.putSerializable(Constants.key_eventDetail, event);
				intent.putExtras(bdl);
				startActivity(intent);
				finish();
			}

			if (v == iv_upload_myalb) {
				// The flag is set before the thread starts, so both run() and the handler see it.
				isAddMyAlbum = true;
				th = new Thread(Upload_photo_disp_comment.this);
				th.start();
			}

			if (v == iv_upload_share) {

				// Sharing fetches the shown photo's bitmap through the image loader, saves it into
				// the device media store and shares that content Uri; if the save throws
				// IOException, the intent is sent with a null stream.
				String url = cmt.commentPhoto;
				System.out.println(" url  " + url);

				Uri picUri = null;
				try {
					picUri = getImageUri(getApplicationContext(), url);
				} catch (IOException e) {
					e.printStackTrace();
				}

				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpeg");
				share.putExtra(Intent.EXTRA_STREAM, picUri);
				startActivity(Intent.createChooser(share, "Share Image"));

			}

			if (v == iv_upload_like) {

				// Values are captured from cmt now, because the request completes later on another
				// thread.
				String commentid = cmt.commentId;
				int likeCnt = cmt.cmyLikeCounter;
				boolean isLike = cmt.isCommentLike;
				likePos = pos;

				Toast.makeText(
						Upload_photo_disp_comment.this,
						"Counter " + cmt.cmyLikeCounter + "\n like Statue"
								+ cmt.isCommentLike, Toast.LENGTH_SHORT).show();

				String likeid = cmt.cmtLikeId;

				// A liked comment is unliked by its stored like id; an unliked one is liked by its
				// comment id.
				if (cmt.isCommentLike) {
					callUnlikeeComment(likeid, iv_upload_like, tv_upload_like,
							likeCnt, isLike);
				} else {
					callLikeComment(commentid, iv_upload_like, tv_upload_like,
							likeCnt, isLike);
				}
			}
		}

	};

	/* Pager Adapter */
	private class AwesomePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Zero until the filtering task fills the list; the adapter is only attached in
			// onPostExecute.
			return lstimageComment.size();
		}

		@Override
		public Object instantiateItem(ViewGroup collection, final int position) {
			// Each page is a fresh zoomable view returned as the page key itself, which is why
			// isViewFromObject compares by identity.
			TouchImageView imageView = new TouchImageView(cxt);
			Log.e("Url Photo", lstimageComment.get(position).commentPhoto);
			imageLoader1.displayImage(lstimageComment.get(position).commentPhoto,
					imageView, options, animateFirstListener);
			collection.addView(imageView, 0);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((TouchImageView) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(ViewGroup arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so a restored pager rebuilds pages from lstimageComment.
			return null;
		}

		@Override
		public void startUpdate(ViewGroup arg0) {
		}
	}

	public class asyncImageTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;
		int index = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(Upload_photo_disp_comment.this, "",
					"Please wait...");
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Only comments with a non-empty photo are kept, and index counts only those. Example:
			// comments [A no photo, B, C] with C matching mCommentId give lstimageComment [B, C]
			// and pos 1; with no match pos stays 0.
			for (Comment comment : listComments) {
				if (comment.commentPhoto.length() != 0) {
					lstimageComment.add(comment);

					if (comment.commentId.equals(mCommentId))
						pos = index;
					index++;
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
			}
			// Assumes at least one comment had a photo, since it reads lstimageComment at pos.
			cmt = lstimageComment.get(pos);
			// The first label counts the like list, while page changes show cmyLikeCounter.
			tv_upload_like.setText(lstimageComment.get(pos).listCommentLike
					.size() + " Respect");

			likeCmtUser = lstimageComment.get(pos).isCommentLike;
			if (likeCmtUser) {
				iv_upload_like.setImageResource(R.drawable.respected);
			} else {
				iv_upload_like.setImageResource(R.drawable.respect);
			}
			Log.e("Image comt size", "" + lstimageComment.size());
			awesomeAdapter = new AwesomePagerAdapter();
			awesomePager.setAdapter(awesomeAdapter);
			// The page-change listener is attached after setCurrentItem, so the starting page's
			// label and icon come from the lines above rather than from onPageSelected.
			awesomePager.setCurrentItem(pos);
			awesomePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				public void onPageSelected(int arg0) {

					// Swiping moves cmt and pos to the new page, so share, like and album act on
					// it.
					tv_upload_like.setText(lstimageComment.get(arg0).cmyLikeCounter + " Respect");

					cmt = new Comment();
					cmt = lstimageComment.get(arg0);

					if (cmt.isCommentLike) {
						iv_upload_like.setImageResource(R.drawable.respected);
					} else {
						iv_upload_like.setImageResource(R.drawable.respect);
					}

					pos = arg0;
				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				public void onPageScrollStateChanged(int arg0) {

				}
			});

		}

	}

	/* Photo save to my Album */
	public void run() {
		// The dialog is shown via the UI thread while the post runs on this worker thread.
		showProgressDialog();
		if (isAddMyAlbum) {
			callAlbumUplaod();
		}
	}

	private void showProgressDialog() {
		runOnUiThread(new Runnable() {
			public void run() {

				Constants.showProgressDialog(Upload_photo_disp_comment.this);
			}
		});
	}

	/**
	 * Returns a content Uri for the image at url by loading it through the loader and inserting it
	 * into MediaStore.Images.
	 */
	public Uri getImageUri(Context inContext, String url) throws IOException {

		Bitmap inImage = loader.getBitmap(url);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(
				inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Posts the shown photo's url and the stored user id to uploadPhoto.php for the album in
	 * Constants.myAlbumid1, then signals the handler to parse the reply.
	 */
	private void callAlbumUplaod() {
		try {
			Properties props = new Properties();
			props.put("albumtype", "Private");
			props.put("myalbum", Constants.myAlbumid1);
			props.put("photourl", lstimageComment.get(pos).commentPhoto);
			props.put("userid", userid);
			response = Connection.doPost(Constants.url + "uploadPhoto.php",
					props);
			handler.sendEmptyMessage(1);

		} catch (Exception e) {
			Log.w("Exception in alb list", e);
			response = "";
			Constants.postFailed(this, handler, 1);
		}
	}

	/**
	 * Session and userloginid are only logged; ErrorCode is shared by the album, like and unlike
	 * parsers.
	 */
	String Session = "", userloginid = "", ErrorCode = "";

	/**
	 * ErrorCode takes the value from the last UploadPhoto element; if the reply has none, it keeps
	 * whatever an earlier call left there.
	 */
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

	private void LoginResponse() {
		// Success only when the server's code reads "None", in any case.
		if (ErrorCode.equalsIgnoreCase("None")) {
			Constants.DispToast(getString(R.string.photoSuccess),
					Upload_photo_disp_comment.this);
		} else {
			Constants.DispToast(getString(R.string.photoError),
					Upload_photo_disp_comment.this);
		}
	}

	/**
	 * Posts the comment id with Constants.userid1 to commentlike.php; the UI-thread parse runs
	 * even after a failed post, then on an empty response.
	 */
	private void callLikeComment(final String commentid,
			final ImageView commentlike, final TextView tv_cnt_like,
			final int likeCnt, final boolean isLike) {
		new Thread(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						Constants.showProgressDialog(cxt);
					}
				});
				try {

					Properties props = new Properties();
					props.put("commentid", commentid);
					props.put("userid", Constants.userid1);
					// response is a shared field, also written by the album upload and the unlike
					// call, and read later on the UI thread; a failed post empties it, so no
					// earlier reply is read as this one's.
					response = Connection.doPost(Constants.url1
							+ "commentlike.php", props);

				} catch (Exception e) {
					Log.w("Exception like cmt", e);
					response = "";
					Constants.noInternet(cxt);
				}
				runOnUiThread(new Runnable() {
					public void run() {
						Log.e("Response like", response);
						getValueFromXML(commentlike, tv_cnt_like, likeCnt,
								isLike);
						Constants.hideProgressDialog();
					}
				});
			}
		}).start();

	}

	/**
	 * Stores the returned like id on the tapped comment so a later unlike can send it. If parsing
	 * throws, likeComment is skipped and the button and counter stay as they were.
	 */
	private void getValueFromXML(ImageView commentlike,
			TextView tv_cnt_like, int likeCnt, boolean isLike) {
		try {
			XmlReponseHandler resposeHandler = new XmlReponseHandler(response);
			NodeList nl = resposeHandler.handleJsonResponse()
					.getElementsByTagName("commentlike");
			nodeListLen = nl.getLength();
			Log.d("System out", "Node List len:" + nodeListLen);
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				ErrorCode = resposeHandler.getValue(e, "ErrorCode");
				lstimageComment.get(likePos).cmtLikeId = resposeHandler.getValue(e, "commentlikeId");
			}
			likeComment(commentlike, tv_cnt_like, likeCnt, isLike);
		} catch (Exception e) {
			Log.w("Exception in get Value", e);
		}
	}

	/**
	 * The new count comes from the value captured at tap time: likeCnt 3 becomes 4, saved on the
	 * comment and shown as "4Respect" with the liked icon.
	 */
	private void likeComment(ImageView commentlike, TextView tv_cnt_like,
			int likeCnt, boolean isLike) {

		if (ErrorCode.equalsIgnoreCase("none")) {
			int cntLike = likeCnt + 1;
			lstimageComment.get(likePos).cmyLikeCounter = cntLike;
			lstimageComment.get(likePos).isCommentLike = true;
			tv_cnt_like.setText(cntLike + "Respect");
			commentlike.setImageResource(R.drawable.respected);
		} else {
			Constants.DispToast(ErrorCode, cxt);
		}

	}

	/**
	 * Posts the like id as "id" to deleteventcommentlike.php, then parses on the UI thread as the
	 * like call does.
	 */
	private void callUnlikeeComment(final String commentid,
			final ImageView commentlike, final TextView tv_cnt_like,
			final int cmtLike, final boolean isLike) {
		new Thread(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						Constants.showProgressDialog(cxt);
					}
				});
				try {
					Properties props = new Properties();
					props.put("id", commentid);
					response = Connection.doPost(Constants.url1
							+ "deleteventcommentlike.php", props);

				} catch (Exception e) {
					Log.w("Exception like cmt", e);
					response = "";
					Constants.noInternet(cxt);
				}
				runOnUiThread(new Runnable() {
					public void run() {
						Log.e("Response like", response);
						getValueFromXMLUnlike(commentlike, tv_cnt_like,
								cmtLike, isLike);
						Constants.hideProgressDialog();
					}
				});
			}
		}).start();

	}

	/**
	 * Reads ErrorCode from the last deletalbumcommentlike element; a parse failure leaves the UI
	 * untouched.
	 */
	private void getValueFromXMLUnlike(ImageView commentlike,
			TextView tv_cnt_like, int cmtLike, boolean isLike) {
		try {
			XmlReponseHandler resposeHandler = new XmlReponseHandler(response);
			NodeList nl = resposeHandler.handleJsonResponse()
					.getElementsByTagName("deletalbumcommentlike");
			nodeListLen = nl.getLength();
			Log.d("System out", "Node List len:" + nodeListLen);
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				ErrorCode = resposeHandler.getValue(e, "ErrorCode");
			}
			UnlikeComment(commentlike, tv_cnt_like, cmtLike, isLike);
		} catch (Exception e) {
			Log.w("Exception in get Value", e);
		}
	}

	/**
	 * Decrements from the captured count: cmtLike 4 becomes 3, the comment is marked unliked, and
	 * the icon reverts.
	 */
	private void UnlikeComment(ImageView commentlike, TextView tv_cnt_like,
			int cmtLike, boolean isLike) {
		if (ErrorCode.equalsIgnoreCase("none")) {
			lstimageComment.get(likePos).cmyLikeCounter = cmtLike - 1;
			lstimageComment.get(likePos).isCommentLike = false;
			tv_cnt_like.setText((cmtLike - 1) + "Respect");
			commentlike.setImageResource(R.drawable.respect);
		} else {
			Constants.DispToast(ErrorCode, cxt);
		}
	}
}
