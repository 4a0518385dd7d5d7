package com.ZallaVio.SDKMediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.ZallaVio.Host;
import com.ZallaVio.ISGameSDK.BindingMethodFb;
import com.ZallaVio.ISGameSDK.BindingMethodGoogle;
import com.ZallaVio.ZallaVioActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** Facebook and Google login from the chooser, and guest binding. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
	private ZallaVioActivity game;
	private ISGameMediator mediator;
	/** The ISGameLaunchActivity of the latest DoLogin or DoBinding (ISGame's current activity). */
	private Activity launch;

	@Before
	public void setUp() {
		Host.reset();
		PortalServer.reset();
		PortalServer.start();
		game = Robolectric.buildActivity(ZallaVioActivity.class).setup().get();
		mediator = new ISGameMediator();
		mediator.SetRequestCallback("Login", "OnCode");
		mediator.Init();
		Host.settle();
	}

	@After
	public void tearDown() {
		System.clearProperty("facebook.user");
		System.clearProperty("google.account");
		PortalServer.start();
	}

	@Test
	public void facebookLoginSendsCode() throws Exception {
		System.setProperty("facebook.user", "alice");
		Activity fb = tap(chooser(), "btn_login_fb");
		assertTrue(fb instanceof BindingMethodFb);
		Host.assertCodeSent(mediator.mISGame::getCode);
		assertTrue(fb.isFinishing());
		assertTrue(launch.isFinishing());
	}

	@Test
	public void facebookCancelAlertsThenBackToChooser() throws Exception {
		Activity fb = tap(chooser(), "btn_login_fb");
		Host.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertTrue(fb.isFinishing());
		shown("btn_login_fb");
		assertFalse(launch.isFinishing());
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	@Test
	public void googleLoginSendsCode() throws Exception {
		System.setProperty("google.account", "bob@mail.example");
		Activity g = tap(chooser(), "btn_login_google");
		assertTrue(g instanceof BindingMethodGoogle);
		Host.assertCodeSent(mediator.mISGame::getCode);
		assertTrue(launch.isFinishing());
	}

	@Test
	public void guestBindsWithFacebookThenIsReportedBound() throws Exception {
		String uid = guestCode();
		System.setProperty("facebook.user", "alice");
		assertTrue(tap(binding(uid), "facebook_login_icon_button") instanceof BindingMethodFb);
		assertEquals("0|true", closeSuccess("alice"));

		// bound now: the check alone shows the success dialog, and closing it answers false
		mediator.DoBinding(uid);
		next(next(game));
		assertEquals("0|false", closeSuccess("alice"));
	}

	@Test
	public void bindingDialogBackClosesAndGoogleBinds() throws Exception {
		String uid = guestCode();
		Dialog choose = binding(uid);
		choose.findViewById(id("back_button")).performClick();
		assertFalse(choose.isShowing());
		assertTrue(launch.isFinishing());
		assertTrue(UnityPlayer.messages.isEmpty());

		System.setProperty("google.account", "bob@mail.example");
		assertTrue(tap(binding(uid), "google_login_icon_button") instanceof BindingMethodGoogle);
		assertEquals("0|true", closeSuccess("bob@mail.example"));
	}

	@Test
	public void unknownUidOrFailedCheckAlerts() throws Exception {
		mediator.DoBinding("0000000000000000");
		next(next(game));
		assertEquals("uid錯誤", shadowOf(Host.alert()).getMessage().toString());
		PortalServer.stop();
		mediator.DoBinding("0000000000000000");
		next(next(game));
		assertEquals("綁定失敗", shadowOf(Host.alert()).getMessage().toString());
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	/** DoLogin("") through check-in to the login chooser. */
	private Dialog chooser() throws Exception {
		mediator.DoLogin("");
		Host.settle();
		launch = next(game);
		next(launch);
		return shown("btn_login_fb");
	}

	/** A guest's code from a fast login, as the game would keep it. */
	private String guestCode() throws Exception {
		tap(chooser(), "btn_login_fast");
		String reply = awaitReply();
		UnityPlayer.messages.clear();
		return reply.substring(2);
	}

	/** DoBinding(uid) for a guest not yet bound: the check opens the binding dialog. */
	private Dialog binding(String uid) throws Exception {
		mediator.DoBinding(uid);
		launch = next(game);
		next(launch);
		return shown("facebook_login_icon_button");
	}

	/** Taps a button of a dialog whose buttons start an activity from ISGame's activity; builds it. */
	private Activity tap(Dialog d, String button) throws Exception {
		d.findViewById(id(button)).performClick();
		assertFalse(d.isShowing());
		return next(launch);
	}

	/** Checks the success dialog's username, taps its back button and gives Unity's answer. */
	private String closeSuccess(String username) {
		Dialog ok = shown("tv_success_username");
		assertEquals(username, ((TextView) ok.findViewById(id("tv_success_username"))).getText().toString());
		ok.findViewById(id("back_button")).performClick();
		assertFalse(ok.isShowing());
		assertEquals(1, UnityPlayer.messages.size());
		return UnityPlayer.messages.remove(0).replaceFirst("^Login\\.OnCode\\((.*)\\)$", "$1");
	}

	/** Waits until the latest dialog shown is up and holds the view named. */
	private Dialog shown(String view) {
		Host.await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(id(view)) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	private String awaitReply() {
		Host.await(() -> !UnityPlayer.messages.isEmpty());
		assertEquals(1, UnityPlayer.messages.size());
		return UnityPlayer.messages.get(0).replaceFirst("^Login\\.OnCode\\((.*)\\)$", "$1");
	}

	/** Builds the activity that from started last, as Android would. */
	private static Activity next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(i);
		Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private int id(String name) {
		return game.getResources().getIdentifier(name, "id", game.getPackageName());
	}
}
