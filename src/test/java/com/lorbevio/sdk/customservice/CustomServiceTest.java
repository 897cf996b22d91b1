package com.lorbevio.sdk.customservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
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
import java.util.Map;

import chat.ChatSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The customer-service list (flag 2), the news (flag 5) and the contact the game opens. */
@RunWith(RobolectricTestRunner.class)
public class CustomServiceTest {

	private static MainActivity start() {
		PlatformServer.reset();
		MainActivity game = Game.start(true);
		game.submitExtendData("enterGameServer_ret", "{\"roleId\":\"1001\",\"roleName\":\"Aria\",\"serverId\":\"s1\",\"vip\":\"VIP3\"}");
		Game.settle();
		return game;
	}

	private static Activity open(MainActivity game, int flag) {
		PopSDKApi.sdkOpenSDKSocail(game, flag);
		Game.settle();
		return Game.top();
	}

	private static List<View> rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.pop_service_customer_listView);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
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
			marks += row.findViewById(R.id.cs_icon_red).getVisibility() == View.VISIBLE ? "x" : ".";
		}
		return marks;
	}

	@Test
	public void serviceListOpensTheFaqAndTheContact() {
		MainActivity game = start();
		Activity list = open(game, 2);
		assertTrue(list instanceof CustomServiceActivity);
		assertEquals(Arrays.asList("FAQ", "Contact us", "Facebook fan page", "Official website"), titles(list));
		rows(list).get(0).findViewById(R.id.cs_icon_button).performClick();
		Game.settle();
		Activity faq = Game.top();
		assertTrue(faq instanceof CustomServiceMainActivity);
		// the list has a contact row, so the FAQ offers the contact too
		assertEquals(View.VISIBLE, faq.findViewById(R.id.faqContactusBtn).getVisibility());
		Map<String, String> before = ChatSupport.getLastConversation();
		faq.findViewById(R.id.faqContactusBtn).performClick();
		assertTrue(faq.isFinishing());
		assertNotSame(before, ChatSupport.getLastConversation());
		before = ChatSupport.getLastConversation();
		rows(list).get(1).findViewById(R.id.cs_icon_button).performClick();
		assertNotSame(before, ChatSupport.getLastConversation());
		assertEquals("1001", ChatSupport.getLastConversation().get("userId"));
	}

	@Test
	public void gameOpensTheContactForItsRole() {
		MainActivity game = start();
		Map<String, String> before = ChatSupport.getLastConversation();
		game.submitExtendData("poppacecumstomerservice_ret", "{}");
		assertNotSame(before, ChatSupport.getLastConversation());
		assertEquals("1001", ChatSupport.getLastConversation().get("userId"));
		assertEquals("s1", ChatSupport.getLastConversation().get("serverId"));
	}

	@Test
	public void newsMarksTheRowsReadOneByOneAndAllAtOnce() {
		Activity news = open(start(), 5);
		assertEquals("Account", titles(news).get(0));
		assertEquals("xxxxxxx", unread(news));
		rows(news).get(2).findViewById(R.id.cs_icon_button).performClick();
		Game.settle();
		Activity article = Game.top();
		assertTrue(article instanceof ShowFAQActivity);
		assertEquals("Terms of Service", ((TextView) article.findViewById(R.id.faq_title)).getText().toString());
		WebView page = (WebView) article.findViewById(R.id.show_faq);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("By playing you agree"));
		article.finish();
		assertEquals("xx.xxxx", unread(news));
		news.findViewById(R.id.cs_readAll).performClick();
		assertEquals(".......", unread(news));
	}

	@Test
	public void serviceListTakesSortsZeroToTwiceItsSizeFirstEntryWins() {
		MainActivity game = start();
		String row = "{\"logo\":\"\",\"url\":\"https://www.lorbevio.example/\",";
		PreferenceUtil.pubString(game, "pop_cumstomer_service_news", "[" + row + "\"sort\":7,\"content\":\"Seven\"},"
				+ row + "\"sort\":2,\"content\":\"Two\"}," + row + "\"sort\":0,\"content\":\"Zero\"},"
				+ row + "\"sort\":12,\"content\":\"Twelve\"}," + row + "\"sort\":0,\"content\":\"Zero again\"}]");
		assertEquals(Arrays.asList("Zero", "Two", "Seven"), titles(open(game, 2)));
	}

	@Test
	public void anEmptyListClosesAndFetchesTheNewsAgain() {
		MainActivity game = start();
		PreferenceUtil.pubString(game, "pop_cumstomer_service_news", "");
		Activity list = open(game, 2);
		assertSame(game, list);
		assertTrue(PlatformServer.log().toString().contains("/sdk/news"));
		assertEquals(4, rows(open(game, 2)).size());
	}
}
