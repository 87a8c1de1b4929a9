/*
 * Puts a DateTimePicker in a dialog with OK, Reset and Cancel buttons and passes each press to an
 * optional listener. All three buttons share onClick, which tells them apart by identity. OK and
 * Cancel close the dialog before notifying, while Reset leaves it open and resets the picker with
 * the context kept from construction.
 */
package com.syterix.widgets.datetimepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.syterix.zoom.R;

public class DateTimePickerDialog extends Dialog
implements View.OnClickListener{

    private DateTimePicker mDateTimePicker;
    private RelativeLayout mDateTimeDialogView;
    private Button dateTimePickerOkButton;
	private Button dateTimePickerResetButton;
	private Button dateTimePickerCancelButton;
	/**
	 * While this is null, button presses still act on the dialog and picker, but no callback is
	 * made.
	 */
	private DateTimePickListener listener = null;
	private Context context;
    
    public DateTimePickerDialog(Context context){
            super(context);
			this.context = context;
            mDateTimeDialogView = (RelativeLayout) getLayoutInflater().inflate(R.layout.date_time_dialog, null);
            mDateTimePicker = (DateTimePicker) mDateTimeDialogView.findViewById(R.id.DateTimePicker);

            dateTimePickerOkButton = (Button) mDateTimeDialogView.findViewById(R.id.SetDateTime);
            dateTimePickerOkButton.setOnClickListener(this);

            dateTimePickerResetButton = (Button) mDateTimeDialogView.findViewById(R.id.ResetDateTime);
            dateTimePickerResetButton.setOnClickListener(this);

            dateTimePickerCancelButton = (Button) mDateTimeDialogView.findViewById(R.id.CancelDialog);
            dateTimePickerCancelButton.setOnClickListener(this);

            mDateTimePicker.setIs24HourView(false);

            // A window feature has to be requested before setContentView, so these two calls must
            // stay in this order.
            this.requestWindowFeature(1);
            this.setContentView(mDateTimeDialogView);

    }
    
    public DateTimePickListener getDateTimePickListener() {
		return listener;
	}

	public void setDateTimePickListener(DateTimePickListener dateTimePickListener) {
		listener = dateTimePickListener;
	}
    
    @Override
	public void onClick(View v)
    {
            if(v == dateTimePickerOkButton) 
            {
            	mDateTimePicker.clearFocus();
            	
            	// The listener gets a fresh copy of the picker's moment, taken after the dialog
            	// has been dismissed.
            	this.dismiss();
            	if (listener != null)
					listener.onDateSelected(mDateTimePicker.getSelectedDateTime());
            	
            }
            else if (v == dateTimePickerCancelButton) 
            {
            	this.cancel();
				if (listener != null)
					listener.onDateCanceled();
            }
            else if (v == dateTimePickerResetButton)
			{
				// The dialog stays open, so the user sees the reset value and can still confirm or
				// cancel.
				mDateTimePicker.reset(context);
				if (listener != null)
					listener.onDateReset();
			}
    }

	public DateTimePicker getDateTimePicker() {
		return mDateTimePicker;
	}

	/**
	 * Only the field is replaced; OK and Reset then read from and reset the given picker.
	 */
	public void setDateTimePicker(DateTimePicker dateTimePicker) {
		mDateTimePicker = dateTimePicker;
	}
}
