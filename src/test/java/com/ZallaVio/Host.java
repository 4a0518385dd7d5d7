package com.ZallaVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the tests need of the host: time for the main looper and background tasks, and a fresh
 * process between tests (Robolectric keeps one class loader, so the SDK's singletons would carry
 * over).
 */
public final class Host {
	private static final String SDK = "com.ZallaVio.ISGameSDK.";

	/** Runs the main looper, giving background tasks time, until cond holds; fails after 5 s. */
	public static void await(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper and background tasks for a while, for steps that end in nothing new. */
	public static void settle() {
		long end = System.currentTimeMillis() + 300;
		await(() -> System.currentTimeMillis() > end);
	}

	/** Waits for an alert dialog other than a progress dialog to show, and gives it. */
	public static AlertDialog alert() {
		await(() -> {
			AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
			return a != null && a.isShowing() && !(a instanceof ProgressDialog);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits for Unity's reply and checks that it is the only one: "1|" and the SDK's stored code. */
	public static void assertCodeSent(Supplier<String> storedCode) {
		await(() -> !UnityPlayer.messages.isEmpty());
		String code = storedCode.get();
		assertTrue(code, code.matches("[0-9a-f]{16}"));
		assertEquals("[Login.OnCode(1|" + code + ")]", UnityPlayer.messages.toString());
	}

	/** Clears the static state that a new process would not have. */
	public static void reset() {
		UnityPlayer.messages.clear();
		UnityPlayer.currentActivity = null;
		clear(SDK + "ISGame", "mThisInstance", "mUnityActivity", "mCurActivity", "mListener");
		clear(SDK + "ResourceIDHelper", "instance", "mcontext");
		clear(SDK + "JavaScriptInterface", "instance");
		clear(SDK + "ISGWebview", "mThisInstance");
		clear(SDK + "AlertDialogErrorMsg", "instance");
		try {
			Class<?> constants = Class.forName(SDK + "Constants");
			set(constants, "LOCALE", "");
			set(constants, "ORIENTATION", -1);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void clear(String className, String... fields) {
		try {
			Class<?> c = Class.forName(className);
			for (String f : fields)
				set(c, f, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void set(Class<?> c, String name, Object value) throws ReflectiveOperationException {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
