/*
 * Plain Android activity that records its saved-state bundle and itself in the static s_Inst,
 * initialises or reuses the BDMediator singleton on every create with fixed id and key strings and
 * the value 1, and forwards pause and resume to that mediator once it exists. GetLanguage and
 * GetLocale log and return the default locale's language and country codes.
 */
package com.ZallaVio.tools;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.Locale;

public class BDActivity extends Activity{
	
	final String TAG = "BDMainActivity";
	static BDActivity s_Inst = null;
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
		mSavedInstState = savedInstanceState;
		s_Inst = this;
		Log.d("ZallaVioActivity", "onCreate called!");
		// Runs on every onCreate; a recreated activity keeps the BDMediator and its Unity handler.
		(BDMediator.s_Inst != null ? BDMediator.s_Inst : new BDMediator()).InitAll("YOUR_APP_ID", "YOUR_API_KEY", 1,this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The null check skips forwarding while the mediator singleton has not been set.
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
