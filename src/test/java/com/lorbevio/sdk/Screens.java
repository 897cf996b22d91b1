package com.lorbevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.payhub.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** What the login tests share: a new start, an account made elsewhere, a person's touches, Unity's login messages. */
final class Screens {

	private Screens() {
	}

	/** A new start of the game (a new process: no click throttle yet), the notice agreed to unless asked for. */
	static MainActivity start(boolean agreed, boolean newServer) {
		if (newServer) {
			// Only a new server forgets the accounts of earlier starts; start(.., false) keeps
			// them for a silent login.
			PlatformServer.reset();
		}
		NoDoubleClickUtil.initLastClickTime();
		MainActivity game = Game.start(true);
		if (agreed) {
			// Stored after the start, so it governs the next login(0), not the start itself.
			PreferenceUtil.pubBoolean(game, "disclaimerAll", true);
		}
		// Unity messages from earlier starts are cleared, so logins() sees only this start's.
		UnityPlayer.clearSentMessages();
		return game;
	}

	/** An account made on the server from another phone. */
	static void account(String email, String password) throws Exception {
		HttpsURLConnection connection = (HttpsURLConnection) new URL("https://api.payhub.example/sdk/register").openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(("email=" + email + "&password=" + password).getBytes(StandardCharsets.UTF_8));
		// Fails at once if the server refused to make the account.
		assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":0"));
	}

	/** The view in the dialog showing, else in the screen in front. */
	static View view(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A showing dialog wins; a closed one still returned by getLatestDialog, or one without
		// the id, falls back to the screen in front.
		View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
		return view != null ? view : Game.top().findViewById(id);
	}

	static void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	static void tap(int id) {
		view(id).performClick();
		// Settling after each tap lets server answers and screen changes land before the next
		// step.
		Game.settle();
	}

	/** The data of each login message Unity got. */
	static List<JSONObject> logins() throws Exception {
		List<JSONObject> logins = new ArrayList<JSONObject>();
		for (String message : UnityPlayer.sentMessages()) {
			JSONObject json = new JSONObject(message);
			// Only login callbacks count; their data field is itself JSON text and is parsed
			// again.
			if ("login".equals(json.optString("callbackType"))) {
				logins.add(new JSONObject(json.getString("data")));
			}
		}
		return logins;
	}

	static JSONObject onlyLogin() throws Exception {
		List<JSONObject> logins = logins();
		// Exactly one login; the list itself is the failure message.
		assertEquals(logins.toString(), 1, logins.size());
		return logins.get(0);
	}
}
