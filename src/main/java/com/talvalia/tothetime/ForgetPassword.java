/*
 * Asks the server to mail a password reset for a username. A submit starts a worker thread that
 * posts the name to forgetPassword.php. The Handler then hides the progress dialog, reads
 * ErrorCode and mailsent from the forgetPassword elements, and shows a toast or goes to sign-in.
 * The keyboard is hidden on any touch of the window and when the activity stops.
 */
package com.talvalia.tothetime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.common.Common;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ForgetPassword extends Slide_menu_class implements Runnable
{ 
	ImageView iv_forget_submit; 
	EditText et_forget_uname; 
	Connection conn;
	String response;
	 View.OnClickListener clickSubmit = new View.OnClickListener()
	 {
		@Override
		public void onClick(View v) 
		{
			checkValidation();
		}
	};

	Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			// The dialog is hidden before parsing, for every message.
			Constants.hideProgressDialog();
			switch (msg.what) 
			{
			case 0:
				XmlResponseHandlerCall();
				break;
			}
		}
	};

	String ErrorCode = "",mailsent = "";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.forgetpsw_activity);
		conn = new Connection();

		initComponent();
		callClickListner();

		// A touch anywhere on the window hides the keyboard. The listener returns false so the
		// touch still reaches other handlers.
		View rootView = getWindow().getDecorView().getRootView();
		rootView.setOnTouchListener(mOnTouchListener);
	}

	@Override
	public void onStop() {
		super.onStop();

		Common.hideKeyboard(getCurrentFocus(), ForgetPassword.this);
	}

	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			Common.hideKeyboard(getCurrentFocus(), ForgetPassword.this);
			return false;
		}
	};

	private void initComponent() 
	{
		et_forget_uname=(EditText)findViewById(R.id.et_forget_uname);
		iv_forget_submit=(ImageView)findViewById(R.id.iv_forget_submit);
	}
	
	private void callClickListner()
	{
		iv_forget_submit.setOnClickListener(clickSubmit);
	}

	private void checkValidation()
	{
		// A name of only spaces counts as empty, but the untrimmed text is what gets posted.
		if (et_forget_uname.getText().toString().trim().equals("")) {
	      et_forget_uname.setError("User name can't be empty.");
		}
		else
		{
			et_forget_uname.setError(null);
			Thread th = new Thread(this);
			th.start();
		}
	}

	@Override
	public void run() {
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				Constants.showProgressDialog(ForgetPassword.this);
			}
		});

		// Any failure of the post hides the dialog and calls Constants.noInternet; no Handler
		// message is sent.
		try {
			callApiForgetPassword();
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Constants.hideProgressDialog();
				}
			});
			Constants.noInternet(this);
		}
	}

	private void  callApiForgetPassword() throws Exception 
	{
		Properties props = new Properties();
		props.put("username", et_forget_uname.getText().toString());
		// The reply is stored before message 0 is sent, so the Handler reads a complete value.
		response = conn.doPost(Constants.url + "forgetPassword.php",props);
		handler.sendEmptyMessage(0);
	}

	private void XmlResponseHandlerCall()
	{
		try 
		{
			XmlReponseHandler handlerXml = new XmlReponseHandler(response);
			NodeList nl = handlerXml.handleJsonResponse().getElementsByTagName("forgetPassword");
			int len=nl.getLength();
			if (len!=0) 
			{
				Element e = null;
				// With several elements, the values of the last one are kept.
				for (int cnt = 0; cnt < len; cnt++) 
				{
					 e = (Element) nl.item(cnt);
					 ErrorCode = handlerXml.getValue(e, "ErrorCode");
					 mailsent = handlerXml.getValue(e, "mailsent");
					 System.out.println(ErrorCode +"  "+mailsent);
				}
				// This first check needs exactly "true"; mailSent then also requires ErrorCode
				// "None". Both comparisons there ignore letter case.
				if (mailsent.equals("true")) {
					mailSent();
				}
				else
				{
					Constants.DispToast(getString(R.string.emailNotExist),ForgetPassword.this);
				}
			} 
			else
			{
				// No forgetPassword element, or any parse exception, shows the failure toast.
				Constants.DispToast(getString(R.string.pswSentFali),ForgetPassword.this);
			}
		} catch (Exception e) 
		{
			Constants.DispToast(getString(R.string.pswSentFali),ForgetPassword.this);
		}
		
	}

	private void mailSent() {
		//Error Code and mailsent
	    if (ErrorCode.equalsIgnoreCase("None") && mailsent.equalsIgnoreCase("true"))
	    {
	    	Constants.DispToast(getString(R.string.pswSentSucess),ForgetPassword.this);
	    	//starting signin activity
	    	Intent intent = new Intent(ForgetPassword.this,Signin_Activity.class);
		    // On success the sign-in screen opens and this activity finishes.
		    startActivity(intent);finish();
		}
	    else
	    {
	    	Constants.DispToast(getString(R.string.pswSentFali),ForgetPassword.this);
		}
	    
	    
	}
}
