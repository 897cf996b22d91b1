/*
 * Checks that a start against a freshly reset PlatformServer stores the settings it serves. The
 * adpopupList array, videoNum and likeURL read from stubs/server/settings.json must equal the
 * preferences of the same names.
 */
package com.lorbevio.sdk;

import static org.junit.Assert.assertEquals;

import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.payhub.server.PlatformServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void startFetchesAndStoresTheGamesSettings() throws Exception {
		PlatformServer.reset();
		MainActivity game = Game.start(true);
		JSONObject settings = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/settings.json")), StandardCharsets.UTF_8));
		// adpopupList is stored as the array's JSON text, so the parsed array's toString must
		// equal it.
		assertEquals(settings.getJSONArray("adpopupList").toString(), PreferenceUtil.getString(game, "adpopupList"));
		assertEquals(settings.getInt("videoNum"), PreferenceUtil.getInt(game, "videoNum"));
		assertEquals(settings.getString("likeURL"), PreferenceUtil.getString(game, "likeURL"));
	}
}
