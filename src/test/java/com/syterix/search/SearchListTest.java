package com.syterix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.syterix.host.AppHost;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.zoom.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchListTest extends AppHost {

	private VehicleSearchListActivity openSearch() {
		VehicleSearchListActivity search = (VehicleSearchListActivity) openTab((JSIDynamicTabActivity) launch(), "Search");
		waitUntil(() -> server.requests("searchvehicles").size() == 1 && search.getListView().getAdapter() != null);
		return search;
	}

	private Map<String, Object> lastSearch() {
		List<Map<String, Object>> sent = server.requests("searchvehicles");
		return sent.get(sent.size() - 1);
	}

	@Test
	public void showMoreAppendsTheNextPageWithNoVehicleSkippedOrRepeated() {
		VehicleSearchListActivity search = openSearch();
		Map<String, Object> fresno = server.place("93728");
		tapForFix(search, R.id.VSL_GpsLoc_Image, (Double) fresno.get("Latitude"), (Double) fresno.get("Longitude"));
		waitUntil(() -> SearchDataManager.getInstance().vehicleList.size() == 30);
		ListView list = search.getListView();
		assertEquals(1, list.getFooterViewsCount());
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.getChildAt(0).performClick();
		waitUntil(() -> SearchDataManager.getInstance().vehicleList.size() > 30);
		assertEquals(30, ((Number) lastSearch().get("StartIndex")).intValue());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < SearchDataManager.getInstance().vehicleList.size(); i++) {
			names.add(SearchDataManager.getInstance().vehicleList.get(i).getName());
		}
		List<String> expected = new ArrayList<String>();
		for (int i = 1; i <= 32; i++) {
			expected.add("Fresno Car " + i);
		}
		assertEquals(expected, names);
		assertEquals(0, list.getFooterViewsCount());
		waitUntil(() -> text(list).contains("Fresno Car 32"));
	}
}
