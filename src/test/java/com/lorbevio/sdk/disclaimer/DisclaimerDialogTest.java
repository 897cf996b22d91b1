/*
 * Robolectric tests for the two disclaimer dialogs. The login path shows a notice whose terms
 * button opens the article page. Its start button stores disclaimerAll and opens the login screen
 * only after both checkboxes are ticked. The userRegulations path shows a list of articles that
 * open only when they have content, plus a close button.
 */
package com.lorbevio.sdk.disclaimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.customservice.ShowFAQActivity;
import com.lorbevio.sdk.poppacelogin.LoginDialogActivity;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerDialogTest {

	@Test
	public void loginShowsTheNoticeWhichOpensItsTermsAndStartsOnlyWithBothBoxesTicked() {
		// Resets NoDoubleClickUtil's last click time before the start-button clicks below.
		NoDoubleClickUtil.initLastClickTime();
		MainActivity game = Game.start(true);
		// Logging in first shows the notice because disclaimerAll has not been stored yet.
		game.login(0);
		Game.settle();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(notice), notice instanceof DisclaimerNoticeDialog && notice.isShowing());
		assertEquals("Terms of Service", text(notice, R.id.disclaimer_agree_terms_jp_textview));

		// The terms button opens the Terms of Service page in ShowFAQActivity, and its back button
		// closes it again.
		notice.findViewById(R.id.disclaimer_agree_terms_jp_btn).performClick();
		Game.settle();
		assertTrue(String.valueOf(Game.top()), Game.top() instanceof ShowFAQActivity);
		assertEquals("Terms of Service", ((TextView) Game.top().findViewById(R.id.faq_title)).getText().toString());
		Game.top().findViewById(R.id.onshow_faq_back_btn).performClick();

		// one box ticked: the start button does nothing
		((CheckBox) notice.findViewById(R.id.disclaimer_agree_terms_jp_checkbox)).setChecked(true);
		notice.findViewById(R.id.disclaimer_notice_start_game_btn).performClick();
		Game.settle();
		assertFalse(Game.top() instanceof LoginDialogActivity);
		// disclaimerAll stays unset, so a later login would show the notice again.
		assertFalse(PreferenceUtil.getBoolean(game, "disclaimerAll"));

		((CheckBox) notice.findViewById(R.id.disclaimer_agree_privacy_policy_jp_checkbox)).setChecked(true);
		notice.findViewById(R.id.disclaimer_notice_start_game_btn).performClick();
		Game.settle();
		assertTrue(String.valueOf(Game.top()), Game.top() instanceof LoginDialogActivity);
		// With both boxes ticked, the acceptance is stored and the login screen opens.
		assertTrue(PreferenceUtil.getBoolean(game, "disclaimerAll"));
	}

	@Test
	public void userTermsListTheArticlesAndOpenThoseWithContent() {
		MainActivity game = Game.start(true);
		game.userRegulations();
		Game.settle();
		Dialog terms = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(terms), terms instanceof DisclaimerDialog && terms.isShowing());
		ListView list = terms.findViewById(R.id.pop_disclaimer_listView);
		// Robolectric does not lay out list children by itself; populateItems does, so getChildAt
		// can return rows.
		shadowOf(list).populateItems();
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("Account", list.getAdapter().getItem(0));
		assertEquals("Privacy Policy", text(list.getChildAt(3), R.id.disclaimer_list_dialog_textview));

		// "Account" has no content of its own: nothing opens
		list.getChildAt(0).findViewById(R.id.disclaimer_list_icon_button).performClick();
		// Nothing was queued to start, so tapping a row without content opens no page.
		assertNull(shadowOf(game).peekNextStartedActivity());
		list.getChildAt(3).findViewById(R.id.disclaimer_list_icon_button).performClick();
		Game.settle();
		assertTrue(String.valueOf(Game.top()), Game.top() instanceof ShowFAQActivity);
		assertEquals("Privacy Policy", ((TextView) Game.top().findViewById(R.id.faq_title)).getText().toString());

		terms.findViewById(R.id.pop_disclaimer_close_button).performClick();
		// The close button dismisses the dialog itself.
		assertFalse(terms.isShowing());
	}

	/**
	 * There are two overloads because the dialog's views and a list row's views are searched
	 * separately.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
