package com.ZallaVio.ISGameSDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * Collects device identifiers, registers for push, posts device info, then opens the login or
 * maintenance dialog depending on the reply.
 */
public class BindingMethodBackground extends ISGameActivity implements BindingMethod
{	
	
	private static final String PROPERTY_PUSHID_UPLOADED = "ISDK_pushId_IsUploaded";
	private static final String PROPERTY_INFO_UPLOADED = "ISDK_info_IsUploaded";
	
	private String TAG = "BindingMethodBackground";
	
	String mRegId = "";
	private int mTryTime = 0;
	private String mReloginKey = "";
	
	/**
	 * This activity's own dialog, replaced on each onCreate.
	 */
	private ProgressDialog mProcessDialog;
	
	//region regInBack Class
	class regInBack extends Thread
	{
       @Override
      public void run()
       {
    	   IsLog.i(TAG, "regInBack Thread");
              super.run();
              try{
            	  // The advertising ID lookup finishes before regGCM posts it as device_id.
            	  Thread t = new regAdvertisingId();
            	  t.start();
            	  t.join();
            	  
            	  regGCM();
              }
              catch(Exception e)
              {
                     e.printStackTrace();
              }
       }
	}
	//endregion
	
	//region regAdvertisingId Class
	class regAdvertisingId extends Thread
	{
		@Override
		public void run()
		{
			IsLog.i(TAG, "regAdvertisingId Thread");
			super.run();
			
			try
			{
				getAdvertisingId();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	//endregion
	
	private void getAdvertisingId()
	{
		AdvertisingIdClient.Info adInfo = null;
		try
		{
		adInfo = AdvertisingIdClient.getAdvertisingIdInfo( this );
		}
		catch(IOException e)
		{ 
			// Unrecoverable error connecting to Google Play services (e.g.,
		    // the old version of the service doesn't support getting AdvertisingId).
		    IsLog.i(TAG, "Unrecoverable error connecting to Google Play services");
		    IsLog.i(TAG, "e.g. the old version of the service doesn't support getting AdvertisingId");
		}
		catch(GooglePlayServicesNotAvailableException e)
		{
			// Google Play services is not available entirely.
			IsLog.i(TAG, "Google Play services is not available entirely.");
		}
		catch (IllegalStateException e)
		{
			IsLog.i(TAG, "IllegalStateException.");
		}
		catch (GooglePlayServicesRepairableException e)
		{
			IsLog.i(TAG, "GooglePlayServicesRepairableException.");
		}
		// If every lookup above failed, adInfo is still null and getId() throws.
		// regAdvertisingId's catch absorbs that and ADVERTISING_ID stays unchanged.
		Constants.ADVERTISING_ID = adInfo.getId();
	}
	
	//region regIMEI
	private void getIMEI()
	{
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Constants.IMEI = telephonyManager.getDeviceId();
		
		IsLog.i(TAG, "IMEI: " + Constants.IMEI);
	}
	//endregion
	
	//region regMac
	private void getMac()
	{
		WifiManager wifiMan = (WifiManager) this.getSystemService( Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		String macAddr = wifiInf.getMacAddress();
		// A null MAC is stored as an empty string.
		Constants.MAC = (macAddr != null) ? macAddr : "";
		
		IsLog.i(TAG, "MAC: " + Constants.MAC);
	}
	//endregion
	
	//region regGCM
	private void regGCM() throws InterruptedException, ExecutionException, TimeoutException
	{
		ISGCMRegistration gcm = new ISGCMRegistration(this);
       // An empty stored ID starts registration, but this post still sends the empty mRegId.
       mRegId = gcm.getRegistrationId(this);
       if ("".equals(mRegId)) {
              gcm.Registar(Constants.GOOGLE_PUSH_ID);
       }

       TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
       // Blocks the calling thread for up to 3000 ms. A TimeoutException propagates to the caller.
       new HttpReqTask(this, this)
              .setUrl(Constants.API_EXTRA_DATA)
              .addPostData("platform", "Android")
              .addPostData("push_id", mRegId)
              .addPostData("phone_number", telephonyManager.getLine1Number())
              .execute()
              .get(3000, TimeUnit.MILLISECONDS);
	}
	//endregion
	
	//region showRetryAlert
	private void showRetryAlert()
	{
		AlertDialog.Builder networkError = new AlertDialog.Builder(this);
		
		networkError.setPositiveButton("retry", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// Retrying calls Binding again, which increments mTryTime.
				Binding();
			}
		});
		networkError.setMessage(ResourceIDHelper.getString("isg_connect_failed"));
		networkError.setCancelable(false);
		networkError.show();
	}
	//endregion
	
	
	//region binding
	public void Binding()
	{
		IsLog.i(TAG, " Binding");
		// On the first two calls, regInBack runs on its own thread. From the third call on, regGCM
		// is called directly and a timeout shows the retry alert.
		mTryTime++;
		if(mTryTime<3)
		{
			// register advertising id and push id
			new regInBack().start();
		}
		else
		{
			IsLog.i(TAG, "try " + String.valueOf(mTryTime) + " times");
			try {
			regGCM();
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				showRetryAlert();
			}
		}
	}//end binding
	//endregion
	
	//region showProgressDialop
	public void showProgressDialop()
	{
		// regInBack's post starts off the UI thread; the dialog is shown on it.
		runOnUiThread(new Runnable() {
			public void run() {
				mProcessDialog = ProgressDialog.show(BindingMethodBackground.this,
						"iSGame", ResourceIDHelper
						.getString("isg_wait_for_isgame_response"), true);
			}
		});
	}	
	//endregion
	
	//region dismissProgressDialop
	public void dismissProgressDialop()
	{
		// mProcessDialog is assigned in onCreate, so it is non-null once this activity has been
		// created.
		if(mProcessDialog.isShowing())
		{
			mProcessDialog.dismiss();
		}
	}
	//endregion
	
	//region done (return result from server)
	public void done(JSONObject obj)
	{
		IsLog.i(TAG, "Device info");
		JsonValid json = new JsonValid(obj);
		if(!json.isValid())
		{
			// json valid fail
			IsLog.i(TAG, "json valid fail");
			String msgId = json.getValue("msgId");
			String msg = json.getValue("msg");
			// 1511 closes this activity and shows the maintenance dialog; any other failure shows
			// the retry alert.
			if("1511".equals(msgId))
			{
				IsLog.i(TAG, "show maintain");
				this.finish();
				new DialogMaintain(ISGame.mCurActivity, msg).show();
			}
			else
			{
				IsLog.i(TAG, "show retry alert");
				showRetryAlert();
			}
			
		}
		else
		{
			IsLog.i(TAG, "show login");
			this.finish();
			new DialogLogin(ISGame.mCurActivity).show(mReloginKey);
		}
	}	
	//endregion
	
	// region isUploaded
	public boolean isUploaded()
	{
		final SharedPreferences prefs = getPreferences();
		// && binds tighter than ||: true if the push ID flag is set, or if the info flag is set
		// and mRegId is empty.
		return prefs.getBoolean(PROPERTY_PUSHID_UPLOADED, false) || prefs.getBoolean(PROPERTY_INFO_UPLOADED, false) && "".equals(mRegId);
	}
	//endregion
	
	//region getPreferences
	private SharedPreferences getPreferences()
	{
		// A private preferences file named after this class's simple name.
		return getSharedPreferences(BindingMethodBackground.class.getSimpleName(), MODE_PRIVATE);
	}
	//endregion
	
	//region getActivity
	public Activity getActivity()
	{
		return this;
	}
	//endregion
	
	
	//region onCreate
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mProcessDialog = new ProgressDialog(this);
		
		ResourceIDHelper.Create(this);
		
		// Null when the intent has no "key" extra; it is passed unchanged to DialogLogin.show.
		mReloginKey = getIntent().getStringExtra("key");
		
		// MAC and IMEI go into Constants before Binding starts the uploads.
		getMac();
		getIMEI();
		Binding();
	}
	//endregion
}
