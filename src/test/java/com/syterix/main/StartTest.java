/*
 * Launches the app as a guest and checks the dashboard. It must open on Search and hold its tabs
 * in a fixed order, with each button's on image shown only for the selected tab. It must also show
 * the search list under Search and take the call-centre number from the server settings.
 */
package com.syterix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TabHost;

import com.syterix.host.AppHost;
import com.syterix.search.VehicleSearchListActivity;
import com.syterix.zoom.R;

import org.junit.Test;

public class StartTest extends AppHost {

	@Test
	public void startOpensDashboardOnSearchWithTheEnabledTabsEachShowingItsButtonOnOrOff() {
		JSIDynamicTabActivity dashboard = (JSIDynamicTabActivity) launch();
		TabHost tabs = dashboard.getTabHost();
		waitUntil(() -> dashboard.getCurrentActivity() != null);
		assertEquals("Search", tabs.getCurrentTabTag());
		String order = "";
		// Row j holds tab j's on and off images. With tab i selected, button j shows its on image
		// only when i equals j, so with Search (i = 2) selected only row 2 uses its first image.
		int[][] onOff = { { R.drawable.ic_tab_wish_on, R.drawable.ic_tab_wish_off },
				{ R.drawable.ic_tab_bookings_on, R.drawable.ic_tab_bookings_off },
				{ R.drawable.ic_tab_search_on, R.drawable.search },
				{ R.drawable.ic_tab_account_on, R.drawable.ic_tab_account_off } };
		for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
			tabs.setCurrentTab(i);
			order += tabs.getCurrentTabTag() + " ";
			for (int j = 0; j < onOff.length; j++) {
				ImageView button = (ImageView) tabs.getTabWidget().getChildAt(j).findViewById(R.id.tab_image);
				assertEquals(onOff[j][i == j ? 0 : 1], shadowOf(button.getDrawable()).getCreatedFromResId());
			}
		}
		assertEquals("WishList Booking Search Account ", order);
		// The loop leaves the last tab selected, so Search is selected again before its activity
		// is checked.
		tabs.setCurrentTab(2);
		Activity search = ((android.app.ActivityGroup) dashboard.getCurrentActivity()).getCurrentActivity();
		assertTrue(String.valueOf(search), search instanceof VehicleSearchListActivity);
		assertEquals(server.settings().get("CallCenterNumber"), AppSettings.getInstance().getCallCenterNumber(dashboard));
	}
}
