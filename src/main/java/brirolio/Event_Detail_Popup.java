/*
 * Shows one event's details in a centered popup and lets the current user like, unlike, join,
 * unjoin, share the event or open its join requests. initiatePopupWindow must run first: it
 * inflates the layout, binds the views, fills them and attaches listeners, and every later method
 * relies on those views. A click sets one of four request flags and starts a worker thread. That
 * thread posts the request, stores the reply in the shared response field and sends a handler
 * message coded 0 to 3. The handler parses the XML reply, updates the views, clears the flag and
 * hides the progress dialog. Which sections and buttons show depends on whether the user owns, has
 * joined or is pending for the event and on its access value.
 */
package brirolio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvalia.tothetime.Act_Event_Detail;
import com.talvalia.tothetime.Constants;
import com.talvalia.tothetime.R;
import com.talvalia.tothetime.Share_On_Facebook;
import com.talvalia.tothetime.Show_Event_Activity;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Event;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Event_Detail_Popup {
	/**
	 * Views bound from the inflated layout in intComponetDialog; they stay null until
	 * initiatePopupWindow runs. The like control is a TextView used as a button.
	 */
	TextView tv_dlg_edesc, tv_dlg_eloc, tv_dlg_ename, tv_dlg_etodate,
			tv_dlg_fdate, tv_edialog_like, tv_edialog_share,
			tv_edialog_likecnt;
	/**
	 * Belongs to the caller, outside this popup, and is given the new count whenever a like or
	 * unlike succeeds, so the caller's list matches the popup.
	 */
	TextView tv_like;
	RadioButton rt_dlg_private, rt_dlg_public;
	ImageView iv_close, iv_edialog_join, iv_edialog_unjoin,iv_edialog_sendinv;
	ImageView btn_edetail_jreq;
	/**
	 * Created in initiatePopupWindow and dismissed by the close icon, the join-request button and
	 * a successful join or unjoin.
	 */
	private PopupWindow pwindo;
	Thread th;
	Activity context;
	Event event;
	LinearLayout ll_detail_acess, ll_detail_desc, ll_detail_loc;
	/**
	 * Each flag is set by a click, read by the worker thread to pick which request to post, and
	 * cleared by the handler once that request's message arrives.
	 */
	boolean isLike = false, isJoin = false, isSendInvitaion = false,isUnlike = false,isUnJoin = false;
	/**
	 * Written by the worker thread and read by the xmlHandler methods; one field serves all four
	 * request types.
	 */
	String response = "";
	/**
	 * Created without a Looper argument, so it binds to the thread that constructs this object,
	 * and the xmlHandler methods that touch views run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The codes match the call methods: 0 like, 1 join, 2 unlike, 3 unjoin.
			switch (msg.what) {
			case 0:
				// The reply is parsed only while the matching flag is still set, but the flag is
				// cleared in either case so the next click starts fresh.
				if (isLike) {
					Log.e("Response isLike", response);
					xmlHandlerLike();
				}
				isLike = false;
				break;
			case 1:
				if (isJoin) {
					Log.e("Response isJoin", response);
					xmlHandlerJoin();
				}
				isJoin = false;
				break;
			case 2:
				if (isUnlike) {
					Log.e("Response isUnlike", response);
					xmlHandlerUnlike();
				}
				isUnlike = false;
				break;
			case 3:
				if (isUnJoin) {
					Log.e("Response isUnlike", response);
					xmlHandlerUnJoin();
				}
				isUnJoin = false;
				break;
			default:
				break;
			}
			// Runs after every message, including unknown codes, so the dialog shown by
			// ThreadForCallJsons is always closed.
			Constants.hideProgressDialog();

		}
	};
	String ename = "", desc = "", location = "", todate = "", fdate = "";
	/**
	 * True when the current user already likes the event. It is seeded in setDialogData and
	 * flipped by the like and unlike success paths, and it decides which request the like control
	 * sends.
	 */
	boolean flaglike=false;

	/**
	 * One listener serves five views, told apart by reference comparison; the close icon has its
	 * own listener.
	 */
	View.OnClickListener ComponentListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == tv_edialog_like) {
				// Example: flaglike false sends likeevent.php; after that succeeds flaglike is
				// true, so the next tap sends unlikeevent.php.
				if(!flaglike){
				isLike = true;
				ThreadForCallJsons();
				}else{
					isUnlike=true;
					ThreadForCallJsons();
				}
			}
			// Sharing needs no request; it passes the event's title, detail, location and dates to
			// the share activity under fixed keys.
			if (v == tv_edialog_share) {
				Intent intent = new Intent(context, Share_On_Facebook.class);
				intent.putExtra("ename", event.CurrentTitle);
				intent.putExtra("desc", event.CurrentEventDetail);
				intent.putExtra("location", event.CurrentLocation);
				intent.putExtra("fdate", event.CurrentStartDate);
				intent.putExtra("todate", event.CurrentEndDate);
				context.startActivity(intent);

			}
			if (v == iv_edialog_join) {
				isJoin = true;
				ThreadForCallJsons();
			}
			if(v==iv_edialog_unjoin){
				isUnJoin=true;
				ThreadForCallJsons();
			}
			// This popup is dismissed before the pending-request popup for the same event opens,
			// so only one is on screen.
			if (v == btn_edetail_jreq) {
				pwindo.dismiss();
				Event_pending_Popup popipDisp = new Event_pending_Popup(context, event);
				popipDisp.initiatePopupWindow();
			}
		}
	};

	/**
	 * Only stores the arguments; nothing is inflated or shown until initiatePopupWindow.
	 */
	public Event_Detail_Popup(Activity context, Event event, TextView tv_like) {
		this.context = context;
		this.event = event;
		this.tv_like = tv_like;
	}

	/**
	 * Views must be bound before setDialogData and the listener setup use them. An exception, such
	 * as a non-numeric like counter, is printed, the popup stays shown, and the steps after the
	 * failing one are skipped.
	 */
	public void initiatePopupWindow() {

		try {

			Display disp = context.getWindowManager().getDefaultDisplay();
			// Multiplying before dividing keeps integer math from turning 98/100 into 0. Example:
			// a 1080 px wide screen gives 105840 / 100 = 1058, and 1920 px high gives 188160 / 100
			// = 1881, truncated.
			int width = disp.getWidth() * 98 / 100;
			int height = disp.getHeight() * 98 / 100;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.event_dialog, null);

			// The true flag makes the popup focusable so it takes touches and keys away from the
			// activity below.
			pwindo = new PopupWindow(layout, width, height, true);
			pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
			pwindo.setIgnoreCheekPress();
			intComponetDialog(layout);
			setDialogData();
			clickComponent();
			onDialogcloseclick();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void intComponetDialog(View dialog) {
		tv_dlg_edesc = (TextView) dialog.findViewById(R.id.tv_dlg_edesc);
		tv_dlg_eloc = (TextView) dialog.findViewById(R.id.tv_dlg_eloc);
		tv_dlg_ename = (TextView) dialog.findViewById(R.id.tv_dlg_ename);
		tv_dlg_etodate = (TextView) dialog.findViewById(R.id.tv_dlg_etodate);
		tv_dlg_fdate = (TextView) dialog.findViewById(R.id.tv_dlg_fdate);
		rt_dlg_private = (RadioButton) dialog
				.findViewById(R.id.rt_dlg_private);
		rt_dlg_public = (RadioButton) dialog.findViewById(R.id.rt_dlg_public);

		iv_close = (ImageView) dialog.findViewById(R.id.iv_close);

		tv_edialog_like = (TextView) dialog.findViewById(R.id.tv_edialog_like);
		tv_edialog_share = (TextView) dialog.findViewById(R.id.tv_edialog_share);
		iv_edialog_join = (ImageView) dialog.findViewById(R.id.iv_edialog_join);
		iv_edialog_unjoin = (ImageView) dialog.findViewById(R.id.iv_edialog_unjoin);

		ll_detail_acess = (LinearLayout) dialog
				.findViewById(R.id.ll_detail_acess);
		ll_detail_desc = (LinearLayout) dialog
				.findViewById(R.id.ll_detail_desc);
		ll_detail_loc = (LinearLayout) dialog.findViewById(R.id.ll_detail_loc);
		btn_edetail_jreq = (ImageView) dialog
				.findViewById(R.id.btn_edetail_jreq);
		
		tv_edialog_likecnt=(TextView)dialog.findViewById(R.id.tv_edialog_likecnt);

	}

	/**
	 * Fills the texts, like count, access radio and like state, then sets visibility through
	 * checkConditionJoin and PendingUSer in that order.
	 */
	private void setDialogData() {
		tv_dlg_edesc.setText(event.CurrentEventDetail);
		tv_dlg_eloc.setText(event.CurrentLocation);
		tv_dlg_ename.setText(event.CurrentTitle);
		tv_dlg_etodate.setText(event.CurrentEndDate);
		tv_dlg_fdate.setText(event.CurrentStartDate);
		
		// Seeds the running count from the event's string. Example: "5" shows "5 Respect", and
		// later likes and unlikes step from 5.
		CounterLike=Integer.parseInt(event.LikeCounter);
		tv_edialog_likecnt.setText(CounterLike+" Respect");

		// Any access value other than "private", in any case, is treated as public.
		if (event.CurrentAccess.equalsIgnoreCase("private")) {
			rt_dlg_private.setChecked(true);
			rt_dlg_private.setButtonDrawable(R.drawable.redio_button02);
		} else {
			rt_dlg_public.setChecked(true);
			rt_dlg_public.setButtonDrawable(R.drawable.redio_button02);
		}
		
		Log.e("Event like list",""+event.listLikes.size());
		// Compares user ids without case. flaglike becomes true once any entry matches, and
		// duplicate entries change nothing.
		for (int cnt = 0; cnt < event.listLikes.size(); cnt++) {
			Log.d("In loop", "true "+event.listLikes.get(cnt).likeUserId);
			if (event.listLikes.get(cnt).likeUserId
					.equalsIgnoreCase(Constants.userid1)) {
				Log.d("In loop", "true "+"1");
				flaglike = true;

			}
			Log.d("In loop", "true "+"2");
		}
		if (flaglike) {
			flaglike=true;
			tv_edialog_like.setBackgroundResource(R.drawable.respected);
		} else {
			flaglike=false;
			tv_edialog_like.setBackgroundResource(R.drawable.respect);
		}
		
		
		// PendingUSer sets many of the same views afterwards, so its choices win where both touch
		// a view. The join-request button is set only in checkConditionJoin.
		checkConditionJoin();
		PendingUSer();
	}

	/**
	 * Chooses visibility from membership, ownership and access, compared without case; the first
	 * matching branch wins.
	 */
	private void checkConditionJoin() {
		int flagJoin = 0;

		for (int cnt = 0; cnt < event.listJoin.size(); cnt++) {
			if (event.listJoin.get(cnt).JoineventUserid
					.equalsIgnoreCase(Constants.userid1)) {
				flagJoin = 1;
			}
		}

		// Example: a member of a private event sees all three detail sections.
		if (flagJoin == 1 && event.CurrentAccess.equalsIgnoreCase("Private")) {

			tv_dlg_ename.setVisibility(View.VISIBLE);
			tv_dlg_etodate.setVisibility(View.VISIBLE);
			tv_dlg_fdate.setVisibility(View.VISIBLE);
			ll_detail_acess.setVisibility(View.VISIBLE);
			ll_detail_desc.setVisibility(View.VISIBLE);
			ll_detail_loc.setVisibility(View.VISIBLE);

		} else if (event.UserId.equalsIgnoreCase(Constants.userid1)
				&& event.CurrentAccess.equalsIgnoreCase("Public")) {

			tv_dlg_ename.setVisibility(View.VISIBLE);
			tv_dlg_etodate.setVisibility(View.VISIBLE);
			tv_dlg_fdate.setVisibility(View.VISIBLE);
			btn_edetail_jreq.setVisibility(View.VISIBLE);
			ll_detail_acess.setVisibility(View.GONE);
			ll_detail_desc.setVisibility(View.GONE);
			ll_detail_loc.setVisibility(View.GONE);

		} else if (flagJoin == 1) {
			tv_dlg_ename.setVisibility(View.VISIBLE);
			tv_dlg_etodate.setVisibility(View.VISIBLE);
			tv_dlg_fdate.setVisibility(View.VISIBLE);
			ll_detail_acess.setVisibility(View.VISIBLE);
			ll_detail_desc.setVisibility(View.VISIBLE);
			ll_detail_loc.setVisibility(View.VISIBLE);

		} else if (event.UserId.equalsIgnoreCase(Constants.userid1)
				&& event.CurrentAccess.equalsIgnoreCase("public")) {
			tv_dlg_ename.setVisibility(View.VISIBLE);
			tv_dlg_etodate.setVisibility(View.VISIBLE);
			tv_dlg_fdate.setVisibility(View.VISIBLE);
			ll_detail_acess.setVisibility(View.VISIBLE);
			ll_detail_desc.setVisibility(View.VISIBLE);
			ll_detail_loc.setVisibility(View.VISIBLE);

		} else if (event.CurrentAccess.equalsIgnoreCase("Public")) {
			tv_dlg_ename.setVisibility(View.VISIBLE);
			tv_dlg_etodate.setVisibility(View.VISIBLE);
			tv_dlg_fdate.setVisibility(View.VISIBLE);
			ll_detail_acess.setVisibility(View.VISIBLE);
			ll_detail_desc.setVisibility(View.VISIBLE);
			ll_detail_loc.setVisibility(View.VISIBLE);

		} else if (event.CurrentAccess.equalsIgnoreCase("Private")) {
			tv_dlg_ename.setVisibility(View.VISIBLE);
			tv_dlg_etodate.setVisibility(View.VISIBLE);
			tv_dlg_fdate.setVisibility(View.VISIBLE);
			ll_detail_acess.setVisibility(View.GONE);
			ll_detail_desc.setVisibility(View.GONE);
			ll_detail_loc.setVisibility(View.GONE);

		} else {
			tv_dlg_ename.setVisibility(View.VISIBLE);
			tv_dlg_etodate.setVisibility(View.VISIBLE);
			tv_dlg_fdate.setVisibility(View.VISIBLE);
			ll_detail_acess.setVisibility(View.VISIBLE);
			ll_detail_desc.setVisibility(View.VISIBLE);
			ll_detail_loc.setVisibility(View.VISIBLE);

		}

		// The owner of a private event also gets the join-request button. Otherwise this method
		// leaves the button at whatever visibility the layout gives it.
		if (event.UserId.equalsIgnoreCase(Constants.userid1)
				&& event.CurrentAccess.equalsIgnoreCase("Private")) {
			btn_edetail_jreq.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * The join button's visibility is set three times: here by ownership, then by the branches
	 * below, and finally by event.joinFlag, which wins.
	 */
	private void PendingUSer() {
		if(event.UserId.equalsIgnoreCase(Constants.userid1)){
			iv_edialog_join.setVisibility(View.GONE);
		}else{
			iv_edialog_join.setVisibility(View.VISIBLE);
		}
		int flagPending = 0;

		// Flags the current user as pending if any pending entry's id matches, compared without
		// case.
		for (int cnt = 0; cnt < event.listPendingUser.size(); cnt++) {
			if (event.listPendingUser.get(cnt).pendingeventUserid
					.equalsIgnoreCase(Constants.userid1)) {
				flagPending = 1;
			}
		}

		// A pending user sees all sections, even on a private event, and gets no join button
		// because a request is already waiting.
		if (flagPending == 1 && event.CurrentAccess.equalsIgnoreCase("Private")) {

			iv_edialog_join.setVisibility(View.GONE);
			tv_dlg_ename.setVisibility(View.VISIBLE);
			tv_dlg_etodate.setVisibility(View.VISIBLE);
			tv_dlg_fdate.setVisibility(View.VISIBLE);
			ll_detail_acess.setVisibility(View.VISIBLE);
			ll_detail_desc.setVisibility(View.VISIBLE);
			ll_detail_loc.setVisibility(View.VISIBLE);

		} else if (flagPending == 1
				&& event.CurrentAccess.equalsIgnoreCase("Public")) {
			iv_edialog_join.setVisibility(View.GONE);
			tv_dlg_ename.setVisibility(View.VISIBLE);
			tv_dlg_etodate.setVisibility(View.VISIBLE);
			tv_dlg_fdate.setVisibility(View.VISIBLE);
			ll_detail_acess.setVisibility(View.VISIBLE);
			ll_detail_desc.setVisibility(View.VISIBLE);
			ll_detail_loc.setVisibility(View.VISIBLE);

		} else if (event.UserId.equalsIgnoreCase(Constants.userid1)
				&& event.CurrentAccess.equalsIgnoreCase("Private")) {
			tv_dlg_ename.setVisibility(View.VISIBLE);
			tv_dlg_etodate.setVisibility(View.VISIBLE);
			tv_dlg_fdate.setVisibility(View.VISIBLE);
			ll_detail_acess.setVisibility(View.VISIBLE);
			ll_detail_desc.setVisibility(View.VISIBLE);
			ll_detail_loc.setVisibility(View.VISIBLE);
			iv_edialog_join.setVisibility(View.GONE);
		} else if (flagPending == 1) {
			iv_edialog_join.setVisibility(View.GONE);
			tv_dlg_ename.setVisibility(View.VISIBLE);
			tv_dlg_etodate.setVisibility(View.VISIBLE);
			tv_dlg_fdate.setVisibility(View.VISIBLE);
			ll_detail_acess.setVisibility(View.VISIBLE);
			ll_detail_desc.setVisibility(View.VISIBLE);
			ll_detail_loc.setVisibility(View.VISIBLE);

		} else if (event.UserId.equalsIgnoreCase(Constants.userid1)
				&& event.CurrentAccess.equalsIgnoreCase("public")) {
			tv_dlg_ename.setVisibility(View.VISIBLE);
			tv_dlg_etodate.setVisibility(View.VISIBLE);
			tv_dlg_fdate.setVisibility(View.VISIBLE);
			ll_detail_acess.setVisibility(View.VISIBLE);
			ll_detail_desc.setVisibility(View.VISIBLE);
			ll_detail_loc.setVisibility(View.VISIBLE);
			iv_edialog_join.setVisibility(View.GONE);
		} else if (event.CurrentAccess.equalsIgnoreCase("Public")) {
			tv_dlg_ename.setVisibility(View.VISIBLE);
			tv_dlg_etodate.setVisibility(View.VISIBLE);
			tv_dlg_fdate.setVisibility(View.VISIBLE);
			ll_detail_acess.setVisibility(View.VISIBLE);
			ll_detail_desc.setVisibility(View.VISIBLE);
			ll_detail_loc.setVisibility(View.VISIBLE);
			iv_edialog_join.setVisibility(View.VISIBLE);
		} else if (event.CurrentAccess.equalsIgnoreCase("Private")) {
			tv_dlg_ename.setVisibility(View.VISIBLE);
			tv_dlg_etodate.setVisibility(View.VISIBLE);
			tv_dlg_fdate.setVisibility(View.VISIBLE);
			ll_detail_acess.setVisibility(View.GONE);
			ll_detail_desc.setVisibility(View.GONE);
			ll_detail_loc.setVisibility(View.GONE);
			iv_edialog_join.setVisibility(View.VISIBLE);
		} else {
			tv_dlg_ename.setVisibility(View.VISIBLE);
			tv_dlg_etodate.setVisibility(View.VISIBLE);
			tv_dlg_fdate.setVisibility(View.VISIBLE);
			ll_detail_acess.setVisibility(View.VISIBLE);
			ll_detail_desc.setVisibility(View.VISIBLE);
			ll_detail_loc.setVisibility(View.VISIBLE);
			iv_edialog_join.setVisibility(View.VISIBLE);
		}
		
		// Overrides every earlier join-button choice. When joinFlag is false, join shows even to
		// the owner. When true, join hides and unjoin shows only for non-owners; otherwise unjoin
		// keeps its layout visibility.
		if(event.joinFlag){
			iv_edialog_join.setVisibility(View.GONE);
			if(!event.UserId.equalsIgnoreCase(Constants.userid1)){
				iv_edialog_unjoin.setVisibility(View.VISIBLE);
			}
			
			System.out.println("true work");
		}else{
			System.out.println("false work");
			iv_edialog_join.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Attached only after intComponetDialog, since each view must already be bound.
	 */
	private void clickComponent() {
		tv_edialog_like.setOnClickListener(ComponentListener);
		tv_edialog_share.setOnClickListener(ComponentListener);
		iv_edialog_join.setOnClickListener(ComponentListener);
		iv_edialog_unjoin.setOnClickListener(ComponentListener);
		btn_edetail_jreq.setOnClickListener(ComponentListener);
	}

	private void onDialogcloseclick() {
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwindo.dismiss();

			}
		});
	}

	/**
	 * Each click starts a new thread. The progress dialog is posted to the UI thread, so it can
	 * appear after the request has begun. The thread checks all four flags in a fixed order: like,
	 * join, unjoin, unlike.
	 */
	private void ThreadForCallJsons() {
		 new Thread(new Runnable() {
		 @Override
		 public void run() {
		 context.runOnUiThread(new Runnable() {
		
		 @Override
		 public void run() {
		 Constants.showProgressDialog(context);
		
		 }
		 });
		
		 if (isLike) {
		 callLkieJson();
		 }
		 if (isJoin) {
		 callJoinJson();
		 }
		 if(isUnJoin){
		 callUnJoinJson();
		 }
		 if(isUnlike){
			 callUnlikeJson();
		 }
		 
		 }
		 }).start();
	}

	/**
	 * Posts the event id and user id to likeevent.php under Constants.url. On success it sends
	 * message 0; on failure it clears the reply and passes code 0 to postFailed.
	 */
	private void callLkieJson() {

		try {
			Properties props = new Properties();
			props.put("eventid", event.EventId);
			props.put("userid", Constants.userid1);

			// When Connection.doPost throws, the reply is emptied and its message still sent, so the
			// handler clears the request and hides the progress dialog.
			response = Connection.doPost(Constants.url + "likeevent.php", props);
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			Log.w("Exception in detail", e);
			response = "";
			Constants.postFailed(context, handler, 0);
		}

	}
	/**
	 * Same as the like request but posts to unlikeevent.php and uses code 2.
	 */
	private void callUnlikeJson() {

		try {
			Properties props = new Properties();
			props.put("eventid", event.EventId);
			props.put("userid", Constants.userid1);

			response = Connection.doPost(Constants.url + "unlikeevent.php", props);
			handler.sendEmptyMessage(2);
		} catch (Exception e) {
			Log.w("Exception in detail", e);
			response = "";
			Constants.postFailed(context, handler, 2);
		}

	}

	/**
	 * Unlike the other requests it also sends status "Send"; it uses code 1.
	 */
	private void callJoinJson() {

		try {
			Properties props = new Properties();
			props.put("eventid", event.EventId);
			props.put("userid", Constants.userid1);
			props.put("status", "Send");

			response = Connection.doPost(Constants.url + "jointevent.php",
					props);
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
			Log.w("Exception in detail", e);
			response = "";
			Constants.postFailed(context, handler, 1);
		}

	}
	
	/**
	 * Posts to un_jointevent.php and uses code 3.
	 */
	private void callUnJoinJson() {

		try {
			Properties props = new Properties();
			props.put("eventid", event.EventId);
			props.put("userid", Constants.userid1);

			response = Connection.doPost(Constants.url + "un_jointevent.php", props);
			handler.sendEmptyMessage(3);
		} catch (Exception e) {
			Log.w("Exception in detail", e);
			response = "";
			Constants.postFailed(context, handler, 3);
		}

	}

	/**
	 * Shared by the four reply parsers and reset before each parse; "none", in any case, marks
	 * success.
	 */
	String ErrorCode = "";
	/**
	 * Running like count shown in both this popup and the caller's tv_like; it has no lower or
	 * upper bound.
	 */
	int CounterLike=0;
	/**
	 * Parses the shared reply into a DOM and reads ErrorCode from likeevent elements. Any
	 * exception is only logged, so no toast appears and the count stays unchanged.
	 */
	private void xmlHandlerLike() {

		try {
			ErrorCode = "";
			XmlReponseHandler responseHandler = new XmlReponseHandler(response);
			Document dom = responseHandler.handleJsonResponse();

			// When the response holds several matching elements, the ErrorCode of the last one
			// wins. When it holds none, ErrorCode stays empty, which is no success.
			NodeList nl = dom.getElementsByTagName("likeevent");
			for (int cnt = 0; cnt < nl.getLength(); cnt++) {

				Element e = (Element) nl.item(cnt);
				ErrorCode = responseHandler.getValue(e, "ErrorCode");
			}
			callLikeMessage();

		} catch (Exception e) {
			Log.w("Exception in like res", e);
		}

	}

	/**
	 * Example on success: a count of 5 becomes 6, both labels read "6 Respect", and the icon
	 * switches to respected. Any other code is shown as a toast, even an empty one.
	 */
	private void callLikeMessage() {
		if (ErrorCode.equalsIgnoreCase("none")) {
			CounterLike++;
			tv_edialog_likecnt.setText(CounterLike+" Respect");
			tv_like.setText(CounterLike+" Respect");
			flaglike = true;
			tv_edialog_like.setBackgroundResource(R.drawable.respected);
		} else {
			Constants.DispToast(ErrorCode, context);
		}
	}
	
	/**
	 * Same flow as the like parser but reads unlikeevent elements and ends in callUnlikeMessage.
	 */
	private void xmlHandlerUnlike() {

		try {
			ErrorCode = "";
			XmlReponseHandler responseHandler = new XmlReponseHandler(response);
			Document dom = responseHandler.handleJsonResponse();

			NodeList nl = dom.getElementsByTagName("unlikeevent");
			for (int cnt = 0; cnt < nl.getLength(); cnt++) {

				Element e = (Element) nl.item(cnt);
				ErrorCode = responseHandler.getValue(e, "ErrorCode");
			}
			callUnlikeMessage();

		} catch (Exception e) {
			Log.w("Exception in like res", e);
		}

	}

	/**
	 * Mirrors callLikeMessage: 6 becomes 5, flaglike clears, and the plain respect icon returns.
	 */
	private void callUnlikeMessage() {
		if (ErrorCode.equalsIgnoreCase("none")) {
			CounterLike--;
			tv_edialog_likecnt.setText(CounterLike+" Respect");
			tv_like.setText(CounterLike+" Respect");
			flaglike = false;
			tv_edialog_like.setBackgroundResource(R.drawable.respect);
		} else {
			Constants.DispToast(ErrorCode, context);
		}
	}

	/**
	 * Reads jointevent elements; only a "none" code leads callJoinMessage to leave the screen.
	 */
	private void xmlHandlerJoin() {

		try {
			ErrorCode = "";
			XmlReponseHandler responseHandler = new XmlReponseHandler(response);
			Document dom = responseHandler.handleJsonResponse();

			NodeList nl = dom.getElementsByTagName("jointevent");
			for (int cnt = 0; cnt < nl.getLength(); cnt++) {

				Element e = (Element) nl.item(cnt);
				ErrorCode = responseHandler.getValue(e, "ErrorCode");
			}
			callJoinMessage();

		} catch (Exception e) {
			Log.w("Exception in like res", e);
		}

	}
	
	/**
	 * Reads unjointevent elements and hands the result to callUnJoinMessage.
	 */
	private void xmlHandlerUnJoin() {

		try {
			ErrorCode = "";
			XmlReponseHandler responseHandler = new XmlReponseHandler(response);
			Document dom = responseHandler.handleJsonResponse();

			NodeList nl = dom.getElementsByTagName("unjointevent");
			for (int cnt = 0; cnt < nl.getLength(); cnt++) {

				Element e = (Element) nl.item(cnt);
				ErrorCode = responseHandler.getValue(e, "ErrorCode");
			}
			callUnJoinMessage();

		} catch (Exception e) {
			Log.w("Exception in like res", e);
		}

	}

	/**
	 * On success the current activity finishes and Act_Event_Detail reopens with this popup's
	 * event object serialized under Constants.key_eventDetail. That object is passed as held here;
	 * nothing in this method updates it after the join.
	 */
	private void callJoinMessage() {
		if (ErrorCode.equalsIgnoreCase("none")) {
			Constants.DispToast(context.getString(R.string.joinSucess),context);
			pwindo.dismiss();
			context.finish();
			Intent intent = new Intent(context,Act_Event_Detail.class);
			Bundle bdl = new Bundle();
			bdl.putSerializable(Constants.key_eventDetail, event);
			intent.putExtras(bdl);
			context.startActivity(intent);
		} else {
			Constants.DispToast(ErrorCode, context);
		}
	}
	
	/**
	 * On success it opens Show_Event_Activity without extras, then finishes the current activity;
	 * failures only show the code as a toast.
	 */
	private void callUnJoinMessage() {
		if (ErrorCode.equalsIgnoreCase("none")) {
			Constants.DispToast(context.getString(R.string.unjoinSucess),context);
			pwindo.dismiss();
			Intent intent=new Intent(context,Show_Event_Activity.class);
			context.startActivity(intent);
			context.finish();
			
		} else {
			Constants.DispToast(ErrorCode, context);
		}
	}

}
