/*
 * Checks the SDK's web pages and utility screens opened through ISGameMediator. start builds the
 * game activity and runs Init with an optional language; each Do* call starts the page activity,
 * and page builds it from the next started intent so a test can read the URL its web view loaded.
 * Assertions cover query parameters such as locale, client id and a signature hash, the header
 * buttons, the debug screens, and the web view's JavaScript alert and bridge. Only the privacy
 * test starts the portal, because it needs the login chooser.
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
import android.net.Uri;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ZallaVio.Host;
import com.ZallaVio.ISGameSDK.BindingMethodBackground;
import com.ZallaVio.ISGameSDK.ISGWebviewActivity;
import com.ZallaVio.ISGameSDK.ISGame;
import com.ZallaVio.ISGameSDK.ISGameLaunchActivity;
import com.ZallaVio.ZallaVioActivity;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	private Activity game;
	private ISGameMediator m;

	@Before
	public void setUp() {
		Host.reset();
		PortalServer.reset();
	}

	@Test
	public void setLanguageGivesTheSdkStringsInThatLanguage() {
		// Each case pairs a language with the expected text of the confirm string; fr expects the
		// same text as zh_TW, so a language with no strings of its own falls back to that text.
		String[][] cases = { { "zh_TW", "確定" }, { "en", "OK" }, { "fr", "確定" } };
		for (String[] c : cases) {
			// Reset inside the loop because Host.reset clears the static locale, which would
			// otherwise carry over to the next case.
			Host.reset();
			start(c[0]);
			assertEquals(c[0], c[1], game.getString(id("isg_dialog_confirm", "string")));
		}
	}

	@Test
	public void reportPageIsSignedWithClientIdUidAndTime() throws Exception {
		start(null);
		// A uid with a space and an ampersand checks that the value survives URL encoding on its
		// way to the query parameter.
		m.DoReport("u 7&8");
		Uri url = url(page());
		assertEquals("/mobile-servicereport.html", url.getPath());
		assertEquals("zh_TW", url.getQueryParameter("locale"));
		assertEquals("zallavio-game", url.getQueryParameter("client_id"));
		assertEquals("u 7&8", url.getQueryParameter("uid"));
		String ts = url.getQueryParameter("ts");
		// ts is in seconds and must be within a minute of now.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(ts)) < 60);
		// The hash is the MD5 of client id, uid and ts joined with no separator, written as 32
		// lowercase hex digits; %032x keeps the leading zeros that BigInteger would drop.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(("zallavio-game" + "u 7&8" + ts).getBytes(StandardCharsets.UTF_8));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), url.getQueryParameter("hash"));
	}

	@Test
	public void eventAndNewsPagesRedirectAndTheHeaderButtonsClose() {
		start("en");
		m.DoShowNews();
		Activity news = page();
		m.DoShowAction();
		Activity event = page();
		// Both pages go through the same redirect path and are told apart only by type, news or
		// activity.
		assertRedirect(news, "news");
		assertRedirect(event, "activity");
		// Gives each web view a two-entry history, so the back button has somewhere to go.
		followLink(web(news));
		followLink(web(event));
		// The first back press goes back inside the web view and leaves the page open; the second
		// finishes the page.
		click(event, "tool_bar_back");
		assertEquals(1, shadowOf(web(event)).getGoBackInvocations());
		assertFalse(event.isFinishing());
		click(event, "tool_bar_back");
		assertTrue(event.isFinishing());
		// Cancel closes the news page at once, whatever its history.
		click(news, "tool_bar_cancel");
		assertTrue(news.isFinishing());
	}

	@Test
	public void privacyButtonOpensThePrivacyPageAndTheChooserStays() {
		PortalServer.start();
		start(null);
		m.DoLogin("");
		// The launch and background binding activities are built in order, each from the intent
		// the previous step started, as Android would.
		build(ISGameLaunchActivity.class, next());
		build(BindingMethodBackground.class, next());
		// Waits until the latest dialog has a privacy button, which marks it as the chooser.
		Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id("btn_privacy", "id")) != null);
		Dialog chooser = ShadowDialog.getLatestDialog();
		chooser.findViewById(id("btn_privacy", "id")).performClick();
		Uri url = url(page());
		assertEquals("/privacy_index_sdk.html", url.getPath());
		assertEquals("zh_TW", url.getQueryParameter("locale"));
		// Opening the privacy page must leave the chooser showing underneath.
		assertTrue(chooser.isShowing());
	}

	@Test
	public void debugPagesShow() {
		start(null);
		// debug_page shows screens filled with sample data, without calling the server.
		ISGame sdk = ISGame.getInstance(game);
		sdk.debug_page("success_page");
		assertEquals("player@mail.example", shownText("tv_success_username"));
		sdk.debug_page("dialog_device");
		AlertDialog device = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(device.isShowing());
		assertTrue(shadowOf(device).getMessage().toString().contains("Demo Player"));
		sdk.debug_page("dialog_maintain");
		assertEquals(game.getString(id("isg_maintain_notice", "string")), shownText("tv_maintain_context"));
	}

	@Test
	public void pageAlertShowsNativelyAndAndroidDismissDestroysItsWebView() throws Exception {
		start(null);
		m.DoShowNews();
		page();
		m.DoShowAction();
		WebView web = web(page()); // the second page this process opens
		boolean[] confirmed = { false };
		// The JsResult callback records whether the page's alert was confirmed.
		JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
		assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, shadowOf(web).getLastLoadedUrl(), "Saved", result));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Saved", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the looper so the confirmation from the dialog's button reaches the callback
		// before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(confirmed[0]);
		// The bridge registered under the name Android; its dismiss method must carry
		// @JavascriptInterface, since the web view only exposes methods with that annotation to
		// pages.
		Object android = shadowOf(web).getJavascriptInterface("Android");
		Method dismiss = android.getClass().getMethod("dissmissWebView");
		assertTrue(dismiss.isAnnotationPresent(JavascriptInterface.class));
		dismiss.setAccessible(true);
		dismiss.invoke(android);
		assertTrue(shadowOf(web).wasDestroyCalled());
		// the bridge stays with the portal's pages: a link to another site opens in the browser
		WebViewClient client = shadowOf(web).getWebViewClient();
		// false lets the web view load portal pages itself; true for another host means the app
		// took over and started a browser intent, checked next.
		assertFalse(client.shouldOverrideUrlLoading(web, "https://oauth.sdkportal.example/next.html"));
		assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
		Intent browser = next();
		assertEquals(Intent.ACTION_VIEW + " https://elsewhere.example/", browser.getAction() + " " + browser.getDataString());
	}

	/** The game activity and the mediator set up as Unity does; language null keeps the default. */
	private void start(String language) {
		game = Robolectric.buildActivity(ZallaVioActivity.class).setup().get();
		m = new ISGameMediator();
		m.SetRequestCallback("Login", "OnCode");
		// With null, SetLanguage is never called, so the default locale stays, zh_TW in these
		// tests.
		if (language != null)
			m.SetLanguage(language);
		m.Init();
		Host.settle();
	}

	/** The intent of the activity started last, from whichever screen. */
	private static Intent next() {
		Host.settle();
		// Reads from the application's shadow, which collects starts from every activity, so the
		// caller need not know which screen started it.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static Activity build(Class<? extends Activity> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The web page activity the last call started, built as Android would. */
	private static Activity page() {
		return build(ISGWebviewActivity.class, next());
	}

	private WebView web(Activity page) {
		return page.findViewById(id("isg_webview", "id"));
	}

	private Uri url(Activity page) {
		return Uri.parse(shadowOf(web(page)).getLastLoadedUrl());
	}

	private void assertRedirect(Activity page, String type) {
		Uri url = url(page);
		assertEquals("/api-SdkRedirect.html", url.getPath());
		assertEquals("en", url.getQueryParameter("locale"));
		assertEquals("zallavio-game", url.getQueryParameter("client_id"));
		assertEquals(type, url.getQueryParameter("type"));
	}

	/** The page's history as the web view keeps it after the page follows a link. */
	private static void followLink(WebView web) {
		// Pushes the current URL and then a second page, leaving a two-entry history to go back
		// through.
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory("https://www.sdkportal.example/next.html");
	}

	private void click(Activity page, String button) {
		page.findViewById(id(button, "id")).performClick();
	}

	private String shownText(String view) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return ((TextView) d.findViewById(id(view, "id"))).getText().toString();
	}

	private int id(String name, String type) {
		// Resource ids are looked up by name in the game's package; the result is 0 when there is
		// no such resource.
		return game.getResources().getIdentifier(name, type, game.getPackageName());
	}
}
