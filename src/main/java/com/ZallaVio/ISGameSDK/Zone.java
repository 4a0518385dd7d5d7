/*
 * Resolves a locale code against a two-entry support list and applies the result process-wide: as
 * the JVM default, as Constants.LOCALE, and in the context's resource configuration.
 */
package com.ZallaVio.ISGameSDK;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Arrays;
import java.util.Locale;

public class Zone {

    private String TAG = Zone.class.getSimpleName();
	private String[] support_locales = new String[]{"en", "zh_TW"};
	private Context mContext;

    public Zone(Context context) {
        this.mContext = context;
    }

    private Locale getLocaleFromPref(String code) {
        Locale locale;

        // An unsupported or null code falls back to the device default, so "fr" gives
        // Locale.getDefault().
        if (Arrays.asList(support_locales).contains(code)) {
            String[] locale_args = code.split("_");

            // "zh_TW" splits into ["zh","TW"] and becomes new Locale("zh","TW"), while "en" has
            // one part and becomes new Locale("en").
            locale = (2 == locale_args.length) ? new Locale(locale_args[0], locale_args[1]) : new Locale(locale_args[0]);
        } else {
            locale = Locale.getDefault();
        }

        return locale;
    }

    private void overwriteConfigurationLocale(Configuration config, Locale locale) {
        config.locale = locale;
        mContext.getResources().updateConfiguration(config, mContext.getResources().getDisplayMetrics());
    }

    public Locale getLocale() {
        return getLocaleFromPref(Constants.LOCALE);
    }

    public void setLocale(String id) {
        Locale locale = getLocaleFromPref(id);
        Locale.setDefault(locale);
        IsLog.i(TAG, "locale: " + locale.toString());
        // The resolved form is stored, so with a default of en_US an unsupported id leaves "en_US"
        // in Constants.LOCALE.
        Constants.LOCALE = locale.toString();
        overwriteConfigurationLocale(mContext.getResources().getConfiguration(), locale);
    }


}
