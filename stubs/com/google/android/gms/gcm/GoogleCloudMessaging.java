/*
 * Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging: no GCM
 * server is asked. Registration id format: "gcm:<package name>:<sender ids joined by ','>".
 * register fails with IOException("INVALID_SENDER") for a missing or empty sender id, with
 * IOException("SERVICE_NOT_AVAILABLE") when google.services.status is not 0, and, like the
 * services, with IOException("MAIN_THREAD") on the main thread. getMessageType reads the intent's
 * "message_type" extra, "gcm" when absent.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (Looper.myLooper() == Looper.getMainLooper())
			throw new IOException("MAIN_THREAD");
		if (senderIds == null || senderIds.length == 0)
			throw new IOException("INVALID_SENDER");
		for (String id : senderIds)
			if (id == null || id.isEmpty())
				throw new IOException("INVALID_SENDER");
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS)
			throw new IOException("SERVICE_NOT_AVAILABLE");
		return "gcm:" + context.getPackageName() + ":" + String.join(",", senderIds);
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
