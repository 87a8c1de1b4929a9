package com.syterix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TabHost;

import com.syterix.host.AppHost;
import com.syterix.search.VehicleSearchListActivity;

import org.junit.Test;

public class StartTest extends AppHost {

	@Test
	public void startOpensDashboardOnSearchWithTheEnabledTabs() {
		JSIDynamicTabActivity dashboard = (JSIDynamicTabActivity) launch();
		TabHost tabs = dashboard.getTabHost();
		waitUntil(() -> dashboard.getCurrentActivity() != null);
		assertEquals("Search", tabs.getCurrentTabTag());
		String order = "";
		for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
			tabs.setCurrentTab(i);
			order += tabs.getCurrentTabTag() + " ";
		}
		assertEquals("WishList Booking Search Account ", order);
		tabs.setCurrentTab(2);
		Activity search = ((android.app.ActivityGroup) dashboard.getCurrentActivity()).getCurrentActivity();
		assertTrue(String.valueOf(search), search instanceof VehicleSearchListActivity);
		assertEquals(server.settings().get("CallCenterNumber"), AppSettings.getInstance().getCallCenterNumber(dashboard));
	}
}
