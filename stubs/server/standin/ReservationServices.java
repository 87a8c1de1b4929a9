// Stand-in for the backend's booking services: availabletimes (the free starts of a vehicle in a window),
// prereserveslot (the quote for one start and duration, with insurance options, tax, a discount code and the
// member's stored card) and reserveslot (books it, PENDING when the owner must accept, else CONFIRMED). All three
// use one rule: a CONFIRMED or PENDING booking of the vehicle that overlaps the period makes it taken.
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static standin.BackendServer.status;
import static standin.StandInState.decimal;
import static standin.StandInState.flag;
import static standin.StandInState.number;
import static standin.StandInState.text;

class ReservationServices {
	private static final long MINUTE = 60000L;
	/**
	 * A start may lie this far in the past when it is quoted or booked: the member took a while to decide.
	 */
	private static final long GRACE_MILLIS = 15 * MINUTE;

	private final BackendServer server;
	private final StandInState state;

	ReservationServices(BackendServer server) {
		this.server = server;
		this.state = server.state;
	}

	void register(Map<String, Function<Map<String, Object>, Map<String, Object>>> endpoints) {
		endpoints.put("availabletimes", this::availableTimes);
		endpoints.put("prereserveslot", this::preReserveSlot);
		endpoints.put("reserveslot", this::reserveSlot);
	}

	/**
	 * Every start from StartDate, stepped by SlotIncrement, whose Duration (0: the whole window) fits before
	 * EndDate, lies ahead and is free, grouped by day and by morning, afternoon and evening. The reply is read
	 * as a typed object, so it holds exactly the keys AvailableTimesResponse knows.
	 */
	private Map<String, Object> availableTimes(Map<String, Object> request) {
		Map<String, Object> vehicle = state.vehicleById(number(request.get("MemberAssetId")));
		Long start = parse(request.get("StartDate"));
		Long end = parse(request.get("EndDate"));
		if (vehicle == null || !flag(vehicle.get("SharingAsset"))) {
			return status(1, "This vehicle is not shared at the moment.");
		}
		if (start == null || end == null || end <= start) {
			return status(1, "Please choose an end after the start.");
		}
		long duration = number(request.get("Duration")) > 0 ? number(request.get("Duration")) * MINUTE : end - start;
		long step = Math.max(1, number(request.get("SlotIncrement"))) * MINUTE;
		long now = System.currentTimeMillis();
		SimpleDateFormat time = StandInState.dateFormat("hh:mm a");
		SimpleDateFormat hourOfDay = StandInState.dateFormat("H");
		SimpleDateFormat dayHeader = StandInState.dateFormat("EEE MMMM d, yyyy");
		Map<String, Map<String, List<Map<String, Object>>>> days = new LinkedHashMap<String, Map<String, List<Map<String, Object>>>>();
		for (long slot = start; slot + duration <= end; slot += step) {
			// A start in the current minute still counts: the app sends its start without the seconds.
			if (slot + MINUTE <= now || !isFree(vehicle, slot, slot + duration)) {
				continue;
			}
			String from = time.format(slot);
			String until = time.format(slot + duration);
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("StartDateTime", from);
			info.put("EndDateTime", until);
			info.put("DisplayText", from + " - " + until);
			info.put("Duration", (int) (duration / MINUTE));
			int hour = Integer.parseInt(hourOfDay.format(slot));
			days.computeIfAbsent(dayHeader.format(slot), day -> new LinkedHashMap<String, List<Map<String, Object>>>())
					.computeIfAbsent(hour < 12 ? "Morning" : hour < 17 ? "Afternoon" : "Evening",
							part -> new ArrayList<Map<String, Object>>())
					.add(info);
		}
		List<Map<String, Object>> calendars = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, Map<String, List<Map<String, Object>>>> day : days.entrySet()) {
			List<Map<String, Object>> parts = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, List<Map<String, Object>>> part : day.getValue().entrySet()) {
				Map<String, Object> timeOfDay = new LinkedHashMap<String, Object>();
				timeOfDay.put("HeaderLabel", part.getKey());
				timeOfDay.put("AssetCalendarInfos", part.getValue());
				parts.add(timeOfDay);
			}
			Map<String, Object> calendar = new LinkedHashMap<String, Object>();
			calendar.put("HeaderLabel", day.getKey());
			calendar.put("AssetCalendarInfos", new ArrayList<Object>());
			calendar.put("AvailableTimeOfDay", parts);
			calendars.add(calendar);
		}
		Map<String, Object> member = server.asker(request);
		Map<String, Object> reply = status(0, "");
		reply.put("NoneIsAvailable", calendars.isEmpty());
		reply.put("DrivingRecordChecked", member == null ? null : member.get("BackGroundverification"));
		reply.put("AssetDayCalendars", calendars);
		return reply;
	}

	/**
	 * The quote for one start and duration (the slot is not held), or a refusal.
	 */
	private Map<String, Object> preReserveSlot(Map<String, Object> request) {
		Slot slot = new Slot(request);
		if (slot.refusal != null) {
			return slot.refusal;
		}
		Map<String, Object> member = slot.member;
		Map<String, Object> vehicle = slot.vehicle;
		long start = slot.start;
		long minutes = slot.minutes;
		Map<String, Object> booking = booking();
		Map<String, Object> details = new LinkedHashMap<String, Object>();
		server.putVehicle(details, vehicle);
		details.put("AssetGroupType", vehicle.get("AssetGroupType"));
		details.put("StartDate", StandInState.date(start));
		details.put("EndDate", StandInState.date(start + minutes * MINUTE));
		details.put("TotalDays", (int) (minutes / 1440));
		details.put("TotalHours", (int) (minutes % 1440 / 60));
		details.put("TotalMinutes", (int) (minutes % 60));
		details.put("ParticipantType", server.registrantType(member));
		details.put("ShowOriginalPrice", flag(state.seed.get("ShowOriginalPrice")));
		details.put("ShowSharerPrice", flag(state.seed.get("ShowSharerPrice")));
		server.putRates(details, vehicle);
		details.put("AppliedDailyRate", minutes >= 1440);
		details.put("ShowReservationProcessingFee", true);
		details.put("ReservationFee", decimal(booking.get("ReservationFee")));
		details.put("ShowTax", flag(booking.get("ShowTax")));
		details.put("TaxRate", decimal(booking.get("TaxRate")));
		details.put("ShowSurchargeTax", false);
		details.put("SurchargeTaxDollar", 0);
		details.put("DisplayDeductible", true);
		details.put("Deductibles", state.seed.get("Deductibles"));
		details.put("Deductible", number(booking.get("DefaultDeductible")));
		details.putAll(state.charges(vehicle, minutes, slot.terms));
		details.put("AppliedDiscount", slot.terms.get("AppliedDiscount"));

		Map<String, Object> place = state.placeNearest(decimal(vehicle.get("Latitude")), decimal(vehicle.get("Longitude")));
		boolean instant = !Boolean.FALSE.equals(vehicle.get("InstantRentals"));
		Map<String, Object> reply = status(0, "");
		reply.put("ReservationDetails", details);
		reply.put("DrivingRecordChecked", member.get("BackGroundverification"));
		reply.put("OwnerName", text(state.memberById(number(vehicle.get("OwnerId"))).get("Name")));
		reply.put("Location", "Near " + place.get("Name") + ", " + place.get("Town"));
		reply.put("LocationAccuracy", "Exact spot shown after booking");
		reply.put("InstantRentals", instant);
		reply.put("Latitude", decimal(vehicle.get("Latitude")));
		reply.put("Longitude", decimal(vehicle.get("Longitude")));
		reply.put("ParkedText", BackendServer.parkedText(vehicle));
		reply.put("KeyHandOff", BackendServer.keyHandOff(vehicle));
		for (String key : new String[] { "ClosedCircleAllowed", "ShowReservationNotes", "ContractFeatureEnabled", "ShowCreditCard" }) {
			reply.put(key, flag(booking.get(key)));
		}
		reply.put("NameOnCrditCard", member.get("NameOnCrditCard"));
		reply.put("CreditCardType", member.get("CreditCardType"));
		reply.put("MaskedCreditCardNo", member.get("MaskedCreditCardNo"));
		reply.put("CVVCode", number(member.get("CVVCode")) == 0 ? "" : text(member.get("CVVCode")));
		reply.put("ExpirationYear", member.get("ExpirationYear"));
		reply.put("ExpirationMonth", member.get("ExpirationMonth"));
		reply.put("TermsOfServiceLink", state.settings.get("TermsOfServiceLink"));
		for (String link : new String[] { "EligibilityLink", "FeesAndFinesLink", "WaiversLink" }) {
			reply.put(link, booking.get(link));
		}
		return reply;
	}

	/**
	 * Books the quoted start and duration for the member. The reply is read as a typed object: StatusCode and
	 * StatusMsg only.
	 */
	private Map<String, Object> reserveSlot(Map<String, Object> request) {
		Slot slot = new Slot(request);
		if (slot.refusal != null) {
			return slot.refusal;
		}
		if (flag(booking().get("ContractFeatureEnabled")) && !flag(request.get("AcknowledgeTermsAndConditions"))) {
			return status(1, "Please agree to the terms before booking.");
		}
		Map<String, Object> member = slot.member;
		Map<String, Object> vehicle = slot.vehicle;
		long start = slot.start;
		long minutes = slot.minutes;
		boolean instant = !Boolean.FALSE.equals(vehicle.get("InstantRentals"));
		long id = 300;
		for (Map<String, Object> reservation : state.reservations) {
			id = Math.max(id, number(reservation.get("ReservationId")) + 1);
		}
		Map<String, Object> reservation = new LinkedHashMap<String, Object>();
		reservation.put("ReservationId", id);
		reservation.put("MemberAssetId", vehicle.get("MemberAssetId"));
		reservation.put("PersonId", member.get("PersonId"));
		reservation.put("OwnerId", vehicle.get("OwnerId"));
		reservation.put("Status", instant ? "CONFIRMED" : "PENDING");
		reservation.put("AttendanceStatus", "NO_SHOW");
		reservation.put("StartMillis", start);
		reservation.put("EndMillis", start + minutes * MINUTE);
		reservation.put("Minutes", minutes);
		reservation.putAll(slot.terms);
		reservation.put("ReservationNotes", text(request.get("ReservationNotes")));
		reservation.put("NameOnCreditCard", text(request.get("NameOnCreditCard")));
		reservation.put("MaskedCreditCardNo", text(request.get("MaskedCreditCardNo")));
		reservation.put("CreditCardType", text(request.get("CreditCardType")));
		state.reservations.add(reservation);
		return status(0, instant ? "Your reservation is confirmed."
				: "Your request has been sent to the owner. You will hear back once it is accepted.");
	}

	/**
	 * The member, vehicle, start, duration and discount code a quote or booking asks for, its terms, and why it
	 * can't be had (null when it can).
	 */
	private class Slot {
		final Map<String, Object> member;
		final Map<String, Object> vehicle;
		final Long start;
		final long minutes;
		final String code;
		final Map<String, Object> refusal;
		/**
		 * The booking's terms that StandInState.charges prices: the default deductible, the fee, the tax rate and
		 * the discount code's percent.
		 */
		final Map<String, Object> terms = new LinkedHashMap<String, Object>();

		Slot(Map<String, Object> request) {
			member = server.asker(request);
			vehicle = state.vehicleById(number(request.get("MemberAssetId")));
			start = parse(request.get("StartDate"));
			minutes = number(request.get("Duration"));
			code = text(request.get("DiscountCode")).trim();
			Double percent = code.isEmpty() ? Double.valueOf(0) : discountPercent(code);
			if (member == null) {
				refusal = status(1, "Please log in to book.");
			} else if (vehicle == null || !flag(vehicle.get("SharingAsset"))) {
				refusal = status(1, "This vehicle is not shared at the moment.");
			} else if (start == null || minutes <= 0) {
				refusal = status(1, "Please pick a start and a duration.");
			} else if (start < System.currentTimeMillis() - GRACE_MILLIS) {
				refusal = status(1, "This start has passed. Please pick another one.");
			} else if (!isFree(vehicle, start, start + minutes * MINUTE)) {
				refusal = status(1, "Sorry, this time has just been booked. Please pick another start.");
			} else if (percent == null) {
				refusal = status(1, "The discount code " + code + " is not valid.");
			} else {
				refusal = null;
			}
			terms.put("Deductible", number(booking().get("DefaultDeductible")));
			terms.put("ReservationFee", decimal(booking().get("ReservationFee")));
			terms.put("TaxRate", flag(booking().get("ShowTax")) ? decimal(booking().get("TaxRate")) : 0.0);
			terms.put("AppliedDiscount", code);
			terms.put("DiscountPercent", percent);
		}
	}

	private Double discountPercent(String code) {
		for (Object discount : (List<?>) booking().get("DiscountCodes")) {
			if (code.equalsIgnoreCase(text(((Map<?, ?>) discount).get("Code")))) {
				return decimal(((Map<?, ?>) discount).get("Percent"));
			}
		}
		return null;
	}

	private boolean isFree(Map<String, Object> vehicle, long from, long to) {
		for (Map<String, Object> reservation : state.reservations) {
			if (number(reservation.get("MemberAssetId")) == number(vehicle.get("MemberAssetId"))
					&& ("CONFIRMED".equals(reservation.get("Status")) || "PENDING".equals(reservation.get("Status")))
					&& number(reservation.get("StartMillis")) < to && from < number(reservation.get("EndMillis"))) {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> booking() {
		return (Map<String, Object>) state.seed.get("Booking");
	}

	private static Long parse(Object date) {
		SimpleDateFormat format = StandInState.dateFormat(StandInState.DATE_FORMAT);
		format.setLenient(false);
		try {
			return format.parse(text(date)).getTime();
		} catch (ParseException e) {
			return null;
		}
	}
}
