/*
 * Exercises AppUtility's static helpers with a live ZallaVioActivity set as
 * UnityPlayer.currentActivity: package and version info, the SIM operator, the keep-screen-on
 * flag, store and web links, a toast, dialogs that answer Unity, and DynamicSysFont's text
 * texture. Work posted to the main looper is flushed by idling before results are read. nextView
 * pulls the next started ACTION_VIEW intent and returns its data string; dialog() idles and
 * returns the latest alert dialog. ShadowGLUtils captures the bitmap meant for the GL texture so
 * its pixels can be measured.
 */
package com.ZallaVio.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLUtils;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.ZallaVio.Host;
import com.ZallaVio.ZallaVioActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUtilityTest {
	/**
	 * PKG is the app's package name; the store links below are built from it.
	 */
	private static final String PKG = "com.ZallaVio.AWSuper";
	private ZallaVioActivity game;

	@Before
	public void setUp() {
		Host.reset();
		game = Robolectric.buildActivity(ZallaVioActivity.class).setup().get();
		// Each helper's effect is then read from this activity: its window, its started intents
		// and its dialogs.
		UnityPlayer.currentActivity = game;
	}

	private String nextView() {
		Intent i = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		return i.getDataString();
	}

	private AlertDialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void appAndDeviceInfo() {
		// The network operator is set on the shadow so GetSimOperator has a known value to return.
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46692");
		assertEquals(PKG, AppUtility.GetPacketName());
		assertEquals(1, AppUtility.GetVersionCode());
		assertEquals(1, AppUtility.GetVersionCode(PKG));
		// An unknown package gives version code 0 and version name "".
		assertEquals(0, AppUtility.GetVersionCode("no.such.app"));
		assertEquals("1.0", AppUtility.GetVersionName());
		assertEquals("", AppUtility.GetVersionName("no.such.app"));
		assertEquals("46692", AppUtility.GetSimOperator());
	}

	@Test
	public void keepScreenOnSetsAndClearsFlag() {
		AppUtility.KeepScreenOn(1);
		// KeepScreenOn acts on the main looper, so it is idled before the window flags are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Masking keeps only the keep-screen-on bit, so other window flags cannot affect the
		// comparison.
		assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		AppUtility.KeepScreenOn(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void storeAndWebPagesOpen() {
		AppUtility.OpenUrl("https://news.example/a?b=1");
		assertEquals("https://news.example/a?b=1", nextView());
		AppUtility.OpenAppUrl();
		assertEquals("https://play.google.com/store/apps/details?id=" + PKG, nextView());
		AppUtility.OpenMarketDetail();
		assertEquals("market://details?id=" + PKG, nextView());
		AppUtility.SearchMarket();
		assertEquals("market://search?q=" + PKG, nextView());
		AppUtility.SearchMarket("puzzle");
		assertEquals("market://search?q=puzzle", nextView());
	}

	@Test
	public void showDialogToastsMessage() {
		// Only the message is checked, as the toast's text.
		AppUtility.showDialog("Title", "Saved");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dialogBoxReportsEachAnswer() {
		// 0 stands for cancelling the dialog rather than pressing a button.
		int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, 0 };
		for (int b : buttons) {
			AppUtility.showDialogBox("Quit", "Leave the game?", "Yes", "No", "Menu");
			AlertDialog d = dialog();
			assertEquals("Leave the game?", shadowOf(d).getMessage().toString());
			if (b == 0)
				d.cancel();
			else
				d.getButton(b).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Positive gives "ok" while both negative and cancel give "cancel", sent to the object
		// named by the last argument, "Menu".
		assertEquals("[Menu.jcbDialogResult(ok), Menu.jcbDialogResult(cancel), Menu.jcbDialogResult(cancel)]", UnityPlayer.messages.toString());
	}

	@Test
	public void updateDialogOkOpensStorePage() {
		AppUtility.showUpdateDialog("Please update");
		AlertDialog d = dialog();
		assertEquals("Please update", shadowOf(d).getMessage().toString());
		// The update dialog's only checked button is the neutral one, which opens the store page.
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://play.google.com/store/apps/details?id=" + PKG, nextView());
	}

	/** The GL renderer isn't rebuilt: keeps a copy of the bitmap that would be uploaded. */
	@Implements(GLUtils.class)
	public static class ShadowGLUtils {
		static Bitmap uploaded;

		@Implementation
		protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
			// Copied as ARGB_8888 so getPixel can read the pixels after texImage2D returns.
			uploaded = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	@Test
	@Config(shadows = ShadowGLUtils.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void fontTextureRendersEachAlignment() {
		int drawnLeft = 0;
		for (int align = 0; align < 3; align++) {
			DynamicSysFont.requestFontCreator()._renderDynamicFontTexture(3, "Score 42", "sans", 20, 128, 64, align);
			// first starts past the last column and last before the first, so the first opaque
			// pixel sets both.
			int drawn = 0, first = 128, last = -1;
			for (int x = 0; x < 128; x++)
				for (int y = 0; y < 64; y++)
					if (Color.alpha(ShadowGLUtils.uploaded.getPixel(x, y)) > 128) {
						drawn++;
						first = Math.min(first, x);
						last = Math.max(last, x);
					}
			if (align == 0) {
				drawnLeft = drawn;
				assertTrue("starts at the left edge: " + first, drawn > 100 && first <= 2);
			} else {
				// The same text at each alignment must cover the same number of pixels, within 2,
				// so none of it was clipped by the 128-pixel cell.
				assertEquals("every pixel inside the cell", drawnLeft, drawn, 2);
				if (align == 1)
					assertEquals("centred: " + first + ".." + last, 127, first + last, 3);
				else
					assertTrue("ends at the right edge: " + last, last >= 125);
			}
		}
	}
}
