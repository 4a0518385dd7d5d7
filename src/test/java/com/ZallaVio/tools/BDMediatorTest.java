/*
 * Checks BDMediator's bridge from Unity to the DkPlatform and DKGameSDK classes: initialisation
 * and screen orientation, lifecycle calls, login, user change, recharge and starting BDActivity.
 * setUp clears the static mediator and platform, builds BDMainActivity (which sets
 * BDMediator.s_Inst), and only then clears the recorded SDK calls. Answers to Unity arrive as
 * "Unity.msgReceiver(json)"; message() parses that JSON and data() checks its tag and decodes its
 * Base64 "data" field into another JSON object.
 */
package com.ZallaVio.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.ZallaVio.Host;
import com.duoku.game.DKGameSDK;
import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BDMediatorTest {
	private ActivityController<BDMainActivity> main;

	@Before
	public void setUp() {
		Host.reset();
		// s_Inst is nulled before the activity is built so the instance the first test reads comes
		// from this setup.
		BDMediator.s_Inst = null;
		DkPlatform.destroy(null);
		main = Robolectric.buildActivity(BDMainActivity.class).setup();
		// Calls are cleared after setup so only lifecycle calls made inside a test are recorded.
		DKGameSDK.calls.clear();
	}

	@After
	public void tearDown() {
		System.clearProperty("duoku.user");
	}

	@Test
	public void setInfoThenInitAllReachesPlatformAndLifecycle() {
		BDMediator m = BDMediator.s_Inst;
		m.SetInfo("Unity", "app7", "key7");
		// An orientation of 0 gives portrait; the login test passes 1 and expects landscape.
		m.InitAll(0, main.get());
		main.pause().resume();
		assertSettings("app7", "key7", DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);
		assertEquals("[onPause(key7), onResume(key7)]", DKGameSDK.calls.toString());
		m.ExitApp();
		// ExitApp leaves the platform with no settings.
		assertNull(DkPlatform.getSettings());
	}

	@Test
	public void loginAnswerAndChangeUserReachUnity() throws Exception {
		// The user the login answers for comes from this property, which tearDown clears.
		System.setProperty("duoku.user", "alice");
		BDMediator m = new BDMediator();
		m.InitAll("Unity", "app1", "key1", 1);
		assertSettings("app1", "key1", DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
		m.Login();
		// The login answer arrives asynchronously, so the test waits for the first message.
		Host.await(() -> UnityPlayer.messages.size() == 1);
		// Login starts an activity with function code 1001, while the account intent carries 5001.
		assertEquals(1001, started().getIntExtra("function_code", 0));
		assertEquals(5001, m.getAccountIntent().getIntExtra("function_code", 0));
		JSONObject login = data(0, "login");
		assertEquals("alice", login.getString("user_id"));
		// The session must equal the platform's session value for this app id and user.
		assertEquals(DkPlatform.session("app1", "alice"), login.getString("session"));
		DkPlatform.changeUser("bob");
		Host.await(() -> UnityPlayer.messages.size() == 2);
		assertEquals("bob", data(1, "changeuser").getString("user_id"));
	}

	@Test
	public void rechargeAnswerReachesUnityWithAmount() throws Exception {
		BDMediator m = new BDMediator();
		// This InitAll takes the activity but no handler name, so the handler is set separately
		// before Recharge.
		m.InitAll("app1", "key1", 1, main.get());
		m.SetUnityHandler("Unity");
		m.Recharge(600, 10, "60 gems", "gem");
		Host.await(() -> !UnityPlayer.messages.isEmpty());
		Intent pay = started();
		assertEquals("10", pay.getStringExtra("cp_exchange_ratio"));
		assertEquals("60 gems", pay.getStringExtra("cp_pay_desc"));
		assertEquals("gem", pay.getStringExtra("cp_gamebi_name"));
		// The outer message carries the amount as a number, while the decoded answer carries it as
		// the string "600".
		assertEquals(600, message(0).getInt("amount"));
		JSONObject answer = data(0, "recharge");
		assertEquals(DkPlatform.STATE_UNPAID, answer.getInt("state_code"));
		assertEquals("600", answer.getString("amount"));
		assertEquals(32, answer.getString("order_id").length());
	}

	@Test
	public void startBDActivitySetsPlatformUp() {
		new BDMediator().StartBDActivity();
		Intent start = started();
		assertEquals(BDActivity.class.getName(), start.getComponent().getClassName());
		ActivityController<BDActivity> bd = Robolectric.buildActivity(BDActivity.class, start).setup();
		assertSettings("YOUR_APP_ID", "YOUR_API_KEY", DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
		bd.pause();
		// onResume comes from the setup of BDActivity and onPause from the pause call, each with
		// the default key.
		assertEquals("[onResume(YOUR_API_KEY), onPause(YOUR_API_KEY)]", DKGameSDK.calls.toString());
	}

	private Intent started() {
		return shadowOf((Activity) main.get()).getNextStartedActivity();
	}

	private static void assertSettings(String appId, String appKey, int orient) {
		DkPlatformSettings s = DkPlatform.getSettings();
		assertEquals(appId + " " + appKey + " " + orient, s.getAppid() + " " + s.getAppkey() + " " + s.getOrient());
	}

	private static JSONObject message(int i) throws Exception {
		String line = UnityPlayer.messages.get(i);
		String head = "Unity.msgReceiver(";
		// The prefix is checked, then it and the closing parenthesis are stripped to leave the
		// JSON text.
		assertEquals(head, line.substring(0, head.length()));
		return new JSONObject(line.substring(head.length(), line.length() - 1));
	}

	private static JSONObject data(int i, String tag) throws Exception {
		JSONObject o = message(i);
		assertEquals(tag, o.getString("tag"));
		// The data field holds Base64 of UTF-8 JSON.
		return new JSONObject(new String(Base64.decode(o.getString("data"), Base64.DEFAULT), "UTF-8"));
	}
}
