/*
 * Gets a Google Cloud Messaging registration id for a sender id and caches it in private shared
 * preferences together with the app's versionCode. Registar is the entry point: it stops if the
 * messaging instance could not be created and checks that Google Play Services is usable. It then
 * reuses the cached id from getRegistrationId or, when that gives an empty string, registers on an
 * AsyncTask thread. The background task writes m_sRegID and stores it with the current
 * versionCode. Afterwards it starts the BindingMethodBackground activity on ISGame.mCurActivity.
 */
package com.ZallaVio.ISGameSDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

class ISGCMRegistration
{
	private static final String TAG = "ZallaVio_GoogldCloudRegistration";
	private GoogleCloudMessaging gcm = null;
	public String sUnityCallBackObjectName = "xxx";
	public String sFnOnFinishRegName = "yyy";
	private static final String PROPERTY_APP_VERSION = "IS_AppVersion";
	private static final String PROPERTY_REG_ID = "IS_Registration_ID";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 5566;
	private String m_sRegID = "";
	private Activity context;
	/**
	 * Set once by the constructor; while false, Registar returns without doing anything.
	 */
	private boolean bSystemAviable = false;
	
	public ISGCMRegistration(Activity sContext)
	{
		this.context = sContext;
		try
		{
			gcm = GoogleCloudMessaging.getInstance(this.context);
			bSystemAviable = true;
		}
		catch (Exception e)
		{
			Log.d(TAG, e.toString());
			bSystemAviable = false;
		}
	}

	private boolean checkPlayServices()
    {
        boolean bAvilable = false;
        try
		{
			// Availability is checked against Define.UnityPlayerActivity(), not against the
			// activity passed to the constructor.
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Define.UnityPlayerActivity());
			Log.d(TAG, "Result: " + resultCode);
			if (resultCode != ConnectionResult.SUCCESS)
			{
				// A recoverable failure shows the Play Services error dialog on that activity, but
				// the method still returns false, so registration does not go ahead in this call.
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
				{
					GooglePlayServicesUtil.getErrorDialog(resultCode, Define.UnityPlayerActivity(), PLAY_SERVICES_RESOLUTION_REQUEST).show();
				}
				else
				{
					Log.d(TAG, "This Device is not supported with Google Play Services.");
				}
			}
			else
			{
				bAvilable = true;
			}
		}
		catch (Exception e)
		{
			Log.d(TAG, e.toString());
			for (StackTraceElement str : e.getStackTrace())
			{
			    Log.d(TAG, str.toString());
			}
		}

        return bAvilable;
    }

	private int getAppVersion(Context context)
	{
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
	    }
	    catch (Exception e)
		{
	        // Any lookup failure becomes an unchecked RuntimeException, which propagates out of
	        // both storeRegistrationId and getRegistrationId.
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}

	private SharedPreferences getGCMPreferences(Context context)
	{
	    // The preferences file is named after this class's simple name, so every instance reads
	    // and writes the same stored id.
	    return context.getSharedPreferences(ISGCMRegistration.class.getSimpleName(),Context.MODE_PRIVATE);
	}

	private void registerInBackground(final String sFSenderID)
	{
		Log.d(TAG, "Start Registration in Background");
		if (gcm != null)
		{
			try
			{
				new AsyncTask<Object, Object, Object>()
				{
					@Override
					protected String doInBackground(Object... params)
					{
						Log.d(TAG, " run start!");
						try
						{
							// register blocks on the network, which is why it runs in
							// doInBackground; if it throws, m_sRegID keeps the empty value set in
							// Registar and nothing is stored.
							m_sRegID = gcm.register(sFSenderID);
							Log.d(TAG, " Registration is finished: " + m_sRegID);
							returnRegistrationResult();
							storeRegistrationId(context);
						}
						catch (Exception e)
						{
							for (StackTraceElement str : e.getStackTrace())
							{
								Log.i(TAG, str.toString());
							}
							Log.d(TAG, e.toString());
						}
						
						return sFSenderID;
					}

					@Override
					protected void onPostExecute(Object msg)
					{
						Intent intent = new Intent();
						// onPostExecute runs on the main thread after doInBackground, whether
						// registration succeeded or threw, and starts this activity by class name
						// on ISGame.mCurActivity.
						intent.setClassName(ISGame.mCurActivity, "com.ZallaVio.ISGameSDK.BindingMethodBackground");
						ISGame.mCurActivity.startActivity(intent);
					}
				}.execute(null, null, null);
			}
			catch (Exception e)
			{
				Log.d(TAG, e.toString());
			}
		}
		else
		{
			Log.d(TAG, "registerInBackground(): gcm is null");
		}
	}

	private void storeRegistrationId(Context context)
	{
	    final SharedPreferences preferences = getGCMPreferences(context);
	    int appVersion = getAppVersion(context);
	    Log.d(TAG, "Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = preferences.edit();
	    editor.putString(PROPERTY_REG_ID, m_sRegID);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    // commit writes synchronously, but it is reached from the background thread, so the UI
	    // does not wait on it.
	    editor.commit();
	}

	public void Registar(String sSenderId)
	{
		if( bSystemAviable == false ) return;
		
		if( sUnityCallBackObjectName.length() <= 0 && sFnOnFinishRegName.length() <= 0 )
		{
			Log.d(TAG, "Unity Object or CallBack Funtion does not assigned.");
			return;
		}

		Log.d(TAG, "Sender Id: " + sSenderId);
        if (sSenderId.length() <= 0)
        {
        	Log.d(TAG, "Sender ID is Empty");
        	return;
        }

        if (checkPlayServices())
        {
        	Log.d(TAG, "Sender Id: " + sSenderId);
        	// The cached id is reused only when it exists and was saved under the current
        	// versionCode; otherwise this returns an empty string and a fresh registration starts.
        	m_sRegID = getRegistrationId(context);
            if (m_sRegID.length() == 0)
            {
            	Log.d(TAG, "save reg id is empty.");
                registerInBackground(sSenderId);
            }
            else
            {
            	returnRegistrationResult();
            }
        }
        else
        {
        	Log.d(TAG, "No vaild Google Play Services APK found.");
        }
	}

	public String getRegistrationId(Context context)
	{
	    final SharedPreferences preferences = getGCMPreferences(context);
	    String registrationId = preferences.getString(PROPERTY_REG_ID, "");
	    if (registrationId.length() == 0)
		{
	        Log.d(TAG, "Registration is not found");
	        registrationId = "";
	    }
	    else
	    {
	    	// A missing version reads as Integer.MIN_VALUE, which matches no real versionCode, so
	    	// such an id counts as stale. For example, an id saved at versionCode 3 is dropped
	    	// once the app reports 4.
	    	int registeredVersion = preferences.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		    int currentVersion = getAppVersion(context);
		    if (registeredVersion != currentVersion)
			{
		        Log.d(TAG, "App version is changed.");
		        registrationId = "";
		    }
	    }
	    return registrationId;
	}

	/**
	 * Returns the current id, or an empty string when both callback names are empty.
	 */
	public String returnRegistrationResult()
	{
		if( sUnityCallBackObjectName.length() <= 0 && sFnOnFinishRegName.length() <= 0 )
		{
			return "";
		}
		return m_sRegID;
	}
}
