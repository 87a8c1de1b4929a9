// Stand-in for the backend's data store: the org's settings, members, vehicles, places and states, loaded
// from seed.json beside this class, plus the tokens issued and the calls logged. It lives in memory only and is
// changed by the requests BackendServer answers; every method is synchronized, so tests may read it while the
// server runs.
package standin;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;

public class StandInState {
	/**
	 * Every date the app reads or sends, as org wall-clock time.
	 */
	static final String DATE_FORMAT = "MM:dd:yyyy:HH:mm";
	static final TimeZone ORG_TIME_ZONE = TimeZone.getTimeZone("America/Los_Angeles");

	final Map<String, Object> seed;
	final Map<String, Object> settings;
	final List<Map<String, Object>> members;
	final List<Map<String, Object>> vehicles;
	final List<Map<String, Object>> places;
	final List<Map<String, Object>> states;
	/**
	 * Bookings: ReservationId, MemberAssetId, PersonId (the borrower), Status and the rest as the services need,
	 * with StartMillis and EndMillis worked out at load from the seed's StartsInMinutes and Minutes, and each
	 * seeded message's SentMillis from its MinutesAgo.
	 */
	final List<Map<String, Object>> reservations;
	/**
	 * Token id to the time it was issued, in milliseconds.
	 */
	private final Map<String, Long> tokens = new HashMap<String, Long>();
	/**
	 * Tokens older than this are refused.
	 */
	private static final long TOKEN_LIFETIME_MILLIS = 60 * 60 * 1000L;
	private long tokensExpiredAt = Long.MIN_VALUE;
	final List<Map<String, Object>> customerServiceCalls = new ArrayList<Map<String, Object>>();
	final List<String> passwordReminders = new ArrayList<String>();
	/**
	 * Each wish sent: PersonId, AssetGroupType, MakeModel, Comments, Year, ZipCodeText, OtherText, HasImage.
	 */
	final List<Map<String, Object>> wishes = new ArrayList<Map<String, Object>>();
	/**
	 * Every request body received, each with the endpoint name added under "Endpoint".
	 */
	final List<Map<String, Object>> requests = new ArrayList<Map<String, Object>>();

	@SuppressWarnings("unchecked")
	StandInState() {
		try (InputStream in = StandInState.class.getResourceAsStream("seed.json")) {
			if (in == null) {
				throw new IllegalStateException("standin/seed.json is not on the class path");
			}
			seed = new ObjectMapper().readValue(in, LinkedHashMap.class);
		} catch (IOException e) {
			throw new IllegalStateException("standin/seed.json cannot be read", e);
		}
		settings = (Map<String, Object>) seed.get("Settings");
		members = (List<Map<String, Object>>) seed.get("Members");
		vehicles = (List<Map<String, Object>>) seed.get("Vehicles");
		places = (List<Map<String, Object>>) seed.get("Places");
		states = (List<Map<String, Object>>) seed.get("States");
		reservations = (List<Map<String, Object>>) seed.get("Reservations");
		long now = System.currentTimeMillis();
		long loaded = now / 60000 * 60000;
		for (Map<String, Object> reservation : reservations) {
			reservation.put("StartMillis", loaded + number(reservation.get("StartsInMinutes")) * 60000);
			reservation.put("EndMillis", (long) reservation.get("StartMillis") + number(reservation.get("Minutes")) * 60000);
			if (reservation.get("Messages") != null) {
				for (Object message : (List<?>) reservation.get("Messages")) {
					Map<String, Object> sent = (Map<String, Object>) message;
					sent.put("SentMillis", now - number(sent.remove("MinutesAgo")) * 60000);
				}
			}
		}
	}

	synchronized String issueToken() {
		String token = UUID.randomUUID().toString();
		tokens.put(token, System.currentTimeMillis());
		return token;
	}

	synchronized boolean isTokenValid(String token) {
		Long issued = tokens.get(token);
		return issued != null && issued > tokensExpiredAt
				&& System.currentTimeMillis() - issued < TOKEN_LIFETIME_MILLIS;
	}

	synchronized void dropToken(String token) {
		tokens.remove(token);
	}

	synchronized void expireTokens() {
		tokensExpiredAt = System.currentTimeMillis();
	}

	synchronized Map<String, Object> memberByEmail(String email) {
		for (Map<String, Object> member : members) {
			if (((String) member.get("Email")).equalsIgnoreCase(email.trim())) {
				return member;
			}
		}
		return null;
	}

	synchronized Map<String, Object> memberById(long personId) {
		for (Map<String, Object> member : members) {
			if (number(member.get("PersonId")) == personId) {
				return member;
			}
		}
		return null;
	}

	synchronized Map<String, Object> vehicleById(long memberAssetId) {
		for (Map<String, Object> vehicle : vehicles) {
			if (number(vehicle.get("MemberAssetId")) == memberAssetId) {
				return vehicle;
			}
		}
		return null;
	}

	synchronized Map<String, Object> reservationById(long reservationId) {
		for (Map<String, Object> reservation : reservations) {
			if (number(reservation.get("ReservationId")) == reservationId) {
				return reservation;
			}
		}
		return null;
	}

	/**
	 * The cost of the deductible among the seed's Deductibles (one list for every booking), or null when none has
	 * that key.
	 */
	synchronized Double deductibleCost(long deductible) {
		for (Object option : (List<?>) seed.get("Deductibles")) {
			if (number(((Map<?, ?>) option).get("Key")) == deductible) {
				return decimal(((Map<?, ?>) option).get("Value"));
			}
		}
		return null;
	}

	synchronized List<Map<String, Object>> vehiclesOf(long ownerId) {
		List<Map<String, Object>> owned = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> vehicle : vehicles) {
			if (number(vehicle.get("OwnerId")) == ownerId) {
				owned.add(vehicle);
			}
		}
		return owned;
	}

	/**
	 * The place a typed zip code, town or place name means (case ignored; a town means its first place),
	 * or null.
	 */
	synchronized Map<String, Object> placeNamed(String text) {
		String wanted = text.trim();
		for (Map<String, Object> place : places) {
			if (wanted.equalsIgnoreCase((String) place.get("Zip")) || wanted.equalsIgnoreCase((String) place.get("Town"))
					|| wanted.equalsIgnoreCase((String) place.get("Name"))) {
				return place;
			}
		}
		return null;
	}

	synchronized Map<String, Object> placeNearest(double latitude, double longitude) {
		Map<String, Object> nearest = null;
		for (Map<String, Object> place : places) {
			if (nearest == null || miles(latitude, longitude, place) < miles(latitude, longitude, nearest)) {
				nearest = place;
			}
		}
		return nearest;
	}

	synchronized String stateName(long stateId) {
		for (Map<String, Object> state : states) {
			if (number(state.get("Value")) == stateId) {
				return (String) state.get("Key");
			}
		}
		return "";
	}

	synchronized long nextPersonId() {
		long max = 0;
		for (Map<String, Object> member : members) {
			max = Math.max(max, number(member.get("PersonId")));
		}
		return max + 1;
	}

	synchronized String nextAddressId() {
		long max = 0;
		for (Map<String, Object> member : members) {
			for (Object address : (List<?>) member.get("Addresses")) {
				max = Math.max(max, number(((Map<?, ?>) address).get("AddressId")));
			}
		}
		return String.valueOf(max + 1);
	}

	/**
	 * Great-circle distance in miles from the point to a place or vehicle holding Latitude and Longitude.
	 */
	static double miles(double latitude, double longitude, Map<String, Object> to) {
		double toLatitude = decimal(to.get("Latitude"));
		double toLongitude = decimal(to.get("Longitude"));
		double dLatitude = Math.toRadians(toLatitude - latitude);
		double dLongitude = Math.toRadians(toLongitude - longitude);
		double a = Math.sin(dLatitude / 2) * Math.sin(dLatitude / 2) + Math.cos(Math.toRadians(latitude))
				* Math.cos(Math.toRadians(toLatitude)) * Math.sin(dLongitude / 2) * Math.sin(dLongitude / 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String now() {
		return date(System.currentTimeMillis());
	}

	/**
	 * The time as a server date (DATE_FORMAT, org time).
	 */
	static String date(long millis) {
		return dateFormat(DATE_FORMAT).format(new Date(millis));
	}

	/**
	 * A format for the pattern in org time, US English.
	 */
	static SimpleDateFormat dateFormat(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(ORG_TIME_ZONE);
		return format;
	}

	/**
	 * The rental for the minutes at the vehicle's rates, times the factor: whole days at the daily rate, the
	 * rest at the cheapest of its hours (rounded up) at the hourly rate, the half-day rate if it is within half
	 * a day, and the daily rate.
	 */
	static double rental(Map<String, Object> vehicle, long minutes, double factor) {
		long rest = minutes % 1440;
		double part = Math.min((rest + 59) / 60 * decimal(vehicle.get("HourlyRate")), decimal(vehicle.get("DailyRate")));
		if (rest <= 720) {
			part = Math.min(part, decimal(vehicle.get("HalfDayRate")));
		}
		return cents((minutes / 1440 * decimal(vehicle.get("DailyRate")) + part) * factor);
	}

	/**
	 * The one price rule of a quote and of the booking made from it, read from the booking's terms
	 * (DiscountPercent, ReservationFee, SurchargeTaxDollar, TaxRate, Deductible): the rental, plain and sharers'
	 * at SharerRateFactor, each less the discount percent of it, plus the fee and surcharge; tax at TaxRate
	 * percent on the discounted rental and the fee; then the deductible's cost, untaxed, so that choosing
	 * another deductible changes the total by the difference in cost alone.
	 */
	Map<String, Object> charges(Map<String, Object> vehicle, long minutes, Map<String, Object> terms) {
		double deductibleCost = Objects.requireNonNullElse(deductibleCost(number(terms.get("Deductible"))), 0.0);
		double fee = decimal(terms.get("ReservationFee"));
		double taxRate = decimal(terms.get("TaxRate"));
		Map<String, Object> charges = new LinkedHashMap<String, Object>();
		for (String suffix : new String[] { "", "SharerPricing" }) {
			double rental = rental(vehicle, minutes, suffix.isEmpty() ? 1 : decimal(seed.get("SharerRateFactor")));
			double discount = cents(rental * decimal(terms.get("DiscountPercent")) / 100);
			double tax = cents((rental - discount + fee) * taxRate / 100);
			charges.put("TotalRentalCharges" + suffix, rental);
			charges.put("TotalPaid" + suffix, cents(rental - discount + fee + decimal(terms.get("SurchargeTaxDollar")) + tax + deductibleCost));
			if (suffix.isEmpty()) {
				charges.put("DiscountValue", discount);
				charges.put("TotalTax", tax);
			}
		}
		charges.put("TotalDeductibleCost", deductibleCost);
		return charges;
	}

	static double cents(double amount) {
		return Math.round(amount * 100) / 100.0;
	}

	static long number(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		return value == null || value.toString().trim().isEmpty() ? 0 : Long.parseLong(value.toString().trim());
	}

	static double decimal(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		return value == null || value.toString().trim().isEmpty() ? 0 : Double.parseDouble(value.toString().trim());
	}

	static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	static boolean flag(Object value) {
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(text(value));
	}
}
