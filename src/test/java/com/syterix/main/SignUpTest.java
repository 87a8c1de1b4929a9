/*
 * Exercises sign-up from start to finish. openSignUp reaches the form from the Account tab, and
 * fill types a fixed profile with a chosen email, licence and state. becomeMember taps the create
 * button, accepts the consent dialog and returns the text of the next alert. The happy path also
 * walks the licence-photo flow by feeding each started activity's result back by hand, then checks
 * the session and the member record the server stored. The other tests check refusals made on the
 * screen or by the server.
 */
package com.syterix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Button;
import android.widget.Spinner;

import com.syterix.host.AppHost;
import com.syterix.reservation.UploadPhotoDialogActivity;
import com.syterix.zoom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

public class SignUpTest extends AppHost {

	private SingUpActivity openSignUp() {
		LoginActivity login = (LoginActivity) openTab((JSIDynamicTabActivity) launch(), "Account");
		login.findViewById(R.id.signUpButton).performClick();
		SingUpActivity signUp = (SingUpActivity) follow(login);
		// fill can pick a state only once the state spinner holds more than one entry, so this
		// waits until it does.
		waitUntil(() -> ((Spinner) signUp.findViewById(R.id.Spinner)).getCount() > 1);
		return signUp;
	}

	private void fill(SingUpActivity signUp, String email, String license, String state) {
		type(signUp, R.id.SingUp_fullName_et, "Ann Rider");
		type(signUp, R.id.SignUp_email_et, email);
		type(signUp, R.id.SignUp_password_et, "Riding1");
		type(signUp, R.id.SingUp_phoneNo_et, "4155550199");
		type(signUp, R.id.SingUp_licenseNo_et, license);
		type(signUp, R.id.SignUp_Address_et, "500 Howard St");
		type(signUp, R.id.SignUp_ZipCode_et, "94105");
		Spinner states = (Spinner) signUp.findViewById(R.id.Spinner);
		// Scans every entry; if none equals the wanted state, the selection stays as it was and
		// the assert below fails.
		for (int i = 0; i < states.getCount(); i++) {
			if (states.getItemAtPosition(i).equals(state)) {
				states.setSelection(i);
			}
		}
		assertEquals(state, states.getSelectedItem());
	}

	/** Taps "Become a Member" and agrees to the check; returns what the screen says next. */
	private String becomeMember(SingUpActivity signUp) {
		signUp.findViewById(R.id.SignUP_CreatAccButton).performClick();
		AlertDialog consent = (AlertDialog) dialog();
		assertTrue(alertText(), alertText().contains("I consent to Example Share"));
		consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Waits until the consent dialog is gone and the showing dialog is not a progress dialog,
		// so the alert read next is the outcome of the request.
		waitUntil(() -> dialog() != consent && !(dialog() instanceof ProgressDialog));
		return alertText();
	}

	@Test
	public void aGuestSignsUpWithALicencePhotoAndLandsOnSearchLoggedIn() throws Exception {
		SingUpActivity signUp = openSignUp();
		fill(signUp, "ann@example.com", "D5550199", "Oregon");

		signUp.findViewById(R.id.LicenseImage_CreatAccButton).performClick();
		// The licence button starts the photo-options screen for a result. Robolectric only
		// records that start, so the test builds the screen itself and hands its result code and
		// intent back to sign-up.
		IntentForResult photoDialog = shadowOf(signUp).getNextStartedActivityForResult();
		UploadPhotoDialogActivity options = Robolectric.buildActivity(UploadPhotoDialogActivity.class, photoDialog.intent).setup().get();
		options.findViewById(R.id.DUP_Gallery_Button).performClick();
		shadowOf(signUp).receiveResult(photoDialog.intent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
		IntentForResult gallery = shadowOf(signUp).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Encodes a real 640 by 480 PNG so that the picked content URI yields bytes the app can
		// decode as an image.
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(signUp.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
		shadowOf(signUp).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("License Image Selected", ((Button) signUp.findViewById(R.id.LicenseImage_CreatAccButton)).getText().toString());

		String created = becomeMember(signUp);
		assertTrue(created, created.contains("account has been successfully created"));
		// Drops activities already queued, so that follow returns the one the OK button starts.
		shadowOf(app).clearNextStartedActivities();
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		JSIDynamicTabActivity dashboard = (JSIDynamicTabActivity) follow(signUp);
		assertEquals("Search", dashboard.getTabHost().getCurrentTabTag());
		// Sign-up alone logs the member in, with no separate login step.
		assertTrue(UserSesssionInfo.getInstance().isUserLoggedIn(signUp));

		Map<String, Object> member = server.member("ann@example.com");
		assertEquals("Ann Rider", member.get("Name"));
		assertEquals("D5550199", member.get("License"));
		assertEquals(37L, ((Number) member.get("LicenseStateId")).longValue());
		assertEquals(Boolean.TRUE, member.get("HasLicenseImage"));
		// The session's member id must be the PersonId the server gave the new member.
		assertEquals(((Number) member.get("PersonId")).longValue(), UserSesssionInfo.getInstance().getUserMemberId(signUp));
	}

	@Test
	public void anEmptyFieldTheStatePlaceholderOrABadEmailIsRefusedOnTheScreen() {
		SingUpActivity signUp = openSignUp();
		// One form is refused three times in turn: for an empty licence, for the Select State
		// placeholder and for an email with no at sign. The first two refusals give the
		// fill-details alert.
		fill(signUp, "ann@example.com", "", "Oregon");
		signUp.findViewById(R.id.SignUP_CreatAccButton).performClick();
		assertTrue(alertText(), alertText().contains(Messages.FILL_DETAILS_TEXT));
		dialog().dismiss();

		fill(signUp, "ann@example.com", "D5550199", "Select State");
		signUp.findViewById(R.id.SignUP_CreatAccButton).performClick();
		assertTrue(alertText(), alertText().contains(Messages.FILL_DETAILS_TEXT));
		dialog().dismiss();

		fill(signUp, "ann.example.com", "D5550199", "Oregon");
		signUp.findViewById(R.id.SignUP_CreatAccButton).performClick();
		assertTrue(alertText(), alertText().contains(Messages.EMAIL_VALIDATION_TEXT));
		// None of the three attempts reached the server.
		assertEquals(0, server.requests("createaccount").size());
	}

	@Test
	public void anEmailAlreadyTakenIsRefusedByTheServer() {
		SingUpActivity signUp = openSignUp();
		fill(signUp, "tom@example.com", "D5550199", "Oregon");
		String refused = becomeMember(signUp);
		assertTrue(refused, refused.contains("already exists"));
		assertTrue(!UserSesssionInfo.getInstance().isUserLoggedIn());
		// The refused sign-up used the taken email with another password, and the stored password
		// is unchanged.
		assertEquals("Driving1", server.member("tom@example.com").get("Password"));
	}
}
