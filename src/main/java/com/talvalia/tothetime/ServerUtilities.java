/*
 * Posts userId and regId as form fields to push_notification_on.php under Constants.url.
 */
package com.talvalia.tothetime;

import android.content.Context;
import android.util.Log;

import com.talvalia.tothetime.utility.Connection;

import java.util.Properties;

/** Tells the backend which push registration id belongs to a user. */
public final class ServerUtilities {

	public static void register(Context context, String userId, String regId) {
		Properties props = new Properties();
		props.put("userId", userId);
		props.put("regId", regId);
		try {
			Connection.doPost(Constants.url + "push_notification_on.php", props);
		} catch (Exception e) {
			Log.w("ServerUtilities", "push registration not sent", e);
		}
	}
}
