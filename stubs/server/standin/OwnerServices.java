// Stand-in for the backend's remote-control services of the My Vehicles tab and of a booking:
// getownervehicledetails (one of the caller's vehicles with its lock and engine state and its booking) and
// controlvehiclecommand (lock, unlock, engine start and stop, horn and lights, trunk), sent by an owner for a
// vehicle (MemberAssetId) or by a borrower for a booking (ReservationId); the lock and engine state it keeps
// on the vehicle.
package standin;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static standin.StandInState.flag;
import static standin.StandInState.number;
import static standin.StandInState.text;

class OwnerServices {
	private static final List<String> COMMANDS = Arrays.asList("LOCK", "UNLOCK", "START", "STOP", "FLICKER", "TRUNK");
	/**
	 * Minutes around the end of a booking: BEFORE_LATE this long before it, LATE this long after it, then VERY_LATE.
	 */
	private static final long GRACE_MINUTES = 30;

	private final BackendServer server;

	OwnerServices(BackendServer server) {
		this.server = server;
	}

	void register(Map<String, Function<Map<String, Object>, Map<String, Object>>> endpoints) {
		endpoints.put("getownervehicledetails", this::getOwnerVehicleDetails);
		endpoints.put("controlvehiclecommand", this::controlVehicleCommand);
	}

	private Map<String, Object> getOwnerVehicleDetails(Map<String, Object> request) {
		Map<String, Object> vehicle = ownVehicle(request);
		if (vehicle == null) {
			return BackendServer.status(1, "We could not find that vehicle among yours.");
		}
		Map<String, Object> booking = currentBooking(server.state, vehicle);
		Map<String, Object> details = ownerVehicleRow(server, vehicle);
		for (String feature : new String[] { "LockFeature", "RemoteStartFeature", "TrunkFeature", "FlickerLightsAndHorn" }) {
			details.put(feature, flag(vehicle.get(feature)));
		}
		details.put("LockStatus", status(vehicle, "LockStatus"));
		details.put("RemoteStartStatus", status(vehicle, "RemoteStartStatus"));
		details.put("ReservationInProgress", booking != null);
		long minutes = booking == null ? 0 : Math.abs(number(booking.get("EndMillis")) - System.currentTimeMillis()) / 60000;
		details.put("TotalDaysLeft", minutes / 1440);
		details.put("TotalHoursLeft", minutes / 60 % 24);
		details.put("TotalMinutesLeft", minutes % 60);
		String lateStatus = booking == null ? "" : lateStatus(booking);
		details.put("LateStatus", lateStatus);
		details.put("LateChargesApply", "VERY_LATE".equals(lateStatus));
		Map<String, Object> reply = BackendServer.status(0, "");
		reply.put("LockNoteByOwner", text(vehicle.get("LockNoteByOwner")));
		reply.put("VehicleDetails", details);
		return reply;
	}

	/**
	 * A row of the owner's vehicle list (the keys data/MyVehicleInfo reads): free now unless a booking runs,
	 * and the start of the next one.
	 */
	static Map<String, Object> ownerVehicleRow(BackendServer server, Map<String, Object> vehicle) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("VehicleID", vehicle.get("MemberAssetId"));
		row.put("VehicleName", vehicle.get("VehicleName"));
		row.put("Year", text(vehicle.get("Year")));
		row.put("Make", vehicle.get("Make"));
		row.put("Model", vehicle.get("Model"));
		row.put("Image", server.vehicleImage(vehicle));
		row.put("AssetGroupType", vehicle.get("AssetGroupType"));
		row.put("VehicleAvailability", currentBooking(server.state, vehicle) == null);
		row.put("NextBookingDate", nextBookingDate(server.state, vehicle));
		row.put("SharingAsset", flag(vehicle.get("SharingAsset")));
		row.put("AssetStatus", text(vehicle.get("AssetStatus")));
		row.put("RideLinkInstalled", flag(vehicle.get("RideLinkInstalled")));
		return row;
	}

	/**
	 * The owner names the vehicle by MemberAssetId, the borrower the booking by ReservationId; each must be the
	 * caller's. The owner cannot lock or unlock while a booking runs (the key box is the borrower's then).
	 */
	private Map<String, Object> controlVehicleCommand(Map<String, Object> request) {
		String command = text(request.get("CommandType"));
		if (!COMMANDS.contains(command)) {
			return BackendServer.status(1, "Unknown command " + command + ".");
		}
		Map<String, Object> vehicle;
		if (number(request.get("ReservationId")) != 0) {
			Map<String, Object> booking = server.booking(request, "BORROWER");
			if (booking == null) {
				return BackendServer.status(1, "We could not find that booking among yours.");
			}
			if (!"CONFIRMED".equals(booking.get("Status")) || "COMPLETED".equals(booking.get("AttendanceStatus"))) {
				return BackendServer.status(1, "This booking is not in progress.");
			}
			vehicle = server.state.vehicleById(number(booking.get("MemberAssetId")));
		} else {
			vehicle = ownVehicle(request);
			if (vehicle == null) {
				return BackendServer.status(1, "We could not find that vehicle among yours.");
			}
			if (command.endsWith("LOCK") && currentBooking(server.state, vehicle) != null) {
				return BackendServer.status(1, "The vehicle is in a booking: only the borrower can lock or unlock it now.");
			}
		}
		if (command.endsWith("LOCK")) {
			vehicle.put("LockStatus", "LOCK".equals(command) ? "ACTIVE" : "INACTIVE");
		} else if ("START".equals(command) || "STOP".equals(command)) {
			vehicle.put("RemoteStartStatus", "START".equals(command) ? "ACTIVE" : "INACTIVE");
		}
		return BackendServer.status(0, "");
	}

	/**
	 * The vehicle MemberAssetId names, if the caller owns it.
	 */
	private Map<String, Object> ownVehicle(Map<String, Object> request) {
		Map<String, Object> asker = server.asker(request);
		Map<String, Object> vehicle = server.state.vehicleById(number(request.get("MemberAssetId")));
		return asker == null || vehicle == null || number(vehicle.get("OwnerId")) != number(asker.get("PersonId")) ? null : vehicle;
	}

	private static String status(Map<String, Object> vehicle, String key) {
		return text(vehicle.get(key)).isEmpty() ? "INACTIVE" : text(vehicle.get(key));
	}

	/**
	 * The confirmed booking of the vehicle that has begun and is not yet checked out, or null.
	 */
	static Map<String, Object> currentBooking(StandInState state, Map<String, Object> vehicle) {
		for (Map<String, Object> booking : state.reservations) {
			if (number(booking.get("MemberAssetId")) == number(vehicle.get("MemberAssetId"))
					&& "CONFIRMED".equals(booking.get("Status")) && !"COMPLETED".equals(booking.get("AttendanceStatus"))
					&& number(booking.get("StartMillis")) <= System.currentTimeMillis()) {
				return booking;
			}
		}
		return null;
	}

	/**
	 * The start of the vehicle's next confirmed booking, as a server date, or "" when none lies ahead.
	 */
	static String nextBookingDate(StandInState state, Map<String, Object> vehicle) {
		long next = Long.MAX_VALUE;
		for (Map<String, Object> booking : state.reservations) {
			long start = number(booking.get("StartMillis"));
			if (number(booking.get("MemberAssetId")) == number(vehicle.get("MemberAssetId"))
					&& "CONFIRMED".equals(booking.get("Status")) && start > System.currentTimeMillis()) {
				next = Math.min(next, start);
			}
		}
		if (next == Long.MAX_VALUE) {
			return "";
		}
		return StandInState.date(next);
	}

	private static String lateStatus(Map<String, Object> booking) {
		long minutesPastEnd = (System.currentTimeMillis() - number(booking.get("EndMillis"))) / 60000;
		if (minutesPastEnd < -GRACE_MINUTES) {
			return "";
		}
		return minutesPastEnd < 0 ? "BEFORE_LATE" : minutesPastEnd < GRACE_MINUTES ? "LATE" : "VERY_LATE";
	}
}
