/*
 * Builds the JSON body of an ad request from the fields of a ContentManager.ContentParameters
 * request, and turns the server's reply into a small response object that the getters read.
 * getJSONParameters nests maps for channel, zone, response format, ad, device, user, optional
 * custom tags, ad space and versions, then serializes them with Gson into a string prefixed with
 * "json=". parseJSONResponse must run before getStatus, getConfig or getAd, because it is the only
 * place that assigns the response those getters read.
 */
package com.BelteZa;

import android.util.Log;

import com.adgoji.android.adgojiAPI.Adgoji;
import com.adgoji.mraid.adview.AdServerResponse;
import com.adgoji.mraid.adview.ContentManager;
import com.adgoji.mraid.adview.JSONUtilityInterface;
import com.google.adgoji.Gson;
import com.google.adgoji.JsonParseException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class MadsJSONUtility implements JSONUtilityInterface {

	/**
	 * Result of the latest parseJSONResponse call; it is null until that method first runs, so
	 * calling the getters earlier throws a NullPointerException.
	 */
	private MadsJSONResponseAdServer adserverResponse;

	/**
	 * Reads postParams.adserverRequest throughout, so that field must be non-null. Gender, age and
	 * the location fields are written only when their getter returns non-null, so an absent value
	 * leaves its key out.
	 */
	@Override
	public String getJSONParameters(ContentManager.ContentParameters postParams, String ua, String connectionType) {

		HashMap<String, Object> root = new HashMap<String, Object>();
		//channel
		HashMap<String, String> channel = new HashMap<String, String>();
		channel.put("type", "app");
		channel.put("id", "12345");
		//zone
		HashMap<String, Object> zone = new HashMap<String, Object>();
		zone.put("id", postParams.adserverRequest.getZone());
		zone.put("secret", postParams.adserverRequest.getSecret());
		//response
		HashMap<String, Object> response = new HashMap<String, Object>();
		response.put("type", "json");
		response.put("version", 1);
		response.put("template", "mraid");
		//ad
		HashMap<String, String> ad = new HashMap<String, String>();
		ad.put("type", "live");
		ad.put("format", postParams.adserverRequest.getAdtype());
		//device
		HashMap<String, Object> device = new HashMap<String, Object>();
		//screen
		HashMap<String, Object> screen = new HashMap<String, Object>();
		screen.put("orientation", postParams.adserverRequest.getOrientation());
		// Screen sizes are boxed as Float, so Gson writes them as decimals; a width of 480 comes
		// out as 480.0.
		screen.put("width", new Float(postParams.adserverRequest.getScreenwidth()));
		screen.put("height", new Float(postParams.adserverRequest.getScreenheight()));
		//location
		HashMap<String, Object> location = new HashMap<String, Object>();
		location.put("lat", postParams.adserverRequest.getLatitude());
		location.put("long", postParams.adserverRequest.getLongitude());
		location.put("rad", postParams.adserverRequest.getRad());
		//end
		device.put("useragent", ua);
		device.put("model", postParams.adserverRequest.getDevicemodel());
		// A null connection type is replaced by fixed text, so the device object always has a
		// connection key.
		if(connectionType != null) {
			device.put("connection", connectionType);
		}
		else {
			device.put("connection", "Unknown connection type");
		}
		device.put("screen", screen);
		device.put("location", location);
		//user
		HashMap<String, Object> user = new HashMap<String, Object>();
		HashMap<String, String> userids = new HashMap<String, String>();
		//ids
		userids.put("openid", postParams.adserverRequest.getOpenUDID());
		if(postParams.adserverRequest.getIdx() != null) {
			userids.put("idx", postParams.adserverRequest.getIdx());
		}
		if(postParams.adserverRequest.getIdx2() != null) {
			userids.put("idx2", postParams.adserverRequest.getIdx2());
		}
		//endids
		if(postParams.adserverRequest.getGender() != null) {
			user.put("gender", postParams.adserverRequest.getGender());
		}
		if(postParams.adserverRequest.getAge() != null) {
			user.put("age", postParams.adserverRequest.getAge());
		}
		// The ids map is stored by reference, so the city, country, income and operator entries
		// added below still appear under user.ids in the output.
		user.put("ids", userids);
		
		if(postParams.adserverRequest.getCity() != null) {
			userids.put("city", postParams.adserverRequest.getCity());
		}
		if(postParams.adserverRequest.getCountry() != null) {
			userids.put("country", postParams.adserverRequest.getCountry());
		}
		if(postParams.adserverRequest.getIncome() != null) {
			userids.put("income", postParams.adserverRequest.getIncome());
		}
		if (postParams.adserverRequest.getCarrier() != null) {
			userids.put("operator", postParams.adserverRequest.getCarrier());
		}
		
		
		//custom
		HashMap<String, Object> custom = null;
		//tags
		HashMap<String, String> tags = new HashMap<String, String>();
		// When a pipe value exists, it is written as "AFP" into the request's own custom parameter
		// table, which is created here if it is null, so the caller's request keeps this entry
		// after the call.
		if (Adgoji.getInstance()!= null && Adgoji.getInstance().getPipe() != null) {
			if (postParams.adserverRequest.getCustomParameters() == null) {
				postParams.adserverRequest.setCustomParameters(new Hashtable<String, String>());
			}
			postParams.adserverRequest.getCustomParameters().put("AFP", Adgoji.getInstance().getPipe());
		}
		if (postParams.adserverRequest.getCustomParameters() != null) {

			Hashtable<String, String> customParams = postParams.adserverRequest.getCustomParameters();

			if(Adgoji.getInstance()!= null && Adgoji.getInstance().getPipe() != null) {
				customParams.put("AFP", Adgoji.getInstance().getPipe());
			}
			// Hashtable allows no null keys or values, so every pair copied into tags is non-null.
			Enumeration<String> enums = customParams.keys();
			String k = null;
			while (enums.hasMoreElements()) {
				k = enums.nextElement();
				tags.put(k, customParams.get(k));
			}
		}
		// These fields are written after the custom parameters and overwrite any custom entry of
		// the same name: a custom "city" of "A" with getCity() returning "B" gives tags.city =
		// "B".
		if(postParams.adserverRequest.getCountry() != null) {
			tags.put("country", postParams.adserverRequest.getCountry());
		}
		if(postParams.adserverRequest.getCity() != null) {
			tags.put("city", postParams.adserverRequest.getCity());
		}
		if(postParams.adserverRequest.getArea() != null) {
			tags.put("area", postParams.adserverRequest.getArea());
		}
		if(postParams.adserverRequest.getRegion() != null) {
			tags.put("region", postParams.adserverRequest.getRegion());
		}
		if(postParams.adserverRequest.getZip() != null) {
			tags.put("zip", postParams.adserverRequest.getZip());
		}
		//endtags
		if(!tags.isEmpty()) {
			custom = new HashMap<String, Object>();
			custom.put("tags", tags);
		}
		//endcustom
		//adspace
		HashMap<String, Object> adspace = new HashMap<String, Object>();

		
		HashMap<String, Integer> width = new HashMap<String, Integer>();
		width.put("min", postParams.adserverRequest.getMinwidth());
		width.put("max", postParams.adserverRequest.getMaxwidth());
		width.put("optional", postParams.adserverRequest.getWidthoptional());
		//end
		HashMap<String, Integer> height = new HashMap<String, Integer>();
		height.put("min", postParams.adserverRequest.getMinheight());
		height.put("max", postParams.adserverRequest.getMaxheight());
		height.put("optional", postParams.adserverRequest.getHeighthoptional());
		//end
		adspace.put("align", postParams.adserverRequest.getAlign());
		adspace.put("close", postParams.adserverRequest.getClose());
		adspace.put("browser", postParams.adserverRequest.getBrowser());
		adspace.put("width", width);
		adspace.put("height", height);
		//versions
		HashMap<String, String> versions = new HashMap<String, String>();
		versions.put("sdk", postParams.adserverRequest.getSDKVersion());
		versions.put("platform", "android");
		//parseall
		root.put("channel", channel);
		root.put("zone", zone);
		root.put("response", response);
		root.put("ad", ad);
		root.put("device",	device);
		root.put("user", user);
		if (custom != null) {
			root.put("custom", custom);
		}
		root.put("adspace", adspace);
		root.put("versions", versions);

		Gson gson = new Gson();
		String json = null;
		// If serialization throws, json stays null and the method returns the text "json=null"
		// instead of failing.
		try {
			json = gson.toJson(root);

		} catch(Exception e) {
			e.printStackTrace();
		}
		return "json=" + json;
	}

	/**
	 * A reply that contains MADSNOAD, or one that raises JsonParseException, is replaced by an
	 * empty response with status "noad", so getStatus still works while getConfig and getAd return
	 * null. content must be non-null, because contains is called on it first.
	 */
	@Override
	public void parseJSONResponse(String content) {
		if (!content.contains("MADSNOAD")){
			Gson gson = new Gson();
			try {
				adserverResponse = gson.fromJson(content, MadsJSONResponseAdServer.class);
			} catch(JsonParseException jse) {
				Log.e("MRAID", "ERROR PARSING SERVER RESPONSE: " + content, jse);
				adserverResponse = new MadsJSONResponseAdServer();
				adserverResponse.setStatus("noad");
			}
		}
		else {
			Log.w("MRAID", "Invalid zone configured?: " + content);
			adserverResponse = new MadsJSONResponseAdServer();
			adserverResponse.setStatus("noad");
		}
	}

	@Override
	public String getStatus() {
		return adserverResponse.getStatus();
	}

	@Override
	public AdServerResponse.AdConfig getConfig() {
		return adserverResponse.getConfig();
	}

	@Override
	public String getAd() {
		return adserverResponse.getAd();

	}
	
	/**
	 * Gson fills this holder by reflection, matching the JSON members status, type, ad and config
	 * to fields of the same name; missing members stay null. The no-argument constructor also
	 * builds the "noad" fallback in parseJSONResponse.
	 */
	static class MadsJSONResponseAdServer {
		String 		status;
		String 		type;
		String		ad;
		AdServerResponse.AdConfig		config;
		
		public MadsJSONResponseAdServer() {
		}
		
		public String getStatus() {
			return status;
		}
		public String getType() {
			return type;
		}
		public String getAd() {
			return ad;
		}
		public AdServerResponse.AdConfig getConfig() {
			return config;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public void setType(String type) {
			this.type = type;
		}
		public void setAd(String ad) {
			this.ad = ad;
		}
		public void setConfig(AdServerResponse.AdConfig config) {
			this.config = config;
		}
	}
}
