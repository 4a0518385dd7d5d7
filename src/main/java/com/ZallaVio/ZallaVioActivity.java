/*
 * A Unity player activity that adds a payment-method chooser, locale queries and a table for
 * routing onActivityResult. Result callbacks live in a static map keyed by request code. Key 0
 * holds the billing handler that onCreate registers, and it also answers codes that have no entry
 * of their own. s_Inst records the most recently created instance, so the static save-state
 * registration reaches it. A registration made before any onCreate is dropped. The chooser reports
 * its outcome to Unity's "AppStore" object through UnitySendMessage.
 */
package com.ZallaVio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import com.ZallaVio.tools.iabWrapper;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ZallaVioActivity extends UnityPlayerActivity
{
	/**
	 * Set in onCreate, and null until the first one runs.
	 */
	static ZallaVioActivity s_Inst = null;
	
	public interface IEventNetResult 
	{
		boolean cbEvent(int requestCode, int resultCode, Intent data);
	}

	public interface cbSaveInstState 
	{
		
		boolean cbSaveInstState (Bundle outState);
	}
	
	protected cbSaveInstState isis;
			
	/**
	 * A static map shared across instances, with one callback per request code.
	 */
	protected static Map <Integer, IEventNetResult> mMapNetResults = new TreeMap <Integer, IEventNetResult> ();
	/**
	 * Registering the same code again replaces the earlier callback.
	 */
	public static void registerOnActivityResultCBFunc (int requestCode, IEventNetResult IevtNet) {mMapNetResults.put (requestCode, IevtNet);};
	/**
	 * Does nothing when no instance has been created yet.
	 */
	public static void registerOnSaveInstanceSataeCBFunc (cbSaveInstState isis) { if (s_Inst != null) { s_Inst.isis = isis; } };
	
	final String TAG = "ZallaVioActivity";
	protected Bundle mSavedInstState;
	
	public String strBillingSwitcherTitle = "選擇付費方式";
	/**
	 * Reset each time the dialog is built. The cancel listener reports failure only while this is
	 * still false.
	 */
	boolean mBillingSwitcherClicked = false;
	
	public void BillingSwitcher()
	{
		Log.d(TAG, "BillingSwitcher()");
		// The dialog is built on the UI thread, with UnityPlayer.currentActivity as its context.
		runOnUiThread(new Runnable(){
			public void run()
            {
		        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);

		        builder.setTitle(strBillingSwitcherTitle);
		        // The layout is looked up by name at runtime, and getIdentifier returns 0 if it is
		        // missing.
		        int select_dialog_singlechoice = getResources().getIdentifier("select_dialog_singlechoice", "layout",
		        		getPackageName());
		        ArrayAdapter<String> arrayAdapter =
		        		new ArrayAdapter<String>(UnityPlayer.currentActivity, select_dialog_singlechoice);
		        arrayAdapter.add("台灣大哥大");
		        arrayAdapter.add("Google Play");
		        mBillingSwitcherClicked = false;
		        // The Cancel button reports RequestFailed with an empty argument.
		        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	UnityPlayer.UnitySendMessage("AppStore", "RequestFailed","");
		                dialog.dismiss();
		            }
		        });
		        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int which) {
		        		mBillingSwitcherClicked = true;
		        		dialog.dismiss();
		        		
		        		// which is the list index, so picking the second entry sends "1".
		        		UnityPlayer.UnitySendMessage("AppStore", "SetPayMethod", String.valueOf(which));
		            }
		        });
		        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		        	public void onCancel(DialogInterface dialog) {
		        		// Back or an outside tap cancels the dialog. It reports failure only if no
		        		// list item was picked first.
		        		if (mBillingSwitcherClicked == false)
		        			UnityPlayer.UnitySendMessage("AppStore", "RequestFailed","");
		            }
		        });
		        
		        builder.show();
            }
        });
	}
	
	public String GetLanguage()
	{
		// For a zh_TW default locale, this returns "zh", and GetLocale returns "TW".
		String language = Locale.getDefault().getLanguage();
		
		Log.d(TAG, "GetLanguage: " + language);
		return language;
	}
	
	public String GetLocale()
	{
		String country = Locale.getDefault().getCountry();
		
		Log.d(TAG, "GetCountry: " + country);
		return country;
	}
	
	public void SetBillingSwitcherTitle(String strBillingSwitcherTitle)
	{
		this.strBillingSwitcherTitle = strBillingSwitcherTitle;
	}
	
	public Bundle getSavedBundle () {
		return mSavedInstState;
	}
	
	
	/**
	 * Static, so it is set once per process and is not reset by a new instance.
	 */
	static boolean hasBeenInitialized = false;
	/**
	 * The flag is set right after the runnable is posted, not after it runs. Later calls skip the
	 * posting.
	 */
	public synchronized void initialize() {
	    if (!hasBeenInitialized) {
	    	s_Inst.runOnUiThread(new Runnable() {
				
				public void run()
					{
						
						AsyncTask<Void, Void, Void> initTask = new AsyncTask<Void, Void, Void>(){
							@Override
							protected Void doInBackground(Void... params)
							{
								return null;
							}
						};
					}
			});
	        hasBeenInitialized = true;
	    }
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		IEventNetResult IevtNet = null;
		boolean ret = false;
		// The callback registered for this requestCode is consulted; any other code goes to key 0.
		IevtNet = mMapNetResults.get(requestCode);
		// When no callback is registered for this code, the key-0 callback handles it.
		if (IevtNet == null)
			IevtNet = mMapNetResults.get(0);
		if (IevtNet != null) {
			// An exception from the callback is swallowed. ret then stays false, so super still
			// gets the result.
			try {
				ret = IevtNet.cbEvent(requestCode, resultCode, data);
			} catch (Exception e) {
			}

			// Callbacks for a specific code fire once and are removed. Key 0 stays. If 1001 is
			// registered, its first result removes it, and the next 1001 goes to key 0.
			if (requestCode != 0) {

				mMapNetResults.remove(requestCode);
			}
			
		}
		Log.d(TAG, "onActivityResult called! requestCode: " + requestCode + "  ret:" + ret);
		// If no callback handled the result, Activity's default handling runs.
		if (!ret)
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    // Kept so getSavedBundle can return it later.
	    mSavedInstState = savedInstanceState;
	    // Must be set before initialize, which posts its runnable through s_Inst.
	    s_Inst = this; 
	    Log.d(TAG, "onCreate called!");
	    
	    // Each onCreate replaces the key-0 fallback with the billing wrapper's handler.
	    registerOnActivityResultCBFunc(0, new IEventNetResult() {
			@Override
			public boolean cbEvent(int requestCode, int resultCode, Intent data)
			{
				return iabWrapper.HandleActivityResult (requestCode, resultCode, data);
			}
		});
	    initialize ();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only a callback registered through registerOnSaveInstanceSataeCBFunc is called.
		if (isis != null)
			isis.cbSaveInstState(outState);
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		 super.onNewIntent(intent);
	}

	@Override 
	public boolean onPrepareOptionsMenu (Menu menu) {
	        // Disables the second item; a menu with fewer items (Unity's has none) is left as it is.
	        if (menu.size() < 2)
	        	return true;
	        MenuItem item1 = menu.getItem(1);
	        item1.setEnabled(false);
	        return true;
	};
	
	
	@Override
	protected void onResume()
	{
		Log.d(TAG, "onResume");
		super.onResume();
		Log.d(TAG, "publish install async");
		
	}
	
	
	
}
