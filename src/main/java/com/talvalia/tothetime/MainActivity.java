/*
 * Fetches the user's public albums on a worker thread, parses them into Album objects and shows
 * them in a GridView through GridViewAdapter. initSharedPref supplies the Connection and user id
 * that the worker reads, and handler parses the stored reply before hiding the progress dialog.
 * Tapping an album with a nonzero photo count opens TwoGridView with that album in a Bundle. The
 * home icon slides rl_showevent with the same animate-then-relayout scheme that AnimParams
 * supports. onPause and onResume reset the menuOut state.
 */
package com.talvalia.tothetime;

import brirolio.GridViewAdapter;
import brirolio.ImageItem;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvalia.tothetime.utility.Album;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MainActivity extends Slide_menu_class implements Runnable,Animation.AnimationListener{
    
	private GridViewAdapter customGridAdapter;
	Thread th;
    private GridView gridView;
    Connection conn;
    ImageView iv_grid_back;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String userid ="";
    String username="";
    String userPhoto="";
    String response="";
    ArrayList<Album> listAlbum = new ArrayList<Album>();
    int widh = 0;
    /**
     * 80% of the screen height, e.g. 800 px gives 640.
     */
    int height = 0;
    LinearLayout  rl_showevent;
    LinearLayout  ll_show_dashact;
    Display disp;
    AnimParams animParams = new AnimParams();
    int width=0;
	boolean menuOut = false;
	boolean isdelete = false;
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Marks Back as handled so the activity stays open; other keys return false without
		// calling super.
		return (keyCode == KeyEvent.KEYCODE_BACK);
	}
    
    private void initSharedPref()
   	{
   		pref = getSharedPreferences(Constants.pref_name, MODE_PRIVATE);
   		conn = new Connection();
   		editor = pref.edit();
   		userid = pref.getString(Constants.userid,"");
   		Log.d("System out","User id:"+userid);
   		username = pref.getString(Constants.username,"");
   		userPhoto	= pref.getString(Constants.userphoto,"");
   	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_activity);
        
        disp = getWindowManager().getDefaultDisplay();
		// 90% of the screen width, used by sideMeueComponent to size the dash panel.
		width=(disp.getWidth())*90/100; 
        
        dispGetWidhHeight();
        // Initizlize obj
        gridView = (GridView) findViewById(R.id.gridView);
        iv_grid_back = (ImageView) findViewById(R.id.iv_grid_back);
        
        // Creates conn and reads userid, both of which the worker started by callThread uses, so
        // this must run first.
        initSharedPref();
        callThread();
        
        iv_grid_back.setImageResource(R.drawable.home_icon);
        sideMeueComponent();
        
        iv_grid_back.setOnClickListener(new ClickListener());
        slidemenu();
    }
    
    private void dispGetWidhHeight() {
    	
    	disp = getWindowManager().getDefaultDisplay();
    	// Stores the full screen height in a static field in Constants.
    	Constants.IMAGE_MAX_SIZE = disp.getHeight();
		height = (disp.getHeight())*80/100;
	}

	// Prepare some dummy data for gridview
    private ArrayList<ImageItem> getData() {
        // Decodes each drawable listed in the image_ids array and labels it with its index, e.g.
        // Album#0 for the first.
        final ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
        TypedArray imgs = getResources().obtainTypedArray(R.array.image_ids);
        for (int i = 0; i < imgs.length(); i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), imgs.getResourceId(i, -1));
            imageItems.add(new ImageItem(bitmap, "Album#"+i));
        }
        
        return imageItems;
    }

    
    private void callThread()
    {
    	th = new Thread(this);
    	th.start();
    	
    }
   
	@Override
	public void run() {
	
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				Constants.showProgressDialog(MainActivity.this); 			
			}
		});
		
		callAlbumJson();
	}
	private void callAlbumJson() {
		
		try
		{
			Properties props = new Properties();
			// The reply is filtered by the stored user id and the fixed status "public".
			props.put("userid", userid);
			props.put("album_status", "public");
			
			response=conn.doPost(Constants.url+"listAlbum.php",props);
			handler.sendEmptyMessage(0);	
		}
		catch(Exception e){
			Log.w("Excpetion in call album json",e); 	
			// message 1 has no case: it only hides the progress dialog
			Constants.postFailed(this, handler, 1);
		}

	}
	/**
	 * Unlike a hide-first order, this handler parses first and hides the dialog afterwards,
	 * whatever the message code.
	 */
	Handler handler = new Handler()
	{
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				Log.e("System out","Respone:"+response);
				xmlResopnseHandlePast(); 
				break;

			default:
				break;
			}
			Constants.hideProgressDialog();
		};
	};
	
private void xmlResopnseHandlePast()
	{
		try
		{
			Album pastEvet;
			XmlReponseHandler responseHandler=new XmlReponseHandler(response);
			Document document=responseHandler.handleJsonResponse();
			listAlbum = new ArrayList<Album>();
			// Each root node's children are read as album elements.
			NodeList nl = document.getElementsByTagName("root");
			if(nl.getLength()!=0)
			{
				for ( int cnt = 0; cnt < nl.getLength(); cnt++ ) 
				{
				    Node n = nl.item(cnt); // node of root object
				    NodeList nlEvent = n.getChildNodes(); // all the list of albums
				    Log.e("System out","Node Event list Past:"+ nlEvent.getLength());
					for ( int cnt1 = 0; cnt1 < nlEvent.getLength(); cnt1++ ) 
					{
					    // A non-Element child makes the cast throw; the catch then shows the same
					    // no-album toast.
					    Element e = (Element) nlEvent.item(cnt1); // node for each album
						pastEvet = new Album();
						pastEvet.Albumid = responseHandler.getValue(e,"Albumid");
						pastEvet.Album_name = responseHandler.getValue(e,"Album_name").toString();
						pastEvet.Albumimage = responseHandler.getValue(e,"Albumimage"); 
						pastEvet.photoCount = responseHandler.getValue(e,"photoCount");
					
						listAlbum.add(pastEvet);
					}
				}
				// The grid is filled only when a root tag exists. A root with no children yields
				// an empty grid and no toast.
				setImageAdepter();
			}
			else
			{
				Constants.DispToast("No album available", MainActivity.this);
			}
			
			
			Log.d("System out","Past event len:"+listAlbum.size());
		}
		catch (Exception e) 
		{
			 Log.w("Exception xml res create event past:",e);
			 Constants.DispToast("No album available", MainActivity.this);
		}
	}

private void setImageAdepter() {
	customGridAdapter = new GridViewAdapter(this, R.layout.row_grid, listAlbum);
    gridView.setAdapter(customGridAdapter);
    
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        	
        	// photoCount arrives as text. A value that is not numeric throws NumberFormatException
        	// here, and nothing in this listener catches it.
        	int photocount = Integer.parseInt(listAlbum.get(position).photoCount);
        	
        	if(photocount!=0)
        	{
            //Create intent
            Intent intent = new Intent(getApplicationContext(), TwoGridView.class);
            // The position is stored in a static field in Constants before TwoGridView starts.
            Constants.albumpos = position;
            Bundle bdl = new Bundle();
            // putSerializable only compiles because Album is Serializable.
            bdl.putSerializable(Constants.KEY_ALBUM, listAlbum.get(position));
    		
    		intent.putExtras(bdl);
            startActivity(intent);
        	}
        	else
        	{
        		Constants.DispToast(getString(R.string.nophoto), MainActivity.this);
        	}
        }
    });
	
}
	private void sideMeueComponent() {
		
		rl_showevent = (LinearLayout) findViewById(R.id.rl_showevent);
		ll_show_dashact = (LinearLayout) findViewById(R.id.ll_show_dashact);
		
		ViewUtils.printView("menu", rl_showevent);
		ViewUtils.printView("app", ll_show_dashact);
		// Sizes the dash panel to 90% of the screen width and the full height of its FrameLayout
		// parent.
		ll_show_dashact.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.FILL_PARENT));
	}
	private void slidemenu() {
		
		initImageView();
		setEventWidth();
	}
	class ClickListener implements android.view.View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			if(v==iv_grid_back)
			{
			System.out.println("onClick "+new Date()); 
	        Animation anim; 
	        MainActivity me = MainActivity.this; 
	        int w=rl_showevent.getMeasuredWidth(); 
	        int h=rl_showevent.getMeasuredHeight();
	        // The slide distance is 80% of the measured width; the worked numbers are the same as
	        // for the events screen, e.g. 400 gives 320.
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
	        anim.setFillAfter(true); 
	        rl_showevent.startAnimation(anim); 
			}
		}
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
		 
	        System.out.println("layout [" + animParams.left + "," + animParams.top + "," + animParams.right + "," + animParams.bottom+ "]"); 
	        rl_showevent.layout(animParams.left, animParams.top,animParams.right, animParams.bottom);
	        rl_showevent.clearAnimation();

	    }
	 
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
		protected void onPause() {
			super.onPause();
			Log.e("Menu out",""+menuOut);
			// Forces menuOut to true and reruns the inherited slide-menu setup. onResume then sets
			// it false, so the next home tap takes the opening branch.
			menuOut = true;
			slidemenu();
		}
		@Override
		protected void onResume() {
			super.onResume();
			menuOut = false;
			
		}
}
