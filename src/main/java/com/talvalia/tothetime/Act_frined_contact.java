/*
 * Shows the signed-in user's friends and pending friend requests in one ListView, switched by two
 * tab labels. Each load runs on a background thread. run() posts the user id to a web service,
 * keeps the raw reply in the shared field result, and sends handler a message whose number picks
 * the parser on the main thread. The flags isFriendList and isPending decide which request run()
 * makes and whether the handler parses the reply, so they must be set before the thread starts.
 * The parsers rebuild the backing list and bind a new adapter, or show a toast when no rows came
 * back.
 */
package com.talvalia.tothetime;

import brirolio.AdeptarMyFriendList;
import brirolio.AdepterPendingFriend;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Friend;
import com.talvalia.tothetime.utility.PedingFriend;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.ArrayList;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The activity is its own Runnable: each tab load passes this to a new Thread, so run() reads the
 * tab flags as they stood when that thread began.
 */
public class Act_frined_contact extends Slide_menu_class implements Runnable{

		private TextView mTextViewFriends;
		private TextView mTextViewPending;
		private ListView mListView;
		ImageButton mImageButtonGroup;
		/**
		 * Written by the worker thread and read by the handler. It holds only the latest reply, so
		 * a newer load replaces an older one.
		 */
		String result = "";
		/**
		 * Filled from each confirmrequest element while parsing, so it keeps the last element's
		 * value. CallPendingReuest then checks it.
		 */
		String ErrorCode="";
		boolean isSend = false;
		/**
		 * At most one of these flags is true after a tab switch. The handler clears the matching
		 * one after parsing, so each reply is shown once.
		 */
		boolean isPending = false;
		boolean isFriendList = false;
		ArrayList<Friend> listFriends;
		ArrayList<PedingFriend> listPendiFriends;
		AdeptarMyFriendList adepter;
		AdepterPendingFriend adepterPending;
		int widh = 0;
		int height = 0;
		ImageButton btn_frnd_inv;
		Display disp;
		LinearLayout rl_showevent; 
		int width = 0;
		boolean menuOut = false;
		private SharedPreferences.Editor edit;
		LinearLayout ll_show_dashact;

		 /**
		  * Sent to the invite screen: 0 from the add button, 2 from the group icon.
		  */
		 int frindFlag = 0;
		ImageView  iv_events,iv_invitations,iv_contacts,iv_calenderr,iv_profile;
		ImageView iv_show_add,iv_show_search; 
		ImageView iv_group;
		
		 /**
		  * Every message first hides the progress dialog. Message 1 carries a pending-request
		  * reply and message 3 a friend-list reply. Each is parsed only if its flag is still set.
		  */
		 Handler handler = new Handler(){
			 public void handleMessage(Message msg){
				 Constants.hideProgressDialog();
				 switch(msg.what){
				 case 1:
	            	 Log.e("System out", "response:" + result);
	            	 if(isPending){
	            		 getPendingFrinedXml();
	            	 }
	            	 isPending=false;
	            	break;
				 case 3:
		            	 if(isFriendList){
		            		 getFrinedListXml();
		            	 }
		            	 isFriendList=false;
					break;
				 }
			 }
		 };

		 /**
		  * Empties the shown rows before another tab loads, so stale entries don't linger. Before
		  * the first load a list or adapter is still null and that half is skipped.
		  */
		 private void clear() {
			 if(listPendiFriends!=null && adepterPending!=null){
				 listPendiFriends.clear();
				 adepterPending.notifyDataSetChanged();
			 }
			 if(listFriends!=null && adepter!=null){
				 listFriends.clear();
				 adepter.notifyDataSetChanged();
			 }
			}
		 
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Consumes the back key so the screen cannot be left with it
			return keyCode == KeyEvent.KEYCODE_BACK;
		}

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.act_friend_contact);
	        initSharedPref();
	        // With no stored user id the account screen is opened and this one finishes at once.
	        if(Constants.userid1.equalsIgnoreCase("") || Constants.userid1.equalsIgnoreCase(null)){
	       			intent = new Intent(Act_frined_contact.this, Account_Activity.class);
	       			startActivity(intent);
	       			finish();
	       			return;
	       }
	        disp = getWindowManager().getDefaultDisplay(); 
			// Menu panel width is 90 percent of the screen, e.g. 720 px gives 648.
			// sideMeueComponent reads it, so it must be set before that call.
			width = disp.getWidth()*90/100;
	        initComponet();
	        dispGetWidhHeight();
	        sideMeueComponent();
	        mTextViewFriends.setSelected(true);
	        mTextViewPending.setSelected(false);
	        // Set before the thread starts so run() calls the all-friends service on first show.
	        isFriendList = true;
	    	th = new Thread(this);
			th.start();
	    }

	/**
	 * Loads the stored user id, defaulting to an empty string, and copies it into
	 * Constants.userid1. onCreate runs this before its sign-in check because that check reads the
	 * copy.
	 */
	private void initSharedPref() {
		pref= getSharedPreferences(Constants.pref_name, MODE_PRIVATE);
		edit= pref.edit();
		userid=pref.getString(Constants.userid,"");
		Constants.userid1=userid;
		
	}

	private void initComponet() {
		mTextViewFriends = (TextView) this.findViewById(R.id.tv_friends);
	    mTextViewPending = (TextView) this.findViewById(R.id.tv_pending);
	    mListView = (ListView) this.findViewById(R.id.list_view);
	    mImageButtonGroup = (ImageButton) this.findViewById(R.id.ib_groups);
	    btn_frnd_inv = (ImageButton)findViewById(R.id.ib_add);
	    /** Footer **/
	    iv_events = (ImageView)findViewById(R.id.events);
		iv_invitations = (ImageView)findViewById(R.id.invitations);
		iv_contacts = (ImageView)findViewById(R.id.contacts);
		iv_calenderr = (ImageView)findViewById(R.id.calenderr);
		iv_profile = (ImageView)findViewById(R.id.profile);
		iv_contacts.setImageResource(R.drawable.contactshover);
		iv_show_add = (ImageView)findViewById(R.id.iv_show_add);
		iv_show_search = (ImageView)findViewById(R.id.iv_show_search);
		/** Footer **/
		
	    btn_frnd_inv.setOnClickListener(clickcomponet);
	    mTextViewFriends.setOnClickListener(clickcomponet);
	    mTextViewPending.setOnClickListener(clickcomponet);
	    mImageButtonGroup.setOnClickListener(clickcomponet);
	}
	
	
		/**
		 * Tab taps return early when that tab is already selected, so it doesn't reload. Switching
		 * tabs sets the flags, clears the list, flips the selection and starts a new loader
		 * thread.
		 */
		View.OnClickListener  clickcomponet = new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				if(v == mTextViewFriends)
				{
					if(mTextViewFriends.isSelected()){
						return ;
					}
					isFriendList = true;
					isPending = false;
					 clear();
					mTextViewFriends.setSelected(true);
					mTextViewPending.setSelected(false);
					th = new Thread(Act_frined_contact.this);
					th.start();
					
				}
				else if(v == mTextViewPending){
					if(mTextViewPending.isSelected()){
						return ;
					}
					isFriendList = false;
					isPending = true;
					clear(); 
					mTextViewFriends.setSelected(false);
					mTextViewPending.setSelected(true);
					th = new Thread(Act_frined_contact.this);
					th.start();
					 
				}
				else if(v == mImageButtonGroup){
					Intent intent = new Intent(Act_frined_contact.this, Act_Grp_List.class);
					startActivity(intent);
				}
				
				// These checks are separate ifs, not part of the chain above, so they run for any
				// view. The flag set here travels to the invite screen via openInvScreen.
				if(v == btn_frnd_inv){
					frindFlag = 0;
					openInvScreen();
				}
				if(v == iv_group){
					frindFlag = 2;
					openInvScreen();
				}
				
				if(v == iv_show_add){
					// Zero is stored before opening the event setup screen.
					Constants.editFlag = 0;
					intent =new Intent(Act_frined_contact.this, SetupAnEvent.class);
					startActivity(intent);
				}
				if(v == iv_show_search){
					intent = new Intent(Act_frined_contact.this, SearchActivity.class);
					startActivity(intent); 
				}
				
				
			}
		};
		
		/** Open the invite and attendance screen ***/
		private void openInvScreen() {
			// Passes frindFlag under Constants.key_frnd_flag, so the caller must set the flag
			// first.
			Bundle bdl = new Bundle();
			Intent intent = new Intent(Act_frined_contact.this, Act_Invite_attandance.class);
		 	bdl.putInt(Constants.key_frnd_flag, frindFlag);
		 	intent.putExtras(bdl);
		 	startActivity(intent);
		}
		
	private void dispGetWidhHeight() {
	    	disp = getWindowManager().getDefaultDisplay();
		    // The shared image size limit becomes the screen height. The local height is 80
		    // percent of it, e.g. 1280 px gives 1024.
		    Constants.IMAGE_MAX_SIZE = disp.getHeight();
		    height = disp.getHeight()*80/100;
		}
	  
	private void sideMeueComponent() {
		 rl_showevent = (LinearLayout)findViewById(R.id.rl_showevent);
		 ll_show_dashact = (LinearLayout)findViewById(R.id.ll_show_dashact);
		 ViewUtils.printView("menu", rl_showevent);
		 ViewUtils.printView("app", ll_show_dashact);
		 // A LayoutParams size of -1 is MATCH_PARENT, so the panel fills the height at the width
		 // computed in onCreate.
		 ll_show_dashact.setLayoutParams(new FrameLayout.LayoutParams(width, -1));
	    	
	    }
	    /** side meue component end ** **/
	    private void slidemenu() {
	    	initImageView();
	    	setEventWidth();
	    }
	
	    @Override
		protected void onPause() {
			super.onPause();
			Log.e("Menu out", ""+menuOut);
			// Marks the menu as out while paused; onResume sets it back to false.
			menuOut = true;
		}

		/**
		 * Each footer icon starts its screen and finishes this one, so this screen is not left on
		 * the back stack. The contacts icon instead restarts this activity with its own intent.
		 */
		public void  footerTabMenu(View v){
			if(v == iv_events){
				Intent intent = new Intent(Act_frined_contact.this, Show_Event_Activity.class);
				startActivity(intent);
				finish();
			}
			if(v == iv_invitations){
				Intent intent = new Intent(Act_frined_contact.this, JoinEvents.class);
				startActivity(intent);
				finish();
			}
			if(v == iv_contacts){
				finish();
				startActivity(getIntent());
			}
			if(v == iv_calenderr){
				Intent intent = new Intent(Act_frined_contact.this, Act_CalendarEvent.class);
				startActivity(intent);
				finish();
			}
			if(v == iv_profile){
				Intent intent = new Intent(Act_frined_contact.this, Disp_user_profile.class);
				startActivity(intent);
				finish();
			}
			if(v == iv_show_search){
				Intent intent = new Intent(Act_frined_contact.this, SearchActivity.class);
				startActivity(intent);
				finish();
			}
			if(v == iv_show_add){
				Intent intent = new Intent(Act_frined_contact.this, SetupAnEvent.class);
				startActivity(intent);
				finish();
			}
			
		}

		

		@Override
		protected void onResume() {
			super.onResume();
			menuOut = false;
		}

		@Override
		public void run() {
			// The worker thread cannot touch the UI, so the progress dialog is shown through
			// runOnUiThread.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					 Constants.showProgressDialog(Act_frined_contact.this);
				}
			});
			try{
				// If both flags were true, the friend list would win because of the else-if.
				if(isFriendList){
					callMyFrndWebservice();
				}
				else if(isPending){
					// Pending requests are fetched with the status value "Sent".
					String status = "Sent";
					callPendingFrndWebservice(status);
				}
			}
			catch (Exception e) {
				// On any failure the dialog is hidden on the UI thread and Constants.noInternet is
				// called. No handler message is sent, so the list stays as clear() left it.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Constants.hideProgressDialog();
					}
				});
				Constants.noInternet(this);
			}
		}

		
		private void callMyFrndWebservice() throws Exception {
			 Properties props = new Properties();
			 props.put("userid",userid);
			 // The Properties entries are sent as the POST fields. The reply is kept in result and
			 // message 3 hands it to the friend-list parser.
			 result=Connection.doPost(Constants.url+"getallfriends.php",props);
			handler.sendEmptyMessage(3);
			
		}

		// PEnding friend list.
		private void callPendingFrndWebservice(String ststus) throws Exception {
			Properties props = new Properties();
			 props.put("status",ststus);
			 props.put("userid",userid);
			 result=Connection.doPost(Constants.url+"friendrequestreceivestatus.php",props);
			// Message 1 routes this reply to getPendingFrinedXml.
			handler.sendEmptyMessage(1);
			
		}

		private void getPendingFrinedXml() {
	           try {
	               XmlReponseHandler responsehandHandler = new XmlReponseHandler(result);
	                // A fresh list is made on every parse. The old adapter still holds the
	                // previous list, so CallPendingReuest must bind a new adapter.
	                listPendiFriends = new ArrayList<PedingFriend>();
	           Document doc = responsehandHandler.handleJsonResponse();

	               // Each confirmrequest element becomes one PedingFriend row.
	               NodeList nl = doc.getElementsByTagName("confirmrequest");
	                   
	               // looping through all confirmrequest nodes
	               for (int i = 0; i < nl.getLength(); i++) {
	                   Element e = (Element) nl.item(i);
	                   PedingFriend friend = new PedingFriend();
	                   ErrorCode=responsehandHandler.getValue(e, "ErrorCode");
	                   friend.request_id= responsehandHandler.getValue(e, "request_id");
	                   friend.sender_id = responsehandHandler.getValue(e, "sender_id");
	                   friend.firstname = responsehandHandler.getValue(e, "firstname");
	                   friend.receiver_id = responsehandHandler.getValue(e, "receiver_id");
	                   friend.status = responsehandHandler.getValue(e, "status");
	                   friend.image = responsehandHandler.getValue(e, "image");
	                   friend.username = responsehandHandler.getValue(e,"username");
					   listPendiFriends.add(friend);
	               }
	               CallPendingReuest();
	             } catch (Exception e) {
	                      Log.w("Exception in get Value", e); 
	              }
	      
				
			}
			

  private void getFrinedListXml() {
		           try {
		        	   XmlReponseHandler responsehandHandler = new XmlReponseHandler(result);
		                listFriends = new ArrayList<Friend>();

		                Document doc = responsehandHandler.handleJsonResponse();
		                 // Each FriendsDetail element is one candidate row.
		                 NodeList nl = doc.getElementsByTagName("FriendsDetail");
		                 System.out.println("in for outside for loop" + nl.getLength());
		                	    
		                for (int i = 0; i < nl.getLength(); i++) {
                   Element e = (Element) nl.item(i);
		                    Friend friend = new Friend();
		                    // Only elements whose empty value is exactly "false" become rows. An
		                    // element with empty set to "true" is skipped, so the list can end up
		                    // with no rows even when nodes exist.
		                    if(responsehandHandler.getValue(e, "empty").equals("false")){
		                     friend.UserImage= responsehandHandler.getValue(e, "image");
		                     friend.UserName = responsehandHandler.getValue(e, "username");
		                     listFriends.add(friend);
		                    }
		                    
		                }
		                // Binds the parsed rows or shows the no-friends toast.
		                CallFriendDetail();
		             } catch (Exception e) {
		                      Log.w("Exception in get Value", e); 
		              }
	}

  private void CallPendingReuest() {
			// Shows "No request" when no elements were parsed, or when the last element's
			// ErrorCode is "No data" in any letter case. Otherwise it binds a new pending adapter.
			if(listPendiFriends.size()!=0){
				if(ErrorCode.equalsIgnoreCase("No data")){
					Constants.DispToast("No request", Act_frined_contact.this);
				}
				else{
					adepterPending = new AdepterPendingFriend(Act_frined_contact.this, R.layout.pending_request,0,listPendiFriends);
					mListView.setAdapter(adepterPending);
				}
			}
			else{
				Constants.DispToast("No request", Act_frined_contact.this);
				}
			
	}

	private void CallFriendDetail() {
		// A non-empty list gets a new friend adapter. An empty one leaves any earlier adapter in
		// place and shows the no-friends string.
		if(listFriends.size()>0){
				adepter = new AdeptarMyFriendList(Act_frined_contact.this, R.layout.custom_friend_listitems,0,listFriends);  
				mListView.setAdapter(adepter);
			}
		else{
			Constants.DispToast(getString(R.string.noFriend), Act_frined_contact.this);
		}
	
	}
}
