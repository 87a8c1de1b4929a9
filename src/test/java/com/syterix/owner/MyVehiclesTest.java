/*
 * Tests the owner's MyVehicles tab. openMyVehicles logs an owner in from the Account tab and opens
 * that tab, keeping the dashboard for later tab switches; row and badge read a listed vehicle's
 * text and badge visibility. The tests check the listed vehicles and the empty-state block shown
 * when an owner has no vehicles or loses all of them. They also check the call button's dial
 * intent and the call the server logs.
 */
package com.syterix.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.syterix.host.AppHost;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.zoom.R;

import org.junit.Test;

import java.util.Map;

public class MyVehiclesTest extends AppHost {

	private JSIDynamicTabActivity dashboard;

	private MyVehicleListActivity openMyVehicles(String email, String password) {
		dashboard = (JSIDynamicTabActivity) follow(logIn("Account", email, password));
		return (MyVehicleListActivity) openTab(dashboard, "MyVehicles");
	}

	/**
	 * getChildAt counts only rows currently laid out on screen, so a position works only while
	 * that row is visible.
	 */
	private static String row(MyVehicleListActivity list, int position) {
		return text(list.getListView().getChildAt(position));
	}

	private static int badge(MyVehicleListActivity list, int position) {
		return list.getListView().getChildAt(position).findViewById(R.id.ridelinkImage).getVisibility();
	}

	@Test
	public void theTabListsTheOwnersVehicles() {
		MyVehicleListActivity list = openMyVehicles("samuel@example.com", "Owning1");
		// Waits for all four rows before any of them is read.
		waitUntil(() -> list.getListView().getChildCount() == 4);
		assertEquals("Commuter Jetta\n2013\n Volkswagen Jetta\nReservation in Progress\n", row(list, 0));
		assertEquals("Garage Mustang\n1967\n Ford Mustang\nAvailable Now\nStatus: Not Sharing (Paused)\n", row(list, 1));
		assertTrue(row(list, 2), row(list, 2).startsWith("Smart Outback\n2014\n Subaru Outback\nAvailable Now\nNext booking:\n"));
		assertEquals("Farm Tacoma\n2005\n Toyota Tacoma\nAvailable Now\n", row(list, 3));
		// Only the first and third vehicles show the badge.
		assertEquals(View.VISIBLE, badge(list, 0));
		assertEquals(View.GONE, badge(list, 1));
		assertEquals(View.VISIBLE, badge(list, 2));
		assertEquals(View.GONE, badge(list, 3));
		assertEquals(View.GONE, list.findViewById(R.id.MVL_EmptyCenterLayout).getVisibility());
		assertEquals(501, ((Number) server.requests("getownervehicle").get(0).get("MemberId")).intValue());
	}

	@Test
	public void anOwnerWithNoVehicleSeesTheOrgsWebLink() {
		MyVehicleListActivity list = openMyVehicles("nina@example.com", "Owning2");
		// Waits for a second getownervehicle request: the login sends one, as LoginTest shows, and
		// opening the tab sends another.
		waitUntil(() -> server.requests("getownervehicle").size() > 1);
		assertEquals(View.VISIBLE, list.findViewById(R.id.MVL_EmptyCenterLayout).getVisibility());
		assertEquals(View.GONE, list.getListView().getVisibility());
		String text = text(list, R.id.MVL_text_tv);
		assertTrue(text, text.contains("You aren't currently sharing any vehicles") && text.contains("www.carshare.example"));
	}

	@Test
	public void theEmptyBlockShowsAgainOnceTheLastVehicleIsGone() {
		MyVehicleListActivity list = openMyVehicles("samuel@example.com", "Owning1");
		waitUntil(() -> list.getListView().getChildCount() == 4);
		// Clears the owner on each of the four listed vehicles on the server.
		for (long vehicle = 501; vehicle <= 504; vehicle++) {
			server.vehicle(vehicle).put("OwnerId", 0);
		}
		// Marks the list stale, then leaves the tab and comes back, so the list reloads and finds
		// no vehicles.
		OwnerDataManager.getInstance().setMyVehicleListRefreshNeeded(true);
		dashboard.getTabHost().setCurrentTabByTag("Search");
		dashboard.getTabHost().setCurrentTabByTag("MyVehicles");
		waitUntil(() -> list.getListView().getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, list.findViewById(R.id.MVL_EmptyCenterLayout).getVisibility());
	}

	@Test
	public void theCallButtonDialsCustomerService() {
		MyVehicleListActivity list = openMyVehicles("nina@example.com", "Owning2");
		list.findViewById(R.id.Call_Button).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + server.settings().get("CallCenterNumber"), call.getDataString());
		// The server logs the call apart from the dial intent, so the test waits for it.
		waitUntil(() -> server.customerServiceCalls().size() == 1);
		Map<String, Object> logged = server.customerServiceCalls().get(0);
		assertEquals("OWNER_VEHICLE", logged.get("CallingPage"));
		assertEquals(502, ((Number) logged.get("MemberId")).intValue());
	}
}
