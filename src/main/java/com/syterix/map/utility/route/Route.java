package com.syterix.map.utility.route;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of one route, from start to destination, in the order the route service sent them.
 */
public class Route {
	private List<GeoPoint> points = new ArrayList<GeoPoint>();

	public void addPoint(GeoPoint point) {
		points.add(point);
	}

	public List<GeoPoint> getPoints() {
		return points;
	}
}
