/*
 * Stand-in for the Duoku platform SDK's entry point com.duoku.platform.DkPlatform: the Duoku SDK
 * is not rebuilt here.
 * invokeActivity starts the given intent and answers through the callback, posted to the main
 * looper (as the SDK answers after its screen closes; a test idles the main looper), by the
 * intent's "function_code" extra:
 *   1001 login, 5001 account: the user the system property "duoku.user" names (read at each call):
 *        {"function_code","state_code":STATE_OK,"user_id","user_name","session"}, the session made
 *        from the app id given to init and the user; no user, or no init: a STATE_NOT_LOGGED_IN answer.
 *   2001 pay centre: {"function_code","state_code","order_id","amount"} from the extras cp_order_id
 *        and cp_amount; always STATE_UNPAID: no purchase is made.
 *   other codes: no answer.
 * changeUser(user) is the player switching account in the floating window: it answers the
 * suspend-window callback for that user.
 */
package com.duoku.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DkPlatform {
	private static final int STATE_OK = 0;
	private static final int STATE_NOT_LOGGED_IN = 1;
	public static final int STATE_UNPAID = 2;

	private static DkPlatformSettings settings;
	private static IDKSDKCallBack suspendWindowCallBack;

	public static void init(Activity activity, DkPlatformSettings platformSettings) {
		settings = platformSettings;
	}

	/** Ends the session: the settings and the floating window's callback are dropped. */
	public static void destroy(Activity activity) {
		settings = null;
		suspendWindowCallBack = null;
	}

	/** The settings init was given, or null before init and after destroy. */
	public static DkPlatformSettings getSettings() {
		return settings;
	}

	public static void setDKSuspendWindowCallBack(IDKSDKCallBack callBack) {
		suspendWindowCallBack = callBack;
	}

	public static void invokeActivity(Activity activity, Intent intent, IDKSDKCallBack callBack) {
		activity.startActivity(intent);
		int code = intent.getIntExtra("function_code", 0);
		String answer;
		if (code == 1001 || code == 5001) {
			answer = userAnswer(code, System.getProperty("duoku.user"));
		} else if (code == 2001) {
			answer = payAnswer(intent.getStringExtra("cp_order_id"), intent.getStringExtra("cp_amount"));
		} else {
			return;
		}
		post(callBack, answer);
	}

	/** Test hook: the player changes account in the floating window (null or "" logs out). */
	public static void changeUser(String user) {
		post(suspendWindowCallBack, userAnswer(1001, user));
	}

	private static String userAnswer(int code, String user) {
		JSONObject o = new JSONObject();
		try {
			o.put("function_code", code);
			if (user == null || user.isEmpty() || settings == null) {
				o.put("state_code", STATE_NOT_LOGGED_IN);
				o.put("message", "not logged in");
			} else {
				o.put("state_code", STATE_OK);
				o.put("user_id", user);
				o.put("user_name", user);
				o.put("session", session(settings.getAppid(), user));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o.toString();
	}

	/** The session of a user of an app: the name-based UUID of "appId/user". */
	public static String session(String appId, String user) {
		return UUID.nameUUIDFromBytes((appId + "/" + user).getBytes(StandardCharsets.UTF_8)).toString();
	}

	private static String payAnswer(String orderId, String amount) {
		JSONObject o = new JSONObject();
		try {
			o.put("function_code", 2001);
			o.put("state_code", STATE_UNPAID);
			o.put("order_id", orderId);
			o.put("amount", amount);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o.toString();
	}

	private static void post(final IDKSDKCallBack callBack, final String answer) {
		if (callBack == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onResponse(answer);
			}
		});
	}
}
