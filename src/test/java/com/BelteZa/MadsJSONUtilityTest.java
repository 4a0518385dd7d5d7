/*
 * Tests MadsJSONUtility in both directions: getJSONParameters turns request parameters into a form
 * body of json= followed by a JSON object, and parseJSONResponse reads a server reply into status,
 * ad and config. The json helper checks and strips the prefix, so the request tests read plain
 * JSON. The pipe value lives in the Adgoji singleton across tests, so tearDown clears it.
 */
package com.BelteZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.adgoji.android.adgojiAPI.Adgoji;
import com.adgoji.mraid.adview.AdServerResponse;
import com.adgoji.mraid.adview.AdserverRequest;
import com.adgoji.mraid.adview.ContentManager;

import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MadsJSONUtilityTest {
	/**
	 * A new utility for each test, since JUnit makes a fresh instance of the class for every test
	 * method.
	 */
	private final MadsJSONUtility util = new MadsJSONUtility();

	@After
	public void tearDown() {
		// Otherwise the pipe set by one test would stay in the singleton for the next.
		Adgoji.getInstance().setPipe(null);
	}

	@Test
	public void requestJsonCarriesTheRequestFields() throws Exception {
		Adgoji.getInstance().setPipe("pipe9");
		ContentManager.ContentParameters p = new ContentManager.ContentParameters();
		AdserverRequest r = p.adserverRequest;
		r.setZone("z1");
		r.setAdtype("banner");
		r.setScreenwidth(480);
		r.setOpenUDID("open1");
		r.setIdx("idx1");
		r.setCountry("TW");
		r.setCarrier("Op");
		r.setZip("100");
		r.setMaxwidth(320);
		r.setMinheight(50);
		r.setSDKVersion("2.1");
		Hashtable<String, String> custom = new Hashtable<>();
		custom.put("level", "7");
		// The custom country XX loses: the tags check below expects TW from setCountry, so a
		// request field wins over a custom tag with the same name.
		custom.put("country", "XX");
		r.setCustomParameters(custom);
		JSONObject j = json(p, "wifi");
		assertEquals("z1 banner 2.1", j.getJSONObject("zone").getString("id") + " "
				+ j.getJSONObject("ad").getString("format") + " " + j.getJSONObject("versions").getString("sdk"));
		JSONObject device = j.getJSONObject("device");
		// The screen width is read as a double, so the integer 480 comes back as 480.0.
		assertEquals("UA wifi 480.0", device.getString("useragent") + " " + device.getString("connection") + " "
				+ device.getJSONObject("screen").getDouble("width"));
		JSONObject ids = j.getJSONObject("user").getJSONObject("ids");
		assertEquals("open1 idx1 TW Op", ids.getString("openid") + " " + ids.getString("idx") + " "
				+ ids.getString("country") + " " + ids.getString("operator"));
		JSONObject tags = j.getJSONObject("custom").getJSONObject("tags");
		assertEquals("pipe9 7 TW 100", tags.getString("AFP") + " " + tags.getString("level") + " "
				+ tags.getString("country") + " " + tags.getString("zip"));
		JSONObject space = j.getJSONObject("adspace");
		assertEquals(320, space.getJSONObject("width").getInt("max"));
		assertEquals(50, space.getJSONObject("height").getInt("min"));
	}

	@Test
	public void bareRequestHasNoCustomAndNamesUnknownConnection() throws Exception {
		// With no custom parameters and a null connection, the custom block is left out and the
		// connection gets a fixed fallback text.
		JSONObject j = json(new ContentManager.ContentParameters(), null);
		assertFalse(j.has("custom"));
		assertEquals("Unknown connection type", j.getJSONObject("device").getString("connection"));
	}

	@Test
	public void replyGivesStatusAdAndConfig() {
		util.parseJSONResponse("{\"status\":\"OK\",\"type\":\"html\",\"ad\":\"<b>ad</b>\","
				+ "\"config\":{\"refresh\":30,\"type\":\"banner\",\"width\":320,\"height\":50}}");
		AdServerResponse.AdConfig c = util.getConfig();
		assertEquals("OK <b>ad</b>", util.getStatus() + " " + util.getAd());
		assertEquals("30 banner 320 50", c.getRefresh() + " " + c.getType() + " " + c.getWidth() + " " + c.getHeight());
	}

	@Test
	public void noAdOrBrokenReplyGivesNoad() {
		util.parseJSONResponse("{\"status\":\"error\",\"message\":\"MADSNOAD\"}");
		assertEquals("noad", util.getStatus());
		// A body cut off mid-value cannot parse, and like the error reply before it, it leaves the
		// status as noad.
		util.parseJSONResponse("{\"status\":\"OK\",\"ad\":");
		assertEquals("noad", util.getStatus());
	}

	private JSONObject json(ContentManager.ContentParameters p, String connection) throws Exception {
		String body = util.getJSONParameters(p, "UA", connection);
		// The body must begin with the five characters json=, and the rest is parsed as the
		// object.
		assertEquals("json=", body.substring(0, 5));
		return new JSONObject(body.substring(5));
	}
}
