// Stand-in for the backend's future-booking and message services: getfuturereservations,
// cancelfuturereservation, applyinsurance, getmessages and postmessage. A member's future bookings are the
// seed's Reservations of theirs (CONFIRMED, PENDING or a MESSAGE question) that start later than now; each is
// described with its vehicle, owner and prices worked out from the vehicle's rates, the booking's length, its
// deductible and its fees. Messages live on the booking (SenderId, Text, SentMillis, Read by the other side).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static standin.BackendServer.status;
import static standin.StandInState.date;
import static standin.StandInState.decimal;
import static standin.StandInState.flag;
import static standin.StandInState.number;
import static standin.StandInState.text;

class FutureServices {
	private static final List<String> FUTURE_STATUSES = Arrays.asList("CONFIRMED", "PENDING", "MESSAGE");
	/**
	 * Keys a list row (ReservationListInfo) copies from the booking's details.
	 */
	private static final String[] ROW_KEYS = { "ReservationId", "MemberAssetId", "VehicleYear", "VehicleImage",
			"VehicleName", "VehicleModel", "VehicleMake", "LateStatus", "UnreadMessageCount", "MessageCount",
			"ReservationStatus", "RideLinkInstalled", "AssetGroupType" };

	private final BackendServer server;
	private final StandInState state;

	FutureServices(BackendServer server) {
		this.server = server;
		this.state = server.state;
	}

	void register(Map<String, Function<Map<String, Object>, Map<String, Object>>> endpoints) {
		endpoints.put("getfuturereservations", this::getFutureReservations);
		endpoints.put("cancelfuturereservation", this::cancelFutureReservation);
		endpoints.put("applyinsurance", this::applyInsurance);
		endpoints.put("getmessages", this::getMessages);
		endpoints.put("postmessage", this::postMessage);
	}

	/**
	 * The member's bookings still ahead, soonest first.
	 */
	static List<Map<String, Object>> futureOf(StandInState state, long personId) {
		List<Map<String, Object>> future = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> reservation : state.reservations) {
			if (number(reservation.get("PersonId")) == personId && FUTURE_STATUSES.contains(text(reservation.get("Status")))
					&& number(reservation.get("StartMillis")) > System.currentTimeMillis()) {
				future.add(reservation);
			}
		}
		future.sort(Comparator.comparing(reservation -> number(reservation.get("StartMillis"))));
		return future;
	}

	/**
	 * With a ReservationId, that booking of the asker's; otherwise the list when there are several, the
	 * booking itself when there is one (Reservations null), or neither.
	 */
	private Map<String, Object> getFutureReservations(Map<String, Object> request) {
		Map<String, Object> asker = server.asker(request);
		if (asker == null) {
			return status(1, "Please log in to see your bookings.");
		}
		Map<String, Object> reply = status(0, "");
		reply.put("Reservations", null);
		if (number(request.get("ReservationId")) != 0) {
			Map<String, Object> reservation = server.booking(request, "BORROWER");
			if (reservation == null) {
				return status(1, "This booking is no longer held.");
			}
			reply.put("ReservationDetails", details(reservation, asker));
			return reply;
		}
		List<Map<String, Object>> future = futureOf(state, number(asker.get("PersonId")));
		if (future.size() > 1) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> reservation : future) {
				rows.add(row(details(reservation, asker)));
			}
			reply.put("Reservations", rows);
		}
		reply.put("ReservationDetails", future.size() == 1 ? details(future.get(0), asker) : null);
		return reply;
	}

	/**
	 * The borrower or the vehicle's owner drops a booking that has not begun; its time is free again.
	 */
	private Map<String, Object> cancelFutureReservation(Map<String, Object> request) {
		Map<String, Object> reservation = server.booking(request, "BORROWER", "SHARER");
		if (reservation == null) {
			return status(1, "This booking could not be found.");
		}
		if (number(reservation.get("StartMillis")) <= System.currentTimeMillis()) {
			return status(1, "This booking has begun and can no longer be cancelled.");
		}
		state.reservations.remove(reservation);
		return status(0, "Your reservation has been cancelled.");
	}

	/**
	 * Sets the borrower's deductible (one of the seed's Deductibles) and answers the new totals.
	 */
	private Map<String, Object> applyInsurance(Map<String, Object> request) {
		Map<String, Object> reservation = server.booking(request, "BORROWER");
		if (reservation == null) {
			return status(1, "This booking could not be found.");
		}
		Map<String, Object> vehicle = state.vehicleById(number(reservation.get("MemberAssetId")));
		if (state.deductibleCost(number(request.get("Deductible"))) == null) {
			return status(1, "Please choose one of the deductibles offered.");
		}
		reservation.put("Deductible", number(request.get("Deductible")));
		Map<String, Object> prices = server.prices(reservation, vehicle);
		Map<String, Object> reply = status(0, "");
		reply.put("Deductible", reservation.get("Deductible"));
		reply.put("TotalDeductibleCost", prices.get("TotalDeductibleCost"));
		reply.put("TotalEstimated", prices.get("TotalPaid"));
		reply.put("TotalEstimatedSP", prices.get("TotalPaidSharerPricing"));
		return reply;
	}

	/**
	 * One page of the booking's messages, newest first; the other side's messages count as read by the asker.
	 */
	private Map<String, Object> getMessages(Map<String, Object> request) {
		Map<String, Object> reservation = server.booking(request, "BORROWER", "SHARER");
		if (reservation == null) {
			return status(1, "These messages could not be found.");
		}
		long reader = number(server.asker(request).get("PersonId"));
		List<Map<String, Object>> thread = new ArrayList<Map<String, Object>>(messages(reservation));
		Collections.reverse(thread);
		thread.sort(Comparator.comparing((Map<String, Object> message) -> number(message.get("SentMillis"))).reversed());
		int start = (int) Math.min(thread.size(), Math.max(0, number(request.get("StartIndex"))));
		int count = number(request.get("Count")) > 0 ? (int) number(request.get("Count")) : 10;
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> message : thread.subList(start, Math.min(thread.size(), start + count))) {
			page.add(messageRow(message, reservation));
		}
		for (Map<String, Object> message : thread) {
			if (number(message.get("SenderId")) != reader) {
				message.put("Read", true);
			}
		}
		Map<String, Object> reply = status(0, "");
		reply.put("StartIndex", start);
		reply.put("IsMore", start + count < thread.size());
		reply.put("Messages", page);
		return reply;
	}

	private Map<String, Object> postMessage(Map<String, Object> request) {
		Map<String, Object> reservation = server.booking(request, "BORROWER", "SHARER");
		if (reservation == null) {
			return status(1, "This booking could not be found.");
		}
		String text = text(request.get("Message")).trim();
		if (text.isEmpty()) {
			return status(1, "Please type message.");
		}
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("SenderId", server.asker(request).get("PersonId"));
		message.put("Text", text);
		message.put("SentMillis", System.currentTimeMillis());
		message.put("Read", false);
		messages(reservation).add(message);
		Map<String, Object> reply = status(0, "");
		reply.put("MessageCount", messages(reservation).size());
		reply.put("Message", messageRow(message, reservation));
		return reply;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> messages(Map<String, Object> reservation) {
		return (List<Map<String, Object>>) reservation.computeIfAbsent("Messages", key -> new ArrayList<Map<String, Object>>());
	}

	private Map<String, Object> messageRow(Map<String, Object> message, Map<String, Object> reservation) {
		Map<String, Object> sender = state.memberById(number(message.get("SenderId")));
		boolean fromBorrower = number(message.get("SenderId")) == number(reservation.get("PersonId"));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("Name", sender.get("Name"));
		row.put("Image", server.memberImage(sender));
		row.put("Text", message.get("Text"));
		row.put("MessageFor", fromBorrower ? "SHARER" : "BORROWER");
		row.put("MessageDateTime", date(number(message.get("SentMillis"))));
		row.put("MinutesAgo", (System.currentTimeMillis() - number(message.get("SentMillis"))) / 60000);
		return row;
	}

	private static Map<String, Object> row(Map<String, Object> details) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String key : ROW_KEYS) {
			row.put(key, details.get(key));
		}
		row.put("StartTime", details.get("StartDate"));
		row.put("EndTime", details.get("EndDate"));
		row.put("ExpectedEndTime", details.get("ExpectedEndDate"));
		row.put("AttendanceStatusType", details.get("AttendanceStatus"));
		row.put("ReportProblemStatus", false);
		return row;
	}

	/**
	 * The booking as the borrower sees it (the ReservationDetails keys of server-contract.md).
	 */
	Map<String, Object> details(Map<String, Object> reservation, Map<String, Object> viewer) {
		Map<String, Object> vehicle = state.vehicleById(number(reservation.get("MemberAssetId")));
		Map<String, Object> owner = state.memberById(number(vehicle.get("OwnerId")));
		long now = System.currentTimeMillis();
		long start = number(reservation.get("StartMillis"));
		long minutes = (number(reservation.get("EndMillis")) - start) / 60000;
		long left = Math.max(0, (start - now) / 60000);
		Map<String, Object> rd = new LinkedHashMap<String, Object>();
		rd.put("ReservationId", reservation.get("ReservationId"));
		rd.put("OwnerId", owner.get("PersonId"));
		rd.put("BorrowerId", reservation.get("PersonId"));
		rd.put("ReservationStatus", reservation.get("Status"));
		rd.put("AttendanceStatus", "NO_SHOW");
		rd.put("ParticipantType", "BORROWER");
		rd.put("LateStatus", "");
		rd.put("StartDate", date(start));
		rd.put("EndDate", date(number(reservation.get("EndMillis"))));
		rd.put("ExpectedEndDate", rd.get("EndDate"));
		rd.put("CurrentTime", date(now));
		rd.put("TotalDays", minutes / 1440);
		rd.put("TotalHours", minutes % 1440 / 60);
		rd.put("TotalMinutes", minutes % 60);
		rd.put("TotalDaysLeft", left / 1440);
		rd.put("TotalHoursLeft", left % 1440 / 60);
		rd.put("TotalMinutesLeft", left % 60);
		server.putVehicle(rd, vehicle);
		for (String key : new String[] { "AssetGroupType", "FuelType", "TransmissionType", "LicensePlate", "ParkingNotes" }) {
			rd.put(key, text(vehicle.get(key)));
		}
		rd.put("RideLinkInstalled", flag(vehicle.get("RideLinkInstalled")));
		rd.put("Location", server.location(vehicle));
		rd.put("ParkedText", BackendServer.parkedText(vehicle));
		rd.put("KeyHandOff", BackendServer.keyHandOff(vehicle));
		rd.put("LocationAccuracy", BackendServer.locationAccuracy(vehicle));
		rd.put("ParkedLatitude", decimal(vehicle.get("Latitude")));
		rd.put("ParkedLongitude", decimal(vehicle.get("Longitude")));
		rd.put("OwnerName", owner.get("Name"));
		rd.put("OwnerImage", server.memberImage(owner));
		List<Map<String, Object>> feedbacks = BackendServer.feedbacks(owner, "SHARER");
		rd.put("OwnerRating", BackendServer.stars(feedbacks, "SHARER"));
		rd.put("OwnerRatingCount", feedbacks.size());
		rd.put("OwnerAvgReplayTime", owner.get("AvgReplayTime"));
		rd.put("OwnerResponseRate", owner.get("ResponseRate"));
		long reader = number(viewer.get("PersonId"));
		int unread = 0;
		for (Map<String, Object> message : messages(reservation)) {
			unread += number(message.get("SenderId")) != reader && !flag(message.get("Read")) ? 1 : 0;
		}
		rd.put("MessageCount", messages(reservation).size());
		rd.put("UnreadMessageCount", unread);
		rd.put("Favorite", BackendServer.isFavorite(viewer, vehicle));
		rd.put("CancellationCharges", decimal(reservation.get("CancellationCharges")));
		rd.put("AppliedDiscount", text(reservation.get("AppliedDiscount")));
		rd.put("DisplayDeductible", true);
		rd.put("ShowReservationProcessingFee", true);
		rd.put("ShowOriginalPrice", flag(state.seed.get("ShowOriginalPrice")));
		rd.put("ShowSharerPrice", flag(state.seed.get("ShowSharerPrice")));
		rd.putAll(server.prices(reservation, vehicle));
		rd.put("Deductibles", state.seed.get("Deductibles"));
		return rd;
	}
}
