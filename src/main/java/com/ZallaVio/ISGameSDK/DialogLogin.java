/*
 * Presents the SDK's login choices in a non-cancelable dialog and sends each choice to a binding
 * activity by intent. The constructor applies the configured locale, keeps the host activity in a
 * static field and creates the progress dialog that the static show and dismiss helpers act on.
 * show(uid) picks the path: with no uid it displays the buttons, otherwise it starts the
 * username/password binding activity in relogin mode and never shows the dialog. Every button
 * except the privacy link starts its activity and then dismisses the dialog.
 */
package com.ZallaVio.ISGameSDK;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

class DialogLogin extends Dialog {
	private String TAG = "DialogLogin";
	private Intent mIntentLauncher;

	private static int layout_id;
	private static int btn_fb_login_id;
	private static int btn_google_login_id;
	private static int btn_privacy_id;
	private static int btn_fast_login_id;
	private static int btn_isgame_login_id;

	private static Activity mContext;
	private static ProgressDialog mProcessDialog;

	public DialogLogin(final Activity context) {
		super(context);

		Zone mZone = new Zone(context);
		mZone.setLocale(Constants.LOCALE);

		DialogLogin.mContext = context;
		mProcessDialog = new ProgressDialog(DialogLogin.mContext);

		this.initDialog();
	}


	/**
	 * Replaces the stored progress dialog with a new indeterminate one shown on the host activity,
	 * so a later dismiss acts on this one.
	 */
	public static void showProgressDialop() {
		mProcessDialog = ProgressDialog.show(mContext, "登入中", "waiting for server response...", true);
	}

	/**
	 * Dismisses only if the stored progress dialog is showing, so a second call does nothing.
	 */
	public static void dismissProgressDialop() {
		if (mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}

	private void initDialog() {
		layout_id = Define.getLayout("dialog_login", "dialog_login_landscape");
		btn_fb_login_id = ResourceIDHelper.getResidById("btn_login_fb");
		btn_privacy_id = ResourceIDHelper.getResidById("btn_privacy");
		btn_fast_login_id = ResourceIDHelper.getResidById("btn_login_fast");
		btn_google_login_id = ResourceIDHelper.getResidById("btn_login_google");
		btn_isgame_login_id = ResourceIDHelper.getResidById("btn_login_isgame");

		LayoutInflater inflater = this.getLayoutInflater();
		LinearLayout layout = (LinearLayout) inflater.inflate(layout_id, null);
		ImageButton fb_login = (ImageButton) layout.findViewById(btn_fb_login_id);
		ImageButton fast_login = (ImageButton) layout.findViewById(btn_fast_login_id);
		ImageButton google_login = (ImageButton) layout.findViewById(btn_google_login_id);
		ImageButton isgame_login = (ImageButton) layout.findViewById(btn_isgame_login_id);
		Button open_ISG_privacy = (Button) layout.findViewById(btn_privacy_id);

		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(layout);
		this.getWindow().setGravity(Gravity.CENTER);
		// With cancel disabled, the back key does not close the dialog and the user has to pick
		// one of the buttons.
		this.setCancelable(false);

		fb_login.setOnClickListener(new mOnClickListener());
		open_ISG_privacy.setOnClickListener(new mOnClickListener());
		fast_login.setOnClickListener(new mOnClickListener());
		google_login.setOnClickListener(new mOnClickListener());
		isgame_login.setOnClickListener(new mOnClickListener());
	}

	public void show(String uid) {
		// A null uid and an empty uid both count as having no saved login.
		if(uid == null || ("").equals(uid)) {
			super.show();
		} else {
			mIntentLauncher = new Intent();
			// The uid travels under the key extra; the dismiss call below only closes a dialog
			// that was never shown.
			mIntentLauncher.putExtra("launchMode", "relogin");
			mIntentLauncher.putExtra("key", uid);
			mIntentLauncher.setClassName(mContext, "com.ZallaVio.ISGameSDK.BindingMethodISGame");
			mContext.startActivity(mIntentLauncher);

			dismiss();
		}
	}

	private class mOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			int id =view.getId();
			mIntentLauncher = new Intent();

			// The privacy page opens in the web view activity while this dialog stays open behind
			// it.
			if (id == btn_privacy_id) {
				IsLog.i(TAG, "====開啟GamePortal平台 用戶協議====");
				mIntentLauncher.putExtra("type", "oauth");
				mIntentLauncher.putExtra("page", Constants.WV_PRIVACY);
				mIntentLauncher.setClassName(mContext, "com.ZallaVio.ISGameSDK.ISGWebviewActivity");
				mContext.startActivity(mIntentLauncher);
			} else {
				// The Facebook and Google targets get no launchMode extra; the two
				// username/password modes share one activity and differ only by launchMode.
				if (id == btn_fb_login_id) {
					IsLog.i(TAG, "====FB登入流程開始====");
					mIntentLauncher.setClassName(mContext, "com.ZallaVio.ISGameSDK.BindingMethodFb");
				} else if (id == btn_google_login_id) {
					IsLog.i(TAG, "====Google+登入流程開始====");
					mIntentLauncher.setClassName(mContext, "com.ZallaVio.ISGameSDK.BindingMethodGoogle");
				} else if (id == btn_fast_login_id) {
					IsLog.i(TAG, "====快速登入流程開始====");
					mIntentLauncher.putExtra("launchMode", "fast_login");
					mIntentLauncher.setClassName(mContext, "com.ZallaVio.ISGameSDK.BindingMethodISGame");
				} else if (id == btn_isgame_login_id) {
					mIntentLauncher.putExtra("launchMode", "normal");
					mIntentLauncher.setClassName(mContext, "com.ZallaVio.ISGameSDK.BindingMethodISGame");
				}

				mContext.startActivity(mIntentLauncher);
				DialogLogin.this.dismiss();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
