/*
 * Shows a cost estimate for one reservation and, for a future reservation, lets the user pick a
 * different deductible and send it to the server. onCreate reads the reservation and a
 * current-or-future flag from the intent, then populateUI fills every row and hides the ones the
 * reservation's flags turn off. For future reservations the data comes from ReservationDataHolder
 * rather than the intent, and the same holder entry is written back after a successful apply. A
 * deductible chosen in the dialog is kept in selectedDeductable and is only sent when the user
 * confirms Apply Insurance, which runs ApplyInsuranceTask and ends in serverResponse refreshing
 * the screen.
 */
package com.syterix.reservation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syterix.data.ReservationDetailsInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.TabButtonHandler;
import com.syterix.request.ApplyInsuranceTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.util.JsonKey;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import org.json.JSONObject;

/**
 * Dialogs and helpers are given getParent() rather than this, so the activity expects to be
 * embedded in a parent activity.
 */
public class EstimateActivity extends CustomActivity implements OnClickListener,ServerResponseListener {

	/**
	 * Intent extra keys: RESERVATION_DETAILS_KEY holds a serialized ReservationDetailsInfo,
	 * FROM_WHERE a boolean that is true for a current reservation.
	 */
	public static final String RESERVATION_DETAILS_KEY = "ReservationDetails";
	private ReservationDetailsInfo resDetailsInfo;
	private Button applyChangesButton;
	private LinearLayout deductivesDropDown;
	private Button backButton,callButton;
	
	boolean isFromCurrentReservation = false;
	public static final String FROM_WHERE = "FROM_WHERE";
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private final int deductibleSelectAlert = 101;

	/**
	 * Holds the reservation's deductible until the user picks an entry in the deductible dialog.
	 * applyInsurance sends whatever value it holds at that moment.
	 */
	private int selectedDeductable = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.estimate_layout);
		
		// Kept as the context for the rate and unit formatting in populateUI and handleDeductives.
		alertContext = getParent();
		
		backButton = (Button) findViewById(R.id.E_Back_Button);
		backButton.setOnClickListener(this);
		
		callButton = (Button) findViewById(R.id.Call_Button);
		callButton.setOnClickListener(this);
		
		applyChangesButton = (Button) findViewById(R.id.E_ApplyInsurance_Button);
		applyChangesButton.setOnClickListener(this);

		// Extras are read from the intent on first creation and again after a restore, so the
		// reservation type and details stay the same.
		if (savedInstanceState == null) {
			Bundle extras = this.getIntent().getExtras();
			if (extras != null) {
				resDetailsInfo = new ReservationDetailsInfo();
				resDetailsInfo = (ReservationDetailsInfo) extras
						.getSerializable(RESERVATION_DETAILS_KEY);
				isFromCurrentReservation = extras.getBoolean(FROM_WHERE);
			}
		} else {
			resDetailsInfo = (ReservationDetailsInfo) getIntent()
					.getSerializableExtra(RESERVATION_DETAILS_KEY);
			isFromCurrentReservation = getIntent().getBooleanExtra(FROM_WHERE, false);
		}

		populateUI();

	}

	/**
	 * Fills the estimate from resDetailsInfo; it is called from onCreate and again after a
	 * successful apply, so every row is set from the data each time. Hiding is one-way: a row set
	 * to GONE is never made visible again here.
	 */
	private void populateUI() {
		
		// For a future reservation the holder's copy replaces the intent copy, so later edits
		// saved by serverResponse show up on a repopulate.
		if(!isFromCurrentReservation) {
			resDetailsInfo = ReservationDataHolder.getInstance().getFutureReservation();
		}
		
		((Button) findViewById(R.id.E_Back_Button)).setText(isFromCurrentReservation?"Current":"Future");

		((TextView) findViewById(R.id.FB_TotalHourRate_TV)).setText(UtilMethods
				.getRateWithUnitStr(alertContext, resDetailsInfo.TotalRentalCharges));

		
		
		// The unit rate comes from the daily rate when one was applied, otherwise from the hourly
		// rate if it is above zero, else from the half-day rate; a reservation with HourlyRate 0
		// and no daily rate shows its HalfDayRate with "/halfDay".
		if (!resDetailsInfo.AppliedDailyRate) {
			if(resDetailsInfo.HourlyRate > 0) {
			((TextView) findViewById(R.id.E_VehicleHourRate_TV))
					.setText(UtilMethods.getRateWithUnitStr(alertContext,resDetailsInfo.HourlyRate) + "/hr");
			}
			else {
				((TextView) findViewById(R.id.E_VehicleHourRate_TV))
				.setText(UtilMethods.getRateWithUnitStr(alertContext,resDetailsInfo.HalfDayRate) + "/halfDay");
				}
		} else {
			((TextView) findViewById(R.id.E_VehicleHourRate_TV))
					.setText(UtilMethods.getRateWithUnitStr(alertContext,resDetailsInfo.DailyRate) + "/day");
		}

		((TextView) findViewById(R.id.FB_VehicleTotalHours_TV))
				.setText(UtilMethods
						.getDayHourMinWithText(resDetailsInfo.TotalDays,
								resDetailsInfo.TotalHours,
								resDetailsInfo.TotalMinutes));

		if (!resDetailsInfo.AppliedDailyRate) {
			
			if(resDetailsInfo.SharerHourlyRate > 0) {
			((TextView) findViewById(R.id.E_SharePerHourRate_TV))
					.setText(UtilMethods.getRateWithUnitStr(alertContext,
							resDetailsInfo.SharerHourlyRate) + "/hr");
			}
			else {
				((TextView) findViewById(R.id.E_SharePerHourRate_TV))
				.setText(UtilMethods.getRateWithUnitStr(alertContext,
						resDetailsInfo.SharerHalfDayRate) + "/halfDay");
			}
			
		} else {
			((TextView) findViewById(R.id.E_SharePerHourRate_TV))
					.setText(UtilMethods.getRateWithUnitStr(alertContext,
							resDetailsInfo.SharerDailyRate) + "/day");
		}

		((TextView) findViewById(R.id.E_SharerTotalHour_TV))
				.setText(UtilMethods
						.getDayHourMinWithText(resDetailsInfo.TotalDays,
								resDetailsInfo.TotalHours,
								resDetailsInfo.TotalMinutes));
		((TextView) findViewById(R.id.E_SharerTotalHourCost_TV))
				.setText(UtilMethods.getRateWithUnitStr(alertContext,resDetailsInfo.TotalRentalChargesSharerPricing));
		
		// A discount row is shown only when DiscountValue is above zero; the label depends on
		// AppliedDiscount, compared without case. When no case matches, the discount row and the
		// mileage separator are hidden.
		if (resDetailsInfo.AppliedDiscount.equalsIgnoreCase(KeyWord.DISCOUNT_CODE) && resDetailsInfo.DiscountValue > 0) {
			((TextView) findViewById(R.id.BS_Discount_TEXT_TV))
			.setText("Discount (" +resDetailsInfo.DiscountCode+" )");
			((TextView) findViewById(R.id.BS_Discounts_TV))
			.setText(UtilMethods.getRateWithUnitStr(alertContext,resDetailsInfo.DiscountValue));
		} else if (resDetailsInfo.AppliedDiscount.equalsIgnoreCase(KeyWord.MEMBERSHIP) && resDetailsInfo.DiscountValue > 0) {
			((TextView) findViewById(R.id.BS_Discount_TEXT_TV)).setText("Discount ( Membership )");
			((TextView) findViewById(R.id.BS_Discounts_TV)).setText(UtilMethods.getRateWithUnitStr(alertContext,resDetailsInfo.DiscountValue));
			} else {
	
				if (resDetailsInfo.AppliedDiscount.equalsIgnoreCase(KeyWord.SHARER) && resDetailsInfo.DiscountValue > 0) {
					 ((TextView) findViewById(R.id.BS_Discount_TEXT_TV)).setText("Discount Error ( Check Backend )"); ((TextView)
					 findViewById(R.id.BS_Discounts_TV)).setText(UtilMethods.getRateWithUnitStr(alertContext,resDetailsInfo.DiscountValue)); } else {
					((RelativeLayout) findViewById(R.id.E_Discounts_RLayout)).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.CB_Separator_Mileage)).setVisibility(View.GONE);
				}
			}

		((TextView) findViewById(R.id.E_Deductable_TV))
				.setText("Deductible: "+UtilMethods.getRateUnit(alertContext) + resDetailsInfo.Deductible);

		// Only future reservations get the deductible dropdown listener and a visible apply
		// button; for current ones deductivesDropDown stays null, so that branch of onClick never
		// matches.
		if (isFromCurrentReservation) {

			((TextView) findViewById(R.id.E_TotalDeductable_TV)).setText(UtilMethods.getTotalDeductableWithStr(resDetailsInfo.TotalDeductibleCost,alertContext));
			
			((ImageView) findViewById(R.id.E_DropDown_icon)).setVisibility(View.INVISIBLE);
			applyChangesButton.setVisibility(View.INVISIBLE);

		} else {

			((TextView) findViewById(R.id.E_TotalDeductable_TV))
					.setText(UtilMethods.getTotalDeductableWithStr(resDetailsInfo.TotalDeductibleCost,alertContext));

			deductivesDropDown = (LinearLayout) findViewById(R.id.E_DeductivesDropDown_Layout);
			deductivesDropDown.setOnClickListener(this);

			applyChangesButton.setVisibility(View.VISIBLE);
			// Starts the pending choice at the reservation's own deductible, so applying without
			// opening the dialog sends the existing value.
			selectedDeductable = resDetailsInfo.Deductible;

		}
		// When deductibles are not to be shown, the dropdown and apply layout are hidden too,
		// which removes the only way into the deductible dialog.
		if(!resDetailsInfo.mDisplayDeductible){
			((TextView) findViewById(R.id.E_Deductable_TV)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.E_TotalDeductable_TV)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.E_EstimateText_TV)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.E_DeductivesDropDown_Layout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.E_Separator_Discount)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.E_ApplyInsurance_Layout)).setVisibility(View.GONE);
		}

		// The fee row needs both the flag and a positive fee; with the flag on and a fee of 0 the
		// row is still hidden.
		if (resDetailsInfo.mShowReservationProcessingFee && resDetailsInfo.ReservationFee > 0) {
			((TextView) findViewById(R.id.BS_ReservationFee_TV)).setText(UtilMethods
					.getRateWithUnitStr(alertContext,resDetailsInfo.ReservationFee));
		} else {
			((RelativeLayout) findViewById(R.id.BS_ReservationFee_RLayout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.E_Separator_Insurance)).setVisibility(View.GONE);
		}
		
		if(!resDetailsInfo.mShowReservationProcessingFee) {
			 ((RelativeLayout) findViewById(R.id.BS_ReservationFee_RLayout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.E_Separator_Insurance)).setVisibility(View.GONE);
		}
		
		if (resDetailsInfo.ShowSurchargeTax && resDetailsInfo.SurchargeTaxDollar > 0) {
			((TextView) findViewById(R.id.BS_SurchargeTax_TV)).setText(UtilMethods
					.getRateWithUnitStr(alertContext,resDetailsInfo.SurchargeTaxDollar));
		} else {
			((RelativeLayout) findViewById(R.id.BS_SurchargeTax_RLayout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.E_Separator_SurchargeTax)).setVisibility(View.GONE);
		}

		TextView totalCost = (TextView) findViewById(R.id.E_TotalCost_TV);
		TextView totalSharerCost = (TextView) findViewById(R.id.E_Total_Sharer_Cost_TV);

		totalCost.setText(UtilMethods.getRateWithUnitStr(alertContext,resDetailsInfo.TotalPaid));
		totalSharerCost.setText(UtilMethods.getRateWithUnitStr(alertContext,resDetailsInfo.TotalPaidSharerPricing));
		// A borrower pays TotalPaid, so the sharer-pricing total is struck through; any other
		// participant type pays the sharer-pricing total and the regular total is struck through.
		// The authorized amount follows the same choice.
		if (resDetailsInfo.ParticipantType.equalsIgnoreCase(KeyWord.BORROWER)) {

			totalSharerCost.setPaintFlags(totalSharerCost.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			((TextView) findViewById(R.id.E_AuthorizedRate_TV))
					.setText(UtilMethods.getRateWithUnitStr(alertContext,resDetailsInfo.TotalPaid));

		} else {

			totalCost.setPaintFlags(totalCost.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			((TextView) findViewById(R.id.E_AuthorizedRate_TV))
					.setText(UtilMethods.getRateWithUnitStr(alertContext,resDetailsInfo.TotalPaidSharerPricing));
			((TextView) findViewById(R.id.E_SharerText_TV)).setText("Your Price: ");
			((TextView) findViewById(R.id.BS_Total_Sharer_Text_TV)).setText("Your Price");
		}

		if (isFromCurrentReservation) {
			((TextView) findViewById(R.id.E_AuthorizedText_TV)).setText("Your card has been authorized ");
		} else {
			((TextView) findViewById(R.id.E_AuthorizedText_TV))
					.setText("You credit card is not authorized/charged, after the sharer accepts your request then it will be authorized/charged for ");
		}

		if(resDetailsInfo.mShowTax)
		{
			((TextView) findViewById(R.id.BS_ReservationTax_TEXT_TV)).setText("Tax("+resDetailsInfo.mTaxRate+"%)");
			((TextView) findViewById(R.id.BS_ReservationFTax_TV)).setText(UtilMethods.getRateUnit(alertContext)+resDetailsInfo.mTotalTax);
		}
		else
		{
			((TextView) findViewById(R.id.BS_ReservationTax_TEXT_TV)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.BS_ReservationFTax_TV)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.E_Separator_Tax)).setVisibility(View.GONE);
		}
		
		// The sharer price rows are hidden when neither price may be shown, or when the one a
		// borrower or sharer would compare against is turned off.
		if((!resDetailsInfo.ShowOriginalPrice && !resDetailsInfo.ShowSharerPrice) 
				|| (resDetailsInfo.ParticipantType.equalsIgnoreCase(KeyWord.BORROWER) && !resDetailsInfo.ShowSharerPrice)
				|| (resDetailsInfo.ParticipantType.equalsIgnoreCase(KeyWord.SHARER) && !resDetailsInfo.ShowOriginalPrice))
		{
			((RelativeLayout) findViewById(R.id.E_SharerPrice_RLayout)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.E_Total_Sharer_RLayout)).setVisibility(View.GONE);
		}
		
		// Mileage rows are controlled by an app-wide setting, not by the reservation.
		if (!AppSettings.getInstance().isMileageshow()) {
			((RelativeLayout) findViewById(R.id.E_MileAge_RLayout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.CB_Separator_Mileage)).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.E_Mileage_Image)).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.E_SharerMileage_Image)).setVisibility(View.GONE);
		  }
	}
	
	/**
	 * Builds the single-choice deductible list on the parent activity. Each item reads "key -
	 * [unit value]", for example "500 - [$25]". Android calls this only on the first showDialog
	 * for an id and reuses the dialog after that, so the list and pre-selection reflect the data
	 * at first opening.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case deductibleSelectAlert:

			CharSequence items[] = new CharSequence[resDetailsInfo.Deductibles.size()];

			// Stays -1, meaning no item is checked, when no key equals the reservation's current
			// deductible.
			int preSelectedIndex = -1;

			for (int i = 0; i < resDetailsInfo.Deductibles.size(); i++) {
				items[i] = resDetailsInfo.Deductibles.get(i).Key + " - ["+UtilMethods.getRateUnit(alertContext) + resDetailsInfo.Deductibles.get(i).Value + "]";

				// Keys are parsed as integers, so a non-numeric key throws here before the dialog
				// is built.
				if (resDetailsInfo.Deductible == Integer
						.parseInt(resDetailsInfo.Deductibles.get(i).Key)) {
					preSelectedIndex = i;
				}
			}

			AlertDialog.Builder deductiblesDialog = new AlertDialog.Builder(
					getParent());
			deductiblesDialog.setTitle("Select a deductible");

			deductiblesDialog.setSingleChoiceItems(items, preSelectedIndex,
					new DialogInterface.OnClickListener() {
						// Picking an item applies it at once and closes the list; there is no
						// separate OK step.
						public void onClick(DialogInterface dialog, int item) {
							handleDeductives(item);
							dialog.dismiss();
						}
					});
			dialog = deductiblesDialog.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Records the deductible picked at index item and tells the user how the total will change;
	 * nothing is sent until Apply Insurance is confirmed.
	 */
	private void handleDeductives(int item) {

		// Re-reads the holder so the index is looked up in the same Deductibles list that
		// populateUI used for a future reservation.
		if(!isFromCurrentReservation) {
			resDetailsInfo = ReservationDataHolder.getInstance().getFutureReservation();
		}
		
		selectedDeductable = Integer
				.parseInt(resDetailsInfo.Deductibles.get(item).Key);

		((TextView) findViewById(R.id.E_Deductable_TV))
		.setText(UtilMethods.getDeductableStr(resDetailsInfo.TotalDeductibleCost, selectedDeductable,alertContext));
		
		((TextView) findViewById(R.id.E_Deductable_TV))
				.setText("Deductible: "+UtilMethods.getRateUnit(alertContext) + selectedDeductable);

		// Choosing the reservation's existing deductible updates only the label, with no message.
		if (resDetailsInfo.Deductible != selectedDeductable) {
			
		  String newCostStr = resDetailsInfo.Deductibles.get(item).Value; 
		  
		  double newCost =UtilMethods.parseDoubleFromString(newCostStr);
		  
		  double initialDeductibleCost = resDetailsInfo.TotalDeductibleCost;
		
		  // The difference is taken against TotalDeductibleCost and shown unsigned; with a cost of
		  // 30.0 and a chosen value of "20" the message starts with the unit and "10.0". The
		  // wording then depends only on whether the old deductible was larger than the chosen
		  // one.
		  double delta = initialDeductibleCost - newCost;
		  
		  String text = UtilMethods.getRateUnit(alertContext)+ Math.abs(delta);
		  
		  if (resDetailsInfo.Deductible > selectedDeductable) {
			  text += " will be added to you total after you click on Apply Insurance!"; 
		  } else {
			  text += " will be removed from your total after you click on Apply Insurance!"; 
			  }
		
			
			AlertDialog alert = new AlertDialog.Builder(getParent())
					.setMessage(text)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			

		}

	}

	/**
	 * Dispatches by comparing the clicked view with the stored button and layout references.
	 */
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == deductivesDropDown) {
			showDialog(deductibleSelectAlert);
		} else if (v == applyChangesButton) {
			// Asks for confirmation first; only "Yes" sends the request.
			new AlertDialog.Builder(getParent()).setMessage("Are you sure to apply insurance?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							applyInsurance();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Do nothing
						}
					}).show();
		} else if (v == callButton) {
			// The source key passed along says whether the call started from the current or the
			// future estimate.
			TabButtonHandler
					.getInstance()
					.handleCallToUs(
							getParent(),
							AppSettings.getInstance().getCallCenterNumber(getParent()),

							isFromCurrentReservation?KeyWord.CURRENT_RESERVATION_ESTIMATE:KeyWord.FUTURE_RESERVATION_ESTIMATE,

							KeyWord.CUSTOMER_SERVICE);
		}
	}

	/**
	 * Sends the reservation id and the pending deductible in the background. This activity, a
	 * ServerResponseListener, is handed to the task, and its reply is handled in serverResponse
	 * under APPLY_INSURANCE_REQUEST.
	 */
	private void applyInsurance() {
		ApplyInsuranceTask task = new ApplyInsuranceTask(this, getParent(),
				resDetailsInfo.ReservationId, selectedDeductable);
		task.setApplicationContext(getParent());
		task.execute(new String[0]);
	}
	
	/**
	 * Acts only when isErrorOccurred reports no error and the reply is for the apply-insurance
	 * request; any other request id is ignored.
	 */
	@Override
	public void serverResponse(ResponseObject resObj) {
		ValidateState vs;
		vs = new ResponseValidator().validationResponse(resObj);

		if (!isErrorOccurred(vs, resObj.getTask())) {
		
			if (resObj.getRequestID() == ApplyInsuranceTask.APPLY_INSURANCE_REQUEST) {

				try {
					// The reply data is expected to be a JSON string. Missing fields fall back to
					// 0 or 0.0, so an incomplete reply resets the deductible and the totals to
					// zero instead of keeping the old values.
					JSONObject jObj = new JSONObject((String) resObj.getData());

					resDetailsInfo = ReservationDataHolder.getInstance()
							.getFutureReservation();
					resDetailsInfo.Deductible = UtilMethods.getIntValue(jObj,
							JsonKey.Deductible, 0);
					resDetailsInfo.TotalDeductibleCost = UtilMethods
							.getDoubleValue(jObj, JsonKey.TotalDeductibleCost,
									0.0);
					resDetailsInfo.TotalPaid = UtilMethods.getDoubleValue(jObj,
							JsonKey.TotalEstimated, 0.0);
					resDetailsInfo.TotalPaidSharerPricing = UtilMethods
							.getDoubleValue(jObj, JsonKey.TotalEstimatedSP, 0.0);

					// Stores the updated copy back in the holder before repopulating, because
					// populateUI re-reads it from there for a future reservation.
					ReservationDataHolder.getInstance().setFutureReservation(resDetailsInfo);
					populateUI();

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		}
		
	}
	
	
}
