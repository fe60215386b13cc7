/*
 * Sign-in screen that checks the typed user name and password and posts them to a login endpoint
 * on a worker thread. It parses the reply, registers the device for GCM and starts a second worker
 * request for the user's profile, then saves the profile and opens the event screen. Both requests
 * share one run() body, choose their work by the isLogin and isProfle flags, and write into the
 * shared response field. The handler then reads that field on the main thread, with message 0 for
 * the login reply and 1 for the profile reply. The profile request must follow a parsed login,
 * because it sends login.userid.
 */
package com.talvalia.tothetime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Common;
import com.google.android.gcm.GCMRegistrar;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Login;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The activity is its own Runnable, so every worker thread runs the run() method below and
 * branches on the current flags.
 */
public class Signin_Activity extends Slide_menu_class implements Runnable {
    /**
     * Static so the values outlive this activity instance; both are filled from the parsed login
     * in LoginResponse before GCM registration starts.
     */
    public static String GcmUserId = "";
    public static String GcmEmail = "";
    EditText et_sigin_psw, et_signin_uid;
    TextView iv_signin_signin, iv_sign_fpsw;
    ConnectionDetector cd;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Login login;
    AsyncTask<Void, Void, Void> mRegisterTask;
    ImageView iv_nav_back;
    int nodeListLen;
    String userid, password;
    /**
     * Shows each pushed "message" extra as a toast while holding a wake lock; it is registered
     * only after a successful login and unregistered in onDestroy.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String newMessage = intent.getExtras().getString("message");
            WakeLocker.acquire(getApplicationContext());
            Toast.makeText(getApplicationContext(), "New Message: " + newMessage, Toast.LENGTH_LONG).show();
            WakeLocker.release();
        }
    };
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * response is written by the worker thread and read by the handler after sendEmptyMessage, so
     * each reply is parsed only after its request has stored it.
     */
    String response = "", fname = "", lname = "", email = "", psw = "", cpsw = "", uname = "", uid = "", ErrorCode = "", Session = "", userloginid = "";
    Thread th;
    private Connection connectionSever;
    private boolean isInternetPresent = false;
    private boolean isProfle = false;
    private boolean isLogin = false;
    /**
     * Created during activity construction, so it runs on the main thread and can touch views.
     * Each case acts only if its flag is still set, then clears the flag so later runs do not
     * repeat that step.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Constants.hideProgressDialog();
            switch (msg.what) {
                case 0:
                    Log.e("System out", "res login:--" + response);
                    if (isLogin)
                        getValueFromXML();
                    isLogin = false;
                    break;
                case 1:
                    Log.d("System out", "Response:-" + response);
                    if (isProfle)
                        getValueFromXMLisProfile();
                    isProfle = false;
                    break;

            }
        }
    };

    /* Hides the soft keyboard whenever the user touches the screen. */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent m) {
            Common.hideKeyboard(Signin_Activity.this.getCurrentFocus(), Signin_Activity.this);
            return false;
        }
    };

    /**
     * Preferences, the connection helper and the connectivity detector are set up before the
     * listeners, because the click paths use all three.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin_activity);
        initSharedPref();
        connectionSever = new Connection();
        cd = new ConnectionDetector(getApplicationContext());
        initComponent();
        onClickComponent();

        // Touching anywhere on the window's root view hides the keyboard; the listener returns
        // false so the touch still reaches other handlers.
        View rootView = getWindow().getDecorView().getRootView();
        rootView.setOnTouchListener(mOnTouchListener);

    }

    public void onStop() {
        super.onStop();
        Common.hideKeyboard(this.getCurrentFocus(), this);
    }

    private void initSharedPref() {
        pref = getSharedPreferences(Constants.pref_name, MODE_PRIVATE);
        editor = pref.edit();
    }

    private void initComponent() {
        et_sigin_psw = (EditText) findViewById(R.id.et_signin_psw);
        et_signin_uid = (EditText) findViewById(R.id.et_signin_uid);
        iv_signin_signin = (TextView) findViewById(R.id.iv_signin_signin);
        iv_sign_fpsw = (TextView) findViewById(R.id.iv_sign_fpsw);
        iv_nav_back = (ImageView) findViewById(R.id.iv_nav_back);
    }

    private void onClickComponent() {
        iv_signin_signin.setOnClickListener(new onClick1());
        iv_sign_fpsw.setOnClickListener(new onClick1());
        iv_nav_back.setOnClickListener(new onClick1());
    }

    /**
     * One listener class serves all three views and tells them apart by identity.
     */
    private class onClick1 implements View.OnClickListener {
        public void onClick(View v) {
            Common.hideKeyboard(Signin_Activity.this.getCurrentFocus(), Signin_Activity.this);
            if (v == iv_signin_signin) {
                isInternetPresent = cd.isConnectingToInternet();
                // Validation runs before the connectivity result is used, so empty fields show
                // errors even when offline.
                if (getValidation()) {
                    if (!isInternetPresent)
                        Constants.DispToast("No internet connection. Please check internet connection!", Signin_Activity.this);
                    else {
                        Constants.const_join = false;
                        // The flag is set before the thread starts so that run() takes the login
                        // branch.
                        isLogin = true;
                        threadCall();
                    }
                }
            } else if (v == iv_sign_fpsw) {
                openForgetPsw();
            } else if (v == iv_nav_back) {
                onBackPressed();
            }
        }
    }

    /**
     * The user name is trimmed but the password is not, so "  " is rejected as a user name while a
     * password of spaces passes. Only the first empty field gets an error; the result is true only
     * when both fields are non-empty.
     */
    private boolean getValidation() {
        boolean flag = false;
        userid = et_signin_uid.getText().toString().trim();
        password = et_sigin_psw.getText().toString();

        if (userid.length() == 0)
            et_signin_uid.setError("User name can't be empty.");
        else {
            et_signin_uid.setError(null);
            if (password.equals(""))
                et_sigin_psw.setError("Password can't be empty.");
            else {
                et_sigin_psw.setError(null);
                flag = true;
            }
        }
        return flag;
    }

    private void openForgetPsw() {
        Intent intent = new Intent(this, ForgetPassword.class);
        startActivity(intent);
    }

    /**
     * Each call starts a new Thread, because a Thread object cannot be started twice.
     */
    private void threadCall() {
        th = new Thread(this);
        th.start();
    }

    /**
     * The progress dialog must be shown via runOnUiThread because this runs on the worker thread;
     * on success the handler hides it.
     */
    public void run() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Constants.showProgressDialog(Signin_Activity.this);
            }
        });
        try {
            if (isLogin)
                callJsonLogin();
            if (isProfle)
                callRegisteruserJson();
        } catch (Exception e1) {
            e1.printStackTrace();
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
     * Posts the trimmed user name and the raw password as form properties, stores the reply, then
     * signals case 0.
     */
    private void callJsonLogin() throws Exception {
        final Properties props = new Properties();
        props.put("username", userid);
        props.put("password", password);
        String url = Constants.url + "doLogin.php";
        response = connectionSever.doPost(url, props);
        handler.sendEmptyMessage(0);
    }

    /**
     * Depends on login having been filled by getValueFromXML; the reply is handed to case 1.
     */
    private void callRegisteruserJson() throws Exception {
        final Properties prop = new Properties();
        prop.put("userid", login.userid);
        response = Connection.doPost(Constants.url + "userprofile.php", prop);
        handler.sendEmptyMessage(1);
    }

    /**
     * Each "Event" element overwrites the same Login fields, so with several elements the last one
     * wins. nodeListLen keeps the count for LoginResponse.
     */
    private void getValueFromXML() {
        try {
            XmlReponseHandler resposeHandler = new XmlReponseHandler(response);
            Document doc = resposeHandler.handleJsonResponse();
            NodeList nl = doc.getElementsByTagName("Event");
            nodeListLen = nl.getLength();
            Log.d("System out", "Node List len:" + nodeListLen);
            login = new Login();
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                login.userid = resposeHandler.getValue(e, "userid");
                login.firstname = resposeHandler.getValue(e, "firstname");
                login.email = resposeHandler.getValue(e, "email");
                login.createdat = resposeHandler.getValue(e, "createdat");
                login.updatedat = resposeHandler.getValue(e, "updatedat");
                login.uploadimage = resposeHandler.getValue(e, "uploadimage");
                login.myalbumid = resposeHandler.getValue(e, "myalbumid");
            }
            Log.d("System out", "userid:" + login.userid);
            Log.d("System out", "First name:" + login.firstname);
            Log.d("System out", "Email:" + login.email);
            LoginResponse();
        } catch (Exception e) {
            // Parse errors and any exception thrown from LoginResponse, including the GCM device
            // and manifest checks, end here as an invalid sign-in toast.
            Constants.DispToast(getString(R.string.invalid_sign_in), this);
        }
    }

    private void LoginResponse() {
        // Zero "Event" elements means the credentials were rejected.
        if (nodeListLen != 0) {
            GcmUserId = login.userid;
            GcmEmail = login.email;
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);

            registerReceiver(mHandleMessageReceiver, new IntentFilter("com.talvalia.tothetime.DISPLAY_MESSAGE"));

            // Get GCM registration id
            final String regId = GCMRegistrar.getRegistrationId(this);
            // An empty registration id means the device has not yet registered with GCM, so
            // registration is requested. Otherwise the known id is sent to the server off the main
            // thread.
            if (regId.equals("")) {
                GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
            } else {
                // Device is already registered on GCM; register on the server, but not in the UI thread.
                // The task is cancelled in onDestroy(), hence the use of AsyncTask instead of a raw thread.
                final Context activity = this;
                mRegisterTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Register on our server
                        ServerUtilities.register(activity, login.userid, regId);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // Clearing the reference stops onDestroy from cancelling a task that has
                        // already finished.
                        mRegisterTask = null;
                    }

                };
                mRegisterTask.execute(null, null, null);
            }
            // The album id is saved and the statics are set before the profile request, which is
            // the next step in the chain.
            editor.putString(Constants.myAlbumid, login.myalbumid);
            editor.commit();
            Constants.userid1 = login.userid;
            Constants.myAlbumid1 = login.myalbumid;
            // isProfle is set before the thread starts so that run() takes the profile branch.
            isProfle = true;
            th = new Thread(this);
            th.start();
        } else {
            Constants.DispToast(getString(R.string.invalid_sign_in), this);

        }
    }

    /**
     * Each "Profile" element overwrites the same fields, so the last one wins. Parse failures are
     * only logged; the dialog is already hidden, so the screen simply stays open.
     */
    private void getValueFromXMLisProfile() {
        try {
            XmlReponseHandler responsehandHandler = new XmlReponseHandler(response);
            Document doc = responsehandHandler.handleJsonResponse();
            NodeList nl = doc.getElementsByTagName("Profile");
            for (int i = 0; i < nl.getLength(); i++) {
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
            profileInfoResponse();
        } catch (Exception e) {
            Log.w("Exception in get Value", e);
        }
    }

    private void profileInfoResponse() {
        // An empty Userid in the profile means no matching user, so nothing is saved.
        if (uid.equalsIgnoreCase("")) {
            Constants.DispToast(getString(R.string.msgnotuser), this);
        } else {
            // The stored id, name and photo come from the login reply, while the user name and
            // email come from the profile reply.
            editor.putString(Constants.userid, login.userid);
            editor.putString(Constants.username, login.firstname);
            editor.putString(Constants.userphoto, login.uploadimage);
            editor.putString(Constants.uname, uname);
            editor.putString(Constants.uemail, email);
            editor.commit();

            Intent intent = new Intent(this, Show_Event_Activity.class);
            startActivity(intent);
            // Finishing removes the sign-in screen, so Back from the event screen does not return
            // here.
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels a server registration still in progress when the activity goes away.
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        // The receiver is registered only after a successful login. If it was never registered,
        // unregisterReceiver throws IllegalArgumentException, which is caught here, and
        // GCMRegistrar.onDestroy is then skipped.
        try {
            unregisterReceiver(mHandleMessageReceiver);
            GCMRegistrar.onDestroy(this);
        } catch (Exception e) {
            Log.e("UnRegister", "> " + e.getMessage());
        }
        super.onDestroy();
    }
}
