/*
 * Exercises the Unity-facing parts of the game activity under Robolectric: the billing switcher
 * dialog, device language and country, the routing of activity results, the saved-state callback
 * and the options menu. Results that reach Unity are checked as the text of UnityPlayer.messages,
 * and dialogs are read back through ShadowAlertDialog after idling the main looper. Callbacks are
 * registered through static methods of ZallaVioActivity before the behaviour they should change is
 * triggered.
 */
package com.ZallaVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ZallaVio.tools.AppUtility;
import com.ZallaVio.tools.BDActivity;
import com.ZallaVio.tools.BDMainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ZallaVioActivityTest {
	@Test
	public void billingSwitcherSendsPickOrFailure() {
		// UnityPlayer.messages is static and no Host.reset runs in this class, so it is cleared
		// first.
		UnityPlayer.messages.clear();
		ZallaVioActivity activity = Robolectric.buildActivity(ZallaVioActivity.class).setup().get();
		activity.SetBillingSwitcherTitle("Pay with");
		AlertDialog dialog = billingSwitcher(activity);
		assertEquals("Pay with", shadowOf(dialog).getTitle().toString());
		assertEquals(2, dialog.getListView().getAdapter().getCount());
		// Picking the second of the two entries sends its index, 1, as the pay method.
		shadowOf(dialog).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[AppStore.SetPayMethod(1)]", UnityPlayer.messages.toString());
		// Each call opens a new dialog, since the last one was dismissed; both the negative button
		// and a cancel are reported as RequestFailed.
		billingSwitcher(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		billingSwitcher(activity).cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[AppStore.SetPayMethod(1), AppStore.RequestFailed(), AppStore.RequestFailed()]", UnityPlayer.messages.toString());
	}

	/**
	 * BillingSwitcher posts the dialog to the main looper, so the looper is idled before the
	 * latest alert dialog is read.
	 */
	private static AlertDialog billingSwitcher(ZallaVioActivity activity) {
		activity.BillingSwitcher();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	@Config(qualifiers = "fr-rCA")
	public void languageAndCountryAreTheDeviceLocales() {
		ZallaVioActivity game = Robolectric.buildActivity(ZallaVioActivity.class).setup().get();
		BDActivity bd = Robolectric.buildActivity(BDActivity.class).setup().get();
		BDMainActivity bdMain = Robolectric.buildActivity(BDMainActivity.class).setup().get();
		assertEquals("fr CA", game.GetLanguage() + " " + game.GetLocale());
		assertEquals("fr CA", AppUtility.GetLanguage() + " " + AppUtility.GetLocale());
		assertEquals("fr CA", bd.GetLanguage() + " " + bd.GetLocale());
		assertEquals("fr CA", bdMain.GetLanguage() + " " + bdMain.GetLocale());
	}

	@Test
	public void activityResultReachesUnityOnlyWhenItsCallbackDoesNotClaimIt() {
		ZallaVioActivity game = Robolectric.buildActivity(ZallaVioActivity.class).setup().get();
		deliverResult(game, 5); // the billing wrapper's callback claims nothing
		// Registered under key 0, this callback claims 7 and throws on 9; the expected results
		// show 9 still reaches game.results despite the exception, while 7 does not.
		ZallaVioActivity.registerOnActivityResultCBFunc(0, (request, result, data) -> {
			if (request == 9)
				throw new IllegalStateException("callback failed");
			return request == 7;
		});
		deliverResult(game, 7);
		deliverResult(game, 9);
		List<Integer> own = new ArrayList<>();
		// This callback returns add(request), which is true, so it claims request 11.
		ZallaVioActivity.registerOnActivityResultCBFunc(11, (request, result, data) -> own.add(request));
		deliverResult(game, 11); // its own callback claims it, then is removed
		// With its callback gone, the repeated 11 is not claimed and lands in game.results.
		deliverResult(game, 11);
		assertEquals(Arrays.asList(11), own);
		assertEquals(Arrays.asList(5, 9, 11), game.results);
	}

	@Test
	public void savedStateGoesToTheCallbackAndBackToTheNextOnCreate() {
		// A fresh activity has no saved state, so getSavedBundle is null.
		ActivityController<ZallaVioActivity> controller = Robolectric.buildActivity(ZallaVioActivity.class).setup();
		assertNull(controller.get().getSavedBundle());
		// The callback writes into the outgoing bundle during recreate, and the rebuilt activity
		// must receive that bundle in onCreate.
		ZallaVioActivity.registerOnSaveInstanceSataeCBFunc(outState -> {
			outState.putString("level", "3");
			return true;
		});
		controller.recreate();
		Bundle saved = controller.get().getSavedBundle();
		assertEquals("3", saved.getString("level"));
	}

	@Test
	public void menuKeyOnTheEmptyMenuLeavesTheGameRunning() {
		ZallaVioActivity game = Robolectric.buildActivity(ZallaVioActivity.class).setup().get();
		game.openOptionsMenu();
		assertFalse(game.isFinishing());
	}

	/** A result for requestCode, delivered the way Android answers startActivityForResult. */
	private static void deliverResult(Activity activity, int requestCode) {
		// The shadow records the start without resolving the action; receiveResult then answers it
		// with RESULT_OK, and idling delivers it.
		activity.startActivityForResult(new Intent("com.example.PICK"), requestCode);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
