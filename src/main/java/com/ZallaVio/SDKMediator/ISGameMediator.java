/*
 * Bridge that Unity calls to drive the ISGame SDK. Init obtains the ISGame instance on the UI
 * thread, installs a listener and applies the language. Each Do* method then posts the matching
 * ISGame call to the UI thread, but only once that instance exists. Results go back through
 * UnityPlayer.UnitySendMessage to the object and method set by SetRequestCallback. SetLanguage
 * takes effect only if it is called before Init's posted task runs.
 */
package com.ZallaVio.SDKMediator;

import android.content.pm.ActivityInfo;
import android.util.Log;

import com.ZallaVio.ISGameSDK.ISGame;
import com.ZallaVio.ISGameSDK.ISGameListener;
import com.unity3d.player.UnityPlayer;

public class ISGameMediator {
	
	static final String TAG = "ISGameMediator";
	
	String _caller;
	String _func;
	/**
	 * Default language; SetLanguage stores only "en" or "zh_TW".
	 */
	String _language = "zh_TW";
	ISGame mISGame;
	boolean mEnableDebug = false;

	/**
	 * Encodes each result as kind|value so that one Unity method can tell the two callbacks apart,
	 * e.g. "0|true" after binding or "1|abc" for code abc.
	 */
	class isgamecallback implements ISGameListener {
        @Override
        public void bindingCallback(Boolean finish) {
            Log("bindCallback -> " + finish.toString());
            UnityPlayer.UnitySendMessage(_caller, _func, "0|" + finish.toString());
        }

        @Override
        public void getCodeCallback(String code) {
            Log("getCodeCallback code = " + code);
            Log(String.format("Send to object %s -> func %s, code = %s",
            		_caller, _func, code));
            UnityPlayer.UnitySendMessage(_caller, _func, 
            		"1|" + code);
        }
	}
	
	/**
	 * Does nothing if mISGame is not yet set or uid is null; otherwise it starts binding on the UI
	 * thread.
	 */
	void DoBinding(final String uid) {
		if(!_CheckIsGame()) 
			return;
		
		if(uid == null){
			Log("uid is null");
			return;
		}
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				mISGame.startBinding(uid);
			}
		});
	}
	
	void DoLogin(final String login_key) {
		if(!_CheckIsGame()) 
			return;
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
                // Forces portrait on the Unity activity before the login flow starts.
                UnityPlayer.currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// An empty key starts a plain login; any other key is passed through.
				if(login_key.isEmpty())
					mISGame.startLogin();
				else
					mISGame.startLogin(login_key);
			}
		});
	}

	void DoReport(final String uid) {
		if(!_CheckIsGame()) 
			return;
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				mISGame.startReport(uid);
			}
		});
	}

	void DoShowAction() {
		if(!_CheckIsGame()) 
			return;
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				mISGame.showPageAct();
			}
		});
	}

	void DoShowNews() {
		if(!_CheckIsGame()) 
			return;
			
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				mISGame.showPageNews();
			}
		});
	}

	void EnableDebug(){
		mEnableDebug = true;
	}
	
	/**
	 * mISGame is assigned inside the posted task, so _CheckIsGame drops any Do* call made before
	 * that task has run.
	 */
	void Init() {
		Log("Init");
		
		if(UnityPlayer.currentActivity == null)
			Log("UnityPlayer.currentActivity is null");
		else
			Log("UnityPlayer.currentActivity is ok");

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				
				Log("ISGame.getInstance");
				mISGame = ISGame.getInstance(UnityPlayer.currentActivity);
				
				if(mISGame == null)
					Log("mIsGame is null");
				else
					Log("mIsGame is ok");
				
				Log("debug mode!");
				mISGame.debug();
				
				// Set - Callback
				Log("setListener");
				// The listener reads _caller and _func each time a callback fires, so
				// SetRequestCallback may also be called after Init.
				mISGame.setListener(new isgamecallback());
				
				Log("setListener ok");
				
				// Set - Locale
				Log("setLocale");
				mISGame.setLocale(ISGameMediator.this._language);
				Log("setLocale is " + ISGameMediator.this._language);

			}
		});
	}

	/**
	 * Logs only after EnableDebug has been called, and nothing turns logging off again.
	 */
	void Log(String msg) {
		if(mEnableDebug){
			Log.d(TAG, msg);
		}
	}

	void SetLanguage(String language) {
		// Any other value, null included, becomes "zh_TW"; e.g. "ja" is stored as "zh_TW".
		if(!"zh_TW".equals(language) && !"en".equals(language)) {
			language = "zh_TW";
		}
		_language = language;
	}

	void SetRequestCallback(final String caller, final String func){
		_caller = caller;
		_func = func;
	}
	
	boolean _CheckIsGame() {
		if(mISGame == null) {
			Log("mIsGame is null");
			return false;
		}
		else
			return true;
	}
}
