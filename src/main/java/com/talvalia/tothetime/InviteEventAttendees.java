/*
 * Screen that invites people to an event in three ways: by picking a friend or group from an
 * autocomplete list, by typing a name and email, or by passing the event's details to a Facebook
 * invite screen. Every network call runs on a new Thread whose run() checks a set of boolean
 * flags, posts to a PHP endpoint, stores the reply in the shared response field and sends a
 * numbered message to handler on the main thread. Loading is chained: the friend parse starts the
 * group fetch, and the group parse builds the autocomplete and starts the attendee fetch. A
 * successful invite starts the attendee fetch again. The display strings built while loading are
 * the keys that the add button looks the typed text up by.
 */
package com.talvalia.tothetime;

import brirolio.AdeptarAddedAttendees;
import brirolio.AutoCompleteAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.talvalia.tothetime.utility.AttendeesMap;
import com.talvalia.tothetime.utility.Autocomplete_user;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Event;
import com.talvalia.tothetime.utility.EventAttendees;
import com.talvalia.tothetime.utility.Group;
import com.talvalia.tothetime.utility.GroupContacts;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InviteEventAttendees extends Slide_menu_class implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,Runnable{

	ImageView iv_inv_back,iv_add_attendees,iv_invite_send,iv_invite_fb;
	EditText et_fullname,et_invite_email;
	
	ListView lv_invite_event_attendees;
	AutoCompleteTextView ac_invite_attanendess_name=null;
	ArrayList<Autocomplete_user> frndAndgrouplist1;
	private ArrayAdapter<String> frndSearchListadapter;
	private AutoCompleteAdapter frndSearchListadapter1;
	/**
	 * Maps each autocomplete display string to its id and a type of "frnd" or "group", e.g. "ann(
	 * Ann )" for a friend or "Team(3)" for a group. A later entry with the same string replaces
	 * the earlier one.
	 */
	Map<String, AttendeesMap> allFrndInfo=new HashMap<String, AttendeesMap>();
	/**
	 * Id of the friend or group chosen by the add button, read later on the invite thread.
	 */
	String frndOrGroupId="";
	
	/**
	 * Friend display strings indexed like the FriendsDetail elements; a slot whose element is not
	 * marked empty=false stays null.
	 */
	String []frndlist;
	/**
	 * Friend strings first, then group strings, each in reply order.
	 */
	String []frndAndGroupist;
	ArrayList<GroupContacts>arr_grp_contact;
	ArrayList<Group>grpList;
	Event event;
	Group grp;
	View.OnClickListener clickComponentGrp=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==iv_inv_back)
			{
				Intent intent=new Intent(InviteEventAttendees.this,Show_Event_Activity.class);
				startActivity(intent);
				finish();
			}
			// Copies the event's title, detail, location and dates to the Facebook invite screen
			// and closes this one.
			if(v==iv_invite_fb)
			{
				Intent intent=new Intent(InviteEventAttendees.this,Invite_On_Facebook.class);
				intent.putExtra("inv_type","event");
				intent.putExtra("ename",event.CurrentTitle);
				intent.putExtra("desc",event.CurrentEventDetail);
				intent.putExtra("location",event.CurrentLocation);
				intent.putExtra("fdate",event.CurrentStartDate);
				intent.putExtra("todate",event.CurrentEndDate);
				startActivity(intent);
				finish();
			}
			if(v==iv_add_attendees)
			{
				 // The typed text is used as the map key exactly as entered, with no trimming, so
				 // only a picked suggestion or an exact copy of one is found.
				 frndName=ac_invite_attanendess_name.getText().toString();
				if(!(frndName.length()==0))
				{
					AttendeesMap mapResult=allFrndInfo.get(frndName);
					if(mapResult!=null)
					{
						frndOrGroupId=mapResult.id;
						// Any type other than "frnd" is treated as a group.
						if((mapResult.type.equals("frnd")))
						{
							inviteEventAttandeesFriend=true;
						}
						else
						{
							inviteEventAttandeesGroup=true;
						}
						// The new thread reads frndOrGroupId set just above; run() picks the
						// friend or group invite by the flag.
						Thread th=new Thread(InviteEventAttendees.this);
						th.start();
					}
					else
					{
						Constants.DispToast("User not exist", InviteEventAttendees.this);
					}
					
				}
						
				else
					Constants.DispToast("Enter group name or friend name", InviteEventAttendees.this);
			}
			if(v==iv_invite_send)
			{
				full_name=et_fullname.getText().toString();
				email=et_invite_email.getText().toString();
				// Both fields must be non-empty before the email format is checked.
				if((!(full_name.length()==0))&&(!(email.length()==0)))
				{
					boolean isValidEmail=Constants.isEmailValid(email);
					if(isValidEmail)
					{
						inviteAttendees=true;
						Thread th=new Thread(InviteEventAttendees.this);
						th.start();
					}
					else
					{
						Constants.DispToast(getString(R.string.emailmatch), InviteEventAttendees.this);
					}
				}
				else
				{
				
					Constants.DispToast("Full name and Email must require", InviteEventAttendees.this);
				}
			
			}
		}
	};
	// Swallows the back key; all other keys are left unhandled
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	/**
	 * Rows for the attendee list, rebuilt on each attendee parse.
	 */
	ArrayList<EventAttendees>listEventAttendees;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_event_attendees);
		frndAndgrouplist1=new ArrayList<Autocomplete_user>();
		
		callgetIntent();
		initComponent();
		callOncLick();
	}
	/**
	 * Any failure, such as missing extras or a value that is not an Event, is swallowed, leaving
	 * event null and eventId empty.
	 */
	private void callgetIntent() {
		Bundle b=new Bundle();
		b=getIntent().getExtras();
		try {
			event=(Event)b.getSerializable(Constants.key_eventDetail);
			eventId=event.EventId;
			System.out.println("event id"+eventId);
		} catch (Exception e) {
		}
	}
	private void initComponent() {
		et_fullname=(EditText)findViewById(R.id.et_fullname);
		et_invite_email=(EditText)findViewById(R.id.et_invite_email);
		
		iv_inv_back=(ImageView)findViewById(R.id.iv_inv_back);
		iv_add_attendees=(ImageView)findViewById(R.id.iv_add_attendees);
		iv_invite_send=(ImageView)findViewById(R.id.iv_invite_send);
		iv_invite_fb=(ImageView)findViewById(R.id.iv_invite_fb);
		
		
		lv_invite_event_attendees=(ListView)findViewById(R.id.lv_invite_event_attendees);
		
		ac_invite_attanendess_name=(AutoCompleteTextView)findViewById(R.id.ac_invite_attanendess_name);
	
	}

	private void callOncLick() {
		ac_invite_attanendess_name.setThreshold(1);
		ac_invite_attanendess_name.setOnItemSelectedListener(this);
		ac_invite_attanendess_name.setOnItemClickListener(this);
		
		iv_inv_back.setOnClickListener(clickComponentGrp);
		iv_add_attendees.setOnClickListener(clickComponentGrp);
		iv_invite_send.setOnClickListener(clickComponentGrp);
		iv_invite_fb.setOnClickListener(clickComponentGrp);
		
		// Starts the load chain: friends, then groups, then attendees, each fetch started by the
		// previous parse.
		fetchAllFrnd=true;
    	Thread th=new Thread(this);
    	th.start();
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// Hides the soft keyboard when the autocomplete has no selection.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
	
	// Background worker: the pending-request flags decide which web service gets called
	@Override
	public void run() {
		// The dialog must be shown on the main thread because run() is a worker thread; handler
		// hides it after this call's message.
		runOnUiThread(new Runnable() {
			public void run() {
				Constants.showProgressDialog(InviteEventAttendees.this);
			}
		});
		// Flags are checked in this fixed order, and more than one call can run in a single pass
		// if several flags are set.
		if(fetchAllFrnd)
			callAllFrndWebservice();
		if(fetchAllGroup)
			callGrpListwebservice();
		if(fetchAllAttendes)
			getAllEventAttendeesWebService();
		if(inviteEventAttandeesFriend)
			callInviteAttendeesFriendWebService();
		if(inviteEventAttandeesGroup)
			callInviteAttendeesGroupWebService();
		if(inviteAttendees)
			inviteAttendeesEventWebService();
			
	}
	int FrindFlag=0;
	String response="";
	/**
	 * On success response holds the reply and message 0 is sent; on any exception the failure path
	 * sends the same number.
	 */
	private void callAllFrndWebservice() {
		try 
		{
			Properties props=new Properties();
			props.put("userid", userid);
			System.out.println("service work get friend");
			response=Connection.doPost(Constants.url+"getallfriends.php", props);
			handler.sendEmptyMessage(0);
        } 
		catch (Exception e) {
            Log.w("Exception in invite attandace", e);
            postFailed(0);
        }
	}
	
	/**
	 * Sends Constants.userid1, not the userid used by the friend fetch.
	 */
	private void callGrpListwebservice() {
		try 
		{
			Properties props=new Properties();
			String userid=Constants.userid1;
			
			props.put("userid", userid);
		
			response=Connection.doPost(Constants.url+"grouplist.php", props);
			handler.sendEmptyMessage(1);
        } 
		catch (Exception e) {
            Log.w("Exception in invite attandace", e);
            postFailed(1);
        }
	}
	/**
	 * Sends eventId from the intent, which is empty when callgetIntent found no event.
	 */
	private void getAllEventAttendeesWebService() {
		try 
		{
			Properties props=new Properties();
			props.put("eventId", eventId);
		
			response=Connection.doPost(Constants.url+"getalleventattendees.php", props);
			handler.sendEmptyMessage(2);
        } 
		catch (Exception e) {
            Log.w("Exception in invite attandace", e);
            postFailed(2);
        }
	}
	String frndName="";
	String group_id="";
	String eventId="";
	String full_name="";
	String email="";
	/**
	 * The chosen id goes out as userid here and as groupid in the group call below; both mark the
	 * invite status as Sent.
	 */
	private void callInviteAttendeesFriendWebService() {
		try 
		{
			Properties props = new Properties();
			props.put("userid", frndOrGroupId);
			props.put("eventid", eventId);
			props.put("status", "Sent");
			
			response = Connection.doPost(Constants.url+ "inviteeventattendeesfriend.php",props);
			handler.sendEmptyMessage(3);
		} 
		catch (Exception e) {
			Log.w("Exception e", e);
			postFailed(3);
		}
	}
	private void callInviteAttendeesGroupWebService() {
		try 
		{
			Properties props = new Properties();
			props.put("groupid", frndOrGroupId);
			props.put("eventid", eventId);
			props.put("status", "Sent");
			
			response = Connection.doPost(Constants.url + "inviteeventattendeesgroup.php",props);
			handler.sendEmptyMessage(4);
		} 
		catch (Exception e) {
			Log.w("Exception e", e);
			postFailed(4);
		}
	
	}
	/**
	 * Invites someone by full name and email instead of by id.
	 */
	private void inviteAttendeesEventWebService() {
		try 
		{
			Properties props = new Properties();
			props.put("fullname", full_name);
			props.put("email", email);
			props.put("eventid", eventId);
			props.put("status", "Sent");
			
			response = Connection.doPost(Constants.url + "inviteAttendeesEvent.php",props);
			handler.sendEmptyMessage(5);
		} 
		catch (Exception e) {
			Log.w("Exception e", e);
			postFailed(5);
		}
	
	}
	/**
	 * After a call that threw: empties the reply, which the parser then reads as nothing, and sends
	 * the call's message, so its flag is cleared and the progress dialog hidden; the user is told.
	 */
	private void postFailed(int what) {
		response = "";
		Constants.postFailed(this, handler, what);
	}
	/**
	 * Runs on the main thread. Each case parses the shared response field only if its flag is
	 * still set, and clears the flag. This keeps one reply from being parsed twice. The progress
	 * dialog is hidden after any message.
	 */
	Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what)
			{
			// The first two flags are cleared before parsing, which starts the next fetch: that
			// thread must not run the same fetch again.
			case 0:Log.e("Respons ",response);
			if(fetchAllFrnd) {
				fetchAllFrnd=false;
				getAllFrndListXml();
			}
			break;
			case 1:	Log.e("Respons ",response);
			if(fetchAllGroup) {
				fetchAllGroup=false;
				getGroupListXml();
			}
			break;
			// The attendee flag is cleared after parsing, since setEventAttendeesAdapter starts no
			// thread.
			case 2:	Log.e("Respons ",response);
			if(fetchAllAttendes)
				getAllEventInviteAtendees();
			fetchAllAttendes=false;
			break;
			// Cases 3 to 5 parse an invite reply; on success the parser sets fetchAllAttendes and
			// starts a thread before the invite flag below is cleared.
			case 3:	Log.e("Respons ",response);
			if(inviteEventAttandeesFriend)
				getValueFromInviteAttendeesFriendXML();
			inviteEventAttandeesFriend=false;
			break;
			case 4:	Log.e("Respons ",response);
			if(inviteEventAttandeesGroup)
				getValueFromInviteAttendeesGroupXML();
			inviteEventAttandeesGroup=false;
			break;
			case 5:	Log.e("Respons ",response);
			if(inviteAttendees)
				getValueFromInviteAttendeesEmailXML();
			inviteAttendees=false;
			break;
			}
			// Runs after every message, including cases whose flag was already clear and parsed
			// nothing.
			Constants.hideProgressDialog();
		};
	};
	
	boolean isAddFrndGrp=false;
	/**
	 * Pending-request flags: set on the main thread before a thread starts, read by run(), and
	 * cleared by handler.
	 */
	boolean fetchAllFrnd=false;
	boolean fetchAllGroup=false;
	boolean fetchAllAttendes=false;
	boolean inviteAttendees=false;
	boolean inviteEventAttandeesFriend=false;
	boolean inviteEventAttandeesGroup=false;
	
	/**
	 * Shared by every reply parser: each overwrites it with the last ErrorCode element it finds,
	 * and the response methods compare it with "None" ignoring case.
	 */
	String ErrorCode="";
	
	String mailsent="";
	String userloginid="";
	/**
	 * Builds a fresh list each time, so a refetch after an invite replaces the old rows. Elements
	 * whose empty value is not "false" are skipped.
	 */
	private void getAllEventInviteAtendees() {
		try 
		{
			XmlReponseHandler utils=new XmlReponseHandler(response);
        	listEventAttendees=new ArrayList<EventAttendees>();
    	 	
	    	NodeList nl=utils.handleJsonResponse().getElementsByTagName("EventAttendeesDetail");
        	EventAttendees eventAttendees = null;

        	
           	for(int i=0;i<nl.getLength();i++)
            {
           		Element e=(Element)nl.item(i);
           		if((utils.getValue(e,"empty")).equals("false"))
           		{
           			eventAttendees=new EventAttendees();

					eventAttendees.joinetEventId=utils.getValue(e,"joinetEventId");
					eventAttendees.eventJoinedStatus=utils.getValue(e,"joinetEventStatus");
					eventAttendees.userId=utils.getValue(e,"userid");
					eventAttendees.firstName=utils.getValue(e,"firstname");
					// Shown as username(firstname) with no spaces, unlike the autocomplete
					// entries, which use "( " and " )"; ann and Ann give ann(Ann).
					eventAttendees.userName=utils.getValue(e,"username")+"("+eventAttendees.firstName+")";
					eventAttendees.email=utils.getValue(e,"email");
					eventAttendees.image=utils.getValue(e,"image");
						
					listEventAttendees.add(eventAttendees);
           		}
            }
           	setEventAttendeesAdapter();
        } 
		catch (Exception e) {
            Log.w("Exception in get Value", e);
        }
		
	}
	/**
	 * Reads ErrorCode from the last CreateGroupContect element and hands the result to
	 * addGroupContectResponse.
	 */
	private void getValueFromXML() {
        try
        {
	    	XmlReponseHandler utils=new XmlReponseHandler(response);	    
	    	NodeList nl=utils.handleJsonResponse().getElementsByTagName("CreateGroupContect");
           	for(int i=0;i<nl.getLength();i++)
            {
           		Element e=(Element)nl.item(i);
           		ErrorCode=utils.getValue(e,"ErrorCode");
            }
           	Log.d("System out", "Error code:"+ErrorCode);
           	addGroupContectResponse();
        } 
        catch (Exception e) {
            Log.w("Exception in get Value", e);
        }
	}
	
	private void addGroupContectResponse() {
		// "None" in any case means success: the user goes to the group list and this screen
		// closes; any other code only shows an Error toast.
		if(ErrorCode.equalsIgnoreCase("None"))
		{
			Constants.DispToast(getString(R.string.grpSuccess), InviteEventAttendees.this);
			
			Intent intent=new Intent(InviteEventAttendees.this,Act_Grp_List.class);
			Bundle b=new Bundle();
			startActivity(intent);
			finish();
		}
		else
		{
			Constants.DispToast("Error", InviteEventAttendees.this);
		}
	}
	/**
	 * Adapter over listEventAttendees, replaced only when a parse yields rows.
	 */
	AdeptarAddedAttendees eventAttendeesAdepter;
	private void setEventAttendeesAdapter() {
		// With no rows the old adapter stays, so a list already shown remains on screen and a
		// toast is shown instead.
		if(listEventAttendees.size()>0)
		{
			System.out.println("data found");
			eventAttendeesAdepter=new AdeptarAddedAttendees(this, R.layout.added_attendees_listitems, 0, listEventAttendees);
			lv_invite_event_attendees.setAdapter(eventAttendeesAdepter);
		}
		else
			Constants.DispToast(getString(R.string.noFriend), InviteEventAttendees.this);
		
	}
	/**
	 * Appends to frndAndgrouplist1 and allFrndInfo without clearing them, so a second run would
	 * add duplicate entries.
	 */
	private void getAllFrndListXml() {
        try
        {
	    	XmlReponseHandler utils=new XmlReponseHandler(response);	    
	    	NodeList nl=utils.handleJsonResponse().getElementsByTagName("FriendsDetail");
	    	
	    	// Sized to all FriendsDetail elements, empty ones included, so indexes match the loop.
	    	frndlist=new String[nl.getLength()];
           	for(int i=0;i<nl.getLength();i++)
            {
           		Element e=(Element)nl.item(i);
           		
           		if((utils.getValue(e, "empty")).equals("false"))
					{
           			Autocomplete_user user=new Autocomplete_user();
           			user.UserName=utils.getValue(e,"username")+"( "+utils.getValue(e,"firstname")+" )";
           			System.out.println("user_name is"+user.UserName);
           			user.UserFirstName=utils.getValue(e,"firstname");
           			// status f marks a friend in the autocomplete list; groups use g.
           			user.status="f";
           			user.UserId=utils.getValue(e,"id");
           			user.UserImage=utils.getValue(e,"image");
           			frndAndgrouplist1.add(user);
           			
					frndlist[i]=utils.getValue(e,"username")+"( "+utils.getValue(e,"firstname")+" )";
					
					AttendeesMap attendeesMap=new AttendeesMap();
					attendeesMap.id=utils.getValue(e,"id");
					attendeesMap.type="frnd";
					allFrndInfo.put(frndlist[i], attendeesMap);
					}
           		}
           	
           	// Reached only when the parse above did not throw, so an exception while parsing stops
           	// the chain before the group fetch.
           	fetchAllGroup=true;
        	Thread th=new Thread(InviteEventAttendees.this);
        	th.start();
        } 
        catch (Exception e) {
            Log.w("Exception in get Value", e);
        }
	}
	/**
	 * Needs frndlist from getAllFrndListXml, whose successful parse is what starts this fetch.
	 */
	private void getGroupListXml() {
        try
        {
	    	XmlReponseHandler utils=new XmlReponseHandler(response);	
	    	grpList=new ArrayList<Group>();
	    	// This local grp hides the grp field, which is not set here.
	    	Group grp=new Group();
	    	
	    	NodeList nl=utils.handleJsonResponse().getElementsByTagName("Group");
	    	// Friend slots first, then one per Group element: with 2 friends and 3 groups size is
	    	// 5 and the groups land at indexes 2 to 4.
	    	int size=frndlist.length+nl.getLength();
	    	System.out.println("list size is"+size);
	    	frndAndGroupist=new String[size];
	    	int count=0;
	    	for(int i=0;i<frndlist.length;i++)
	    	{
	    		// i and count move together, so count equals the friend count when this loop ends
	    		// and group strings continue from there.
	    		frndAndGroupist[count]=frndlist[count];
	    		System.out.println(frndAndGroupist[count]);
	    		count++;
	    	}
           	for(int i=0;i<nl.getLength();i++)
            {
           		Element e=(Element)nl.item(i);
           		grp=new Group();
           		
           	   ErrorCode=utils.getValue(e,"ErrorCode");
           	   
           	   grp.GroupCreateUserFirstName=utils.getValue(e,"GroupCreateUserFirstName");
           	   grp.GroupCreateUserId=utils.getValue(e,"GroupCreateUserId");
           	   grp.GroupCreateUserImage=utils.getValue(e,"GroupCreateUserImage");
           	   grp.GroupCreateUserName=utils.getValue(e,"GroupCreateUserName");
           		   
         	   grp.GroupId=utils.getValue(e,"GroupId");
           	   grp.GroupName=utils.getValue(e,"GroupName");
           	   System.out.println("group is is"+grp.GroupId);
           	   NodeList groupContacts=e.getElementsByTagName("GroupContact");
           	    Log.e("System out", "grpList contacts:"+(groupContacts.getLength()));
           	    
           	// Group label is its name plus its GroupContact count, e.g. Team with three contacts
           	// becomes Team(3); the same text is the allFrndInfo key.
           	frndAndGroupist[count]=grp.GroupName+"("+(groupContacts.getLength())+")";
           	Autocomplete_user user=new Autocomplete_user();
           	user.UserName=grp.GroupName+"("+(groupContacts.getLength())+")";
  			user.status="g";
  			user.UserId=grp.GroupId;
  		  frndAndgrouplist1.add(user);
  		  
  		AttendeesMap attendeesMap=new AttendeesMap();
  		attendeesMap.id=grp.GroupId;
  		attendeesMap.type="group";
  		allFrndInfo.put(frndAndGroupist[count], attendeesMap);
           		count++;
           		// A new contact list per group, stored in that group's mapReplay under its
           		// GroupId.
           		arr_grp_contact=new ArrayList<GroupContacts>();
        for(int cntLike=0; cntLike<groupContacts.getLength();cntLike++)
			{
				Element CmtReplayEl=(Element)groupContacts.item(cntLike);
				GroupContacts grpContect=new GroupContacts();
				grpContect.contectGropId=grp.GroupId;
				
				grpContect.GroupContactUserEmail=utils.getValue(CmtReplayEl, "GroupContactUserEmail");
				grpContect.GroupContactUserFirstName=utils.getValue(CmtReplayEl, "GroupContactUserFirstName");
				grpContect.GroupContactUserId=utils.getValue(CmtReplayEl, "GroupContactUserId");
				grpContect.GroupContactUserImage=utils.getValue(CmtReplayEl, "GroupContactUserImage");
				grpContect.GroupContactUserName=utils.getValue(CmtReplayEl, "GroupContactUserName");
				arr_grp_contact.add(grpContect);
				System.out.println("group contact id is"+grpContect.GroupContactUserId);
				
			}
        
        grp.mapReplay.put(grp.GroupId, arr_grp_contact);
           		grpList.add(grp);
            }
           	Log.d("Grp ListSize", ""+grpList.size());
           	setSearchAdopter();
          } 
         catch (Exception e) {
            Log.w("Exception in get Value", e);
        }
	}
	private void setSearchAdopter() {
		// Built once friends and groups are both in frndAndgrouplist1; the attendee fetch it
		// starts is the last step of the load chain.
		frndSearchListadapter1=new AutoCompleteAdapter(frndAndgrouplist1, this, ac_invite_attanendess_name);
		ac_invite_attanendess_name.setAdapter(frndSearchListadapter1);
		fetchAllAttendes=true;
    	Thread th=new Thread(InviteEventAttendees.this);
    	th.start();
	}
	/**
	 * Reads ErrorCode from the last jointevent element; with none, ErrorCode keeps whatever an
	 * earlier parse left, such as the last group's code.
	 */
	private void getValueFromInviteAttendeesFriendXML() {
        try
        {
	    	XmlReponseHandler utils=new XmlReponseHandler(response);	    
	    	NodeList nl=utils.handleJsonResponse().getElementsByTagName("jointevent");
           	for(int i=0;i<nl.getLength();i++)
            {
           		Element e=(Element)nl.item(i);
           		ErrorCode=utils.getValue(e,"ErrorCode");
            }
           	Log.d("System out", "Error code:"+ErrorCode);
           	
           	eventAttandeesFriendResponse();
        } 
        catch (Exception e) {
            Log.w("Exception in get Value", e);
        }
	}
	/**
	 * Same parse as the friend invite reply, ending in the same result handler.
	 */
	private void getValueFromInviteAttendeesGroupXML() {
        try
        {
	    	XmlReponseHandler utils=new XmlReponseHandler(response);	    
	    	NodeList nl=utils.handleJsonResponse().getElementsByTagName("jointevent");
           	for(int i=0;i<nl.getLength();i++)
            {
           		Element e=(Element)nl.item(i);
           		ErrorCode=utils.getValue(e,"ErrorCode");
            }
           	Log.d("System out", "Error code:"+ErrorCode);
           	
           	eventAttandeesFriendResponse();
        } 
        catch (Exception e) {
            Log.w("Exception in get Value", e);
        }
	}
	/**
	 * Same parse again for the name-and-email invite reply.
	 */
	private void getValueFromInviteAttendeesEmailXML() {
        try
        {
	    	XmlReponseHandler utils=new XmlReponseHandler(response);	    
	    	NodeList nl=utils.handleJsonResponse().getElementsByTagName("jointevent");
           	for(int i=0;i<nl.getLength();i++)
            {
           		Element e=(Element)nl.item(i);
           		ErrorCode=utils.getValue(e,"ErrorCode");
            }
           	Log.d("System out", "Error code:"+ErrorCode);
           	
           	eventAttandeesFriendResponse();
        } 
        catch (Exception e) {
            Log.w("Exception in get Value", e);
        }
	}
	/**
	 * Shared by all three invite kinds. "None" shows success and reloads the attendee list on a
	 * new thread; any other code, empty included, shows the already-exists message.
	 */
	private void eventAttandeesFriendResponse() {
		if(ErrorCode.equalsIgnoreCase("None"))
		{
			Constants.DispToast(getString(R.string.invitationAttendeesSuccess), InviteEventAttendees.this);
			
			fetchAllAttendes=true;
			System.out.println("featch all attendees true");
			Thread th=new Thread(InviteEventAttendees.this);
	    	th.start();
		}
		else
		{
			Constants.DispToast(getString(R.string.invitationAttendeesAlreadyExist), InviteEventAttendees.this);
		}
	}
	
}
