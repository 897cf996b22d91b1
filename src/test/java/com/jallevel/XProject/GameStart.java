/*
 * Starts MainActivity through Game.start, then reads the file named by the "calls" system property
 * and runs its lines one by one, echoing each with "> ". A method line is matched against
 * MainActivity's public methods by name and argument count, its arguments converted from text, and
 * the result echoed with "< "; a line starting with "@" becomes a touch on the front screen or its
 * showing dialog. Game.settle runs after every line, so network answers and newly started screens
 * are in place before the next line.
 */
package com.jallevel.XProject;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: MainActivity on Robolectric, driven by the calls the game's scripts make. Each line of
 * the file named by -Dcalls is "method|arg|arg..." as Unity's AndroidJavaObject.Call makes it, or a
 * person's touch on the SDK screen in front: "@type|viewId|text", "@tap|viewId", "@back".
 * Not a test: surefire runs it only when asked with -Dtest=GameStart.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void run() throws Exception {
		MainActivity game = Game.start(true);
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8);
		for (String line : lines) {
			// Blank lines and lines starting with "#" are skipped.
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			// The limit -1 keeps trailing empty fields, so "name|" passes one empty string
			// argument.
			String[] parts = line.split("\\|", -1);
			String[] args = Arrays.copyOfRange(parts, 1, parts.length);
			System.out.println("> " + line);
			if (parts[0].startsWith("@")) {
				touch(parts[0], args);
			} else {
				System.out.println("< " + call(game, parts[0], args));
			}
			Game.settle();
		}
	}

	static Object call(MainActivity game, String name, String[] args) throws Exception {
		for (Method method : MainActivity.class.getMethods()) {
			// The first method with this name and argument count wins; between same-arity
			// overloads the order of getMethods decides.
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				Class<?>[] types = method.getParameterTypes();
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					values[i] = convert(types[i], args[i]);
				}
				return method.invoke(game, values);
			}
		}
		throw new NoSuchMethodException(name + " with " + args.length + " arguments");
	}

	private static Object convert(Class<?> type, String value) {
		// Only int, long, boolean and double are parsed; any other type gets the text as is.
		// parseBoolean yields false for anything but "true" in any case.
		if (type == int.class) {
			return Integer.parseInt(value);
		} else if (type == long.class) {
			return Long.parseLong(value);
		} else if (type == boolean.class) {
			return Boolean.parseBoolean(value);
		} else if (type == double.class) {
			return Double.parseDouble(value);
		}
		return value;
	}

	private static void touch(String action, String[] args) {
		Activity top = Game.top();
		if ("@back".equals(action)) {
			top.onBackPressed();
			return;
		}
		// The id is looked up by its resource name; a showing dialog is searched before the front
		// screen.
		int id = top.getResources().getIdentifier(args[0], "id", top.getPackageName());
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
		if (view == null) {
			view = top.findViewById(id);
		}
		if ("@type".equals(action)) {
			((TextView) view).setText(args[1]);
		} else {
			view.performClick();
		}
	}
}
