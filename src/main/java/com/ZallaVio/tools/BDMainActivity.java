/*
 * Unity player activity that keeps its saved-state bundle and itself in the static s_Inst,
 * initialises or reuses the BDMediator singleton on every create through the InitAll overload
 * taking only the value 1 and the activity, and forwards pause and resume to that mediator once it
 * exists. GetLanguage and GetLocale log and return the default locale's codes.
 */
package com.ZallaVio.tools;

import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.util.Locale;

public class BDMainActivity extends UnityPlayerActivity {

	final String TAG = "BDMainActivity";
	static BDMainActivity s_Inst = null;
	public String strBillingSwitcherTitle = "選擇付費方式";

	protected Bundle mSavedInstState;
	
	boolean mBillingSwitcherClicked = false;
	
	public String GetLanguage() {
		String sLang = Locale.getDefault().getLanguage();
		Log.d("ZallaVioActivity", "GetLanguage: " + sLang);
		return sLang;
	}

	public String GetLocale() {
		String sLoc = Locale.getDefault().getCountry();
		Log.d("ZallaVioActivity", "GetCountry: " + sLoc);
		return sLoc;
	}

	public Bundle getSavedBundle() {
		return mSavedInstState;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null on a first launch; getSavedBundle returns whatever the latest onCreate received.
		mSavedInstState = savedInstanceState;
		s_Inst = this;
		Log.d("ZallaVioActivity", "onCreate called!");
		// Runs on every onCreate; a recreated activity keeps the BDMediator, with its app id, key
		// and Unity handler.
		(BDMediator.s_Inst != null ? BDMediator.s_Inst : new BDMediator()).InitAll(1,this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (BDMediator.s_Inst != null)
			BDMediator.s_Inst.onPause();
	}
	@Override
	protected void onResume() {
		Log.d("ZallaVioActivity", "onResume");
		super.onResume();
		Log.d("ZallaVioActivity", "publish install async");
		if (BDMediator.s_Inst != null)
			BDMediator.s_Inst.onResume();
	}


}
