/*
 * A fixed public table of eight activity-type URIs that other SDK code can read.
 */
package com.ZallaVio.ISGameSDK;

/**
 * Google+ app activity types the SDK may write.
 */
class MomentUtil {
	/**
	 * Each entry is a schema URI that ends in the kind of activity.
	 */
	public static final String[] ACTIONS = {
			"http://schemas.google.com/AddActivity",
			"http://schemas.google.com/BuyActivity",
			"http://schemas.google.com/CheckInActivity",
			"http://schemas.google.com/CommentActivity",
			"http://schemas.google.com/CreateActivity",
			"http://schemas.google.com/ListenActivity",
			"http://schemas.google.com/ReserveActivity",
			"http://schemas.google.com/ReviewActivity"
	};
}
