/*
 * Drives the login form through the Robolectric host. Each test starts from a tab, submits
 * credentials through logIn, then follows the activity the form starts. It then checks which tab
 * and screen came back, what the session reports and which requests the test server recorded. A
 * successful login returns a JSIDynamicTabActivity whose tab content is an ActivityGroup holding
 * the visible screen, while refused input leaves the form in place.
 */
package com.syterix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syterix.account.AccountActivity;
import com.syterix.host.AppHost;
import com.syterix.reservation.CurrentBookingListActivity;

import org.junit.Test;

public class LoginTest extends AppHost {

	@Test
	public void aGuestLogsInFromTheAccountTabAndSeesTheAccount() {
		LoginActivity login = logIn("Account", "tom@example.com", "Driving1");
		JSIDynamicTabActivity again = (JSIDynamicTabActivity) follow(login);
		assertEquals("Account", again.getTabHost().getCurrentTabTag());
		// The tab's content is an ActivityGroup, so the shown screen is that group's own current
		// activity, one level down.
		Activity account = ((ActivityGroup) again.getCurrentActivity()).getCurrentActivity();
		assertTrue(String.valueOf(account), account instanceof AccountActivity);
		assertTrue(shown(account).contains("Tom Baker"));
		assertEquals("tom@example.com", server.requests("login").get(0).get("Email"));
		// After this login the app sends each of these three requests exactly once, and each one
		// carries MemberId 2.
		for (String chained : new String[] { "getaccountinfo", "getownervehicle", "currentreservation" }) {
			assertEquals(chained, 1, server.requests(chained).size());
			assertEquals(chained, 2, ((Number) server.requests(chained).get(0).get("MemberId")).intValue());
		}
		assertTrue(UserSesssionInfo.getInstance().isUserLoggedIn());
	}

	@Test
	public void aGuestLoggingInFromTheBookingTabComesBackToTheBookings() {
		LoginActivity login = logIn("Booking", "tom@example.com", "Driving1");
		JSIDynamicTabActivity again = (JSIDynamicTabActivity) follow(login);
		assertEquals("Booking", again.getTabHost().getCurrentTabTag());
		Activity bookings = ((ActivityGroup) again.getCurrentActivity()).getCurrentActivity();
		assertTrue(String.valueOf(bookings), bookings instanceof CurrentBookingListActivity);
		assertTrue(shown(bookings).contains("No Bookings"));
	}

	@Test
	public void anOwnersFirstLoginAddsTheMyVehiclesTabAndOpensTheDefaultTab() {
		LoginActivity login = logIn("Account", "maria@example.com", "Sharing1");
		JSIDynamicTabActivity again = (JSIDynamicTabActivity) follow(login);
		// Waits because the dashboard reached from an owner's login may not have its tab activity
		// yet when follow returns.
		waitUntil(() -> again.getCurrentActivity() != null);
		assertEquals("Search", again.getTabHost().getCurrentTabTag());
		// StartTest finds four tabs for a guest; here there are five, because the owner gains
		// MyVehicles between Search and Account.
		assertEquals(5, again.getTabHost().getTabWidget().getTabCount());
		assertEquals("[WishList, Booking, Search, MyVehicles, Account]", AppSettings.getInstance().getEnabledTabs(again).toString());
	}

	@Test
	public void theFormWantsAWellFormedEmailAndAPasswordBeforeAsking() {
		LoginActivity login = logIn("Account", "maria@example", "Sharing1");
		assertTrue(alertText(), alertText().contains(Messages.EMAIL_VALIDATION_TEXT));
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With the email alert dismissed, a well-formed email and an empty password trip the
		// password check instead.
		submitLogin(login, "maria@example.com", "");
		assertTrue(alertText(), alertText().contains(Messages.PASSWORD_VALIDATION_TEXT));
		// Both refusals happen on the device, since no login request reached the server.
		assertEquals(0, server.requests("login").size());
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersMessage() {
		// This password differs from the one that works in the owner test above only in the case
		// of its first letter.
		LoginActivity login = logIn("Account", "maria@example.com", "sharing1");
		waitUntil(() -> alertText().contains("incorrect"));
		assertTrue(alertText(), alertText().contains("The email or password you entered is incorrect."));
		assertFalse(UserSesssionInfo.getInstance().isUserLoggedIn());
		assertEquals(0, server.requests("getaccountinfo").size());
		// The form is still its group's current activity, so a refused login navigates nowhere.
		assertEquals(login, ((ActivityGroup) login.getParent()).getCurrentActivity());
	}
}
