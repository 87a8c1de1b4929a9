/*
 * Shows the pre-reservation quote screen for a vehicle and turns it into a booking request.
 * onCreate reads a PreReservationSlotInfo quote from the intent extras and derives the duration in
 * minutes. populateUI then fills the vehicle, time, location, pricing, tax, deductible and card
 * sections from that quote, held in mResponse. Applying a discount code sends the same asset,
 * start and duration to PreReserveSlotTask, and the parsed reply replaces mResponse and redraws
 * the screen. The Book/Request button collects the form into a ReserveSlotTask, and on success the
 * activity returns RESULT_OK. Both task results come back through serverResponse and are told
 * apart by request ID.
 */
package com.syterix.reservation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.data.CardTypeInfo;
import com.syterix.data.DeductiblesInfo;
import com.syterix.data.PreReservationSlotInfo;
import com.syterix.data.ReservationDetailsInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.Messages;
import com.syterix.main.TabButtonHandler;
import com.syterix.request.PreReserveSlotTask;
import com.syterix.request.ReserveSlotTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.servercall.PreReserveSlotRequest;
import com.syterix.servercall.ReserveSlotResponse;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.KeyWord;
import com.syterix.util.MapImageLoader;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as click listener for its own buttons, as result listener for both server tasks, and as
 * selection listener for the deductible spinner, so each callback branches on which view or
 * request triggered it.
 */
public class PreReserveSlotActivity extends CustomActivity implements
		OnClickListener, ServerResponseListener,
		OnItemSelectedListener {

	private Button mBackButton;
	private Button mOkButton;
	private Button mApplyDiscountCodeButton;
	private Spinner mInsuranceSpinner;
	private TextView mInsuranceCostTextView;
	private Button callButton;
	private EditText mDiscountCodeEditView;

	/**
	 * Current quote that every populate method reads. It starts as the quote from the extras and
	 * is replaced only when a discount-code quote parses successfully.
	 */
	private PreReservationSlotInfo mResponse;
	/**
	 * Reservation length in minutes, computed once in onCreate from the first quote. Both the
	 * discount request and the reservation request send this value, so a refreshed quote does not
	 * change it.
	 */
	private int mDuration;

	/**
	 * Passed to DrawableImageProvider and ImageIdProvider to choose the vehicle placeholder and
	 * fallback image.
	 */
	private String vehicleAssetType;
	/**
	 * When false, populateVehicleDetails hides the ridelinkImage view.
	 */
	private boolean rideLinkInstalled;

	/**
	 * The %s is filled with the formatted total that will be charged, picked by participant type.
	 */
	private final String BOOK_NOW_CREDIT_CARD_MSG_TEMPLATE = "Your Credit Card will be charged %s after you click on 'Book Now'";
	private final String REQUEST_NOW_CREDIT_CARD_MSG_TEMPLATE = "Your Credit Card will be charged %s after your reservation is approved by the Sharer";
	private final String BOOK_NOW_TERMS_N_CONDITION = "By clicking on 'Book Now' I agree that I have read the Terms of Service, Eligibility, Fees/Fines and Waiver";
	private final String REQUEST_NOW_TERMS_N_CONDITION = "By clicking on 'Request Now' I agree that I have read the Terms of Service, Eligibility, Fees/Fines and Waiver";

	private TextView mSharerTotalPaidTextView;
	private TextView mNormalTotalPaidTextView;
	private TextView mSharerRateTextView;
	private TextView mNormalRateTextView;
	private TextView mTaxRateView;
	private TextView mTotalTaxView;

	/**
	 * Callers put the quote under this key. onCreate assumes it is present and that it has a
	 * reservation.
	 */
	public static final String PRE_RESERVE_SLOT_RESPONSE_KEY = "PRE_RESERVE_SLOT_RESPONSE_KEY";
	public static final String PRE_RESERVE_SLOT_DURATION_KEY = "PRE_RESERVE_SLOT_DURATION_KEY";
	public static final String VEHICLE_ASSET_TYPE = "VEHICLE_ASSET_TYPE";
	public static final String VEHICLE_RIDE_LINK = "VEHICLE_RIDE_LINK";

	private LinearLayout creditCardTypeLayout;

	/**
	 * Supported card types from AppSettings, filled in populateCreditCard. The dialog lists them
	 * in this order, so a dialog position is also an index into this list, and card names are
	 * mapped back to keys through it.
	 */
	private ArrayList<CardTypeInfo> cardType;

	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private final int cardTypeSelectAlert = 101;

	/**
	 * Copied from the first quote's reservation so the discount-code request targets the same
	 * asset and start time even after mResponse is replaced.
	 */
	private long mMemberAssetId;
	private String mStartDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The formatting helpers later receive alertContext, so it must be set before populateUI
		// runs.
		alertContext = this;

		// Android requires window features to be requested before setContentView, so this call has
		// to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.prereserve_slot_layout);

		// The extras must carry a PreReservationSlotInfo with its reservation under
		// PRE_RESERVE_SLOT_RESPONSE_KEY. VEHICLE_RIDE_LINK reads as false when absent.
		// The intent extras are kept when the activity is recreated, so they are read every time.
		{
			Bundle extra = getIntent().getExtras();
			mResponse = (PreReservationSlotInfo) extra
					.get(PRE_RESERVE_SLOT_RESPONSE_KEY);
			vehicleAssetType = extra.getString(VEHICLE_ASSET_TYPE);
			rideLinkInstalled = extra.getBoolean(VEHICLE_RIDE_LINK);
			ReservationDetailsInfo mReservationInfo = mResponse
					.getReservation();
			mMemberAssetId = mReservationInfo.MemberAssetId;
			mStartDate = mReservationInfo.StartDate;

			// Duration in minutes
			mDuration = 0;

			// Example: 1 day, 2 hours and 30 minutes give 1440 + 120 + 30 = 1590 minutes. The zero
			// checks do not change the sum.
			if (mReservationInfo.TotalDays != 0) {
				mDuration += mReservationInfo.TotalDays * 60 * 24;
			}
			if (mReservationInfo.TotalHours != 0) {
				mDuration += mReservationInfo.TotalHours * 60;
			}
			if (mReservationInfo.TotalMinutes != 0) {
				mDuration += mReservationInfo.TotalMinutes;
			}
		}

		mDiscountCodeEditView = (EditText) findViewById(R.id.PSL_DiscountCode_EV);

		mApplyDiscountCodeButton = (Button) findViewById(R.id.PSL_ApplyDiscountCode_Button);
		// Every button uses this activity as its listener, and onClick tells them apart by
		// comparing view identity.
		mApplyDiscountCodeButton.setOnClickListener(this);

		mOkButton = (Button) findViewById(R.id.PSL_Ok_Button);
		mOkButton.setOnClickListener(this);

		mBackButton = (Button) findViewById(R.id.PSL_Back_Button);
		mBackButton.setOnClickListener(this);

		callButton = (Button) findViewById(R.id.Call_Button);
		callButton.setOnClickListener(this);

		mInsuranceSpinner = (Spinner) findViewById(R.id.PSL_Insurance_Spinner);
		// Setting the adapter and selection in populateInsuranceOptions can fire onItemSelected,
		// which recomputes the totals through updateTotalPaid.
		mInsuranceSpinner.setOnItemSelectedListener(this);

		mInsuranceCostTextView = (TextView) findViewById(R.id.PSL_InsuranceCost_TV);
		mNormalTotalPaidTextView = (TextView) findViewById(R.id.PSL_NormalTotalPaid_TV);
		mSharerTotalPaidTextView = (TextView) findViewById(R.id.PSL_SharerTotalPaid_TV);
		mNormalRateTextView = (TextView) findViewById(R.id.PSL_NormalRate_TV);
		mSharerRateTextView = (TextView) findViewById(R.id.PSL_SharerRate_TV);

		mTaxRateView = (TextView) findViewById(R.id.PSL_Tax_TV);
		mTotalTaxView = (TextView) findViewById(R.id.PSL_TotalTax_TV);

		creditCardTypeLayout = (LinearLayout) findViewById(R.id.CreditDropDown_Layout);
		// Tapping the card-type row opens the card selection dialog rather than a text field.
		creditCardTypeLayout.setOnClickListener(this);

		// true also loads the vehicle details. The discount-code refresh passes false so the
		// vehicle image is not reloaded.
		populateUI(true);
	}

	@Override
	public void onClick(View view) {
		if (view == mOkButton) {
			// The terms checkbox is only enforced when the contract feature is on, which matches
			// populateUI hiding it otherwise. An unchecked box shows a prompt and sends no
			// request.
			if (mResponse.isContractFeatureEnabled()) {
				boolean isChecked = ((CheckBox) findViewById(R.id.PSL_TermsAndCondition_Check))
						.isChecked();
				if (!isChecked) {

					new AlertDialog.Builder(this)
							.setMessage("Please check")
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
										}
									})
							.show();
					return;
				}
			}

			// A null or false driving-record flag makes the reservation task show
			// Messages.PRERESERVATION_MSG while it runs.
			boolean bShowMessage = false;
			if (mResponse.getDrivingRecordChecked() == null
					|| mResponse.getDrivingRecordChecked() == false) {
				bShowMessage = true;
			}

			ReservationDetailsInfo mReservationInfo = mResponse
					.getReservation();

			long memberAssetId = mReservationInfo.MemberAssetId;
			String strDate = mReservationInfo.StartDate;
			// Sent as true in every case. The checkbox gate above is the only terms check in this
			// method.
			boolean bTermsAndCondition = true;

			String strDiscountCode = mDiscountCodeEditView.getText()
					.toString().trim();

			String reservationNote = ((TextView) findViewById(R.id.PSL_ReservationNote_Edit))
					.getText().toString();
			String closedCircle = ((TextView) findViewById(R.id.PSL_ClosedCircle_Edit))
					.getText().toString();

			String nameOnCreditCard = ((EditText) findViewById(R.id.Billing_Name_Edit))
					.getText().toString();
			String maskedCreditCardNo = ((EditText) findViewById(R.id.CreditCard_No_Edit))
					.getText().toString();
			String cardType = ((TextView) findViewById(R.id.CardType_TV))
					.getText().toString();
			// Turns the displayed card name into its key. An empty label gives "" and a name not
			// in cardType gives null.
			cardType = getCreditCardType(cardType);

			String temp = ((EditText) findViewById(R.id.CVV_Edit)).getText()
					.toString();
			// An empty CVV field is sent as 0.
			int CVVCode = 0;
			if (UtilMethods.isEmpty(temp) == false) {
				CVVCode = Integer.parseInt(temp);
			}
			
			// The month spinner's position 0 is the "Month" placeholder and positions 1 to 12 are
			// Jan to Dec, so the position is the month number; "Mar" sends 3 and the placeholder
			// sends 0.
			int expirationMonth = ((Spinner) findViewById(R.id.Month_Spinner))
					.getSelectedItemPosition();

			temp = (String) ((Spinner) findViewById(R.id.Year_Spinner))
					.getSelectedItem();
			int expirationYear = 0;
			// Position 0 is the "Year" placeholder and sends 0. Any other position sends its label
			// parsed as an int.
			if (((Spinner) findViewById(R.id.Year_Spinner))
					.getSelectedItemPosition() != 0) {
				if (UtilMethods.isEmpty(temp) == false) {
					expirationYear = Integer.parseInt(temp);
				}
			}

			// The member asset and start date come from the current quote, while the duration is
			// the one computed in onCreate.
			ReserveSlotTask task = new ReserveSlotTask(this, this,
					memberAssetId, strDate, mDuration, bTermsAndCondition,
					strDiscountCode, reservationNote, closedCircle,
					mResponse.isClosedCircleAllowed(), nameOnCreditCard,
					maskedCreditCardNo, cardType, CVVCode, expirationMonth,
					expirationYear);
			if (bShowMessage) {
				task.setDialogMessage(Messages.PRERESERVATION_MSG);
			}
			// The result is delivered to serverResponse with ReserveSlotTask.TASK_ID.
			task.setApplicationContext(this);
			task.execute();
		} else if (view == mApplyDiscountCodeButton) {
			// Re-quotes the same asset, start and duration with the entered code. The reply
			// reaches serverResponse under PreReserveSlotTask.TASK_ID.
			PreReserveSlotRequest mRequest = new PreReserveSlotRequest();
			mRequest.setMemberAssetId(mMemberAssetId);
			mRequest.setDuration(mDuration);
			mRequest.setStartDateTime(mStartDate);
			mRequest.setDiscountCode(mDiscountCodeEditView.getText().toString());
			PreReserveSlotTask mTask = new PreReserveSlotTask(this, this,
					mRequest);
			mTask.setApplicationContext(this);
			mTask.execute();
		} else if (view == mBackButton) {
			// Finishing without setResult leaves the activity's default result, so the caller can
			// tell this apart from a completed reservation.
			finish();
		} else if (view == callButton) {
			TabButtonHandler.getInstance().handleCallToUs(
					this,
					AppSettings.getInstance().getCallCenterNumber(
							this.getParent()), KeyWord.PRE_RESERVE,
					KeyWord.CUSTOMER_SERVICE);
		} else if (view == creditCardTypeLayout) {
			// Android's managed dialogs create the dialog once through onCreateDialog and then
			// reuse it, so its preselected card is computed only on the first tap.
			showDialog(cardTypeSelectAlert);
		}
	}

	@Override
	public void serverResponse(ResponseObject resObj) {

		ValidateState vs = null;

		// Reservation replies go through validateResponse and all other replies through
		// validationResponse. If isErrorOccurred reports an error, the method stops there.
		if (resObj.getRequestID() == ReserveSlotTask.TASK_ID) {
			ResponseValidator rv = new ResponseValidator();
			vs = rv.validateResponse(resObj);
		} else {
			ResponseValidator rv = new ResponseValidator();
			vs = rv.validationResponse(resObj);
		}
		if (isErrorOccurred(vs, resObj.getTask())) {
			return;
		}

		if (resObj.getRequestID() == ReserveSlotTask.TASK_ID) {

			// The server's status message is shown, and only pressing Ok leaves the screen with
			// RESULT_OK.
			ReserveSlotResponse reserveSlotResponse = (ReserveSlotResponse) resObj
					.getData();

			new AlertDialog.Builder(this)
					.setMessage(reserveSlotResponse.getStatusMsg())
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									backFromHere();

								}
							}).show();

		} else if (resObj.getRequestID() == PreReserveSlotTask.TASK_ID) {
			// mResponse is replaced only after parseData succeeds. Otherwise populateUI is not
			// called.
			try {
				// The reply data is turned into a string and parsed as JSON before it is read into
				// a fresh quote object.
				JSONObject jObj = new JSONObject(resObj.getData().toString());
				PreReservationSlotInfo quote = new PreReservationSlotInfo();
				if (quote.parseData(jObj)) {
					mResponse = quote;
					populateUI(false);
				}
			} catch (Exception e) {
				// Parse failures are only logged, so the screen keeps showing the previous quote.
				e.printStackTrace();
			}
		}
	}

	private void backFromHere() {
		// An empty intent with RESULT_OK tells the caller the reservation request succeeded.
		Intent in = new Intent();
		setResult(RESULT_OK, in);
		finish();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// A zero cost shows "(FREE)". Any other cost shows the rate unit followed by the raw
		// double, for example the unit plus "15.0" for a cost of 15.
		double cost = getInsuranceCost();
		if (cost == 0) {
			mInsuranceCostTextView.setText("(FREE)");
		} else {
			mInsuranceCostTextView.setText(UtilMethods
					.getRateUnit(alertContext) + cost);
		}
		// The totals and the charge message are rebuilt so they include the newly selected
		// deductible option.
		updateTotalPaid();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Do nothing.
	}

	private void populateUI(boolean isFirstTIme) {
		if (isFirstTIme) {
			populateVehicleDetails();
		}
		// Time and location are redrawn on every call, so a discount refresh also restarts the map
		// image load.
		populateTimeAndDuration();
		populateLocationDetails();

		// Uses the single-column layout of populateSingleColumnReservationCost in three cases: neither price
		// may be shown, a borrower may not see the sharer price, or a sharer may not see the
		// original price. Otherwise both columns are shown side by side.
		if (!mResponse.getReservation().ShowOriginalPrice
				&& !mResponse.getReservation().ShowSharerPrice) {
			populateSingleColumnReservationCost();
		}
		else if (mResponse.getReservation().ParticipantType
				.equalsIgnoreCase(KeyWord.BORROWER)
				&& !mResponse.getReservation().ShowSharerPrice) {
			populateSingleColumnReservationCost();
		} else if (mResponse.getReservation().ParticipantType
				.equalsIgnoreCase(KeyWord.SHARER)
				&& !mResponse.getReservation().ShowOriginalPrice) {
			populateSingleColumnReservationCost();
		} else {
			populateReservationCost();
		}

		// The deductible spinner is rebuilt before the Ok button label, tax and card sections. Its
		// selection then drives updateTotalPaid through onItemSelected.
		populateInsuranceOptions();
		populateOkButton();

		populateTax();
		populateCreditCard();
		// These sections are only hidden here and never made visible again by this method.
		if (!mResponse.isClosedCircleAllowed()) {
			((LinearLayout) findViewById(R.id.PSL_ClosedCircle_Layout))
					.setVisibility(View.GONE);
		}
		if (!mResponse.isShowReservationNotes()) {
			((LinearLayout) findViewById(R.id.PSL_ReservationNote_Layout))
					.setVisibility(View.GONE);
		}

		// The prefix follows the same instant-rentals flag as the Ok button label, so the quoted
		// button name matches the button.
		String text = "By clicking on 'Book Now' I agree that I have read the ";
		if (!mResponse.getInstantRentals()) {
			text = "By clicking on 'Request Now' I agree that I have read the ";
		}
		TextView textView = (TextView) findViewById(R.id.PSL_TermsAndCondition_TV);

		if (!UtilMethods.isEmpty(mResponse.getTermsOfServiceLink())
				|| !UtilMethods.isEmpty(mResponse.getEligibilityLink())
				|| !UtilMethods.isEmpty(mResponse.getFeesAndFinesLink())
				|| !UtilMethods.isEmpty(mResponse.getWaiversLink())) {

			boolean isCommaNeeded = false;
			if (!UtilMethods.isEmpty(mResponse.getTermsOfServiceLink())) {
				text += "<a href=\"myscheme://"
						+ mResponse.getTermsOfServiceLink() + "\">"
						+ AppSettings.getInstance().getOrgName(this)
						+ " Terms of Service</a>";
				isCommaNeeded = true;
			}

			if (!UtilMethods.isEmpty(mResponse.getEligibilityLink())) {

				if (isCommaNeeded) {
					text += ", ";
				}
				text += "<a href=\"myscheme://"
						+ mResponse.getEligibilityLink()
						+ "\">Eligibility</a>";

				isCommaNeeded = true;
			}

			if (!UtilMethods.isEmpty(mResponse.getFeesAndFinesLink())) {

				if (isCommaNeeded) {
					text += ", ";
				}
				text += "<a href=\"myscheme://"
						+ mResponse.getFeesAndFinesLink()
						+ "\">Fees/Fines</a>";

				isCommaNeeded = true;
			}

			// Commas separate the first three links, and " and/or " goes before the waiver.
			// Example: with only terms of service and waiver present the text ends with "<org
			// name> Terms of Service and/or Waiver.".
			if (!UtilMethods.isEmpty(mResponse.getWaiversLink())) {
				if (isCommaNeeded) {
					text += " and/or ";
				}
				text += "<a href=\"myscheme://" + mResponse.getWaiversLink()
						+ "\">Waiver</a>";
			}

			text += ".";
			// Html.fromHtml turns the anchors into spans, and LinkMovementMethod makes them
			// respond to taps.
			textView.setText(Html.fromHtml(text));
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			// With no links at all, the whole terms sentence is hidden.
			textView.setVisibility(View.GONE);
		}
		if (!mResponse.isContractFeatureEnabled()) {
			((CheckBox) findViewById(R.id.PSL_TermsAndCondition_Check))
					.setVisibility(View.GONE);
		}
	}

	private void populateTax() {
		// When tax is shown, a rate of 8.5 gives the label "Tax(8.5%)", and the total tax is
		// prefixed with the rate unit.
		if (mResponse.getShowTaxEnable() == false) {
			mTaxRateView.setVisibility(View.GONE);
			mTotalTaxView.setVisibility(View.GONE);
		} else {
			mTaxRateView.setText("Tax(" + mResponse.getTaxRate() + "%)");
			mTotalTaxView.setText(UtilMethods.getRateUnit(alertContext)
					+ mResponse.getTotalTax());
		}
	}

	private void populateCreditCard() {
		cardType = new ArrayList<CardTypeInfo>();
		// This list feeds the card dialog, the name-to-key lookup in getCreditCardType and the
		// preselection in getSelectedIndex.
		cardType = AppSettings.getInstance().getSupportedCreditCards(
				alertContext);
		// Only the card sections are hidden. Their fields are still filled below and still read
		// and sent by onClick.
		if (mResponse.isShowCreditCard() == false) {
			((LinearLayout) findViewById(R.id.CreditCard_Divider))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.Billing_Name_Layout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.Card_Number_Layout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.Card_Type_Layout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.Expiration_Layout))
					.setVisibility(View.GONE);
		}

		// The "Month" placeholder sits at index 0 so that each month's spinner position equals its
		// month number.
		List<String> list = new ArrayList<String>();
		list.add("Month");
		list.add("Jan");
		list.add("Feb");
		list.add("Mar");
		list.add("Apr");
		list.add("May");
		list.add("Jun");
		list.add("Jul");
		list.add("Aug");
		list.add("Sep");
		list.add("Oct");
		list.add("Nov");
		list.add("Dec");

		Spinner sp = (Spinner) findViewById(R.id.Month_Spinner);
		ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adp);

		List<String> yearList = new ArrayList<String>();

		// Offers the current year and the next 19 years after a "Year" placeholder. selectedIndex
		// is i + 1 for the year matching the saved expiration year, or stays 0 (the placeholder)
		// when none matches; a saved year two years ahead selects index 3.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int selectedIndex = 0;
		yearList.add("Year");
		for (int i = 0; i < 20; i++) {
			yearList.add("" + (year + i));
			if (mResponse.getExpirationYear() == (year + i)) {
				selectedIndex = i + 1;
			}
		}

		Spinner spYear = (Spinner) findViewById(R.id.Year_Spinner);
		ArrayAdapter<String> adpYear = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, yearList);
		adpYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spYear.setAdapter(adpYear);

		((EditText) findViewById(R.id.Billing_Name_Edit)).setText(mResponse
				.getNameOnCrditCard());
		((EditText) findViewById(R.id.CreditCard_No_Edit)).setText(mResponse
				.getMaskedCreditCardNo());
		((TextView) findViewById(R.id.CardType_TV)).setText(mResponse
				.getCreditCardType());
		((EditText) findViewById(R.id.CVV_Edit)).setText(mResponse.getCVVCode());

		// The saved expiration month is used directly as a spinner position, so 1 selects Jan and
		// 0 the placeholder.
		sp.setSelection(mResponse.getExpirationMonth());
		spYear.setSelection(selectedIndex);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		switch (id) {
		case cardTypeSelectAlert:
			// The items follow cardType's order, so the index handed to the click listener can be
			// used directly with cardType.
			CharSequence[] items = new CharSequence[cardType.size()];
			for (int i = 0; i < cardType.size(); i++) {
				items[i] = cardType.get(i).cardName;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Card");
			// The quote's card type picks the checked item. getSelectedIndex returns -1 when the
			// name is not found, which leaves no item checked.
			builder.setSingleChoiceItems(items,
					getSelectedIndex(mResponse.getCreditCardType()),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							// The chosen card is applied before the dialog closes.
							handleCardType(item);
							dialog.dismiss();
						}
					});
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	private void handleCardType(int index) {
		// A card entry without a key clears the stored card details and resets both expiration
		// spinners to their placeholders before its name is shown.
		if (cardType.get(index).cardKey == null) {
			handleEmptyCard();
		}
		((TextView) findViewById(R.id.CardType_TV)).setText(cardType.get(index).cardName);
	}

	/**
	 * Matches the displayed name against cardType ignoring case and returns the first match's key.
	 * An empty name returns "", and no match returns null.
	 */
	private String getCreditCardType(String creditCardTypeName) {
		String matchedKey = null;
		if (UtilMethods.isEmpty(creditCardTypeName)) {
			return "";
		}

		CardTypeInfo cardInfo;
		int iTypeCount = cardType.size();

		for (int index = 0; index < iTypeCount; ++index) {
			cardInfo = cardType.get(index);
			if (cardInfo.cardName.compareToIgnoreCase(creditCardTypeName) == 0) {
				matchedKey = cardInfo.cardKey;
				break;
			}
		}

		return matchedKey;

	}

	/**
	 * Returns the first index whose name equals the argument ignoring case, or -1. A null name
	 * matches nothing and also gives -1.
	 */
	private int getSelectedIndex(String cardTypeName) {
		int index = -1;

		for (int i = 0; i < cardType.size(); i++) {
			if (cardType.get(i).cardName.equalsIgnoreCase(cardTypeName)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Resetting the spinners to position 0 means onClick will send month 0 and year 0, and the
	 * cleared CVV field is sent as 0.
	 */
	private void handleEmptyCard() {
		((EditText) findViewById(R.id.Billing_Name_Edit)).setText(null);
		((EditText) findViewById(R.id.CreditCard_No_Edit)).setText(null);
		((EditText) findViewById(R.id.CVV_Edit)).setText(null);
		((Spinner) findViewById(R.id.Month_Spinner)).setSelection(0);
		((Spinner) findViewById(R.id.Year_Spinner)).setSelection(0);
	}

	private void populateVehicleDetails() {

		ReservationDetailsInfo mReservationInfo = mResponse.getReservation();

		((TextView) findViewById(R.id.PSL_VehicleName_tv))
				.setText(mReservationInfo.VehicleName);

		// Joins year, make and model, skipping empty parts; each part is followed by a space, so
		// the text keeps a trailing space.
		String makeModel = "";
		if (UtilMethods.isEmpty(mReservationInfo.VehicleYear) == false) {
			makeModel += mReservationInfo.VehicleYear + " ";
		}
		if (UtilMethods.isEmpty(mReservationInfo.VehicleMake) == false) {
			makeModel += mReservationInfo.VehicleMake + " ";
		}
		if (UtilMethods.isEmpty(mReservationInfo.VehicleModel) == false) {
			makeModel += mReservationInfo.VehicleModel + " ";
		}
		((TextView) findViewById(R.id.PSL_MakeModel_tv)).setText(makeModel);
		((TextView) findViewById(R.id.PSL_Owner_Name_tv)).setText(mResponse.getOwnerName());

		if (!UtilMethods.isEmpty(mReservationInfo.VehicleImage)) {
			// The same asset-type drawable fills both drawable arguments while the remote image
			// loads. Without an image URL a default resource for the asset type is set directly.
			ImageLoader.start(mReservationInfo.VehicleImage,
					(ImageView) findViewById(R.id.PSL_vehicleImageView),
					DrawableImageProvider.getVehicleAssetTypeDrawable(this,
							vehicleAssetType),
					DrawableImageProvider.getVehicleAssetTypeDrawable(this,
							vehicleAssetType),
					DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH,
					DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT);
		} else {
			((ImageView) findViewById(R.id.PSL_vehicleImageView))
					.setImageResource(ImageIdProvider
							.getDefaultVehicleAssetTypeId(vehicleAssetType));
		}
		// The ride link image shows only when the extra was true. A missing extra reads as false
		// and hides it.
		if (!rideLinkInstalled) {
			((ImageView) findViewById(R.id.ridelinkImage)).setVisibility(View.GONE);
		}

	}

	private void populateLocationDetails() {

		// Builds the map image from the quote's latitude and longitude and loads it into the map
		// view. This runs on every populateUI call.
		MapImageLoader imageLoader = new MapImageLoader(mResponse.getLatitude(),
				mResponse.getLongitude());

		ImageView mMapView = (ImageView) findViewById(R.id.PSL_Map_IV);

		imageLoader.execute(mMapView);

		((TextView) findViewById(R.id.PSL_ParkingDistOpt_TV)).setText(mResponse
				.getLocationAccuracy());

		((TextView) findViewById(R.id.PSL_LocationName_TV)).setText(mResponse.getLocation());

		((TextView) findViewById(R.id.PSL_Parked_TV)).setText(mResponse
				.getParkedText());

		((TextView) findViewById(R.id.PSL_KeySystem_TV)).setText(UtilMethods
				.getKeyHandOffStr(mResponse.getKeyHandOff()));
	}

	private void populateTimeAndDuration() {

		ReservationDetailsInfo mReservationInfo = mResponse.getReservation();

		// Server dates are reformatted to a 12-hour pattern with an AM/PM marker, such as "Mar 05,
		// <year> 02:30 PM".
		String startDate = UtilMethods.getFormattedDateFromServerDate(
				mReservationInfo.StartDate, "MMM dd, yyyy hh:mm a");

		String endDate = UtilMethods.getFormattedDateFromServerDate(
				mReservationInfo.EndDate, "MMM dd, yyyy hh:mm a");

		((TextView) findViewById(R.id.PSL_StartDateValue_TV)).setText(startDate);

		((TextView) findViewById(R.id.PSL_EndDateValue_TV)).setText(endDate);

		int days = 0;
		int hours = 0;
		int minutes = 0;

		// The zero checks leave the values unchanged, so days, hours and minutes are passed
		// through as they are.
		if (mReservationInfo.TotalDays != 0) {
			days = mReservationInfo.TotalDays;
		}
		if (mReservationInfo.TotalHours != 0) {
			hours = mReservationInfo.TotalHours;
		}
		if (mReservationInfo.TotalMinutes != 0) {
			minutes = mReservationInfo.TotalMinutes;
		}

		String duration = UtilMethods.getDayHourMinWithText(days, hours,
				minutes);

		((TextView) findViewById(R.id.PSL_DurationValue_TV)).setText(duration);
	}

	private void populateReservationCost() {

		ReservationDetailsInfo reservationInfo = mResponse.getReservation();

		int day = reservationInfo.TotalDays;
		int hour = reservationInfo.TotalHours;
		int minute = reservationInfo.TotalMinutes;

		String strDuration = UtilMethods.getDayHourMinWithText(day, hour,
				minute);

		String headerText = "Reservation Pricing ( " + strDuration + " )";

		((TextView) findViewById(R.id.PSL_ReservationPricing_TV)).setText(headerText);

		String rateUnit = reservationInfo.RateUnit;
		String headerRate = "";
		String sharerRate = "0.0";
		String normalRate = "0.0";
		// Daily pricing applies when AppliedDailyRate is set. Otherwise hourly pricing applies
		// when HourlyRate is positive, and half-day pricing when it is not.
		// populateSingleColumnReservationCost instead picks the first nonzero rate.
		if (reservationInfo.AppliedDailyRate == false) {
			if (reservationInfo.HourlyRate > 0) {
				sharerRate = UtilMethods.getRateWithUnitStr(alertContext,
						reservationInfo.SharerHourlyRate)
						+ "/Hr";
				normalRate = UtilMethods.getRateWithUnitStr(alertContext,
						reservationInfo.HourlyRate)
						+ "/Hr";
			} else {
				sharerRate = UtilMethods.getRateWithUnitStr(alertContext,
						reservationInfo.SharerHalfDayRate)
						+ "/Half Day";
				normalRate = UtilMethods.getRateWithUnitStr(alertContext,
						reservationInfo.HalfDayRate)
						+ "/Half Day";
			}

		} else {
			sharerRate = UtilMethods.getRateWithUnitStr(alertContext,
					reservationInfo.SharerDailyRate) + "/Day";
			normalRate = UtilMethods.getRateWithUnitStr(alertContext,
					reservationInfo.DailyRate) + "/Day";

		}

		TextView sharerRateValueTextView = (TextView) findViewById(R.id.PSL_SharerRateValue_TV);
		sharerRateValueTextView.setText(sharerRate);
		TextView normalRateValueTextView = (TextView) findViewById(R.id.PSL_NormalRateValue_TV);


		normalRateValueTextView.setText(normalRate);

		// A zero fee shows the literal "0.0" without a rate unit. Any other fee is formatted with
		// the unit.
		if (reservationInfo.ReservationFee != 0) {
			headerRate = UtilMethods.getRateWithUnitStr(alertContext,
					reservationInfo.ReservationFee);
		} else {
			headerRate = "0.0";
		}

		((TextView) findViewById(R.id.PSL_ReservationFeeValue_TV)).setText(headerRate);

		// The fee row is only hidden here and never shown again on a later redraw.
		if (reservationInfo.mShowReservationProcessingFee == false){
			((TextView) findViewById(R.id.PSL_ReservationFeeValue_TV)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.PSL_ReservationFee_TV)).setVisibility(View.GONE);
		}
		// The surcharge row is hidden when its flag is off or its amount is exactly 0.
		if ((reservationInfo.ShowSurchargeTax == false) || (reservationInfo.SurchargeTaxDollar == 0)) {
			((RelativeLayout) findViewById(R.id.PSL_SurchangeTax_RLayout)).setVisibility(View.GONE);
		} else {
			String surchange = UtilMethods.getRateWithUnitStr(alertContext,
					reservationInfo.SurchargeTaxDollar);
			((TextView) findViewById(R.id.PSL_SurchangeTaxValue_TV)).setText(surchange);
		}

		// Zero totals show "N/A" instead of a formatted amount.
		String sharerTotalRentalCost = "N/A";
		String normalTotalRentalCost = "N/A";
		if (reservationInfo.TotalRentalChargesSharerPricing != 0) {
			sharerTotalRentalCost = UtilMethods.getRateWithUnitStr(
					alertContext, reservationInfo.TotalRentalChargesSharerPricing);
		}

		if (reservationInfo.TotalRentalCharges != 0) {
			normalTotalRentalCost = UtilMethods.getRateWithUnitStr(
					alertContext, reservationInfo.TotalRentalCharges);
		}

		TextView sharerTotalRateValueTextView = (TextView) findViewById(R.id.PSL_SharerTotalRateValue_TV);
		sharerTotalRateValueTextView.setText(sharerTotalRentalCost);

		TextView normalTotalRentalChargeValueTextView = (TextView) findViewById(R.id.PSL_NormalTotalRateValue_TV);
		normalTotalRentalChargeValueTextView.setText(normalTotalRentalCost);

		// These "N/A" placeholders are overwritten when updateTotalPaid runs, which always writes
		// a formatted amount, including a formatted zero.
		String sharerTotalPaid = "N/A";
		String normalTotalPaid = "N/A";

		if (reservationInfo.TotalPaid != 0) {
			normalTotalPaid = UtilMethods.getRateWithUnitStr(
					alertContext, reservationInfo.TotalPaid);
		}

		if (reservationInfo.TotalPaidSharerPricing != 0) {
			sharerTotalPaid = UtilMethods.getRateWithUnitStr(
					alertContext, reservationInfo.TotalPaidSharerPricing);
		}

		TextView sharerTotalPaidValueTextView = (TextView) findViewById(R.id.PSL_SharerTotalPaidValue_TV);
		sharerTotalPaidValueTextView.setText(sharerTotalPaid);
		TextView normalTotalPaidValueTextView = (TextView) findViewById(R.id.PSL_NormalTotalPaidValue_TV);
		normalTotalPaidValueTextView.setText(normalTotalPaid);

		String participantType = reservationInfo.ParticipantType;

		// For a sharer, the original-price column is struck through and the sharer column is
		// labelled "Your" and shown in red. Any other participant type gets the reverse.
		// Strike-through is only ever added to the paint flags, never cleared.
		if (participantType.equalsIgnoreCase(KeyWord.SHARER) == true) {
			normalTotalPaidValueTextView.setPaintFlags(normalTotalPaidValueTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			normalRateValueTextView.setPaintFlags(normalRateValueTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			normalTotalRentalChargeValueTextView.setPaintFlags(normalTotalRentalChargeValueTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			mNormalTotalPaidTextView.setText("Original Price: ");
			mNormalRateTextView.setText("Original Rate: ");

			mSharerTotalPaidTextView.setText("Your Price: ");
			mSharerTotalPaidTextView.setTextColor(Color.RED);
			mSharerRateTextView.setText("Your Rate: ");
			mSharerRateTextView.setTextColor(Color.RED);
			sharerTotalRateValueTextView.setTextColor(Color.RED);
			sharerRateValueTextView.setTextColor(Color.RED);

		}
		else{
			sharerTotalPaidValueTextView.setPaintFlags(sharerTotalPaidValueTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			sharerRateValueTextView.setPaintFlags(sharerRateValueTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			sharerTotalRateValueTextView.setPaintFlags(sharerTotalRateValueTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			mNormalTotalPaidTextView.setText("Your Price: ");
			mNormalTotalPaidTextView.setTextColor(Color.RED);
			mNormalRateTextView.setText("Your Rate: ");
			mNormalRateTextView.setTextColor(Color.RED);
			normalTotalRentalChargeValueTextView.setTextColor(Color.RED);
			normalRateValueTextView.setTextColor(Color.RED);

			mSharerTotalPaidTextView.setText("Sharer Price: ");
			mSharerRateTextView.setText("Sharer Rate: ");
		}

		// Both mileage images are hidden whenever AppSettings turns off mileage display.
		if(AppSettings.getInstance().isMileageshow() == false){
			((ImageView)findViewById(R.id.PSL_NormalMileage_Image)).setVisibility(View.GONE);
			((ImageView)findViewById(R.id.PSL_SharerMileage_Image)).setVisibility(View.GONE);
		}
	}

	private void populateSingleColumnReservationCost() {
		ReservationDetailsInfo reservationInfo = mResponse.getReservation();

		int day = reservationInfo.TotalDays;
		int hour = reservationInfo.TotalHours;
		int minute = reservationInfo.TotalMinutes;

		String strDuration = UtilMethods.getDayHourMinWithText(day, hour,
				minute);

		String headerText = "Reservation Pricing ( " + strDuration + " )";
		
		((TextView) findViewById(R.id.PSL_ReservationPricing_TV)).setText(headerText);
		
		String headerRate = "";
		String sharerRate = "0.0";
		String normalRate = "0.0";
		// Example: HourlyRate 0 and HalfDayRate 40 select the half-day pair with "/Half Day". The
		// daily pair is used only when both are 0.
		if (reservationInfo.HourlyRate != 0) {
			sharerRate = UtilMethods.getRateWithUnitStr(alertContext,
					reservationInfo.SharerHourlyRate)
					+ "/Hr";
			normalRate = UtilMethods.getRateWithUnitStr(alertContext,
					reservationInfo.HourlyRate)
					+ "/Hr";
		} else if (reservationInfo.HalfDayRate != 0) {
			sharerRate = UtilMethods.getRateWithUnitStr(alertContext,
					reservationInfo.SharerHalfDayRate)
					+ "/Half Day";
			normalRate = UtilMethods.getRateWithUnitStr(alertContext,
					reservationInfo.HalfDayRate) + "/Half Day";
		} else {
			sharerRate = UtilMethods.getRateWithUnitStr(alertContext,
					reservationInfo.SharerDailyRate) + "/Day";
			normalRate = UtilMethods.getRateWithUnitStr(alertContext,
					reservationInfo.DailyRate) + "/Day";
		}
		
		TextView normalRateValueTextView = (TextView) findViewById(R.id.PSL_NormalRateValue_TV);

		// The single column reuses the "normal" views. A borrower sees the normal rate, and any
		// other participant type sees the sharer rate.
		normalRateValueTextView.setText((reservationInfo.ParticipantType.equalsIgnoreCase(KeyWord.BORROWER) ? normalRate : sharerRate));

		if (reservationInfo.ReservationFee != 0) {
			headerRate = UtilMethods.getRateWithUnitStr(alertContext,
					reservationInfo.ReservationFee);
		} else {
			headerRate = "0.0";
		}

		((TextView) findViewById(R.id.PSL_ReservationFeeValue_TV)).setText(headerRate);

		if (reservationInfo.mShowReservationProcessingFee == false){
			((TextView) findViewById(R.id.PSL_ReservationFeeValue_TV)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.PSL_ReservationFee_TV)).setVisibility(View.GONE);
		}
		if ((reservationInfo.ShowSurchargeTax == false) || (reservationInfo.SurchargeTaxDollar == 0)) {
			((RelativeLayout) findViewById(R.id.PSL_SurchangeTax_RLayout)).setVisibility(View.GONE);
		} else {
			String surchange = UtilMethods.getRateWithUnitStr(alertContext,
					reservationInfo.SurchargeTaxDollar);
			((TextView) findViewById(R.id.PSL_SurchangeTaxValue_TV)).setText(surchange);
		}

		String sharerTotalRentalCost = "N/A";
		String normalTotalRentalCost = "N/A";

		if (reservationInfo.TotalRentalChargesSharerPricing != 0) {
			sharerTotalRentalCost = UtilMethods.getRateWithUnitStr(
					alertContext, reservationInfo.TotalRentalChargesSharerPricing);
		}

		if (reservationInfo.TotalRentalCharges != 0) {
			normalTotalRentalCost = UtilMethods.getRateWithUnitStr(
					alertContext, reservationInfo.TotalRentalCharges);
		}
		TextView normalTotalRentalChargeValueTextView = (TextView) findViewById(R.id.PSL_NormalTotalRateValue_TV);
		// The same borrower test chooses between the normal and sharer rental totals.
		normalTotalRentalChargeValueTextView.setText((reservationInfo.ParticipantType.equalsIgnoreCase(KeyWord.BORROWER) ? normalTotalRentalCost : sharerTotalRentalCost));

		String sharerTotalPaid = "N/A";
		String normalTotalPaid = "N/A";

		if (reservationInfo.TotalPaid != 0) {
			normalTotalPaid = UtilMethods.getRateWithUnitStr(
					alertContext, reservationInfo.TotalPaid);
		}

		if (reservationInfo.TotalPaidSharerPricing != 0) {
			sharerTotalPaid = UtilMethods.getRateWithUnitStr(
					alertContext, reservationInfo.TotalPaidSharerPricing);
		}
		TextView normalTotalPaidValueTextView = (TextView) findViewById(R.id.PSL_NormalTotalPaidValue_TV);
		// The sharer rows are hidden below, but updateTotalPaid still writes into their value
		// view.
		normalTotalPaidValueTextView.setText((reservationInfo.ParticipantType.equalsIgnoreCase(KeyWord.BORROWER) ? normalTotalPaid : sharerTotalPaid));

		((TableRow) findViewById(R.id.PSL_SharerRate_TR)).setVisibility(View.GONE);
		((TableRow) findViewById(R.id.PSL_SharerTotalPaid_TR)).setVisibility(View.GONE);

		((TextView) findViewById(R.id.PSL_NormalRate_TV)).setText("Your Rate:");
		((TextView) findViewById(R.id.PSL_NormalTotalPaid_TV)).setText("Your Price");



		// The message quotes the same borrower-chosen total, so a zero total puts "N/A" into the
		// %s. updateTotalPaid later rewrites this message.
		String msg = "";
		if (mResponse.getInstantRentals()) {
			msg = String.format(BOOK_NOW_CREDIT_CARD_MSG_TEMPLATE,
					(reservationInfo.ParticipantType.equalsIgnoreCase(KeyWord.BORROWER) ? normalTotalPaid : sharerTotalPaid));
		} else {
			msg = String.format(REQUEST_NOW_CREDIT_CARD_MSG_TEMPLATE,
					(reservationInfo.ParticipantType.equalsIgnoreCase(KeyWord.BORROWER) ? normalTotalPaid : sharerTotalPaid));
		}

		((TextView) findViewById(R.id.PSL_CreditCardDeclaration_TV)).setText(msg);

		if(AppSettings.getInstance().isMileageshow() == false){
			((ImageView)findViewById(R.id.PSL_NormalMileage_Image)).setVisibility(View.GONE);
			((ImageView)findViewById(R.id.PSL_SharerMileage_Image)).setVisibility(View.GONE);
		}
	}

	/**
	 * Both totals are the server total minus TotalDeductibleCost plus the selected deductible's
	 * cost. Example: TotalPaid 120, TotalDeductibleCost 10 and an option cost of 15 show 125.
	 */
	private void updateTotalPaid() {
		ReservationDetailsInfo reservationInfo = mResponse.getReservation();

		double totalPaidSharerPricing = 0;
		double totalPaid = 0;

		String participantType = reservationInfo.ParticipantType;
		
		totalPaidSharerPricing += reservationInfo.TotalPaidSharerPricing;
		totalPaid += reservationInfo.TotalPaid;

		if (reservationInfo.TotalDeductibleCost != 0) {
			totalPaidSharerPricing -= reservationInfo.TotalDeductibleCost;
			totalPaid -= reservationInfo.TotalDeductibleCost;
		}

		totalPaidSharerPricing += getInsuranceCost();
		totalPaid += getInsuranceCost();
		TextView sharerTotalPaidTextView = (TextView) findViewById(R.id.PSL_SharerTotalPaidValue_TV);
		sharerTotalPaidTextView.setText(UtilMethods.getRateWithUnitStr(
				alertContext, totalPaidSharerPricing));

		TextView normalTotalPaidTextView = (TextView) findViewById(R.id.PSL_NormalTotalPaidValue_TV);
		normalTotalPaidTextView.setText(UtilMethods.getRateWithUnitStr(
				alertContext, totalPaid));

		// Here the sharer total is chosen when the participant type equals "Sharer" ignoring case,
		// and the normal total in every other case.
		String msg = "";
		if (mResponse.getInstantRentals()) {
			msg = String.format(BOOK_NOW_CREDIT_CARD_MSG_TEMPLATE,
					(participantType.equalsIgnoreCase("Sharer") ? UtilMethods
							.getRateWithUnitStr(alertContext,
									totalPaidSharerPricing) : UtilMethods
							.getRateWithUnitStr(alertContext, totalPaid)));
		} else {
			msg = String.format(REQUEST_NOW_CREDIT_CARD_MSG_TEMPLATE,
					(participantType.equalsIgnoreCase("Sharer") ? UtilMethods
							.getRateWithUnitStr(alertContext,
									totalPaidSharerPricing) : UtilMethods
							.getRateWithUnitStr(alertContext, totalPaid)));
		}

		((TextView) findViewById(R.id.PSL_CreditCardDeclaration_TV)).setText(msg);
	}

	private void populateInsuranceOptions() {

		ReservationDetailsInfo reservationInfo = mResponse.getReservation();

		// Each option's Key is parsed as the deductible amount and its Value is the added cost.
		// Example: Key "500" with Value "25" shows as the unit plus "500 - [add " plus the unit
		// and "25]", and a Value of "0" shows "[free]".
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int selectedPos = 0;
		// Hiding the deductible row does not skip the spinner setup, so the selected option's cost
		// still enters the totals.
		if(reservationInfo.mDisplayDeductible == false){
			((RelativeLayout)findViewById(R.id.PSL_Deductable_TR)).setVisibility(View.GONE);
		}
		for (int i = 0; i < reservationInfo.Deductibles.size(); i++) {
			DeductiblesInfo option = reservationInfo.Deductibles.get(i);
			double optionCost = Double.parseDouble(option.Key);
			
			// The loop has no break, so when several keys equal the quote's Deductible the last
			// one is selected. With no match, the first option is selected.
			if (optionCost == reservationInfo.Deductible) {
				selectedPos = i;
			}
			if (option.Value.equalsIgnoreCase("0")) {
				adapter.add(UtilMethods.getRateUnit(alertContext) + option.Key
						+ " - [free]");
			} else {
				adapter.add(UtilMethods.getRateUnit(alertContext) + option.Key
						+ " - [add "
						+ UtilMethods.getRateUnit(alertContext)
						+ option.Value + "]");
			}
		}
		mInsuranceSpinner.setAdapter(adapter);
		mInsuranceSpinner.setSelection(selectedPos);
		// Shows the selected option's raw Value, or "" when there are no options. onItemSelected
		// later replaces it with "(FREE)" or the formatted cost.
		String value = reservationInfo.Deductibles.isEmpty() ? ""
				: reservationInfo.Deductibles.get(selectedPos).Value;
		mInsuranceCostTextView.setText(value);
	}

	private double getInsuranceCost() {
		// With an empty adapter the spinner reports no selection (a negative position), and the
		// cost is 0.
		int position = mInsuranceSpinner.getSelectedItemPosition();
		if (position < 0) {
			return 0;
		}
		// The spinner position indexes the same Deductibles list the adapter was built from, so
		// their orders must stay the same. Value is parsed as a double, so "0" gives 0.0.
		DeductiblesInfo selectedOption = mResponse.getReservation().Deductibles
				.get(position);
		return Double.parseDouble(selectedOption.Value);
	}

	private void populateOkButton() {
		// The same instant-rentals flag drives the terms prefix and the charge message template.
		if (mResponse.getInstantRentals()) {
			mOkButton.setText("Book Now");
		} else {
			mOkButton.setText("Request Now");
		}
	}

}
