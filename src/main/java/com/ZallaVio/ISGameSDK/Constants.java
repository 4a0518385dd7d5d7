package com.ZallaVio.ISGameSDK;

import android.content.pm.ActivityInfo;

/**
 * Constants used in the game SDK library.
 */
final class Constants {
	/**
	 * test mode enable or disable<br/>
	 * true: current is test mode<br/>
	 */
	public static Boolean DEBUG = false;

	/**
	 * Game Client Id<br/>
	 */
	public static String CLIENT_ID = "";

	/**
	 * OAuth redirect uri<br/>
	 */
	public static String REDIRECT_URI = "";
	/**
	 * Social Login Service Provider ID<br/>
	 */
	public static String FB_APPID = "";

	/**
	 * device mac<br/>
	 */
	public static String MAC = "";

	/**
	 * device imei<br/>
	 */
	public static String IMEI = "";

	/**
	 * device adid<br/>
	 */
	public static String ADVERTISING_ID = "";
	
	/**
	 * device orientation<br/>
	 * 1: portrait<br/>
	 * other: landscape<br/>
	 */
	public static int ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	
	/**
	 * language<br/>
	 */
	public static String LOCALE = "";

	/**
	 * Authorization login server<br/>
	 */
	public static final String SERVER_OAUTH = "https://oauth.game-portal.example/";

	/**
	 * platform api server<br/>
	 */

	public static final String SERVER_ISGAME = "https://www.game-portal.example/";

	/**
	 * login with player username/password<br/>
	 */
	public static final String API_LOGIN_ISGAME = "login_check.html";

	/**
	 * quick (guest) login<br/>
	 */
	public static final String API_LOGIN_GUEST = "login_sdkguest.html";

	/**
	 * Facebook login<br/>
	 */
	public static final String API_LOGIN_FB = "fb_guest.html";

	/**
	 * Google login<br/>
	 */
	public static final String API_LOGIN_GOOGLE = "google_guest.html";

	/**
	 * Modify user old device info<br/>
	 */
	public static final String API_CHANGE_DEVICE = "login_code.html";

	/**
	 * bind guest mode.<br/>
	 */
	public static final String API_BINDING_GUEST = "guestbinding.html";

	/**
	 * check account binding info.<br/>
	 */
	public static final String API_BINDING_CHECK = "guestbinding_checkbinding.html";

	/**
	 * update extra user device info.<br/>
	 */
	public static final String API_EXTRA_DATA = "deviceinfo.html";

	/**
	 * relogin game.<br/>
	 */
	public static final String API_RELOGIN = "login_sdkrelogin_json.html";

	/**
	 * game page redirect.<br/>
	 */
	public static final String WV_GAME_PAGE = "api-SdkRedirect.html";

	/**
	 * privacy page.<br/>
	 */
	public static final String WV_PRIVACY = "privacy_index_sdk.html";

	
	/**
	 * system report page.<br/>
	 */
	public static final String WV_REPORT_MAIN = "mobile-servicereport.html";
	
	/**
	 * account binding type if actual user data is guest mode.<br/>
	 */
	public static final String BINDING_TYPE_GUEST = "guest";
	

	/**
	 * login types<br/>
	 */
	public static final String LOGIN_TYPE_GUEST = "IS_guest_login";
	/**
	 * Login type tags are plain strings. Any equals comparison against them is exact and
	 * case-sensitive, so "FB_login" does not match "fb_login".
	 */
	public static final String LOGIN_TYPE_CODE = "IS_fast_code";
	/**
	 * Only the guest and code types carry the "IS_" prefix. Renaming any value changes which
	 * strings it matches.
	 */
	public static final String LOGIN_TYPE_FB = "FB_login";
	public static final String LOGIN_TYPE_GOOGLE = "google_login";

	/**
	 * push google id
	 */
	public static final String GOOGLE_PUSH_ID = "YOUR_GCM_SENDER_ID";
}
