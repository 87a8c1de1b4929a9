package com.syterix.owner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.reservation.BookingHost;
import com.syterix.zoom.R;

/** Opens an owner's Bookings screen (My Vehicles tab, Bookings icon) and its rows. */
abstract class OwnerBookingHost extends BookingHost {

	protected RequestForMyVehicleListActivity list;

	/** Logs the owner in, opens My Vehicles and taps its Bookings icon. */
	protected RequestForMyVehicleListActivity openBookings(String email) {
		dashboard = (JSIDynamicTabActivity) follow(logIn("Account", email, "Owning7"));
		Activity vehicles = openTab(dashboard, "MyVehicles");
		vehicles.findViewById(R.id.MVL_upcoming_button_Image).performClick();
		waitUntil(() -> top() instanceof RequestForMyVehicleListActivity);
		return list = (RequestForMyVehicleListActivity) top();
	}

	/** Hector's list, then the row's details screen. */
	protected <T extends Activity> T openRow(int position, Class<T> type) {
		openBookings("hector@example.com");
		list.getListView().performItemClick(null, position, position);
		waitUntil(() -> type.isInstance(top()));
		return type.cast(top());
	}

	protected static String[] rows(ListView list) {
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = text(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	/** Whether the My Vehicles tab now shows the words. */
	protected boolean tabShows(String words) {
		return text(dashboard.getCurrentActivity().getWindow().getDecorView()).contains(words);
	}

	protected void tapYes() {
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
