/*
 * Shows the summary of one reservation: dates, vehicle, rate, each charge line and the totals, all
 * read from a serialized ReservationDetailsInfo taken from the launching intent or from saved
 * state. onCreate wires every clickable view to onClick and then calls populateUI, which is run
 * again when a refreshed current reservation comes back still marked completed. Clicks start
 * background tasks that report to serverResponse, which validates each response and dispatches on
 * its request ID. Feedback and problem-report screens are started through the parent activity, and
 * their outcomes reach handleActivityResult, which updates the shared resDetailsInfo model.
 */
package com.syterix.reservation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.data.ReservationDetailsInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.main.TabButtonHandler;
import com.syterix.main.UserSesssionInfo;
import com.syterix.request.CurrentReservationTask;
import com.syterix.request.FutureReservationTask;
import com.syterix.request.GetProblemTypesTask;
import com.syterix.request.ManageFavoriteTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.request.VehicleDetailsTask;
import com.syterix.search.MiniVehicleDetailsActivity;
import com.syterix.tab.TabBookingGActivity;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.JsonKey;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import org.json.JSONObject;

public class BookingSummaryActivity extends CustomActivity implements
		View.OnClickListener, ServerResponseListener {
	/**
	 * Key used both for the intent extra and for the saved-state entry, so onCreate reads the same
	 * key on a first launch and after recreation.
	 */
	public static final String RESERVATION_DETAILS_KEY = "com.syterix.reservation.BookingSumary";
	/**
	 * When the stored flag is true, populateUI shows the back button and hides the title button
	 * row.
	 */
	public static final String FROM_LIST = "fromList";
	/**
	 * Request codes matched in handleActivityResult to tell the feedback result from the
	 * problem-report result.
	 */
	public static final int FEEDBACK_REQUEST_CODE = 100;
	private static final int REPORT_PROBLEM_REQUEST_CODE = 120;
	private ReservationDetailsInfo resDetailsInfo;
	private Button feedbackButton, backButton, callButton;
	private boolean isFromList = false;
	private LinearLayout reportLayout,callUsLayout;
	private ImageView futureButton, currentButton,favoriteButton;
	/**
	 * Favorite value sent with the last ManageFavoriteTask; it is copied into resDetailsInfo only
	 * after a valid server response.
	 */
	private boolean requestedFavorite;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.booking_summary_layout);
		// Parent activity used as the context for colours, rate formatting and starting other
		// screens, because this activity runs inside a parent.
		alertContext=getParent();
		feedbackButton = (Button) findViewById(R.id.BS_LeaveFeedback_Button);
		feedbackButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.BS_Back_Button);
		backButton.setOnClickListener(this);
		callButton = (Button) findViewById(R.id.UBD_Call_Button);
		callButton.setOnClickListener(this);
		reportLayout = (LinearLayout) findViewById(R.id.BS_ReportLayout);
		reportLayout.setOnClickListener(this);
		callUsLayout=(LinearLayout) findViewById(R.id.BS_callusLayout);
		callUsLayout.setOnClickListener(this);
		futureButton = (ImageView) findViewById(R.id.BS_Future_button_Image);
		futureButton.setOnClickListener(this);
		currentButton = (ImageView) findViewById(R.id.BS_Current_button_Image);
		currentButton.setOnClickListener(this);
		
		favoriteButton=(ImageView) findViewById(R.id.BS_Favorite_IV);
		favoriteButton.setOnClickListener(this);
		// A fresh launch reads the intent extras, while a recreation reads the bundle written by
		// onSaveInstanceState; populateUI reads resDetailsInfo directly, so one of these must
		// supply it.
		if (savedInstanceState == null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				resDetailsInfo = new ReservationDetailsInfo();
				resDetailsInfo = (ReservationDetailsInfo) bundle
						.getSerializable(RESERVATION_DETAILS_KEY);
				isFromList = bundle.getBoolean(FROM_LIST);
			}
		} else {
			resDetailsInfo = (ReservationDetailsInfo) savedInstanceState
					.getSerializable(RESERVATION_DETAILS_KEY);
			isFromList = savedInstanceState.getBoolean(FROM_LIST);
		}
		
		populateUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes under the same keys that onCreate reads back.
		outState.putSerializable(RESERVATION_DETAILS_KEY, resDetailsInfo);
		outState.putBoolean(FROM_LIST, isFromList);
	}

	/**
	 * Fills each view from resDetailsInfo and hides the rows for charges that do not apply,
	 * removing each row together with its separator.
	 */
	private void populateUI() {
		if (isFromList) {
			backButton.setVisibility(View.VISIBLE);
			LinearLayout layout = (LinearLayout) findViewById(R.id.BS_Title_button_Layout);
			layout.setVisibility(View.GONE);
		}
		// The colour comes back as a three-element array of red, green and blue, fed straight into
		// Color.rgb.
		int [] rgb=AppSettings.getInstance().getBaseTextColor(alertContext);
		((TextView) findViewById(R.id.BS_BookingStatus_TV)).setTextColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
		// The formatted start date is also passed to getEnddate so it can show "Same day" when
		// both dates format alike.
		String startDate = UtilMethods
				.getDayMonthDateWithText(resDetailsInfo.StartDate);
		((TextView) findViewById(R.id.BS_StartDate_TV)).setText(startDate);
		((TextView) findViewById(R.id.BS_EndDate_TV)).setText(getEnddate(startDate));
		((TextView) findViewById(R.id.BS_StartTime_TV))
				.setText(UtilMethods.getTimeText(resDetailsInfo.StartDate));
		((TextView) findViewById(R.id.BS_EndTime_TV))
				.setText(UtilMethods.getTimeText(resDetailsInfo.EndDate));
		// The feedback button and the "feedback left" label are shown one at a time, depending on
		// FeedbackProvided.
		if (resDetailsInfo.FeedbackProvided) {
			((Button) findViewById(R.id.BS_LeaveFeedback_Button))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.BS_FeedbackLeft_TV))
					.setVisibility(View.VISIBLE);
		} else {
			((Button) findViewById(R.id.BS_LeaveFeedback_Button))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.BS_FeedbackLeft_TV))
					.setVisibility(View.GONE);
		}
		if(resDetailsInfo.mShowTax){
			((TextView) findViewById(R.id.BS_TAX_TEXT_TV)).setText("Tax("+resDetailsInfo.mTaxRate+"%)");
			((TextView) findViewById(R.id.BS_Tax_Amount_TV)).setText("$"+resDetailsInfo.mTotalTax);
			
		}
		((ImageView) findViewById(R.id.BS_Vehicle_IV))
				.setImageResource(ImageIdProvider
						.getDefaultVehicleAssetTypeId(resDetailsInfo.AssetGroupType));
		// The asset-type default image is set first. When there is an image URL, ImageLoader loads
		// it into the same view, and the same asset-type drawable is passed for both drawable
		// arguments.
		if (!UtilMethods.isEmpty(resDetailsInfo.VehicleImage)) {
			ImageLoader.start(
					resDetailsInfo.VehicleImage,
					(ImageView) findViewById(R.id.BS_Vehicle_IV),
					DrawableImageProvider.getVehicleAssetTypeDrawable(
							getParent(), resDetailsInfo.AssetGroupType),
					DrawableImageProvider.getVehicleAssetTypeDrawable(
							getParent(), resDetailsInfo.AssetGroupType),
					DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH,
					DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT);
		}
		((TextView) findViewById(R.id.BS_Vehicle_Name_TV))
				.setText(resDetailsInfo.VehicleName);
		// rgb is reused here for the vehicle-name colour, after its earlier use for the booking
		// status text.
		rgb=  AppSettings.getInstance().getSearchNameVehicleColor(alertContext);

		((TextView) findViewById(R.id.BS_Vehicle_Name_TV)).setTextColor(Color
				.rgb(rgb[0], rgb[1], rgb[2]));
		((TextView) findViewById(R.id.BS_Vehicle_Model_Name_TV))
				.setText(new StringBuilder(String
						.valueOf(resDetailsInfo.VehicleYear)).append(" ")
						.append(resDetailsInfo.VehicleMake).append(" ")
						.append(resDetailsInfo.VehicleModel).toString());
		
		// The icon follows the stored flag; onClick flips it only through the server round trip.
		favoriteButton.setImageResource(resDetailsInfo.Favorite?R.drawable.ic_vehicle_favorite_on:R.drawable.ic_vehicle_favorite_off);
		if (!resDetailsInfo.RideLinkInstalled) {
			((ImageView) findViewById(R.id.ridelinkImage))
					.setVisibility(View.GONE);
		}
		// Rate choice: the daily rate when AppliedDailyRate is set, otherwise the hourly rate if
		// positive, else the half-day rate. For example, HourlyRate 0 and HalfDayRate 30 give the
		// formatted 30 followed by "/halfDay".
		if (!resDetailsInfo.AppliedDailyRate) {
			if(resDetailsInfo.HourlyRate>0){
				((TextView) findViewById(R.id.BS_VehicleHourlyRate_TV))
				.setText(new StringBuilder(String.valueOf(UtilMethods.getRateWithUnitStr(
						alertContext, resDetailsInfo.HourlyRate))).append("/hr")
						.toString());
			}else{
				((TextView) findViewById(R.id.BS_VehicleHourlyRate_TV))
				.setText(new StringBuilder(String.valueOf(UtilMethods.getRateWithUnitStr(
						alertContext, resDetailsInfo.HalfDayRate))).append("/halfDay")
						.toString());
			}
		
		} else {
			((TextView) findViewById(R.id.BS_VehicleHourlyRate_TV))
					.setText(new StringBuilder(String.valueOf(UtilMethods.getRateWithUnitStr(
							alertContext, resDetailsInfo.DailyRate))).append(
							"/day").toString());
		}
		((TextView) findViewById(R.id.BS_Total_Time_TV))
				.setText(UtilMethods.getDayHourMinWithText(
						resDetailsInfo.TotalDays, resDetailsInfo.TotalHours,
						resDetailsInfo.TotalMinutes));
		((TextView) findViewById(R.id.BS_TotalHour_Rate_TV))
				.setText(UtilMethods.getRateWithUnitStr(alertContext,
						resDetailsInfo.TotalRentalCharges));

		((TextView) findViewById(R.id.BS_TotalSharer_Rate_TV))
				.setText(UtilMethods.getRateWithUnitStr(alertContext,
						resDetailsInfo.TotalRentalChargesSharerPricing));
		// Whether the mileage row appears depends on an app-wide setting, not on this reservation.
		if(!AppSettings.getInstance().isMileageshow()){
			((RelativeLayout) findViewById(R.id.BS_Mileage_RLayout))
			.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.BS_Separator_Milage))
			.setVisibility(View.GONE);
		}
		
		// The discount label depends on AppliedDiscount, and a row is shown only when
		// DiscountValue is above zero. A MEMBERSHIP discount of 5.0 shows "Discount ( Membership
		// )", while a DISCOUNT_CODE discount of 0.0 falls to the last branch and hides the row.
		// AppliedDiscount must not be null.
		if(resDetailsInfo.AppliedDiscount.equalsIgnoreCase(KeyWord.DISCOUNT_CODE) && resDetailsInfo.DiscountValue>0.0){
			((TextView) findViewById(R.id.BS_Discount_TEXT_TV))
			.setText("Discount (" +resDetailsInfo.DiscountCode+" )");
			((TextView) findViewById(R.id.BS_Discounts_TV))
			.setText(UtilMethods.getRateWithUnitStr(alertContext,
					resDetailsInfo.DiscountValue));
		}else if(resDetailsInfo.AppliedDiscount.equalsIgnoreCase(KeyWord.MEMBERSHIP) && resDetailsInfo.DiscountValue>0.0){
			((TextView) findViewById(R.id.BS_Discount_TEXT_TV))
			.setText("Discount ( Membership )");
			((TextView) findViewById(R.id.BS_Discounts_TV))
			.setText(UtilMethods.getRateWithUnitStr(alertContext,
					resDetailsInfo.DiscountValue));
		}
		else if(resDetailsInfo.AppliedDiscount.equalsIgnoreCase(KeyWord.SHARER) && resDetailsInfo.DiscountValue>0.0){
			((TextView) findViewById(R.id.BS_Discount_TEXT_TV))
			.setText("Discount Error ( Check Backend )");
			((TextView) findViewById(R.id.BS_Discounts_TV))
			.setText(UtilMethods.getRateWithUnitStr(alertContext,
					resDetailsInfo.DiscountValue));
		}
		
		else {
			((RelativeLayout) findViewById(R.id.BS_Discounts_RLayout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.BS_Separator_Discount))
					.setVisibility(View.GONE);
		}
		// When mDisplayDeductible is false, the estimate text and its separator are hidden along
		// with both deductible values.
		if (resDetailsInfo.mDisplayDeductible) {
			((TextView) findViewById(R.id.BS_Deductable_TV))
					.setText(UtilMethods
							.getDeductableStr(
									resDetailsInfo.TotalDeductibleCost,
									resDetailsInfo.Deductible, alertContext));
			((TextView) findViewById(R.id.BS_TotalDeductable_TV))
					.setText(UtilMethods.getTotalDeductableWithStr(
							resDetailsInfo.TotalDeductibleCost, alertContext));
		} else {
			((TextView) findViewById(R.id.BS_Deductable_TV))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.BS_TotalDeductable_TV))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.BS_EstimateText_TV))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.BS_Separator))
					.setVisibility(View.GONE);
		}
		// The late-fee row is driven by the LateChargesApply flag alone, not by the amount.
		if (resDetailsInfo.LateChargesApply) {
			((TextView) findViewById(R.id.BS_Late_Fee_TV))
					.setText(UtilMethods.getRateWithUnitStr(alertContext,
							resDetailsInfo.LateCharges));
		} else {
			((RelativeLayout) findViewById(R.id.BS_Late_return_RLayout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.BS_Separator_lateFee))
					.setVisibility(View.GONE);
		}
		// Fines show only when positive; zero or a negative value hides the row.
		if (resDetailsInfo.Fines > 0) {
			((TextView) findViewById(R.id.BS_OthersFee_TV))
					.setText(UtilMethods.getRateWithUnitStr(alertContext,
							resDetailsInfo.Fines));
		} else {
			((RelativeLayout) findViewById(R.id.BS_OthersFee_RLayout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.BS_Separator_OthersFee))
					.setVisibility(View.GONE);
		}
		// The fee row needs both the flag and a positive fee. For example, the flag set with a fee
		// of 0 still hides the row.
		if (resDetailsInfo.mShowReservationProcessingFee
				&& resDetailsInfo.ReservationFee > 0) {
			((TextView) findViewById(R.id.BS_ReservationFee_TV))
					.setText(UtilMethods.getRateWithUnitStr(alertContext,
							resDetailsInfo.ReservationFee));
		} else {
			((RelativeLayout) findViewById(R.id.BS_ReservationFee_RLayout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.BS_Separator_ReservationFee))
					.setVisibility(View.GONE);
		}
		
		if (!resDetailsInfo.mShowReservationProcessingFee) {
			((RelativeLayout) findViewById(R.id.BS_ReservationFee_RLayout))
			.setVisibility(View.GONE);
	((LinearLayout) findViewById(R.id.BS_Separator_ReservationFee))
			.setVisibility(View.GONE);
}


		// The surcharge row is shown only when ShowSurchargeTax is set and SurchargeTaxDollar is
		// above zero.
		if (resDetailsInfo.ShowSurchargeTax
				&& resDetailsInfo.SurchargeTaxDollar > 0) {
			((TextView) findViewById(R.id.BS_SurchargeTax_TV))
					.setText(UtilMethods.getRateWithUnitStr(alertContext,
							resDetailsInfo.SurchargeTaxDollar));
		} else {
			((RelativeLayout) findViewById(R.id.BS_SurchargeTax_RLayout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.BS_Separator_SurchargeTax))
					.setVisibility(View.GONE);
		}
		
		// The tax label embeds the rate as a percentage and prints the amount with a literal
		// dollar sign, not through getRateWithUnitStr.
		if (!resDetailsInfo.mShowTax ) {
			((RelativeLayout) findViewById(R.id.BS_TAX_RLayout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.BS_Separator_Tax))
					.setVisibility(View.GONE);
		}else{
			((TextView) findViewById(R.id.BS_TAX_TEXT_TV)).setText("Tax("+resDetailsInfo.mTaxRate+"%)");
			((TextView) findViewById(R.id.BS_Tax_Amount_TV)).setText("$"+resDetailsInfo.mTotalTax);
		}
		// Both totals are filled first; the participant type then decides which one is struck
		// through.
		TextView totalCost = (TextView) findViewById(R.id.BS_TotalCost_TV);
		TextView totalSharerCost = (TextView) findViewById(R.id.BS_SharerTotalCost_TV);
		totalCost.setText(UtilMethods.getRateWithUnitStr(alertContext,
				resDetailsInfo.TotalPaid));
		totalSharerCost.setText(UtilMethods.getRateWithUnitStr(alertContext,
				resDetailsInfo.TotalPaidSharerPricing));
		// A borrower sees the sharer-price total struck through, with TotalPaid as the authorized
		// rate. Any other participant type sees the full total struck through, with the sharer
		// price as the authorized rate.
		if (resDetailsInfo.ParticipantType
				.equalsIgnoreCase(KeyWord.BORROWER)) {
			// OR-ing the flag keeps the view's existing paint flags and adds only the
			// strike-through.
			totalSharerCost
							.setPaintFlags(totalSharerCost.getPaintFlags()
									| Paint.STRIKE_THRU_TEXT_FLAG);
			((TextView) findViewById(R.id.BS_AuthorizedRate_TV))
			.setText(UtilMethods.getRateWithUnitStr(alertContext,
					resDetailsInfo.TotalPaid));
			((TextView) findViewById(R.id.BS_Total_Text_TV)).setText("Your Total");
		} else {
			totalCost
			.setPaintFlags(totalCost.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			((TextView) findViewById(R.id.BS_AuthorizedRate_TV))
			.setText(UtilMethods.getRateWithUnitStr(alertContext,
					resDetailsInfo.TotalPaidSharerPricing));
			((TextView) findViewById(R.id.BS_SharePriceText_TV)).setText("Your Price");
			((TextView) findViewById(R.id.BS_Total_SharerTotalCost_Text_TV)).setText("Your Price");
		}
		
		// The sharer-price rows are hidden when neither price may be shown, when a borrower may
		// not see the sharer price, or when a sharer may not see the original price. For example,
		// a sharer with ShowOriginalPrice false and ShowSharerPrice true hides both rows.
		if(!(resDetailsInfo.ShowOriginalPrice || resDetailsInfo.ShowSharerPrice) 
				|| (resDetailsInfo.ParticipantType.equalsIgnoreCase(KeyWord.BORROWER ) && ! resDetailsInfo.ShowSharerPrice) 
				|| (resDetailsInfo.ParticipantType.equalsIgnoreCase(KeyWord.SHARER ) && ! resDetailsInfo.ShowOriginalPrice)){
			((RelativeLayout) findViewById(R.id.SharerPrice_RLayout))
					.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.SharerTotalPrice_RLayout))
					.setVisibility(View.GONE);
			// With its sharer rows hidden, a sharer sees the remaining total rows rewritten with
			// sharer-pricing figures.
			if( resDetailsInfo.ParticipantType.equalsIgnoreCase(KeyWord.SHARER ) ){
				//keep only Total Price with Your Total
				((TextView) findViewById(R.id.BS_Total_Text_TV)).setText("Your Total");
				((TextView) findViewById(R.id.BS_TotalHour_Rate_TV))
						.setText(UtilMethods.getRateWithUnitStr(alertContext,
								resDetailsInfo.TotalRentalChargesSharerPricing));
				totalCost.setText(UtilMethods.getRateWithUnitStr(alertContext,
						resDetailsInfo.TotalPaidSharerPricing));
			}
		}
	}

	/**
	 * Formats the end date the same way as the start date and compares the two texts, ignoring
	 * case. When both fall on one calendar day, the texts match and "Same day" is returned
	 * instead.
	 */
	private String getEnddate(String startDate) {
		String retStr = "";
		retStr = UtilMethods
				.getDayMonthDateWithText(resDetailsInfo.EndDate);
		
		if(retStr.equalsIgnoreCase(startDate)){
			retStr = "Same day";
		}
		return retStr;
	}

	/**
	 * Handles the results of the two screens this class starts with its own request codes; any
	 * other request code is ignored.
	 */
	@Override
	public void handleActivityResult(int requestCode, int resultCode,
			Intent data) {	
		if (requestCode == FEEDBACK_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// Updating the model, not just the views, keeps the feedback state in the bundle
				// saved by onSaveInstanceState.
				resDetailsInfo.FeedbackProvided=true;
				((TextView) findViewById(R.id.BS_FeedbackLeft_TV))
				.setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.SB_LeaveFeedback_Layout)).setVisibility(View.GONE);

				// The future reservation list is marked for refresh because the reservation's
				// feedback state has changed.
				ReservationDataHolder.getInstance().setFutureListRefreshNeeded(true);
			}
		} else if (requestCode == REPORT_PROBLEM_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// Only the model flag changes here; no view reflects ReportedProblem.
				resDetailsInfo.ReportedProblem = true;
			}
		}
	}

	/**
	 * Opens the problem-report screen for this reservation; callers make sure the problem types
	 * are loaded first.
	 */
	private void startReportProblemActivity() {
		Bundle bundle = new Bundle();
		bundle.putLong(ReportProblemActivity.RESERVATION_ID_KEY,
				resDetailsInfo.ReservationId);
		bundle.putLong(ReportProblemActivity.MEMBER_ASSET_ID_KEY,
				resDetailsInfo.MemberAssetId);
		bundle.putString(ReportProblemActivity.CALL_FEROM_ID_KEY,
				KeyWord.CHECKOUT_REPORT_PROBLEM_DETAIL);
		Intent intent = new Intent(this, ReportProblemActivity.class);
		intent.putExtras(bundle);
		// Started through the parent with REPORT_PROBLEM_REQUEST_CODE, so the result is matched in
		// handleActivityResult.
		getParent().startActivityForResult(intent, REPORT_PROBLEM_REQUEST_CODE);
	}

	@Override
	public void onClick(View vv) {
		// Views are matched by reference against the fields assigned in onCreate.
		if (vv == backButton) {
			finish();
		} else if (vv == feedbackButton) {

			// The feedback screen receives the reservation ID and the owner image URL.
			Intent i = new Intent(this, BorrowerFeedbackActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong(BorrowerFeedbackActivity.RESERVATIO_ID_KEY,
					resDetailsInfo.ReservationId);
			bundle.putString(BorrowerFeedbackActivity.RESERVATIO_IMAGE_URL_KEY,
					resDetailsInfo.OwnerImage);

			i.putExtras(bundle);
			// Started through the parent with FEEDBACK_REQUEST_CODE; a RESULT_OK then hides the
			// feedback controls.
			getParent().startActivityForResult(i, FEEDBACK_REQUEST_CODE);

		} else if (vv == callUsLayout || vv == callButton) {
			// The call button and the call-us row lead to the same call-center action.
			TabButtonHandler.getInstance().handleCallToUs(getParent(),AppSettings.getInstance().getCallCenterNumber(getParent()),KeyWord.CHECKOUT,KeyWord.CUSTOMER_SERVICE);
		}else if(vv ==favoriteButton){
			// Asks for the opposite of the current flag. The model and the icon stay unchanged
			// until serverResponse receives a valid reply.
			requestedFavorite = !resDetailsInfo.Favorite;
			ManageFavoriteTask vt=new ManageFavoriteTask(this, getParent(), resDetailsInfo.ReservationId, requestedFavorite);
			vt.setApplicationContext(getParent());
			vt.execute();
		}else if (vv == reportLayout) {
			// Problem types are cached in ProblemTypesManager. If they are not loaded yet, they
			// are fetched first, and serverResponse parses them and then opens the report screen.
			if (ProblemTypesManager.isProblemTypeLoaded) {
				startReportProblemActivity();
			} else {
				GetProblemTypesTask task = new GetProblemTypesTask(this,
						getParent());
				task.setApplicationContext(getParent());
				task.execute();
			}
		}else if (vv == futureButton) {
			// The future and current buttons fetch their data in the background, and
			// serverResponse decides where to navigate.
			FutureReservationTask task = new FutureReservationTask(this,
					getParent());
			task.setApplicationContext(getParent());
			task.execute();
		}else if (vv == currentButton) {
			CurrentReservationTask task = new CurrentReservationTask(this,
					getParent());
			task.setApplicationContext(getParent());
			task.execute();
		}
	}

	/**
	 * Every response is validated first. When isErrorOccurred reports an error, the method returns
	 * before any branch runs; otherwise it dispatches on the request ID.
	 */
	@Override
	public void serverResponse(ResponseObject resObj) {
		ValidateState vs = new ResponseValidator()
				.validationResponse(resObj);
		if (isErrorOccurred(vs, resObj.getTask())) {
			return;
		}
		if (resObj.getRequestID() == ManageFavoriteTask.MANAGEFAVORITE_REQUEST) {
			// Applies the value that was sent rather than reading one from the response, so the
			// flag matches what the server was asked to store.
			resDetailsInfo.Favorite=requestedFavorite;
			// Redraws the icon from the updated flag so it matches the value just confirmed.
			favoriteButton.setImageResource(resDetailsInfo.Favorite?R.drawable.ic_vehicle_favorite_on:R.drawable.ic_vehicle_favorite_off);
		}else if (resObj.getRequestID() == VehicleDetailsTask.VEHICLE_DETAILS_REQUEST) {
			
			// The raw response string is passed unchanged to the vehicle-details screen, marked as
			// coming from checkout. Any exception is printed and no screen opens.
			try {
				Bundle bundle = new Bundle();
				bundle.putString("com.main.vehicledetails",
						(String) resObj.getData());
				bundle.putString("fromwhere", KeyWord.CHECKOUT);
				Intent intent = new Intent(this, MiniVehicleDetailsActivity.class);
				intent.putExtras(bundle);
			
				startActivity(intent);
		
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else if (resObj.getRequestID() == GetProblemTypesTask.PROBLEM_TYPE_REQUEST) {
			// Parsing fills the shared cache, so later report clicks go straight to
			// startReportProblemActivity.
			ProblemTypesManager.getInstance().dataParse((String) resObj.getData());//parsing the Response 
			startReportProblemActivity();
		} else if (resObj.getRequestID() == FutureReservationTask.GET_FUTURE_REQUEST) {
			startFutureBooking((String) resObj.getData());
		}else if (resObj.getRequestID() == CurrentReservationTask.GET_CURRENT_RESERVATION_REQUEST) {
			reMakeCurrentReservationUI((String) resObj.getData());
		}
	}



	/**
	 * Stores the raw response in the session. If it holds non-null ReservationDetails marked
	 * COMPLETED, those details replace the model and populateUI runs again. In every other case,
	 * the tab activity is reopened on its "Booking" tab. JSON errors are printed and nothing
	 * changes.
	 */
	private void reMakeCurrentReservationUI(String reponse) {
		try {
			JSONObject jObj=new JSONObject(reponse);
			UserSesssionInfo.getInstance().setcurReservationResponse(reponse);
			if(jObj.has(JsonKey.ReservationDetails) && !(jObj.getString(JsonKey.ReservationDetails).equalsIgnoreCase("null"))){
				ReservationDetailsInfo rdi=new ReservationDetailsInfo();
				rdi.parseData(jObj.getJSONObject(JsonKey.ReservationDetails));
				// A reservation that is no longer completed cannot stay on this summary, so the
				// tab activity is reopened on "Booking" instead.
				if(rdi.AttendanceStatus.equalsIgnoreCase(KeyWord.COMPLETED)){
					resDetailsInfo=rdi;
					populateUI();
				}else{
					Intent intent=new Intent(this,JSIDynamicTabActivity.class);
					// The clear-top and new-task flags make the relaunch replace any tab activity
					// above it in the stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle b=new Bundle();
					b.putString(JSIDynamicTabActivity.SELECTED_INDEX, "Booking");
					intent.putExtras(b);
					startActivity(intent);
				}
			}else{
				UserSesssionInfo.getInstance().setcurReservationResponse(reponse);

				Intent intent=new Intent(this,JSIDynamicTabActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle b=new Bundle();
				b.putString(JSIDynamicTabActivity.SELECTED_INDEX, "Booking");
				intent.putExtras(b);
				startActivity(intent);
			}
		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both keys are read with getString, so a missing key throws and is caught below, and nothing
	 * opens. The list screen opens unless Reservations is the text "null" while ReservationDetails
	 * is not. For example, Reservations "null" with a details object opens the detail screen,
	 * while both "null" opens the list.
	 */
	private void startFutureBooking(String resposne) {
		try {
			JSONObject jObj=new JSONObject(resposne);
			String Reservations=jObj.getString(JsonKey.Reservations);
			String ReservationDetails=jObj.getString(JsonKey.ReservationDetails);
			
			if (!Reservations.equalsIgnoreCase("null") || ReservationDetails.equals("null")) {
				
				  Intent i = new Intent(this, FutureReservationListActivity.class);
					Bundle bundle =new Bundle();
					bundle.putString(FutureReservationListActivity.RESPONSE_KEY, resposne);	
					i.putExtras(bundle);
					// The list runs inside the booking tab's activity group under a fixed ID, and
					// its decor view is pushed onto that group; TabBookingGActivity.group must
					// already be set.
					View v=TabBookingGActivity.group.getLocalActivityManager()
							.startActivity("Future_reserservation",
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView();
					TabBookingGActivity.group.pushView(v,"Future_reserservation");
				
				
			}else{
				
				// This has check is always true here, because getString above would already have
				// thrown if the key were missing.
				if (jObj.has(JsonKey.ReservationDetails)) {
					ReservationDetailsInfo rdi=new ReservationDetailsInfo();
					rdi.parseData(jObj.getJSONObject(JsonKey.ReservationDetails));
					startFutureReservationDetails(rdi);
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens the future booking details screen for one parsed reservation, with fromList false,
	 * inside the same booking tab group used by the list.
	 */
	private void startFutureReservationDetails(ReservationDetailsInfo rd){
		Intent i = new Intent(this, FutureBookingActivity.class);
		Bundle bundle =new Bundle();
		bundle.putSerializable("com.syterix.reservation.FutureBookingActivity", rd);
		bundle.putBoolean("fromList", false);
		i.putExtras(bundle);
	
	
		View v=TabBookingGActivity.group.getLocalActivityManager()
				.startActivity("Future_BookingDetails",
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		TabBookingGActivity.group.pushView(v,"Future_BookingDetails");
		
	}
}
