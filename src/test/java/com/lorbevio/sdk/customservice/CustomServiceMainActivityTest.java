package com.lorbevio.sdk.customservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.payhub.server.PlatformServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The FAQ tree: categories open their children a level down, back climbs one level. */
@RunWith(RobolectricTestRunner.class)
public class CustomServiceMainActivityTest {

	private static String article(int id, int pid, int level, String title, String content) {
		return "{\"id\":" + id + ",\"pid\":" + pid + ",\"level\":" + level + ",\"sort\":" + id
				+ ",\"logo\":\"\",\"title\":\"" + title + "\",\"content\":\"" + content + "\"}";
	}

	private static List<String> shown(Activity faq) {
		ListAdapter adapter = ((ListView) faq.findViewById(R.id.api_list_view)).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(String.valueOf(adapter.getItem(i)));
		}
		return titles;
	}

	private static void tap(Activity faq, int position) {
		ListView list = (ListView) faq.findViewById(R.id.api_list_view);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Game.settle();
	}

	@Test
	public void faqStepsDownThreeLevelsAndBackUpToTheRoot() {
		PlatformServer.reset();
		MainActivity game = Game.start(true);
		PreferenceUtil.pubString(game, "faq_cumstomer_service_articles", "["
				+ article(1, 0, 1, "Account", "") + "," + article(2, 0, 1, "Terms", "<p>terms</p>") + ","
				+ article(5, 1, 2, "Security", "") + "," + article(6, 1, 2, "Reset", "<p>reset</p>") + ","
				+ article(9, 5, 3, "Two-step", "<p>two-step</p>") + "]");
		game.startActivity(new Intent(game, CustomServiceMainActivity.class));
		Game.settle();
		Activity faq = Game.top();
		assertEquals(Arrays.asList("Account", "Terms"), shown(faq));
		tap(faq, 0);
		assertEquals(Arrays.asList("Security", "Reset"), shown(faq));
		tap(faq, 0);
		assertEquals(Arrays.asList("Two-step"), shown(faq));
		tap(faq, 0);
		Activity page = Game.top();
		assertTrue(page instanceof ShowFAQActivity);
		assertEquals("Two-step", ((TextView) page.findViewById(R.id.faq_title)).getText().toString());
		page.findViewById(R.id.onshow_faq_back_btn).performClick();
		faq.findViewById(R.id.onbackBtn).performClick();
		assertEquals(Arrays.asList("Security", "Reset"), shown(faq));
		faq.onBackPressed();
		assertEquals(Arrays.asList("Account", "Terms"), shown(faq));
		// once more down and up after the records were reset at the root
		tap(faq, 0);
		tap(faq, 0);
		faq.onBackPressed();
		assertEquals(Arrays.asList("Security", "Reset"), shown(faq));
		faq.onBackPressed();
		assertTrue(!faq.isFinishing());
		faq.onBackPressed();
		assertTrue(faq.isFinishing());
	}
}
