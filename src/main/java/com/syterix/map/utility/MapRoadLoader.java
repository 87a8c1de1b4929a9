/*
 * Fetches a route between a start and a destination point off the UI thread and draws it on a
 * MapView. onPreExecute configures a RouteManager, doInBackground runs showRoute() and turns any
 * exception into false, and onPostExecute either draws the route and fits the map to it or, on
 * failure, shows a toast and centres on the destination.
 */
package com.syterix.map.utility;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.syterix.map.utility.route.Route;
import com.syterix.map.utility.route.RouteManager;

import java.util.List;

public class MapRoadLoader extends AsyncTask<String, String, Boolean> {
	MapView map;
	Context context;
	double sLat;
	double sLon;
	double dLat;
	double dLon;

	RouteManager routeManager;

	/**
	 * Bounding box of the route in microdegrees, starting at opposite extremes so the first point
	 * sets all four bounds.
	 */
	int minLat = Integer.MAX_VALUE;
	int maxLat = Integer.MIN_VALUE;
	int minLon = Integer.MAX_VALUE;
	int maxLon = Integer.MIN_VALUE;

	public MapRoadLoader(MapView map, Context context, double sLat, double sLon,
			double dLat, double dLon) {
		this.map = map;
		this.context = context;
		this.sLat = sLat;
		this.sLon = sLon;
		this.dLat = dLat;
		this.dLon = dLon;
	}

	@Override
	protected void onPreExecute() {
		routeManager = new RouteManager(context);
		routeManager.setStart(sLat, sLon);
		routeManager.setDest(dLat, dLon);
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		try{
			routeManager.showRoute();
			return true;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			Route route = routeManager.getRoute();
			// A successful lookup that yields no route or no points leaves the map unchanged and
			// shows no message.
			if (route != null) {
				List<GeoPoint> gPoints = route.getPoints();
				if (gPoints.size() > 0) {
					GeoPoint[] geoPoints = new GeoPoint[gPoints.size()];
					int[] routeGrade = new int[geoPoints.length];

					for (int i = 0; i < geoPoints.length; i++) {
						geoPoints[i] = gPoints.get(i);
						int lat = geoPoints[i].getLatitudeE6();
						int lon = geoPoints[i].getLongitudeE6();
						maxLat = Math.max(lat, maxLat);
						minLat = Math.min(lat, minLat);
						maxLon = Math.max(lon, maxLon);
						minLon = Math.min(lon, minLon);
						// Every point gets grade 2, giving RouteSegmentOverlay one grade per
						// point.
						routeGrade[i] = 2;
					}

					RouteSegmentOverlay rso = new RouteSegmentOverlay(
							geoPoints, routeGrade);
					map.getOverlays().add(rso);
					map.postInvalidate();
					// Latitudes from 10000000 to 10020000 give a span of 20000 and a centre of
					// 10010000 in the next call.
					map.getController().zoomToSpan(Math.abs(maxLat - minLat),
							Math.abs(maxLon - minLon));
					map.getController().animateTo(
							new GeoPoint((maxLat + minLat) / 2, (maxLon + minLon)
									/ 2));
				}
			}
		} else {
			Toast.makeText(context, "No Route Found", Toast.LENGTH_SHORT)
					.show();
			map.getController().setZoom(17);
			// Degrees become truncated microdegrees, so 12.3456789 turns into 12345678.
			map.getController().animateTo(
					new GeoPoint((int) (dLat * 1000000), (int) (dLon * 1000000)));
		}
	}

}
