// Stand-in for the app's backend (https://www.{carpool,carshare,rideshare}.example/.../services/mobile/<name>)
// and for Google's static-map images and route service, run in-process by the tests and the start command on the JDK's HTTP server
// at 127.0.0.1 and a free port. It serves POST /jsiws/services/mobile/<name> and /ws/services/mobile/<name> alike
// and answers HTTP 200 JSON computed from StandInState: StatusCode 0, 1 with a StatusMsg for a refusal, or 100
// when the TokenId was not issued here or has expired. GET /images/... and /maps/api/staticmap answer a plain
// PNG of one colour at the asked size; GET /maps?saddr=..&daddr=..&output=txt answers a route between the points.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.StandInState.decimal;
import static standin.StandInState.flag;
import static standin.StandInState.number;
import static standin.StandInState.text;

public class BackendServer {
	private static final Pattern SERVICE = Pattern.compile("/(?:jsiws|ws)/services/mobile/([A-Za-z]+)");
	/**
	 * These answer whatever TokenId is sent: the token call itself, logout (which hands out a fresh token) and
	 * the customer-service log, whose reply the app ignores.
	 */
	private static final Set<String> TOKEN_FREE = new HashSet<String>(
			Arrays.asList("gettoken", "logout", "calltocustomerservice"));
	/**
	 * Member fields the account reply copies as stored.
	 */
	private static final String[] ACCOUNT_KEYS = { "Name", "Email", "Age", "MembershipId", "MemberSince",
			"AuthorizedOn", "License", "LicenseStateId", "NameOnCrditCard", "CVVCode", "CreditCardType",
			"MaskedCreditCardNo", "ExpirationYear", "ExpirationMonth", "CreditCardDisplay", "AvgReplayTime",
			"ReferenceLink", "ResponseRate", "HomePhone", "WorkPhone", "WorkPhoneExt", "MobilePhone",
			"AvailableCredits", "Violations", "PersonStatus", "AssetsAllowed", "AcknowledDriveManualEnabled",
			"Addresses" };
	private static final List<String> HEADER_LABELS = Arrays.asList("WITHIN", "BETWEEN", "ABOVE");
	private static final Map<String, Integer> IMAGE_COLOURS = new HashMap<String, Integer>();
	static {
		IMAGE_COLOURS.put("CAR", 0x3366CC);
		IMAGE_COLOURS.put("SUV", 0x339966);
		IMAGE_COLOURS.put("TRUCKMINI", 0x996633);
		IMAGE_COLOURS.put("MOTORHOME", 0xCC9966);
		IMAGE_COLOURS.put("MOTORBIKE", 0xCC3333);
		IMAGE_COLOURS.put("MOPED", 0x66CCCC);
		IMAGE_COLOURS.put("DIRTBIKE", 0x996666);
		IMAGE_COLOURS.put("ATVFOUR", 0x669933);
		IMAGE_COLOURS.put("SNOWMOBILE", 0x99CCFF);
		IMAGE_COLOURS.put("JETSKIWAVE", 0x3399CC);
		IMAGE_COLOURS.put("POWERBOAT", 0x336699);
		IMAGE_COLOURS.put("SAILBOAT", 0x6699CC);
		IMAGE_COLOURS.put("member", 0xE0A060);
		IMAGE_COLOURS.put("license", 0xD8D8C0);
	}
	private static final int OTHER_IMAGE_COLOUR = 0x999999;
	private static final Map<String, String> PARKED = new LinkedHashMap<String, String>();
	static {
		PARKED.put("ON_STREET", "Parked on the street");
		PARKED.put("IN_PARKING_LOT", "Parked in a parking lot");
		PARKED.put("IN_GARAGE", "Parked in a garage");
		PARKED.put("IN_DRIVEWAY", "Parked in a driveway");
		PARKED.put("IN_PAID_GARAGE", "Parked in a paid garage");
	}
	/**
	 * The request key each rating of a feedback is sent under.
	 */
	private static final Map<String, String> RATING_KEYS = Map.of("Friendliness", "FriendlyRating", "Parking", "RightPlaceRating",
			"Condition", "CleanAndSafeRating", "AccurateDescription", "DescriptionRating", "Punctuality", "OnTimeRating");
	private static final int MAP_COLOUR = 0xE5E3DF;

	final StandInState state = new StandInState();
	private final ObjectMapper mapper = new ObjectMapper();
	final Map<String, Function<Map<String, Object>, Map<String, Object>>> endpoints =
			new HashMap<String, Function<Map<String, Object>, Map<String, Object>>>();
	private final HttpServer server;
	private final ExecutorService executor;

	/**
	 * Loads the seed and starts listening on 127.0.0.1 at a free port.
	 */
	public static BackendServer start() {
		try {
			return new BackendServer();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private BackendServer() throws IOException {
		endpoints.put("gettoken", this::getToken);
		endpoints.put("logout", this::logout);
		endpoints.put("login", this::login);
		endpoints.put("createaccount", this::createAccount);
		endpoints.put("forgotpassword", this::forgotPassword);
		endpoints.put("getaccountinfo", this::getAccountInfo);
		endpoints.put("updateaccountdetails", this::updateAccountDetails);
		endpoints.put("getprofile", this::getProfile);
		endpoints.put("getstates", this::getStates);
		endpoints.put("getownervehicle", this::getOwnerVehicle);
		endpoints.put("calltocustomerservice", this::callToCustomerService);
		endpoints.put("searchvehicles", this::searchVehicles);
		endpoints.put("postfeedback", this::postFeedback);
		new ReservationServices(this).register(endpoints);
		new BookingServices(this).register(endpoints);
		new DetailsServices(this).register(endpoints);
		new OwnerServices(this).register(endpoints);
		new SearchServices(this).register(endpoints);
		FutureServices future = new FutureServices(this);
		future.register(endpoints);
		new OwnerBookingServices(this, future).register(endpoints);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "stand-in backend");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * "http://127.0.0.1:PORT", the value for the system property server.url.
	 */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/**
	 * The stored member record (live), or null. Keys as in seed.json: PersonId, Email, Password, Name, phones,
	 * Addresses, License, card fields, HasImage, HasLicenseImage, Favorites, Feedbacks...
	 */
	public Map<String, Object> member(String email) {
		return state.memberByEmail(email);
	}

	public Map<String, Object> vehicle(long memberAssetId) {
		return state.vehicleById(memberAssetId);
	}

	/**
	 * The stored booking (live), or null.
	 */
	public Map<String, Object> reservation(long reservationId) {
		return state.reservationById(reservationId);
	}

	/**
	 * The stored bookings and question threads (live): ReservationId, MemberAssetId, PersonId, Status, ...
	 */
	public List<Map<String, Object>> reservations() {
		return state.reservations;
	}

	/**
	 * The seeded place a zip code, town or place name means (Name, Town, Zip, Latitude, Longitude), or null.
	 */
	public Map<String, Object> place(String zipTownOrName) {
		return state.placeNamed(zipTownOrName);
	}

	/**
	 * The org's settings object (live), as gettoken and logout send it.
	 */
	public Map<String, Object> settings() {
		return state.settings;
	}

	/**
	 * Each logged call: CallingPage, ButtonName, Latitude, Longitude, MemberId, Time.
	 */
	public List<Map<String, Object>> customerServiceCalls() {
		synchronized (state) {
			return new ArrayList<Map<String, Object>>(state.customerServiceCalls);
		}
	}

	/**
	 * Each wish submitted: PersonId, AssetGroupType, MakeModel, Comments, Year, ZipCodeText, OtherText, HasImage.
	 */
	public List<Map<String, Object>> wishes() {
		synchronized (state) {
			return new ArrayList<Map<String, Object>>(state.wishes);
		}
	}

	/**
	 * The emails a password reminder was sent to, in order.
	 */
	public List<String> passwordReminders() {
		synchronized (state) {
			return new ArrayList<String>(state.passwordReminders);
		}
	}

	/**
	 * The request bodies received for one endpoint name, in order; "staticmap" gives the center of each
	 * static-map image asked for.
	 */
	public List<Map<String, Object>> requests(String endpoint) {
		List<Map<String, Object>> received = new ArrayList<Map<String, Object>>();
		synchronized (state) {
			for (Map<String, Object> request : state.requests) {
				if (endpoint.equals(request.get("Endpoint"))) {
					received.add(request);
				}
			}
		}
		return received;
	}

	/**
	 * Every token issued so far is refused from now on; gettoken hands out working ones again.
	 */
	public void expireTokens() {
		state.expireTokens();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Matcher service = SERVICE.matcher(path);
			if ("POST".equals(exchange.getRequestMethod()) && service.matches()
					&& endpoints.containsKey(service.group(1))) {
				byte[] body = exchange.getRequestBody().readAllBytes();
				Map<String, Object> request;
				try {
					request = body.length == 0 ? new LinkedHashMap<String, Object>() : readMap(body);
				} catch (IOException e) {
					send(exchange, 400, "text/plain", ("Not a JSON object: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
					return;
				}
				Map<String, Object> reply;
				synchronized (state) {
					reply = answer(service.group(1), request);
				}
				send(exchange, 200, "application/json; charset=UTF-8", mapper.writeValueAsBytes(reply));
			} else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/images/")) {
				Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
				int colour = OTHER_IMAGE_COLOUR;
				for (String segment : path.split("/")) {
					colour = IMAGE_COLOURS.getOrDefault(segment, colour);
				}
				send(exchange, 200, "image/png", png(colour, size(query.get("w"), 100), size(query.get("h"), 100)));
			} else if ("GET".equals(exchange.getRequestMethod()) && path.equals("/maps/api/staticmap")) {
				Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
				synchronized (state) {
					state.requests.add(new LinkedHashMap<String, Object>(Map.of("Endpoint", "staticmap", "center", query.getOrDefault("center", ""))));
				}
				String[] size = query.getOrDefault("size", "100x100").split("x");
				send(exchange, 200, "image/png", png(MAP_COLOUR, size(size[0], 100), size(size.length > 1 ? size[1] : null, 100)));
			} else if ("GET".equals(exchange.getRequestMethod()) && path.equals("/maps")) {
				Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
				send(exchange, 200, "text/plain", route(query.get("saddr"), query.get("daddr")).getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, "text/plain", ("No such service: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> readMap(byte[] body) throws IOException {
		return mapper.readValue(body, LinkedHashMap.class);
	}

	private Map<String, Object> answer(String endpoint, Map<String, Object> request) {
		Map<String, Object> logged = new LinkedHashMap<String, Object>(request);
		logged.put("Endpoint", endpoint);
		state.requests.add(logged);
		if (!TOKEN_FREE.contains(endpoint) && !state.isTokenValid(text(request.get("TokenId")))) {
			return status(100, "Your session has expired.");
		}
		return endpoints.get(endpoint).apply(request);
	}

	// ---- start-up and session

	/**
	 * A new token and the settings. StatusMsg, shown by the app's "token expired" dialog, says so when the
	 * TokenId sent is one that no longer works.
	 */
	private Map<String, Object> getToken(Map<String, Object> request) {
		String previous = text(request.get("TokenId"));
		Map<String, Object> reply = status(0, previous.isEmpty() || state.isTokenValid(previous) ? ""
				: "Your session has expired. Please log in again.");
		reply.put("TokenId", state.issueToken());
		reply.putAll(state.settings);
		return reply;
	}

	private Map<String, Object> logout(Map<String, Object> request) {
		state.dropToken(text(request.get("TokenId")));
		Map<String, Object> reply = status(0, "");
		reply.put("TokenId", state.issueToken());
		reply.putAll(state.settings);
		return reply;
	}

	private Map<String, Object> login(Map<String, Object> request) {
		Map<String, Object> member = state.memberByEmail(text(request.get("Email")));
		if (member == null || !text(member.get("Password")).equals(text(request.get("Password")))) {
			return status(1, "The email or password you entered is incorrect.");
		}
		Map<String, Object> reply = status(0, "");
		reply.put("PersonId", member.get("PersonId"));
		reply.put("PersonAddress", primaryAddress(member));
		reply.put("ShowMyVehicles", flag(member.get("ShowMyVehicles")) || !state.vehiclesOf(number(member.get("PersonId"))).isEmpty());
		return reply;
	}

	private Map<String, Object> callToCustomerService(Map<String, Object> request) {
		Map<String, Object> call = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "CallingPage", "ButtonName", "Latitude", "Longitude", "MemberId" }) {
			call.put(key, request.get(key));
		}
		call.put("Time", StandInState.now());
		state.customerServiceCalls.add(call);
		return status(0, "");
	}

	// ---- account

	private Map<String, Object> createAccount(Map<String, Object> request) {
		String email = text(request.get("Email")).trim();
		if (state.memberByEmail(email) != null) {
			return status(1, "An account with the email " + email + " already exists.");
		}
		long personId = state.nextPersonId();
		String zipCode = text(request.get("ZipCode")).trim();
		Map<String, Object> member = new LinkedHashMap<String, Object>();
		member.put("PersonId", personId);
		member.put("Email", email);
		member.put("Password", text(request.get("Password")));
		member.put("Name", text(request.get("FullName")));
		member.put("MobilePhone", text(request.get("PhoneNo")));
		member.put("HomePhone", "");
		member.put("WorkPhone", "");
		member.put("WorkPhoneExt", "");
		List<Map<String, Object>> addresses = new ArrayList<Map<String, Object>>();
		addresses.add(address(state.nextAddressId(), text(request.get("Street1")).trim() + ", " + zipCode));
		member.put("Addresses", addresses);
		member.put("ZipCode", zipCode);
		member.put("License", text(request.get("LicenseNo")));
		member.put("LicenseStateId", Math.max(0, number(request.get("StateId"))));
		member.put("HasLicenseImage", !text(request.get("LicenseImage")).isEmpty());
		member.put("HasImage", false);
		member.put("NameOnCrditCard", "");
		member.put("CreditCardType", "");
		member.put("MaskedCreditCardNo", "");
		member.put("CVVCode", 0);
		member.put("ExpirationYear", 0);
		member.put("ExpirationMonth", 0);
		member.put("CreditCardDisplay", true);
		member.put("MembershipId", String.format("ES-%06d", personId));
		member.put("MemberSince", StandInState.now());
		member.put("AuthorizedOn", StandInState.now());
		// Not yet checked: the licence stays editable.
		member.put("BackGroundverification", null);
		member.put("AssetsAllowed", "");
		member.put("AvailableCredits", 0);
		member.put("Violations", "None");
		member.put("PersonStatus", "");
		member.put("ReferenceLink", "");
		member.put("AvgReplayTime", 0);
		member.put("ResponseRate", 0);
		member.put("AcknowledDriveManualEnabled", false);
		member.put("ReferralCode", text(request.get("ReferralCode")));
		member.put("OfferCode", text(request.get("OfferCode")));
		member.put("Favorites", new ArrayList<Object>());
		member.put("Feedbacks", new ArrayList<Object>());
		state.members.add(member);
		Map<String, Object> reply = status(0, "");
		reply.put("PersonId", personId);
		reply.put("PersonZipcode", zipCode);
		return reply;
	}

	private Map<String, Object> forgotPassword(Map<String, Object> request) {
		String email = text(request.get("EmailAddress")).trim();
		if (state.memberByEmail(email) == null) {
			return status(1, "We could not find an account for " + email + ".");
		}
		state.passwordReminders.add(email);
		return status(0, "Your password has been sent to " + email + ".");
	}

	private Map<String, Object> getAccountInfo(Map<String, Object> request) {
		Map<String, Object> member = asker(request);
		if (member == null) {
			return status(1, "Please log in to see your account.");
		}
		Map<String, Object> reply = status(0, "");
		for (String key : ACCOUNT_KEYS) {
			if (member.containsKey(key)) {
				reply.put(key, member.get(key));
			}
		}
		// null, false or true: editable licence, failed check, locked licence.
		reply.put("BackGroundverification", member.get("BackGroundverification"));
		String license = text(member.get("License"));
		reply.put("MaskedLicense", license.length() <= 4 ? license
				: "X".repeat(license.length() - 4) + license.substring(license.length() - 4));
		reply.put("LicenseState", state.stateName(number(member.get("LicenseStateId"))));
		reply.put("DefaultLicenseImage", flag(member.get("HasLicenseImage"))
				? url() + "/images/license/" + member.get("PersonId") + ".png" : "");
		reply.put("Image", memberImage(member));
		reply.put("ShowUploadLicenseImage", flag(state.settings.get("ShowUploadLicenseImage")));
		reply.put("RegistrantType", registrantType(member));
		reply.put("SharedAssets", sharedAssets(member));
		return reply;
	}

	private Map<String, Object> updateAccountDetails(Map<String, Object> request) {
		Map<String, Object> member = asker(request);
		if (member == null) {
			return status(1, "Please log in to update your account.");
		}
		String license = text(request.get("License")).trim();
		if (!license.isEmpty()) {
			member.put("License", license);
		}
		if (request.get("Addresses") instanceof List) {
			List<Map<String, Object>> addresses = new ArrayList<Map<String, Object>>();
			for (Object sent : (List<?>) request.get("Addresses")) {
				Map<?, ?> pair = (Map<?, ?>) sent;
				String formatted = text(pair.get("Value")).trim();
				if (!formatted.isEmpty()) {
					String addressId = text(pair.get("Key"));
					addresses.add(address(addressId.isEmpty() ? state.nextAddressId() : addressId, formatted));
				}
			}
			member.put("Addresses", addresses);
		}
		member.put("NameOnCrditCard", text(request.get("NameOnCreditCard")));
		member.put("CreditCardType", text(request.get("CreditCardType")));
		member.put("CVVCode", number(request.get("CVVCode")));
		member.put("ExpirationYear", number(request.get("ExpirationYear")));
		member.put("ExpirationMonth", number(request.get("ExpirationMonth")));
		// A newly typed card number is kept masked; an unchanged masked number or an empty one is kept as sent.
		String cardNumber = text(request.get("MaskedCreditCardNo")).trim();
		String digits = cardNumber.replaceAll("[ -]", "");
		member.put("MaskedCreditCardNo", digits.matches("\\d{12,19}")
				? "XXXX-XXXX-XXXX-" + digits.substring(digits.length() - 4) : cardNumber);
		member.put("HomePhone", text(request.get("HomePhone")));
		member.put("WorkPhone", text(request.get("WorkPhone")));
		long workPhoneExt = number(request.get("WorkPhoneExt"));
		member.put("WorkPhoneExt", workPhoneExt == 0 ? "" : String.valueOf(workPhoneExt));
		member.put("MobilePhone", text(request.get("MobilePhone")));
		member.put("AcknowledDriveManualEnabled", flag(request.get("AcknowledDriveManualEnabled")));
		if (flag(request.get("ImageUpdateable"))) {
			member.put("HasImage", !text(request.get("ImageData")).isEmpty());
		}
		if (!text(request.get("LicenseImage")).isEmpty()) {
			member.put("HasLicenseImage", true);
		}
		if (number(request.get("StateId")) > 0) {
			member.put("LicenseStateId", number(request.get("StateId")));
		}
		return status(0, "Your account has been successfully updated.");
	}

	/**
	 * MemberId names the member whose profile is shown; RegistrantType picks the side of their record: as
	 * sharer (owner) or as borrower.
	 */
	private Map<String, Object> getProfile(Map<String, Object> request) {
		Map<String, Object> member = state.memberById(number(request.get("MemberId")));
		if (member == null) {
			return status(1, "This member's profile is not available.");
		}
		boolean asSharer = "SHARER".equalsIgnoreCase(text(request.get("RegistrantType")));
		String role = asSharer ? "SHARER" : "BORROWER";
		List<Map<String, Object>> received = feedbacks(member, role);
		Map<String, Object> reply = status(0, "");
		reply.put("Name", member.get("Name"));
		reply.put("Image", memberImage(member));
		reply.put("Age", text(member.get("Age")).isEmpty() ? "N/A" : member.get("Age"));
		reply.put("Violations", member.get("Violations"));
		reply.put("MemberSince", member.get("MemberSince"));
		double overall = 0;
		for (String rating : ratings(role)) {
			double average = average(received, rating);
			reply.put(rating, average);
			overall += average / 4;
		}
		reply.put("OverallRatings", Math.round(overall * 10) / 10.0);
		reply.put("AvgReplayTime", member.get("AvgReplayTime"));
		reply.put("ResponseRate", member.get("ResponseRate"));
		if (asSharer) {
			reply.put("SharedAssets", sharedAssets(member));
		} else {
			reply.put("AssetsAllowed", member.get("AssetsAllowed"));
		}
		reply.put("TotalReviews", received.size());
		int start = (int) Math.min(received.size(), Math.max(0, number(request.get("StartIndex"))));
		int count = (int) number(request.get("Count"));
		List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> entry : received.subList(start, count > 0 ? Math.min(received.size(), start + count) : received.size())) {
			Map<String, Object> sender = state.memberById(number(entry.get("SenderId")));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("SenderName", sender == null ? "" : sender.get("Name"));
			row.put("SenderImage", sender == null ? "" : memberImage(sender));
			row.put("AssetGroupType", entry.get("AssetGroupType"));
			row.put("Comments", entry.get("Comments"));
			row.put("FeedbackDate", entry.get("FeedbackDate"));
			feedbacks.add(row);
		}
		reply.put("Feedbacks", feedbacks);
		return reply;
	}

	private Map<String, Object> getStates(Map<String, Object> request) {
		List<Map<String, Object>> states = new ArrayList<Map<String, Object>>(state.states);
		states.sort(Comparator.comparing(entry -> text(entry.get("Key"))));
		Map<String, Object> reply = status(0, "");
		reply.put("States", states);
		return reply;
	}

	// ---- the member's vehicles and bookings

	private Map<String, Object> getOwnerVehicle(Map<String, Object> request) {
		Map<String, Object> member = asker(request);
		if (member == null) {
			return status(1, "Please log in to see your vehicles.");
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> vehicle : state.vehiclesOf(number(member.get("PersonId")))) {
			rows.add(OwnerServices.ownerVehicleRow(this, vehicle));
		}
		Map<String, Object> reply = status(0, "");
		reply.put("Vehicles", rows);
		return reply;
	}

	// ---- search

	/**
	 * Shared vehicles of others within SearchDistance miles of the search point, filtered, sorted within each
	 * distance band and paged. When none lies that near, the ones farther out up to BeyondDistance are listed
	 * instead (ABOVE); none past it. The search point is the place Location names when
	 * GpsClicked is false, else UserLatitude/UserLongitude, else the member's home zip, else the first place.
	 */
	Map<String, Object> searchVehicles(Map<String, Object> request) {
		Map<String, Object> asker = asker(request);
		String location = text(request.get("Location")).trim();
		Map<String, Object> centre = null;
		boolean basedOnLatLng = false;
		boolean basedOnPrimaryAddress = false;
		double latitude = decimal(request.get("UserLatitude"));
		double longitude = decimal(request.get("UserLongitude"));
		if (!flag(request.get("GpsClicked")) && !location.isEmpty()) {
			centre = state.placeNamed(location);
			if (centre == null) {
				return status(1, "We could not find \"" + location + "\". Please enter a zip code or town.");
			}
		} else if (latitude != 0 || longitude != 0) {
			basedOnLatLng = true;
		} else {
			centre = asker == null ? null : state.placeNamed(text(asker.get("ZipCode")));
			basedOnPrimaryAddress = centre != null;
			if (centre == null) {
				centre = state.places.get(0);
			}
		}
		if (centre != null) {
			latitude = decimal(centre.get("Latitude"));
			longitude = decimal(centre.get("Longitude"));
		}
		double searchDistance = request.get("SearchDistance") == null ? 3 : decimal(request.get("SearchDistance"));
		double beyondDistance = Math.max(searchDistance, decimal(state.seed.get("BeyondDistance")));
		boolean sharer = "SHARER".equals(registrantType(asker));

		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> vehicle : state.vehicles) {
			if (!flag(vehicle.get("SharingAsset"))
					|| (asker != null && number(vehicle.get("OwnerId")) == number(asker.get("PersonId")))
					|| !allows(request.get("VehicleTypes"), vehicle.get("AssetGroupType"))
					|| !allows(request.get("FuelType"), vehicle.get("FuelType"))
					|| !allows(request.get("TransmissionType"), vehicle.get("TransmissionType"))
					|| !allows(request.get("ParkingTypes"), vehicle.get("ParkingType"))
					|| !hasAmenities(vehicle, request.get("Amenities"))) {
				continue;
			}
			double miles = StandInState.miles(latitude, longitude, vehicle);
			if (miles > beyondDistance) {
				continue;
			}
			rows.add(vehicleRow(vehicle, miles, miles <= 1 ? "WITHIN" : miles <= searchDistance ? "BETWEEN" : "ABOVE", asker));
		}
		if (rows.stream().anyMatch(row -> HEADER_LABELS.indexOf(row.get("HeaderLabel")) <= 1)) {
			rows.removeIf(row -> HEADER_LABELS.indexOf(row.get("HeaderLabel")) > 1);
		}
		Comparator<Map<String, Object>> order = Comparator.comparing(row -> HEADER_LABELS.indexOf(row.get("HeaderLabel")));
		if ("PRICE".equals(request.get("SortedBy"))) {
			order = order.thenComparing(row -> decimal(row.get("HourlyRate")))
					.thenComparing(row -> decimal(row.get("DailyRate")));
		}
		rows.sort(order.thenComparing(row -> decimal(row.get("DistanceFromUser"))));

		int start = (int) Math.min(rows.size(), Math.max(0, number(request.get("StartIndex"))));
		int count = number(request.get("Count")) > 0 ? (int) number(request.get("Count")) : 30;
		Map<String, Object> reply = status(0, "");
		reply.put("RegistrantType", sharer ? "SHARER" : "BORROWER");
		reply.put("ShowOriginalPrice", flag(state.seed.get("ShowOriginalPrice")));
		reply.put("ShowSharerPrice", flag(state.seed.get("ShowSharerPrice")));
		reply.put("Location", state.placeNearest(latitude, longitude).get("Zip"));
		reply.put("UserPosLatitude", latitude);
		reply.put("UserPosLongitude", longitude);
		reply.put("BasedOnLatLng", basedOnLatLng);
		reply.put("BasedOnPrimaryAddress", basedOnPrimaryAddress);
		reply.put("ShowMore", start + count < rows.size());
		reply.put("BeyondDistance", beyondDistance);
		reply.put("Vehicles", new ArrayList<Map<String, Object>>(rows.subList(start, Math.min(rows.size(), start + count))));
		return reply;
	}

	/**
	 * A search row (the keys data/VehicleListInfo reads). Sharer rates are the plain ones times
	 * SharerRateFactor; walking time is given up to a mile at 3 mph, driving time at 20 mph.
	 */
	Map<String, Object> vehicleRow(Map<String, Object> vehicle, double miles, String headerLabel,
			Map<String, Object> asker) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("VehicleId", vehicle.get("MemberAssetId"));
		row.put("MemberAssetId", vehicle.get("MemberAssetId"));
		row.put("Name", vehicle.get("VehicleName"));
		row.put("Year", text(vehicle.get("Year")));
		row.put("Make", vehicle.get("Make"));
		row.put("Model", vehicle.get("Model"));
		row.put("Image", vehicleImage(vehicle));
		row.put("AssetGroupType", vehicle.get("AssetGroupType"));
		row.put("HeaderLabel", headerLabel);
		putRates(row, vehicle);
		row.put("DistanceFromUser", Math.round(miles * 100) / 100.0);
		row.put("DistanceUnit", "MILES");
		row.put("WalkingDuration", miles <= 1 ? Math.max(1, (int) Math.ceil(miles / 3 * 60)) : -1);
		row.put("DrivingDuration", Math.max(1, (int) Math.ceil(miles / 20 * 60)));
		row.put("Favorite", isFavorite(asker, vehicle));
		row.put("Latitude", decimal(vehicle.get("Latitude")));
		row.put("Longitude", decimal(vehicle.get("Longitude")));
		row.put("RideLinkInstalled", flag(vehicle.get("RideLinkInstalled")));
		return row;
	}

	/**
	 * Whether the vehicle is among the member's favourites (never for a guest).
	 */
	static boolean isFavorite(Map<String, Object> member, Map<String, Object> vehicle) {
		boolean favorite = false;
		if (member != null) {
			for (Object id : (List<?>) member.get("Favorites")) {
				favorite |= number(id) == number(vehicle.get("MemberAssetId"));
			}
		}
		return favorite;
	}

	/**
	 * A filter value of MATCH_ANY (or none sent) lets everything through; otherwise it is a comma list.
	 */
	private static boolean allows(Object filter, Object value) {
		return filter == null || "MATCH_ANY".equals(filter) || Arrays.asList(text(filter).split(",")).contains(text(value));
	}

	/**
	 * The vehicle must have every amenity asked for.
	 */
	private static boolean hasAmenities(Map<String, Object> vehicle, Object filter) {
		if (filter == null || "MATCH_ANY".equals(filter)) {
			return true;
		}
		for (String amenity : text(filter).split(",")) {
			if (!((List<?>) vehicle.get("Amenities")).contains(amenity)) {
				return false;
			}
		}
		return true;
	}

	// ---- shared pieces

	static Map<String, Object> status(int code, String message) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("StatusCode", code);
		reply.put("StatusMsg", message);
		return reply;
	}

	/**
	 * The member the request is made for: MemberId, else UserId.
	 */
	Map<String, Object> asker(Map<String, Object> request) {
		long personId = number(request.get("MemberId"));
		return state.memberById(personId != 0 ? personId : number(request.get("UserId")));
	}

	String registrantType(Map<String, Object> member) {
		return member != null && !state.vehiclesOf(number(member.get("PersonId"))).isEmpty() ? "SHARER" : "BORROWER";
	}

	/**
	 * The distinct types of the member's shared vehicles, comma separated.
	 */
	String sharedAssets(Map<String, Object> member) {
		List<String> types = new ArrayList<String>();
		for (Map<String, Object> vehicle : state.vehiclesOf(number(member.get("PersonId")))) {
			if (flag(vehicle.get("SharingAsset")) && !types.contains(text(vehicle.get("AssetGroupType")))) {
				types.add(text(vehicle.get("AssetGroupType")));
			}
		}
		return String.join(",", types);
	}

	/**
	 * The booking ReservationId names when the asker takes part in it on one of the sides given: BORROWER, or
	 * SHARER (its vehicle's owner); else null.
	 */
	Map<String, Object> booking(Map<String, Object> request, String... sides) {
		Map<String, Object> asker = asker(request);
		Map<String, Object> reservation = state.reservationById(number(request.get("ReservationId")));
		if (asker == null || reservation == null) {
			return null;
		}
		long personId = number(asker.get("PersonId"));
		List<String> as = Arrays.asList(sides);
		return as.contains("BORROWER") && number(reservation.get("PersonId")) == personId
				|| as.contains("SHARER") && number(state.vehicleById(number(reservation.get("MemberAssetId"))).get("OwnerId")) == personId
				? reservation : null;
	}

	/**
	 * The latitude and longitude sent, else the place the location names, else the member's home zip, else
	 * the first place.
	 */
	double[] position(Object latitude, Object longitude, Object location, Map<String, Object> asker) {
		if (decimal(latitude) != 0 || decimal(longitude) != 0) {
			return new double[] { decimal(latitude), decimal(longitude) };
		}
		Map<String, Object> place = state.placeNamed(text(location));
		if (place == null && asker != null) {
			place = state.placeNamed(text(asker.get("ZipCode")));
		}
		if (place == null) {
			place = state.places.get(0);
		}
		return new double[] { decimal(place.get("Latitude")), decimal(place.get("Longitude")) };
	}

	/**
	 * The vehicle's id, year, image, name, model and make under the booking keys.
	 */
	void putVehicle(Map<String, Object> target, Map<String, Object> vehicle) {
		target.put("MemberAssetId", vehicle.get("MemberAssetId"));
		target.put("VehicleYear", text(vehicle.get("Year")));
		target.put("VehicleImage", vehicleImage(vehicle));
		target.put("VehicleName", vehicle.get("VehicleName"));
		target.put("VehicleModel", vehicle.get("Model"));
		target.put("VehicleMake", vehicle.get("Make"));
	}

	/**
	 * The vehicle's hourly, half-day and daily rates in USD, and the sharers' (times SharerRateFactor).
	 */
	void putRates(Map<String, Object> target, Map<String, Object> vehicle) {
		double factor = decimal(state.seed.get("SharerRateFactor"));
		target.put("RateUnit", "USD");
		for (String rate : new String[] { "HourlyRate", "HalfDayRate", "DailyRate" }) {
			target.put(rate, decimal(vehicle.get(rate)));
			target.put("Sharer" + rate, StandInState.cents(decimal(vehicle.get(rate)) * factor));
		}
	}

	/**
	 * The booking's charges by the one price rule (StandInState.charges) with the rates and terms they come from.
	 */
	Map<String, Object> prices(Map<String, Object> reservation, Map<String, Object> vehicle) {
		long minutes = (number(reservation.get("EndMillis")) - number(reservation.get("StartMillis"))) / 60000;
		double taxRate = decimal(reservation.get("TaxRate"));
		Map<String, Object> prices = state.charges(vehicle, minutes, reservation);
		putRates(prices, vehicle);
		prices.put("AppliedDailyRate", minutes >= 1440);
		prices.put("Deductible", number(reservation.get("Deductible")));
		prices.put("ReservationFee", decimal(reservation.get("ReservationFee")));
		prices.put("ShowSurchargeTax", decimal(reservation.get("SurchargeTaxDollar")) > 0);
		prices.put("SurchargeTaxDollar", decimal(reservation.get("SurchargeTaxDollar")));
		prices.put("ShowTax", taxRate > 0);
		prices.put("TaxRate", taxRate);
		return prices;
	}

	/*
	 * What a vehicle's details and bookings say of where it is, how it is parked, how close its pin is and how
	 * its key is handed over: the seed's own fields where it has them, else what its place, ParkingType and
	 * RideLinkInstalled give.
	 */
	String location(Map<String, Object> vehicle) {
		Map<String, Object> place = state.placeNearest(decimal(vehicle.get("Latitude")), decimal(vehicle.get("Longitude")));
		return vehicle.containsKey("Location") ? text(vehicle.get("Location")) : place.get("Name") + ", " + place.get("Town");
	}

	static String parkedText(Map<String, Object> vehicle) {
		return vehicle.containsKey("ParkedText") ? text(vehicle.get("ParkedText")) : PARKED.getOrDefault(text(vehicle.get("ParkingType")), "");
	}

	static String locationAccuracy(Map<String, Object> vehicle) {
		return vehicle.containsKey("LocationAccuracy") ? text(vehicle.get("LocationAccuracy")) : "Exact location";
	}

	static String keyHandOff(Map<String, Object> vehicle) {
		return vehicle.containsKey("KeysOff") ? text(vehicle.get("KeysOff"))
				: flag(vehicle.get("RideLinkInstalled")) ? "DEVICE_ALL_AUTOMATIC" : "ALL_MANUAL";
	}

	static String primaryAddress(Map<String, Object> member) {
		List<?> addresses = (List<?>) member.get("Addresses");
		return addresses == null || addresses.isEmpty() ? "" : text(((Map<?, ?>) addresses.get(0)).get("FormattedAddress"));
	}

	static Map<String, Object> address(String addressId, String formatted) {
		Map<String, Object> address = new LinkedHashMap<String, Object>();
		address.put("AddressId", addressId);
		address.put("FormattedAddress", formatted);
		return address;
	}

	/**
	 * The four ratings a member is given in a role: as SHARER (owner) the fourth is AccurateDescription, as
	 * BORROWER Punctuality.
	 */
	static String[] ratings(String role) {
		return new String[] { "Friendliness", "Parking", "Condition", "SHARER".equals(role) ? "AccurateDescription" : "Punctuality" };
	}

	/**
	 * The feedbacks the member was given in the role.
	 */
	static List<Map<String, Object>> feedbacks(Map<String, Object> member, String role) {
		List<Map<String, Object>> given = new ArrayList<Map<String, Object>>();
		for (Object feedback : (List<?>) member.get("Feedbacks")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> entry = (Map<String, Object>) feedback;
			if (role.equals(entry.get("Role"))) {
				given.add(entry);
			}
		}
		return given;
	}

	/**
	 * The mean of the averages of the role's four ratings, to the half star.
	 */
	static double stars(List<Map<String, Object>> feedbacks, String role) {
		double rating = 0;
		for (String key : ratings(role)) {
			rating += average(feedbacks, key) / 4;
		}
		return Math.round(rating * 2) / 2.0;
	}

	/**
	 * One side's feedback on a completed booking, once: the owner of its vehicle rates the borrower (role
	 * BORROWER, marked OwnerFeedbackProvided), else the borrower rates the owner (SHARER, FeedbackProvided). It
	 * goes to the rated member's Feedbacks.
	 */
	private Map<String, Object> postFeedback(Map<String, Object> request) {
		Map<String, Object> owned = booking(request, "SHARER");
		boolean sharer = owned == null;
		Map<String, Object> reservation = sharer ? booking(request, "BORROWER") : owned;
		String role = sharer ? "SHARER" : "BORROWER";
		String provided = sharer ? "FeedbackProvided" : "OwnerFeedbackProvided";
		if (reservation == null || !"COMPLETED".equals(reservation.get("AttendanceStatus"))) {
			return status(1, "Feedback can be left once the booking has ended.");
		}
		if (flag(reservation.get(provided))) {
			return status(1, "You have already left feedback for this booking.");
		}
		Map<String, Object> vehicle = state.vehicleById(number(reservation.get("MemberAssetId")));
		Object sender = sharer ? reservation.get("PersonId") : vehicle.get("OwnerId");
		Object rated = sharer ? vehicle.get("OwnerId") : reservation.get("PersonId");
		Map<String, Object> feedback = new LinkedHashMap<String, Object>();
		feedback.put("Role", role);
		feedback.put("SenderId", sender);
		feedback.put("ReservationId", reservation.get("ReservationId"));
		feedback.put("AssetGroupType", vehicle.get("AssetGroupType"));
		feedback.put("FeedbackDate", StandInState.now());
		feedback.put("Comments", text(request.get("FeedbackText")));
		for (String rating : ratings(role)) {
			feedback.put(rating, decimal(request.get(RATING_KEYS.get(rating))));
		}
		@SuppressWarnings("unchecked")
		List<Object> feedbacks = (List<Object>) state.memberById(number(rated)).get("Feedbacks");
		feedbacks.add(feedback);
		reservation.put(provided, true);
		return status(0, "");
	}

	static double average(List<Map<String, Object>> feedbacks, String rating) {
		double sum = 0;
		int count = 0;
		for (Map<String, Object> feedback : feedbacks) {
			if (feedback.containsKey(rating)) {
				sum += decimal(feedback.get(rating));
				count++;
			}
		}
		return count == 0 ? 0 : Math.round(sum / count * 10) / 10.0;
	}

	String memberImage(Map<String, Object> member) {
		return flag(member.get("HasImage")) ? url() + "/images/member/" + member.get("PersonId") + ".png" : "";
	}

	String vehicleImage(Map<String, Object> vehicle) {
		return url() + "/images/vehicle/" + vehicle.get("AssetGroupType") + "/" + vehicle.get("MemberAssetId") + ".png";
	}

	/**
	 * The route between two "lat,lon" points along the street grid: north or south first, then east or
	 * west, as a "columns|rows|cells" table of latitude and longitude. Points more than 300 miles apart
	 * (across the sea from the bay) have no route: an empty table.
	 */
	private static String route(String start, String destination) {
		String[] from = URLDecoder.decode(start, StandardCharsets.UTF_8).split(",");
		String[] to = URLDecoder.decode(destination, StandardCharsets.UTF_8).split(",");
		Map<String, Object> end = new HashMap<String, Object>();
		end.put("Latitude", to[0]);
		end.put("Longitude", to[1]);
		if (StandInState.miles(Double.parseDouble(from[0]), Double.parseDouble(from[1]), end) > 300) {
			return "2|0|";
		}
		return "2|3|" + from[0] + "|" + from[1] + "|" + to[0] + "|" + from[1] + "|" + to[0] + "|" + to[1];
	}

	// ---- HTTP

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> parameters = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					parameters.put(pair.substring(0, equals), pair.substring(equals + 1));
				}
			}
		}
		return parameters;
	}

	private static int size(String value, int otherwise) {
		try {
			return Math.max(1, Math.min(2048, Integer.parseInt(value)));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static byte[] png(int rgb, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, rgb);
		image.setRGB(0, 0, width, height, pixels, 0, width);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
	}
}
