/*
 * Shows a finished reservation to the vehicle owner and starts follow-up actions from it. All data
 * comes from the reservation that OwnerDataManager currently holds, which onCreate reads once
 * through populateUI to fill in dates, vehicle, borrower, charges and earnings. Clicks either open
 * a screen directly or start a server task, and each task calls back into serverResponse, which
 * picks the next screen by request ID. Screens started for a result are launched through the
 * parent activity; their outcomes arrive in handleActivityResult, which writes changes back into
 * the shared reservation object and sets the owner reservation refresh flag.
 */
package com.syterix.owner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.account.ProfileActivity;
import com.syterix.data.ReservationDetailsInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.Messages;
import com.syterix.main.TabButtonHandler;
import com.syterix.main.UserSesssionInfo;
import com.syterix.request.ApplyCreditTask;
import com.syterix.request.GetMessageTask;
import com.syterix.request.GetProblemTypesTask;
import com.syterix.request.GetProfileTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.request.VehicleDetailsTask;
import com.syterix.reservation.ConversationActivity;
import com.syterix.reservation.ProblemTypesManager;
import com.syterix.reservation.ReportProblemActivity;
import com.syterix.search.MiniVehicleDetailsActivity;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.KeyWord;
import com.syterix.util.LicenseImageDownloader;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

public class CompletedBookingDetailsActivity extends CustomActivity implements
		View.OnClickListener, ServerResponseListener {

	/**
	 * Request code for ConversationActivity, which is started from serverResponse after messages
	 * load; handleActivityResult matches it to read back the updated message count.
	 */
	private static final int POST_MESSAGE_REQUEST_CODE = 140;
	/**
	 * Request code for ReportProblemActivity; a RESULT_OK under this code marks the shared
	 * reservation as having a reported problem.
	 */
	private static final int REPORT_PROBLEM_REQUEST_CODE = 120;
	/**
	 * Star image views in left-to-right order; makeRatingUI fills them by index, so star i stands
	 * for rating value i+1.
	 */
	int[] borrowerRatingId = new int[] { R.id.CBD_Owner_rate_1,
			R.id.CBD_Owner_rate_2, R.id.CBD_Owner_rate_3, R.id.CBD_Owner_rate_4,
			R.id.CBD_Owner_rate_5 };

	/**
	 * Request code for OwnerFeedbackActivity; it must differ from the other two codes because
	 * handleActivityResult tells the results apart only by code.
	 */
	private int FEEDBACK_REQUEST_CODE = 100;

	private Button feedbackButton, callButton, showLicenseButton,
			applyCreditButton, backButton;
	private RelativeLayout vehicleLayout, chatRLayout, profileRLayout;

	private LinearLayout reportLayout, callUsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature must be requested before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.completed_booking_details_layout);
		// alertContext comes from the superclass; it is set to the hosting parent activity and
		// used as the context for colors, rate strings and dialogs.
		alertContext = getParent();

		feedbackButton = (Button) findViewById(R.id.CBD_LeaveFeedback_Button);
		feedbackButton.setOnClickListener(this);

		vehicleLayout = (RelativeLayout) findViewById(R.id.CBD_VehicleInfo_RLayout);
		vehicleLayout.setOnClickListener(this);

		reportLayout = (LinearLayout) findViewById(R.id.CBD_ReportLayout);
		reportLayout.setOnClickListener(this);

		callUsLayout = (LinearLayout) findViewById(R.id.CBD_callusLayout);
		callUsLayout.setOnClickListener(this);

		chatRLayout = (RelativeLayout) findViewById(R.id.CBD_Messages_RLayout);
		chatRLayout.setOnClickListener(this);

		backButton = (Button) findViewById(R.id.CBD_Back_Button);
		backButton.setOnClickListener(this);

		callButton = (Button) findViewById(R.id.CBD_Call_Button);
		callButton.setOnClickListener(this);

		showLicenseButton = (Button) findViewById(R.id.CBD_ShowBorrowerLicense_Button);
		showLicenseButton.setOnClickListener(this);

		applyCreditButton = (Button) findViewById(R.id.CBD_ApplyCredit_Button);
		applyCreditButton.setOnClickListener(this);

		profileRLayout = (RelativeLayout) findViewById(R.id.CBD_profile_layout);
		profileRLayout.setOnClickListener(this);
		// Runs after every listener is wired, and only here, so the screen shows the reservation
		// as it was at creation; later changes are patched in by handleActivityResult.
		populateUI();

	}

	private void populateUI() {
		// Every field below is read from this object, so a current reservation must be set in
		// OwnerDataManager before this activity starts.
		ReservationDetailsInfo resDetailsInfo = OwnerDataManager.getInstance()
				.getCurrentResDetailsInfo();
		((TextView) findViewById(R.id.CBD_Title_TV)).setText(UtilMethods
				.getDayMonthDateWith4DigitYear(resDetailsInfo.StartDate,
						resDetailsInfo.CurrentTime));

		// The color comes back as three ints, red, green and blue, which Color.rgb packs into one
		// color value.
		int[] rgb = AppSettings.getInstance().getBaseTextColor(alertContext);
		((TextView) findViewById(R.id.CBD_BookingStatus_TV))
				.setTextColor(Color.rgb(rgb[0], rgb[1], rgb[2]));

		String startDate = UtilMethods
				.getDayMonthDateWithText(resDetailsInfo.StartDate);
		String endDate = UtilMethods
				.getDayMonthDateWithText(resDetailsInfo.EndDate);
		((TextView) findViewById(R.id.CBD_StartDate_TV)).setText(startDate);
		((TextView) findViewById(R.id.CBD_EndDate_TV)).setText(getEnddate(
				startDate, endDate));

		((TextView) findViewById(R.id.CBD_StartTime_TV))
				.setText(UtilMethods.getTimeText(resDetailsInfo.StartDate));
		((TextView) findViewById(R.id.CBD_EndTime_TV))
				.setText(UtilMethods.getTimeText(resDetailsInfo.EndDate));

		((TextView) findViewById(R.id.CBD_Vehicle_Name_TV))
				.setText(resDetailsInfo.VehicleName);
		rgb = AppSettings.getInstance().getSearchNameVehicleColor(alertContext);
		((TextView) findViewById(R.id.CBD_Vehicle_Name_TV))
				.setTextColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
		((TextView) findViewById(R.id.CBD_Vehicle_Model_Name_TV))
				.setText(new StringBuilder(String.valueOf(
						resDetailsInfo.VehicleYear)).append(" ")
						.append(resDetailsInfo.VehicleMake).append(" ")
						.append(resDetailsInfo.VehicleModel).toString());

		// With an image URL, the loader shows the asset-type drawable as placeholder and fallback
		// while it downloads; without one, the asset-type default resource is shown at once.
		if (!UtilMethods.isEmpty(resDetailsInfo.VehicleImage)) {
			ImageLoader
					.start(resDetailsInfo.VehicleImage,
							(ImageView) findViewById(R.id.OFB_Vehicle_IV),
							DrawableImageProvider
									.getVehicleAssetTypeDrawable(
											getParent(),
											resDetailsInfo.AssetGroupType),
							DrawableImageProvider
									.getVehicleAssetTypeDrawable(
											getParent(),
											resDetailsInfo.AssetGroupType),
							DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH,
							DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT);
		} else {
			((ImageView) findViewById(R.id.OFB_Vehicle_IV))
					.setImageResource(ImageIdProvider
							.getDefaultVehicleAssetTypeId(resDetailsInfo.AssetGroupType));
		}

		// The RideLink badge stays as the layout defines it unless the vehicle lacks RideLink, in
		// which case it is removed from the layout.
		if (!resDetailsInfo.RideLinkInstalled) {
			((ImageView) findViewById(R.id.ridelinkImage))
					.setVisibility(View.GONE);
		}

		((ImageView) findViewById(R.id.CBD_Favorite_IV))
				.setImageResource(resDetailsInfo.Favorite ? R.drawable.ic_vehicle_favorite_on
						: R.drawable.ic_vehicle_favorite_off);

		((TextView) findViewById(R.id.CBD_MessagesNo_TV))
				.setText(UtilMethods.getMessageCountText(
						resDetailsInfo.MessageCount,
						resDetailsInfo.UnreadMessageCount));

		((TextView) findViewById(R.id.CBD_BorrowerName_TV))
				.setText(resDetailsInfo.BorrowerName);

		// Draws the borrower rating as five full, half or empty stars.
		makeRatingUI(resDetailsInfo.BorrowerRating, borrowerRatingId);

		((TextView) findViewById(R.id.CBD_BorrowerReply_Time_TV))
				.setText(UtilMethods
						.getDurationWithText(resDetailsInfo.BorrowerAvgReplayTime));
		((TextView) findViewById(R.id.CBD_BorrowerReplyCount_TV))
				.setText("("
						+ resDetailsInfo.BorrowerRatingCount
						+ ")");
		((TextView) findViewById(R.id.CBD_Response_Time_TV))
				.setText(UtilMethods
						.getProfileResponseRateText(resDetailsInfo.BorrowerResponseRate));

		// The photo view is sized to 60 density-independent pixels; on a screen with density 2.0
		// that is 120 by 120 pixels, and the image is decoded at the same size. With no image URL
		// the view is left as the layout defines it.
		if (!UtilMethods.isEmpty(resDetailsInfo.BorrowerImage)) {
			float densityMultiplier = getResources()
					.getDisplayMetrics().density;
			ImageView borrowerImageView = (ImageView) findViewById(R.id.CBD_BorrowerPhoto_IV);
			borrowerImageView.getLayoutParams().height = (int) (60.0f * densityMultiplier);
			borrowerImageView.getLayoutParams().width = (int) (60.0f * densityMultiplier);

			ImageLoader.start(resDetailsInfo.BorrowerImage, borrowerImageView,
					DrawableImageProvider.getDefaultProfileDrawable(getParent()),
					DrawableImageProvider.getDefaultProfileDrawable(getParent()),
					(int) (60.0f * densityMultiplier),
					(int) (60.0f * densityMultiplier));
		}

		// Exactly one of the two views is visible: the leave-feedback section before feedback is
		// given, or the feedback-left note afterwards.
		if (resDetailsInfo.FeedbackProvided) {
			((LinearLayout) findViewById(R.id.CBD_LeaveFeedback_Layout))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.CBD_FeedbackLeft_TV))
					.setVisibility(View.VISIBLE);
		} else {
			((LinearLayout) findViewById(R.id.CBD_LeaveFeedback_Layout))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.CBD_FeedbackLeft_TV))
					.setVisibility(View.GONE);
		}

		// The unit shown depends on the pricing used: daily rate with "/day" when applied;
		// otherwise the hourly rate with "/hr" if above zero, else the half-day rate with
		// "/halfDay".
		if (!resDetailsInfo.AppliedDailyRate) {
			if (resDetailsInfo.HourlyRate > 0.00) {
				((TextView) findViewById(R.id.BS_VehicleHourlyRate_TV))
						.setText(new StringBuilder(String
								.valueOf(UtilMethods.getRateWithUnitStr(
										alertContext,
										resDetailsInfo.HourlyRate)))
								.append("/hr").toString());
			} else {
				((TextView) findViewById(R.id.BS_VehicleHourlyRate_TV))
						.setText(new StringBuilder(String
								.valueOf(UtilMethods.getRateWithUnitStr(
										alertContext,
										resDetailsInfo.HalfDayRate)))
								.append("/halfDay").toString());
			}
		} else {
			((TextView) findViewById(R.id.BS_VehicleHourlyRate_TV)).setText(new StringBuilder(
					String.valueOf(UtilMethods.getRateWithUnitStr(
							alertContext, resDetailsInfo.DailyRate))).append(
					"/day").toString());
		}

		((TextView) findViewById(R.id.BS_Total_Time_TV))
				.setText(UtilMethods.getDayHourMinWithText(
						resDetailsInfo.TotalDays, resDetailsInfo.TotalHours,
						resDetailsInfo.TotalMinutes));

		((TextView) findViewById(R.id.BS_TotalHour_Rate_TV)).setText(
				UtilMethods.getRateWithUnitStr(alertContext,
						resDetailsInfo.TotalRentalCharges));

		// The commission row and its separator are hidden when there is no commission. The
		// percentage is truncated, not rounded: a rate of 0.15 shows "( 15% )" and 0.125 shows "(
		// 12% )".
		if (resDetailsInfo.Commision > 0) {
			((TextView) findViewById(R.id.BS_CommissionPercent_TV))
					.setText("( "
							+ ((int) (resDetailsInfo.CommissionRate * 100.0))
							+ "% )");
			((TextView) findViewById(R.id.BS_Commission_TV)).setText("( "
					+ UtilMethods.getRateWithUnitStr(alertContext,
							resDetailsInfo.Commision) + " )");
		} else {
			((RelativeLayout) findViewById(R.id.BS_Commission_RLayout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.BS_Separator_Commission))
					.setVisibility(View.GONE);
		}

		// Late charges use a flag rather than the amount, so a row can appear with a zero amount
		// when the flag is set.
		if (resDetailsInfo.OwnerLateChargesApply) {
			((TextView) findViewById(R.id.BS_LateCharges_TV))
					.setText(UtilMethods.getRateWithUnitStr(alertContext,
							resDetailsInfo.OwnerLateCharges));
		} else {
			((RelativeLayout) findViewById(R.id.BS_LateCharges_RLayout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.BS_Separator_LateCharges))
					.setVisibility(View.GONE);
		}

		// Fines, like commission, are shown only when the amount is above zero; otherwise the row
		// and separator are removed.
		if (resDetailsInfo.OwnerFines > 0) {
			((TextView) findViewById(R.id.BS_OthersFines_TV))
					.setText(UtilMethods.getRateWithUnitStr(alertContext,
							resDetailsInfo.OwnerFines));
		} else {
			((RelativeLayout) findViewById(R.id.BS_OthersFines_RLayout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.BS_Separator_OthersFines))
					.setVisibility(View.GONE);
		}

		// Both the total cost and the authorized amount show the owner's total earnings.
		TextView totalCost = (TextView) findViewById(R.id.BS_TotalCost_TV);
		totalCost.setText(UtilMethods.getRateWithUnitStr(alertContext,
				resDetailsInfo.TotalOwnerEarnings));

		((TextView) findViewById(R.id.BS_AuthorizedRate_TV)).setText(UtilMethods
				.getRateWithUnitStr(alertContext,
						resDetailsInfo.TotalOwnerEarnings));

		// Individual owners never see the apply-credit section; other owners keep it as the layout
		// defines it.
		if (resDetailsInfo.IsIndividual) {
			((LinearLayout) findViewById(R.id.separator_apply_credit))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.CBD_ApplyCredit_Layout))
					.setVisibility(View.GONE);
		}
	}

	/**
	 * For each star index i, the star is full when i+1 is at most the rating, half when the rating
	 * lies strictly between i and i+1, else empty. Rating 3.5 gives three full stars, one half and
	 * one empty; rating 0 gives five empty stars.
	 */
	private void makeRatingUI(double borrowerRating, int[] borrowerRatingId) {
		for (int i = 0; i < borrowerRatingId.length; i++) {
			if ((i + 1) <= borrowerRating) {
				((ImageView) findViewById(borrowerRatingId[i]))
						.setImageResource(R.drawable.ic_vehicle_stars_on);
			} else if ((i + 1) > borrowerRating && i < borrowerRating) {
				((ImageView) findViewById(borrowerRatingId[i]))
						.setImageResource(R.drawable.ic_vehicle_stars_half);
			} else {
				((ImageView) findViewById(borrowerRatingId[i]))
						.setImageResource(R.drawable.ic_vehicle_stars_off);
			}
		}
	}

	/**
	 * Returns "Same day" when both formatted dates match ignoring case, so a one-day booking does
	 * not repeat its date; otherwise returns the end date text as given.
	 */
	private String getEnddate(String start, String end) {
		String retStr = end;
		if (retStr.equalsIgnoreCase(start)) {
			retStr = "Same day";
		}

		return retStr;
	}

	@Override
	public void onClick(View view) {

		// One listener serves every clickable view; the branches compare the clicked view by
		// identity against the stored fields.
		if (view == feedbackButton) {
			Intent i = new Intent(CompletedBookingDetailsActivity.this,
					OwnerFeedbackActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong(
					OwnerFeedbackActivity.RESERVATIO_ID_KEY,
					OwnerDataManager.getInstance().getCurrentResDetailsInfo().ReservationId);
			bundle.putString(
					OwnerFeedbackActivity.RESERVATIO_IMAGE_URL_KEY,
					OwnerDataManager.getInstance().getCurrentResDetailsInfo().BorrowerImage);
			i.putExtras(bundle);
			// Started through the parent with a request code so that the result comes back to
			// handleActivityResult.
			getParent().startActivityForResult(i, FEEDBACK_REQUEST_CODE);

		} else if (view == callButton) {

			// Both call actions dial the call center number and differ only in the last keyword,
			// which tells customer service apart from the call-us link.
			TabButtonHandler.getInstance().handleCallToUs(
					getParent(),
					AppSettings.getInstance().getCallCenterNumber(getParent()),
					KeyWord.OWNER_RESERVATION, KeyWord.CUSTOMER_SERVICE);

		} else if (view == callUsLayout) {
			TabButtonHandler.getInstance().handleCallToUs(
					getParent(),
					AppSettings.getInstance().getCallCenterNumber(getParent()),
					KeyWord.OWNER_RESERVATION, KeyWord.CALL_US);

		} else if (view == vehicleLayout) {
			// Fetches vehicle details from the server; on success serverResponse opens
			// MiniVehicleDetailsActivity with the returned data.
			VehicleDetailsTask task = new VehicleDetailsTask(
					CompletedBookingDetailsActivity.this, getParent(),
					OwnerDataManager.getInstance()
							.getCurrentResDetailsInfo().MemberAssetId,
					KeyWord.OWNER_RESERVATION);
			task.setApplicationContext(getParent());
			task.execute();

		} else if (view == chatRLayout) {
			// Loads the reservation's messages; serverResponse then opens the conversation screen.
			GetMessageTask task = new GetMessageTask(
					CompletedBookingDetailsActivity.this, getParent(),
					OwnerDataManager.getInstance()
							.getCurrentResDetailsInfo().ReservationId);
			task.setApplicationContext(getParent());
			task.execute();
		} else if (view == reportLayout) {
			// Problem types are fetched only once; when they are not yet loaded, the report screen
			// opens later from serverResponse after parsing them.
			if (ProblemTypesManager.isProblemTypeLoaded) {
				startReportProblemActivity();
			} else {
				GetProblemTypesTask task = new GetProblemTypesTask(
						CompletedBookingDetailsActivity.this, getParent());
				task.setApplicationContext(getParent());
				task.execute();
			}

		} else if (view == profileRLayout) {

			// Requests the borrower's profile on behalf of the signed-in member; serverResponse
			// opens ProfileActivity with the result.
			GetProfileTask task = new GetProfileTask(
					CompletedBookingDetailsActivity.this,
					getParent(),
					UserSesssionInfo.getInstance().getUserMemberId(getParent()),OwnerDataManager.getInstance()
					.getCurrentResDetailsInfo().BorrowerId, KeyWord.BORROWER);
			task.setApplicationContext(getParent());
			task.execute();

		} else if (view == backButton) {
			finish();
		} else if (view == showLicenseButton) {
			ReservationDetailsInfo resDetailsInfo = OwnerDataManager
					.getInstance().getCurrentResDetailsInfo();
			showLicense(resDetailsInfo.BorrowerLicenseImage);
		} else if (view == applyCreditButton) {
			// Credit is applied only after the user confirms; "Yes" reads and sends the entered
			// amount, and "No" just closes the dialog.
			new AlertDialog.Builder(getParent())
					.setTitle(Messages.ALERT_DIALOG_TITLE)
					.setMessage(
							Messages.OWNER_APPLY_CREDIT_MSG)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									requestForApplyCredit();

								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
		}
	}

	/**
	 * Builds a dialog whose image view is filled by a background download with a progress bar; the
	 * download starts before the dialog is shown, and the OK button dismisses it.
	 */
	private void showLicense(String imgUrl) {

		final Dialog showLicenseDialog = new Dialog(getParent());
		showLicenseDialog.setContentView(R.layout.show_license_layout);

		showLicenseDialog.findViewById(R.id.okayButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showLicenseDialog.dismiss();
					}
				});

		new LicenseImageDownloader(imgUrl, (ProgressBar) showLicenseDialog
				.findViewById(R.id.progressBar))
				.execute((ImageView) showLicenseDialog
						.findViewById(R.id.imageView));

		showLicenseDialog.show();
	}

	/**
	 * Reads the credit amount from the text field; an empty entry or one that Double.parseDouble
	 * rejects shows an error alert and sends nothing.
	 */
	private void requestForApplyCredit() {

		ReservationDetailsInfo resDetailsInfo = OwnerDataManager.getInstance()
				.getCurrentResDetailsInfo();
		double credit = 0;

		String creditStr = ((EditText) findViewById(R.id.CBD_Credit_Edit))
				.getText().toString();
		if (UtilMethods.isEmpty(creditStr)) {
			showAlertDialog(Messages.ERROR_DIALOG_TITLE, "Please enter valid credit.");
		} else {
			try {
				credit = Double.parseDouble(creditStr);
			} catch (NumberFormatException e) {
				showAlertDialog(Messages.ERROR_DIALOG_TITLE, "Please enter valid credit.");
				return;
			}
			ApplyCreditTask task = new ApplyCreditTask(
					CompletedBookingDetailsActivity.this, getParent(),
					resDetailsInfo.ReservationId, credit);
			// A parsed amount is sent for the current reservation; the response is routed to
			// serverResponse under APPLY_CREDIT_REQUEST.
			task.setApplicationContext(this);
			task.execute();
		}

	}

	/**
	 * Passes the reservation and vehicle IDs plus the owner-reservation origin keyword, and starts
	 * the report screen through the parent for a result.
	 */
	private void startReportProblemActivity() {
		ReservationDetailsInfo reservationDetailsInfo = OwnerDataManager
				.getInstance().getCurrentResDetailsInfo();

		// Show problem activity
		Bundle bundle = new Bundle();
		bundle.putLong(ReportProblemActivity.RESERVATION_ID_KEY,
				reservationDetailsInfo.ReservationId);
		bundle.putLong(ReportProblemActivity.MEMBER_ASSET_ID_KEY,
				reservationDetailsInfo.MemberAssetId);
		bundle.putString(ReportProblemActivity.CALL_FEROM_ID_KEY,
				KeyWord.OWNER_RESERVATION);
		Intent intent = new Intent(CompletedBookingDetailsActivity.this,
				ReportProblemActivity.class);
		intent.putExtras(bundle);
		getParent().startActivityForResult(intent, REPORT_PROBLEM_REQUEST_CODE);
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass handles the result first, then this class checks its own request codes.
		super.handleActivityResult(requestCode, resultCode, data);
		if (requestCode == FEEDBACK_REQUEST_CODE) {

			if (resultCode == RESULT_OK) {
				// Updating the shared reservation keeps the feedback state right if this screen is
				// rebuilt, and the refresh flag has the owner reservation list reload.
				OwnerDataManager.getInstance().getCurrentResDetailsInfo().FeedbackProvided = true;
				((LinearLayout) findViewById(R.id.CBD_LeaveFeedback_Layout))
						.setVisibility(View.GONE);

				((TextView) findViewById(R.id.CBD_FeedbackLeft_TV))
						.setVisibility(View.VISIBLE);

				OwnerDataManager.getInstance().setOwnerReservationRefreshNeeded(
						true);
			}
		} else if (requestCode == REPORT_PROBLEM_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			OwnerDataManager.getInstance().getCurrentResDetailsInfo().ReportedProblem = true;
		}
		
		// The message count comes from the "MessageCount" extra; the label is then rebuilt with
		// the stored unread count, which is zero after the conversation was opened.
		if (requestCode == POST_MESSAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			Bundle b=data.getExtras();
			if(b!=null){
				OwnerDataManager.getInstance().getCurrentResDetailsInfo().MessageCount=b.getInt("MessageCount");
				((TextView) findViewById(R.id.CBD_MessagesNo_TV))
				.setText(UtilMethods.getMessageCountText(
						OwnerDataManager.getInstance()
						.getCurrentResDetailsInfo().MessageCount,
						OwnerDataManager.getInstance()
						.getCurrentResDetailsInfo().UnreadMessageCount));
				OwnerDataManager.getInstance().setOwnerReservationRefreshNeeded(true);
			}
			
		}
	}

	@Override
	public void serverResponse(ResponseObject resObj) {

		// Responses that fail validation are handled by isErrorOccurred and stop here; only valid
		// ones are dispatched by request ID.
		ResponseValidator validator = new ResponseValidator();
		ValidateState vs = validator.validationResponse(resObj);

		if (!isErrorOccurred(vs, resObj.getTask())) {

			if (resObj.getRequestID() == GetMessageTask.GET_MESSAGE_REQUEST) {
				try {
					Intent intent = new Intent(
							CompletedBookingDetailsActivity.this,
							ConversationActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("ReservationDetails", OwnerDataManager.getInstance().getCurrentResDetailsInfo());
					b.putBoolean(ConversationActivity.REPLY_ENABLE, true);
					b.putString("MessgeResponse", (String)resObj.getData());
					intent.putExtras(b);
					getParent().startActivityForResult(intent, POST_MESSAGE_REQUEST_CODE);
					// Unread count is cleared after the conversation opens, so the message label
					// set on return shows no unread messages.
					OwnerDataManager.getInstance().getCurrentResDetailsInfo().UnreadMessageCount=0;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resObj.getRequestID() == VehicleDetailsTask.VEHICLE_DETAILS_REQUEST) {
				try {

					Bundle bundle = new Bundle();
					bundle.putString("com.main.vehicledetails", (String) resObj.getData());
					bundle.putString("fromwhere", KeyWord.OWNER_RESERVATION);
					Intent intent = new Intent(CompletedBookingDetailsActivity.this, MiniVehicleDetailsActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resObj.getRequestID() == GetProblemTypesTask.PROBLEM_TYPE_REQUEST) {
				// Problem types are parsed into ProblemTypesManager before the report screen
				// opens, which then uses them.
				ProblemTypesManager.getInstance().dataParse(
						(String) resObj.getData());
				startReportProblemActivity();
			} else if (resObj.getRequestID() == GetProfileTask.GET_PROFILE_REQUEST) {
				try {
					Intent i = new Intent(CompletedBookingDetailsActivity.this,
							ProfileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(ProfileActivity.PROFILE_DATA_KEY,
							(String) resObj.getData());
					bundle.putString(KeyWord.USER_TYPE, KeyWord.BORROWER);
					i.putExtras(bundle);
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resObj.getRequestID() == ApplyCreditTask.APPLY_CREDIT_REQUEST) {

			}

		}
	}
}
