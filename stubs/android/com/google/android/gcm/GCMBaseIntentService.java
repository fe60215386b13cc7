/*
 * Stand-in for the base class of an app's push service in Google's GCM client library (not served
 * by any registry; its push service can't be reached here). It keeps what the app's
 * GCMIntentService uses: an intent that carries a registration id is a registration, any other
 * is a message from the push service.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	static final String REGISTRATION_ID = "registration_id";

	/**
	 * The sender ids are ignored here; the library keeps them.
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	@Override
	protected final void onHandleIntent(Intent intent) {
		String registrationId = intent.getStringExtra(REGISTRATION_ID);
		if (registrationId != null)
			onRegistered(this, registrationId);
		else
			onMessage(this, intent);
	}
}
