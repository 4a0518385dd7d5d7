/*
 * Stand-in for the adgoji ad SDK's ad server reply types: the ad SDK is not rebuilt here.
 * AdConfig holds a few plain fields that Gson fills by name from a reply's "config" object.
 */
package com.adgoji.mraid.adview;

public class AdServerResponse {
	public static class AdConfig {
		int refresh;
		String type;
		int width;
		int height;

		public int getRefresh() {
			return refresh;
		}

		public String getType() {
			return type;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}
}
