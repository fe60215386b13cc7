package com.talvalia.tothetime;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives the push service's callbacks: a new registration id is sent to the backend for the user
 * who signed in, and a message is handed to Signin_Activity's DISPLAY_MESSAGE receiver.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// Registers under whatever user id Signin_Activity holds at the moment the callback
		// arrives.
		ServerUtilities.register(context, Signin_Activity.GcmUserId, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// The action must match the one Signin_Activity's DISPLAY_MESSAGE receiver listens for.
		Intent display = new Intent("com.talvalia.tothetime.DISPLAY_MESSAGE");
		// Expects the push intent to carry extras; its "message" value is passed on as it is.
		display.putExtra("message", intent.getExtras().getString("message"));
		context.sendBroadcast(display);
	}
}
