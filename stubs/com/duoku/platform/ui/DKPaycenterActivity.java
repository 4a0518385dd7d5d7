/*
 * Stand-in for the Duoku platform SDK's pay centre screen: the Duoku SDK is not rebuilt here.
 * A plain, empty activity; DkPlatform.invokeActivity gives the answer.
 */
package com.duoku.platform.ui;

import android.app.Activity;

public class DKPaycenterActivity extends Activity {
}
