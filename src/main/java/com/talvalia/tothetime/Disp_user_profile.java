/*
 * Shows and edits the signed-in user's profile. onCreate sets isProfle and starts a worker thread
 * whose run() posts the stored user id; the Handler then parses the reply on the main thread and
 * fills the form. A photo can be taken or picked, downsampled by decodeFile and Base64-encoded. A
 * valid submit sets isUpdate and starts another thread that posts the edited fields. The worker
 * threads and the Handler share the response field and the two flags: run() sends each request
 * whose flag is set, and the Handler clears that flag once its message is handled.
 */
package com.talvalia.tothetime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Disp_user_profile extends Slide_menu_class implements Runnable
{
	ImageView iv_signup_browse,iv_calenderr,iv_contacts,iv_events,iv_invitations,iv_profile,iv_show_search,iv_show_add,iv_show_dash;
	TextView iv_signup_submit,tv_show_current,tv_show_past;
	EditText et_signup_fname,et_signup_lname,et_signup_email,et_signup_password,et_signup_cpsw,et_signup_uname;
	/**
	 * response is written by the worker thread before it sends a Handler message, and read by the
	 * Handler when that message arrives.
	 */
	String fname="",lname="",email="",psw="",cpsw="",uname="",uid="",response="";
	Thread th;
	Connection conn;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery pick.
	 */
	int REQUEST_CAMERA = 1, SELECT_FILE = 2;
	private ImageView mImageViewSelect;
	String path;
	String encodedImage;
	String userid="",username ="",userPhoto = "";
	/**
	 * IMAGE_MAX_SIZE is the target edge length in pixels for decodeFile. imgFlag becomes 1 once a
	 * new photo is chosen, and callUpdateUSer then sends encodedImage instead of the stored photo
	 * value.
	 */
	int IMAGE_MAX_SIZE = 200,imgFlag = 0;
	String ErrorCode = "",Session = "",userloginid="";
	
	private String keyuname = "username";
	private String keypsw = "password";
	private String keyfirstname = "firstname";
	private String keyemail = "email";
	private String keyimage = "image";
	/**
	 * These flags tell run() which request to send and tell the Handler whether to act on a reply.
	 */
	private boolean isProfle=false,isUpdate=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_activity);
		conn = new Connection();
		// Loads userid, username and userPhoto before the first request, which posts userid.
		initSharedPref();
		initComponent();
		onClickcomponent();
		// The flag must be set before the thread starts, or run() sends no request.
		isProfle = true;
		th = new  Thread(this);
		th.start();
	}

	private void initSharedPref() 
	{
		pref = getSharedPreferences(Constants.pref_name, MODE_PRIVATE);
		conn = new Connection();
		editor = pref.edit();
		userid = pref.getString(Constants.userid,"");
		Log.d("System out", "User id:" + userid);
		username = pref.getString(Constants.username,"");
		userPhoto = pref.getString(Constants.userphoto,"");
	}

	private void initComponent() 
	{
		et_signup_cpsw = (EditText) findViewById(R.id.et_signup_cpsw);
		et_signup_email = (EditText) findViewById(R.id.et_signup_email);
		
		iv_events = (ImageView) findViewById(R.id.events);
		iv_invitations = (ImageView) findViewById(R.id.invitations);
		iv_contacts = (ImageView) findViewById(R.id.contacts);
		iv_calenderr = (ImageView) findViewById(R.id.calenderr);
		
		iv_profile=(ImageView)findViewById(R.id.profile);
		iv_profile.setImageResource(R.drawable.profilehover);

		mImageViewSelect = (ImageView) findViewById(R.id.imageView2);

		et_signup_fname = (EditText) findViewById(R.id.et_signup_fname);
		et_signup_lname = (EditText) findViewById(R.id.et_signup_lname);
		et_signup_password = (EditText) findViewById(R.id.et_signup_password);
		et_signup_uname = (EditText) findViewById(R.id.et_signup_uname);
		// The username cannot be edited here; it is filled only from the profile reply.
		et_signup_uname.setEnabled(false);
		et_signup_uname.setFocusable(false);

		iv_signup_browse = (ImageView) findViewById(R.id.iv_signup_browse);
		iv_signup_submit = (TextView) findViewById(R.id.iv_signup_submit);
		
		iv_signup_submit.setText("Update");
	}
	
	private void onClickcomponent() 
	{
		iv_signup_browse.setOnClickListener(new OnClickResource());
		iv_signup_submit.setOnClickListener(new OnClickResource());
		mImageViewSelect.setOnClickListener(new OnClickResource());
	}

	private class OnClickResource implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) 
		{
			if (v == iv_signup_browse) {
				// Previews the newly chosen local file if there is one, otherwise the stored
				// userPhoto value.
				startPreviewPhotoActivity((path!=null)?path:userPhoto);
			} else if(v == mImageViewSelect){
				selectImage();
			}else if(v == iv_signup_submit){
				getValidationdata();
			}
		}
	}
	
	private void startPreviewPhotoActivity(String url) {
		Intent intent = new Intent(Disp_user_profile.this, PreviewPhotoActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	private void selectImage() 
	{
		final CharSequence[] items = { "Take Photo", "Choose from Library", "Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int item) 
			{
				if (items[item].equals("Take Photo")) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes to temp.jpg in the external storage root, and
					// onActivityResult looks for that exact name.
					File f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
					intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(f));
					startActivityForResult(intent, REQUEST_CAMERA);
				} else if (items[item].equals("Choose from Library")) {
					Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(Intent.createChooser(intent,"Select File"), SELECT_FILE);
				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAMERA) {
				File f = new File(Environment.getExternalStorageDirectory()
						.toString());
				// Scans the storage root for temp.jpg; if no file has that name, f stays the
				// directory itself.
				for (File temp : f.listFiles()) {
					if (temp.getName().equals("temp.jpg")) {
						f = temp;
						break;
					}
				}
				try {
					imgFlag = 1;
					Bitmap bm = decodeFile(f);
					iv_signup_browse.setImageBitmap(bm);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// This quality-50 JPEG is the copy that is Base64-encoded for upload.
					bm.compress(Bitmap.CompressFormat.JPEG, 50, stream);
					encodedImage = Base64.encodeToString(stream.toByteArray(),Base64.DEFAULT);
					path = Environment.getExternalStorageDirectory()+File.separator+"ToTheTime";
					// temp.jpg is removed once decoded; a copy is then saved under the ToTheTime
					// folder with a millisecond-timestamp name.
					f.delete();
					File file = new File(path,String.valueOf(System.currentTimeMillis()) + ".jpg");
					file.getParentFile().mkdirs();
					// path now points at the saved copy, so the preview shows that file.
					path = file.getPath();
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream fOut;
                    try {
                        fOut = new FileOutputStream(file);
                        // The saved copy uses quality 85, separate from the quality-50 upload
                        // copy.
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
				Uri selectedImageUri = data.getData();
				// Resolves the gallery content URI to a file path through getPath.
				String picked = getPath(selectedImageUri,Disp_user_profile.this);
				// an entry without a file, or one that is no picture, leaves the photo as it was
				Bitmap bm = picked == null ? null : decodeFile(new File(picked));
				if (bm == null)
					return;
				imgFlag = 1;
				path = picked;
				iv_signup_browse.setImageBitmap(bm);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Unlike the camera branch, the picked image is encoded at quality 100 and its
				// original path is kept.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				encodedImage = Base64.encodeToString(stream.toByteArray(),Base64.DEFAULT);
			}
		}
	}

	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		//Decode image size
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the width and height, without allocating pixels.
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			int scale = 1;
			// The scale is a power of two near the ratio. Example: 500x300 gives 200/500 = 0.4,
			// log(0.4)/log(0.5) ≈ 1.32, which rounds to 1, so scale 2 and a 250x150 bitmap.
			// Because of rounding, the result can exceed 200.
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(IMAGE_MAX_SIZE
								/ (double) Math.max(o.outHeight, o.outWidth))
								/ Math.log(0.5)));
			}
			
			//Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// A new stream is opened because the bounds pass consumed the first one. A missing
			// file makes the method return null.
			b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
		}
		return b;
	}
	
	public String getPath(Uri uri, Activity activity)
	{
		String[] projection = { MediaStore.MediaColumns.DATA };
		// Queries the DATA column, which holds a file-system path, for the picked URI.
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		// The cursor must be moved to its first row before the column can be read.
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	private void getValidationdata() 
	{
		fname = et_signup_fname.getText().toString();
		lname = et_signup_lname.getText().toString();
		email = et_signup_email.getText().toString();
		psw = et_signup_password.getText().toString();
		cpsw = et_signup_cpsw.getText().toString();
		uname = et_signup_uname.getText().toString();

		// Checks run in this order, and only the first failure shows a toast. Passwords need at
		// least 6 characters and must match, and the email format is checked last.
		if(uname.length() == 0){
			Constants.DispToast(getString(R.string.blnkuname), Disp_user_profile.this);
		}
		else if(fname.length()==0){
			Constants.DispToast(getString(R.string.blnkfname), Disp_user_profile.this);
		}
		
		else if(email.length() == 0){
			Constants.DispToast(getString(R.string.blnkemail), Disp_user_profile.this);
		}
		else if(psw.length() < 6){
			Constants.DispToast(getString(R.string.blnkpsw), Disp_user_profile.this);
		}
		else if(cpsw.length() < 6){
			Constants.DispToast(getString(R.string.blnkcpsw), Disp_user_profile.this);
		}
		else if(!psw.equals(cpsw)){
			Constants.DispToast(getString(R.string.notmatchpsw), Disp_user_profile.this);
		}
		else
		{
			boolean isValidEmail = Constants.isEmailValid(email);

			if (isValidEmail)
			{
				// Starts a fresh worker thread; run() sees isUpdate and posts the edit.
				isUpdate = true;
				th = new  Thread(this);
				th.start();

			} else {
				Constants.DispToast(getString(R.string.emailmatch), Disp_user_profile.this);
			}
		}
	}

	@Override
	public void run()
	{
		// The progress dialog must be shown on the UI thread. The network calls below stay on this
		// worker thread, and the Handler hides the dialog.
		runOnUiThread(new Runnable()
		{
			public void run() 
			{
				Constants.showProgressDialog(Disp_user_profile.this);
			}
		});
		
		if (isProfle) {
			callRegisteruserJson();
		}
		
		if (isUpdate) {
			callUpdateUSer();
		}
	}
	
	private void callRegisteruserJson()
	{
		String url;
		try {
	    	 Properties  prop = new Properties();
	         prop.put("userid", userid);
	    	 url = Constants.url+"userprofile.php";
			 // The reply is stored in response before message 0 is sent, so the Handler reads a
			 // complete value.
			 response = conn.doPost(url, prop);
			 handler.sendEmptyMessage(0);
		} catch (Exception e) {
			Log.w("Exception in reg res:-", e);
			// the request is dropped; message 2 has no case and only hides the progress dialog
			isProfle = false;
			Constants.postFailed(this, handler, 2);
		}
	}

	private void callUpdateUSer()
	{
		String url;
		try {
	    	 Properties  prop = new Properties();
	         prop.put(keyuname, uname);
	         prop.put(keypsw, psw);
	         prop.put(keyfirstname, fname);
	         prop.put(keyemail, email);
	         // The preferences are committed before the request is sent, so they change even if
	         // the post then fails. uid comes from the earlier profile reply.
	         editor.putString(Constants.userid, uid);
			 editor.putString(Constants.username, uname);
			 editor.putString(Constants.uname, uname);
			 editor.putString(Constants.uemail, email);
	         // With no new photo, the stored value is sent under "image"; a new photo goes out as
	         // Base64 under "photo".
	         if (imgFlag == 0) {
	        	 prop.put(keyimage, userPhoto);
	        	 editor.putString(Constants.userphoto, userPhoto);
			}else {
				prop.put("photo", encodedImage);
				editor.putString(Constants.userphoto, encodedImage);
			}
	         
	         // The request sends Constants.userid1 as the user id, not the userid read from
	         // preferences.
	         prop.put("userid", Constants.userid1);
	         
	         editor.commit();
	        
			 url = Constants.url+"edituserprofile.php";
			 response = conn.doPost(url, prop);
			 handler.sendEmptyMessage(1);
		} catch (Exception e) {
			Log.w("Exception in reg res:-", e);
			isUpdate = false;
			Constants.postFailed(this, handler, 2);
		}
	}
	
    /**
     * This Handler is created on the main thread, so handleMessage can touch views. Every message,
     * including 2 from postFailed, reaches hideProgressDialog.
     */
    Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what) 
			{
			case 0:
				
				Log.d("System out", "Response:-" + response);
				if (isProfle) {
					getValueFromXML();
				}
				isProfle = false;
				break;
			case 1 :
				if (isUpdate) {
					Log.e("REponse Update", response);
					handleXmlEditUser();
				}
				isUpdate = false;
				break;
			}
			Constants.hideProgressDialog();
		}
	};
	
	
	//*****************Download URL content as a Base64 encoded string************************//
	public String getUrlContent(String urlstring) throws IOException  
	{	
		// Downloads a URL, reads its body one byte at a time and returns it Base64-encoded, or
		// null when the response code is not 200.
		URL url = new URL(urlstring);	
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		String s = null;
		byte[] imageRaw = null;
		
		urlConnection.setUseCaches(false);
		
		urlConnection.connect();	
		
		if (urlConnection.getResponseCode() == 200)
		{
			try 
			{	
				InputStream in = new BufferedInputStream(urlConnection.getInputStream());
				
		        ByteArrayOutputStream out = new ByteArrayOutputStream();
		        
		        int c;
		        
		        while ((c = in.read()) != -1)
		            out.write(c);
		        out.flush();
		        imageRaw = out.toByteArray();

				urlConnection.disconnect();
				in.close();
				out.close();
		     }
			catch (IOException e)
			{
				e.printStackTrace();
			}
			s = Base64.encodeToString(imageRaw, Base64.DEFAULT);
		}
		return s;
	}
	
	private void getValueFromXML() 
	{
		try {
			XmlReponseHandler responsehandHandler = new XmlReponseHandler(response);
			// If the reply holds several Profile elements, the values of the last one win. If it
			// holds none, uid stays empty and LoginResponse reports an unknown user.
			NodeList nl = responsehandHandler.handleJsonResponse().getElementsByTagName("Profile");
			for (int i = 0; i < nl.getLength(); i++)
			{
				Element e = (Element) nl.item(i);
				uid = responsehandHandler.getValue(e, "Userid");
				uname = responsehandHandler.getValue(e, "Username");
				email = responsehandHandler.getValue(e, "email");
				fname = responsehandHandler.getValue(e, "firstname");
				userPhoto = responsehandHandler.getValue(e, "profileimage");
			}
			Log.d("System out", "uid :" + uid);
			Log.d("System out", "uname:" + uname);
			Log.d("System out", "fname:" + fname);
			LoginResponse();
		} catch (Exception e) {
			Log.w("Exception in get Value", e);
		}
	}
	
	private void getUpdateProfile() 
	{
		try {
			// Parses Profile elements the same way as getValueFromXML and refreshes the form
			// through LoginResponse.
			XmlReponseHandler responsehandHandler = new XmlReponseHandler(response);
			NodeList nl = responsehandHandler.handleJsonResponse().getElementsByTagName("Profile");
			for (int i = 0; i < nl.getLength(); i++)
			{
				Element e = (Element) nl.item(i);
				uid = responsehandHandler.getValue(e, "Userid");
				uname = responsehandHandler.getValue(e, "Username");
				email = responsehandHandler.getValue(e, "email");
				fname = responsehandHandler.getValue(e, "firstname");
				userPhoto = responsehandHandler.getValue(e, "profileimage");
			}
			Log.d("System out", "uid :" + uid);
			Log.d("System out", "uname:" + uname);
			Log.d("System out", "fname:" + fname);
			LoginResponse();
		} catch (Exception e) {
			Log.w("Exception in get Value", e);
		}
	}
	
	private void LoginResponse() 
	{
		// An empty uid means no profile was returned.
		if (uid.equalsIgnoreCase("")) {
			Constants.DispToast(getString(R.string.msgnotuser), Disp_user_profile.this);
		}else {
			et_signup_email.setText(email);
			et_signup_fname.setText(fname);
			et_signup_uname.setText(uname);
			// The photo value from the reply is loaded into the preview, with R.drawable.loader as
			// the placeholder.
			ImageLoader1 loader = new ImageLoader1(Disp_user_profile.this);
			loader.DisplayImage(userPhoto, R.drawable.loader, iv_signup_browse);
		}
	}

	public void footerTabMenu(View v) 
	{
		// Each footer icon opens its screen and finishes this one. The profile icon restarts this
		// activity with its own intent, which fetches the profile again.
		if (v==iv_events) {
			Intent intent = new Intent(Disp_user_profile.this, Show_Event_Activity.class);
			startActivity(intent);
			finish();
		}
		if (v == iv_invitations) {
			Intent intent = new Intent(Disp_user_profile.this, JoinEvents.class);
			startActivity(intent);
			finish();
		}
		if (v == iv_contacts) {
			Intent intent = new Intent(Disp_user_profile.this, Act_frined_contact.class);
			startActivity(intent);
			finish();
		}
		if (v==iv_calenderr) {
			Intent intent = new Intent(Disp_user_profile.this, Act_CalendarEvent.class);
			startActivity(intent);
			finish();
		}
		
		if (v==iv_profile) {
			this.finish();
			startActivity(this.getIntent());
		}
		
	}

	private void handleXmlEditUser() 
	{
		XmlReponseHandler responsehandHandler = new XmlReponseHandler(response);
		// ErrorCode keeps its last value when no EditProfile element is present; from the start it
		// is empty, which leads to the error toast.
		NodeList nl = responsehandHandler.handleJsonResponse().getElementsByTagName("EditProfile");
		
		for (int i = 0; i < nl.getLength(); i++) {
			 Element e = (Element) nl.item(i);
			 ErrorCode = responsehandHandler.getValue(e, "ErrorCode");
			 editor.putString(Constants.userid, uid);
			 editor.putString(Constants.username, uname);
			 editor.putString(Constants.uname, uname);
			 editor.putString(Constants.uemail, email);
		     if (imgFlag == 0) {
		        	editor.putString(Constants.userphoto, userPhoto);
			}else {
				editor.putString(Constants.userphoto, encodedImage);
			}
		     editor.commit();
		}

		// Only an ErrorCode of "None", in any letter case, counts as success. It opens the events
		// screen with an "update_user_info" extra.
		if (ErrorCode.equalsIgnoreCase("None")) {
			
			Toast.makeText(Disp_user_profile.this, getString(R.string.userUSeccuss), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Disp_user_profile.this, Show_Event_Activity.class);
			intent.putExtra("update_user_info", "updated");
			startActivity(intent);
			finish();
		}else {
			Toast.makeText(Disp_user_profile.this, getString(R.string.userUError), Toast.LENGTH_SHORT).show();
		}
	}
}
