// Stand-in for the backend's vehicle-details and wishlist services: getvehicledetails, assetamenities,
// managefavorite, sendmessagetoowner, assetavailability (free periods from the bookings), getlocation,
// getmakemodels (the makes and models of the shared vehicles of a type) and submitwish. Registered by
// BackendServer; every reply is worked out from StandInState and the request.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static standin.BackendServer.status;
import static standin.StandInState.dateFormat;
import static standin.StandInState.decimal;
import static standin.StandInState.flag;
import static standin.StandInState.number;
import static standin.StandInState.text;

class DetailsServices {
	private static final Map<String, Integer> SEATS = new LinkedHashMap<String, Integer>();
	static {
		SEATS.put("CAR", 5);
		SEATS.put("SUV", 7);
		SEATS.put("TRUCKMINI", 3);
		SEATS.put("MOTORHOME", 6);
		SEATS.put("POWERBOAT", 6);
		SEATS.put("SAILBOAT", 4);
		SEATS.put("JETSKIWAVE", 2);
		SEATS.put("MOTORBIKE", 2);
		SEATS.put("MOPED", 2);
	}
	private static final int WINDOW_DAYS = 7;

	private final BackendServer server;
	private final StandInState state;

	DetailsServices(BackendServer server) {
		this.server = server;
		this.state = server.state;
	}

	void register(Map<String, Function<Map<String, Object>, Map<String, Object>>> endpoints) {
		endpoints.put("getvehicledetails", this::vehicleDetails);
		endpoints.put("assetamenities", this::assetAmenities);
		endpoints.put("managefavorite", this::manageFavorite);
		endpoints.put("sendmessagetoowner", this::sendMessageToOwner);
		endpoints.put("assetavailability", this::assetAvailability);
		endpoints.put("getlocation", this::getLocation);
		endpoints.put("getmakemodels", this::makeModels);
		endpoints.put("submitwish", this::submitWish);
	}

	/**
	 * The vehicle as the asker sees it from UserLatitude/UserLongitude (else the place Location names): its
	 * owner's sharer ratings and latest review of this vehicle type, its amenities and whether it is the
	 * asker's favourite. An owner looking at his own vehicle, shared or not, gets no buttons.
	 */
	private Map<String, Object> vehicleDetails(Map<String, Object> request) {
		Map<String, Object> vehicle = state.vehicleById(number(request.get("MemberAssetId")));
		Map<String, Object> asker = server.asker(request);
		if (vehicle == null || !flag(vehicle.get("SharingAsset")) && (asker == null || number(asker.get("PersonId")) != number(vehicle.get("OwnerId")))) {
			return status(1, "This vehicle is no longer shared.");
		}
		Map<String, Object> owner = state.memberById(number(vehicle.get("OwnerId")));
		double[] from = server.position(request.get("UserLatitude"), request.get("UserLongitude"), request.get("Location"), asker);
		double miles = StandInState.miles(from[0], from[1], vehicle);
		Map<String, Object> row = server.vehicleRow(vehicle, miles, "", asker);
		Map<String, Object> reply = status(0, "");
		for (String key : new String[] { "MemberAssetId", "Year", "Make", "Model", "AssetGroupType", "RateUnit",
				"HourlyRate", "HalfDayRate", "DailyRate", "SharerHourlyRate", "SharerHalfDayRate", "SharerDailyRate",
				"WalkingDuration", "DrivingDuration", "Favorite", "Latitude", "Longitude", "RideLinkInstalled" }) {
			reply.put(key, row.get(key));
		}
		reply.put("VehicleName", vehicle.get("VehicleName"));
		reply.put("Distance", row.get("DistanceFromUser"));
		reply.put("DistanceUnit", "MILES");
		reply.put("FuelType", vehicle.get("FuelType"));
		reply.put("FuelIncluded", flag(vehicle.get("FuelIncluded")));
		reply.put("TransmissionType", vehicle.get("TransmissionType"));
		reply.put("VehicleLocation", server.location(vehicle));
		reply.put("ParkedText", BackendServer.parkedText(vehicle));
		reply.put("ParkingDistanceOption", BackendServer.locationAccuracy(vehicle));
		reply.put("ParkingNote", text(vehicle.get("ParkingNotes")));
		reply.put("KeysOff", BackendServer.keyHandOff(vehicle));
		reply.put("SharerNote", text(vehicle.get("SharerNote")));
		reply.put("SeatingCapacity", SEATS.getOrDefault(text(vehicle.get("AssetGroupType")), 1));
		List<String> amenities = new ArrayList<String>();
		for (Map<String, Object> amenity : amenities(vehicle)) {
			if (flag(amenity.get("Active"))) {
				amenities.add(text(amenity.get("displayText")));
			}
		}
		reply.put("Amenities", String.join(", ", amenities));
		List<Map<String, Object>> reviews = BackendServer.feedbacks(owner, "SHARER");
		reply.put("SharerName", owner.get("Name"));
		reply.put("SharerImage", server.memberImage(owner));
		reply.put("SharerRating", BackendServer.stars(reviews, "SHARER"));
		reply.put("TotalRatingCount", reviews.size());
		reply.put("AvgReplyTime", number(owner.get("AvgReplayTime")));
		reply.put("ResponseRate", decimal(owner.get("ResponseRate")));
		reviews.removeIf(entry -> !text(entry.get("AssetGroupType")).equals(text(vehicle.get("AssetGroupType"))));
		reviews.sort((a, b) -> date(text(b.get("FeedbackDate"))).compareTo(date(text(a.get("FeedbackDate")))));
		Map<String, Object> reviewer = reviews.isEmpty() ? null : state.memberById(number(reviews.get(0).get("SenderId")));
		reply.put("ReviewText", reviews.isEmpty() ? "" : reviews.get(0).get("Comments"));
		reply.put("ReviewerName", reviewer == null ? "" : reviewer.get("Name"));
		reply.put("ReviewerImage", reviewer == null ? "" : server.memberImage(reviewer));
		boolean own = asker != null && number(asker.get("PersonId")) == number(vehicle.get("OwnerId"));
		reply.put("RegistrantType", server.registrantType(asker));
		reply.put("HideButtons", own);
		reply.put("Bookable", !own);
		reply.put("OwnerId", vehicle.get("OwnerId"));
		List<String> images = new ArrayList<String>();
		for (int i = 1; i <= Math.max(1, number(vehicle.get("Photos"))); i++) {
			images.add(server.vehicleImage(vehicle).replace(".png", i == 1 ? ".png" : "-" + i + ".png"));
		}
		reply.put("Images", images);
		reply.put("ShowOriginalPrice", flag(state.seed.get("ShowOriginalPrice")));
		reply.put("ShowSharerPrice", flag(state.seed.get("ShowSharerPrice")));
		reply.put("ShowQuestion", !own);
		reply.put("ShowCheckAvailabilityFilters", true);
		reply.put("DisplaySharerInfo", true);
		return reply;
	}

	/**
	 * Every amenity the org knows, Active when the vehicle has it.
	 */
	private Map<String, Object> assetAmenities(Map<String, Object> request) {
		Map<String, Object> vehicle = state.vehicleById(number(request.get("MemberAssetId")));
		if (vehicle == null) {
			return status(1, "This vehicle is no longer shared.");
		}
		Map<String, Object> reply = status(0, "");
		reply.put("AmenitiesList", amenities(vehicle));
		return reply;
	}

	private List<Map<String, Object>> amenities(Map<String, Object> vehicle) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Object known : (List<?>) state.seed.get("Amenities")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> amenity = new LinkedHashMap<String, Object>((Map<String, Object>) known);
			amenity.put("Active", ((List<?>) vehicle.get("Amenities")).contains(amenity.get("Value")));
			list.add(amenity);
		}
		return list;
	}

	/**
	 * Adds the vehicle (MemberAssetId, or a booking's vehicle by ReservationId) to the asker's favourites or
	 * takes it out, as Favorite says.
	 */
	private Map<String, Object> manageFavorite(Map<String, Object> request) {
		Map<String, Object> asker = server.asker(request);
		if (asker == null) {
			return status(1, "Please log in to keep favourites.");
		}
		long memberAssetId = number(request.get("MemberAssetId"));
		Map<String, Object> reservation = state.reservationById(number(request.get("ReservationId")));
		if (memberAssetId == 0 && reservation != null) {
			memberAssetId = number(reservation.get("MemberAssetId"));
		}
		if (state.vehicleById(memberAssetId) == null) {
			return status(1, "This vehicle is no longer shared.");
		}
		@SuppressWarnings("unchecked")
		List<Object> favorites = (List<Object>) asker.get("Favorites");
		final long id = memberAssetId;
		favorites.removeIf(favorite -> number(favorite) == id);
		if (flag(request.get("Favorite"))) {
			favorites.add(id);
		}
		Map<String, Object> reply = status(0, "");
		reply.put("Favorite", flag(request.get("Favorite")));
		return reply;
	}

	/**
	 * Opens a question thread with the vehicle's owner: a booking record with Status MESSAGE holding the
	 * message, or adds the message to the asker's open thread on that vehicle.
	 */
	private Map<String, Object> sendMessageToOwner(Map<String, Object> request) {
		Map<String, Object> asker = server.asker(request);
		Map<String, Object> vehicle = state.vehicleById(number(request.get("MemberAssetId")));
		String message = text(request.get("Message")).trim();
		if (asker == null) {
			return status(1, "Please log in to message the owner.");
		} else if (vehicle == null) {
			return status(1, "This vehicle is no longer shared.");
		} else if (message.isEmpty()) {
			return status(1, "Please type message.");
		}
		Map<String, Object> thread = null;
		long nextId = 0;
		for (Map<String, Object> reservation : state.reservations) {
			nextId = Math.max(nextId, number(reservation.get("ReservationId")));
			if ("MESSAGE".equals(reservation.get("Status")) && number(reservation.get("PersonId")) == number(asker.get("PersonId"))
					&& number(reservation.get("MemberAssetId")) == number(vehicle.get("MemberAssetId"))) {
				thread = reservation;
			}
		}
		if (thread == null) {
			thread = new LinkedHashMap<String, Object>();
			thread.put("ReservationId", nextId + 1);
			thread.put("MemberAssetId", vehicle.get("MemberAssetId"));
			thread.put("PersonId", asker.get("PersonId"));
			thread.put("Status", "MESSAGE");
			thread.put("StartMillis", System.currentTimeMillis());
			thread.put("EndMillis", System.currentTimeMillis());
			thread.put("Messages", new ArrayList<Object>());
			state.reservations.add(thread);
		}
		Map<String, Object> sent = new LinkedHashMap<String, Object>();
		sent.put("SenderId", asker.get("PersonId"));
		sent.put("RecipientId", vehicle.get("OwnerId"));
		sent.put("Text", message);
		sent.put("SentMillis", System.currentTimeMillis());
		sent.put("Read", false);
		@SuppressWarnings("unchecked")
		List<Object> messages = (List<Object>) thread.get("Messages");
		messages.add(sent);
		return status(0, "");
	}

	/**
	 * The vehicle's free periods over seven days from StartDate (a date, default today), day by day, around
	 * its CONFIRMED and PENDING bookings; nothing before now is free.
	 */
	private Map<String, Object> assetAvailability(Map<String, Object> request) {
		Map<String, Object> vehicle = state.vehicleById(number(request.get("MemberAssetId")));
		if (vehicle == null) {
			return status(1, "This vehicle is no longer shared.");
		}
		Calendar day = Calendar.getInstance(StandInState.ORG_TIME_ZONE);
		String startDate = text(request.get("StartDate"));
		if (!startDate.isEmpty()) {
			day.setTime(date(startDate));
		}
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		SimpleDateFormat header = dateFormat("EEE MMM d");
		SimpleDateFormat time = dateFormat("h:mm a");
		SimpleDateFormat serverDate = dateFormat(StandInState.DATE_FORMAT);
		long now = System.currentTimeMillis() / 60000 * 60000;
		List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
		String first = serverDate.format(day.getTime());
		String last = first;
		for (int i = 0; i < WINDOW_DAYS; i++) {
			long dayStart = day.getTimeInMillis();
			last = serverDate.format(day.getTime()).substring(0, 10) + ":23:59";
			day.add(Calendar.DATE, 1);
			long dayEnd = day.getTimeInMillis();
			List<Map<String, Object>> free = new ArrayList<Map<String, Object>>();
			long from = Math.max(dayStart, now);
			while (from < dayEnd) {
				long until = dayEnd;
				boolean booked = false;
				for (Map<String, Object> reservation : state.reservations) {
					if (number(reservation.get("MemberAssetId")) != number(vehicle.get("MemberAssetId"))
							|| !("CONFIRMED".equals(reservation.get("Status")) || "PENDING".equals(reservation.get("Status")))) {
						continue;
					}
					long start = number(reservation.get("StartMillis"));
					long end = number(reservation.get("EndMillis"));
					if (start <= from && end > from) {
						booked = true;
						until = Math.min(dayEnd, end);
						break;
					} else if (start > from && start < until) {
						until = start;
					}
				}
				if (!booked) {
					Map<String, Object> info = new LinkedHashMap<String, Object>();
					boolean wholeDay = from == dayStart && until == dayEnd;
					info.put("DisplayText", wholeDay ? "Free all day" : "");
					info.put("StartDateTime", time.format(from));
					info.put("EndDateTime", until == dayEnd ? "midnight" : time.format(until));
					info.put("Duration", (until - from) / 60000);
					free.add(info);
				}
				from = until;
			}
			if (!free.isEmpty()) {
				Map<String, Object> entry = new LinkedHashMap<String, Object>();
				entry.put("HeaderLabel", header.format(dayStart));
				entry.put("AssetCalendarInfos", free);
				days.add(entry);
			}
		}
		Map<String, Object> reply = status(0, "");
		reply.put("NoneIsAvailable", days.isEmpty());
		reply.put("StartDateTime", first);
		reply.put("EndDateTime", last);
		reply.put("AssetDayCalendars", days);
		return reply;
	}

	/**
	 * Where the vehicle (MemberAssetId, or a booking's vehicle by ReservationId) is parked, where its
	 * RideLink device reports it (none without one) and the asker's position as sent.
	 */
	private Map<String, Object> getLocation(Map<String, Object> request) {
		Map<String, Object> reservation = state.reservationById(number(request.get("ReservationId")));
		long memberAssetId = number(request.get("MemberAssetId"));
		if (memberAssetId == 0 && reservation != null) {
			memberAssetId = number(reservation.get("MemberAssetId"));
		}
		Map<String, Object> vehicle = state.vehicleById(memberAssetId);
		if (vehicle == null) {
			return status(1, "This vehicle is no longer shared.");
		}
		boolean device = flag(vehicle.get("RideLinkInstalled"));
		Map<String, Object> reply = status(0, "");
		reply.put("UserLatitude", decimal(request.get("Latitude")));
		reply.put("UserLongitude", decimal(request.get("Longitude")));
		reply.put("ParkedLatitude", decimal(vehicle.get("Latitude")));
		reply.put("ParkedLongitude", decimal(vehicle.get("Longitude")));
		reply.put("CurrentLatitude", device ? decimal(vehicle.getOrDefault("CurrentLatitude", vehicle.get("Latitude"))) : 0);
		reply.put("CurrentLongitude", device ? decimal(vehicle.getOrDefault("CurrentLongitude", vehicle.get("Longitude"))) : 0);
		return reply;
	}

	/**
	 * The makes and models ("Make Model") of the shared vehicles of the type, and the zip code of the place
	 * nearest the asker (sent position, else home zip).
	 */
	private Map<String, Object> makeModels(Map<String, Object> request) {
		String type = text(request.get("AssetGroupType"));
		List<String> makeModels = new ArrayList<String>();
		for (Map<String, Object> vehicle : state.vehicles) {
			String makeModel = vehicle.get("Make") + " " + vehicle.get("Model");
			if (type.equals(vehicle.get("AssetGroupType")) && flag(vehicle.get("SharingAsset")) && !makeModels.contains(makeModel)) {
				makeModels.add(makeModel);
			}
		}
		double[] at = server.position(request.get("Latitude"), request.get("Longitude"), null, server.asker(request));
		Map<String, Object> reply = status(0, "");
		reply.put("ZipCode", state.placeNearest(at[0], at[1]).get("Zip"));
		reply.put("MakeModels", makeModels);
		return reply;
	}

	private Map<String, Object> submitWish(Map<String, Object> request) {
		Map<String, Object> asker = server.asker(request);
		if (asker == null) {
			return status(1, "Please log in to make a wish.");
		} else if (text(request.get("Comments")).trim().isEmpty()) {
			return status(1, "Please type comments.");
		} else if (text(request.get("MakeModel")).trim().isEmpty() && text(request.get("OtherText")).trim().isEmpty()) {
			return status(1, "Please type make and model.");
		}
		Map<String, Object> wish = new LinkedHashMap<String, Object>();
		wish.put("PersonId", asker.get("PersonId"));
		for (String key : new String[] { "AssetGroupType", "MakeModel", "Comments", "Year", "ZipCodeText", "OtherText" }) {
			wish.put(key, request.get(key));
		}
		wish.put("HasImage", !text(request.get("ImageData")).isEmpty());
		state.wishes.add(wish);
		return status(0, "");
	}

	private static java.util.Date date(String text) {
		try {
			return dateFormat(StandInState.DATE_FORMAT).parse(text);
		} catch (java.text.ParseException e) {
			return new java.util.Date(0);
		}
	}
}
