package com.syterix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.ImageView;
import android.widget.ListView;

import com.syterix.host.AppHost;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.main.LoginActivity;
import com.syterix.main.UserSesssionInfo;
import com.syterix.zoom.R;

import org.robolectric.shadows.ShadowActivity.IntentForResult;


/**
 * Opens the Fog Runner's details screen from the Search list, as a guest or a member.
 */
public abstract class VehicleDetailsHost extends AppHost {

	/** A few hundred yards north of the Fog Runner, parked in Daly City. */
	protected static final double LATITUDE = 37.7100, LONGITUDE = -122.4619;

	/** Searches around the position and taps the Fog Runner's row. */
	NewVehicleDetailsActivity openFromList(VehicleSearchListActivity search) {
		return openFromList(search, "Fog Runner", LATITUDE, LONGITUDE);
	}

	/** Searches around the position and taps the named vehicle's row. */
	protected NewVehicleDetailsActivity openFromList(VehicleSearchListActivity search, String name, double latitude, double longitude) {
		tapForFix(search, R.id.VSL_GpsLoc_Image, latitude, longitude);
		ListView list = search.getListView();
		waitUntil(() -> list.getAdapter() != null && row(list, name) >= 0);
		int row = row(list, name);
		list.performItemClick(null, row, list.getAdapter().getItemId(row));
		return (NewVehicleDetailsActivity) follow(search);
	}

	/** Runs the details screen that a tap on the screen opened, and checks that it was asked for and shows the vehicle. */
	protected NewVehicleDetailsActivity detailsOf(Activity from, long vehicleId) {
		NewVehicleDetailsActivity details = (NewVehicleDetailsActivity) follow(from);
		assertEquals(vehicleId, ((Number) lastRequest("getvehicledetails").get("MemberAssetId")).longValue());
		String name = (String) server.vehicle(vehicleId).get("VehicleName");
		assertTrue(name + " in\n" + shown(details), shown(details).contains(name));
		return details;
	}

	static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((VehicleSearchListAdapter) list.getAdapter()).getItem(i).getName())) {
				return i;
			}
		}
		return -1;
	}

	protected NewVehicleDetailsActivity openAsGuest() {
		return openFromList((VehicleSearchListActivity) openTab((JSIDynamicTabActivity) launch(), "Search"));
	}

	protected VehicleSearchListActivity searchAs(String email, String password) {
		return (VehicleSearchListActivity) openTab((JSIDynamicTabActivity) follow(logIn("Account", email, password)), "Search");
	}

	/** Logs in on the login screen the details screen opened, then comes back to the details screen. */
	void logInFrom(NewVehicleDetailsActivity details) {
		LoginActivity login = (LoginActivity) follow(details);
		submitLogin(login, "tom@example.com", "Driving1");
		waitUntil(() -> UserSesssionInfo.getInstance().isUserLoggedIn() && login.isFinishing());
		new Instrumentation().callActivityOnResume(details);
	}

	/** Runs the screen the details screen started for a result and hands its result back. */
	void answer(NewVehicleDetailsActivity details, Activity screen) {
		IntentForResult asked = shadowOf(details).getNextStartedActivityForResult();
		shadowOf(details).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	static int drawn(Activity screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
