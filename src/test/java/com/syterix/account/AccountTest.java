/*
 * Drives the Account tab after a real login against the test server and checks what it shows and
 * sends: the member's details, the profile screen it opens, the logout dialog's two answers, and
 * the customer service call with and without a SIM. logInAndOpenAccount stores the dashboard in a
 * field, and tabScreen and answerLogoutDialog read that field, so each test must log in first. The
 * logout dialog is started for a result through the tab's group, so the test runs that dialog
 * activity by hand and feeds its result back to the group.
 */
package com.syterix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syterix.host.AppHost;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.main.LoginActivity;
import com.syterix.zoom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Map;

public class AccountTest extends AppHost {

	/**
	 * Null until logInAndOpenAccount sets it; the logout test replaces it with the dashboard the
	 * app starts after logging out.
	 */
	private JSIDynamicTabActivity dashboard;

	private Activity tabScreen() {
		// The dashboard's current activity is the open tab's ActivityGroup, and that group's
		// current activity is the screen on top of the tab; the cast fails if the open tab is not
		// a group.
		return ((ActivityGroup) dashboard.getCurrentActivity()).getCurrentActivity();
	}

	private AccountActivity logInAndOpenAccount(String email, String password) {
		// logIn launches the app and submits the Account tab's login form; follow then waits for
		// the activity the login starts and builds it, which is expected to be the dashboard.
		dashboard = (JSIDynamicTabActivity) follow(logIn("Account", email, password));
		return (AccountActivity) openTab(dashboard, "Account");
	}

	/** Runs the dialog screen the account tab started for a result, taps a button and hands the result back. */
	private void answerLogoutDialog(int button) {
		Activity group = dashboard.getCurrentActivity();
		// The request is recorded on the group's shadow because the account screen starts the
		// dialog through its parent.
		IntentForResult asked = shadowOf(group).getNextStartedActivityForResult();
		// Besides checking the intent, this takes it off the application's started-activity queue,
		// so later getNextStartedActivity calls see only what the answer starts.
		assertEquals(asked.intent, shadowOf(app).getNextStartedActivity());
		assertEquals(LogoutDialogActivity.class.getName(), asked.intent.getComponent().getClassName());
		// Robolectric does not run a started activity by itself, so the dialog is built from the
		// requested intent.
		Activity confirm = Robolectric.buildActivity(LogoutDialogActivity.class, asked.intent).setup().get();
		confirm.findViewById(button).performClick();
		// Delivering the dialog's result code and intent to the group is how the account screen
		// learns which button was tapped.
		shadowOf(group).receiveResult(asked.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
	}

	/**
	 * Fails with a ClassCastException if the id is not an EditText.
	 */
	private static String field(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theAccountScreenShowsTheMembersDetails() {
		AccountActivity account = logInAndOpenAccount("maria@example.com", "Sharing1");
		String shown = shown(account);
		// shown joins every visible text with one per line, and contains matches substrings, so
		// each value only has to appear somewhere on the screen.
		for (String expected : new String[] { "Maria Lopez", "maria@example.com", "Apr 12, 2011", "ES-000001", "25",
				"Authorized Apr 20, 2011 for:", "California", "Visa", "350 Powell St, San Francisco, CA 94108" }) {
			assertTrue(expected + " in\n" + shown, shown.contains(expected));
		}
		assertEquals("4155550111", field(account, R.id.Home_Phone_et));
		assertEquals("4155550101", field(account, R.id.Mobile_Phone_et));
		// Licence and card numbers are expected masked, leaving only their last characters
		// readable.
		assertEquals("XXXX4567", field(account, R.id.ACC_LicenseNumber_et));
		assertEquals("XXXX-XXXX-XXXX-4242", field(account, R.id.Credit_card_no_et));
		assertEquals("Maria Lopez", field(account, R.id.Name_OnCard_et));
		GridView allowed = (GridView) ((LinearLayout) account.findViewById(R.id.gridView_Layout)).getChildAt(0);
		// One grid cell per comma-separated entry in the member's AssetsAllowed; for example
		// "a,b,c" splits into 3 and needs 3 cells.
		assertEquals(server.member("maria@example.com").get("AssetsAllowed").toString().split(",").length, allowed.getAdapter().getCount());
		GridView shared = (GridView) ((LinearLayout) account.findViewById(R.id.gridView_SharedAsset_Layout)).getChildAt(0);
		assertEquals(3, shared.getAdapter().getCount());
		// Showing all the details must take exactly one getaccountinfo request.
		assertEquals(1, server.requests("getaccountinfo").size());
	}

	@Test
	public void theProfileRowOpensTheMembersProfile() {
		AccountActivity account = logInAndOpenAccount("maria@example.com", "Sharing1");
		account.findViewById(R.id.ACC_ProfileInfo_Layout).performClick();
		// The profile opens inside the tab's group, so the test waits on the group's top screen
		// instead of on a newly started activity.
		waitUntil(() -> tabScreen() instanceof ProfileActivity);
		ProfileActivity profile = (ProfileActivity) tabScreen();
		String shown = shown(profile);
		for (String expected : new String[] { "Maria Lopez", "Sharer", "Age: 34", "Member Since: Apr 12, 2011",
				"Avg Reply: 45 mins", "Response Rate: 90.0%", "Tom Baker", "Spotless car, parked exactly where Maria said.",
				"Feb 17, 2013", "Lee Chen", "Great for a weekend away, easy key hand-off." }) {
			assertTrue(expected + " in\n" + shown, shown.contains(expected));
		}
		int[] condition = { R.id.PRO_Condition_rate_1, R.id.PRO_Condition_rate_2, R.id.PRO_Condition_rate_3,
				R.id.PRO_Condition_rate_4, R.id.PRO_Condition_rate_5 };
		for (int star : condition) {
			// All five condition stars are checked by the drawable resource they were created
			// from.
			assertEquals(R.drawable.ic_vehicle_stars_on, shadowOf(((ImageView) profile.findViewById(star)).getDrawable()).getCreatedFromResId());
		}
		assertEquals(R.drawable.ic_vehicle_stars_half,
				shadowOf(((ImageView) profile.findViewById(R.id.PRO_Friendliness_rate_5)).getDrawable()).getCreatedFromResId());
		// The first getprofile request must name the logged-in member and the SHARER registrant
		// type.
		Map<String, Object> asked = server.requests("getprofile").get(0);
		assertEquals(1, ((Number) asked.get("MemberId")).intValue());
		assertEquals("SHARER", asked.get("RegistrantType"));
		profile.findViewById(R.id.PRO_Back_Button).performClick();
		// shown skips views that are not VISIBLE, so these checks are on what is visible after
		// Back, not on which views exist.
		assertTrue(shown(dashboard.getCurrentActivity()).contains("View my profile"));
		assertTrue(!shown(dashboard.getCurrentActivity()).contains("Accurate Description"));
	}

	@Test
	public void logOutEndsTheSessionAndReopensTheDashboardAsAGuest() {
		AccountActivity account = logInAndOpenAccount("tom@example.com", "Driving1");
		// Read before logging out so the logout request and the new guest token can be compared
		// with it; it is "" if no token is stored.
		String memberToken = account.getSharedPreferences("PREF_FILE", 0).getString("TOKEN_ID", "");
		account.findViewById(R.id.ACC_Logout_Button).performClick();
		answerLogoutDialog(R.id.DL_Logout_Button);
		// Logging out makes the app start a new activity from the account screen; follow builds
		// it, and reassigning the field makes tabScreen look at the new dashboard.
		dashboard = (JSIDynamicTabActivity) follow(account);
		assertEquals(memberToken, server.requests("logout").get(0).get("TokenId"));
		assertEquals(2, ((Number) server.requests("logout").get(0).get("MemberId")).intValue());
		String guestToken = dashboard.getSharedPreferences("PREF_FILE", 0).getString("TOKEN_ID", "");
		// After logout the app must hold a non-empty guest token that differs from the member's.
		assertTrue(guestToken.length() > 0 && !guestToken.equals(memberToken));
		assertTrue(dashboard.getSharedPreferences("PREF_FILE", 0).getString("TOKEN_RESPONSE", "").contains(guestToken));
		assertEquals("Search", dashboard.getTabHost().getCurrentTabTag());
		dashboard.getTabHost().setCurrentTabByTag("Account");
		// The message is the screen actually shown, for when the check fails.
		assertTrue(String.valueOf(tabScreen()), tabScreen() instanceof LoginActivity);
	}

	@Test
	public void cancellingTheLogoutKeepsTheMemberLoggedIn() {
		AccountActivity account = logInAndOpenAccount("tom@example.com", "Driving1");
		account.findViewById(R.id.ACC_Logout_Button).performClick();
		answerLogoutDialog(R.id.DL_Cancel_Button);
		// answerLogoutDialog already took the dialog's intent off the queue, so any intent left
		// here would be one that cancelling started.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(0, server.requests("logout").size());
		assertTrue(shown(dashboard.getCurrentActivity()).contains("Tom Baker"));
	}

	@Test
	public void theCallButtonDialsCustomerServiceAndLogsTheCall() {
		AccountActivity account = logInAndOpenAccount("tom@example.com", "Driving1");
		account.findViewById(R.id.ACC_Call_Button).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + server.settings().get("CallCenterNumber"), call.getDataString());
		// The call is logged with the server separately from the dial intent, so the test waits
		// until the server has recorded one.
		waitUntil(() -> server.customerServiceCalls().size() == 1);
		Map<String, Object> logged = server.customerServiceCalls().get(0);
		assertEquals("ACCOUNT", logged.get("CallingPage"));
		assertEquals("CUSTOMER_SERVICE", logged.get("ButtonName"));
		assertEquals(2, ((Number) logged.get("MemberId")).intValue());
	}

	@Test
	public void withNoSimTheNumberIsShownInsteadAndTheCallStillLogged() {
		AccountActivity account = logInAndOpenAccount("tom@example.com", "Driving1");
		// The SIM is removed after the account screen is open; the test expects its state to be
		// read when the button is tapped.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		account.findViewById(R.id.ACC_Call_Button).performClick();
		assertTrue(alertText(), alertText().contains((String) server.settings().get("FormattedCallCenterNumber")));
		// Without a SIM no dial intent may be started; the logging must still reach the server.
		assertNull(shadowOf(app).getNextStartedActivity());
		waitUntil(() -> server.customerServiceCalls().size() == 1);
	}
}
