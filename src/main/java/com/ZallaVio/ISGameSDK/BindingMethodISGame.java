/*
 * Signs the player in to an iSGame account in one of three ways, chosen by the launchMode extra.
 * "normal" shows a username and password dialog, and "relogin" posts the key from the intent. Any
 * other value, including a missing extra, logs in as a guest with a new random UUID. Each request
 * goes through an HttpReqTask built with this activity, and the reply arrives in done, which
 * either hands the code to the game's listener or shows the error and reopens a dialog. onCreate
 * must fill the static resource ids before SigninDialog inflates its layout from them.
 */
package com.ZallaVio.ISGameSDK;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.UUID;

import org.json.JSONObject;

public class BindingMethodISGame extends ISGameActivity implements BindingMethod{

	private String TAG = "BindingMethodISGame";

	private ProgressDialog mProcessDialog;
	/**
	 * Last entered credentials, kept so a SigninDialog reopened after a failed login is prefilled.
	 */
	private String _username = "";
	private String _password = "";
	public static SigninDialog signinDialog;

	/**
	 * Resolved by name in onCreate and read by SigninDialog when it inflates and wires its layout.
	 */
	private static int SigninLayoutID;
	private static int textUsernameID;
	private static int textPasswordID;
	private static int btnLoginID;
	private static int btnBackID;

    private String launcheMode;

    /**
     * Returns a new random UUID on every call, so each guest login sends a different id.
     */
    private String _getUUID()
    {
    	return UUID.randomUUID().toString();
    }

    private void showDialog(){
    	signinDialog = new SigninDialog(this);
    	signinDialog.show();
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created here so dismissProgressDialop has a dialog to check even before
		// showProgressDialop runs.
		mProcessDialog = new ProgressDialog(this);

		// Resource ids are looked up by name at runtime and kept in statics that
		// SigninDialog reads. This must run before showDialog.
		ResourceIDHelper.Create(this);
		SigninLayoutID = Define.getLayout("dialog_signin",  "dialog_signin_landscape");

		textUsernameID = ResourceIDHelper.getResidById("ETIsGameAcc");
		textPasswordID = ResourceIDHelper.getResidById("ETIsGamePWD");
		btnLoginID = ResourceIDHelper.getResidById("btn_signin_login");
		btnBackID = ResourceIDHelper.getResidById("btn_signin_back");

		launcheMode = getIntent().getStringExtra("launchMode");
		IsLog.i(TAG, "launcheMode: " + launcheMode);

		// The constant is on the left of equals, so a null launchMode falls through to the guest
		// branch instead of throwing.
		if ("normal".equals(launcheMode))
		{
			showDialog();
		}else if("relogin".equals(launcheMode))
		{
			String key = getIntent().getStringExtra("key");

			HttpReqTask hq = new HttpReqTask(BindingMethodISGame.this, BindingMethodISGame.this);
			hq.setUrl(Constants.API_RELOGIN).addPostData("key", key).execute();
		}else
		{
			//guest login
			String uuid = _getUUID();
			IsLog.i(TAG, "UUID: " + uuid);
			HttpReqTask hq = new HttpReqTask(BindingMethodISGame.this, BindingMethodISGame.this);
			hq.setUrl(Constants.API_LOGIN_GUEST).addIsgameParameters(uuid).execute();
		}
	}

	@Override
	public void showProgressDialop() {
    	mProcessDialog =
    			ProgressDialog.show(this , "iSGame", ResourceIDHelper.getString("isg_wait_for_isgame_response"), true);
	}

	@Override
	public void dismissProgressDialop() {
		if ( mProcessDialog.isShowing())
			mProcessDialog.dismiss();
	}

	@Override
	public void done(JSONObject data) {
		IsLog.i(TAG, "iSGame done~");

		JsonValid json = new JsonValid(data);

		if(json.isValid())
		{
			finish();
			ISGame.finish();
			ISGame.mListener.getCodeCallback(HttpReqTask.getCode());
		}
		else
		{
			new AlertDialogErrorMsg(BindingMethodISGame.this, data).initDialog(new  DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog , int which){
						// In normal mode the player gets a fresh sign-in dialog prefilled with the
						// failed credentials. Relogin and guest modes go back to the login dialog
						// and finish.
						if ("normal".equals(launcheMode))
						{
							IsLog.i(TAG, "iSGame登入失敗");
							dialog.dismiss();
							showDialog();
						}
						else
						{
							IsLog.i(TAG, "快登 / relogin");
							DialogLogin di = new DialogLogin(ISGame.getActivity());
							di.show();
							dialog.dismiss();
							finish();
						}
				}
			});

		}
	}

	@Override
	public Activity getActivity() {
		return BindingMethodISGame.this;
	}

	/**
	 * The dialog cannot be cancelled, so only its two buttons leave it.
	 */
	private class SigninDialog extends Dialog {

		private LinearLayout layout;

		private EditText ETusername;
		private EditText ETpassword;

		public SigninDialog (Context con)
		{
			super(con);
			// Must run before setContentView below, because it inflates the view that fills the
			// layout field.
			initDialog();

			ViewGroup.LayoutParams layoutParams =
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);

			// Android requires window features to be requested before content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			getWindow().setContentView(layout, layoutParams);
			getWindow().setGravity(Gravity.CENTER);

			setCancelable(false);
		}

		private void initDialog()
		{
			LayoutInflater inflater = this.getLayoutInflater();
			View v = inflater.inflate(SigninLayoutID, null);

			layout = (LinearLayout)v;

			ETusername = (EditText)v.findViewById(textUsernameID);
			ETpassword = (EditText)v.findViewById(textPasswordID);

			ImageButton btnLogin = (ImageButton) v.findViewById(btnLoginID);
			ImageButton btnBack = (ImageButton) v.findViewById(btnBackID);

			btnLogin.setOnClickListener(new mOnClickListener());
			btnBack.setOnClickListener(new mOnClickListener());

			ETusername.setText(_username);
			ETpassword.setText(_password);
		}

		private class mOnClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				// Both buttons share this listener and are told apart by view id; any view other
				// than the login button is treated as back.
				if (v.getId() == btnLoginID)
				{
					_username = SigninDialog.this.ETusername.getText().toString();
					_password = SigninDialog.this.ETpassword.getText().toString();

					HttpReqTask hq = new HttpReqTask(BindingMethodISGame.this, BindingMethodISGame.this);
					hq.setUrl(Constants.API_LOGIN_ISGAME).addIsgameParameters(_username, _password).execute();

					// The reply to this request arrives in done, which may reopen a new
					// SigninDialog.
					SigninDialog.this.dismiss();
				}else
				{
					SigninDialog.this.dismiss();
					//返回選擇登入頁面
					BindingMethodISGame.this.finish();
					DialogLogin di = new DialogLogin(ISGame.getActivity());
					di.show();

				}
			}

        }// end mOnClickListener();

	}// end SigninDialog;

}
