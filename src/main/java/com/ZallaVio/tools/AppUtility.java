package com.ZallaVio.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.opengl.GLES20;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

/**
 * Static helpers; every call that uses UnityPlayer.currentActivity needs it to be non-null.
 */
public class AppUtility {

	/** Get Language.
	 * 
	 * @return Language string
	 */
	public static String GetLanguage(){
		return Locale.getDefault().getLanguage();
	}
	
	/** Get Country Code.
	 * 
	 * @return Country Code.
	 */
	public static String GetLocale(){
		return Locale.getDefault().getCountry();
	}
	
	/**
	 * Get Packet Name.
	 * @return packet name
	 */
	public static String GetPacketName(){
		return UnityPlayer.currentActivity.getApplicationContext().getPackageName();
	}
	
	/**
	 * Get Renderer Name.
	 * @return GpuName;
	 */
	public static String GetRendererName(){
		
		// Returns null unless the calling thread has a current GL context.
		return GLES20.glGetString(GLES20.GL_RENDERER);
	}
	
	/**
	 * Get Network Operator code.
	 * @return operator code, or "unknown" if none
	 */
	public static String GetSimOperator(){
		Activity act = UnityPlayer.currentActivity;
		
		// A numeric operator code such as MCC plus MNC; it can be empty when no network is
		// registered. Only null becomes "unknown", and an empty string is returned as is.
		String carrierName = ((TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
		if(carrierName == null)
			carrierName="unknown";
		
	     return carrierName;
	}
	
	/**
	 * Get Application Product Version
	 * @return version code
	 */
	public static int GetVersionCode() {
		return GetVersionCode(GetPacketName());
	}
	
	public static int GetVersionCode(String strPak){
		Activity act = UnityPlayer.currentActivity;
		int iRet = 0;
		
		try {
			// Returns 0 when the package is not found.
			iRet = act.getPackageManager().getPackageInfo(strPak, 0).versionCode;
		} catch (NameNotFoundException e) {
			Log.e("Tools", e.toString());
		}
		return iRet;
	}
	
	/**
	 * Get Application Version Name
	 * @return version name
	 */
	public static String GetVersionName() {
		return GetVersionName(GetPacketName());
	}
	
	public static String GetVersionName(String strPak) {
		Activity act = UnityPlayer.currentActivity;
		String strName = "";
		try {
			// Returns "" when the package is not found; versionName can also be null if the
			// manifest sets none.
			strName = act.getPackageManager().getPackageInfo(strPak, 0).versionName;
		} catch (NameNotFoundException e) {
			Log.e("Tools", e.toString());
		}
		return strName;
	}
	
	
	/**
	 * Keep Screen on.
	 * @param index
	 * non-zero to keep the screen on, zero to release
	 */
	public static void KeepScreenOn(int index){
		final Activity act = UnityPlayer.currentActivity;
		// Any non-zero value enables the flag, e.g. 2 behaves like 1.
		final boolean bEnable = index != 0;
        
		// Window flags must change on the UI thread, so this returns before the flag is applied.
		act.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (bEnable) {
					act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				else {
					act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}
	
	/**
	 * Open Program market url
	 */
	public static void OpenAppUrl() {
		OpenUrl("https://play.google.com/store/apps/details?id=" + GetPacketName());
	}
	
	/**
	 * Open Program market detail
	 */
	public static void OpenMarketDetail(){
		Activity act = UnityPlayer.currentActivity;
		
		// startActivity throws ActivityNotFoundException when nothing handles the market scheme.
		act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GetPacketName())));
	}
	
	/**
	 * Open Url.
	 * @param strUrl
	 */
	
	public static void OpenUrl(String strUrl) {
		Activity act = UnityPlayer.currentActivity;
		act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)));
	}
	
	/**
	 * Search by packet ID in the Market.
	 */
	public static void SearchMarket() {
		SearchMarket(GetPacketName());
	}

	/**
	 * Search by Packet ID in the Market.
	 * @param strQuery
	 */
	public static void SearchMarket(String strQuery) {
		Activity act = UnityPlayer.currentActivity;
		act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + strQuery)));
	}
	
	/**
	 * Show Dialog
	 * @param sTitle
	 * @param sMessage
	 */
	public static void showDialog(String sTitle, final String sMessage){
		// Shows sMessage as a short toast on the UI thread.
		final Activity act = UnityPlayer.currentActivity;
		
		act.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(act, sMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Show System Dialog Box
	 * @param title
	 * @param message
	 * @param confirmText
	 * @param cancelText
	 * @param caller
	 */
	public static void showDialogBox(String title, String message, String confirmText, String cancelText, final String caller)
	{
		final String strTitle = title;
		final String strMessage = message;
		final String strConfirm = confirmText;
		final String strCancel = cancelText;
		
		final Activity currentActivity = UnityPlayer.currentActivity;
		
		// One listener serves both buttons. Only BUTTON_POSITIVE reports "ok", every other value
		// reports "cancel", and the result goes to the caller object's jcbDialogResult.
		final DialogInterface.OnClickListener clickerListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String result = "cancel";
				if (which == DialogInterface.BUTTON_POSITIVE) {
		        	result = "ok";
		        }
				UnityPlayer.UnitySendMessage(caller, "jcbDialogResult", result);
	        }
		};
		
		// The dialog is built on the UI thread, so the result arrives later through
		// UnitySendMessage.
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.i("DialogBox", "showDialogBox run");
				AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
		        builder.setTitle(strTitle);
		        builder.setMessage(strMessage);
		        builder.setPositiveButton(strConfirm, clickerListener);
		        builder.setNegativeButton(strCancel, clickerListener);
		        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog reports a non-positive button, i.e. "cancel"
						clickerListener.onClick(dialog, -4);
					}
				});
		        AlertDialog alert = builder.create();
		        alert.show();
			}
		});
	}
	
	/**
	 * Show an update dialog whose button opens the store page
	 * @param message
	 */
	public static void showUpdateDialog(final String message) {
		final Activity currentActivity = UnityPlayer.currentActivity;
		currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                builder.setTitle(AppUtility.GetPacketName());
                builder.setMessage(message);
                // The only button opens the store page in a browser.
                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppUtility.OpenAppUrl();
                    }
                });
                
                builder.show();
           }
        });
	}
}
