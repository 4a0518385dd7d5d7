package com.ZallaVio.ISGameSDK;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

class JavaScriptInterface {
	private static JavaScriptInterface instance = null;
	private static WebView iWebView = null;
	/**
	 * Only the first call creates the instance. Every call points it at w, the newest web view.
	 */
	public static JavaScriptInterface createInstance(Context c,WebView w)
	{
		if(instance == null)
			instance = new JavaScriptInterface(c,w);
		iWebView = w;
		return instance;	
	}
	
	private JavaScriptInterface(Context c,WebView w)
	{
		iWebView = w;
	}
	
	@JavascriptInterface
	public void dissmissWebView()
	{
		iWebView.destroy();
	}
	

}
