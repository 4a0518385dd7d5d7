/*
 * Shows a modal dialog for an error reply from the server, and picks one of three forms by the
 * reply's msgId. getInstance keeps a single shared instance and points it at the latest callback
 * and JSON, so initDialog reads whatever the last getInstance call set. The callback's activity
 * hosts every dialog. For the two-button form, the same callback is also passed to the follow-up
 * HTTP request.
 */
package com.ZallaVio.ISGameSDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;

import org.json.JSONObject;

class AlertDialogErrorMsg extends Activity{
	private BindingMethod mCallback;
	private JSONObject mJson;
	/**
	 * Static, so all errors share one object, and each getInstance call overwrites its fields.
	 */
	private static AlertDialogErrorMsg instance;
	
	
	//region showConfirmMSG
	private void showConfirmMSG(Spanned pMsg, DialogInterface.OnClickListener OnClickOK, DialogInterface.OnClickListener OnClickCancel)
	{
	    // The builder takes the callback's activity as its context, not this object.
	    AlertDialog.Builder alert = new AlertDialog.Builder(mCallback.getActivity());
	    alert.setTitle("Tip");
	    alert.setMessage(pMsg);
	    // With setCancelable(false), the back key cannot close the dialog, so the user must press
	    // a button.
	    alert.setPositiveButton(ResourceIDHelper.getString("isg_dialog_confirm"), OnClickOK).setNegativeButton(ResourceIDHelper.getString("isg_dialog_cancel"), OnClickCancel).setCancelable(false);
	    alert.show();                                    
	}
	//endregion
	
	protected AlertDialogErrorMsg(BindingMethod pCallback, JSONObject pJson){
		mCallback = pCallback;
		mJson = pJson;
		
	}
	
	/**
	 * Only the first call creates the instance. Every call points it at this error's callback and
	 * JSON.
	 */
	public static AlertDialogErrorMsg getInstance(BindingMethod pCallback, JSONObject pJson){
		if(instance == null){
			instance = new AlertDialogErrorMsg(pCallback, pJson);
		}
		instance.mCallback = pCallback;
		instance.mJson = pJson;
		return instance;
	}
	
	//region showErrorMSG
	private void showErrorMSG(String pMsg, DialogInterface.OnClickListener OnClickOK)
	{
	    AlertDialog.Builder alert = new AlertDialog.Builder(mCallback.getActivity());
	    alert.setTitle(ResourceIDHelper.getString("isg_login_failed"));
	    alert.setMessage(pMsg);
	    alert.setPositiveButton(ResourceIDHelper.getString("isg_dialog_confirm"), OnClickOK).setCancelable(false);
	    alert.show();                                  
	}
	//endregion

	public AlertDialogErrorMsg initDialog(DialogInterface.OnClickListener pOnClickLister){
		final JsonValid json = new JsonValid(mJson); 
		String msgId = json.getValue("msgId");
		String msg = json.getValue("msg");
		
		// Only msgId "1411" gets the two-button dialog. There the caller's listener is bound to
		// Cancel, while OK sends a new request.
		if("1411".equals(msgId))
		{
		    final DialogInterface.OnClickListener selectBtn = pOnClickLister;
			
			JsonValid devInfo = new JsonValid(json.getObject("device"));
			String dev = "unknown";
			String name=devInfo.getValue("name");
			
			try{
				// If name is "Android,A,B,C", removing "Android," gives "A,B,C", and splitting
				// with limit 3 gives dev "A<br />B". If name is null or has no comma, the
				// exception is swallowed and dev stays "unknown".
				String []arr = name.replace("Android,", "").split(",", 3);
				dev = arr[0] + "<br />" + arr[1]; 
			}catch(Exception ex){}

			// This final copy lets the anonymous OK listener read the device JSON.
			final JsonValid device = devInfo;
			showConfirmMSG(
						Html.fromHtml(String.format(ResourceIDHelper.getString("isg_has_signin_by_other_device"),dev)),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,int which)
							{
								// Pressing OK posts the device's validKey to API_CHANGE_DEVICE,
								// and mCallback is passed to the request task.
								new HttpReqTask(mCallback.getActivity(), mCallback).setUrl(Constants.API_CHANGE_DEVICE).addPostData("valid_code", device.getValue("validKey")).execute();
							}
						}, 
						selectBtn);
			
		}
		else if ("".equals(msgId) || "0".equals(msgId))
		{
			// For an empty or "0" msgId, the server's msg is only logged, and the user sees the
			// connect-failed resource text instead.
			IsLog.d("error: " + msg);
			msg =ResourceIDHelper.getString("isg_connect_failed");
			showErrorMSG(msg, pOnClickLister);
		}
		else
		{
			// Any other msgId shows the server's msg unchanged, with a single OK button.
			showErrorMSG(msg, pOnClickLister);
		}

		// Returns this so calls can be chained.
		return this;
	}
}
