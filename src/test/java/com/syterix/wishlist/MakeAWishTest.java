/*
 * Walks the WishList flow: a member logs in, taps a vehicle-type tile, fills the tell-us-more form
 * and submits, then the test checks the wish the fake server stored. The chosen type decides the
 * form. It may offer a make and model spinner, one fixed make and model, typed make, model and
 * year, or free text. Submitting goes through a photo dialog started for a result: submit taps one
 * of its buttons, and handBack feeds the result into the form. A second handBack returns the photo
 * when one is taken. chooseType sets the shared tellUs field, so it must run before any other
 * helper.
 */
package com.syterix.wishlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;
import com.syterix.host.AppHost;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.main.Messages;
import com.syterix.reservation.UploadPhotoDialogActivity;
import com.syterix.zoom.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class MakeAWishTest extends AppHost {

	private TellUsMoreActivity tellUs;

	/** Logs in from the WishList tab, taps the vehicle type's tile and opens the screen that follows. */
	private void chooseType(int tile) {
		NewWishlistActivity wish = (NewWishlistActivity) openTab(
				(JSIDynamicTabActivity) follow(logIn("WishList", "tom@example.com", "Driving1")), "WishList");
		wish.findViewById(tile).performClick();
		// The screen the tile started; every other helper works on it.
		tellUs = (TellUsMoreActivity) follow(wish);
	}

	private void type(int id, String text) {
		((EditText) tellUs.findViewById(id)).setText(text);
	}

	/** Taps Submit and, in the photo dialog, the given button; then hands the dialog's result back. */
	private void submit(int photoButton) {
		tellUs.findViewById(R.id.TUM_Submit_2_Button).performClick();
		// The photo dialog is the screen Submit started, and follow runs it.
		UploadPhotoDialogActivity photo = (UploadPhotoDialogActivity) follow(tellUs);
		photo.findViewById(photoButton).performClick();
		// The dialog's own result code and intent are passed on to the form.
		handBack(shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
	}

	private void handBack(int resultCode, Intent data) {
		// Takes the next screen the form started for a result and delivers the given result for
		// it, so each call uses up one started screen.
		IntentForResult asked = shadowOf(tellUs).getNextStartedActivityForResult();
		shadowOf(tellUs).receiveResult(asked.intent, resultCode, data);
	}

	private Map<String, Object> wishKept() {
		// The confirmation dialog's text marks the end of a submit; only after it appears is the
		// stored wish read.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("Your Wish is our Command!"));
		// Exactly one wish is stored, so any earlier rejected submit stored nothing.
		assertEquals(1, server.wishes().size());
		return server.wishes().get(0);
	}

	private static int shows(Activity screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	@Test
	public void aWishForAMakeAndModelFromTheListIsKept() {
		chooseType(R.id.NW_Car_IV);
		// Tapping the car tile asks the server for car makes and models.
		assertEquals("CAR", server.requests("getmakemodels").get(0).get("AssetGroupType"));
		// the zip of the place nearest the position the first search left in the session: Union Square
		Spinner makes = (Spinner) tellUs.findViewById(R.id.Spinner_Make_Model);
		int prius = -1;
		for (int i = 0; i < makes.getAdapter().getCount(); i++) {
			// Keeps the last matching index, and stays at -1 if nothing matches.
			prius = "Toyota Prius".equals(makes.getAdapter().getItem(i)) ? i : prius;
		}
		// Above 0, so the match is not the spinner's first entry.
		assertTrue(prius > 0);
		assertEquals("94108", ((EditText) tellUs.findViewById(R.id.TUM_Zipcode_ET)).getText().toString());
		makes.setSelection(prius);
		type(R.id.TUM_Comments_ET, "A hybrid for weekend trips");
		// Cancel in the photo dialog submits the wish with no image.
		submit(R.id.DUP_Cancel_Button);
		Map<String, Object> wish = wishKept();
		assertEquals("CAR", wish.get("AssetGroupType"));
		assertEquals("Toyota Prius", wish.get("MakeModel"));
		assertEquals("A hybrid for weekend trips", wish.get("Comments"));
		assertEquals(false, wish.get("HasImage"));
		assertEquals(2, ((Number) wish.get("PersonId")).intValue());
	}

	@Test
	public void theOnlyMakeAndModelIsFixedAndAPhotoGoesWithTheWish() {
		chooseType(R.id.NW_Sportsbike_IV);
		assertEquals("Ducati Monster 696\n", text(tellUs.findViewById(R.id.SF_MakeModel_TV)));
		// With only one make and model, it is shown as text and the spinner is hidden.
		assertEquals(View.GONE, shows(tellUs, R.id.Spinner_Make_Model));
		type(R.id.TUM_Comments_ET, "Something sporty");
		submit(R.id.DUP_TakePhoto_Button);
		// A 40 by 30 bitmap in the data extra, returned with RESULT_OK, goes with the wish as its
		// image.
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		handBack(Activity.RESULT_OK, photo);
		Map<String, Object> wish = wishKept();
		assertEquals("MOTORBIKE", wish.get("AssetGroupType"));
		assertEquals("Ducati Monster 696", wish.get("MakeModel"));
		assertEquals(true, wish.get("HasImage"));
	}

	@Test
	public void withNoMakesTheMakeModelAndYearAreTypedAndChecked() {
		chooseType(R.id.NW_Snowmobile_IV);
		assertEquals(View.GONE, shows(tellUs, R.id.TUM_MakeModel_Layout));
		assertEquals(View.VISIBLE, shows(tellUs, R.id.TUM_MakeModel2_IV));
		// This button reports the missing comments without opening the photo dialog.
		tellUs.findViewById(R.id.TUM_SubmitButton).performClick();
		assertTrue(alertText(), alertText().contains("Please type comments."));
		type(R.id.TUM_Comments_ET, "For a winter cabin");
		type(R.id.TUM_Make_ET, "Ski-Doo");
		submit(R.id.DUP_Cancel_Button);
		// Make and model are checked after the photo dialog: a make without a model is rejected.
		assertTrue(alertText(), alertText().contains("Please type make and model."));
		type(R.id.TUM_Model_ET, "Tundra");
		type(R.id.TUM_Year_ET, "11");
		submit(R.id.DUP_Cancel_Button);
		// A two-digit year is rejected as invalid.
		assertTrue(alertText(), alertText().contains("Please type valid year."));
		// None of the rejected attempts reached the server.
		assertEquals(0, server.requests("submitwish").size());
		type(R.id.TUM_Year_ET, "2011");
		submit(R.id.DUP_Cancel_Button);
		Map<String, Object> wish = wishKept();
		// Typed make and model are joined with a slash, and the year is stored as a number.
		assertEquals("Ski-Doo/Tundra", wish.get("MakeModel"));
		assertEquals(2011, ((Number) wish.get("Year")).intValue());
	}

	@Test
	public void theQuestionMarkAsksForTheWishInFreeText() {
		chooseType(R.id.NW_Questionmark_IV);
		// The question mark tile shows the free-text layout in place of the make and model fields.
		assertEquals(View.VISIBLE, shows(tellUs, R.id.TUM_Other_Layout));
		assertEquals(View.GONE, shows(tellUs, R.id.TUM_MokeModel_Layout01));
		type(R.id.TUM_Comments_ET, "Anything that floats");
		type(R.id.OtherText_Make_ET, "A canoe");
		submit(R.id.DUP_Cancel_Button);
		Map<String, Object> wish = wishKept();
		assertEquals("OTHER", wish.get("AssetGroupType"));
		assertEquals("A canoe", wish.get("OtherText"));
	}

	@Test
	public void aWishAnsweredByAWifiSignInPageIsNotReportedAsSubmitted() throws IOException {
		chooseType(R.id.NW_Questionmark_IV);
		type(R.id.TUM_Comments_ET, "Anything that floats");
		type(R.id.OtherText_Make_ET, "A canoe");
		// Binding to port 0 lets the system pick a free port; the handler answers every path with
		// a 200 HTML page.
		HttpServer signIn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		signIn.createContext("/", exchange -> {
			byte[] page = "<html><body>Sign in to use this Wi-Fi</body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		signIn.start();
		// Points the app's requests at this local server, so the submit gets the HTML page back.
		System.setProperty("server.url", "http://127.0.0.1:" + signIn.getAddress().getPort());
		try {
			submit(R.id.DUP_Cancel_Button);
			// The app shows its connection message rather than the success dialog.
			waitUntil(() -> alertText().contains(Messages.OTHER_CONNECTION_MSG));
		} finally {
			// Stops the server with no delay, even if the wait fails.
			signIn.stop(0);
		}
	}
}
