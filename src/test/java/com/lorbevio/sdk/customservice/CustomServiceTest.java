/*
 * Robolectric tests for the customer-service screens the SDK opens from the game. Each test first
 * reports a role through start, then calls open with a flag and reads the screen that ends up on
 * top. The rows, titles and unread helpers rebuild the list rows from the adapter. FAQ articles
 * are stored as JSON under a preference key before the FAQ opens, and the tests walk that tree
 * down and back up. Other tests cover the contact that ChatSupport receives, the news read marks,
 * how the service list filters its entries by sort, and refetching when nothing is stored.
 */
package com.lorbevio.sdk.customservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.payhub.server.PlatformServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import chat.ChatSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The customer-service list (flag 2), the news (flag 5) and the contact the game opens. */
@RunWith(RobolectricTestRunner.class)
public class CustomServiceTest {

	/**
	 * The roleId given here becomes the chat userId and s1 becomes the serverId, which later
	 * assertions read back from ChatSupport.getLastConversation().
	 */
	private static MainActivity start(String roleId) {
		MainActivity game = Game.startLoggedIn();
		game.submitExtendData("enterGameServer_ret", "{\"roleId\":\"" + roleId + "\",\"roleName\":\"Aria\",\"serverId\":\"s1\",\"vip\":\"VIP3\"}");
		Game.settle();
		return game;
	}

	/**
	 * Builds one FAQ record with sort equal to id, so siblings list in id order. pid is the
	 * parent's id and 0 puts the entry at the top. For example, article(5, 1, 2, ...) lists under
	 * Account (id 1). Title and content go in unescaped, so they must not contain quotes.
	 */
	private static String article(int id, int pid, int level, String title, String content) {
		return "{\"id\":" + id + ",\"pid\":" + pid + ",\"level\":" + level + ",\"sort\":" + id
				+ ",\"logo\":\"\",\"title\":\"" + title + "\",\"content\":\"" + content + "\"}";
	}

	/**
	 * Returns whatever is on top after settling; when the SDK opens nothing, that is the game
	 * itself.
	 */
	private static Activity open(MainActivity game, int flag) {
		PopSDKApi.sdkOpenSDKSocail(game, flag);
		Game.settle();
		return Game.top();
	}

	private static List<View> rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.pop_service_customer_listView);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with no recycled view, so every call shows the adapter's
			// current state rather than views laid out on screen.
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	private static List<String> titles(Activity screen) {
		List<String> titles = new ArrayList<String>();
		for (View row : rows(screen)) {
			titles.add(((TextView) row.findViewById(R.id.service_dialog_textview)).getText().toString());
		}
		return titles;
	}

	private static String unread(Activity screen) {
		String marks = "";
		for (View row : rows(screen)) {
			// Adds one character per row: "x" where the red unread icon is visible, "." otherwise.
			// "xx.xxxx" means only the third of seven rows has been read.
			marks += row.findViewById(R.id.cs_icon_red).getVisibility() == View.VISIBLE ? "x" : ".";
		}
		return marks;
	}

	/** The titles the FAQ screen lists. */
	private static List<String> faqTitles(Activity faq) {
		ListAdapter adapter = ((ListView) faq.findViewById(R.id.api_list_view)).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(String.valueOf(adapter.getItem(i)));
		}
		return titles;
	}

	private static void tapFaq(Activity faq, int position) {
		ListView list = (ListView) faq.findViewById(R.id.api_list_view);
		// The row's position is passed as its id too; the tap must go through performItemClick so
		// the list's item-click handler runs.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Settling lets an activity started by the tap (the article page for a leaf) reach the top
		// before the caller reads it.
		Game.settle();
	}

	@Test
	public void serviceListOpensTheFaqAndTheContact() {
		MainActivity game = start("2001");
		Activity list = open(game, 2);
		assertTrue(list instanceof CustomServiceActivity);
		assertEquals(Arrays.asList("FAQ", "Contact us", "Facebook fan page", "Official website"), titles(list));
		// Row 0 is the FAQ entry in the list asserted just above.
		rows(list).get(0).findViewById(R.id.cs_icon_button).performClick();
		Game.settle();
		Activity faq = Game.top();
		assertTrue(faq instanceof CustomServiceMainActivity);
		// the list has a contact row, so the FAQ offers the contact too
		assertEquals(View.VISIBLE, faq.findViewById(R.id.faqContactusBtn).getVisibility());
		faq.findViewById(R.id.faqContactusBtn).performClick();
		// The contact button closes the FAQ and opens the chat for role 2001, the role reported by
		// start.
		assertTrue(faq.isFinishing());
		assertEquals("2001", ChatSupport.getLastConversation().get("userId"));
		// the game reports another role; the list's contact row opens the chat for it
		PopSDKApi.sdkGetRoleInfo(game, "2002", "Bo", null, 3);
		Game.settle();
		// Row 1 is "Contact us"; it reads the role at click time, so it picks up the later report
		// of 2002.
		rows(list).get(1).findViewById(R.id.cs_icon_button).performClick();
		assertEquals("2002", ChatSupport.getLastConversation().get("userId"));
		assertEquals("Bo", ChatSupport.getLastConversation().get("userName"));
	}

	@Test
	public void faqStepsDownThreeLevelsAndBackUpToTheRoot() {
		MainActivity game = start("1001");
		// Tree: Account(1) holds Security(5) and Reset(6), Security holds Two-step(9), and
		// Terms(2) sits at the top. A tap replaces the list in place, and a tap on a leaf with
		// content opens ShowFAQActivity.
		PreferenceUtil.pubString(game, "faq_cumstomer_service_articles", "["
				+ article(1, 0, 1, "Account", "") + "," + article(2, 0, 1, "Terms", "<p>terms</p>") + ","
				+ article(5, 1, 2, "Security", "") + "," + article(6, 1, 2, "Reset", "<p>reset</p>") + ","
				+ article(9, 5, 3, "Two-step", "<p>two-step</p>") + "]");
		rows(open(game, 2)).get(0).findViewById(R.id.cs_icon_button).performClick();
		Game.settle();
		Activity faq = Game.top();
		assertTrue(faq instanceof CustomServiceMainActivity);
		assertEquals(Arrays.asList("Account", "Terms"), faqTitles(faq));
		tapFaq(faq, 0);
		assertEquals(Arrays.asList("Security", "Reset"), faqTitles(faq));
		tapFaq(faq, 0);
		assertEquals(Arrays.asList("Two-step"), faqTitles(faq));
		tapFaq(faq, 0);
		Activity page = Game.top();
		assertTrue(page instanceof ShowFAQActivity);
		assertEquals("Two-step", ((TextView) page.findViewById(R.id.faq_title)).getText().toString());
		page.findViewById(R.id.onshow_faq_back_btn).performClick();
		// The page's back button only closes the page; the FAQ's own back button then climbs one
		// level, from Two-step's list to Security and Reset.
		faq.findViewById(R.id.onbackBtn).performClick();
		assertEquals(Arrays.asList("Security", "Reset"), faqTitles(faq));
		faq.onBackPressed();
		assertEquals(Arrays.asList("Account", "Terms"), faqTitles(faq));
		// once more down and up after the records were reset at the root
		tapFaq(faq, 0);
		tapFaq(faq, 0);
		faq.onBackPressed();
		assertEquals(Arrays.asList("Security", "Reset"), faqTitles(faq));
		faq.onBackPressed();
		assertFalse(faq.isFinishing());
		// At the root, back closes the screen only on the press after the list is already at the
		// top.
		faq.onBackPressed();
		assertTrue(faq.isFinishing());
	}

	@Test
	public void faqBackFromThreeCategoriesDownReturnsToTheListItCameFrom() {
		MainActivity game = start("1001");
		// Four-level tree: Account > Security > Two-step > Codes, Security > Keys, and Account >
		// Devices > Lost phone > Lock it. It checks that back follows the branch actually taken.
		PreferenceUtil.pubString(game, "faq_cumstomer_service_articles", "["
				+ article(1, 0, 1, "Account", "") + "," + article(2, 0, 1, "Terms", "<p>terms</p>") + ","
				+ article(5, 1, 2, "Security", "") + "," + article(6, 1, 2, "Devices", "") + ","
				+ article(9, 5, 3, "Two-step", "") + "," + article(10, 5, 3, "Keys", "<p>keys</p>") + ","
				+ article(11, 6, 3, "Lost phone", "") + "," + article(12, 9, 4, "Codes", "<p>codes</p>") + ","
				+ article(13, 11, 4, "Lock it", "<p>lock</p>") + "]");
		rows(open(game, 2)).get(0).findViewById(R.id.cs_icon_button).performClick();
		Game.settle();
		Activity faq = Game.top();
		tapFaq(faq, 0);
		tapFaq(faq, 0);
		tapFaq(faq, 0);
		assertEquals(Arrays.asList("Codes"), faqTitles(faq));
		faq.onBackPressed();
		assertEquals(Arrays.asList("Two-step", "Keys"), faqTitles(faq));
		// up to Security's list, then down through its sibling Devices
		faq.onBackPressed();
		tapFaq(faq, 1);
		tapFaq(faq, 0);
		assertEquals(Arrays.asList("Lock it"), faqTitles(faq));
		faq.onBackPressed();
		// Back from Lock it lands on Devices' child Lost phone, not on the Two-step list visited
		// earlier.
		assertEquals(Arrays.asList("Lost phone"), faqTitles(faq));
		faq.onBackPressed();
		assertEquals(Arrays.asList("Security", "Devices"), faqTitles(faq));
		faq.onBackPressed();
		assertEquals(Arrays.asList("Account", "Terms"), faqTitles(faq));
	}

	@Test
	public void gameOpensTheContactForItsRole() {
		MainActivity game = start("4004");
		// This report opens the chat directly with no screen, using the role and server from
		// start.
		game.submitExtendData("poppacecumstomerservice_ret", "{}");
		assertEquals("4004", ChatSupport.getLastConversation().get("userId"));
		assertEquals("s1", ChatSupport.getLastConversation().get("serverId"));
	}

	@Test
	public void newsMarksTheRowsReadOneByOneAndAllAtOnce() {
		Activity news = open(start("1001"), 5);
		assertEquals("Account", titles(news).get(0));
		// All seven news rows start unread.
		assertEquals("xxxxxxx", unread(news));
		rows(news).get(2).findViewById(R.id.cs_icon_button).performClick();
		Game.settle();
		Activity article = Game.top();
		assertTrue(article instanceof ShowFAQActivity);
		assertEquals("Terms of Service", ((TextView) article.findViewById(R.id.faq_title)).getText().toString());
		WebView page = (WebView) article.findViewById(R.id.show_faq);
		// The article body is loaded as HTML data into the WebView; only part of the text is
		// checked.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("By playing you agree"));
		article.finish();
		// The read mark shows once the article has closed and the rows are rebuilt; only row 2
		// clears.
		assertEquals("xx.xxxx", unread(news));
		// Read all clears every mark in one step.
		news.findViewById(R.id.cs_readAll).performClick();
		assertEquals(".......", unread(news));
	}

	@Test
	public void serviceListTakesSortsZeroToTwiceItsSizeFirstEntryWins() {
		MainActivity game = start("1001");
		// Shared prefix for all five entries, left open so each can add its own sort and content.
		String row = "{\"logo\":\"\",\"url\":\"https://www.lorbevio.example/\",";
		PreferenceUtil.pubString(game, "pop_cumstomer_service_news", "[" + row + "\"sort\":7,\"content\":\"Seven\"},"
				+ row + "\"sort\":2,\"content\":\"Two\"}," + row + "\"sort\":0,\"content\":\"Zero\"},"
				+ row + "\"sort\":12,\"content\":\"Twelve\"}," + row + "\"sort\":0,\"content\":\"Zero again\"}]");
		// There are five entries with sorts 7, 2, 0, 12 and 0. Twelve is beyond twice the size
		// (10), so it is dropped. The second sort 0 loses to the first "Zero", and the rest list
		// by sort.
		assertEquals(Arrays.asList("Zero", "Two", "Seven"), titles(open(game, 2)));
	}

	@Test
	public void anEmptyListClosesAndFetchesTheNewsAgain() {
		MainActivity game = start("1001");
		PreferenceUtil.pubString(game, "pop_cumstomer_service_news", "");
		// Marks the log's current length so only requests made by this open are checked.
		int from = PlatformServer.log().size();
		Activity list = open(game, 2);
		// With nothing stored, the list closes at once and the game stays on top while the news is
		// fetched again.
		assertSame(game, list);
		assertTrue(PlatformServer.log().subList(from, PlatformServer.log().size()).toString().contains("/sdk/news"));
		// The second open lists the four rows the fetch brought back.
		assertEquals(4, rows(open(game, 2)).size());
	}
}
