/*
 * Exercises the app's push paths under Robolectric: two GCM receiver and intent-service pairs, the
 * local-push receiver, and GCM registration that reports its id to Unity. gcm() sends one receiver
 * an ordered broadcast, finds the service that receiver started, builds it and runs onHandleIntent
 * by reflection on the test thread. assertPosted then reads the posted notification's title and
 * text through the notes shadow of the application's NotificationManager. The registration tests
 * share the "ISGCMRegistration" preferences file and read Unity's answers from
 * UnityPlayer.messages.
 */
package com.ZallaVio.UnityPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ZallaVio.Host;
import com.ZallaVio.ISGameSDK.ISGame;
import com.ZallaVio.UnityPlugin.LocalPushNotification.Define;
import com.ZallaVio.UnityPlugin.LocalPushNotification.Receiver;
import com.ZallaVio.UnityPlugin.ServerPushNotification.ISGCMRegistration;
import com.ZallaVio.ZallaVioActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Application app;
	private ShadowNotificationManager notes;

	@Before
	public void setUp() {
		Host.reset();
		app = RuntimeEnvironment.getApplication();
		// notes shadows the application's NotificationManager, so getNotification(id) and size()
		// see whatever the code under test posted.
		notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * GCM's ordered broadcast to this receiver alone (Robolectric hands one Intent object to both
	 * receivers of the shared filter), then runs the service it started.
	 */
	private void gcm(String receiver, String type) throws Exception {
		// The receiver's class name doubles as the intent action, so the IntentFilter registered
		// below matches this message and this receiver only.
		Intent msg = new Intent(receiver).putExtra("message_content", "Raid at 8pm");
		// With type null no message_type extra is set; the SDK test uses that as its data-message
		// case.
		if (type != null)
			msg.putExtra("message_type", type);
		BroadcastReceiver r = (BroadcastReceiver) Class.forName(receiver).getDeclaredConstructor().newInstance();
		app.registerReceiver(r, new IntentFilter(receiver));
		// The broadcast is only queued here; idling the main looper delivers it, and unregistering
		// afterwards keeps later gcm() calls from reaching this instance.
		app.sendOrderedBroadcast(msg, null);
		shadowOf(Looper.getMainLooper()).idle();
		app.unregisterReceiver(r);
		Intent started = shadowOf(app).getNextStartedService();
		// The service is named after the receiver, e.g. "...ISGCMBroadcastReceiver" becomes
		// "...ISGCMIntentService", and the assertion checks the receiver started exactly that one.
		String service = receiver.replace("BroadcastReceiver", "IntentService");
		assertEquals(service, started.getComponent().getClassName());
		IntentService s = Robolectric.buildIntentService(Class.forName(service).asSubclass(IntentService.class), started).create().get();
		// onHandleIntent is protected, so it is made accessible and called directly with the
		// intent the receiver passed to startService.
		Method m = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		m.setAccessible(true);
		m.invoke(s, started);
	}

	private void assertPosted(int id, String text) {
		Notification n = notes.getNotification(id);
		assertEquals("Game", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void sdkPushPostsDataMessageOnly() throws Exception {
		ISGame.getInstance(Robolectric.buildActivity(ZallaVioActivity.class).setup().get());
		// A "send_error" message must post nothing, hence the zero count before the real message
		// is sent.
		gcm("com.ZallaVio.ISGameSDK.ISGCMBroadcastReceiver", "send_error");
		assertEquals(0, notes.size());
		// For this receiver a message with no type counts as a data message and is posted under id
		// 1.
		gcm("com.ZallaVio.ISGameSDK.ISGCMBroadcastReceiver", null);
		assertPosted(1, "Raid at 8pm");
	}

	@Test
	public void unityPushPostsDataMessageOnly() throws Exception {
		// The Unity-plugin receiver gets its context from UnityPlayer.currentActivity, unlike the
		// SDK test, which goes through ISGame.getInstance.
		UnityPlayer.currentActivity = Robolectric.buildActivity(ZallaVioActivity.class).setup().get();
		gcm("com.ZallaVio.UnityPlugin.ServerPushNotification.ISGCMBroadcastReceiver", "send_error");
		assertEquals(0, notes.size());
		// This receiver needs the explicit "gcm" type to post.
		gcm("com.ZallaVio.UnityPlugin.ServerPushNotification.ISGCMBroadcastReceiver", "gcm");
		assertPosted(1, "Raid at 8pm");
	}

	@Test
	public void localPushPostsOnlyItsAction() {
		Receiver r = new Receiver();
		// A receiver is invoked directly with a foreign action; nothing may be posted.
		r.onReceive(app, new Intent("other.action").putExtra("Text", "Energy full").putExtra("Id", 7));
		assertEquals(0, notes.size());
		// The accepted action is derived from the context by Define.PushAction, and the Id extra
		// becomes the notification id.
		r.onReceive(app, new Intent(Define.PushAction(app)).putExtra("Text", "Energy full").putExtra("Id", 7));
		assertPosted(7, "Energy full");
		// The small icon must be the app_icon drawable, compared by resource id.
		assertEquals(app.getResources().getIdentifier("app_icon", "drawable", app.getPackageName()),
				notes.getNotification(7).getSmallIcon().getResId());
	}

	/**
	 * The Unity callback object and function names are set straight on the fields; the other
	 * registration tests rely on them being filled in.
	 */
	private ISGCMRegistration registration(String obj, String fn) {
		ISGCMRegistration r = new ISGCMRegistration();
		r.sUnityCallBackObjectName = obj;
		r.sFnOnFinishRegName = fn;
		return r;
	}

	@Test
	public void registrationSendsIdAndReusesIt() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(ZallaVioActivity.class).setup().get();
		SharedPreferences prefs = app.getSharedPreferences("ISGCMRegistration", 0);
		registration("Push", "OnReg").Registar("1234"); // GCM refuses the main thread: it registers on its own
		// The expected id joins the package name and the sender id passed to Registar.
		String id = "gcm:com.ZallaVio.AWSuper:1234";
		// Registration runs off the calling thread, so the test waits until the id is cached under
		// IS_K3_Registration_ID.
		Host.await(() -> id.equals(prefs.getString("IS_K3_Registration_ID", "")));
		// A second call, even with another sender, must answer with the cached 1234 id, as the
		// expected pair of messages shows.
		registration("Push", "OnReg").Registar("5678");
		assertEquals("[Push.OnReg(" + id + "), Push.OnReg(" + id + ")]", UnityPlayer.messages.toString());
	}

	@Test
	public void registrationAfterUpgradeRegistersAgain() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(ZallaVioActivity.class).setup().get();
		// The cached id is stored with app version 0, which does not match the installed version,
		// so "old" must not be reported and a fresh id is.
		app.getSharedPreferences("ISGCMRegistration", 0).edit().putString("IS_K3_Registration_ID", "old").putInt("IS_K3_AppVersion", 0).commit();
		registration("Push", "OnReg").Registar("1234");
		Host.await(() -> !UnityPlayer.messages.isEmpty());
		assertEquals("[Push.OnReg(gcm:com.ZallaVio.AWSuper:1234)]", UnityPlayer.messages.toString());
	}

	@Test
	public void registrationNeedsSenderAndCallback() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(ZallaVioActivity.class).setup().get();
		SharedPreferences prefs = app.getSharedPreferences("ISGCMRegistration", 0);
		// With empty object and function names nothing is registered and no id is cached.
		registration("", "").Registar("1234");
		assertEquals("", prefs.getString("IS_K3_Registration_ID", ""));
		// A valid cached id for version 1 is planted so that only the empty sender can explain why
		// no message reaches Unity.
		prefs.edit().putString("IS_K3_Registration_ID", "cached").putInt("IS_K3_AppVersion", 1).commit();
		registration("Push", "OnReg").Registar("");
		assertTrue(UnityPlayer.messages.isEmpty());
	}
}
