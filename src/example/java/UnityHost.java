/*
 * Drives the game's launch activity under Robolectric from a text script, acting as both the Unity
 * caller and the Android system. run starts the portal server and the first activity, then handles
 * each script line in turn: words splits it, step runs it, settle runs the main looper and builds
 * any activities that were started, and report prints what changed. step either acts on the top
 * window (tap, type, press, shot), sets a field, or calls a method by reflection through call,
 * convert and instance. top, topDialog and topWindow all read the shared stack list, and report
 * compares the screen against the seen fields so that only changes are printed.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.ZallaVio.ZallaVioActivity;

import java.io.FileOutputStream;
import java.lang.reflect.*;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/**
 * Plays Unity's part, and Android's where Robolectric only records: starts the game's activity,
 * runs the steps of the script named by -Dscript and prints what Unity and a player would see.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityHost {
	/**
	 * One object per class, made by instance when no activity on the stack matches; later set and
	 * call steps reuse it, so a field set by one step is still there for the next.
	 */
	private final Map<Class<?>, Object> kept = new HashMap<>();
	/**
	 * Every activity built, in build order; finished activities stay in the list, so top skips
	 * those that are finishing instead of removing them.
	 */
	private final List<Activity> stack = new ArrayList<>();
	/**
	 * The values report last printed; seenActivity starts empty so the first report always prints
	 * the activity, while seenDialog starts as "none" so no dialog at startup prints nothing.
	 */
	private String seenActivity = "", seenDialog = "none", seenPage = "";
	/**
	 * seenToasts and seenNotes count toasts and notifications already printed; failures counts
	 * steps that threw and is checked after the whole script has run.
	 */
	private int seenToasts, seenNotes, failures;

	@Test
	public void run() throws Exception {
		// Started before the launch activity is set up, so the server is already running during
		// the first settle.
		PortalServer.start();
		stack.add(Robolectric.buildActivity(ZallaVioActivity.class).setup().get());
		settle();
		report();
		// The script path comes from the system property script; without it Paths.get throws
		// before any step runs. Blank lines and lines starting with # are skipped with no echo and
		// no report.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			// A failing step is printed and counted rather than ending the run, so later steps
			// still run and report still prints the screen; the cause is printed when there is
			// one, because reflective calls wrap the real exception in InvocationTargetException.
			try {
				step(words(line));
				settle();
			} catch (Throwable e) {
				System.out.println("  ! " + (e.getCause() != null ? e.getCause() : e));
				failures++;
			}
			report();
		}
		// The test fails only after every line has run, giving the number of failed steps.
		if (failures > 0)
			throw new AssertionError(failures + " step(s) failed");
	}

	/** Words split at spaces; "a quoted text" is one word, "" an empty one. */
	private static List<String> words(String line) {
		// The quoted alternative comes first in the pattern, so for tap "a b" x the words are tap,
		// a b and x, and the quotes never end up inside a word.
		List<String> w = new ArrayList<>();
		for (Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line); m.find(); )
			w.add(m.group(1) != null ? m.group(1) : m.group(2));
		return w;
	}

	private void step(List<String> w) throws Exception {
		// The first word picks the action, and any other first word is taken as a class name for a
		// reflective call, e.g. a.b.C go 3 calls go with the single argument 3; too few words
		// throw IndexOutOfBoundsException, which run reports as a failed step.
		switch (w.get(0)) {
			case "tap" -> view(w.get(1)).performClick();
			// The view must be a TextView, or the cast throws and the step fails.
			case "type" -> ((TextView) view(w.get(1))).setText(w.get(2));
			case "press" -> press(w.get(1));
			case "shot" -> shot(w.get(1));
			// set takes a class, a field and a value. getField finds public fields only, inherited
			// ones included. An int field gets the parsed number and any other type gets the raw
			// string, so a field of another type fails in Field.set. An instance field is set on
			// instance of its declaring class.
			case "set" -> {
				Field f = Class.forName(w.get(1)).getField(w.get(2));
				f.set(Modifier.isStatic(f.getModifiers()) ? null : instance(f.getDeclaringClass()),
						f.getType() == int.class ? Integer.valueOf(w.get(3)) : w.get(3));
			}
			default -> call(Class.forName(w.get(0)), w.get(1), w.subList(2, w.size()));
		}
	}

	/** As AndroidJavaClass / AndroidJavaObject call: by name and argument count, by reflection. */
	private void call(Class<?> cls, String name, List<String> args) throws Exception {
		// Walks from the class up through its superclasses and takes the first declared method
		// whose name matches and whose parameters convert accepts; private methods count too, and
		// a subclass's version is found before its superclass's.
		for (Class<?> c = cls; c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods()) {
				// convert runs only for methods with that name; null means the argument count or
				// the types don't fit, and the search moves on.
				Object[] values = m.getName().equals(name) ? convert(m.getParameterTypes(), args) : null;
				if (values != null) {
					m.setAccessible(true);
					// Instance methods run on instance(cls), the requested class rather than the
					// declaring one, so an inherited method runs on the subclass object.
					Object result = m.invoke(Modifier.isStatic(m.getModifiers()) ? null : instance(cls), values);
					// Results of non-void methods are printed as "  = value", null included.
					if (m.getReturnType() != void.class)
						System.out.println("  = " + result);
					return;
				}
			}
		// Reached only when no method of that name in the whole class chain accepts the arguments.
		throw new NoSuchMethodException(cls.getName() + "." + name + " taking " + args.size() + " argument(s)");
	}

	/** The arguments as the method takes them: strings, or ints; null when they don't fit. */
	private static Object[] convert(Class<?>[] types, List<String> args) {
		// A count mismatch gives null at once. Each int parameter needs an optional minus sign and
		// digits, e.g. "-12" becomes -12, while "1.5" or "x" rejects the method, and any other
		// parameter type rejects it too. Digits beyond int range still pass the pattern and then
		// throw NumberFormatException.
		Object[] values = types.length == args.size() ? new Object[types.length] : null;
		for (int i = 0; values != null && i < types.length; i++)
			if (types[i] == String.class || types[i] == int.class && args.get(i).matches("-?\\d+"))
				values[i] = types[i] == int.class ? Integer.valueOf(args.get(i)) : args.get(i);
			else
				values = null;
		return values;
	}

	/** The running activity when it is of that class, else one instance of it made and kept. */
	private Object instance(Class<?> cls) throws Exception {
		// Searched from the top down, so the newest matching activity wins, even one that is
		// finishing.
		for (int i = stack.size() - 1; i >= 0; i--)
			if (cls.isInstance(stack.get(i)))
				return stack.get(i);
		// Otherwise one object is built through the no-argument constructor, even a private one,
		// and kept; a class without such a constructor throws NoSuchMethodException.
		if (!kept.containsKey(cls)) {
			Constructor<?> ctor = cls.getDeclaredConstructor();
			ctor.setAccessible(true);
			kept.put(cls, ctor.newInstance());
		}
		return kept.get(cls);
	}

	private void press(String which) {
		// The top dialog must be an AlertDialog; when no dialog is showing, d is null and the step
		// fails.
		AlertDialog d = (AlertDialog) topDialog();
		// positive, negative and neutral map by position onto the three button constants, and any
		// other word is looked up as a list item.
		int b = List.of("positive", "negative", "neutral").indexOf(which);
		int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
		if (b >= 0) {
			d.getButton(buttons[b]).performClick();
			return;
		}
		ListAdapter items = d.getListView().getAdapter();
		// An item matches by its shown text (String.valueOf of the adapter item) or by its
		// position, e.g. "0" picks the first item; the first position that matches either way is
		// clicked.
		for (int i = 0; i < items.getCount(); i++)
			if (which.equals(String.valueOf(items.getItem(i))) || which.equals(String.valueOf(i))) {
				d.getListView().performItemClick(null, i, items.getItemId(i));
				return;
			}
		throw new IllegalArgumentException("no item " + which);
	}

	private View view(String idName) {
		View root = topWindow();
		// The id is resolved by name in the app's package and searched only in the top window, the
		// top dialog or else the activity; an unknown name gives id 0 and is reported like a
		// missing view.
		int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
		View v = id == 0 ? null : root.findViewById(id);
		if (v == null)
			throw new IllegalArgumentException("no view " + idName + " on top");
		return v;
	}

	private void shot(String file) throws Exception {
		View root = topWindow();
		// The bitmap takes the laid-out size of the top window's decor view; a zero width or
		// height makes createBitmap throw.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + file + " (" + b.getWidth() + "x" + b.getHeight() + ")");
	}

	private Activity top() {
		// Finishing activities are passed over; when all of them are finishing the first one built
		// is returned, so stack must never be empty here.
		for (int i = stack.size() - 1; i >= 0; i--)
			if (!stack.get(i).isFinishing())
				return stack.get(i);
		return stack.get(0);
	}

	/** The last dialog still showing over the activity on top. */
	private Dialog topDialog() {
		// Shown dialogs come in show order, so the scan from the end finds the newest. Each
		// dialog's context is unwrapped through ContextWrapper layers down to its activity, and
		// only a dialog still showing over the top activity counts.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context c = shown.get(i).getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity))
				c = ((ContextWrapper) c).getBaseContext();
			if (shown.get(i).isShowing() && c == top())
				return shown.get(i);
		}
		return null;
	}

	private View topWindow() {
		Dialog d = topDialog();
		// The dialog's window comes first, so tap, type, press and shot act on a dialog whenever
		// one covers the activity.
		return (d != null ? d.getWindow() : top().getWindow()).getDecorView();
	}

	/** Runs the main looper as time goes by, and builds the activities the program started, until all is quiet. */
	private void settle() throws Exception {
		// The loop ends once 300 ms pass with nothing busy, or after 15 s in all, whatever the
		// state.
		Application app = (Application) top().getApplicationContext();
		long quietSince = System.currentTimeMillis(), end = quietSince + 15000;
		while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < end) {
			// A round is busy when the main looper had queued work or the AsyncTask pool had
			// running tasks; the cast relies on THREAD_POOL_EXECUTOR being a ThreadPoolExecutor.
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle()
					|| ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
			// Advances the looper's clock 20 ms each round so delayed posts come due, while the
			// real sleep below gives background threads time to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// Each started activity is handled and marks the round busy, since its setup may queue
			// more work; a newly built activity is top() in the next round.
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; busy = true)
				start(i);
			if (busy)
				quietSince = System.currentTimeMillis();
			Thread.sleep(20);
		}
	}

	/** Android's part: an activity of this app is created and shown; anything else goes to another app. */
	private void start(Intent intent) throws ClassNotFoundException {
		// An intent with no component is printed by action and data, e.g. a VIEW action with its
		// URL; a component in another package is printed by its short name; only this app's own
		// components are built with the intent and pushed on the stack.
		ComponentName c = intent.getComponent();
		if (c == null)
			System.out.println("  opens " + intent.getAction() + " " + intent.getDataString());
		else if (!c.getPackageName().equals(top().getPackageName()))
			System.out.println("  opens " + c.flattenToShortString());
		else
			stack.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get());
	}

	/** Prints what changed on the screen: activity, dialog, toast, web page, notification. */
	private void report() {
		// Each part is printed only when it differs from what was printed last, so the output
		// reads as a log of changes.
		Activity top = top();
		if (!top.getClass().getName().equals(seenActivity))
			System.out.println("  activity " + (seenActivity = top.getClass().getName()));
		Dialog d = topDialog();
		// A dialog is told apart by its simple class name plus its texts, so new text in the same
		// dialog prints again.
		String dialog = d == null ? "none" : d.getClass().getSimpleName() + ":" + texts(d.getWindow().getDecorView());
		if (!dialog.equals(seenDialog))
			System.out.println("  dialog " + (seenDialog = dialog));
		// Only the latest toast's text is printed, even when several toasts appeared since the
		// last report.
		if (ShadowToast.shownToastCount() > seenToasts) {
			seenToasts = ShadowToast.shownToastCount();
			System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
		}
		// Every WebView in the top activity is checked, and a last loaded URL that differs from
		// seenPage is printed and becomes the new seenPage.
		for (View v : views(top.getWindow().getDecorView(), new ArrayList<>())) {
			String url = v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : null;
			if (url != null && !url.equals(seenPage))
				System.out.println("  page " + (seenPage = url));
		}
		// Notifications are printed in posting order, starting from the count already seen, by
		// their title and text extras.
		List<Notification> notes = shadowOf(top.getSystemService(NotificationManager.class)).getAllNotifications();
		for (; seenNotes < notes.size(); seenNotes++)
			System.out.println("  notification " + notes.get(seenNotes).extras.getCharSequence(Notification.EXTRA_TITLE)
					+ ": " + notes.get(seenNotes).extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** The texts shown in a window: "text", [button], and the ids a player can tap as #id; a password as dots. */
	private static String texts(View root) {
		// Only shown views count. A TextView with text adds [text] for a button, or its quoted
		// text otherwise, with a password shown as one dot per character, e.g. six dots for a
		// six-letter password. A clickable view with no text and an id in the app's range adds
		// #name.
		String s = "";
		for (View v : views(root, new ArrayList<>()))
			if (v.isShown() && v instanceof TextView t && t.getText().length() > 0)
				s += t instanceof Button ? " [" + t.getText() + "]" : " \"" + (t.getTransformationMethod()
						instanceof PasswordTransformationMethod ? "•".repeat(t.length()) : t.getText()) + "\"";
			else if (v.isShown() && v.isClickable() && v.getId() > 0 && (v.getId() >>> 24) == 0x7f)
				s += " #" + v.getResources().getResourceEntryName(v.getId());
		return s;
	}

	private static List<View> views(View v, List<View> all) {
		// Depth-first preorder: the view itself, then each child's subtree in child order, all
		// added to the one list passed in.
		all.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			views(((ViewGroup) v).getChildAt(i), all);
		return all;
	}
}
