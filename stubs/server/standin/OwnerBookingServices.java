// Stand-in for the backend's services of an owner's bookings (the My Vehicles tab's Bookings screen):
// getownerreservations (the bookings on the caller's vehicles, as requests to answer, questions, feedback to give
// and bookings ahead or running), getownerreservationdetails (one of them as the owner sees it: the borrower's
// card and licence, the owner's earnings after the commission), respondtoreservationrequest (accept or decline a
// pending request) and applydiscount and applycredit (kept on the booking and the borrower). Check-in, check-out,
// extend, cancel, messages and problem reports are the borrower's services, which also answer the owner, and
// BackendServer's postfeedback takes either side's feedback.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static standin.BackendServer.status;
import static standin.StandInState.cents;
import static standin.StandInState.decimal;
import static standin.StandInState.flag;
import static standin.StandInState.number;
import static standin.StandInState.text;

class OwnerBookingServices {
	/**
	 * The share of the rental the organisation keeps.
	 */
	private static final double COMMISSION_RATE = 0.2;
	private static final String[] ROW_KEYS = { "ReservationId", "MemberAssetId", "AttendanceStatus", "ReservationStatus",
			"CurrentTime", "BorrowerName", "VehicleName", "VehicleYear", "VehicleMake", "VehicleModel", "VehicleImage",
			"AssetGroupType", "RideLinkInstalled", "MessageCount", "UnreadMessageCount", "RateUnit", "LateStatus",
			"TotalDaysLeft", "TotalHoursLeft", "TotalMinutesLeft", "FeedbackProvided" };

	private final BackendServer server;
	private final StandInState state;
	private final FutureServices future;

	OwnerBookingServices(BackendServer server, FutureServices future) {
		this.server = server;
		this.state = server.state;
		this.future = future;
	}

	void register(Map<String, Function<Map<String, Object>, Map<String, Object>>> endpoints) {
		endpoints.put("getownerreservations", this::getOwnerReservations);
		endpoints.put("getownerreservationdetails", this::getOwnerReservationDetails);
		endpoints.put("respondtoreservationrequest", this::respond);
		endpoints.put("applydiscount", request -> apply(request, "Discount"));
		endpoints.put("applycredit", request -> apply(request, "Credit"));
	}

	/**
	 * RESPOND rows: pending requests, questions, and completed bookings the owner has not rated; BOOKED rows:
	 * confirmed bookings not yet checked out. Soonest first.
	 */
	private Map<String, Object> getOwnerReservations(Map<String, Object> request) {
		Map<String, Object> owner = server.asker(request);
		if (owner == null) {
			return status(1, "Please log in to see your bookings.");
		}
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> reservation : state.reservations) {
			Map<String, Object> vehicle = state.vehicleById(number(reservation.get("MemberAssetId")));
			if (vehicle != null && number(vehicle.get("OwnerId")) == number(owner.get("PersonId")) && label(reservation) != null) {
				mine.add(reservation);
			}
		}
		mine.sort((a, b) -> Long.compare(number(a.get("StartMillis")), number(b.get("StartMillis"))));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> reservation : mine) {
			Map<String, Object> details = details(reservation, owner);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String key : ROW_KEYS) {
				row.put(key, details.get(key));
			}
			row.put("HeaderLabel", label(reservation));
			row.put("StartTime", details.get("StartDate"));
			row.put("EndTime", details.get("EndDate"));
			row.put("TotalPrice", details.get("TotalOwnerEarnings"));
			rows.add(row);
		}
		Map<String, Object> reply = status(0, "");
		reply.put("Reservations", rows);
		return reply;
	}

	private static String label(Map<String, Object> reservation) {
		String status = text(reservation.get("Status"));
		if ("COMPLETED".equals(reservation.get("AttendanceStatus"))) {
			return flag(reservation.get("OwnerFeedbackProvided")) ? null : "RESPOND";
		}
		return "PENDING".equals(status) || "MESSAGE".equals(status) ? "RESPOND" : "CONFIRMED".equals(status) ? "BOOKED" : null;
	}

	private Map<String, Object> getOwnerReservationDetails(Map<String, Object> request) {
		Map<String, Object> reservation = server.booking(request, "SHARER");
		if (reservation == null) {
			return status(1, "This booking could not be found among your vehicles'.");
		}
		Map<String, Object> reply = status(0, "");
		reply.put("ReservationDetails", details(reservation, server.asker(request)));
		return reply;
	}

	/**
	 * The borrower's view of the booking, with the real attendance, the borrower's card and licence, and the
	 * owner's share: the rental less the commission, plus late charges.
	 */
	private Map<String, Object> details(Map<String, Object> reservation, Map<String, Object> owner) {
		Map<String, Object> rd = future.details(reservation, owner);
		Map<String, Object> borrower = state.memberById(number(reservation.get("PersonId")));
		rd.put("AttendanceStatus", text(reservation.get("AttendanceStatus")).isEmpty() ? "NO_SHOW" : reservation.get("AttendanceStatus"));
		rd.put("ParticipantType", "SHARER");
		rd.put("BorrowerName", borrower.get("Name"));
		rd.put("BorrowerImage", server.memberImage(borrower));
		rd.put("BorrowerLicenseImage", flag(borrower.get("HasLicenseImage"))
				? server.url() + "/images/license/" + borrower.get("PersonId") + ".png" : "");
		List<Map<String, Object>> feedbacks = BackendServer.feedbacks(borrower, "BORROWER");
		rd.put("BorrowerRating", BackendServer.stars(feedbacks, "BORROWER"));
		rd.put("BorrowerRatingCount", feedbacks.size());
		rd.put("BorrowerAvgReplayTime", borrower.get("AvgReplayTime"));
		rd.put("BorrowerResponseRate", borrower.get("ResponseRate"));
		rd.put("BorrowerDiscount", decimal(reservation.get("DiscountValue")));
		rd.put("IsIndividual", flag(owner.get("IsIndividual")));
		rd.put("FeedbackProvided", flag(reservation.get("OwnerFeedbackProvided")));
		double rental = decimal(rd.get("TotalRentalCharges"));
		double commission = cents(rental * COMMISSION_RATE);
		long lateMinutes = number(reservation.get("TotalLateMinutes"));
		double lateCharges = cents(lateMinutes / 60.0 * decimal(rd.get("HourlyRate")));
		rd.put("CommissionRate", COMMISSION_RATE);
		rd.put("Commision", commission);
		rd.put("OwnerLateChargesApply", lateMinutes > 0);
		rd.put("OwnerLateCharges", lateCharges);
		rd.put("OwnerFines", 0.0);
		rd.put("TotalOwnerEarnings", cents(rental - commission + lateCharges));
		return rd;
	}

	/**
	 * Accepting confirms the request unless the vehicle is booked for that time; declining drops it.
	 */
	private Map<String, Object> respond(Map<String, Object> request) {
		Map<String, Object> reservation = server.booking(request, "SHARER");
		if (reservation == null || !"PENDING".equals(reservation.get("Status"))) {
			return status(1, "This request is no longer waiting for an answer.");
		}
		if (!flag(request.get("Accepted"))) {
			reservation.put("Status", "DECLINED");
			return status(0, "");
		}
		for (Map<String, Object> other : state.reservations) {
			if (other != reservation && number(other.get("MemberAssetId")) == number(reservation.get("MemberAssetId"))
					&& "CONFIRMED".equals(other.get("Status")) && !"COMPLETED".equals(other.get("AttendanceStatus"))
					&& number(other.get("StartMillis")) < number(reservation.get("EndMillis"))
					&& number(other.get("EndMillis")) > number(reservation.get("StartMillis"))) {
				return status(1, "The vehicle is already booked for part of this time.");
			}
		}
		reservation.put("Status", "CONFIRMED");
		return status(0, "");
	}

	/**
	 * A discount lowers what the borrower pays for this booking; a credit goes to the borrower's account. Both
	 * are added up on the booking (OwnerDiscount, OwnerCredit).
	 */
	private Map<String, Object> apply(Map<String, Object> request, String kind) {
		Map<String, Object> reservation = server.booking(request, "SHARER");
		double amount = decimal(request.get(kind));
		if (reservation == null) {
			return status(1, "This booking could not be found among your vehicles'.");
		}
		if (amount <= 0) {
			return status(1, "Please enter an amount above zero.");
		}
		reservation.put("Owner" + kind, decimal(reservation.get("Owner" + kind)) + amount);
		if ("Discount".equals(kind)) {
			reservation.put("DiscountValue", decimal(reservation.get("DiscountValue")) + amount);
			reservation.put("AppliedDiscount", "OWNER");
		} else {
			Map<String, Object> borrower = state.memberById(number(reservation.get("PersonId")));
			borrower.put("AvailableCredits", decimal(borrower.get("AvailableCredits")) + amount);
		}
		return status(0, "");
	}
}
