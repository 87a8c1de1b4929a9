/*
 * Opens a vehicle's availability calendar from its details as a guest and pages it week by week
 * with the arrows. It checks the header, the free periods, the empty-week panel, the left arrow's
 * visibility and the request count. page stores the time slot text before tapping an arrow and
 * waits until that text changes, so each step sees the new week's reply. The calendar field is set
 * before any of the helpers are used.
 */
package com.syterix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.syterix.zoom.R;

import org.junit.Test;

public class AvailabilityCalendarTest extends VehicleDetailsHost {

	private AssetAvailabilityActivity calendar;

	private void page(int arrow) {
		String before = text(calendar.findViewById(R.id.TimeSlot));
		calendar.findViewById(arrow).performClick();
		// Waiting on the changed slot text, not on a request count, ensures the reply has been
		// drawn.
		waitUntil(() -> !text(calendar.findViewById(R.id.TimeSlot)).equals(before));
	}

	private int days() {
		return ((ViewGroup) calendar.findViewById(R.id.CalenderCenterLayout)).getChildCount();
	}

	private int shows(int id) {
		return calendar.findViewById(id).getVisibility();
	}

	/** The Fog Runner is booked from six days on for nine days, so the week after this one has nothing free. */
	@Test
	public void theCalendarRowShowsTheFreePeriodsWeekByWeek() {
		NewVehicleDetailsActivity details = openAsGuest();
		details.findViewById(R.id.NVD_Calander_RLayout).performClick();
		calendar = (AssetAvailabilityActivity) follow(details);
		String shown = shown(calendar);
		assertTrue(shown, shown.startsWith("Back\nAvailability\nCall\nFog Runner\n2011 Subaru Outback\nPriya Shah\n"));
		// The slot reads as a range of two dates, each as weekday, month, day and year.
		assertTrue(shown, text(calendar.findViewById(R.id.TimeSlot)).matches("\\w{3} \\w{3} \\d\\d, \\d{4} - \\w{3} \\w{3} \\d\\d, \\d{4}\n"));
		assertTrue(shown, shown.contains("-Free all day"));
		// A partly booked day lists a free period starting at midnight.
		assertTrue(shown, shown.matches("(?s).*-12:00 AM - \\d+:\\d\\d [AP]M \\(.*"));
		assertTrue(days() >= 6);
		assertEquals(View.GONE, shows(R.id.EmptyCalenderLayout));
		// The first week offers no way back.
		assertEquals(View.GONE, shows(R.id.Left_Arrow_Layout));

		page(R.id.Right_Arrow_Layout);
		assertEquals(View.VISIBLE, shows(R.id.EmptyCalenderLayout));
		// A fully booked week shows the empty panel and no day rows.
		assertEquals(0, days());
		assertEquals(View.VISIBLE, shows(R.id.Left_Arrow_Layout));

		page(R.id.Right_Arrow_Layout);
		assertEquals(View.GONE, shows(R.id.EmptyCalenderLayout));
		assertTrue(days() >= 6);

		page(R.id.Left_Arrow_Layout);
		assertEquals(View.VISIBLE, shows(R.id.EmptyCalenderLayout));
		// Three arrow taps make three requests beyond the first, so going back to a week fetches
		// it again rather than reusing it.
		assertEquals(3, server.requests("assetavailability").size() - 1);
	}
}
