/*
 * Posts the uid from the launching intent to the binding-check API and turns the reply into a
 * dialog. A valid reply shows the binding-success dialog. msgId "1002" opens the guest-binding
 * dialog. Any other failure shows an alert whose OK ends both this activity and ISGame. uid is
 * static so that done can read the value onCreate stored.
 */
package com.ZallaVio.ISGameSDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.json.JSONObject;

public class BindingMethodCheck extends ISGameActivity implements BindingMethod{
	
	private ProgressDialog mProcessDialog;
	/**
	 * This static field is shared by all instances. onCreate sets it and done reads it.
	 */
	private static String uid;
	
	public void showProgressDialop()
	{
		// Replaces the placeholder dialog made in onCreate with an indeterminate one that is
		// shown.
		mProcessDialog = ProgressDialog.show(this,
				"iSGame", ResourceIDHelper
				.getString("isg_wait_for_isgame_response"), true);
	}	
	
	public void dismissProgressDialop()
	{
		// onCreate always assigns mProcessDialog first, so this method can run before
		// showProgressDialop.
		if(mProcessDialog.isShowing()){
			mProcessDialog.dismiss();
		}
	}
	
	public void done(JSONObject obj)
	{
		
		JsonValid json = new JsonValid(obj);
		
		String msgId = json.getValue("msgId");
		
		// The builder is prepared up front but is shown only for msgId "8" and for unknown
		// failures.
		AlertDialog.Builder res = new AlertDialog.Builder(this);
		res.setTitle("綁定狀態");
		// OK closes this activity and also calls ISGame.finish.
		res.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				ISGame.finish();
			}
		});
		
		if(json.isValid())
		{	
			IsLog.d("已綁定");
			
			// A valid reply shows the success dialog on ISGame's activity with the returned
			// username, and then this activity finishes.
			DialogBindingSuccess s = new DialogBindingSuccess(ISGame.getActivity(), Constants.BINDING_TYPE_GUEST);
			s.show(false, json.getValue("username"));
			finish();
		}
		else
		{
			
			
			// can't binding
			if("1002".equals(msgId))
			{
				IsLog.d("未綁定");
				// open bind page
				finish();
				// This activity finishes first, and the guest dialog then opens on ISGame's
				// activity with the stored uid.
				new DialogBindingGuest(ISGame.getActivity(), uid).show();
			}
			else if("8".equals(msgId))
			{
				IsLog.d("uid錯誤");
				res.setMessage("uid錯誤");
				res.show();
			}
			else{
				IsLog.d("綁定失敗: " + json.getValue("msg"));
				res.setMessage("綁定失敗");
				res.show();
			}
		}
	}

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A placeholder, so that dismissProgressDialop never sees null.
		mProcessDialog = new ProgressDialog(this);
		
		uid = getIntent().getStringExtra("uid");
		
		// this is passed twice, once as the context and once as the BindingMethod callback for the
		// request.
		new HttpReqTask(this, this).setUrl(Constants.API_BINDING_CHECK).addPostData("uid", uid).execute();
	}

	@Override
	public Activity getActivity() {
		return this;
	}


}
