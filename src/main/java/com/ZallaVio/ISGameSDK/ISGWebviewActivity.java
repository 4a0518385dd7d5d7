/*
 * A full-screen activity that shows an ISGWebview under a header bar with back and cancel buttons,
 * loading a portal address built from its launching intent. The "type" extra chooses the address:
 * "oauth" opens the given page, "report" adds a signed uid query, and any other value, including
 * none, goes to the redirect page with the "page" extra as its type. Every address carries the
 * current locale. The activity forces itself back to Constants.ORIENTATION whenever the
 * configuration changes.
 */
package com.ZallaVio.ISGameSDK;

import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ISGWebviewActivity extends ISGameActivity
{
	private String TAG = "ISGWebviewActivity";
	
	private ISGWebview mWebView;
	
	private int mLayoutId;
	private int headerID;
	private int btnBackID;
	private int btnCancelID;
	private int webviewID;
	
	/**
	 * 建構語系參數
	 * 
	 * @return "locale=" and the locale
	 */
	private String buildLocaleParam()
	{
		Zone zone = new Zone(this);
		
		return "locale=" + zone.getLocale();
	}
	
	/**
	 * The hash is the hex MD5 of client id, uid and timestamp joined with no separators, taken
	 * before any URL encoding. The timestamp is in Unix seconds, so 12345678 ms gives ts=12345.
	 */
	private String buildReportParams()
	{
		String uid = getIntent().getStringExtra("uid");
		String client_id = Constants.CLIENT_ID;
		String ts = String.valueOf(System.currentTimeMillis() / 1000);
		String hash_str = md5(client_id + uid + ts);
		
		return "client_id=" + Uri.encode(client_id) + "&uid=" + Uri.encode(uid) + "&ts=" + ts + "&hash=" + hash_str + "&sdk=true";
	}
	
	private String buildSdkParams()
	{
		String page = getIntent().getStringExtra("page");
		return "client_id=" + Uri.encode(Constants.CLIENT_ID) + "&type=" + Uri.encode(page);
	}

	private static String md5(final String s)
	{
	    final String MD5 = "MD5";
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = MessageDigest
	                .getInstance(MD5);
	        digest.update(s.getBytes("UTF-8"));
	        byte messageDigest[] = digest.digest();
	 
	        // Create Hex String
	        StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
	        for (byte b : messageDigest) {
	        	
	        	// Pads bytes below 0x10 to two digits: byte 0x0A gives 10, so "0" and then "a" are
	        	// appended. This keeps the result at 32 hex characters.
	        	if( (b & 0xFF) < 0x10 ) hexString.append("0");
	        	hexString.append(Integer.toHexString(b & 0xFF));
	        }

	        return hexString.toString();
	 
	    } catch (NoSuchAlgorithmException e) {
	        throw new RuntimeException("Huh, MD5 should be supported?", e);
	    } catch (UnsupportedEncodingException e) {
	        throw new RuntimeException("Huh, UTF-8 should be supported?", e);
	    }
	}

	private void processView()
	{
		mLayoutId = Define.getLayout("isg_webview", "isg_webview_landscape");
		headerID = ResourceIDHelper.getResidById("isg_webview_header_landscape");
		btnBackID = ResourceIDHelper.getResidById("tool_bar_back");
		btnCancelID = ResourceIDHelper.getResidById("tool_bar_cancel");
		webviewID = ResourceIDHelper.getResidById("isg_webview");
		
		LinearLayout layout_dialog_wrap = (LinearLayout) getLayoutInflater()
				.inflate(mLayoutId, null);
		RelativeLayout layout = (RelativeLayout) layout_dialog_wrap.findViewById(headerID);
		
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		
		// The header height keeps a 50:960 ratio to screen width, so a 1920-pixel-wide screen
		// gives 100 pixels; integer division truncates any fraction.
		int height = width * 50 /960;

		layout.getLayoutParams().height = height;
		
		ImageButton btnBack = (ImageButton) layout_dialog_wrap.findViewById(btnBackID);
		ImageButton btnCancel = (ImageButton) layout_dialog_wrap.findViewById(btnCancelID);
		
		btnBack.setOnClickListener(new mOnClickListener());
		btnCancel.setOnClickListener(new mOnClickListener());
		
		mWebView = (ISGWebview) layout_dialog_wrap.findViewById(webviewID);
		// The page starts loading before setContentView; this works because the view was already
		// inflated above.
		mWebView.loadPage(uri_maker());
		
		setContentView(layout_dialog_wrap);
	}
	
	private class mOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			// Both buttons share this listener class and are told apart by view id.
			if( id == btnBackID )
			{
				// Back steps through the web history first and closes the activity only when no
				// earlier page is left.
				if( mWebView.canGoBack())
				{
					mWebView.goBack();
				}
				else
				{
					finish();
				}
			}
			else if( id == btnCancelID )
			{
				finish();
			}
		}
	}
	
	private String uri_maker()
	{
		String sUri = "";
		String type = getIntent().getStringExtra("type");
		
		if ("oauth".equals(type))
		{
			String page = getIntent().getStringExtra("page");
			sUri = "https://oauth.sdkportal.example/" + page + "?" + buildLocaleParam();
		}
		else if ("report".equals(type))
		{
			sUri = "https://www.sdkportal.example/mobile-servicereport.html?" + buildLocaleParam() + "&" + buildReportParams();
		}
		else
		{
			sUri = "https://www.sdkportal.example/api-SdkRedirect.html?" + buildLocaleParam() + "&" + buildSdkParams();
		}
		
		IsLog.i(TAG, "loading page: " + sUri);
		return sUri;
	}

	@Override
	public void onConfigurationChanged(Configuration aNewConfig) 
	{
		super.onConfigurationChanged(aNewConfig);

		// Any rotation away from the configured orientation is requested straight back to it.
		if( aNewConfig.orientation != Constants.ORIENTATION )
		{
			setRequestedOrientation(Constants.ORIENTATION);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		processView();
	}

}
