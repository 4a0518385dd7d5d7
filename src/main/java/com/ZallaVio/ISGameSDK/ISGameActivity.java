/*
 * Base activity for the SDK screens. Before the platform onCreate runs, it applies the orientation
 * and locale taken from Constants. On each resume it reports app activation to AppEventsLogger
 * with the configured app id. It also gives subclasses a modal alert with one button.
 */
package com.ZallaVio.ISGameSDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.AppEventsLogger;

public class ISGameActivity extends Activity {
	private String TAG = "ISGameActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	IsLog.i(TAG, "orientation = " + Constants.ORIENTATION);
    	this.setRequestedOrientation(Constants.ORIENTATION);
    	// init locale
     	Zone zone = new Zone(this);
    	// Zone.setLocale updates the default Locale, Constants.LOCALE and the resource
    	// configuration, all before super.onCreate runs.
    	zone.setLocale(Constants.LOCALE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this, Constants.FB_APPID);
    }
    
    protected void showAlert(String message,DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ResourceIDHelper.getString("isg_login_failed"));
		builder.setMessage(message);
		// setCancelable(false) keeps back presses and outside taps from closing the dialog, so
		// only the confirm button dismisses it.
		builder.setPositiveButton(ResourceIDHelper.getString("isg_dialog_confirm"),listener)
                .setCancelable(false);
		builder.show();
	}
}
