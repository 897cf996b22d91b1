/*
 * Robolectric tests cover the ad popup that an enter-server report opens. The ad helper clears
 * lastNotice, submits enterGameServer_ret with a VIP level and returns the PopSdkAdActivity on
 * top. The tests page through its BannerViewPager with the arrow buttons and check which of left,
 * right and close show on each page. They also tap pages to see what they open and check that back
 * closes the popup only on the last page.
 */
package com.lorbevio.sdk.poppacesdkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopSdkAdActivityTest {

	@Test
	public void enterServerShowsTheAdPagesTurnedByTheArrowsAndClosedOnTheLast() {
		MainActivity game = Game.start(true);
		Activity ad = ad(game, "VIP0");
		BannerViewPager pager = ad.findViewById(R.id.viewPager2);
		// The VIP0 report gives three pages; the VIP3 report in the next test gives four.
		assertEquals(3, pager.getChildCount());
		// On the first page only the right arrow shows; close stays hidden until the last page.
		arrows(ad, View.GONE, View.VISIBLE, View.GONE);

		ad.findViewById(R.id.pop_ad_dialog_right).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(pager.getChildAt(1).isShown());
		arrows(ad, View.VISIBLE, View.VISIBLE, View.GONE);
		ad.findViewById(R.id.pop_ad_dialog_left).performClick();
		assertEquals(0, pager.getCurrentItem());
		arrows(ad, View.GONE, View.VISIBLE, View.GONE);

		ad.findViewById(R.id.pop_ad_dialog_right).performClick();
		ad.findViewById(R.id.pop_ad_dialog_right).performClick();
		assertEquals(2, pager.getCurrentItem());
		// On the last page, index 2 of 3, the right arrow is gone and close shows in its place.
		arrows(ad, View.VISIBLE, View.GONE, View.VISIBLE);
		ad.findViewById(R.id.pop_ad_dialog_close).performClick();
		assertTrue(ad.isFinishing());
	}

	@Test
	public void vipSeesTheVipPageAndBackClosesOnlyOnTheLastPage() {
		MainActivity game = Game.start(true);
		Activity vip = ad(game, "VIP3");
		BannerViewPager pager = vip.findViewById(R.id.viewPager2);
		assertEquals(4, pager.getChildCount());
		vip.onBackPressed();
		// Back on the first page leaves the popup open.
		assertFalse(vip.isFinishing());
		vip.findViewById(R.id.pop_ad_dialog_right).performClick();
		vip.findViewById(R.id.pop_ad_dialog_right).performClick();
		// the third page is the one titled "vip": a tap opens its address
		pager.getChildAt(2).performClick();
		// The view intent is read from the game activity's shadow, not the popup's.
		Intent opened = shadowOf(game).getNextStartedActivity();
		assertEquals("https://www.lorbevio.example/game/vip", opened.getDataString());
		// This fourth right tap reaches the last of four pages, index 3, where back then closes
		// the popup.
		vip.findViewById(R.id.pop_ad_dialog_right).performClick();
		vip.onBackPressed();
		assertTrue(vip.isFinishing());
	}

	@Test
	public void anEntryWithoutLogoOrUrlShowsAPageThatOpensNothing() {
		MainActivity game = Game.start(true);
		// Two entries become two pages: id 5 has only a title, and id 6 has a logo but no url.
		PreferenceUtil.pubString(game, "adpopupList", "[{\"id\":5,\"title\":\"Soon\"},"
				+ "{\"id\":6,\"title\":\"Shop\",\"logo\":\"https://api.payhub.example/static/ad1.png\"}]");
		Activity ad = ad(game, "VIP0");
		BannerViewPager pager = ad.findViewById(R.id.viewPager2);
		assertEquals(2, pager.getChildCount());
		pager.getChildAt(0).performClick();
		// Page 0 has no url, so tapping it starts nothing and the next started intent is null.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	/** The ad popup as an enter-server report opens it when the server's ad list is new. */
	private static Activity ad(MainActivity game, String vip) {
		// Resetting lastNotice to "[]" before each report makes the server's list count as new on
		// every call.
		PreferenceUtil.pubString(game, "lastNotice", "[]");
		game.submitExtendData("enterGameServer_ret",
				"{\"roleId\":\"1001\",\"roleName\":\"Aria\",\"serverId\":\"s1\",\"vip\":\"" + vip + "\"}");
		Game.settle();
		Activity ad = Game.top();
		assertTrue(String.valueOf(ad), ad instanceof PopSdkAdActivity);
		return ad;
	}

	/**
	 * The messages name the button whose visibility differs.
	 */
	private static void arrows(Activity ad, int left, int right, int close) {
		assertEquals("left", left, ad.findViewById(R.id.pop_ad_dialog_left).getVisibility());
		assertEquals("right", right, ad.findViewById(R.id.pop_ad_dialog_right).getVisibility());
		assertEquals("close", close, ad.findViewById(R.id.pop_ad_dialog_close).getVisibility());
	}
}
