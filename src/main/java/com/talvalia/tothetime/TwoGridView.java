/*
 * Shows the photos of one album in a grid. onCreate reads the signed-in user from shared
 * preferences and the album id from the intent's Album extra, sets isUpload and starts a worker
 * thread running this activity's run(). run() shows a progress dialog on the UI thread and posts
 * the album id to the photo list endpoint, storing the reply in response1. Handler message 1
 * brings control back to the UI thread, where the XML becomes PhotoList, Photo and Like objects
 * and the first PhotoList's photos feed the grid; tapping a cell opens Upload_photo_disp. isUpload
 * is shared state: it must be true before run() for the request to be made, and the handler parses
 * only while it is true.
 */
package com.talvalia.tothetime;

import brirolio.GridViewAdapter;
import brirolio.GridViewAdapterPhotos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvalia.tothetime.utility.Album;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Like;
import com.talvalia.tothetime.utility.Photo;
import com.talvalia.tothetime.utility.PhotoList;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.ArrayList;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The activity is also the Runnable of its own worker thread, so run() below executes off the UI
 * thread.
 */
public class TwoGridView extends Slide_menu_class implements Runnable{
	GridView grid_slide;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	ImageView iv_grid_back;
	LinearLayout  ll_grid2;
	Connection conn;
	/**
	 * Compares the view by identity with the back icon, so only that icon closes the screen.
	 */
	View.OnClickListener clickBack=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v==iv_grid_back){
				finish();
			}
			
		}
	};
	ArrayList<Album> listAlbum;
	ArrayList<PhotoList> listUploadPhotos;
	PhotoList pastEvet;
	/**
	 * response1 is written by the worker thread and read by the handler; ErrorCode is set while
	 * parsing and checked when choosing what to show.
	 */
	String userid="",username="",userPhoto="",response="",response1="",albumid="",ErrorCode="";
	Thread th;
	private GridViewAdapter customGridAdapter;
	private GridViewAdapterPhotos customGridAdapter1;
	private boolean isUpload=false;
	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and may
	 * touch views. In message 1, isUpload is cleared after parsing so a repeated message does not
	 * parse again; the dialog is hidden either way.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.e("System out", "Respone:"+response);
				Constants.hideProgressDialog();
				break;
				case 1:
				Log.e("System out", "Upload Respone:"+response1);
				if(isUpload){
					xmlResopnseListUploadList();
				}
				isUpload=false;
				Constants.hideProgressDialog();
			break;
			}
		};
		
	};
	@Override
	protected void onResume() {
		super.onResume();
	}
	// Consumes the back key so the screen is only left through the back icon
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	        return keyCode == KeyEvent.KEYCODE_BACK;
	    }
	/**
	 * Missing keys give empty strings. The Connection made here is used by the POST in run(), so
	 * this must run before callThread.
	 */
	private void initSharedPref() {
		pref=getSharedPreferences(Constants.pref_name, MODE_PRIVATE);
		conn=new Connection();
		editor=pref.edit();
		userid=pref.getString(Constants.userid, "");
		Log.d("System out", "User id:"+userid);
		username=pref.getString(Constants.username, "");
		userPhoto=pref.getString(Constants.userphoto, "");
	}
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twogridview);
		initSharedPref();
		// Requires extras holding a serialized Album under KEY_ALBUM; without them this line
		// throws and the screen does not open.
		albumid=((Album) getIntent().getExtras().getSerializable(Constants.KEY_ALBUM)).Albumid;
		grid_slide=(GridView)findViewById(R.id.gridView_slide);
		ll_grid2=(LinearLayout) findViewById(R.id.ll_grid2);
		iv_grid_back=(ImageView) findViewById(R.id.iv_grid_back);
		iv_grid_back.setImageResource(R.drawable.back_icon);
		// Set before the thread starts so run() sees it and makes the request.
		isUpload=true;
		callThread();
		iv_grid_back.setOnClickListener(clickBack);
	
	}
	/**
	 * Each call starts a fresh thread over this activity; th only keeps the latest one.
	 */
	private void callThread() {
		th=new Thread(this);
		th.start();
		
	}

	/**
	 * The dialog is posted to the UI thread because dialogs must be shown from it, while the
	 * blocking network call stays on this worker thread.
	 */
	@Override
	public void run() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Constants.showProgressDialog(TwoGridView.this);
				
			}
		});
		if(isUpload){
			callUploadPhotoList();
		}
		
	}
	private void callAlbumJson() {

		Properties props=new Properties();
		try{
			props.put("user_id",userid);
			response=conn.doPost(Constants.url+"listAlbum.php", props);
			handler.sendEmptyMessage(0);
		}catch(Exception e){
			Log.w("Excpetion in call album json", e);
			Constants.postFailed(this, handler, 0);
		}
		
	}
	private void xmlResopnseHandlePast(){
		try{
			
			XmlReponseHandler responseHandler=new XmlReponseHandler(response);
			Document document= responseHandler.handleJsonResponse();

			listAlbum=new ArrayList<Album>();
			 NodeList nl=document.getElementsByTagName("root");   
		         
				if(nl.getLength()!=0){
				         for(int cnt=0;cnt<nl.getLength();cnt++)
				         {
				        	 Node n=nl.item(cnt);  
				        	 NodeList nlEvent=n.getChildNodes();  
				        	 Log.e("System out", "Node Event list Past:"+nlEvent.getLength());
				        	 for(int cnt1=0;cnt1<nlEvent.getLength();cnt1++){
				        		 Element e1=(Element)nlEvent.item(cnt1);  
				        		 Album pastEvet=new Album();
									pastEvet.Albumid=responseHandler.getValue(e1, "Albumid");
									pastEvet.Album_name=responseHandler.getValue(e1, "Album_name").toString();
									pastEvet.Albumimage=responseHandler.getValue(e1, "Albumimage");
									pastEvet.photoCount=responseHandler.getValue(e1, "photoCount");
									listAlbum.add(pastEvet);
				        	 }
				           
				         	}
					setImageAdepter();
				}else{
					Constants.DispToast("No album available", TwoGridView.this);
				}
			   Log.d("System out", "Past event len:"+listAlbum.size());
			}catch(Exception e){
				Log.w("Exception xml res create event past:", e);
			}
		
	}
	private void setImageAdepter() {
		customGridAdapter = new GridViewAdapter(this, R.layout.row_grid, listAlbum);
		isUpload=true;
		th =new Thread(this);
		th.start();
		
	}
	/**
	 * Blocking POST carrying the single field albumid; the result reaches the UI only through
	 * handler message 1.
	 */
	private void callUploadPhotoList() {
		Properties props=new Properties();
		try{
			props.put("albumid",albumid);
			response1=conn.doPost(Constants.url+"photolist.php", props);
			// Sent when doPost returns; if it throws, message 1 comes with an empty reply, which
			// clears the request and hides the progress dialog.
			handler.sendEmptyMessage(1);
			
		}catch(Exception e){
			Log.w("Excpetion in call album json", e);
			response1 = "";
			Constants.postFailed(this, handler, 1);
		}
		
	
	}

	/**
	 * Each "root" element becomes one PhotoList. For a reply with one root, three photos elements
	 * and two like elements in each photo, the result is one PhotoList holding three Photos with
	 * two Likes each.
	 */
	private void xmlResopnseListUploadList() {
		try{
			XmlReponseHandler responseHandler=new XmlReponseHandler(response1);
			Document document= responseHandler.handleJsonResponse();

			listUploadPhotos=new ArrayList<PhotoList>();
			listUploadPhotos.clear();
			 NodeList nl=document.getElementsByTagName("root");
			 
			if(nl.getLength()!=0){
			         for(int cnt=0;cnt<nl.getLength();cnt++)
			         {

			        	 Log.e("System out", "Node Event list Past:"+nl.getLength());
			        	 Element e1=(Element)nl.item(cnt);
							// Overwritten on every root, so with several roots the last one's code
							// is what setImageAdepterUpload checks.
							ErrorCode=responseHandler.getValue(e1, "ErrorCode");

								pastEvet=new PhotoList();
								pastEvet.Album_name="";
								pastEvet.Albumimage=responseHandler.getValue(e1, "Albumimage ");
								pastEvet.Albumid=responseHandler.getValue(e1, "Albumid");
								pastEvet.photoCount=responseHandler.getValue(e1, "photoCount");
								// Searched over the whole document, not under the current root, so
								// every PhotoList receives every photos element in the reply.
								NodeList listPhotos=document.getElementsByTagName("photos");
								Log.e("System out", "Node Event photos:"+listPhotos.getLength());
								for(int cntPhotos=0;cntPhotos<listPhotos.getLength();cntPhotos++){
									 Element ePhotos=(Element)listPhotos.item(cntPhotos);
									Photo photo= new Photo();
									photo.firstname=responseHandler.getValue(ePhotos, "firstname");
									photo.friendalbum=responseHandler.getValue(ePhotos, "friendalbum");
									photo.photo=responseHandler.getValue(ePhotos, "photo");
									photo.photoId=responseHandler.getValue(ePhotos, "photoId");
									photo.User_id=responseHandler.getValue(ePhotos, "User_id");
									photo.username=responseHandler.getValue(ePhotos, "username");
									photo.LikeCounter=responseHandler.getValue(ePhotos, "LikeCounter");
									// Searched under this photo element only, so each like is
									// attached to the photo that contains it.
									NodeList listLikes=ePhotos.getElementsByTagName("like");
									Log.e("System out", "Node Event Like:"+listLikes.getLength());
									for(int cntLikes=0;cntLikes<listLikes.getLength();cntLikes++){
										Element eLikes=(Element)listLikes.item(cntLikes);
										Like like=new Like();
										like.likeId=responseHandler.getValue(eLikes, "likeId");
										like.likeUserId=responseHandler.getValue(eLikes, "likeUserId");
										like.likeFirstname=responseHandler.getValue(eLikes, "likeFirstname");
										like.likeUsername=responseHandler.getValue(eLikes, "likeUsername");
										like.likeUserImage=responseHandler.getValue(eLikes, "likeUserImage");
										photo.listLike.add(like);
									}
									pastEvet.listPhotos.add(photo);
								}
								listUploadPhotos.add(pastEvet);

			           
			         	}
			         // Reached only after at least one root was added, so the list read next is
			         // not empty. A parse exception goes to the catch below and is only logged,
			         // leaving the grid empty without a toast.
			         setImageAdepterUpload();
				}
				else{
					Constants.DispToast(getString(R.string.nophoto), TwoGridView.this);
				}
		}catch(Exception e){
			Log.w("Exception xml res create event past:", e);
		}
		
	}

	
	/**
	 * A "No data" code, in any letter case, wins over any parsed photos; otherwise only the first
	 * PhotoList's photos are shown.
	 */
	private void setImageAdepterUpload() {
		if(ErrorCode.equalsIgnoreCase("No data")){
			Constants.DispToast("No photo available", TwoGridView.this);
		}
		else  if(listUploadPhotos.get(0).listPhotos.size()!=0){
			customGridAdapter1 = new GridViewAdapterPhotos(this, R.layout.row_grid, listUploadPhotos.get(0).listPhotos);
			grid_slide.setAdapter(customGridAdapter1);
			// The listener is set together with the adapter, so cells respond to taps only once
			// photos have loaded.
			grid_slide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent=new Intent(TwoGridView.this,Upload_photo_disp.class);
					Bundle bdl=new Bundle();
					bdl.putString("albumid", albumid);
					// The clicked position is passed with the whole photo list so the next screen
					// can page from that photo, with the id of the album shown here.
					bdl.putSerializable(Constants.key_photo, listUploadPhotos.get(0).listPhotos);
					// The clicked position is autoboxed to an Integer so it can travel as a
					// Serializable under "pos".
					bdl.putSerializable("pos", arg2);
					intent.putExtras(bdl);
					startActivity(intent);
					
				}
			});
		}else{
			Constants.DispToast(getString(R.string.nophoto), TwoGridView.this);
		}
	}
}
