/*
 * Runs the SDK login flow end to end against the local portal server. checkIn builds the game
 * activity, has the mediator Init and DoLogin as Unity would, then builds the launch and check-in
 * activities from the intents each one started. Tests then tap views in the dialogs that appear,
 * recognized by class simple name, and wait through Host for alerts or Unity messages. setUp
 * resets the SDK's static state and the portal and registers one account through a system
 * property; seed posts to the portal directly, acting as another device's earlier login.
 */
package com.ZallaVio.SDKMediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ZallaVio.Host;
import com.ZallaVio.ZallaVioActivity;
import com.unity3d.player.UnityPlayer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * A comma-separated device description that seeded logins send as the other device;
	 * otherDeviceDialog checks that two of its fields appear in the dialog's message.
	 */
	private static final String OTHER_DEVICE = "Android,Pixel 9,husky,15,35";
	private ISGameMediator m;
	private Activity launch;
	/**
	 * How long building the check-in activity took, measured by checkIn and read by the
	 * silent-portal test.
	 */
	private long checkInMillis;

	@Before
	public void setUp() {
		Host.reset();
		PortalServer.start();
		PortalServer.reset();
		// One account, user and password joined by a colon, which the portal accepts in the
		// account-login tests.
		System.setProperty("portal.accounts", "alice:secret");
	}

	@After
	public void tearDown() {
		System.clearProperty("portal.accounts");
		System.clearProperty("portal.maintenance");
		// Started again because some tests stop the server; it is called even when the server is
		// already running.
		PortalServer.start();
	}

	@Test
	public void maintenanceShowsNoticeAndNewsButton() {
		// The maintenance text set here is what the dialog's context view must show.
		System.setProperty("portal.maintenance", "Back at 18:00");
		checkIn("");
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("DialogMaintain", d.getClass().getSimpleName());
		assertEquals("Back at 18:00", ((TextView) view(d, "tv_maintain_context")).getText().toString());
		tap(d, "btn_game_notices");
		Intent news = shadowOf(launch).getNextStartedActivity();
		assertEquals("com.ZallaVio.ISGameSDK.ISGWebviewActivity", news.getComponent().getClassName());
		assertEquals("news", news.getStringExtra("page"));
	}

	@Test
	public void failedCheckInRetriesUntilChooser() {
		// With the portal down the check-in ends in a retry alert; the server comes back before
		// retry is pressed, so the retry reaches it and the chooser appears.
		PortalServer.stop();
		checkIn("");
		AlertDialog retry = Host.alert();
		PortalServer.start();
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(() -> isChooser(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void silentPortalLeavesTheCheckInScreenFreeThenRetries() throws Exception {
		PortalServer.stop();
		// A socket bound to the portal's host on port 443 accepts connections but never answers,
		// so the check-in request hangs until the connection closes.
		try (ServerSocket silent = new ServerSocket(443, 50, InetAddress.getByName("oauth.game-portal.example"))) {
			checkIn("");
			assertTrue(checkInMillis + " ms", checkInMillis < 3000); // the post waits on its own thread
		}
		Host.alert(); // the connection closes unanswered: the retry alert
	}

	@Test
	public void guestLoginSendsCode() {
		checkIn("");
		// The fast-login button starts another activity from the launch activity, which start then
		// builds.
		tap(chooser(), "btn_login_fast");
		start(launch);
		Host.assertCodeSent(m.mISGame::getCode);
	}

	@Test
	public void accountLoginSendsCode() {
		signIn("alice", "secret");
		Host.assertCodeSent(m.mISGame::getCode);
	}

	@Test
	public void wrongPasswordRefillsSignInAndBackReturnsToChooser() {
		// The error alert is closed with its positive button, and afterwards the sign-in dialog
		// must be showing again with both fields as they were typed.
		signIn("alice", "wrong");
		Host.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		Dialog signIn = ShadowDialog.getLatestDialog();
		assertTrue(signIn.isShowing());
		assertEquals("alice", ((EditText) view(signIn, "ETIsGameAcc")).getText().toString());
		assertEquals("wrong", ((EditText) view(signIn, "ETIsGamePWD")).getText().toString());
		tap(signIn, "btn_signin_back");
		assertTrue(isChooser(ShadowDialog.getLatestDialog()));
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	@Test
	public void reloginWithKeySendsCode() throws Exception {
		// The seeded guest login returns a code that checkIn passes to DoLogin as the relogin key,
		// and the reply to Unity must carry that same code.
		String code = seed("login_sdkguest.html", "password=some-guest-uuid");
		checkIn(code);
		start(launch);
		Host.await(() -> !UnityPlayer.messages.isEmpty());
		assertEquals("[Login.OnCode(1|" + code + ")]", UnityPlayer.messages.toString());
	}

	@Test
	public void otherDeviceConfirmLogsInHere() throws Exception {
		// The seeded login from the other device makes this sign-in raise the other-device dialog;
		// confirming it logs in with the seeded code and finishes the sign-in activity.
		String code = seed("login_check.html", "username=alice&password=secret&device=" + OTHER_DEVICE);
		Activity signInActivity = signIn("alice", "secret");
		AlertDialog confirm = otherDeviceDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(() -> !UnityPlayer.messages.isEmpty());
		assertEquals("[Login.OnCode(1|" + code + ")]", UnityPlayer.messages.toString());
		assertTrue(signInActivity.isFinishing());
	}

	@Test
	public void otherDeviceCancelOnReloginReturnsToChooser() throws Exception {
		String code = seed("login_check.html", "username=alice&password=secret&device=" + OTHER_DEVICE);
		checkIn(code);
		Activity relogin = start(launch);
		// Cancelling finishes the relogin activity and returns to the chooser, with no message
		// sent to Unity.
		otherDeviceDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.settle();
		assertTrue(isChooser(ShadowDialog.getLatestDialog()));
		assertTrue(relogin.isFinishing());
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	/** Waits for the 1411 dialog and checks that it names the other device. */
	private AlertDialog otherDeviceDialog() {
		AlertDialog d = Host.alert();
		// The message must name the model and the code name from OTHER_DEVICE.
		String text = shadowOf(d).getMessage().toString();
		assertTrue(text, text.contains("Pixel 9") && text.contains("husky"));
		return d;
	}

	/** Unity's side: Init, then DoLogin(key); Android's side: the launch and check-in activities. */
	private void checkIn(String key) {
		// Built first, like Unity's host activity; start later reads UnityPlayer.currentActivity
		// to find the intent that DoLogin started.
		Robolectric.buildActivity(ZallaVioActivity.class).setup().get();
		m = new ISGameMediator();
		// Replies go to object Login, method OnCode, which is the prefix that assertCodeSent
		// expects.
		m.SetRequestCallback("Login", "OnCode");
		m.Init();
		Host.settle();
		m.DoLogin(key);
		Host.settle();
		// DoLogin starts the launch activity from Unity's current activity, and that activity
		// starts the check-in activity, whose build alone is timed.
		launch = start(UnityPlayer.currentActivity);
		long begun = System.currentTimeMillis();
		start(launch);
		checkInMillis = System.currentTimeMillis() - begun;
		Host.settle();
	}

	/** Check-in, account button, then types into the sign-in dialog and taps its login button. */
	private Activity signIn(String user, String pass) {
		checkIn("");
		tap(chooser(), "btn_login_isgame");
		// The account button's activity is built here; its sign-in dialog is then the latest shown
		// dialog.
		Activity a = start(launch);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) view(d, "ETIsGameAcc")).setText(user);
		((EditText) view(d, "ETIsGamePWD")).setText(pass);
		tap(d, "btn_signin_login");
		// Tapping login must close the dialog at once; the result comes later, as an alert or a
		// Unity message.
		assertFalse(d.isShowing());
		return a;
	}

	private Dialog chooser() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(isChooser(d));
		return d;
	}

	private static boolean isChooser(Dialog d) {
		return d != null && d.isShowing() && "DialogLogin".equals(d.getClass().getSimpleName());
	}

	/** Builds the activity that from started last, as Android would. */
	@SuppressWarnings("unchecked")
	private static Activity start(Activity from) {
		// Takes the next started intent from that activity's shadow, which uses it up; when
		// nothing was started the intent is null and the lookup below throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static android.view.View view(Dialog d, String id) {
		// The id is looked up by name in the dialog context's package; an unknown name gives 0,
		// findViewById returns null, and a tap would then throw.
		return d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName()));
	}

	private static void tap(Dialog d, String id) {
		view(d, id).performClick();
		// Settles after each tap so any dialog, activity or request it set off has run before the
		// next check.
		Host.settle();
	}

	/** Posts a form straight to the portal, as another device would; returns the code it answers. */
	private static String seed(String page, String form) throws Exception {
		// A direct HTTPS post to the portal, made outside the app.
		HttpURLConnection c = (HttpURLConnection) new URL("https://oauth.game-portal.example/" + page).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			// Spaces become +, as form encoding requires, which matters for the device value
			// because it contains a space.
			out.write(form.replace(" ", "+").getBytes(StandardCharsets.UTF_8));
		}
		// The reply must be JSON with a code field, which the caller later compares with the code
		// sent to Unity.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("code");
	}
}
