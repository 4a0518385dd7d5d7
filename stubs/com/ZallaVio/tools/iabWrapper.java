/*
 * Stand-in for the game's Google Play billing wrapper com.ZallaVio.tools.iabWrapper: billing is
 * not rebuilt here. It starts no purchase, so it claims no activity result.
 */
package com.ZallaVio.tools;

import android.content.Intent;

public class iabWrapper {
	public static boolean HandleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
