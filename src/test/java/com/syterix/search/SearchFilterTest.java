/*
 * Tests the search options screen and the sub-screens it opens: amenities, parking and the vehicle
 * type grid. openOptions and the last test set the search field. searchFrom and returnResult need
 * it to deliver a screen's result to the Search tab's group and wait for the new list. Each test
 * changes some options and checks the fields of the last searchvehicles request, the listed
 * vehicles and the type icon. The type choices live in the shared SearchFilterInfo instance, which
 * keepTypes reads to decide what to tap.
 */
package com.syterix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.syterix.data.SearchFilterInfo;
import com.syterix.host.AppHost;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.zoom.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SearchFilterTest extends AppHost {

	/**
	 * The Search tab's list screen, set before any helper that returns results to its parent or
	 * reads its list.
	 */
	private VehicleSearchListActivity search;

	/** Opens the Search tab, waits for its first list and opens the search options from the search bar. */
	private SearchFilterActivity openOptions() {
		search = (VehicleSearchListActivity) openTab((JSIDynamicTabActivity) launch(), "Search");
		waitUntil(() -> search.getListView().getAdapter() != null);
		search.findViewById(R.id.VSL_SearhBar).performClick();
		search.findViewById(R.id.VSL_More_Image).performClick();
		return (SearchFilterActivity) follow(search);
	}

	/** Taps the grid's types so that only the ones named stay chosen. */
	private static void keepTypes(GridView grid, Integer... kept) {
		// For each cell the wanted state is compared with the shared SearchFilterInfo flags, and
		// only cells that differ are tapped, each tap toggling one type. With kept 1 and 6, cell 1
		// is tapped if unchosen, cell 6 likewise, and every other chosen cell is tapped once to
		// drop it.
		List<Integer> keep = Arrays.asList(kept);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (keep.contains(i) != SearchFilterInfo.getInstance().getVehicleTypesStatus()[i]) {
				// The adapter builds a fresh view for the click instead of using the grid's own
				// child.
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
	}

	/** Taps the row of a tick-or-cross list (amenities, parking) that shows the label. */
	private static ImageView tapRow(Activity list, String label) {
		// Amenities and parking use the same row layout id, so one helper serves both.
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.AmenCenterLayout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// The label must match the whole row text, newline included, so a label that is a
			// prefix of another does not match.
			if (text(rows.getChildAt(i)).equals(label + "\n")) {
				rows.getChildAt(i).performClick();
				// The row's second child is its tick or cross icon, returned after the tap so the
				// caller can check the new state.
				return (ImageView) ((ViewGroup) rows.getChildAt(i)).getChildAt(1);
			}
		}
		// Fails the test when no row shows the label.
		throw new AssertionError("no row " + label);
	}

	/** Taps Search on the options and waits for the list to show the new search's reply. */
	private String searchFrom(SearchFilterActivity options) {
		// The list gets a new adapter once the reply arrives, so the old one is kept to detect the
		// change.
		ListAdapter before = search.getListView().getAdapter();
		options.findViewById(R.id.SF_Serch_Button).performClick();
		// The options screen's result is delivered to the Search tab's group, which starts the new
		// search.
		returnResult(search.getParent(), options);
		waitUntil(() -> search.getListView().getAdapter() != before);
		return text(search.getListView());
	}

	private static int shownResource(ImageView view) {
		// Reports which drawable resource the image was created from, so icons compare by resource
		// id.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theOptionsFilterAndSortTheListAndTheTypeIconShowsTheChoice() {
		SearchFilterActivity options = openOptions();
		Spinner distance = (Spinner) options.findViewById(R.id.SF_Distance_Spinner);
		Spinner fuel = (Spinner) options.findViewById(R.id.SF_FuelType_Spinner);
		// The distance spinner holds 10 choices and the fuel spinner 6.
		assertEquals(10, distance.getCount());
		assertEquals(6, fuel.getCount());
		((RadioButton) options.findViewById(R.id.SF_Price_button)).setChecked(true);
		((RadioButton) options.findViewById(R.id.SF_Automatic_button)).setChecked(true);
		distance.setSelection(4);
		fuel.setSelection(1);
		// The type grid is the first child of its layout; keeping types 1 and 6 is sent below as
		// CAR,MOPED.
		keepTypes((GridView) ((ViewGroup) options.findViewById(R.id.gridView_Layout)).getChildAt(0), 1, 6);
		String shown = searchFrom(options);
		Map<String, Object> sent = lastRequest("searchvehicles");
		assertEquals("PRICE", sent.get("SortedBy"));
		assertEquals("AUTOMATIC", sent.get("TransmissionType"));
		// Distance position 4 is sent as 10.0, and fuel position 1 as GAS.
		assertEquals(10.0, ((Number) sent.get("SearchDistance")).doubleValue(), 0);
		assertEquals("GAS", sent.get("FuelType"));
		assertEquals("CAR,MOPED", sent.get("VehicleTypes"));
		// Sorted by price, the list opens with a distance header and Mint Vespa, up to its year.
		assertEquals("Within 1 miles\nMint Vespa\n", shown.substring(0, shown.indexOf("2009")));
		assertTrue(shown, shown.indexOf("Blue Civic") > shown.indexOf("Mint Vespa"));
		assertFalse(shown, shown.contains("Weekend RAV4") || shown.contains("Red Monster"));
		// With more than one type chosen, the search bar shows the mixed-types icon.
		assertEquals(R.drawable.ic_search_vehicle_multi, shownResource((ImageView) search.findViewById(R.id.VSL_VehicleType_Image)));
	}

	@Test
	public void goWithGpsUntickedSearchesTheZipTyped() {
		SearchFilterActivity options = openOptions();
		((CheckBox) options.findViewById(R.id.SF_GPSOnOff_Check)).performClick();
		((EditText) options.findViewById(R.id.SF_SearchField_TV)).setText("94612");
		// With GPS unticked, Go searches the typed zip and sends GpsClicked false.
		options.findViewById(R.id.SF_GpsLoc_Image).performClick();
		returnResult(search.getParent(), options);
		waitUntil(() -> text(search.getListView()).contains("Moving Helper"));
		assertEquals("94612", lastRequest("searchvehicles").get("Location"));
		assertEquals(Boolean.FALSE, lastRequest("searchvehicles").get("GpsClicked"));
	}

	@Test
	public void goWithGpsUntickedAndNoZipSendsNothing() {
		SearchFilterActivity options = openOptions();
		((CheckBox) options.findViewById(R.id.SF_GPSOnOff_Check)).performClick();
		((EditText) options.findViewById(R.id.SF_SearchField_TV)).setText("");
		options.findViewById(R.id.SF_GpsLoc_Image).performClick();
		returnResult(search.getParent(), options);
		// With no zip and GPS unticked, Go sends nothing: the only search is the one made on
		// opening.
		assertEquals(1, server.requests("searchvehicles").size());
	}

	@Test
	public void goWithGpsTickedSeeksAFix() {
		SearchFilterActivity options = openOptions();
		assertTrue(((CheckBox) options.findViewById(R.id.SF_GPSOnOff_Check)).isChecked());
		// A fix fed before Go does not count; Go shows the seeking dialog, and a second fix is
		// needed to start the search.
		feedLocation(search, 37.8044, -122.2712);
		options.findViewById(R.id.SF_GpsLoc_Image).performClick();
		returnResult(search.getParent(), options);
		assertTrue(text(dialog().getWindow().getDecorView()).contains("Seeking GPS ..."));
		feedLocation(search, 37.8044, -122.2712);
		waitUntil(() -> text(search.getListView()).contains("Moving Helper"));
		assertEquals(Boolean.TRUE, lastRequest("searchvehicles").get("GpsClicked"));
	}

	@Test
	public void onlyVehiclesWithBothTickedAmenitiesAreListed() {
		SearchFilterActivity options = openOptions();
		options.findViewById(R.id.SF_Amenities_Filters_RLayout).performClick();
		Activity amenities = follow(options);
		// The amenity names come from a single getsettings request.
		assertEquals(1, server.requests("getsettings").size());
		// A tap turns the row's cross into a tick.
		assertEquals(R.drawable.tick_icon, shownResource(tapRow(amenities, "Air conditioning")));
		tapRow(amenities, "Navigation (GPS)");
		amenities.findViewById(R.id.AF_Done_Button).performClick();
		String shown = searchFrom(options);
		// Ticked amenities are joined with a comma, and only vehicles that have both are listed.
		assertEquals("AIR_CONDITIONING,GPS", lastRequest("searchvehicles").get("Amenities"));
		assertTrue(shown, shown.contains("Weekend RAV4"));
		assertFalse(shown, shown.contains("Blue Civic"));
	}

	@Test
	public void backFromTheAmenitiesDiscardsTheTicksAndTheListIsFetchedOnce() {
		SearchFilterActivity options = openOptions();
		options.findViewById(R.id.SF_Amenities_Filters_RLayout).performClick();
		Activity amenities = follow(options);
		tapRow(amenities, "Bike rack");
		amenities.findViewById(R.id.AF_Back_Button).performClick();
		options.findViewById(R.id.SF_Amenities_Filters_RLayout).performClick();
		Activity again = follow(options);
		// After Back, row 8 shows a cross again, the list is not fetched a second time, and the
		// amenity filter stays MATCH_ANY.
		assertEquals(R.drawable.cross_icon, shownResource((ImageView) ((ViewGroup) ((ViewGroup) again.findViewById(R.id.AmenCenterLayout)).getChildAt(8)).getChildAt(1)));
		assertEquals(1, server.requests("getsettings").size());
		assertEquals("MATCH_ANY", SearchFilterInfo.getInstance().getAmenities());
	}

	@Test
	public void onlyVehiclesParkedTheWayPickedAreListed() {
		SearchFilterActivity options = openOptions();
		options.findViewById(R.id.SF_Parking_Filters_RLayout).performClick();
		Activity parking = follow(options);
		assertTrue(shown(parking).contains("Parking Filters"));
		tapRow(parking, "In Driveway");
		parking.findViewById(R.id.AF_Done_Button).performClick();
		String shown = searchFrom(options);
		// The picked parking way is sent as IN_DRIVEWAY, and only the vehicle parked that way is
		// listed.
		assertEquals("IN_DRIVEWAY", lastRequest("searchvehicles").get("ParkingTypes"));
		assertTrue(shown, shown.contains("Red Monster"));
		assertFalse(shown, shown.contains("Blue Civic") || shown.contains("Weekend RAV4"));
	}

	@Test
	public void theTypeGridReSearchesForTheTypePickedAndTheIconChanges() {
		search = (VehicleSearchListActivity) openTab((JSIDynamicTabActivity) launch(), "Search");
		waitUntil(() -> search.getListView().getAdapter() != null);
		search.findViewById(R.id.VSL_SearhBar).performClick();
		// Here the type icon is tapped instead of the options icon, opening the type grid
		// directly.
		search.findViewById(R.id.VSL_VehicleType_Image).performClick();
		Activity types = follow(search);
		// Keeping only type 9 is sent as SUV.
		keepTypes((GridView) types.findViewById(R.id.gridview), 9);
		types.findViewById(R.id.VAT_Tick_IV).performClick();
		returnResult(search.getParent(), types);
		// Two searches in total, the opening one and the one for the new type; the Civic's absence
		// shows the new reply is drawn.
		waitUntil(() -> server.requests("searchvehicles").size() == 2 && !text(search.getListView()).contains("Blue Civic"));
		assertEquals("SUV", lastRequest("searchvehicles").get("VehicleTypes"));
		assertTrue(text(search.getListView()).contains("Weekend RAV4"));
		// A single chosen type shows that type's own icon in the search bar.
		assertEquals(R.drawable.ic_vt_suv, shownResource((ImageView) search.findViewById(R.id.VSL_VehicleType_Image)));
	}
}
