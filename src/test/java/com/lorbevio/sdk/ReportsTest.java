/*
 * Sends the game's role reports through submitExtendData and checks what each changes.
 * enterGameServer_ret stores the server and role, asks for a reward check on that server and
 * drives the ad popup. levelup_ret sends an event to the Tracker and the server for milestone
 * levels. enter reports role 1001 on s1 with a chosen vip string, and adScreens counts
 * PopSdkAdActivity instances among Game.screens. The popup depends on the stored adpopupList and
 * on lastNotice, which holds the list last shown.
 */
package com.lorbevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.kochava.base.Tracker;
import com.lorbevio.sdk.poppacesdkad.PopSdkAdActivity;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.payhub.server.PlatformServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Role reports as the game sends them through MainActivity.submitExtendData. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

	private static final String ENTER = "enterGameServer_ret";

	private static void enter(MainActivity game, String vip) {
		game.submitExtendData(ENTER, "{\"roleId\":\"1001\",\"roleName\":\"Aria\",\"serverId\":\"s1\",\"vip\":\"" + vip + "\"}");
		Game.settle();
	}

	private static int adScreens() {
		int n = 0;
		for (Activity screen : Game.screens) {
			n += screen instanceof PopSdkAdActivity ? 1 : 0;
		}
		return n;
	}

	@Test
	public void enterServerReportStoresTheServerChecksRewardsAndThenOpensTheAdPopup() {
		MainActivity game = Game.startLoggedIn();
		enter(game, "VIP3");
		assertTrue(PlatformServer.log().toString(), PlatformServer.log().toString().contains("/sdk/enterserver {"));
		assertEquals("s1", PreferenceUtil.getString(game, "userOnlineServerId"));
		// the role's rewards are checked on the server it has just entered
		assertTrue(PlatformServer.log().toString().matches("(?s).*/sdk/reward/check \\{[^}]*server_id=s1[,}].*"));
		// the first report only remembers the ad list; the next one opens it
		assertEquals(0, adScreens());
		enter(game, "VIP3");
		assertEquals(1, adScreens());
		// VIP3 reaches the popup as the int extra 3; -1 would mean the extra is missing.
		assertEquals(3, Game.top().getIntent().getIntExtra("vip", -1));
	}

	@Test
	public void levelUpReportSendsKochavaEventToTrackerAndServer() {
		MainActivity game = Game.startLoggedIn();
		// The baseline, so only events from this report are counted.
		int events = Tracker.sentEvents().size();
		game.submitExtendData("levelup_ret", "{\"level\":\"4\"}");
		Game.settle();
		List<Tracker.Event> sent = Tracker.sentEvents().subList(events, Tracker.sentEvents().size());
		assertEquals(sent.toString(), 1, sent.size());
		// Level 4 is a milestone and produces the event type Lv4.
		assertEquals("Lv4", sent.get(0).type);
		assertTrue(PlatformServer.log().toString(), PlatformServer.log().toString().contains("event=Lv4"));
		// a level that is not a milestone sends nothing
		game.submitExtendData("levelup_ret", "{\"level\":\"5\"}");
		Game.settle();
		assertEquals(events + 1, Tracker.sentEvents().size());
	}

	@Test
	public void vipStringGivesTheStoredVipLevel() {
		MainActivity game = Game.startLoggedIn();
		// The digits after VIP become the stored level: VIP12 gives 12 and a bare VIP gives 0.
		enter(game, "VIP12");
		assertEquals(12, PreferenceUtil.getInt(game, "roleVIP"));
		enter(game, "VIP");
		assertEquals(0, PreferenceUtil.getInt(game, "roleVIP"));
		// without a vip key the whole report is dropped
		game.submitExtendData(ENTER, "{\"roleId\":\"2002\",\"roleName\":\"Bo\",\"serverId\":\"s2\"}");
		Game.settle();
		// The dropped report leaves the earlier role id, 1001, in place.
		assertEquals("1001", PreferenceUtil.getString(game, "userOnlineRoleId"));
	}

	@Test
	public void adPopupOpensOnceAndAgainForANewNotice() {
		MainActivity game = Game.startLoggedIn();
		enter(game, "VIP0");
		enter(game, "VIP0");
		// The first report stored the list and the second opened it once.
		assertEquals(1, adScreens());
		enter(game, "VIP0");
		assertEquals("seen notice: no popup after the second open", 1, adScreens());
		// the server's next ad list is a new notice
		String list = PreferenceUtil.getString(game, "adpopupList");
		// Changing one name makes the list differ from lastNotice, so it counts as new.
		PreferenceUtil.pubString(game, "adpopupList", list.replace("Weekend gift", "Summer gift"));
		enter(game, "VIP0");
		assertEquals(2, adScreens());
		// Showing the popup records the shown list as lastNotice.
		assertEquals(PreferenceUtil.getString(game, "adpopupList"), PreferenceUtil.getString(game, "lastNotice"));
		// an empty list is no notice
		PreferenceUtil.pubString(game, "adpopupList", "[]");
		// An empty array is no notice, so the next report opens nothing.
		assertFalse(PopApi.sharedInstance().isNotice(game));
		enter(game, "VIP0");
		assertEquals(2, adScreens());
	}
}
