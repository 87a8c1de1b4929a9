/*
 * Tests the problem report flow for a member's current booking. describe opens the booking tab,
 * taps its report row, and checks that Vehicle and Parking are among the problem types. It then
 * taps the row tagged with the given type and returns the describe screen started from it. The
 * first test fills in the form, attaches a gallery photo through the upload dialog, submits, and
 * checks what the server stored for reservation 402. The second shows that an empty description is
 * refused before any reportproblem request is sent.
 */
package com.syterix.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.syterix.zoom.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

public class ReportProblemTest extends BookingHost {

	/** The current booking's report row, then the problem type's row. */
	private DescribeProblemActivity describe(ReportProblemActivity[] report, String type) {
		Activity booking = bookingTab("olivia@example.com");
		booking.findViewById(R.id.CB_ReportLayout).performClick();
		// report is a one-slot array so describe can hand the report screen back alongside its
		// return value; the first test later answers it with the describe screen's result.
		report[0] = opened(group(), ReportProblemActivity.class);
		ViewGroup rows = (ViewGroup) report[0].findViewById(R.id.PT_CenterLayout);
		assertTrue(text(rows), text(rows).contains("Vehicle") && text(rows).contains("Parking"));
		// Rows are found by tag, and the tag is the type's name.
		rows.findViewWithTag(type).performClick();
		return opened(report[0], DescribeProblemActivity.class);
	}

	@Test
	public void aDescribedProblemWithAPhotoIsSubmitted() {
		ReportProblemActivity[] report = new ReportProblemActivity[1];
		DescribeProblemActivity describe = describe(report, "Vehicle");
		// A Vehicle problem offers three subtypes; position 2, chosen below, is stored as
		// WARNING_LIGHT.
		assertEquals(3, ((Spinner) describe.findViewById(R.id.DP_Prob_SubType_Spinner)).getCount());
		((EditText) describe.findViewById(R.id.DP_Problem_Desc_et)).setText("Warning light came on.");
		((Spinner) describe.findViewById(R.id.DP_Prob_SubType_Spinner)).setSelection(2);
		describe.findViewById(R.id.DP_Upload_Button).performClick();
		UploadPhotoDialogActivity upload = opened(describe, UploadPhotoDialogActivity.class);
		upload.findViewById(R.id.DUP_Gallery_Button).performClick();
		// The upload dialog's result goes back to the describe screen before the gallery request
		// is looked up.
		answer(describe, upload);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 400 by 300 PNG is encoded and served for the content URI so the screen has image
		// bytes to read when the gallery result arrives.
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(describe.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
		// Finds the chooser intent the describe screen started for a result and answers it with
		// the photo URI.
		IntentForResult gallery = asked(describe, intent -> Intent.ACTION_CHOOSER.equals(intent.getAction()));
		shadowOf(describe).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
		// The added-photo layout only turns visible once the returned photo has been taken up.
		assertEquals(View.VISIBLE, describe.findViewById(R.id.DP_Added_Photo_RLayout).getVisibility());
		describe.findViewById(R.id.DP_Submit_Button).performClick();
		// Submitting raises an alert dialog, possibly after a delay, so the test waits until one
		// is showing before pressing its negative button, after which the screen finishes.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitUntil(describe::isFinishing);
		// The describe screen's result is delivered to the report screen, which then shows the
		// submitted message.
		answer(report[0], describe);
		alertSaying("Your problem has been submitted.");
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> kept = (List<Map<String, Object>>) server.reservation(402).get("Problems");
		assertEquals("WARNING_LIGHT", kept.get(0).get("ProblemSubType"));
		assertEquals("Warning light came on.", kept.get(0).get("ProblemText"));
		// JPG is expected although the supplied bytes are PNG; the image data is only checked for
		// being non-empty.
		assertEquals("JPG", kept.get(0).get("ImageExt"));
		assertTrue(String.valueOf(kept.get(0).get("ImageData")).length() > 0);
	}

	@Test
	public void anEmptyDescriptionIsAskedFor() {
		DescribeProblemActivity describe = describe(new ReportProblemActivity[1], "Key");
		// For a Key problem the subtype spinner is hidden and a fixed text is shown instead.
		assertEquals(View.GONE, describe.findViewById(R.id.DP_Prob_SubType_Spinner).getVisibility());
		assertTrue(shown(describe).contains("Key not in the box"));
		describe.findViewById(R.id.DP_Submit_Button).performClick();
		alertSaying("Please describe the problem");
		// No reportproblem request may be sent while the description is empty.
		assertEquals(0, server.requests("reportproblem").size());
	}
}
