// Stand-in for the backend's search-tab services beside searchvehicles: getsettings (the amenities a search
// may ask for), spinwheel (the nearest vehicle of the wheel's type) and getallfavoritevehicles (the asker's
// favourites, with their distance from the given point). Replies are computed from StandInState like the
// rest of BackendServer, which registers these in its constructor.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static standin.BackendServer.status;
import static standin.StandInState.decimal;
import static standin.StandInState.flag;
import static standin.StandInState.number;
import static standin.StandInState.text;

final class SearchServices {
	private final BackendServer server;

	SearchServices(BackendServer server) {
		this.server = server;
	}

	void register(Map<String, Function<Map<String, Object>, Map<String, Object>>> endpoints) {
		endpoints.put("getsettings", this::getSettings);
		endpoints.put("spinwheel", this::spinWheel);
		endpoints.put("getallfavoritevehicles", this::getAllFavoriteVehicles);
	}

	/**
	 * The seed's amenities, none ticked beforehand.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> getSettings(Map<String, Object> request) {
		List<Map<String, Object>> amenities = new ArrayList<Map<String, Object>>();
		for (Object amenity : (List<?>) server.state.seed.get("Amenities")) {
			amenities.add(new LinkedHashMap<String, Object>((Map<String, Object>) amenity));
		}
		Map<String, Object> reply = status(0, "");
		reply.put("AmenitiesList", amenities);
		return reply;
	}

	/**
	 * The search for the wheel's type around the user's position (or the place Location names), with the
	 * request's fuel, transmission and distance, first row only; AssetType echoed.
	 */
	private Map<String, Object> spinWheel(Map<String, Object> request) {
		Map<String, Object> search = new LinkedHashMap<String, Object>(request);
		search.put("VehicleTypes", text(request.get("AssetType")));
		search.put("GpsClicked", decimal(request.get("UserLatitude")) != 0 || decimal(request.get("UserLongitude")) != 0);
		search.put("StartIndex", 0);
		search.put("Count", 1);
		Map<String, Object> reply = server.searchVehicles(search);
		reply.put("AssetType", text(request.get("AssetType")));
		return reply;
	}

	/**
	 * The asker's favourites, measured from Latitude/Longitude (else the place Location names, else the
	 * asker's home zip), sorted by price or distance.
	 */
	private Map<String, Object> getAllFavoriteVehicles(Map<String, Object> request) {
		Map<String, Object> asker = server.asker(request);
		if (asker == null) {
			return status(1, "Please log in to see your favorites.");
		}
		double[] from = server.position(request.get("Latitude"), request.get("Longitude"), request.get("Location"), asker);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Object id : (List<?>) asker.get("Favorites")) {
			Map<String, Object> vehicle = server.state.vehicleById(number(id));
			if (vehicle != null) {
				double miles = StandInState.miles(from[0], from[1], vehicle);
				rows.add(server.vehicleRow(vehicle, miles, miles <= 1 ? "WITHIN" : "BETWEEN", asker));
			}
		}
		rows.sort("PRICE".equals(request.get("SortedBy")) ? Comparator.comparing(row -> decimal(row.get("HourlyRate")))
				: Comparator.comparing(row -> decimal(row.get("DistanceFromUser"))));
		Map<String, Object> reply = status(0, "");
		reply.put("RegistrantType", server.registrantType(asker));
		reply.put("ShowOriginalPrice", flag(server.state.seed.get("ShowOriginalPrice")));
		reply.put("ShowSharerPrice", flag(server.state.seed.get("ShowSharerPrice")));
		reply.put("Vehicles", rows);
		return reply;
	}
}
