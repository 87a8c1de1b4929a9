/*
 * Edits a member's account on the Account tab, submits it and checks both the server's stored
 * member and a freshly built Account tab, plus the confirm-or-keep question for removing the
 * profile picture. Photo sources are picked through dialog activities that the tab's group starts
 * for a result; pickPhotoSource runs each dialog by hand, returns the source activity the group
 * then starts, and the test answers that with a bitmap. removePictureAndSubmit counts
 * updateaccountdetails requests before submitting, so it can be called repeatedly on the same
 * screen.
 */
package com.syterix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.syterix.host.AppHost;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.reservation.UploadPhotoDialogActivity;
import com.syterix.tab.TabAccountGActivity;
import com.syterix.zoom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Map;

public class EditAccountTest extends AppHost {

	/** Logs in through the Account tab's login screen and returns the account screen the dashboard then shows. */
	private AccountActivity openAccount(String email, String password) {
		// logIn launches the app and submits the form; follow builds the activity the login then
		// starts, expected to be the dashboard.
		JSIDynamicTabActivity again = (JSIDynamicTabActivity) follow(logIn("Account", email, password));
		openTab(again, "Account");
		return shown((ActivityGroup) again.getCurrentActivity());
	}

	private AccountActivity shown(ActivityGroup group) {
		AccountActivity account = (AccountActivity) group.getCurrentActivity();
		// Waits until the main scroll layout is visible before any test reads or types into the
		// screen; waitUntil fails after ten seconds.
		waitUntil(() -> account.findViewById(R.id.MainScrollLayout).getVisibility() == View.VISIBLE);
		return account;
	}

	/** Taps the drop-down and picks the entry with this text in the dialog it opens. */
	private void choose(AccountActivity account, int dropDown, String entry) {
		account.findViewById(dropDown).performClick();
		// dialog() waits until a dialog is showing; the drop-down's choices are the rows of that
		// alert's list.
		ListView list = ((AlertDialog) dialog()).getListView();
		// Every row whose text equals the entry is clicked; when none matches, nothing is picked
		// and no error is raised.
		for (int i = 0; i < list.getCount(); i++) {
			if (entry.equals(list.getItemAtPosition(i).toString())) {
				list.performItemClick(null, i, i);
			}
		}
		// Runs what the click posted to the main looper so the choice is applied before the next
		// step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view, picks the option's button in the photo dialog it opens, and returns what that starts. */
	private IntentForResult pickPhotoSource(AccountActivity account, int view, Class<? extends Activity> options, int button) {
		// The account screen's parent is the tab group, and starts made for a result are recorded
		// on the group, not on the account screen.
		Activity group = account.getParent();
		account.findViewById(view).performClick();
		IntentForResult asked = shadowOf(group).getNextStartedActivityForResult();
		Activity dialog = Robolectric.buildActivity(options, asked.intent).setup().get();
		dialog.findViewById(button).performClick();
		shadowOf(group).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		// After the dialog's answer the group starts the chosen source, for example the camera,
		// and that request is returned so the test can answer it.
		return shadowOf(group).getNextStartedActivityForResult();
	}

	@Test
	public void aMemberEditsTheAccountAndTheNextAccountScreenShowsTheNewValues() {
		AccountActivity account = openAccount("tom@example.com", "Driving1");
		type(account, R.id.Home_Phone_et, "4155550177");
		type(account, R.id.Mobile_Phone_et, "4155550178");
		type(account, R.id.Name_OnCard_et, "Thomas Baker");
		type(account, R.id.Credit_card_no_et, "4111 1111 1111 1111");
		type(account, R.id.cvv_code_et, "123");
		type(account, R.id.EXP_Month_et, "11");
		type(account, R.id.EXP_Year_et, "2030");
		((EditText) ((ViewGroup) account.findViewById(R.id.ACC_Address_Layout)).getChildAt(0)).setText("500 Howard St, San Francisco, CA 94105");
		choose(account, R.id.Acc_CreditDropDown_Layout, "Visa");
		choose(account, R.id.Acc_StateDropDown_Layout, "Oregon");

		IntentForResult camera = pickPhotoSource(account, R.id.ACC_Profile_Picture_IV, ProfilePicUploadDialogActivity.class,
				R.id.DUP_TakePhoto_Button);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The "data" extra carries the captured bitmap, as ACTION_IMAGE_CAPTURE results do.
		shadowOf(account.getParent()).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
		IntentForResult licenceCamera = pickPhotoSource(account, R.id.LicenseImage_Button, UploadPhotoDialogActivity.class,
				R.id.DUP_TakePhoto_Button);
		shadowOf(account.getParent()).receiveResult(licenceCamera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888)));

		account.findViewById(R.id.ACC_Submit_Button).performClick();
		// The progress dialog shows while the update is sent; the wait ends once a different
		// dialog is on top.
		waitUntil(() -> !(dialog() instanceof ProgressDialog));
		assertTrue(alertText(), alertText().contains("successfully updated"));

		Map<String, Object> tom = server.member("tom@example.com");
		assertEquals("4155550177", tom.get("HomePhone"));
		assertEquals("Visa", tom.get("CreditCardType"));
		assertEquals("XXXX-XXXX-XXXX-1111", tom.get("MaskedCreditCardNo"));
		assertEquals(37L, ((Number) tom.get("LicenseStateId")).longValue());
		assertEquals(Boolean.TRUE, tom.get("HasImage"));
		assertEquals(Boolean.TRUE, tom.get("HasLicenseImage"));
		// No licence number is typed, so the stored one must be unchanged.
		assertEquals("D7654321", tom.get("License"));

		// The Account tab as the next dashboard builds it, in the same session.
		AccountActivity next = shown(Robolectric.buildActivity(TabAccountGActivity.class).setup().get());
		String shown = text(next.getWindow().getDecorView());
		for (String value : new String[] { "4155550177", "4155550178", "Thomas Baker", "XXXX-XXXX-XXXX-1111", "123", "11", "2030",
				"Visa", "Oregon", "500 Howard St, San Francisco, CA 94105" }) {
			// Appending "\n" requires each value to end a line, so "11" cannot match text where it
			// is followed by other characters.
			assertTrue(value + " in\n" + shown, shown.contains(value + "\n"));
		}
		// With a licence image stored, the next account screen is expected to hide the licence
		// upload button.
		assertEquals(View.GONE, next.findViewById(R.id.LicenseImage_Button).getVisibility());
	}

	@Test
	public void aNewPhotoStaysWhenItsRemovalIsAnsweredNo() {
		AccountActivity account = openAccount("tom@example.com", "Driving1");
		IntentForResult camera = pickPhotoSource(account, R.id.ACC_Profile_Picture_IV, ProfilePicUploadDialogActivity.class,
				R.id.DUP_TakePhoto_Button);
		shadowOf(account.getParent()).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
		// Answering No to the removal must leave the newly taken photo stored.
		removePictureAndSubmit(account, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Boolean.TRUE, server.member("tom@example.com").get("HasImage"));
	}

	/** Taps "Remove photo", answers the question with the button, then taps Submit and waits for the reply. */
	private void removePictureAndSubmit(AccountActivity account, int answer) {
		// Counting first makes the wait need a new request, not one left from an earlier submit on
		// the same screen.
		int sent = server.requests("updateaccountdetails").size();
		account.findViewById(R.id.ACC_Remove_TV).performClick();
		((AlertDialog) dialog()).getButton(answer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		account.findViewById(R.id.ACC_Submit_Button).performClick();
		// Both conditions are needed: the request reaching the server, and the progress dialog
		// being replaced.
		waitUntil(() -> server.requests("updateaccountdetails").size() > sent && !(dialog() instanceof ProgressDialog));
	}

	@Test
	public void theProfilePictureGoesOnlyWhenTheRemovalIsConfirmed() {
		AccountActivity account = openAccount("maria@example.com", "Sharing1");
		// The same screen is used twice: No keeps the picture, then Yes removes it.
		removePictureAndSubmit(account, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Boolean.TRUE, server.member("maria@example.com").get("HasImage"));
		removePictureAndSubmit(account, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Boolean.FALSE, server.member("maria@example.com").get("HasImage"));
	}
}
