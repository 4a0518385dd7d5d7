/*
 * Obtains a GCM registration id for a sender id and reports it to a Unity object through
 * UnitySendMessage. Registar checks availability, the callback names, the sender id and Play
 * Services in turn, then reuses the id cached in SharedPreferences or, when none is valid,
 * registers on a new thread. The cached id is tied to the app's version code, so an upgrade forces
 * a new registration. The callback fields must be set before Registar, and m_sRegID is shared
 * between the caller's thread and the registration thread.
 */
package com.ZallaVio.UnityPlugin.ServerPushNotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.unity3d.player.UnityPlayer;

public class ISGCMRegistration {
	public String sUnityCallBackObjectName = "";
	public String sFnOnFinishRegName = "";
	
	private static final String TAG = "ZallaVio_GoogldCloudRegistration";
	
	private static final String PROPERTY_REG_ID = "IS_K3_Registration_ID";
	private static final String PROPERTY_APP_VERSION = "IS_K3_AppVersion";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	private String m_sRegID = "";
	
	private GoogleCloudMessaging gcm = null;
	/**
	 * Set once by the constructor; when false, Registar returns without doing or logging anything.
	 */
	private boolean bSystemAviable = false;
	
	private Context context = null;
	
	public ISGCMRegistration(){
		context = Define.UnityActivityContext();
		try {
			gcm = GoogleCloudMessaging.getInstance(context);
			bSystemAviable = true;
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			bSystemAviable = false;
		}
	}
	
	/**
	 *  Check Google Play Services Status
	 */
	private boolean checkPlayServices(){
		int iResult = 0;
		boolean bRet = false;
		
		try {
			iResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Define.UnityPlayerActivity());
			
			Log.d(TAG, "Result: " + iResult);
			
			// Returns true only on SUCCESS; a recoverable error shows the resolution dialog but
			// still returns false, so Registar must be called again afterwards.
			if ( iResult != ConnectionResult.SUCCESS ){
				if ( GooglePlayServicesUtil.isUserRecoverableError(iResult) ){
					GooglePlayServicesUtil.getErrorDialog(iResult, Define.UnityPlayerActivity(), PLAY_SERVICES_RESOLUTION_REQUEST).show();
				}else{
					Log.d(TAG, "This Device is not supported with Google Play Services.");
				}
			}else{
				bRet = true;
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		
		return bRet;
	}
	
	private int getAppVersion(Context context){
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pkgInfo.versionCode;
		} catch (Exception e) {
			// Turns the checked lookup failure into an unchecked exception, which Registar does
			// not catch when it reaches it through getRegistrationId.
			throw new RuntimeException("Could not get package name: " +e);
		}
	}
	
	
	private SharedPreferences getGCMPreferences(Context context){
		return context.getSharedPreferences(ISGCMRegistration.class.getSimpleName(), Context.MODE_PRIVATE);
	}
	
	private String getRegistrationId(Context context){
		String sRegisterId = "";
		final SharedPreferences prefs = getGCMPreferences(context);
		
		sRegisterId = prefs.getString(PROPERTY_REG_ID, "");

		if ( sRegisterId.length() == 0 ){
			Log.d(TAG, "Registration is not found");
			sRegisterId = "";
		}else{
			// The MIN_VALUE default marks an id stored without a version as stale; likewise stored
			// version 3 against current version 4 clears the id and forces registration.
			int iRegisteredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
			if ( iRegisteredVersion != getAppVersion(context) ){
				Log.d(TAG, "App version is changed.");
				sRegisterId = "";
			}
		}			
		return sRegisterId;
	}

	private void registerInBackground(final String sFSenderID){
		Log.d(TAG, "Start Registration in Background");
		if ( gcm != null ){
			try {
				
				// gcm.register blocks on the network, so it runs on its own thread, and the Unity
				// callback is therefore sent from that thread.
				Thread runRegTask = new Thread( new Runnable(){
					@Override
					public void run() {
						Log.d(TAG, " run start!");
						try {
							m_sRegID = gcm.register(sFSenderID);
							Log.d(TAG, " Registration is finished: "+ m_sRegID);
							
							// Return Register ID to Unity
							returnRegistrationResult();
							
							// Save the Register ID
							storeRegistrationId(context);
						} catch (Exception e) {
							// On failure nothing is sent to Unity and nothing is stored, so the
							// next Registar call tries again.
							Log.d(TAG, e.toString());
						}
						
					}
				});
				runRegTask.start();
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}else{
			Log.d(TAG, "registerInBackground(): gcm is null");
		}
	}
	
	private void returnRegistrationResult(){
		
		// Only one name needs to be non-empty; both are passed through as they stand.
		if ( sUnityCallBackObjectName.length() > 0 || sFnOnFinishRegName.length() > 0){
			UnityPlayer.UnitySendMessage(sUnityCallBackObjectName, sFnOnFinishRegName, m_sRegID);
		}
	}
	
	private void storeRegistrationId(Context context){
		int appVersion = 0;
		final SharedPreferences prefs = getGCMPreferences(context);
		
		appVersion = getAppVersion(context);
		Log.d(TAG, "Saving regId on app version " +appVersion);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, m_sRegID);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}
	
	public void Registar(String sSenderId){

		if ( bSystemAviable ){
			
			if ( sUnityCallBackObjectName.length() > 0 || sFnOnFinishRegName.length() > 0 ){

				Log.d(TAG, "Sender Id: " +sSenderId);
				
				if ( sSenderId.length() > 0 ){
					if ( checkPlayServices() ){
						
						Log.d(TAG, "Sender Id: " +sSenderId);
						
						m_sRegID = getRegistrationId(context);
						
						
						if ( m_sRegID.length() == 0 ){
							Log.d(TAG, "save reg id is empty.");
							registerInBackground(sSenderId);
						}else{
							// A valid cached id is sent synchronously on the calling thread, with
							// no network call.
							returnRegistrationResult();
						}
					}else{
						Log.d(TAG, "No vaild Google Play Services APK found.");
					}
				}else{
					Log.d(TAG, "Sender ID is Empty");
				}
			}else{
				Log.d(TAG, "Unity Object or CallBack Funtion does not assigned.");
			}
		}
	}
}
