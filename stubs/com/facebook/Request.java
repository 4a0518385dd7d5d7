/*
 * Stand-in for the Facebook SDK 3 class com.facebook.Request: only the me-request. It answers on the
 * main looper (posted, like the SDK's asynchronous request) with a GraphUser whose id is the
 * session's signed-in user. A session that is not open gets an error with code 190 (no valid
 * access token).
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				answer();
			}
		});
	}

	private void answer() {
		if (session == null || !session.isOpened() || session.getUser() == null) {
			fail(190, "no open session: the user has not authorized the application");
		} else {
			final String id = session.getUser();
			GraphUser user = new GraphUser() {
				@Override
				public String getId() {
					return id;
				}
			};
			if (callback != null)
				callback.onCompleted(user, new Response(null));
		}
	}

	private void fail(int code, String message) {
		if (callback != null)
			callback.onCompleted(null, new Response(new FacebookRequestError(code, message)));
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
