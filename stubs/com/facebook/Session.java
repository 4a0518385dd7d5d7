/*
 * Stand-in for the Facebook SDK 3 class com.facebook.Session. Facebook sign-in is not rebuilt:
 * openForPublish reports OPENING, then signs in the user that the system property facebook.user
 * names (read when the sign-in completes) and reports OPENED; with no user set it reports
 * CLOSED_LOGIN_FAILED with a FacebookOperationCanceledException, as when the player cancels.
 * Both reports are posted to the main looper, in that order, like the SDK's asynchronous login.
 * Access token format: "fb:<appId>:<user>" (appId is the manifest meta-data
 * com.facebook.sdk.ApplicationId of the context's package, "" when absent; the user is everything
 * after the second colon).
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class Session {
	private static Session activeSession;

	private final String applicationId;
	private SessionState state = SessionState.CREATED;
	private String user;
	private String accessToken;

	private Session(String applicationId) {
		this.applicationId = applicationId;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public void openForPublish(final OpenRequest request) {
		state = SessionState.OPENING;
		Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				report(request, null);
			}
		});
		main.post(new Runnable() {
			@Override
			public void run() {
				String name = System.getProperty("facebook.user");
				if (name == null || name.isEmpty()) {
					state = SessionState.CLOSED_LOGIN_FAILED;
					report(request, new FacebookOperationCanceledException("Log in cancelled: no facebook.user set"));
				} else {
					user = name;
					accessToken = "fb:" + applicationId + ":" + name;
					state = SessionState.OPENED;
					report(request, null);
				}
			}
		});
	}

	private void report(OpenRequest request, Exception exception) {
		if (request.callback != null)
			request.callback.call(this, state, exception);
	}

	/** The stand-in starts no login activity, so no activity result belongs to it. */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** null until the session is opened. */
	public String getAccessToken() {
		return accessToken;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	/** The signed-in user, for Request's me-request. */
	String getUser() {
		return user;
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		/** Sign-in is not rebuilt, so the permissions asked for are not kept. */
		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		/** The app id comes from the meta-data com.facebook.sdk.ApplicationId of the context's package. */
		public Session build() {
			String appId = "";
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				String id = ai.metaData == null ? null : ai.metaData.getString("com.facebook.sdk.ApplicationId");
				if (id != null)
					appId = id;
			} catch (PackageManager.NameNotFoundException e) {
				// no meta-data: the app id stays ""
			}
			return new Session(appId);
		}
	}
}
