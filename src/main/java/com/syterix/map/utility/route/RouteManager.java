package com.syterix.map.utility.route;

import android.content.Context;

import com.google.android.maps.GeoPoint;
import com.syterix.map.parser.Parser;
import com.syterix.map.utility.Responce;
import com.syterix.util.UtilMethods;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Asks the route service for the way from the start to the destination. The reply is a Responce
 * table of two columns, latitude and longitude in degrees, one row per route point, e.g.
 * "2|2|40.7128|-74.006|40.7306|-73.9866".
 */
public class RouteManager {
	private Context context;
	private double sLat;
	private double sLon;
	private double dLat;
	private double dLon;
	private Route route;

	public RouteManager(Context context) {
		this.context = context;
	}

	public void setStart(double lat, double lon) {
		sLat = lat;
		sLon = lon;
	}

	public void setDest(double lat, double lon) {
		dLat = lat;
		dLon = lon;
	}

	/**
	 * Blocks on the network, so it must run off the UI thread. Throws when the service cannot be
	 * reached, the reply is not a table, or it holds no point.
	 */
	public void showRoute() throws Exception {
		String url = "http://maps.google.com/maps?saddr=" + sLat + "," + sLon
				+ "&daddr=" + dLat + "," + dLon + "&output=txt";
		URL aURL = new URL(UtilMethods.serverUrl(url));
		URLConnection conn = aURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder reply = new StringBuilder();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				reply.append(line);
			}
		} finally {
			reader.close();
			is.close();
		}

		Route newRoute = new ResponceParser(reply.toString()).parse();
		if (newRoute.getPoints().size() == 0) {
			throw new Exception("No Route Found");
		}
		route = newRoute;
	}

	/**
	 * Null until showRoute has succeeded.
	 */
	public Route getRoute() {
		return route;
	}

	/**
	 * Turns each row of the reply table into a point; degrees become microdegrees.
	 */
	private static class ResponceParser implements Parser {
		private String reply;

		ResponceParser(String reply) {
			this.reply = reply;
		}

		public Route parse() {
			Responce responce = new Responce(reply);
			Route route = new Route();
			for (int i = 0; i < responce.getNumberOfRow(); i++) {
				String[] row = responce.getRow(i);
				route.addPoint(new GeoPoint((int) (Double.parseDouble(row[0]) * 1000000),
						(int) (Double.parseDouble(row[1]) * 1000000)));
			}
			return route;
		}
	}
}
