package com.ZallaVio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ZallaVioActivityTest {
	@Test
	public void billingSwitcherPickSendsPayMethod() {
		UnityPlayer.messages.clear();
		ZallaVioActivity activity = Robolectric.buildActivity(ZallaVioActivity.class).setup().get();
		activity.SetBillingSwitcherTitle("Pay with");
		activity.BillingSwitcher();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pay with", shadowOf(dialog).getTitle().toString());
		assertEquals(2, dialog.getListView().getAdapter().getCount());
		shadowOf(dialog).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[AppStore.SetPayMethod(1)]", UnityPlayer.messages.toString());
	}
}
