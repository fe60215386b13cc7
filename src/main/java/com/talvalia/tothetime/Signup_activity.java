/*
 * Runs the sign-up screen, which collects a username, first name, email, password and avatar
 * photo, checks them, and posts them to a registration endpoint on a worker thread. The avatar
 * comes from the camera or the gallery through selectImage and onActivityResult, and is kept as
 * Base64 in encodedImage, which validation requires. A submit click runs getValidationdata on the
 * main thread and then starts a thread whose run() posts the form and sends message 0 to handler,
 * so parsing and navigation happen back on the main thread. The same thread body also serves
 * logout, chosen by the inherited logOut flag. The worker writes response and the main thread
 * reads it, so the message must be sent only after the post returns.
 */
package com.talvalia.tothetime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.Common;
import com.google.android.gcm.GCMRegistrar;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.XmlReponseHandler;
import com.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The activity is its own Runnable: each registration or logout starts a new Thread on this
 * object.
 */
@SuppressWarnings("deprecation")
public class Signup_activity extends Slide_menu_class implements Runnable  {
	
	private View mView;
	private TextView mTextViewTitle;
	private ImageButton mImageButtonBack;
	EditText et_signup_cpsw ,et_signup_email ,et_signup_fname , et_signup_lname , et_signup_password,et_signup_uname ;
	TextView iv_signup_submit ;
	RoundedImageView iv_signup_browse;
	private ImageView mImageViewSelect;
	/**
	 * Filled by getValidationdata; the password fields are kept untrimmed, and the other fields
	 * are trimmed.
	 */
	String fname = "" ,lname ="", email ="" , psw = "" , cpsw = "", uname ="";
	/**
	 * Body of the last POST, written on the worker thread and read by the handler on the main
	 * thread.
	 */
	String response  ="";
	Handler handler;
	/**
	 * Taken from the RegisterUser element of the registration reply; callWebserviceCreetAlbum
	 * sends it as the album owner.
	 */
	String userid ="";
	/**
	 * The two request codes tell onActivityResult whether the camera or the gallery returned.
	 */
	int REQUEST_CAMERA = 1;
	int SELECT_FILE = 2;
	int IMAGE_MAX_SIZE =200;
	/**
	 * path stays null until a photo is chosen, so a tap on the avatar does nothing before then.
	 */
	String path,isSignup; 
	/**
	 * Base64 of the chosen avatar; validation fails while it is null or empty.
	 */
	String encodedImage;
	RelativeLayout footer_tab_menu;
	String ErrorCode ="" , Session="" , userloginid ="";	
	/**
	 * Form field names for the registration POST; the avatar Base64 goes under "url".
	 */
	private String keyuname			="username";
	private String keypsw				="password";
	private String keyfirstname			="firstname";
	private String keyemail				="email";
	private String keyimage 			="url";
	Connection conn;
	Thread th;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_activity);
		// initComponent must run before onClickcomponent, because the listeners attach to the
		// views it finds; handler() builds a Handler on the main thread, so its messages run
		// there.
		conn= new Connection();
		initComponent();
		onClickcomponent();
		handler();

		// A touch on the background hides the keyboard and returns false, so the touch still
		// reaches other handlers.
		mView.setOnTouchListener(mOnTouchListener);
	}

	private void initComponent() {
		mView = findViewById(R.id.fl_view);
		mTextViewTitle = (TextView) findViewById(R.id.textView1);
		mImageButtonBack = (ImageButton) findViewById(R.id.ib_back);
		et_signup_cpsw=(EditText)findViewById(R.id.et_signup_cpsw);
		et_signup_email=(EditText)findViewById(R.id.et_signup_email);
		et_signup_fname=(EditText)findViewById(R.id.et_signup_fname);
		et_signup_lname=(EditText)findViewById(R.id.et_signup_lname);
		et_signup_password=(EditText)findViewById(R.id.et_signup_password);
		et_signup_uname=(EditText)findViewById(R.id.et_signup_uname);
		// iv_dash_logout, along with logOut, editor and intent used below, is not declared in this
		// class and comes from Slide_menu_class.
		iv_dash_logout	=(ImageView)findViewById(R.id.iv_dash_logout);
		footer_tab_menu	=(RelativeLayout)findViewById(R.id.footer_tab_menu);

		mImageViewSelect=(ImageView)findViewById(R.id.imageView2);
		iv_signup_browse=(RoundedImageView)findViewById(R.id.iv_signup_browse);
		iv_signup_submit=(TextView)findViewById(R.id.iv_signup_submit);
		// The launching intent must carry a "signup" extra; without it isSignup is null and the
		// equals check below throws.
		isSignup=getIntent().getExtras().getString("signup");
		System.out.println("value is "+isSignup );
		// "1" marks a new user: the back button is shown and the logout button and footer are
		// hidden; any other value keeps the layout as inflated.
		if(isSignup.equals("1")){
			mTextViewTitle.setText("Sign Up");
			mImageButtonBack.setVisibility(View.VISIBLE);
			iv_dash_logout.setVisibility(View.GONE);
			footer_tab_menu.setVisibility(View.GONE);
		}
	}

	private void onClickcomponent() {
		iv_signup_browse.setOnClickListener(new OnClickResource());
		iv_signup_submit.setOnClickListener(new OnClickResource());
		mImageViewSelect.setOnClickListener(new OnClickResource());
		mImageButtonBack.setOnClickListener(new OnClickResource());
	}

	private class OnClickResource implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Tapping the avatar opens a full preview only once a photo path exists.
			if (v == iv_signup_browse) {
				if(path != null){
					startPreviewPhotoActivity(path);
				
				}
				
			} else if (v == mImageViewSelect) {
				selectImage();
			} else if (v == iv_signup_submit) {
				// Submit checks connectivity first, then validates on the main thread, because
				// validation reads the EditTexts and sets their errors; only then does the network
				// call start.
				ConnectionDetector cn = new ConnectionDetector(getApplicationContext());
				if (!cn.isConnectingToInternet()) {
					Constants.DispToast("No internet connection. Please check internet connection!",Signup_activity.this);
				} else {
					if (getValidationdata()) {
						th  =new Thread(Signup_activity.this);
						th.start();
					}
				}
			} else if (v == mImageButtonBack) {
				finish();
			}
		}
	}

	private void startPreviewPhotoActivity(String path){
		Intent intent = new Intent(Signup_activity.this,PreviewPhotoActivity.class);
		intent.putExtra("url", path);
		startActivity(intent);
	}
	
	/**
	 * The choice is matched by label text, so a renamed label must also change the comparisons
	 * below.
	 */
	private void selectImage() {
		final CharSequence[] items = { "Take Photo", "Choose from Library","Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals("Take Photo")) {
					Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes its full-size image to temp.jpg in the external storage
					// root, where onActivityResult later looks for it.
					File f = new File(android.os.Environment.getExternalStorageDirectory(), "temp.jpg");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
					startActivityForResult(intent, REQUEST_CAMERA);
				} else if (items[item].equals("Choose from Library")) {
					Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(Intent.createChooser(intent, "Select File"),SELECT_FILE);
				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	
	
	/**
	 * Only RESULT_OK is handled, so a cancelled camera or picker leaves the current avatar and
	 * encodedImage in place.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAMERA) {
				// locate the camera capture written to temp.jpg
				File f = new File(Environment.getExternalStorageDirectory() .toString());
				// If no temp.jpg is found, f stays the storage root directory.
				for (File temp : f.listFiles()) {
					if (temp.getName().equals("temp.jpg")) {
						f = temp;
						break;
					} 
				}
				try {
					
					Bitmap bm;
					
					
					 // If decodeBitmap returns null, the compress call below throws and the outer
					 // catch absorbs it, leaving encodedImage as it was.
					 bm=decodeBitmap(f.getAbsolutePath());
					 iv_signup_browse.setImageBitmap(bm);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// The camera image is encoded as PNG for upload, while a gallery image is
					// encoded as JPEG.
					bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
				    encodedImage = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
				    // A copy is saved in the ToTheTime folder, and path names it for the preview click.
				    path = Environment.getExternalStorageDirectory()+File.separator+"ToTheTime";
				    // temp.jpg is removed once decoded, since the bitmap is now in memory and a
				    // copy is written below.
				    f.delete();
				    OutputStream fOut = null;
				    // Named by the current time in milliseconds, so each capture gets its own
				    // file.
				    File file = new File(path, String.valueOf(System.currentTimeMillis()) + ".jpg");
				    file.getParentFile().mkdirs();
				    path = file.getPath();
				   
				    Log.d("Uploading server image",encodedImage);
					if(!file.exists()){
					file.createNewFile();
					}
					
				    try {
				    	fOut = new FileOutputStream(file);
				    	bm.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
				    	Log.d("Server upload image ","Response:-22"+fOut);
				    	fOut.flush();
				    	fOut.close(); // do not forget to close the stream
				    } catch (FileNotFoundException e) {
				    	e.printStackTrace();
				    } catch (IOException e) {
				    	e.printStackTrace();
				    }catch (Exception e) {
						e.printStackTrace();
					}
					
				} catch (Exception e) {
						e.printStackTrace();
				}
				
			} else if (requestCode == SELECT_FILE) {
				Bitmap bm;
				Uri selectedImageUri = data.getData();
				// The picker returns a content URI; getPath turns it into a file path, which
				// decodeBitmap and the preview need.
				path = getPath(selectedImageUri, this);
				 bm=decodeBitmap(path);
				 // a file that can't be read as a picture leaves the avatar as it was
				 if (bm == null)
					 return;
				 iv_signup_browse.setImageBitmap(bm);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			    encodedImage = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
			}
		}

	}
/**
 * Reads the media DATA column from the first row of the query, so the URI must resolve to at least
 * one row; managedQuery ties the cursor to this activity's lifecycle.
 */
public String getPath(Uri uri, Activity activity) {
		
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
/**
 * Decodes the file against the screen width and height with CROP logic, rotates it by the
 * orientation Common.getImageOrientation reads from the file, then rescales it with FIT logic;
 * rotation 0 skips the matrix copy, and a failed decode returns null at once.
 */
private Bitmap decodeBitmap (String path){
	 Bitmap bm= BitmapUtils.decodeFile(path, getResources().getDisplayMetrics().widthPixels ,getResources().getDisplayMetrics().heightPixels,BitmapUtils.ScalingLogic.CROP);
			
	if(bm==null) return null;
					int rotation=Common.getImageOrientation(path);
					if (rotation != 0) {
						Matrix matrix = new Matrix();
						matrix.postRotate(rotation);
						bm= Bitmap.createBitmap(bm, 0, 0,
								bm.getWidth(), bm.getHeight(), matrix,
								true);
					}
					bm= BitmapUtils.createScaledBitmap( bm, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, BitmapUtils.ScalingLogic.FIT);
					return bm;				
}
	
	/**
	 * Called for menu views; only the logout id acts here, setting logOut so run() takes the
	 * logout branch instead of registering.
	 */
	@Override
	public void click(View v) {
		if (v.getId() == R.id.iv_dash_logout) {
			System.out.println("log out press");
			logOut=true;
			th = new Thread(this);
			th.start();
		}
	}
	 /**
	  * Checks the fields in a fixed order and stops at the first failure, so only one error shows
	  * at a time and each field that passed has its error cleared. The username must be ASCII
	  * letters and digits only. The password must be longer than 6 characters, so "abcdef" fails
	  * and "abcdefg" passes. The confirm field must match exactly, and an avatar must be chosen.
	  */
	 private boolean getValidationdata() {
		 boolean ischeck = false;
		 	fname		= et_signup_fname.getText().toString().trim();
		 	lname		= et_signup_lname.getText().toString().trim();
			email 		= et_signup_email.getText().toString().trim();
			psw 		= et_signup_password.getText().toString();
			cpsw 		= et_signup_cpsw.getText().toString();
			uname      = et_signup_uname.getText().toString().trim();
			String pattern = "^[a-zA-Z0-9]*$";
			if(uname.length() == 0){
				et_signup_uname.setError("User name can't be empty.");
			}else{
				et_signup_uname.setError(null);
				if(!uname.matches(pattern)){
					et_signup_uname.setError("User name is invalid.");
				}else{
					et_signup_uname.setError(null);
					if(fname.length() == 0){
						et_signup_fname.setError("First name can't be empty.");
					}else{
						et_signup_fname.setError(null);						
						if(email.length() == 0){
							et_signup_email.setError("Email can't be empty.");						
						}else{
							if(!Constants.isEmailValid(email)){
								et_signup_email.setError("Email is invalid.");
							}else{
								et_signup_email.setError(null);
								if(psw.length() <= 0){
									et_signup_password.setError("Password can't be empty.");
								}else if(psw.length() <= 6){
									et_signup_password.setError("Password must more than 6 characters.");
								}else{
									et_signup_password.setError(null);	
									if(!cpsw.equals(psw)){
										et_signup_cpsw.setError("Password and confirm password not match.");
									}else{
										et_signup_cpsw.setError(null);
										if(encodedImage == null || (encodedImage!= null && encodedImage.equals("") )){
											Constants.DispToast("Avatar can't be empty. Please choose avatar!", Signup_activity.this);
										}else{
											ischeck = true;
										}
									}
								}
							}
						}
					}
				}
			}
			return ischeck;
	}
	
	/**
	 * The progress dialog is shown on the UI thread while the network work stays on this worker.
	 * On registration the handler hides the dialog after message 0; on any exception it is hidden
	 * here and Constants.noInternet is called.
	 */
	@Override
	public void run() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Constants.showProgressDialog(Signup_activity.this);
			}
		});
		try {
			if(logOut){
				callLogOutService();
				xmlResopnseLogOut();
				// Resetting the flag makes the next thread, started from submit, register instead
				// of logging out.
				logOut = false;
			}else{
				callRegisteruserJson();
		 	}
		} catch (Exception e) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Constants.hideProgressDialog();
				}
			});
			Constants.noInternet(this);
		}
		
	}
	/**
	 * Sends the stored user id and the GCM registration id to push_notification_off.php; the reply
	 * is kept in response and is not parsed.
	 */
	private void callLogOutService() throws Exception{
			String path = "push_notification_off.php";
			String regId = GCMRegistrar.getRegistrationId(this);
			Properties props = new Properties();
			props.put("userId",Constants.userid1);
			props.put("regId",regId);
			response = conn.doPost(Constants.url+path, props);
	}
	/**
	 * Clears the stored preferences and the static user and album ids, commits, and returns to
	 * sign-in, whatever the server replied.
	 */
	private void xmlResopnseLogOut() {
		System.out.println("response work");
		editor.clear();
		Constants.userid1 = "";
		Constants.myAlbumid1 = "";
		editor.commit();
		intent = new Intent(Signup_activity.this, Signin_Activity.class);
		startActivity(intent);
		finish();	
	}
	/**
	 * Posts the form fields and the Base64 avatar, then signals message 0. If doPost throws, no
	 * message is sent and run()'s catch takes over.
	 */
	private void callRegisteruserJson() throws Exception{
		    String path = "doRegister.php";
			Properties prop=new Properties();
			prop.put(keyuname, uname);
			prop.put(keypsw,psw);
			prop.put(keyfirstname, fname);
			prop.put(keyemail, email);
			if(encodedImage != null){
			prop.put(keyimage, encodedImage);
			}
			response = conn.doPost(Constants.url+path, prop);
			Log.d("System out22", "Response:-22"+response);
			handler.sendEmptyMessage(0);	
	}	
	    /**
	     * Reads ErrorCode and UserId from each RegisterUser element, so with several elements the
	     * last one wins. With none, ErrorCode keeps its previous value, which starts as "", and
	     * LoginResponse shows the generic error. A parse failure hides the dialog without any
	     * toast.
	     */
	    private void getValueFromXML() {
		try {
			XmlReponseHandler responsehandHandler = new XmlReponseHandler(response);
			NodeList nl = responsehandHandler.handleJsonResponse().getElementsByTagName("RegisterUser");
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
					ErrorCode = responsehandHandler.getValue(e,"ErrorCode");	
					userid=responsehandHandler.getValue(e,"UserId");
				}	
	        Log.d("System out", "Error code:"+ErrorCode);
			Log.d("System out", "Seesion:"+Session);
			Log.d("System out", "UserId:"+userloginid);
			LoginResponse();
		} catch (Exception e) {
			Constants.hideProgressDialog();
		}
	}
	    /**
	     * Matches ignore case: "None" goes to sign-in and closes this screen, "AlreadyRegistered"
	     * and any other code show a toast and keep the form for another try.
	     */
	    private void LoginResponse() {
			if (ErrorCode.equalsIgnoreCase("None")) {
				Constants.DispToast(getString(R.string.regSuccess),Signup_activity.this);	
				Intent intent = new Intent(Signup_activity.this, Signin_Activity.class);
				startActivity(intent);
				finish();	
			} else if (ErrorCode.equalsIgnoreCase("AlreadyRegistered")) {
				Constants.DispToast(getString(R.string.alreadyreg),Signup_activity.this);
			} else{
				Constants.DispToast(getString(R.string.regError),Signup_activity.this);
			}	
		}
	
	 /**
	  * Message 0 parses a registration reply, message 1 reports album success and goes to sign-in,
	  * and any other value does nothing more; every message ends by hiding the progress dialog.
	  */
	 private void handler() {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						Log.d("System out", "Response:-"+response);
						getValueFromXML();
						break;
					case 1:
						Constants.DispToast(Signup_activity.this.getString(R.string.regSuccess),Signup_activity.this );
						Intent intent = new Intent(Signup_activity.this, Signin_Activity.class);
						Signup_activity.this.startActivity(intent);
						Signup_activity.this.finish();
						break;

					default:
						break;
					}
					Constants.hideProgressDialog();
				}
			};
		}
	 /**
	  * Encodes the bundled ic_my_album drawable as a JPEG at quality 100 in Base64, for use as the
	  * album cover.
	  */
	 private String base64Value(){
		 Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_my_album);
		 ByteArrayOutputStream bao = new ByteArrayOutputStream();
		 bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 100, bao);
		 return Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);
	 }
	 
	 /**
	  * Posts a public album called "MY Album" for userid with the default cover and signals
	  * message 1 when the post returns.
	  */
	 private void callWebserviceCreetAlbum() {

			try {
			String	path = "Album.php";
			Properties props = new Properties();
			props.put("albumname", "MY Album");
			props.put("url", base64Value());
			props.put("albumaccess", "Public");
			props.put("userid", userid);
			response = conn.doPost(Constants.url+path, props);
			handler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
				// message 2 has no case: it only hides the progress dialog
				Constants.postFailed(this, handler, 2);
		}
	}
	 
		/**
		 * Shared by the whole layout: any touch hides the soft keyboard for whichever view has
		 * focus.
		 */
		private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				Common.hideKeyboard(getCurrentFocus(),Signup_activity.this);
				return false;
			}
		};

}
