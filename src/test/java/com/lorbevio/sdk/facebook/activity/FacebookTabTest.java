/*
 * Robolectric tests for the Facebook tab screen the game opens by report or through sdkFBSociety.
 * The tabs depend on which logos are stored: a missing logo drops its tab, and when all three are
 * missing no screen opens and each type is fetched from the server. A tab's content activity is
 * built from its spec's intent. The tests then check its logo and deliver Facebook share or invite
 * results to trigger reward claims. A claim sets a preference flag and tells the game's listener.
 */
package com.lorbevio.sdk.facebook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TabHost;

import com.facebook.share.Sharer;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.facebook.FacebookListener;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.payhub.server.PlatformServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** The Facebook tab the game opens with "poppacefacebook_ret" or sdkFBSociety: like, share and invite. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTabTest {

	private static ShadowTabHost openTabs(MainActivity game) {
		game.submitExtendData("poppacefacebook_ret", "{}");
		return tabsInFront();
	}

	/**
	 * Settling first lets the tab activity the report started reach the top.
	 */
	private static ShadowTabHost tabsInFront() {
		Game.settle();
		assertTrue(Game.top() instanceof FacebookTabActivity);
		return shadowOf((TabHost) Game.top().findViewById(android.R.id.tabhost));
	}

	private static ShadowTabHost.ShadowTabSpec spec(ShadowTabHost tabs, String tag) {
		// The label and intent are only readable through the spec's shadow.
		return (ShadowTabHost.ShadowTabSpec) Shadow.extract(tabs.getSpecByTag(tag));
	}

	/** A tab's screen, as the tab host starts it from the tab's intent. */
	private static Activity tab(ShadowTabHost tabs, String tag) throws Exception {
		Intent intent = spec(tabs, tag).getContentAsIntent();
		// setup() runs the activity's lifecycle up to resume, so its views exist and its logo load
		// has begun before the caller reads them.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	private static String logo(Activity screen) {
		// Returns the key the image loader is using for the screen's image view.
		return ImageLoader.getInstance().getLoadingUriForView((ImageView) screen.findViewById(R.id.like_share_invite_layout_imageview));
	}

	@Test
	public void likeTabShowsItsLogoOpensThePageAndClaims() throws Exception {
		ShadowTabHost tabs = openTabs(Game.startLoggedIn());
		// With all three logos stored, the tags tab01 to tab03 are Like, Share and Invite in that
		// order.
		assertEquals("Like", spec(tabs, "tab01").getIndicatorLabel());
		assertEquals("Share", spec(tabs, "tab02").getIndicatorLabel());
		assertEquals("Invite", spec(tabs, "tab03").getIndicatorLabel());
		Activity like = tab(tabs, "tab01");
		assertTrue(like instanceof FacebookLikeActivity);
		// The loader's key for a view can extend the URI, so only the start is compared.
		assertTrue(logo(like).startsWith(PreferenceUtil.getString(like, "likeLogo")));
		like.findViewById(R.id.like_claim).performClick();
		// The claim button opens the stored page URL, and settling lets the reward claim store
		// facebookLikeSocailGet.
		assertEquals(PreferenceUtil.getString(like, "likeURL"), shadowOf(Game.app()).peekNextStartedActivity().getDataString());
		Game.settle();
		assertTrue(PreferenceUtil.getBoolean(like, "facebookLikeSocailGet"));
	}

	@Test
	public void shareAndInviteResultsClaimTheirRewardsAndTellTheListener() throws Exception {
		List<String> heard = new ArrayList<String>();
		PopSDKApi.sdkFBSociety(Game.startLoggedIn(), new FacebookListener() {
			@Override
			public void onSuccess(String type) {
				heard.add(type);
			}

			@Override
			public void onFailed(String type, String message) {
				heard.add("failed " + type);
			}
		});
		try {
			ShadowTabHost tabs = tabsInFront();
			Activity share = tab(tabs, "tab02");
			assertTrue(logo(share).startsWith(PreferenceUtil.getString(share, "shareLogo")));
			// A completed share claims its reward and sets facebookShareSocailGet.
			ShareDialog.deliverResult(new Sharer.Result("post-1"));
			Game.settle();
			assertTrue(PreferenceUtil.getBoolean(share, "facebookShareSocailGet"));

			Activity invite = tab(tabs, "tab03");
			assertTrue(logo(invite).startsWith(PreferenceUtil.getString(invite, "inviteLogo")));
			Bundle none = new Bundle();
			none.putString("didComplete", "0");
			// An invite reported as not completed claims nothing and sends no type=invite request.
			AppInviteDialog.deliverResult(new AppInviteDialog.Result(none));
			Game.settle();
			assertFalse(PreferenceUtil.getBoolean(invite, "facebookInviteSocailGet"));
			assertFalse(PlatformServer.log().toString().contains("type=invite"));
			Bundle one = new Bundle();
			one.putString("didComplete", "1");
			AppInviteDialog.deliverResult(new AppInviteDialog.Result(one));
			Game.settle();
			assertTrue(PreferenceUtil.getBoolean(invite, "facebookInviteSocailGet"));
		} finally {
			// The listener is cleared in finally, so a failed assertion above cannot leave it in
			// place for later tests.
			PopApi.setFacebookListener(null);
		}
		// the listener the game gave sdkFBSociety hears each claimed reward
		assertEquals("[share, invite]", heard.toString());
	}

	@Test
	public void tabsFollowTheStoredLogosAndWithNoneTheyAreFetched() throws Exception {
		PlatformServer.reset();
		MainActivity game = Game.start(true);
		PreferenceUtil.pubString(game, "likeLogo", "");
		ShadowTabHost tabs = openTabs(game);
		// With the like logo empty, the Like tab is dropped and the tags shift, so Share becomes
		// tab01.
		assertEquals("Share", spec(tabs, "tab01").getIndicatorLabel());
		assertEquals("Invite", spec(tabs, "tab02").getIndicatorLabel());
		// not logged in: the server refuses the claim and the flag stays off
		tab(tabs, "tab01");
		ShareDialog.deliverResult(new Sharer.Result("post-2"));
		Game.settle();
		assertFalse(PreferenceUtil.getBoolean(game, "facebookShareSocailGet"));
		Game.top().findViewById(R.id.fb_tab_close).performClick();

		PreferenceUtil.pubString(game, "shareLogo", "");
		PreferenceUtil.pubString(game, "inviteLogo", "");
		game.submitExtendData("poppacefacebook_ret", "{}");
		Game.settle();
		// With all three logos empty, no tab screen opens, and one request per type is sent to
		// fetch them.
		assertTrue(Game.top() == game);
		String log = PlatformServer.log().toString();
		assertTrue(log, log.contains("type=like") && log.contains("type=share") && log.contains("type=invite"));
		// After the fetch, the next report shows the Like tab again.
		assertEquals("Like", spec(openTabs(game), "tab01").getIndicatorLabel());
	}
}
