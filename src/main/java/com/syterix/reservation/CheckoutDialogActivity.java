/*
 * Asks the user to confirm ending a booking. In the default mode, the End button returns RESULT_OK
 * only once the checkbox is ticked; otherwise an error dialog appears. In manual-handoff mode, the
 * checkbox row is hidden, the title and buttons are relabelled, and End returns RESULT_OK
 * directly. The mode comes from a boolean intent extra or from saved state.
 */
package com.syterix.reservation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterix.main.Messages;
import com.syterix.util.UtilMethods;
import com.syterix.zoom.R;

public class CheckoutDialogActivity extends Activity implements
		View.OnClickListener {

	private Button cancelButton;
	private Button checkOutButton;

	private CheckBox checkBox;

	/**
	 * Key for the mode flag in both the intent extras and the saved state; a missing extra means
	 * the default mode.
	 */
	public static final String FOR_MANUL_HANDOFF = "manual_handoff";

	private boolean isForManualHandOff = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_end_booking_layout);

		cancelButton = (Button) findViewById(R.id.DEB_Continue_Button);
		cancelButton.setOnClickListener(this);

		checkOutButton = (Button) findViewById(R.id.DEB_EndBooking_Button);
		checkOutButton.setOnClickListener(this);

		checkBox = (CheckBox) findViewById(R.id.DEB_CheckBox);
		checkBox.setOnClickListener(this);

		if (savedInstanceState == null) {

			Bundle bundle = this.getIntent().getExtras();

			if (bundle != null)
				isForManualHandOff = bundle.getBoolean(FOR_MANUL_HANDOFF);
		} else {
			isForManualHandOff = savedInstanceState.getBoolean(FOR_MANUL_HANDOFF);
		}

		populateUI();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(FOR_MANUL_HANDOFF, isForManualHandOff);
	}

	private void populateUI() {

		if (isForManualHandOff) {
			((TextView) findViewById(R.id.DEB_CancelationTitle_tv))
					.setText("Have You Returned?");
			((TextView) findViewById(R.id.DEB_Text1_tv))
					.setText(getString(R.string.end_booking_for_manual_handoff_text));
			checkOutButton.setText("Return Keys Now");
			cancelButton.setText("Continue My Booking");

			((LinearLayout) findViewById(R.id.DEB_CheckBox_layout))
					.setVisibility(View.GONE);

		}
		// A non-empty checkout message held by ReservationDataHolder replaces the checkbox label
		// from the layout.
		if (!UtilMethods.isEmpty(ReservationDataHolder.getInstance().getCheckoutMessage()))
			checkBox.setText(ReservationDataHolder.getInstance().getCheckoutMessage());
	}

	@Override
	public void onClick(View v) {

		if (v == checkBox) {

			// Swaps the End button background between two drawables as the box is ticked or
			// cleared; the tick itself is checked in the End branch.
			if (checkBox.isChecked()) {

				checkOutButton
						.setBackgroundResource(R.drawable.signin_button1);

			} else {

				checkOutButton
						.setBackgroundResource(R.drawable.signin_button);
			}
		} else if (v == cancelButton) {
			Intent in = new Intent();
			setResult(RESULT_CANCELED, in);
			finish();

		} else if (v == checkOutButton) {

			// Manual handoff skips the checkbox check, since the checkbox row is hidden in that
			// mode.
			if (isForManualHandOff || checkBox.isChecked()) {

				Intent in = new Intent();
				setResult(RESULT_OK, in);
				finish();
			} else {
				showDialog(Messages.ERROR_DIALOG_TITLE, Messages.SELECT_CHECKBOX_MSG);
			}
		}
	}

	public void showDialog(String title, String message) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}
}
