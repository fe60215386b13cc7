/*
 * Shows one event fetched from the server, with its likes, joined and pending users, and its
 * comments, and lets the user post a comment or a photo and, for their own event, edit, invite to
 * or delete it. Each network call runs on a new Thread that uses the activity itself as the
 * Runnable: a boolean flag (isDetail, isLike, isPost, isdelete) picks the request, the reply is
 * stored in the shared response field, and a numbered message goes to the handler. The handler
 * then parses that reply on the UI thread. The detail flow chains on: the parsed event is shown,
 * then message 3 builds the comment rows. Camera and gallery results are decoded, scaled and
 * rotated, then handed to a popup together with the typed comment text.
 */
package com.talvalia.tothetime;

import brirolio.CudtomAdapter;
import brirolio.Display_Image_Popup;
import brirolio.Event_Detail_Popup;
import brirolio.Event_Joinl_Popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Comment;
import com.talvalia.tothetime.utility.CommentLikeList;
import com.talvalia.tothetime.utility.CommentReplay;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Event;
import com.talvalia.tothetime.utility.Join;
import com.talvalia.tothetime.utility.Like;
import com.talvalia.tothetime.utility.PendingEventUser;
import com.talvalia.tothetime.utility.SearchEvent;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Acts as its own thread target, so run() serves every background request, and the flag fields
 * decide which requests a given thread sends.
 */
public class Act_Event_Detail extends Slide_menu_class implements Runnable {
	LinearLayout ll_detail, ll_detail_join, ll_detail_comment, ll_detail_social, rl_showevent, ll_main_event, ll_post;
	ListView lv_sub_Comment;
	ArrayList<Comment> listcomment = new ArrayList<Comment>();
	TextView tv_detail_date, tv_detail_ename, tv_like_counter, tv_detail_share;
	ImageView iv_detail_camera, iv_detail_geust, iv_detail_home, test_img, iv_detail_join, iv_detail_disp, btn_detail_post;
	EditText et_detail_post;
	// global variable for response
	String response = "", userid = "", username = "", userPhoto = "";
	/**
	 * Each flag is set before a thread starts and read by both run() and the handler; the handler
	 * clears it after its message is handled, so a stale flag would make the next thread resend
	 * that request.
	 */
	boolean isDetail = false, isLike = false, isComment = false, isPost = false;
	Thread th;
	SearchEvent eventSearch;
	ImageLoader1 imgLoader;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	String eventid = "";
	/**
	 * Only compared against 1 when a post is checked; the text watcher resets it to 0 whenever the
	 * box holds text.
	 */
	int flag = 0;
	/**
	 * encodedImage goes as the url parameter of a comment post and is emptied after each popup or
	 * successful post.
	 */
	String path = "", encodedImage = ""; // path to store images in the
											// permenet folder
	Button btn_invite_attandees, btn_detail_edit, btn_detail_delete;
	/**
	 * IMAGE_MAX_SIZE is this class's own limit used by decodeFile1, separate from
	 * Constants.IMAGE_MAX_SIZE, which dispGetWidhHeight sets to the screen height.
	 */
	int IMAGE_MAX_SIZE = 200, widh = 0, height = 0;
	Display disp;
	Bundle savedInstanceState;
	boolean isdelete=false;

	/**
	 * Builds a new bitmap of the full source size through a rotation matrix; the final true turns
	 * on bitmap filtering while it is transformed.
	 */
	public static Bitmap rotateImage(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * Sizes the buffer from the file length, then loops because a single read may return fewer
	 * bytes than asked; offset grows until the buffer is full or the stream ends.
	 */
	private static byte[] loadFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);

		long length = file.length();
		byte[] bytes = new byte[(int) length];

		int offset = 0;
		int numRead = 0;
		while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
			offset += numRead;
		}

		// A stream that ends early leaves offset short of the length, and this is reported as an
		// IOException instead of returning a partly filled array.
		if (offset < bytes.length) {
			throw new IOException("Could not completely read file " + file.getName());
		}

		is.close();
		return bytes;
	}

	/**
	 * pastEvet is rebuilt from each detail reply, while event is the copy passed in the launching
	 * Intent; both are used below.
	 */
	Event pastEvet, event;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		setContentView(R.layout.act_event_detail);
		disp = getWindowManager().getDefaultDisplay();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dispGetWidhHeight();
		// Must run before the check below, because it copies the stored user id into
		// Constants.userid1.
		initSharedPref();
		// With no stored user id the login screen Account_Activity is started and this activity is
		// finished.
		if (Constants.userid1.equalsIgnoreCase("") || Constants.userid1.equalsIgnoreCase(null)) {
			intent = new Intent(this, Account_Activity.class);
			startActivity(intent);
			finish();
		}

		initComponent();
		Bundle bdl = getIntent().getExtras();
		// If the extras lack the event, the exception is ignored and eventid stays empty, so the
		// detail request is still sent with an empty id.
		try {
			event = (Event) bdl.getSerializable(Constants.key_eventDetail);
			eventid =event. EventId;
			System.out.println("event id"+eventid+"  "+event. EventId);
		} catch (Exception e) {

		}

		callClickListner();

		// The first thread only fetches the detail; the reply reaches handler case 0.
		isDetail = true;
		th = new Thread(this);
		th.start();

	}

	private void initSharedPref() {
		pref = getSharedPreferences(Constants.pref_name, MODE_PRIVATE);
		editor = pref.edit();
		userid = pref.getString(Constants.userid, "");
		Log.d("System out", "User id:" + userid);
		username = pref.getString(Constants.username, "");
		Constants.userid1 = userid;
		Log.d("System out", "User id:" + username);
		userPhoto = pref.getString(Constants.userphoto, "");
		imgLoader = new ImageLoader1(this);
	}

	/**
	 * Sets the shared Constants.IMAGE_MAX_SIZE to the display height and keeps 80 percent of it in
	 * height, e.g. a 1280 pixel tall display gives 1024.
	 */
	private void dispGetWidhHeight() {
		disp = getWindowManager().getDefaultDisplay();
		Constants.IMAGE_MAX_SIZE = disp.getHeight();
		height = (disp.getHeight() * 80) / 100;
	}

	private void initComponent() {
		iv_detail_camera = (ImageView) findViewById(R.id.iv_detail_camera);
		iv_detail_disp = (ImageView) findViewById(R.id.iv_detail_disp);
		iv_detail_geust = (ImageView) findViewById(R.id.iv_detail_geust);
		iv_detail_home = (ImageView) findViewById(R.id.iv_detail_home);
		btn_detail_post = (ImageView) findViewById(R.id.btn_detail_post);
		tv_detail_date = (TextView) findViewById(R.id.tv_detail_date);
		tv_detail_ename = (TextView) findViewById(R.id.tv_detail_ename);
		tv_detail_share = (TextView) findViewById(R.id.tv_detail_share);
		et_detail_post = (EditText) findViewById(R.id.et_detail_post);
		ll_detail_social = (LinearLayout) findViewById(R.id.ll_detail_social);
		tv_like_counter = (TextView) findViewById(R.id.tv_like_counter);
		btn_invite_attandees = (Button) findViewById(R.id.btn_invite_attandees);
		btn_detail_edit = (Button) findViewById(R.id.btn_detail_edit);
		btn_detail_delete = (Button) findViewById(R.id.btn_detail_delete);
		ll_main_event = (LinearLayout) findViewById(R.id.ll_main_event);
		ll_post = (LinearLayout) findViewById(R.id.ll_post);
		// The event block and the post bar stay invisible until displayEventData has filled them
		// from the server reply.
		ll_main_event.setVisibility(View.INVISIBLE);
		ll_post.setVisibility(View.INVISIBLE);
		llComment = (LinearLayout) findViewById(R.id.ll_comment);

	}

	private void callClickListner() {
		iv_detail_disp.setOnClickListener(clickComponent);
		iv_detail_geust.setOnClickListener(clickComponent);
		btn_detail_post.setOnClickListener(clickComponent);
		iv_detail_camera.setOnClickListener(clickComponent);
		btn_detail_delete.setOnClickListener(clickComponent);
		btn_invite_attandees.setOnClickListener(clickComponent);
		btn_detail_edit.setOnClickListener(clickComponent);
		iv_detail_home.setOnClickListener(clickComponent);
		addtextChageCall();
	}

	// add text change on edittext
	private void addtextChageCall() {
		et_detail_post.addTextChangedListener(new TextWatcher() {
			

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text resets flag to 0, so the image-only path in
				// checkPostValidtion applies only while the box is empty.
				if (et_detail_post.getText().length() != 0) {
					flag = 0;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	View.OnClickListener clickComponent = new View.OnClickListener() {

		// A single listener serves every button, and each branch compares v with a stored view
		// reference; pastEvet-based actions rely on the detail reply having been parsed.
		public void onClick(View v) {
			if (v == iv_detail_camera)
				selectImage();
			if (v == iv_detail_disp) {
				Event_Detail_Popup popipDisp = new Event_Detail_Popup(Act_Event_Detail.this, pastEvet,
						tv_like_counter);
				popipDisp.initiatePopupWindow();
			}
			if (v == iv_detail_geust) {
				// The joined-users popup opens only when at least one Join entry was parsed;
				// otherwise a toast is shown.
				if (pastEvet.listJoin.size() != 0) {
					Event_Joinl_Popup joinUserPopup = new Event_Joinl_Popup(Act_Event_Detail.this, pastEvet);
					joinUserPopup.initiatePopupWindow();
				} else
					Constants.DispToast(getString(R.string.userjoint), Act_Event_Detail.this);
			}
			if (v == btn_detail_post) {
					checkPostValidtion();
			}
			if(v==btn_invite_attandees)
			{
				// Invite and edit hand on different objects: invite passes the Intent's event,
				// edit passes the server-parsed pastEvet under the key "editEvent" and sets
				// Constants.editFlag to 1.
				Intent intent=new Intent(Act_Event_Detail.this,InviteEventAttendees.class);
				 Bundle bdl = new Bundle();
					bdl.putSerializable(Constants.key_eventDetail, event);
					intent.putExtras(bdl);
					startActivity(intent);
			}
			// The delete request is sent right away on a new thread; the reply is handled in case
			// 4.
			if (v == btn_detail_delete){
				isdelete=true;
				th = new Thread(Act_Event_Detail.this);
				th.start();
			}
				
			if(v==btn_detail_edit)
			{
				Constants.editFlag=1;
				   Bundle bdl = new Bundle();
					bdl.putSerializable("editEvent", pastEvet);
					Intent intent = new Intent(Act_Event_Detail.this, SetupAnEvent.class);
					intent.putExtras(bdl);
					startActivity(intent);
					
			}
			if(v == iv_detail_home)
				finish();
		}
	};

	/**
	 * Created during construction on the UI thread, so handleMessage runs there even though the
	 * worker threads send the messages; every case reads the single response field the last
	 * request wrote.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Case 0 does not hide the progress dialog: the detail flow goes on to send message 3,
			// and case 3 hides it after the comment rows are built.
			case 0:
				if (isDetail) {
					Log.e("Response", response);
					showEventXmlHandler();
				}
				isDetail = false;
				break;

			case 1:
				if (isLike) {
					Log.e("Response", response);
					xmlHandlerLike();
				}
				isLike = false;
				Constants.hideProgressDialog();
				break;

			case 2:
				if (isPost) {
					Log.e("Response", response);

					xmlHandlerComment();
				}
				isPost = false;
				Constants.hideProgressDialog();
				break;

			case 3:
				if (isComment) {
					 displayCommentList();
				}
				isComment = false;
				Constants.hideProgressDialog();
				break;
			case 4:
					
					if(isdelete){
						xmlHandlerDeleteEvent();
					}
					isdelete=false;
					Constants. hideProgressDialog();
				
				break;

			default:
				break;
			}
		}

	};
	LinearLayout llComment;

	// check post validation
	private void checkPostValidtion() {
		// Whitespace-only text is rejected through the trim test even if an image is attached,
		// e.g. "  " with an image fails the first part (length 2) but passes the second.
		if ((et_detail_post.getText().length() == 0 && encodedImage.length()==0) || (et_detail_post.getText().toString().trim().length()==0)) {
			isPost = false;
			Constants.DispToast(getString(R.string.postblank1), this);
			// Inside the rejected case, a post still goes out when flag is 1 and an image is
			// encoded.
			if (flag == 1) {
				if (encodedImage.length() == 0) {
					isPost = false;
					Constants.DispToast(getString(R.string.postblankimg), this);
				} else {
					isPost = true;
					th = new Thread(this);
					th.start();
				}
			}
		} else {
			isPost = true;
			th = new Thread(this);
			th.start();
		}
	}

	/**
	 * Shows the progress dialog on the UI thread, then sends, in this order, every request whose
	 * flag is set; each request method posts its own handler message.
	 */
	public void run() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Constants.showProgressDialog(Act_Event_Detail.this);
			}
		});
		try {
			if (isDetail) {
				System.out.println("event detail thread");
				callDetailJson();
			}
			if (isLike) {
				callLkieJson();
			}
			if (isPost) {
				Log.d("is Post", "enter in post condition");
				callPostCommentJson();
				Log.d("isPost", " :" + isPost);
			}
			if(isdelete)
			{
				callDeleteJson();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// the failed requests are dropped, so that the next thread does not send them again
			isDetail = isLike = isPost = isdelete = false;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Constants.hideProgressDialog();
				}
			});
			// Called on the worker thread with this activity after all flags are cleared and the
			// dialog is hidden.
			Constants.noInternet(this);
		}
	}

	// delete the event on server
	private void callDeleteJson() throws Exception {
		// Uses event.EventId from the Intent and Constants.url, while the detail request uses
		// eventid and Constants.url1.
		Properties props = new Properties();
		props.put("eventid", event.EventId);
		response = Connection.doPost(Constants.url + "deleteevent.php", props);
		handler.sendEmptyMessage(4);
	}
	private void callDetailJson() throws Exception {

		Properties props = new Properties();
		props.put("event_id", eventid);

		response = Connection.doPost(Constants.url1 + "eventdetail.php", props);
		handler.sendEmptyMessage(0);

	}

	private void callLkieJson() throws Exception {
		Properties props = new Properties();
		props.put("eventid", eventid);
		props.put("userid", userid);
		response = Connection.doPost(Constants.url + "likeevent.php", props);
		handler.sendEmptyMessage(1);
	}

	// set the post at on server
	private void callPostCommentJson() throws Exception {
		Properties props = new Properties();
		props.put("eventid", eventid);
		System.out.println("eventid:" + eventid);
		props.put("userid", userid);
		System.out.println("eventid:" + userid);
		props.put("comment", et_detail_post.getText().toString());
		System.out.println("eventid:" + et_detail_post.getText().toString());
		props.put("url", encodedImage);
		System.out.println("eventid:" + encodedImage);
		Log.e("base64", encodedImage);
		props.put("url", encodedImage);
		response = Connection.doPost(Constants.url + "commentevent.php", props);
		System.out.println("responce is " + response);
		handler.sendEmptyMessage(2);
	}

	// as per the xml for the show event handler the method

	private void showEventXmlHandler() {
		// Rebuilds pastEvet from scratch; its scalar fields are overwritten for every child
		// element of each Events node, so the last child's values remain.
		XmlReponseHandler responseHandler = new XmlReponseHandler(response);
		Document document = responseHandler.handleJsonResponse();
		// Declared outside the loops, so once any Join entry matches the current user it stays
		// true for the rest of the parse.
		boolean flagJoinEvent = false;
		NodeList nl = document.getElementsByTagName("Events");
		pastEvet = new Event();
		if (nl.getLength() != 0) {
			for (int cnt = 0; cnt < nl.getLength(); cnt++) {
				Node n = nl.item(cnt);
				NodeList nlEvent = n.getChildNodes();
				Log.d("System out", "Node Event list Past:" + nlEvent.getLength());
				for (int cnt1 = 0; cnt1 < nlEvent.getLength(); cnt1++) {
					// Reset for each child element, unlike flagJoinEvent, so iseventLike reflects
					// only the Like scan done for the last element.
					boolean isEventlike = false;
					Element e = (Element) nlEvent.item(cnt1);
					pastEvet.CurrentAccess = responseHandler.getValue(e, "Access").toString();
					pastEvet.CurrentEndDate = responseHandler.getValue(e, "EndDate");
					pastEvet.CurrentEventDetail = responseHandler.getValue(e, "EventDetail");
					pastEvet.CurrentLocation = responseHandler.getValue(e, "Location");
					pastEvet.CurrentStartDate = responseHandler.getValue(e, "StartDate");
					pastEvet.CurrentTitle = responseHandler.getValue(e, "EventTitle");
					pastEvet.UserImage = responseHandler.getValue(e, "UserImage");
					pastEvet.UserId = responseHandler.getValue(e, "UserId");
					pastEvet.UserFirstName = responseHandler.getValue(e, "UserFirstName");
					pastEvet.UserName = responseHandler.getValue(e, "UserName");
					pastEvet.EventId = responseHandler.getValue(e, "EventId");

					// Join, pending, like and Comment elements are looked up across the whole
					// document, not under e, and their entries are appended to pastEvet's lists on
					// each pass of this loop.
					NodeList joinNL = document.getElementsByTagName("Join");
					Log.e("System out", "Node Event Join:" + joinNL.getLength());

					for (int index = 0; index < joinNL.getLength(); index++) {
						Element nodeElement = (Element) joinNL.item(index);
						Join join = new Join();
						join.JoineventFirstname = responseHandler.getValue(nodeElement, "JoineventFirstname");
						join.JoineventUserid = responseHandler.getValue(nodeElement, "JoineventUserid");
						join.JoineventUserImage = responseHandler.getValue(nodeElement, "JoineventUserImage");
						join.JoineventUsername = responseHandler.getValue(nodeElement, "JoineventUsername");

						// The user's join is detected by a case-insensitive match of
						// JoineventUserid against Constants.userid1; empty ids never match.
						if (responseHandler.getValue(nodeElement, "JoineventUserid").length() != 0) {
							if (responseHandler.getValue(nodeElement, "JoineventUserid").equalsIgnoreCase(
									Constants.userid1)) {
								flagJoinEvent = true;
							}
						}

						pastEvet.listJoin.add(join);
					}
					if (flagJoinEvent == true) {
						Log.e("Join flag 01", "" + flagJoinEvent);
						pastEvet.joinFlag = true;
						System.out.println("flagjoinevent is" + flagJoinEvent);
					} else {
						Log.e("Join flag 02", "" + flagJoinEvent);
						pastEvet.joinFlag = false;
						System.out.println("flagjoinevent is" + flagJoinEvent);
					}

					NodeList pendingNL = document.getElementsByTagName("pending");
					Log.e("System out", "Node Event pending:" + pendingNL.getLength());
					for (int index = 0; index < pendingNL.getLength(); index++) {
						Element nodeElement = (Element) pendingNL.item(index);
						PendingEventUser pending = new PendingEventUser();
						pending.pendingeventFirstname = responseHandler.getValue(nodeElement,
								"pendingeventFirstname");
						pending.pendingeventId = responseHandler.getValue(nodeElement, "pendingeventId");
						pending.pendingeventUserid = responseHandler.getValue(nodeElement, "pendingeventUserid");
						pending.pendingeventUserImage = responseHandler.getValue(nodeElement, "pendingeventUserImage");
						pending.pendingeventUsername = responseHandler.getValue(nodeElement, "pendingeventUsername");
						pending.pendingId = responseHandler.getValue(nodeElement, "pendingId");

						pastEvet.listPendingUser.add(pending);
					}

					NodeList LikeNL = document.getElementsByTagName("like");
					Log.e("System out", "Node Event Like:" + LikeNL.getLength());

					for (int index = 0; index < LikeNL.getLength(); index++) {
						Element nodeElement = (Element) LikeNL.item(index);
						Like like = new Like();
						like.likeFirstname = responseHandler.getValue(nodeElement, "likeFirstname");
						like.likeId = responseHandler.getValue(nodeElement, "likeId");
						like.likeUserId = responseHandler.getValue(nodeElement, "likeUserId");
						like.likeUserImage = responseHandler.getValue(nodeElement, "likeUserImage");
						like.likeUsername = responseHandler.getValue(nodeElement, "likeUsername");

						if (responseHandler.getValue(nodeElement, "likeUserId").length() != 0) {
							if (responseHandler.getValue(nodeElement, "likeUserId").equalsIgnoreCase(
									Constants.userid1)) {
								isEventlike = true;
							}
						}

						pastEvet.listLikes.add(like);
					}
					if (isEventlike == true) {
						pastEvet.iseventLike = true;
					} else {
						pastEvet.iseventLike = false;
					}

					pastEvet.LikeCounter = responseHandler.getValue(e, "LikeCounter");
					Log.e("LikeCounter", pastEvet.LikeCounter);
					NodeList commentNL = document.getElementsByTagName("Comment");
					Log.e("System out", "Node Event comment:" + commentNL.getLength());

					for (int index = 0; index < commentNL.getLength(); index++) {
						Element nodeElement = (Element) commentNL.item(index);
						Comment cmt = new Comment();
						cmt.commentContent = responseHandler.getValue(nodeElement, "commentContent");
						cmt.commentId = responseHandler.getValue(nodeElement, "commentId");
						cmt.commentPhoto = responseHandler.getValue(nodeElement, "commentPhoto");
						cmt.commentUserid = responseHandler.getValue(nodeElement, "commentUserid");
						cmt.commentUserImage = responseHandler.getValue(nodeElement, "commentUserImage");
						cmt.commentUserName = responseHandler.getValue(nodeElement, "commentUserName");
						cmt.commentUserFirstName = responseHandler.getValue(nodeElement, "commentUserFirstName");
						cmt.commentDate = responseHandler.getValue(nodeElement, "commentDate");
						cmt.commentTime = responseHandler.getValue(nodeElement, "commentTime");

						// Comment likes and replies are searched only under this comment element,
						// so they are attached to the right comment.
						NodeList commentLikeNl = nodeElement.getElementsByTagName("commentlike");
						Log.e("System out", "Node Event comment Like:" + commentLikeNl.getLength());

						ArrayList<CommentLikeList> listCmtLike = new ArrayList<CommentLikeList>();
						for (int cntLike = 0; cntLike < commentLikeNl.getLength(); cntLike++) {
							Element CmtLikeEl = (Element) commentLikeNl.item(cntLike);

							CommentLikeList commentlike = new CommentLikeList();
							HashMap<String, CommentLikeList> mapcommentLike = new HashMap<String, CommentLikeList>();

							commentlike.commentlikeFirstname = responseHandler.getValue(CmtLikeEl,
									"commentlikeFirstname");
							commentlike.commentlikeId = responseHandler.getValue(CmtLikeEl, "commentlikeId");
							commentlike.commentlikeUserid = responseHandler.getValue(CmtLikeEl, "commentlikeUserid");
							commentlike.commentlikeUserImage = responseHandler.getValue(CmtLikeEl,
									"commentlikeUserImage");
							commentlike.commentlikeUsername = responseHandler.getValue(CmtLikeEl,
									"commentlikeUsername");

							// When the current user liked this comment, isCommentLike is set and
							// cmtLikeId keeps that like's id.
							if (responseHandler.getValue(CmtLikeEl, "commentlikeUserid").length() != 0) {
								if (responseHandler.getValue(CmtLikeEl, "commentlikeUserid").equalsIgnoreCase(
										Constants.userid1)) {
									cmt.isCommentLike = true;
									cmt.cmtLikeId = responseHandler.getValue(CmtLikeEl, "commentlikeId");
								}
							}

							// Each like goes in twice: wrapped in a one-entry map keyed by
							// commentId in listCommentLike, and flat in listCmtLike, which mapLike
							// holds under the same key.
							mapcommentLike.put(cmt.commentId, commentlike);
							cmt.listCommentLike.add(mapcommentLike);

							listCmtLike.add(commentlike);
						}
						Log.e("Comment Like", cmt.listCommentLike.toString());
						Log.e("Comment Like Size", "" + cmt.listCommentLike.size());

						NodeList commentReplayNl = nodeElement.getElementsByTagName("commentreply");
						Log.e("System out", "Node Event Like Replay:" + commentReplayNl.getLength());
						ArrayList<CommentReplay> replaylist = new ArrayList<CommentReplay>();
						for (int cntLike = 0; cntLike < commentReplayNl.getLength(); cntLike++) {
							Element CmtReplayEl = (Element) commentReplayNl.item(cntLike);
							CommentReplay commentReplay = new CommentReplay();
							HashMap<String, CommentReplay> mapcommentReplay = new HashMap<String, CommentReplay>();

							commentReplay.commentreplyUserFirstName = responseHandler.getValue(CmtReplayEl,
									"commentreplyUserFirstName");
							commentReplay.commentreplyId = responseHandler.getValue(CmtReplayEl, "commentreplyId");
							commentReplay.commentreplyUserid = responseHandler.getValue(CmtReplayEl,
									"commentreplyUserid");
							commentReplay.commentreplyUserImage = responseHandler.getValue(CmtReplayEl,
									"commentreplyUserImage");
							commentReplay.commentreplyUserName = responseHandler.getValue(CmtReplayEl,
									"commentreplyUserName");
							commentReplay.commentreplyContent = responseHandler.getValue(CmtReplayEl,
									"commentreplyContent");
							commentReplay.commentreplyDate = responseHandler.getValue(CmtReplayEl, "commentreplyDate");
							commentReplay.commentreplyTime = responseHandler.getValue(CmtReplayEl, "commentreplyTime");
							replaylist.add(commentReplay);

							mapcommentReplay.put(cmt.commentId, commentReplay);

							cmt.listCommentReplay.add(mapcommentReplay);
						}

						// The like count is the number of commentlike elements parsed, e.g. three
						// commentlike children give 3.
						cmt.cmyLikeCounter = cmt.listCommentLike.size();

						cmt.mapLike.put(cmt.commentId, listCmtLike);
						cmt.mapReplay.put(cmt.commentId, replaylist);

						pastEvet.listComment.add(cmt);
					}
				}
			}
		}
		// Runs even when no Events node was found, in which case pastEvet keeps the defaults of a
		// new Event.
		displayEventData();
	}

	/**
	 * Expects three dash-separated numeric parts in year, month, day order; fewer parts or
	 * non-numbers throw, and the caller's catch handles them.
	 */
	private String dateformation(String date) {
		// format a yyyy-mm-dd string as MMM-dd-yyyy

		String[] date1 = 
				date.split("-"); 

		Log.e("year", date1[0]);
		Log.e("month", date1[1]);
		Log.e("date", date1[2]);

		SimpleDateFormat dateformate = new SimpleDateFormat("MMM-dd-yyyy");
		Calendar currentDate = Calendar.getInstance(); // Get the current date
		currentDate.set(Calendar.YEAR,Integer.parseInt(date1[0]) );
		// Calendar months start at 0, so a month part of "03" is stored as 2 and later printed by
		// MMM as the short month name in the default locale, e.g. Mar.
		currentDate.set(Calendar.MONTH,Integer.parseInt(date1[1])-1 );
		currentDate.set(Calendar.DATE,Integer.parseInt(date1[2]) );

		String currentDateStr = dateformate.format(currentDate.getTime());
		Log.i("Infoe ", " " + currentDateStr.toString());
		System.out.println("Current date is :  " + currentDateStr);

		SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd-yyyy");
		sdf.applyPattern("MMM-dd-yyyy");
		
		// The deprecated Date constructor takes years since 1900 and a 0-based month, so the
		// Calendar fields are shifted back to rebuild the same day.
		Date x =  new Date(currentDate.get(Calendar.YEAR)-1900, currentDate.get(Calendar.MONTH)	, currentDate.get(Calendar.DATE));

	
		Log.i("Infoe ", " " + sdf.format(x));
		System.out.println(sdf.format(x));
		
		return sdf.format(x);

	}
	/**
	 * Any exception here, including a bad date string, skips the comment step and only shows the
	 * "Data not Found" toast.
	 */
	private void displayEventData() {
		try {
			ll_main_event.setVisibility(View.VISIBLE);
			ll_post.setVisibility(View.VISIBLE);

			String arrFdata = pastEvet.CurrentStartDate.toString();
			String arrEdate =pastEvet. CurrentEndDate.toString();
			String eventTitle = pastEvet.CurrentTitle;
			String s = pastEvet.CurrentEventDetail;

			String respect = pastEvet.LikeCounter;
			tv_detail_date.setText(dateformation(arrFdata) + " to " + dateformation(arrEdate));
			tv_detail_ename.setText(eventTitle);
			tv_like_counter.setText(" " + respect + " Respect");
			// Invite, edit and delete are shown only when the event's owner id matches the
			// logged-in user, case-insensitively.
			if (pastEvet.UserId.equalsIgnoreCase(Constants.userid1)) {
				btn_invite_attandees.setVisibility(View.VISIBLE);
				btn_detail_delete.setVisibility(View.VISIBLE);
				btn_detail_edit.setVisibility(View.VISIBLE);
			} else {
				btn_detail_delete.setVisibility(View.GONE);
				btn_detail_edit.setVisibility(View.GONE);
				btn_invite_attandees.setVisibility(View.GONE);
			}
			// The parsed value is not kept, but a non-numeric counter throws here, so the comment
			// list is not requested.
			Integer.parseInt(respect);
			for (int cnt = 0; cnt < pastEvet.listLikes.size(); cnt++) {
				Log.d("In loop", "true " + pastEvet.listLikes.get(cnt).likeUserId);
				if (pastEvet.listLikes.get(cnt).likeUserId.equalsIgnoreCase(userid)) {
					Log.d("In loop", "true 1");
				}
				Log.d("In loop", "true 2");
			}

			// The comment rows are built through handler case 3 instead of directly, and that case
			// also hides the progress dialog.
			isComment = true;
			handler.sendEmptyMessage(3);

		} catch (Exception e) {
			Constants.DispToast("Data not Found", this);
		}
	}

	private void xmlHandlerLike() {
		try {
			XmlReponseHandler responseHandler = new XmlReponseHandler(response);
			// ErrorCode is a field shared by the like, comment and delete handlers; with no
			// likeevent element it keeps whatever value the last reply left.
			NodeList nl = responseHandler.handleJsonResponse().getElementsByTagName("likeevent");
			for (int cnt = 0; cnt < nl.getLength(); cnt++) {
				Element e = (Element) nl.item(cnt);
				ErrorCode = responseHandler.getValue(e, "ErrorCode");
			}
			callLikeMessage();
		} catch (Exception e) {
			Log.w("Exception in like res", e);
		}
	}

	String ErrorCode = "";

	// set the response of like
	private void callLikeMessage() {
		// The server's ErrorCode text itself is shown as the toast whenever it is anything other
		// than "none".
		if (!ErrorCode.equalsIgnoreCase("none")) {
			Constants.DispToast(ErrorCode, this);
		}
	}

	private void xmlHandlerComment() {
		try {
			XmlReponseHandler responseHandler = new XmlReponseHandler(response);
			NodeList nl = responseHandler.handleJsonResponse().getElementsByTagName("commentevent");
			for (int cnt = 0; cnt < nl.getLength(); cnt++) {
				Element e = (Element) nl.item(cnt);
				ErrorCode = responseHandler.getValue(e, "ErrorCode");
			}
			callCommentMessage();
		} catch (Exception e) {
			Log.w("Exception in like res", e);
		}
	}

	// message for the post on the event
	private void callCommentMessage() {
		// On success the input and image are cleared and the comment views are removed before the
		// detail is fetched again, because displayCommentList appends rows rather than replacing
		// them.
		if (ErrorCode.equalsIgnoreCase("none")) {
			et_detail_post.setText("");
			encodedImage = "";
			listcomment.clear();
			llComment.removeAllViews();
			isDetail = true;
			// This detail thread is started from inside handler case 2, before that case sets
			// isPost back to false.
			th = new Thread(this);
			th.start();
		} else {
			Constants.DispToast(getString(R.string.commenterr), this);
		}
	}
	
	// parse the response of deleting the event

		private void xmlHandlerDeleteEvent() {
			try {
				XmlReponseHandler responseHandler = new XmlReponseHandler(response);
				NodeList nl = responseHandler.handleJsonResponse().getElementsByTagName("deleteevent");
				for (int cnt = 0; cnt < nl.getLength(); cnt++) {
					Element e = (Element) nl.item(cnt);
					ErrorCode = responseHandler.getValue(e, "ErrorCode");
				}
				callDeleteMessage();
			} catch (Exception e) {
				Log.w("Exception in like res", e);
			}
		}

		// message for deleting the event
		private void callDeleteMessage() {
			// A successful delete opens Show_Event_Activity; any other ErrorCode shows the same
			// commenterr toast used for comments.
			if (ErrorCode.equalsIgnoreCase("none")) {
				Constants.DispToast(getString(R.string.deleteEvent), this);
			
				et_detail_post.setText("");
				encodedImage = "";
				Intent intent=new Intent(Act_Event_Detail.this,Show_Event_Activity.class);
				startActivity(intent);
			} else {
				Constants.DispToast(getString(R.string.commenterr), this);
			}
		}

	
	// set the options for reading image either from camera or from library
	AlertDialog.Builder builder = null;
	/**
	 * The request codes let onActivityResult tell camera results from gallery results; time
	 * remembers the temp file name chosen for the camera.
	 */
	int REQUEST_CAMERA = 1, SELECT_FILE = 2;
	long time;

	private void selectImage() {
		final CharSequence[] items = { "Take Photo", "Choose from Library", "Cancel" };
		builder = new AlertDialog.Builder(this);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals("Take Photo")) {
					// The timestamped file name is rebuilt in onActivityResult to find the photo;
					// the path and current comment text are also saved in Constants.
					time = System.currentTimeMillis();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File f = new File(android.os.Environment.getExternalStorageDirectory(), "temp_" + time + ".jpg");

					Constants.fileName = f.getAbsolutePath();
					Constants.commentText=et_detail_post.getText().toString();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
					startActivityForResult(intent, REQUEST_CAMERA);
					dialog.dismiss();
				} else if (items[item].equals("Choose from Library")) {
					// The gallery pick is wrapped in a chooser and answers with SELECT_FILE, while
					// the camera answers with REQUEST_CAMERA.
					Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	// show the image taken by the camera or picked from the library
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK, such as a cancelled capture, are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAMERA) {
				File f = new File(Environment.getExternalStorageDirectory().toString());

				// Finds the camera file by the saved name; if none matches, f stays the storage
				// directory itself.
				for (File temp : f.listFiles()) {
					if (temp.getName().equals("temp_" + time + ".jpg")) {
						f = temp;
						break;
					}
				}

				try {
					Bitmap bm;
					bm = decodeFile(f);
					// The EXIF orientation is read from Constants.fileName, the same path the
					// camera was told to write to.
					bm = rotateImageOrintaionWise(Constants.fileName, bm);
					Display_Image_Popup joinUserPopup = new Display_Image_Popup(this,Constants.fileName,et_detail_post.getText().toString(),eventid,
							 
							encodedImage,bm);
					joinUserPopup.initiatePopupWindow();
					System.out.println("file name is"+Constants.fileName);
					encodedImage = "";
					
					// After the popup opens, the temp photo is deleted and the bitmap is saved as
					// a quality-85 JPEG named by the current millisecond under ToTheTime1/default;
					// a missing folder makes createNewFile throw, which the outer catch prints.
					path = Environment.getExternalStorageDirectory() + File.separator + "ToTheTime1"
							+ File.separator + "default";
					f.delete();
					OutputStream fOut = null;
					File file = new File(path, String.valueOf(System.currentTimeMillis()) + ".jpg");
					if (!file.exists()) {
						file.createNewFile();
					}
					try {
						fOut = new FileOutputStream(file);
						bm.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
						fOut.flush();
						fOut.close();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {

						e.printStackTrace();
					} catch (Exception e) {

						e.printStackTrace();
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

			} else if (requestCode == SELECT_FILE) {
				// Gallery picks use Constants.decodeFile instead of this class's decodeFile, and
				// no EXIF rotation is applied.
				Uri selectedImageUri = data.getData();
				path = getPath(selectedImageUri, this);
				Constants.fileName = path;
				Bitmap bm = Constants.decodeFile(new File(path));
				Display_Image_Popup joinUserPopup = new Display_Image_Popup(this,Constants.fileName,et_detail_post.getText().toString(),eventid,
						 
						encodedImage,bm);
				joinUserPopup.initiatePopupWindow();
				encodedImage = "";
			}
		}
	}

	// rotate the image as per the orientaion of image
	private Bitmap rotateImageOrintaionWise(String fileName, Bitmap bm) throws IOException {

		ExifInterface exif = new ExifInterface(fileName);
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		// These are the standard EXIF orientation values: 6 rotates 90, 3 rotates 180, 8 rotates
		// 270 degrees; any other value returns the bitmap unchanged.
		switch (orientation) {
		case 6:
			bm = rotateImage(bm, 90);
			break;
		case 3:
			bm = rotateImage(bm, 180);
			break;
		case 8:
			bm = rotateImage(bm, 270);
			break;
		}

		return bm;

	}

	// encode the selected file to base 64 form

	private String encodeFileToBase64Binary(String fileName) throws IOException {

		File file = new File(fileName);
		byte[] bytes = loadFile(file);
		// Android's Base64.DEFAULT output includes line breaks, and they are kept in the returned
		// string.
		byte[] encoded = Base64.encode(bytes, Base64.DEFAULT);
		return new String(encoded);
	}

	private Bitmap decodeFile1(File f) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			double scale = 1;
			// The sample size is a power of two taken from a base-0.2 log of the ratio, e.g. with
			// the 200 limit a 1000 pixel side gives ratio 0.2, exponent 1, scale 2; a 5000 pixel
			// side gives exponent 2, scale 4.
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				scale = Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth))
						/ Math.log(0.2)));
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = (int) scale;
			b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
		}
		return b;
	}

	// function for the decode file throygh the camera
	private Bitmap decodeFile(File f) {
		Bitmap bitmap = null;
		try {

			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the bounds, so the full image is not loaded just to
			// measure it.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			int scale = 1;
			// Doubles the sample size while one more halving still leaves both sides at least 350,
			// e.g. 4000x3000 stops at scale 8 and decodes to about 500x375.
			while (o.outWidth / scale / 2 >= 350 && o.outHeight / scale / 2 >= 350) {
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);

		} catch (FileNotFoundException e) {
		}
		return bitmap;
	}

	// get the path of the image which is throught the gallery
	public String getPath(Uri uri, Activity activity) {
		String[] projection = { MediaStore.MediaColumns.DATA };
		// Resolves a gallery content URI to a file path by reading the DATA column of the first
		// row of the query.
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	

	// show the meesage arrary list on the Liner layout
	private void displayCommentList() {
		Log.e("Pst Event size", "" + pastEvet.listComment.size());
		// The adapter gets the server-parsed comments but the Intent event's id and object.
		CudtomAdapter commentAdepter = new CudtomAdapter(this, pastEvet.listComment,event.EventId,event);

		for (int cnt = 0; cnt < pastEvet.listComment.size(); cnt++) {
			View v = null;
			// Each row is inflated with no view to reuse and added straight to the LinearLayout,
			// so calling this again without removeAllViews would duplicate the rows.
			llComment.addView(commentAdepter.getView(cnt, v, null));
		}
	}

}
