/*
 * Stand-in for the adgoji ad SDK's interface com.adgoji.mraid.adview.JSONUtilityInterface: the ad
 * SDK is not rebuilt here. An app implements it to build ad requests and read ad replies.
 */
package com.adgoji.mraid.adview;

public interface JSONUtilityInterface {
	String getJSONParameters(ContentManager.ContentParameters postParams, String ua, String connectionType);

	void parseJSONResponse(String content);

	String getStatus();

	AdServerResponse.AdConfig getConfig();

	String getAd();
}
