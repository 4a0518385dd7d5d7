/*
 * Signs the player in through the Facebook SDK, then sends the access token to the iSGame server
 * either to log in or to bind a guest account. onCreate builds an open request with permissions
 * and a status callback, opens a new Session and makes it the active one. onActivityResult
 * forwards the login result into that session so the callback runs again. Once the session is
 * open, a "me" Graph request confirms the user and an HttpReqTask posts the token, app id and, for
 * guest binding, the intent's uid, with the server's reply arriving in done. Failures lead,
 * directly or through an alert, to processFinish.
 */
package com.ZallaVio.ISGameSDK;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BindingMethodFb extends ISGameActivity implements BindingMethod{

	private ProgressDialog mProcessDialog;
	private String TAG = "BindingMethodFb";
	private String app_id;
	/**
	 * Set in onCreate by prefixing the BindingType extra with an empty string, so it is never
	 * null: a missing extra becomes the text "null", which takes the non-guest branch everywhere.
	 */
	private String bindingType;
	
	/**
	 * Closes this activity, then reopens the dialog the player came from. That is the
	 * guest-binding dialog with the intent's uid for guest binding, otherwise the login dialog.
	 * Both dialogs are built on ISGame.getActivity() rather than on this finishing activity.
	 */
	private void processFinish() {
		IsLog.i(TAG, "processFinish");

		finish();

		if (bindingType.equals(Constants.BINDING_TYPE_GUEST)) {
			String uid = getIntent().getStringExtra("uid");
			DialogBindingGuest dbg = new DialogBindingGuest(ISGame.getActivity(), uid);
			dbg.show();
		} else {
			DialogLogin dl = new DialogLogin(ISGame.getActivity());
			dl.show();
		}
	}
	
	@Override
	public void dismissProgressDialop() {
		// mProcessDialog is assigned only in showProgressDialop, so this expects that method to
		// have run first.
		if (mProcessDialog.isShowing())
			mProcessDialog.dismiss();
	}

	@Override
	public void done(JSONObject data) {
		JsonValid json = new JsonValid(data);

		IsLog.i(TAG, "FB done~");
		if (json.isValid()) {
			if (bindingType.equals(Constants.BINDING_TYPE_GUEST)) {
				DialogBindingSuccess dbs = new DialogBindingSuccess(ISGame.getActivity(), Constants.BINDING_TYPE_GUEST);
				dbs.show(true, json.getValue("username"));
				finish();
			} else {
				finish();

				ISGame.finish();
				ISGame.mListener.getCodeCallback(HttpReqTask.getCode());
			}
		} else {
			new AlertDialogErrorMsg(BindingMethodFb.this, data).initDialog(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					processFinish();
				}
			});
		}
	}

	@Override
	public Activity getActivity() {
		return BindingMethodFb.this;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Passes the Facebook login screen's result to the active session, which drives the
			// status callback set in onCreate; any exception here ends the flow through
			// processFinish.
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		} catch (Exception e) {
			processFinish();
		}
	}


	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		app_id = Constants.FB_APPID;

		this.bindingType  = "" + getIntent().getStringExtra("BindingType");

		//session
		Session.OpenRequest request = new Session.OpenRequest(BindingMethodFb.this);

		//fb app permission
		List<String> permissions = new ArrayList<String>();
		permissions.add("read_friendlists");
		permissions.add("email");
		permissions.add("user_birthday");

		request.setPermissions(permissions);

		//facebook graph user
		request.setCallback(new Session.StatusCallback(){

			@Override
			public void call(Session session, SessionState state,Exception exception){

				final String accessToken = session.getAccessToken();
				IsLog.i(TAG, "state: " + state.toString());

				if (session.isOpened() || state.equals(SessionState.OPENED))
				{
					IsLog.i(TAG, "try get user");
					Request.GraphUserCallback requestGraphUser_cb = new Request.GraphUserCallback()
					{
						@Override
						public void onCompleted(GraphUser user, Response response){
							if (user != null)
							{
								IsLog.i(TAG, "user graph get~");
								try {
									IsLog.i(TAG, user.getId());
									IsLog.i(TAG, "Access Token received");
								}catch(Exception e){}

								HttpReqTask hq = new HttpReqTask(BindingMethodFb.this, BindingMethodFb.this);
								if (bindingType.equals(Constants.BINDING_TYPE_GUEST))
								{
						        	String uid = getIntent().getStringExtra("uid");
						        	// Guest binding adds the uid from the intent so the server
						        	// knows which guest account to bind.
						        	hq.setUrl(Constants.API_BINDING_GUEST).addParty3rdParameters(accessToken,app_id, uid).execute();
								}else{
						    		hq.setUrl(Constants.API_LOGIN_FB).addParty3rdParameters(accessToken, app_id).execute();
						    		}

							}
							else
							{
								IsLog.i(TAG, "get user failed: " + response.toString());
								// Error code -1 and 190 each get their own alert, and dismissing
								// either still runs processFinish; any other code goes straight to
								// processFinish.
								Integer error_code = response.getError().getErrorCode();

								if (-1 == error_code)
								{
									BindingMethodFb.this.showAlert("connect to Facebook failure");
								}
								else if (190 == error_code)
								{
									BindingMethodFb.this.showAlert("you has not authorized application");
								}
								else{
									processFinish();
								}
							}
						}
					};

					IsLog.i(TAG, "Access Token received");
					Request request = Request.newMeRequest(session, requestGraphUser_cb);
					request.executeAsync();

				}
				else if (state.equals(SessionState.OPENING))
				{
					IsLog.i(TAG, "session opening...");
				}
				else if (state.equals(SessionState.CLOSED_LOGIN_FAILED))
				{
					try {
						exception.printStackTrace();
						// Rethrows the callback's exception so the catch clauses can sort it by
						// type. A null exception becomes a NullPointerException and falls to the
						// last clause.
						throw exception;
					}catch(FacebookAuthorizationException facebook){
						BindingMethodFb.this.showAlert("FacebookAuthorizationException");
					}catch(FacebookOperationCanceledException facebook_cancel)
					{
						BindingMethodFb.this.showAlert("Connect to Facebook failure, please check your network or contact us.");
					}catch(Exception e){
						processFinish();
					}
				}
				else{
					IsLog.i(TAG, "other state");
				}



			}});

		//session request
		Session session = new Session.Builder(BindingMethodFb.this).build();
		session.openForPublish(request);
		// The session must be active before the login screen returns, since onActivityResult looks
		// it up with getActiveSession.
		Session.setActiveSession(session);

	}

	@Override
	public void showProgressDialop() {
		// Replaces mProcessDialog with a new indeterminate dialog whose message is a string
		// resource looked up by name.
		mProcessDialog = ProgressDialog.show(this ,"FB", ResourceIDHelper.getString("isg_wait_for_isgame_response"), true);
	}

	/**
	 * Every alert raised through this overload ends the flow: clicking its button runs
	 * processFinish.
	 */
	protected void showAlert(String msg)
    {
		showAlert(msg, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int v)
			{
				processFinish();
			}
		});
    }

}
