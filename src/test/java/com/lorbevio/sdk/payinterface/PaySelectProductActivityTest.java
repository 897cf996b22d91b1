/*
 * Robolectric tests open the product picker through PopSDKApi.sdkShowInterfaceByPassion. The first
 * test follows its path: a progress dialog, then PaySelectProductActivity with the order id
 * stored, its grid badges, and a close that returns to PopIntegratedInterfaceActivity. The second
 * test stores a failed or an empty product list and expects a toast with the game back on top.
 * NoDoubleClickUtil.initLastClickTime is called before every opening, including each pass of that
 * loop.
 */
package com.lorbevio.sdk.payinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.integratedinterface.PopIntegratedInterfaceActivity;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaySelectProductActivityTest {

	@Test
	public void progressThenProductsWithTheirBadgesAndCloseBackToTheInterface() {
		MainActivity game = Game.start(true);
		NoDoubleClickUtil.initLastClickTime();
		// Counting the dialogs already shown lets the new progress dialog be picked by index,
		// whatever dialogs Game.start showed before it.
		int dialogs = ShadowDialog.getShownDialogs().size();
		PopSDKApi.sdkShowInterfaceByPassion(game, "cp-7");
		// the progress dialog was shown first, and is gone once the products screen is on its way
		Dialog progress = ShadowDialog.getShownDialogs().get(dialogs);
		ViewGroup content = progress.findViewById(android.R.id.content);
		// The progress dialog is recognised by its layout: the first child of the first child of
		// android.R.id.content is a ProgressBar.
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ProgressBar);
		assertFalse(progress.isShowing());
		Game.settle();
		Activity products = Game.top();
		assertTrue(String.valueOf(products), products instanceof PaySelectProductActivity);
		assertEquals("cp-7", PreferenceUtil.getString(game, "sdkCpOrderId"));

		GridView grid = products.findViewById(R.id.pop_sel_product_pay_listView);
		// populateItems adds the adapter's item views as the grid's children, which the getChildAt
		// calls below rely on.
		shadowOf(grid).populateItems();
		assertEquals(4, grid.getAdapter().getCount());
		// "double" 2 shows the double badge, 3 the other one, anything else neither
		badges(grid.getChildAt(0), View.GONE, View.GONE);
		badges(grid.getChildAt(1), View.VISIBLE, View.GONE);
		badges(grid.getChildAt(2), View.GONE, View.VISIBLE);

		products.findViewById(R.id.pop_sel_product_pay_close).performClick();
		assertTrue(products.isFinishing());
		Game.settle();
		assertTrue(String.valueOf(Game.top()), Game.top() instanceof PopIntegratedInterfaceActivity);
	}

	@Test
	public void withoutProductsTheScreenClosesWithAToast() {
		MainActivity game = Game.start(true);
		// the server's "fail", and a product list with nothing in it
		for (String products : new String[] {"fail", "[]"}) {
			PreferenceUtil.pubString(game, "paySelectProduct", products);
			NoDoubleClickUtil.initLastClickTime();
			int toasts = ShadowToast.shownToastCount();
			PopSDKApi.sdkShowInterfaceByPassion(game, "cp-8");
			Game.settle();
			// The products string serves as the message, naming the case that failed; the game
			// activity on top means the picker closed itself.
			assertEquals(products, game, Game.top());
			assertEquals(products, toasts + 1, ShadowToast.shownToastCount());
		}
	}

	/**
	 * Compares one grid item's two badges with the expected View visibilities, GONE or VISIBLE.
	 */
	private static void badges(View item, int doubleBadge, int otherBadge) {
		assertEquals(doubleBadge, item.findViewById(R.id.sel_product_pay_item_double).getVisibility());
		assertEquals(otherBadge, item.findViewById(R.id.sel_product_pay_item_3).getVisibility());
	}
}
