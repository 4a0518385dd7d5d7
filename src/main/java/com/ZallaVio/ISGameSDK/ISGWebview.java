/*
 * A WebView set up for the SDK's portal pages. JavaScript, DOM storage, database and file access
 * are switched on, the user agent gets an extra token, and a JavaScriptInterface is exposed to
 * page scripts under the name "Android". JavaScript alerts become native dialogs that cannot be
 * cancelled, and a progress dialog covers the first page load. Links to hosts outside the portal's
 * domains are handed to another app through ACTION_VIEW. The back key walks the page history and,
 * once none is left, detaches the view from its parent.
 */
package com.ZallaVio.ISGameSDK;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

@SuppressLint("SetJavaScriptEnabled")
class ISGWebview extends WebView {
	/**
	 * This view's own context, for its dialogs.
	 */
	private Context mContext;
	/**
	 * Used only by getInstance; the public constructors do not set it, so views inflated from
	 * layouts are separate instances.
	 */
	private static ISGWebview mThisInstance;
	/**
	 * Static and overwritten by every constructor, so it always belongs to the most recently
	 * created view.
	 */
	private static JavaScriptInterface jsi;

	/**
	 * Singleton MOD
	 * 
	 * @param context
	 * @return
	 */
	public static ISGWebview getInstance(Context context) {
		if (null == mThisInstance) {
			mThisInstance = new ISGWebview(context);
		}
		return mThisInstance;
	}

	/**
	 * constructor
	 * 
	 * @param context
	 */
	public ISGWebview(Context context) {
		super(context);

		ResourceIDHelper.Create(context);
		
		// Created before initWebView runs, because initWebView registers jsi with
		// addJavascriptInterface.
		jsi = JavaScriptInterface.createInstance(context, this);

		mContext = context;
		initWebView();
	}

	public ISGWebview(Context context, AttributeSet attr) {
		super(context, attr);

		ResourceIDHelper.Create(context);
		
		jsi = JavaScriptInterface.createInstance(context, this);

		mContext = context;
		initWebView();
	}

	@SuppressLint("NewApi")
	public ISGWebview(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		
		ResourceIDHelper.Create(context);
		
		jsi = JavaScriptInterface.createInstance(context, this);

		mContext = context;
		initWebView();
	}

	private void initWebView() {
		WebSettings settings = getSettings();

		// 啟用javascript
		settings.setJavaScriptEnabled(true);

		// 啟用database
		settings.setDatabaseEnabled(true);

		// 啟用dom storage
		settings.setDomStorageEnabled(true);

		// 設定檔案存觸及
		settings.setAllowFileAccess(true);

		// 修改使用者代理
		settings.setUserAgentString(settings.getUserAgentString() + " "
				+ "android.mobile");

		// 處理JavaScript Alert
		setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// The dialog can only be closed with OK, and returning true tells the WebView the
				// alert is handled; the page script waits until result.confirm() runs.
				new AlertDialog.Builder(mContext).setTitle("提示")
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.setCancelable(false)
				.create()
				.show();

				return true;
			}
		});

		setWebViewClient(new IsWebViewClient());

		addJavascriptInterface(jsi, "Android");

		// webview滾動條style
		setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		setVerticalScrollbarOverlay(true);

		// 讓webview填滿父層
		FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(fl_params);
	}

	private class IsWebViewClient extends WebViewClient {
		ProgressDialog progressDialog = null;
		/**
		 * Once true it is never reset, so the progress dialog appears only during the first page
		 * load handled by this client.
		 */
		Boolean loadingFinish = false;

		@Override
		public void onLoadResource(WebView view, String url) {
			// The dialog is shown on the first resource request of a load; later requests find it
			// already set and do nothing.
			if (progressDialog == null && loadingFinish == false) {
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setMessage("Loading...");
				progressDialog.show();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only the portal's own pages open here, where scripts reach the page bridge; a link to
			// any other site opens in the browser.
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			if ("https".equals(uri.getScheme()) && host != null
					&& (host.endsWith(".sdkportal.example") || host.endsWith(".game-portal.example")))
				return false;
			try {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
				IsLog.d("no app opens " + url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			try {
				// If no resource load came first, progressDialog is null and there is nothing to
				// dismiss.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				loadingFinish = true;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	public void loadPage(String sUrl) {
		IsLog.d(sUrl);
		loadUrl(sUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		IsLog.d("onKeyDown");
		// With history, back steps back and consumes the key. On the first page, back removes this
		// view from its parent and then still passes the key on to WebView.
		if (canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			IsLog.d("removeView");
			((ViewGroup) getParent()).removeView(this);
		}

		return super.onKeyDown(keyCode, event);
	}
}
