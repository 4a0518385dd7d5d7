/*
 * Connects a Unity game to the Duoku platform SDK: an InitAll overload configures and starts the
 * platform, while Login, Recharge and the suspend-window callback open SDK screens and report
 * their results back to Unity. Most methods read state through the static s_Inst, which only
 * InitAll assigns, so an InitAll call must come first. Each SDK response is Base64-encoded,
 * wrapped in a JSON object whose tag names the event, and passed with UnityPlayer.UnitySendMessage
 * to the msgReceiver method of the object named by UnityHandler.
 */
package com.ZallaVio.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.duoku.game.DKGameSDK;
import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.IDKSDKCallBack;
import com.duoku.platform.ui.DKContainerActivity;
import com.duoku.platform.ui.DKPaycenterActivity;
import com.unity3d.player.UnityPlayer;

import java.nio.charset.Charset;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BDMediator {
	// ======================================
	// 定义
	// ======================================
	private static final String TAG = "BDMediator";
	/**
	 * The callbacks read UnityHandler through this field when a response arrives, so changing the
	 * handler later redirects responses from callbacks that are already registered.
	 */
	public static BDMediator s_Inst = null;

	/**
	 * Each SDK response is turned into UTF-8 bytes before Base64 encoding, so the receiving side
	 * must decode the data field as UTF-8.
	 */
	private static Charset mResponseCharset = Charset.forName("UTF-8");

	// ======================================
	// 变量
	// ======================================
	private Activity mActivity = null;
	/**
	 * Name of the Unity object that receives msgReceiver calls; it stays empty until SetInfo or
	 * SetUnityHandler sets it.
	 */
	private String UnityHandler = "";
	private String appKey = "YOUR_APP_KEY";
	private String appId = "YOUR_APP_ID";

	// ======================================
	// 静态变量
	// ======================================
	static final int REQUEST_CODE_LOGIN = 23001;
	static final int REQUEST_CODE_PURCHASE = 23002;

	// ==================================================
	// 函数
	// ==================================================

	// ======================================
	// 初始化
	// ======================================
	public void InitAll(String txtAppId, String txtAppKey, int bLandscape, Activity activity) {

		// mActivity comes from UnityPlayer.currentActivity. If it is null, the settings are still
		// built but DkPlatform.init is skipped, while the suspend-window callback is registered in
		// both cases.
		Log.d(TAG, "init all.");
		mActivity = UnityPlayer.currentActivity;

		appId = txtAppId;
		appKey = txtAppKey;
		
		BDMediator.s_Inst = this;
		if (mActivity == null) {
			Log.d(TAG, "init mActivity fail!!!");
		}

		boolean Landscape;
		// Only 1 selects landscape; 0, 2 or any other value gives portrait.
		if (bLandscape == 1) {
			Landscape = true;
		} else {
			Landscape = false;
		}

		DkPlatformSettings mSettings = new DkPlatformSettings();
		mSettings.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		mSettings.setAppid(appId);
		mSettings.setAppkey(appKey);
		if (Landscape) {
			mSettings.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			mSettings.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);
		}

		if (BDMediator.s_Inst.mActivity != null) {
			Log.d(TAG, "initApp... start");
			DkPlatform.init(BDMediator.s_Inst.mActivity, mSettings);
			Log.d(TAG, "initApp... end");
		} else {
			Log.d(TAG, "initApp fail!!!");
		}

		setDkSuspendWindowCallBack();
	}

	public void InitAll(int bLandscape, Activity activity) {
		// This overload takes appId and appKey from fields the instance already holds (s_Inst is
		// this here), so they must be set beforehand, for example by SetInfo on this same instance
		// after an earlier InitAll.
		Log.d(TAG, "init all.");
		mActivity = UnityPlayer.currentActivity;
		BDMediator.s_Inst = this;
		if (mActivity == null) {
			Log.d(TAG, "init mActivity fail!!!");
		}

		Log.d(TAG, "InitAll appId = " + s_Inst.appId);

		boolean Landscape;
		if (bLandscape == 1) {
			Landscape = true;
		} else {
			Landscape = false;
		}

		DkPlatformSettings mSettings = new DkPlatformSettings();
		mSettings.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		mSettings.setAppid(s_Inst.appId);
		mSettings.setAppkey(s_Inst.appKey);
		if (Landscape) {
			mSettings.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			mSettings.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);
		}

		if (BDMediator.s_Inst.mActivity != null) {
			Log.d(TAG, "initApp... start");
			DkPlatform
					.init(BDMediator.s_Inst.mActivity, mSettings);
			Log.d(TAG, "initApp... end");
		} else {
			Log.d(TAG, "initApp fail!!!");
		}

		setDkSuspendWindowCallBack();
	}

	public void InitAll(String UnityHandler, String txtAppId,
			String txtAppKey, int bLandscape) {
		// The handler is set after InitAll because SetUnityHandler writes through s_Inst, which
		// InitAll assigns.
		InitAll(txtAppId, txtAppKey, bLandscape, UnityPlayer.currentActivity);
		SetUnityHandler(UnityHandler);
	}

	// ======================================
	// 销毁
	// ======================================
	public void ExitApp() {
		// Does nothing when no activity was captured during InitAll.
		if (BDMediator.s_Inst.mActivity != null) {
			Log.d(TAG, "Exit app.");
			DkPlatform.destroy(BDMediator.s_Inst.mActivity);
		}
	}

	// ======================================
	// 唤醒
	// ======================================
	public void onPause() {
		if (BDMediator.s_Inst.mActivity != null) {
			Log.d(TAG, "onPause app.");
			// Pause and resume pass the stored appKey, so they depend on InitAll or SetInfo having
			// stored the right key.
			DKGameSDK.onPause(BDMediator.s_Inst.mActivity, BDMediator.s_Inst.appKey);
		}
	}

	public void onResume() {
		if (BDMediator.s_Inst.mActivity != null) {
			Log.d(TAG, "onResume app.");
			DKGameSDK.onResume(BDMediator.s_Inst.mActivity, BDMediator.s_Inst.appKey);
		}
	}

	// ======================================
	// 设置回调函数
	// ======================================
	private void setDkSuspendWindowCallBack() {
		Log.d(TAG, "set callback change User.");

		// Registered again on every InitAll; each response reaches Unity with the tag
		// "changeuser".
		DkPlatform.setDKSuspendWindowCallBack(new IDKSDKCallBack() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "OnLogin Response: " + response);

				JSONObject objData = new JSONObject();
				try {
					objData.put("tag", "changeuser");
					// Base64.DEFAULT wraps long output with line breaks, so the data field can
					// contain newlines that the decoder on the Unity side must accept.
					objData.put("data", Base64.encodeToString(response.getBytes(mResponseCharset), Base64.DEFAULT));
				} catch (JSONException ex) {
					Log.d(TAG, ex.toString());
				}

				UnityPlayer.UnitySendMessage(s_Inst.UnityHandler,
						"msgReceiver", objData.toString());
			}
		});
	}

	// ======================================
	// 设置相关信息
	// ======================================
	public void SetInfo(String UnityHandler, String appId, String appKey) {
		Log.d(TAG, "SetInfo.");
		s_Inst.appId = appId;
		s_Inst.appKey = appKey;
		s_Inst.UnityHandler = UnityHandler;
	}

	public void SetUnityHandler(String UnityHandler) {

		Log.d(TAG, "SetUnityHandler.");
		s_Inst.UnityHandler = UnityHandler;
	}

	// ======================================
	// 充值、登陆、切换账号
	// ======================================
	public Intent getLoginIntent() {
		Intent intent = null;
		Bundle bundle;
		// Returns null when no activity was captured; Login checks the same condition before
		// passing the intent on, and other callers must handle null.
		if (s_Inst.mActivity != null) {
			bundle = new Bundle();
			bundle.putInt("function_code", 1001);
			intent = new Intent(s_Inst.mActivity, DKContainerActivity.class);
			intent.putExtras(bundle);
		}
		return intent;
	}

	public Intent getAccountIntent() {
		Intent intent = null;
		Bundle bundle;
		if (s_Inst.mActivity != null) {
			bundle = new Bundle();
			bundle.putInt("function_code", 5001);
			intent = new Intent(s_Inst.mActivity, DKContainerActivity.class);
			intent.putExtras(bundle);
		}
		return intent;
	}

	private Intent getRechargeIntent(int cpAmount, int cpExchange,
			String cpGamebiName, String cpOrderId, String cpPayDesc) {
		Intent intent = null;
		Bundle bundle;
		if (s_Inst.mActivity != null) {
			bundle = new Bundle();
			bundle.putInt("function_code", 2001);
			// Numeric amounts are passed as strings: a cpAmount of 600 becomes "600".
			bundle.putString("cp_amount", "" + cpAmount);
			bundle.putString("cp_exchange_ratio", "" + cpExchange);
			bundle.putString("cp_order_id", cpOrderId);
			bundle.putString("cp_pay_desc", cpPayDesc);
			bundle.putString("cp_gamebi_name", cpGamebiName);
			intent = new Intent(s_Inst.mActivity, DKPaycenterActivity.class);
			intent.putExtras(bundle);
		}
		return intent;
	}

	// ======================================
	// 登陆唤起函数
	// ======================================
	public void Login() {

		if (BDMediator.s_Inst.mActivity != null) {
			Log.d(TAG, "Login Setting.");

			DkPlatform.invokeActivity(BDMediator.s_Inst.mActivity,
					getLoginIntent(), new IDKSDKCallBack() {
						@Override
						public void onResponse(String response) {
							Log.d(TAG, "OnLogin Response: " + response);

							JSONObject objData = new JSONObject();
							try {
								objData.put("tag", "login");
								objData.put("data", Base64.encodeToString(response.getBytes(mResponseCharset), Base64.DEFAULT));
							} catch (JSONException ex) {
								Log.d(TAG, ex.toString());
							}

							UnityPlayer.UnitySendMessage(s_Inst.UnityHandler,
									"msgReceiver", objData.toString());
						}
					});
		} else {
			Log.d(TAG, "Login Setting Fail !!!");
		}

	}

	// ======================================
	// 支付唤起函数
	// ======================================
	public void Recharge(int cpAmount, int cpExchange, String cpPayDesc,
			String cpGamebiName) {
		// The order id is a random UUID with its hyphens removed, giving 32 hex characters; for
		// example, 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.
		// A new id is made on every call, even when the activity check below fails.
		String random = UUID.randomUUID().toString();
		final String cpOrderId = random.replace("-", "").trim();
		Log.d(TAG, "Recharge : OrderId = " + cpOrderId);

		if (BDMediator.s_Inst.mActivity != null) {
			DkPlatform.invokeActivity(s_Inst.mActivity,
					getRechargeIntent(cpAmount, cpExchange, cpGamebiName, cpOrderId, cpPayDesc),
					new IDKSDKCallBack() {

						@Override
						public void onResponse(String response) {
							Log.i(this.getClass().getName(), response);

							JSONObject objData = new JSONObject();
							try {
								objData.put("tag", "recharge");
								// Unlike the login and change-user messages, the recharge message
								// also carries the requested amount.
								objData.put("amount", cpAmount);
								objData.put("data", Base64.encodeToString(response.getBytes(mResponseCharset), Base64.DEFAULT));
							} catch (JSONException ex) {
								Log.d(TAG, ex.toString());
							}

							UnityPlayer.UnitySendMessage(s_Inst.UnityHandler,
									"msgReceiver", objData.toString());
						}
					});
		} else {
			Log.d(TAG, "Recharge Fail !!!");
		}
	}

	void TestPlugin() {
		Log.d(TAG, "BDMediator...");
	}

	// ==================================================
	// BDStart
	// ==================================================
	public void StartBDActivity() {
		// Creates a new BDStart on each call; this class keeps no state for it.
		BDStart bdStart = new BDStart();
		bdStart.StartBDActivity();
	}
}
