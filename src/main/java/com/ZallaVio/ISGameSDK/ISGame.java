/*
 * Entry point the host game uses to drive the SDK. One instance, built from the activity given to
 * the first getInstance call, copies client settings from the app's manifest meta-data into
 * Constants. It then launches SDK activities by class name, with intent extras choosing the flow.
 * Login and binding go through ISGameLaunchActivity after calling orientation.update(), while
 * reports and the activity and news pages go through ISGWebviewActivity. The static fields hold
 * the host activity, the listener and the current SDK activity, which other classes share.
 */
package com.ZallaVio.ISGameSDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

public class ISGame
{
	private static Orientation orientation;
	private String TAG = "ISGame";
	/**
	 * mUnityActivity is the activity from the first getInstance call and launches every intent
	 * here; mCurActivity is read by getActivity, finish and the registration code.
	 */
	public static Activity mUnityActivity = null, mCurActivity;
	private static ISGame mThisInstance;
	public static ISGameListener mListener;

	/**
	 * Singleton MOD
	 * 
	 * @param activity
	 * @return
	 */
	public static ISGame getInstance(Activity activity)
	{
		IsLog.d("get iSGame instance");

		// Later calls return the first instance and ignore their argument, so the stored activity
		// never changes.
		if (null == mThisInstance)
		{
			mThisInstance = new ISGame(activity);
		}
		return mThisInstance;
	}

	/**
	 * 取得目前activity的instance
	 * 
	 * @return
	 */
	public static Activity getActivity()
	{
		return mCurActivity;
	}

	/**
	 * 取得設定檔案中的參數
	 */
	private void init()
	{
		try
		{
			// If the app has no meta-data, bundle is null and the NullPointerException below is
			// caught, leaving the Constants fields as they were.
			ApplicationInfo app = mUnityActivity.getPackageManager().getApplicationInfo(mUnityActivity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			Constants.CLIENT_ID = bundle.getString("client_id");
			Constants.REDIRECT_URI = bundle.getString("redirect_uri");
			Constants.FB_APPID = bundle.getString("com.facebook.sdk.ApplicationId");
		}
		catch (PackageManager.NameNotFoundException e)
		{
			IsLog.i(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		}
		catch (NullPointerException e)
		{
			IsLog.i(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
	}

	/**
	 * 進入除錯模式
	 */
	public void debug()
	{
		Constants.DEBUG = true;
	}

	/**
	 * 測試頁面顯示
	 * 
	 * @param sPage
	 */
	public void debug_page(String sPage)
	{
		// Only these three page names do anything; any other value shows nothing.
		if (sPage.equals("success_page"))
		{
			new DialogBindingSuccess(mUnityActivity, Constants.BINDING_TYPE_GUEST).show(true, "player@mail.example");
		}
		else if (sPage.equals("dialog_device"))
		{
			Spanned text = Html.fromHtml(String.format(ResourceIDHelper.getString("isg_has_signin_by_other_device"), "Demo Player"));
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mUnityActivity);
			builder.setTitle("Tip");
			builder.setMessage(text);
	
			// Both buttons have empty handlers, so either one just closes the dialog.
			builder.setPositiveButton("confirm", new DialogInterface.OnClickListener()
			{
	
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			}).setNegativeButton("cancel", new DialogInterface.OnClickListener()
			{
	
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			}).setCancelable(false);
	
			builder.show();
		}
		else if (sPage.equals("dialog_maintain"))
		{
			new DialogMaintain(mUnityActivity, "").show();
		}
	}

	/**
	 * 取得登入後產生的uid
	 * 
	 * @return uid
	 */
	public String getCode()
	{
		return HttpReqTask.getCode();
	}

	/**
	 * 監聽物件
	 * 
	 * @param mListener
	 */
	public void setListener(ISGameListener mListener)
	{
		ISGame.mListener = mListener;
	}

	/**
	 * 設定地區
	 * 
	 * @param sLocale
	 */
	public void setLocale(String sLocale)
	{
		IsLog.d("set region");
		new Zone(mUnityActivity).setLocale(sLocale);
	}

	public void setOrientation(int orientation)
	{
		Constants.ORIENTATION = orientation;
	}

	public void showPageAct()
	{
		Intent intent = new Intent();
		// Only "page" is set, so ISGWebviewActivity takes its redirect branch and sends "activity"
		// as the type; showPageNews does the same with "news".
		intent.putExtra("page", "activity");
		intent.setClassName(mUnityActivity, "com.ZallaVio.ISGameSDK.ISGWebviewActivity");
		mUnityActivity.startActivity(intent);
	}

	public void showPageNews()
	{
		Intent intent = new Intent();
		intent.putExtra("page", "news");
		intent.setClassName(mUnityActivity, "com.ZallaVio.ISGameSDK.ISGWebviewActivity");
		mUnityActivity.startActivity(intent);
	}

	/**
	 * 開啟綁定邏輯
	 * 
	 * @param uid
	 */
	public void startBinding(String uid)
	{
		// orientation is created in the constructor, so getInstance must have run before this
		// call.
		orientation.update();

		Intent intent = new Intent();
		intent.putExtra("type", "binding");
		intent.putExtra("uid", uid);
		intent.setClassName(mUnityActivity, "com.ZallaVio.ISGameSDK.ISGameLaunchActivity");

		mUnityActivity.startActivity(intent);
	}

	/**
	 * 開始登入邏輯
	 * 
	 */
	public void startLogin()
	{
		// Delegates with an empty key.
		startLogin("");
	}

	/**
	 * 開始登入邏輯
	 * 
	 * @param key
	 */
	public void startLogin(String key)
	{
		orientation.update();

		Intent intent = new Intent();
		intent.putExtra("type", "login");
		intent.putExtra("key", key);
		intent.setClassName(mUnityActivity, "com.ZallaVio.ISGameSDK.ISGameLaunchActivity");

		mUnityActivity.startActivity(intent);
	}

	/**
	 * 開始回報邏輯
	 * 
	 * @param uid
	 */
	public void startReport(String uid)
	{
		// Unlike login and binding, this does not call orientation.update() first.
		Intent intent = new Intent();
		intent.putExtra("type", "report");
		intent.putExtra("uid", uid);
		intent.setClassName(mUnityActivity, "com.ZallaVio.ISGameSDK.ISGWebviewActivity");
		mUnityActivity.startActivity(intent);
	}

	/**
	 * 結束目前的Activity
	 */
	public static void finish()
	{
		IsLog.d("iSGame closed!");

		if (null != mCurActivity) mCurActivity.finish();
	}

	/**
	 * constructor
	 * 
	 * @param activity
	 */
	private ISGame(Activity activity)
	{
		// Order matters: init reads meta-data through mUnityActivity, so that field must be set
		// first. setOrientation then makes sensor landscape the default, which ISGWebviewActivity
		// enforces later.
		mUnityActivity = activity;
		ResourceIDHelper.Create(activity);
		init();
		orientation = new Orientation(mUnityActivity);
		setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
}
