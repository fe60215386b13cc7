/*
 * Stand-in for Google's GCM client library (com.google.android.gcm, gcm.jar), which no package
 * registry serves and whose push service can't be reached here. It keeps the members that the app
 * calls: register() hands out a new registration id at once, keeps it in the app's own
 * preferences and hands it to the app's GCMIntentService, as the push service would.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFS = "com.google.android.gcm";
	private static final String REG_ID = "regId";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The real library throws when the device has no push service; this stand-in serves every device. */
	public static void checkDevice(Context context) {
	}

	/** The real library throws when the manifest lacks the push permissions and receivers. */
	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(REG_ID, "");
	}

	/** Keeps the new id and hands it to the app's GCMIntentService, as the push service does. */
	public static void register(Context context, String... senderIds) {
		String regId = "stub-" + UUID.randomUUID();
		prefs(context).edit().putString(REG_ID, regId).commit();
		context.startService(new Intent().setClassName(context, context.getPackageName() + ".GCMIntentService")
				.putExtra(GCMBaseIntentService.REGISTRATION_ID, regId));
	}

	/**
	 * Empty here; the library unregisters its receiver.
	 */
	public static void onDestroy(Context context) {
	}
}
