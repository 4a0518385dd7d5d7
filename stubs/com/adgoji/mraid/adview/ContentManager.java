/*
 * Stand-in for the adgoji ad SDK's com.adgoji.mraid.adview.ContentManager: the ad SDK is not
 * rebuilt here. Only ContentParameters, which carries an ad request to JSONUtilityInterface.
 */
package com.adgoji.mraid.adview;

public class ContentManager {
	public static class ContentParameters {
		public AdserverRequest adserverRequest = new AdserverRequest();
	}
}
