/*
 * Loads a user's events from the server on a worker thread and lists them in a ListView through
 * ShowEventAdepter. flagJoin picks both the endpoint that is posted to and the tag that the reply
 * is parsed by, and the join and unjoin buttons set it before starting a new fetch. The worker
 * stores the raw reply in response and sends message 0. handler then hides the progress dialog and
 * parses that reply on the thread that created the activity. The dash icon slides rl_showevent
 * with a TranslateAnimation, and onAnimationEnd then lays it out at the rectangle held in
 * animParams.
 */
package com.talvalia.tothetime;

import brirolio.ShowEventAdepter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Event;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JoinEventsbk extends Slide_menu_class implements Animation.AnimationListener,Runnable{
	
	SharedPreferences pref;
	SharedPreferences.Editor edit;
	LinearLayout  rl_showevent;
	ImageView iv_show_search,iv_show_dash,iv_show_add;
	TextView tv_show_current,tv_show_past;
	ListView lv_showevent;
	Connection conn;
	LinearLayout  ll_etype,ll_joinunjoin;
	ArrayList<Event> listCurrentEvents;
	ArrayList<Event> listPastEvent;
	Thread th; 
	
	TextView tv_dash_uname;
	ImageView iv_dash_userimg,iv_show_join,iv_show_unjoin;
	Display disp;
	LinearLayout  ll_show_dashact;
	
	ShowEventAdepter adepter;
	/**
	 * Flipped only in onAnimationEnd, so a second tap during the 500 ms animation still sees the
	 * old state.
	 */
	boolean menuOut = false;
	
	AnimParams animParams = new AnimParams();
	int width=0;
	
	/**
	 * Passed to the adapter's EventAccessShow and to callShowEventJson.
	 */
	String eventAccess = "Public"; 
	
	String eventMode = "Past";
	Intent intent;
	/**
	 * Written by the worker thread and read in handler; the message sent after the write orders
	 * the two.
	 */
	String response = "";
	String userid = "";
	String username = "";
	String userPhoto = "";
	
	/**
	 * A Handler built with no Looper binds to the thread that constructs the activity, so
	 * handleMessage runs where views may be touched. It hides the dialog for every message code,
	 * including the failure code 1.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			Constants.hideProgressDialog();
			switch (msg.what) {
			case 0:
				
				Log.e("System out","Show event res:-"+response);
				// The Past and Current taps also send 0, so they re-parse the last stored reply
				// without a new request.
				xmlResopnseHandlePast();
				break;

			default:
				break;
			}
		};
	};
	
	ImageLoader1 imgLoader;
	int loader = R.drawable.loader;
	/**
	 * 1 selects the unjoin endpoint and tag; any other value, such as the 2 set by the join
	 * button, selects the join ones.
	 */
	int flagJoin = 1;
	
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only for Back, marking it handled so the activity is not closed; other keys
		// return false without calling super.
		return (keyCode == KeyEvent.KEYCODE_BACK);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showevent_activity);
		
		conn = new Connection();
		initSharedPref();
		
		disp = getWindowManager().getDefaultDisplay();
		// 90% of the screen width in integer math, e.g. 480 px gives 43200/100 = 432. It must be
		// set before initComponent, which sizes ll_show_dashact with it.
		width=(disp.getWidth())*90/100;
		
		initComponent();
		
		clickEventsPerform();
		initDashComponent();
		setTextData();
		slidemenu();
		
		GetListOfEventThread();
	}
	private void slidemenu() {
		
		initImageView();
		setEventWidth();
	}
	
	
	private void initSharedPref() {
		
		pref = getSharedPreferences(Constants.pref_name, MODE_PRIVATE);
		edit = pref.edit();
		
		userid = pref.getString(Constants.userid, "");
		username = pref.getString(Constants.username, "");
		userPhoto = pref.getString(Constants.userphoto, "");
	
		// Created here so that setTextData, called later in onCreate, has a loader.
		imgLoader = new ImageLoader1(this);
	}
	private void initDashComponent() {
	
		tv_dash_uname = (TextView) findViewById(R.id.tv_dash_uname);
		iv_dash_userimg = (ImageView) findViewById(R.id.iv_dash_userimg);
	}
	private void setTextData() {

		tv_dash_uname.setText(username);
		imgLoader.DisplayImage(userPhoto, loader, iv_dash_userimg);
	}
	private void GetListOfEventThread()
	{
		// Each call starts another thread running run(); th keeps only the newest one, and earlier
		// threads are not stopped.
		th = new Thread((Runnable) this);
		th.start();
	}
	private void initComponent() {
		
		
		iv_show_add = (ImageView) findViewById(R.id.iv_show_add);
		tv_show_current=(TextView) findViewById(R.id.tv_show_current);
		
		iv_show_dash = (ImageView) findViewById(R.id.iv_show_dash);
		tv_show_past=(TextView) findViewById(R.id.tv_show_past);
		
		iv_show_search=(ImageView) findViewById(R.id.iv_show_search);
		ll_show_dashact = (LinearLayout) findViewById(R.id.ll_show_dashact);
		rl_showevent=(LinearLayout) findViewById(R.id.rl_showevent);
		lv_showevent = (ListView) findViewById(R.id.lv_showevent);
		ll_etype=(LinearLayout) findViewById(R.id.ll_etype);
		ll_joinunjoin = (LinearLayout) findViewById(R.id.ll_joinunjoin);
		iv_show_unjoin=(ImageView) findViewById(R.id.iv_show_unjoin);
		iv_show_join=(ImageView) findViewById(R.id.iv_show_join);
		
		// Shows the join/unjoin row and hides the event-type row in the shared layout.
		ll_joinunjoin.setVisibility(View.VISIBLE);
		ll_etype.setVisibility(View.GONE);
		
		ViewUtils.printView("menu", rl_showevent);
		ViewUtils.printView("app", ll_show_dashact);
		ll_show_dashact.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.FILL_PARENT));
	}
	private void clickEventsPerform() {
	
		
		iv_show_dash.setOnClickListener(new ClickListener());
		tv_show_current.setOnClickListener(new ClickListener());
		tv_show_past.setOnClickListener(new ClickListener());
		iv_show_join.setOnClickListener(new ClickListener());
		iv_show_unjoin.setOnClickListener(new ClickListener());
	}
	
	 
	 @Override
	public void onAnimationEnd(Animation animation) {
	        System.out.println("onAnimationEnd"); 
	        ViewUtils.printView("menu", rl_showevent);
			ViewUtils.printView("app", ll_show_dashact);
	        menuOut = !menuOut; 
	        if(!menuOut) {
	        	ll_show_dashact.setVisibility(View.INVISIBLE);
	        }
	        layoutApp(menuOut);
	 }
	 @Override
	public void onAnimationRepeat(Animation animation) {}
	 @Override
	public void onAnimationStart(Animation animation) {}
	 
	 void layoutApp(boolean menuOut) {
				 
	        System.out.println("layout [" + animParams.left + "," + animParams.top
	                + "," + animParams.right + "," + animParams.bottom + "]"); 
	        // Places the panel at the rectangle chosen in onClick; clearAnimation drops the
	        // filled-after translation so the offset is not applied twice.
	        rl_showevent.layout(animParams.left, animParams.top, animParams.right,animParams.bottom);
	        rl_showevent.clearAnimation();

	 }
	 /**
	  * Holds the final panel bounds, set in ClickListener before an animation starts and read by
	  * layoutApp when it ends.
	  */
	 static class AnimParams { 
	        void init(int left, int top, int right, int bottom) { 
	            this.left = left; 
	            this.top = top; 
	            this.right = right; 
	            this.bottom = bottom; 
	        } 
	        int left; 
	        int top; 
	        int right; 
	        int bottom; 
	    } 
	@Override
	public void run() {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			
				Constants.showProgressDialog(JoinEventsbk.this);
			}
		});
		callShowEventJson(eventAccess);
		
	}
	/**
	 * The body does not read evenType; the request depends only on flagJoin and Constants.userid1.
	 */
	private void callShowEventJson(String evenType) {
		
		try{
			
			Properties props = new Properties();
			 
			props.put("userid", Constants.userid1);
			
			if(flagJoin == 1)		// for unjoin event call
			{
				response = conn.doPost(Constants.url+"unjointevent.php",props);
			}
			else		// for joint event call
			{
				response = conn.doPost(Constants.url+"joint.php",props);
			}
			// Sent only on success; on an exception the user is told and message 1, which has no
			// case, hides the progress dialog.
			handler.sendEmptyMessage(0);
		}
		catch(Exception e)
		{
			Log.w("Exception in showEvent",e);
			Constants.postFailed(this, handler, 1);
		}
	}
	private void xmlResopnseHandlePast()
	{
		
		try
		{
			// Converts the reply into a DOM Document, whose elements are then read by tag name.
			XmlReponseHandler responseHandler=new XmlReponseHandler(response);
			Document document=responseHandler.handleJsonResponse();
			Event pastEvet;
			// A new list on every parse, so results never accumulate across refreshes.
			listPastEvent = new ArrayList<Event>();
			
			NodeList nl;
			
			if(flagJoin == 1)		// for unjoin event call
			{
				nl = document.getElementsByTagName("Unjointevents");	
			}
			else		// for joint event call
			{
				nl = document.getElementsByTagName("joints");
			}
			// get all the event json detail
			
			
			if(nl.getLength()!=0)
			{
				for ( int cnt = 0; cnt < nl.getLength(); cnt++ ) 
				{
				    // Each matching node is treated as a container, and each of its children as
				    // one event element.
				    Node n = nl.item(cnt); // node of root object
				    NodeList nlEvent = n.getChildNodes(); // all the list of events
				    Log.e("System out","Node Event list Past:"+ nlEvent.getLength());
					for ( int cnt1 = 0; cnt1 < nlEvent.getLength(); cnt1++ ) 
					{
					    // A child that is not an Element makes this cast throw. The catch then
					    // only logs it, and showEventHandler is not reached, so the list keeps its
					    // previous contents.
					    Element e = (Element) nlEvent.item(cnt1); // node for each event
						pastEvet = new Event();
						
						pastEvet.CurrentAccess = responseHandler.getValue(e,"EventAccess").toString();
						pastEvet.CurrentEndDate = responseHandler.getValue(e,"EventEndDate");
						pastEvet.CurrentEventDetail = responseHandler.getValue(e,"EventDetail");
						pastEvet.CurrentLocation = responseHandler.getValue(e,"EventLocation");
						pastEvet.CurrentStartDate = responseHandler.getValue(e,"EventStartDate");
						pastEvet.CurrentTitle = responseHandler.getValue(e,"EventTitle");
						pastEvet.UserImage = responseHandler.getValue(e,"UserImage");
						
						pastEvet.UserId = responseHandler.getValue(e,"UserId");
						pastEvet.UserFirstName = responseHandler.getValue(e,"UserFirstName");
						pastEvet.UserName = responseHandler.getValue(e,"UserName");
						pastEvet.EventId = responseHandler.getValue(e,"EventId");
					
						listPastEvent.add(pastEvet);
					}
				}		
			}
						
			// Called even when no tag matched, so an empty list still replaces the old adapter and
			// triggers the no-event toast.
			showEventHandler(listPastEvent);
			Log.d("System out","Past event len:"+listPastEvent.size());
			
		}
		catch (Exception e) 
		{
			 Log.w("Exception xml res create event past:",e);
		}
	}
	private void showEventHandler(ArrayList<Event> listEvents) {
		
		// Builds a new adapter for each result set, configured with the current eventAccess.
		lv_showevent = (ListView) findViewById(R.id.lv_showevent);
				
		adepter = new ShowEventAdepter(this, R.layout.custom_listitems, 0,
				listEvents);
		adepter.EventAccessShow(eventAccess);
		
		// The toast is shown, but the empty adapter is still set below so that old rows disappear.
		if(listEvents.size()<=0)
		{
			Constants.DispToast(getString(R.string.noEvent), JoinEventsbk.this);
		}

		lv_showevent.setAdapter(adepter);
		
		lv_showevent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, final View arg1,final int arg2, long arg3) {
			
				// A click only sets a listener on the tapped row, so the toast appears on a later
				// tap of that row.
				arg1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Constants.DispToast("Clistck tr", JoinEventsbk.this);
					}
				});
				}
		});
	}
	
	/**
	 * One class serves all five views and tells them apart by reference comparison.
	 */
	class ClickListener implements View.OnClickListener{
		 
		@Override
		public void onClick(View v)
		{
	
		if(v==iv_show_dash)
		{
		System.out.println("onClick "+new Date()); 
        Animation anim; 
        JoinEventsbk me = JoinEventsbk.this; 
        int w=rl_showevent.getMeasuredWidth(); 
        int h=rl_showevent.getMeasuredHeight();
        // The slide distance is 80% of the measured panel width. For w = 400: opening translates
        // by 320 and targets (320, 0, 720, h); closing translates by -320 and targets (0, 0, 400,
        // h). Measured sizes are 0 before the first layout pass.
        int left = (int)(rl_showevent.getMeasuredWidth()*0.8); 
        
        if (!menuOut) { 
        	anim = new TranslateAnimation(0,(left),0,0); 
        	ll_show_dashact.setVisibility(View.VISIBLE); 
        	animParams.init(left, 0, left+w, h); 
        } else { 
        	anim = new TranslateAnimation(0,-left,0,0); 
        	animParams.init(0,0, w, h); 
        } 
        anim.setDuration(500); 
        anim.setAnimationListener(me); 
        // Keeps the panel drawn at its translated spot until layoutApp moves it.
        anim.setFillAfter(true); 
        rl_showevent.startAnimation(anim); 
		 
		}
		else if(v==tv_show_past) {
			
			// Only eventMode changes; the parse that follows does not read it.
			eventMode="Past";
			handler.sendEmptyMessage(0);
		}
		else if(v==tv_show_current){
			eventMode="Current";
			handler.sendEmptyMessage(0);
		}
		else if(v==iv_show_join)
		{
			flagJoin = 2;		// for joint event
			// A new fetch is needed because flagJoin changes both the endpoint and the tag that
			// parsing looks for.
			GetListOfEventThread();
		}
		else if(v==iv_show_unjoin)
		{
			flagJoin = 1;		// for unjoin event
			GetListOfEventThread();
		}
		}
		}
}
