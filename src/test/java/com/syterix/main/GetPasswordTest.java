/*
 * Opens the forgot-password screen from the Account tab's login screen as a guest and checks its
 * form checks and the server's answer. Each submit types both fields, taps Submit and returns the
 * text of the alert that follows, which comes either from the screen's own checks or from the
 * server's reply.
 */
package com.syterix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.syterix.host.AppHost;
import com.syterix.zoom.R;

import org.junit.Test;

import java.util.Collections;

public class GetPasswordTest extends AppHost {

	private GetPasswordActivity openGetPassword() {
		LoginActivity login = (LoginActivity) openTab((JSIDynamicTabActivity) launch(), "Account");
		// Tapping this text starts the password screen, which follow waits for and builds.
		login.findViewById(R.id.Login_text3_tv).performClick();
		return (GetPasswordActivity) follow(login);
	}

	/** Types the email and mobile number, taps Submit and returns the alert that shows. */
	private String submit(GetPasswordActivity screen, String email, String mobile) {
		((EditText) screen.findViewById(R.id.GP_Email_ET)).setText(email);
		((EditText) screen.findViewById(R.id.GP_Mobile_no_ET)).setText(mobile);
		screen.findViewById(R.id.GP_SubmitButton).performClick();
		// When the form is refused on the screen no progress dialog is expected, so dialog()
		// returns the alert at once.
		waitUntil(() -> !(dialog() instanceof ProgressDialog));
		return alertText();
	}

	@Test
	public void aMemberAsksForTheirPasswordAndSeesTheServersAnswer() {
		GetPasswordActivity screen = openGetPassword();
		String answer = submit(screen, "tom@example.com", "4155550102");
		// The alert's text starts with its title line, then the message, because text() puts each
		// visible text on its own line.
		assertTrue(answer, answer.startsWith("Password\nYour password has been sent to tom@example.com."));
		assertEquals(Collections.singletonList("tom@example.com"), server.passwordReminders());
		assertEquals("4155550102", server.requests("forgotpassword").get(0).get("MobileNumber"));
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(screen::isFinishing);
	}

	@Test
	public void anEmptyOrBadEmailOrAnEmptyMobileIsRefusedOnTheScreen() {
		GetPasswordActivity screen = openGetPassword();
		String[][] cases = { { "", "4155550102", "Email is mandatory and cannot be left empty" },
				{ "tom@example", "4155550102", "Email is invalid, please provide a correct email" },
				{ "tom@example.com", "", "Mobile number is mandatory and cannot be left empty" } };
		// The same screen is reused; dismissing each alert makes the next dialog() wait for a new
		// one to show.
		for (String[] refused : cases) {
			String shown = submit(screen, refused[0], refused[1]);
			assertTrue(shown, shown.contains(refused[2]));
			dialog().dismiss();
		}
		// None of the refused cases may reach the server.
		assertEquals(0, server.requests("forgotpassword").size());
	}

	@Test
	public void anUnknownEmailIsRefusedByTheServer() {
		GetPasswordActivity screen = openGetPassword();
		String refused = submit(screen, "nobody@example.com", "4155550102");
		assertTrue(refused, refused.contains("We could not find an account for nobody@example.com."));
		assertTrue(server.passwordReminders().isEmpty());
		// A refusal from the server must leave the screen open.
		assertTrue(!screen.isFinishing());
	}
}
