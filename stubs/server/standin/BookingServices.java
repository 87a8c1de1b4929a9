// Stand-in for the backend's borrower booking services (.../services/mobile/<name>): the current bookings
// (currentreservation), starting one (startreservation), the key and time poll (keyandtimestatus), the key
// request (requestedkeyforreservation), extending (extendreservation), ending (checkout) and problem reports
// (getproblemtypes, reportproblem). Replies are worked out from the bookings, vehicles and members held in
// StandInState, and the changes are kept there.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static standin.BackendServer.status;
import static standin.StandInState.cents;
import static standin.StandInState.date;
import static standin.StandInState.decimal;
import static standin.StandInState.flag;
import static standin.StandInState.number;
import static standin.StandInState.text;

class BookingServices {
	private static final long MINUTE = 60000L;
	/**
	 * A booking completed this recently still counts as current, so the Booking tab shows its summary.
	 */
	private static final long SUMMARY_SHOWN_MILLIS = 24 * 60 * MINUTE;
	private static final long MAX_EXTENSION_MINUTES = 10020;

	private final BackendServer server;
	private final StandInState state;

	BookingServices(BackendServer server) {
		this.server = server;
		this.state = server.state;
	}

	void register(Map<String, Function<Map<String, Object>, Map<String, Object>>> endpoints) {
		endpoints.put("currentreservation", this::currentReservation);
		endpoints.put("startreservation", this::startReservation);
		endpoints.put("keyandtimestatus", this::keyAndTimeStatus);
		endpoints.put("requestedkeyforreservation", this::requestedKey);
		endpoints.put("extendreservation", this::extendReservation);
		endpoints.put("checkout", this::checkout);
		endpoints.put("getproblemtypes", this::getProblemTypes);
		endpoints.put("reportproblem", this::reportProblem);
	}

	/**
	 * With a ReservationId, that booking of the member. Otherwise the member's current bookings: one is sent
	 * as ReservationDetails, several as Reservations rows, none as both null with the count of bookings ahead.
	 */
	private Map<String, Object> currentReservation(Map<String, Object> request) {
		Map<String, Object> member = server.asker(request);
		if (member == null) {
			return status(1, "Please log in to see your bookings.");
		}
		Map<String, Object> reply = status(0, "");
		reply.put("CheckoutMessage", state.seed.get("CheckoutMessage"));
		if (number(request.get("ReservationId")) != 0) {
			Map<String, Object> reservation = server.booking(request, "BORROWER");
			if (reservation == null) {
				return status(1, "This booking could not be found.");
			}
			reply.put("ReservationDetails", details(reservation, member));
			reply.put("Reservations", null);
			return reply;
		}
		long now = System.currentTimeMillis();
		List<Map<String, Object>> current = new ArrayList<Map<String, Object>>();
		int future = 0;
		for (Map<String, Object> reservation : state.reservations) {
			if (number(reservation.get("PersonId")) != number(member.get("PersonId"))) {
				continue;
			}
			if (isCurrent(reservation, now)) {
				current.add(reservation);
			} else if (number(reservation.get("StartMillis")) > now
					&& Arrays.asList("CONFIRMED", "PENDING", "MESSAGE").contains(reservation.get("Status"))) {
				future++;
			}
		}
		current.sort((a, b) -> Long.compare(number(a.get("EndMillis")), number(b.get("EndMillis"))));
		if (current.size() == 1) {
			reply.put("ReservationDetails", details(current.get(0), member));
			reply.put("Reservations", null);
		} else {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> reservation : current) {
				rows.add(listRow(reservation));
			}
			reply.put("ReservationDetails", null);
			reply.put("Reservations", rows.isEmpty() ? null : rows);
		}
		reply.put("FutureReservationsCount", future);
		return reply;
	}

	/**
	 * CONFIRMED, begun (or ARRIVED) and not completed; or completed within the last day.
	 */
	static boolean isCurrent(Map<String, Object> reservation, long now) {
		if ("COMPLETED".equals(reservation.get("AttendanceStatus"))) {
			long ended = reservation.containsKey("CheckedOutMillis") ? number(reservation.get("CheckedOutMillis"))
					: number(reservation.get("EndMillis"));
			return now - ended < SUMMARY_SHOWN_MILLIS;
		}
		return "CONFIRMED".equals(reservation.get("Status"))
				&& (number(reservation.get("StartMillis")) <= now || "ARRIVED".equals(reservation.get("AttendanceStatus")));
	}

	private Map<String, Object> startReservation(Map<String, Object> request) {
		Map<String, Object> reservation = server.booking(request, "BORROWER", "SHARER");
		if (reservation == null) {
			return status(1, "This booking could not be found.");
		}
		if (!"NO_SHOW".equals(reservation.get("AttendanceStatus"))) {
			return status(1, "This booking has already begun.");
		}
		if (flag(reservation.get("DisableKey")) || flag(reservation.get("NotPaidReservation"))) {
			return status(1, "This booking cannot be started yet. Please call us.");
		}
		if (number(reservation.get("StartMillis")) - 15 * MINUTE > System.currentTimeMillis()) {
			return status(1, "This booking begins at " + date(number(reservation.get("StartMillis"))) + ".");
		}
		reservation.put("AttendanceStatus", "ARRIVED");
		return status(0, "");
	}

	private Map<String, Object> keyAndTimeStatus(Map<String, Object> request) {
		Map<String, Object> reservation = server.booking(request, "BORROWER");
		if (reservation == null) {
			return status(1, "This booking could not be found.");
		}
		Map<String, Object> reply = status(0, "");
		reply.putAll(timeLeft(reservation, System.currentTimeMillis()));
		return reply;
	}

	private Map<String, Object> requestedKey(Map<String, Object> request) {
		Map<String, Object> reservation = server.booking(request, "BORROWER");
		if (reservation == null || "COMPLETED".equals(reservation.get("AttendanceStatus"))) {
			return status(1, "This booking is not in progress.");
		}
		reservation.put("RequestedKeyFromOwner", true);
		reservation.put("AttendanceStatus", "ARRIVED");
		return status(0, "");
	}

	/**
	 * Moves the end by ExtendingDurationInMins, unless another booking of the vehicle begins before the new end.
	 */
	private Map<String, Object> extendReservation(Map<String, Object> request) {
		Map<String, Object> reservation = server.booking(request, "BORROWER", "SHARER");
		long minutes = number(request.get("ExtendingDurationInMins"));
		if (reservation == null || "COMPLETED".equals(reservation.get("AttendanceStatus"))) {
			return status(1, "This booking is not in progress.");
		}
		if (minutes <= 0 || minutes > MAX_EXTENSION_MINUTES) {
			return status(1, "A booking can be extended by up to 6 days and 23 hours.");
		}
		long end = number(reservation.get("EndMillis")) + minutes * MINUTE;
		for (Map<String, Object> other : state.reservations) {
			if (other != reservation && number(other.get("MemberAssetId")) == number(reservation.get("MemberAssetId"))
					&& !"COMPLETED".equals(other.get("AttendanceStatus"))
					&& Arrays.asList("CONFIRMED", "PENDING").contains(other.get("Status"))
					&& number(other.get("StartMillis")) < end && number(other.get("EndMillis")) > number(reservation.get("StartMillis"))) {
				return status(1, "The vehicle is booked from " + date(number(other.get("StartMillis")))
						+ ". Please choose a shorter extension.");
			}
		}
		reservation.put("EndMillis", end);
		reservation.put("Minutes", number(reservation.get("Minutes")) + minutes);
		return status(0, "");
	}

	/**
	 * Completes the booking with its final bill (late charges from the time past the end and its grace).
	 */
	private Map<String, Object> checkout(Map<String, Object> request) {
		Map<String, Object> reservation = server.booking(request, "BORROWER", "SHARER");
		if (reservation == null || "COMPLETED".equals(reservation.get("AttendanceStatus"))) {
			return status(1, "This booking is not in progress.");
		}
		long now = System.currentTimeMillis();
		long late = Math.max(0, now - number(reservation.get("EndMillis"))) / MINUTE;
		reservation.put("TotalLateMinutes", late);
		reservation.put("AttendanceStatus", "COMPLETED");
		reservation.put("CheckedOutMillis", now);
		Map<String, Object> reply = status(0, "");
		reply.put("ReservationDetails", details(reservation, server.asker(request)));
		return reply;
	}

	private Map<String, Object> getProblemTypes(Map<String, Object> request) {
		Map<String, Object> reply = status(0, "");
		reply.put("ProblemTypes", state.seed.get("ProblemTypes"));
		return reply;
	}

	/**
	 * Keeps the report (sub-type, text, image) on the booking, under "Problems".
	 */
	private Map<String, Object> reportProblem(Map<String, Object> request) {
		Map<String, Object> reservation = server.booking(request, "BORROWER", "SHARER");
		if (reservation == null) {
			return status(1, "This booking could not be found.");
		}
		if (text(request.get("ProblemText")).trim().isEmpty()) {
			return status(1, "Please describe the problem.");
		}
		Map<String, Object> problem = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "MemberId", "MemberAssetId", "ProblemSubType", "ProblemText", "ImageData", "ImageExt" }) {
			problem.put(key, request.get(key));
		}
		problem.put("Time", StandInState.now());
		@SuppressWarnings("unchecked")
		List<Object> problems = (List<Object>) reservation.computeIfAbsent("Problems", key -> new ArrayList<Object>());
		problems.add(problem);
		reservation.put("ReportedProblem", true);
		return status(0, "");
	}

	// ---- shared pieces

	/**
	 * TotalDaysLeft/HoursLeft/MinutesLeft and LateStatus: time to the end (an empty status, which the app reads as
	 * on time; BEFORE_LATE in its last half hour), then the grace left (LATE), then the time overdue (VERY_LATE).
	 */
	private Map<String, Object> timeLeft(Map<String, Object> reservation, long now) {
		long end = number(reservation.get("EndMillis"));
		long grace = number(state.seed.get("LateGraceMinutes")) * MINUTE;
		long left;
		String lateStatus;
		if (now <= end) {
			left = end - now;
			lateStatus = left <= 30 * MINUTE ? "BEFORE_LATE" : "";
		} else if (now <= end + grace) {
			left = end + grace - now;
			lateStatus = "LATE";
		} else {
			left = now - end;
			lateStatus = "VERY_LATE";
		}
		long minutes = (left + MINUTE - 1) / MINUTE;
		Map<String, Object> time = new LinkedHashMap<String, Object>();
		time.put("TotalDaysLeft", minutes / 1440);
		time.put("TotalHoursLeft", minutes % 1440 / 60);
		time.put("TotalMinutesLeft", minutes % 60);
		time.put("LateStatus", lateStatus);
		return time;
	}

	/**
	 * The ReservationDetails object (server-contract RD) of a booking as its borrower sees it.
	 */
	Map<String, Object> details(Map<String, Object> reservation, Map<String, Object> asker) {
		Map<String, Object> vehicle = state.vehicleById(number(reservation.get("MemberAssetId")));
		Map<String, Object> owner = state.memberById(number(vehicle.get("OwnerId")));
		Map<String, Object> borrower = state.memberById(number(reservation.get("PersonId")));
		long now = System.currentTimeMillis();
		long start = number(reservation.get("StartMillis"));
		long end = number(reservation.get("EndMillis"));
		long minutes = (end - start) / MINUTE;
		boolean completed = "COMPLETED".equals(reservation.get("AttendanceStatus"));

		Map<String, Object> rd = new LinkedHashMap<String, Object>();
		rd.put("Location", server.location(vehicle));
		rd.put("ParkingNotes", text(vehicle.get("ParkingNotes")));
		rd.put("ParkedText", BackendServer.parkedText(vehicle));
		rd.put("FuelType", vehicle.get("FuelType"));
		rd.put("TransmissionType", vehicle.get("TransmissionType"));
		rd.put("LicensePlate", text(vehicle.get("LicensePlate")));
		List<?> messages = (List<?>) reservation.get("Messages");
		rd.put("MessageCount", messages == null ? 0 : messages.size());
		rd.put("UnreadMessageCount", 0);
		for (String key : new String[] { "LockStatus", "RemoteStartStatus" }) {
			rd.put(key, text(vehicle.get(key)));
		}
		for (String key : new String[] { "TrunkFeature", "FlickerLightsAndHorn", "RemoteStartFeature", "LockFeature" }) {
			rd.put(key, flag(vehicle.get(key)));
		}
		rd.put("CurrentLatitude", decimal(vehicle.get("Latitude")));
		rd.put("CurrentLongitude", decimal(vehicle.get("Longitude")));
		rd.putAll(timeLeft(reservation, now));
		rd.put("RequestedKeyFromOwner", flag(reservation.get("RequestedKeyFromOwner")));
		rd.put("CallCenterNumber", state.settings.get("CallCenterNumber"));
		rd.put("DisableKey", flag(reservation.get("DisableKey")));
		rd.put("NotPaidReservation", flag(reservation.get("NotPaidReservation")));
		rd.put("BorrowerName", borrower.get("Name"));
		rd.put("BorrowerImage", server.memberImage(borrower));
		rd.put("OwnerName", owner.get("Name"));
		rd.put("OwnerImage", server.memberImage(owner));
		List<Map<String, Object>> ownerFeedbacks = BackendServer.feedbacks(owner, "SHARER");
		rd.put("OwnerRating", BackendServer.stars(ownerFeedbacks, "SHARER"));
		rd.put("OwnerRatingCount", ownerFeedbacks.size());
		rd.put("OwnerAvgReplayTime", number(owner.get("AvgReplayTime")));
		rd.put("LocationAccuracy", BackendServer.locationAccuracy(vehicle));
		rd.put("KeyHandOff", BackendServer.keyHandOff(vehicle));
		rd.put("ParkedLatitude", decimal(vehicle.get("Latitude")));
		rd.put("ParkedLongitude", decimal(vehicle.get("Longitude")));
		rd.put("ReservationId", reservation.get("ReservationId"));
		rd.put("AttendanceStatus", reservation.get("AttendanceStatus"));
		server.putVehicle(rd, vehicle);

		Map<String, Object> prices = server.prices(reservation, vehicle);
		long grace = number(state.seed.get("LateGraceMinutes"));
		long lateMinutes = number(reservation.get("TotalLateMinutes"));
		boolean lateCharged = completed && lateMinutes > grace;
		double lateCharges = lateCharged ? (lateMinutes + 59) / 60 * decimal(vehicle.get("HourlyRate")) : 0;
		rd.putAll(prices);
		rd.put("DisplayDeductible", true);
		rd.put("ShowReservationProcessingFee", decimal(prices.get("ReservationFee")) > 0);
		rd.put("Fines", 0);
		rd.put("StartDate", date(start));
		rd.put("EndDate", date(end));
		rd.put("TotalPaid", cents(decimal(prices.get("TotalPaid")) + lateCharges));
		rd.put("AppliedDiscount", text(reservation.get("AppliedDiscount")));
		rd.put("ParticipantType", "BORROWER");
		rd.put("TotalLateMinutes", lateMinutes);
		rd.put("TotalDays", minutes / 1440);
		rd.put("TotalHours", minutes % 1440 / 60);
		rd.put("TotalMinutes", minutes % 60);
		rd.put("BorrowerDiscount", prices.get("DiscountValue"));
		rd.put("TotalLateDays", lateMinutes / 1440);
		rd.put("TotalLateHours", lateMinutes % 1440 / 60);
		rd.put("LateCharges", lateCharges);
		rd.put("LateChargesApply", lateCharged);
		rd.put("TotalPaidSharerPricing", cents(decimal(prices.get("TotalPaidSharerPricing")) + lateCharges));
		rd.put("ExpectedEndDate", date(end));
		rd.put("ReportedProblem", flag(reservation.get("ReportedProblem")));
		rd.put("AssetGroupType", vehicle.get("AssetGroupType"));
		rd.put("CancellationCharges", 0);
		rd.put("RideLinkInstalled", flag(vehicle.get("RideLinkInstalled")));
		rd.put("ReservationStatus", reservation.get("Status"));
		rd.put("FeedbackProvided", flag(reservation.get("FeedbackProvided")));
		rd.put("Deductibles", state.seed.get("Deductibles"));
		rd.put("OwnerId", owner.get("PersonId"));
		rd.put("BorrowerId", borrower.get("PersonId"));
		rd.put("PreExistingDamageReport", text(vehicle.get("PreExistingDamageReport")));
		rd.put("Favorite", BackendServer.isFavorite(asker, vehicle));
		rd.put("OwnerResponseRate", decimal(owner.get("ResponseRate")));
		rd.put("CurrentTime", date(now));
		rd.put("IsIndividual", false);
		rd.put("ShowOriginalPrice", flag(state.seed.get("ShowOriginalPrice")));
		rd.put("ShowSharerPrice", flag(state.seed.get("ShowSharerPrice")));
		return rd;
	}

	/**
	 * A row of the borrower's list (server-contract RL).
	 */
	Map<String, Object> listRow(Map<String, Object> reservation) {
		Map<String, Object> vehicle = state.vehicleById(number(reservation.get("MemberAssetId")));
		List<?> messages = (List<?>) reservation.get("Messages");
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("StartTime", date(number(reservation.get("StartMillis"))));
		row.put("EndTime", date(number(reservation.get("EndMillis"))));
		row.put("ReservationId", reservation.get("ReservationId"));
		server.putVehicle(row, vehicle);
		row.put("LateStatus", timeLeft(reservation, System.currentTimeMillis()).get("LateStatus"));
		row.put("ExpectedEndTime", date(number(reservation.get("EndMillis"))));
		row.put("AttendanceStatusType", reservation.get("AttendanceStatus"));
		row.put("ReportProblemStatus", flag(reservation.get("ReportedProblem")));
		row.put("UnreadMessageCount", 0);
		row.put("MessageCount", messages == null ? 0 : messages.size());
		row.put("ReservationStatus", reservation.get("Status"));
		row.put("RideLinkInstalled", flag(vehicle.get("RideLinkInstalled")));
		row.put("AssetGroupType", vehicle.get("AssetGroupType"));
		return row;
	}
}
