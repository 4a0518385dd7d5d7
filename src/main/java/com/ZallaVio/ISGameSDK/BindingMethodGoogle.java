/*
 * Signs the player in with a Google account through Google Play services and the Plus API, gets an
 * OAuth token for that account, and sends it to the iSGame server to log in or bind a guest
 * account. onCreate builds the GoogleApiClient and shows a progress dialog; onStart connects and
 * onStop disconnects. A failed connection reaches onConnectionFailed, which starts the failure's
 * resolution, or shows a services dialog when Play services are unavailable; the result comes back
 * in onActivityResult, which reconnects or asks for the token again. onConnected calls getToken,
 * which fetches the token on a background thread and posts it with HttpReqTask, and the server
 * reply reaches done. Three boolean flags keep resolutions and token requests from overlapping.
 */
package com.ZallaVio.ISGameSDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.io.IOException;

import org.json.JSONObject;

public class BindingMethodGoogle extends ISGameActivity implements BindingMethod,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener{

	private String TAG = "BindingMethodGoogle";

	private ProgressDialog mProcessDialog;
	/**
	 * Set by getToken and never cleared, so onConnected starts a token request only the first time
	 * it runs; later requests come only from onActivityResult after the consent screen.
	 */
	private boolean mIsCheckinPermission;
	/**
	 * True once signin has begun resolving; onConnectionFailed then resolves directly instead of
	 * going through signin again. Cleared on connect and on any non-OK activity result.
	 */
	private boolean mSignInClicked;
	/**
	 * True while a resolution or consent screen is open. While set, onConnectionFailed ignores
	 * failures and onPostExecute does not treat a null token as failure.
	 */
	private boolean mIntentInProgress;

	/**
	 * Dialog ids and request codes are separate spaces, so DIALOG_GET_GOOGLE_PLAY_SERVICES and
	 * REQUEST_CODE_SIGN_IN can both be 1.
	 */
	private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
	private static final int REQUEST_CODE_SIGN_IN = 1;
	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	private static final int REQUEST_CODE_TOKEN = 3;
	private GoogleApiClient mGoogleApiClient;
	private ConnectionResult mConnectionResult;

	private String bindingType;
	private String app_id = "";

	/**
	 * Reads google_client_id from this app's manifest meta-data; it is sent as app_id alongside
	 * the token. Returns an empty string if the package lookup fails.
	 */
	public String getAppKey(){
		 try
			{
				ApplicationInfo  ai = getPackageManager().getApplicationInfo(getPackageName(),
                           PackageManager.GET_META_DATA);
				Bundle bundle = ai.metaData;

				return bundle.getString("google_client_id");
			}
			catch(PackageManager.NameNotFoundException e)
			{
				IsLog.i(TAG, "fb app_id not set");
				return "";
			}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		IsLog.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		app_id = getAppKey();

		// The Plus API is added with the activity types from MomentUtil and the login scope. This
		// activity receives both the connection callbacks and the failure reports.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Plus.API,
						Plus.PlusOptions.builder().addActivityTypes(
								MomentUtil.ACTIONS).build())
						.addScope(Plus.SCOPE_PLUS_LOGIN)
						.addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this).build();

		// The dialog cannot be cancelled, so it stays up through sign-in until getToken ends or
		// onStop dismisses it.
		mProcessDialog = new ProgressDialog(this);
		mProcessDialog.setMessage("Signing in...");
		mProcessDialog.setCancelable(false);
		mProcessDialog.setCanceledOnTouchOutside(false);
		mProcessDialog.show();

       // Same null handling as elsewhere: a missing extra gives the text "null", which counts as
       // non-guest.
       this.bindingType  = "" + getIntent().getStringExtra("BindingType");


	}

	@Override
	protected Dialog onCreateDialog(int id) {
		IsLog.i(TAG, "onCreateDialog");
		switch(id){
			case DIALOG_GET_GOOGLE_PLAY_SERVICES:
				int avaiable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
				if(avaiable != ConnectionResult.SUCCESS) {
					if(GooglePlayServicesUtil.isUserRecoverableError(avaiable)) {
						return GooglePlayServicesUtil.getErrorDialog(avaiable, this,REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
					} else {
						return new AlertDialog.Builder(this)
						.setMessage("R.string.plus_generic_error")
						.setCancelable(true).create();
					}
				}
				break;
			default:
				return super.onCreateDialog(id);
			}

			return null;
	}


	@Override
	protected void onStart() {
		IsLog.i(TAG, "onStart");
		super.onStart();

		// The outcome arrives in onConnected or onConnectionFailed.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		IsLog.i(TAG, "onStop");
    	dismissProgressDialop();
		mGoogleApiClient.disconnect();

		super.onStop();
	}

	/**
	 * Starts the resolution held by the last failed ConnectionResult and sets mIntentInProgress
	 * until onActivityResult gets REQUEST_CODE_SIGN_IN. If the intent cannot be sent, it clears
	 * the flag and reconnects to get a fresh result. It does nothing when there is no resolution.
	 * mConnectionResult must already be set by onConnectionFailed.
	 */
	private void resolveSignInError() {
		IsLog.i(TAG, "resolveSignInError");
		if (mConnectionResult.hasResolution()) {
			try {
				mIntentInProgress = true;
				mConnectionResult.startResolutionForResult(this, REQUEST_CODE_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				mIntentInProgress = false;
				mGoogleApiClient.connect();
				IsLog.i(TAG, "Error sending the resolution Intent, connect() again.");
			}
		}
	}

	/**
	 * Skipped while a connection attempt is running. When Play services are unavailable it shows
	 * the services dialog; otherwise it marks mSignInClicked and resolves the stored failure.
	 */
	private void signin() {
		IsLog.i(TAG, "signin");
		if (!mGoogleApiClient.isConnecting()) {
			int avaiable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if(avaiable != ConnectionResult.SUCCESS) {
				showDialog(DIALOG_GET_GOOGLE_PLAY_SERVICES);
			} else {
				mSignInClicked = true;
				Log.d("log", "R.string.signing_in_status");
				resolveSignInError();
			}
		}
	}

	private void getToken(){
		IsLog.i(TAG, "getToken");
    	    mIsCheckinPermission = true;
    	    new AsyncTask<Void, Void, String>() {
    	        @Override
    	        protected String doInBackground(Void... params) {
    	        	IsLog.i(TAG, "doInBackground");
    	            // The "oauth2:" prefix followed by space-separated scope URLs asks
    	            // GoogleAuthUtil for a single OAuth2 access token covering all of them.
    	            String scope = "oauth2:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile";
    	            IsLog.i(TAG, scope);
    	            Bundle appActivities = new Bundle();

    	            String token = null;
    				try {
    					// GoogleAuthUtil.getToken blocks on the network, which is why it runs in
    					// doInBackground. Every handled exception leaves token null, and
    					// onPostExecute then goes back, unless the consent screen is open.
    					token = GoogleAuthUtil.getToken(
    							BindingMethodGoogle.this,
    							Plus.AccountApi.getAccountName(mGoogleApiClient),
    							scope,
    							appActivities);
    				}catch (IOException e) {
    					IsLog.i(TAG, "IO exception");
    				}catch (UserRecoverableAuthException e) {
        				IsLog.i(TAG, "UserRecoverableAuthException");
    					// Consent is still needed. The intent's result returns as
    					// REQUEST_CODE_TOKEN, where onActivityResult calls getToken again if the
    					// client is connected; meanwhile the flag stops onPostExecute from going
    					// back.
    					mIntentInProgress = true;
    					startActivityForResult(e.getIntent(), REQUEST_CODE_TOKEN);
    		        } catch (GoogleAuthException e) {
    					IsLog.i(TAG, "GoogleAuthException");
    		            IsLog.i(TAG, e.getMessage());
    		        }catch(Exception e){
    		        	// Any other exception is wrapped and rethrown from the background thread
    		        	// instead of leaving token null.
    		        	throw new RuntimeException(e);
    		        }

    	            return token;
    	        }

    	        @Override
    	        protected void onPostExecute(String token) {
    	            IsLog.i(TAG, "Access token retrieved:" + (token != null));
    	            if (token != null) {
    	            	IsLog.i(TAG, "G+ Login Complete, connect to iSGame...");
    	            	dismissProgressDialop();
    	            	// Re-reads the extra the same way onCreate does, so a missing extra still
    	            	// gives "null".
    	            	bindingType  = "" + getIntent().getStringExtra("BindingType");

    	            	IsLog.i(TAG, "AccessToken received");
    					HttpReqTask hq = new HttpReqTask(BindingMethodGoogle.this, BindingMethodGoogle.this);

    					if (bindingType.equals(Constants.BINDING_TYPE_GUEST))
    					{
    			        	String uid = getIntent().getStringExtra("uid");
    						hq.setUrl(Constants.API_BINDING_GUEST).addParty3rdParameters(token, app_id, uid).execute();
    					}else{
    			    		hq.setUrl(Constants.API_LOGIN_GOOGLE).addParty3rdParameters(token, app_id).execute();
    			    		}
    	            } else if (!mIntentInProgress) {
    	            	IsLog.i(TAG, "check faild");
    	            	dismissProgressDialop();
    	            	processFinish();
    	            }
    	        }
    	    }.execute();
    	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		IsLog.i(TAG, "onActivityResult");
		IsLog.i(TAG, "requestCode: " + String.valueOf(requestCode));
		IsLog.i(TAG, "resultCode: " + String.valueOf(resultCode));
		if (requestCode == REQUEST_CODE_SIGN_IN || requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES || requestCode == REQUEST_CODE_TOKEN )
		{
			// Cleared first so onConnectionFailed can react to later failures.
			mIntentInProgress = false;
			if (resultCode == RESULT_OK) {

				IsLog.i(TAG, "isConnected: " + String.valueOf(mGoogleApiClient.isConnected()));
				IsLog.i(TAG, "isConnecting: " + String.valueOf(mGoogleApiClient.isConnecting()));
				if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting())
				{
					if (requestCode == REQUEST_CODE_SIGN_IN)
					{
						mGoogleApiClient.connect();
					}
				}
				else
				{
					if (mGoogleApiClient.isConnected() && requestCode == REQUEST_CODE_TOKEN)
						getToken();
				}
			} else {
				mSignInClicked = false;
				if (resultCode == RESULT_CANCELED) {
					Log.d("log","canceled___R.string.signed_out_status");
					finish();
				} else {
					IsLog.i(TAG, "R.string.sign_in_error_status");
					IsLog.i(TAG, "Error during resolving recoverable error.");
				}
			}
		}else
		{
			IsLog.i(TAG, "result" + String.valueOf(resultCode));
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
		String personName = currentPerson != null ?
				currentPerson.getDisplayName() :
					"R.string.unknown_person";
		IsLog.i(TAG, "R.string.signed_in_status" + personName);
		mSignInClicked = false;
		// Starts the token request only on the first connection; see mIsCheckinPermission.
		if(!mIsCheckinPermission) {
			IsLog.i(TAG, "!mIsCheckinPermission");
			getToken();
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		IsLog.i(TAG, "R.string.loading_status");
		// Reconnects at once; the outcome again reaches onConnected or onConnectionFailed.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		IsLog.i(TAG, "onConnectionFailed");
		if (!mIntentInProgress) {
			IsLog.i(TAG, "!mIntentInProgress");
			mConnectionResult = result;
			if (mSignInClicked) {
				resolveSignInError();
			} else {
				signin();
			}
		}
	}

	@Override
	public void done(JSONObject data) {
		IsLog.i(TAG, "google+ done");

		JsonValid json = new JsonValid(data);

		if(json.isValid())
		{
			if (bindingType.equals(Constants.BINDING_TYPE_GUEST))
			{
				DialogBindingSuccess dbs = new DialogBindingSuccess(ISGame.getActivity(), Constants.BINDING_TYPE_GUEST);

				dbs.show(true, json.getValue("username"));
				finish();
			}else{
				finish();
				ISGame.finish();
				ISGame.mListener.getCodeCallback(HttpReqTask.getCode());
				}
		}else{
			new AlertDialogErrorMsg(BindingMethodGoogle.this, data).initDialog(new  DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog , int which){
					dialog.dismiss();

					processFinish();
				}
			});
		}
	}

	/**
	 * Shows the guest-binding dialog with the intent's uid for guest binding, or else the login
	 * dialog, on ISGame.getActivity(), then finishes this activity.
	 */
	private void processFinish() {
		IsLog.i(TAG, "processFinish");

		if (bindingType.equals(Constants.BINDING_TYPE_GUEST)) {
			String uid = getIntent().getStringExtra("uid");
			DialogBindingGuest dbg = new DialogBindingGuest(ISGame.getActivity(), uid);
			dbg.show();
		} else {
			DialogLogin dl = new DialogLogin(ISGame.getActivity());
			dl.show();
		}

		finish();
	}

	@Override
	public Activity getActivity() {
		return BindingMethodGoogle.this;
	}

	@Override
	public void showProgressDialop() {
    	// Stores a new indeterminate dialog titled "google+" in mProcessDialog, which
    	// dismissProgressDialop and onStop later close.
    	mProcessDialog =
    			ProgressDialog.show(this , "google+", ResourceIDHelper.getString("isg_wait_for_isgame_response"), true);

	}

	@Override
	public void dismissProgressDialop() {
		if ( mProcessDialog.isShowing())
			mProcessDialog.dismiss();
	}
}
