/*
 * Renders a read-only user profile from a JSON string passed in the launching Intent's extras.
 * onCreate reads that string and a user type, relabels fixed views for the sharer or borrower
 * role, then hands the string to populateUI. populateUI fills text fields, five-star rating rows
 * via makeRatingUI, asset icons via getAssetIDs and addImageToLayOut, and the profile image, and
 * builds one feedback row per entry through populateFeedback. userType is read by both onCreate
 * and populateUI, so the role chosen at creation also picks which JSON keys are shown.
 * serverResponse only validates a response and reads its request ID.
 */
package com.syterix.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.main.CustomActivity;
import com.syterix.main.UserSesssionInfo;
import com.syterix.request.GetProfileTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.JsonKey;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivity extends CustomActivity implements View.OnClickListener,
		ServerResponseListener {

	/**
	 * Extra key for the profile JSON. PROFILE_DATA_FROM is only tested for presence: when it is
	 * absent, the age line is hidden.
	 */
	public static String PROFILE_DATA_KEY = "profile_data";
	public static String PROFILE_DATA_FROM = "profile_from";
	private Button backButton;
	private Context context;
	/**
	 * Set in onCreate from the display density and used to scale 60 dp images to pixels; for
	 * example, a density of 2.0 gives 120 × 120 px.
	 */
	float densityMultiplier;
	/**
	 * Raw profile JSON from the extras. Without extras it stays null, populateUI's parse throws
	 * and is caught, and the layout keeps its defaults.
	 */
	private String response;

	/**
	 * Each array holds five star ImageView ids, first star first, which makeRatingUI indexes 0 to
	 * 4.
	 */
	int[] friendlinessRatingId = { R.id.PRO_Friendliness_rate_1,
			R.id.PRO_Friendliness_rate_2, R.id.PRO_Friendliness_rate_3,
			R.id.PRO_Friendliness_rate_4, R.id.PRO_Friendliness_rate_5 };
	int[] punctualityRatingId = { R.id.PRO_Punctuality_rate_1,
			R.id.PRO_Punctuality_rate_2, R.id.PRO_Punctuality_rate_3,
			R.id.PRO_Punctuality_rate_4, R.id.PRO_Punctuality_rate_5 };
	int[] parkingRatingId = { R.id.PRO_Parking_rate_1, R.id.PRO_Parking_rate_2,
			R.id.PRO_Parking_rate_3, R.id.PRO_Parking_rate_4,
			R.id.PRO_Parking_rate_5 };
	int[] conditionRatingId = { R.id.PRO_Condition_rate_1,
			R.id.PRO_Condition_rate_2, R.id.PRO_Condition_rate_3,
			R.id.PRO_Condition_rate_4, R.id.PRO_Condition_rate_5 };
	int[] overallRatingId = { R.id.PRO_OverallRating_rate_1,
			R.id.PRO_OverallRating_rate_2, R.id.PRO_OverallRating_rate_3,
			R.id.PRO_OverallRating_rate_4, R.id.PRO_OverallRating_rate_5 };

	/**
	 * Any value other than SHARER (ignoring case) is treated as a borrower, both for labels here
	 * and for JSON keys in populateUI.
	 */
	private String userType = KeyWord.SHARER;
	private Bitmap profileBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.profile_layout);
		// context and the inherited alertContext point at the parent when embedded, so later
		// default-drawable lookups use the parent's context.
		context = ProfileActivity.this;
		if (getParent() != null) {
			alertContext = getParent();
			context = getParent();
		}

		backButton = (Button) findViewById(R.id.PRO_Back_Button);
		backButton.setOnClickListener(this);

		densityMultiplier = getResources().getDisplayMetrics().density;
		// Extras are read on every creation, including recreation after a configuration change.
		// When extras are present, userType comes from USER_TYPE instead of the SHARER default.
		{
			// get any bundle extras
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				response = extras.getString(PROFILE_DATA_KEY);
				userType = extras.getString(KeyWord.USER_TYPE);
				if (!extras.containsKey(PROFILE_DATA_FROM)) {
					((TextView) findViewById(R.id.PRO_Age_TV))
							.setVisibility(View.GONE);
				}
			}
		}
		// Sharers get the punctuality row relabelled, and populateUI fills it from
		// AccurateDescription. Borrowers get the credit heading "Authorized on:" instead.
		if (userType.equalsIgnoreCase(KeyWord.SHARER)) {
			((TextView) findViewById(R.id.PRO_Punctuality_Text_TV))
					.setText("Accurate Description");
			((TextView) findViewById(R.id.PRO_UserType_TV)).setText("Sharer");
		} else {
			((TextView) findViewById(R.id.PRO_Credit_TV))
					.setText("Authorized on:");
			((TextView) findViewById(R.id.PRO_UserType_TV)).setText("Borrower");
		}
		// The violations line is visible only when no user is logged in and the profile is not a
		// sharer's; every other combination hides it.
		if (UserSesssionInfo.getInstance().isUserLoggedIn()
				|| userType.equalsIgnoreCase(KeyWord.SHARER)) {
			((TextView) findViewById(R.id.PRO_Violations_Text_TV))
					.setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.PRO_Violations_Text_TV))
					.setVisibility(View.VISIBLE);
		}
		// This runs after the role labels are set, so populateUI can still hide the credit
		// heading, reply time and review count over them.
		populateUI(response);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}

	@Override
	public void serverResponse(ResponseObject resObj) {
		// Validation runs before the request ID is read; when isErrorOccurred reports an error,
		// nothing further happens.
		ValidateState vs = new ResponseValidator().validationResponse(resObj);
		if (!isErrorOccurred(vs, resObj.getTask())) {
			int requestID = resObj.getRequestID();

			if (requestID == GetProfileTask.GET_PROFILE_REQUEST) {

			}
		}
	}

	/**
	 * Star i+1 is full when i+1 <= rating, half when the rating lies strictly between i and i+1,
	 * and empty otherwise. For example, 3.5 gives full, full, full, half, empty; 0.0 or any
	 * negative value gives all empty; 5 or more gives all full.
	 */
	private void makeRatingUI(double rating, int[] ratingId) {

		for (int i = 0; i < ratingId.length; i++) {

			if (i + 1 <= rating) {
				((ImageView) findViewById(ratingId[i]))
						.setImageResource(R.drawable.ic_vehicle_stars_on);
			} else if (i + 1 > rating && i < rating) {
				((ImageView) findViewById(ratingId[i]))
						.setImageResource(R.drawable.ic_vehicle_stars_half);
			} else {
				((ImageView) findViewById(ratingId[i]))
						.setImageResource(R.drawable.ic_vehicle_stars_off);
			}
		}

	}

	/**
	 * Appends one new ImageView per id after the layout's existing children, so calling it twice
	 * shows each icon twice.
	 */
	private void addImageToLayOut(LinearLayout layout, int[] imageID) {
		ImageView imgView;
		for (int index = 0; index < imageID.length; index++) {
			imgView = new ImageView(this);
			imgView.setImageResource(imageID[index]);
			layout.addView(imgView);
		}
	}

	/**
	 * Maps a comma-separated asset list to icon resource ids, one per entry and in the same order.
	 * Only the text before the first '|' is looked up: "CAR|x,VAN" looks up "CAR" and "VAN". An
	 * entry starting with '|' is passed whole, because indexOf returns 0, which is not > 0.
	 * Entries are not trimmed, so "CAR, VAN" looks up " VAN".
	 */
	private int[] getAssetIDs(String csvValue) {

		String[] values = csvValue.split(",");
		int iCount = values.length;
		int[] iImageIDs = new int[iCount];
		int iImageID = 0;
		String assetGroup;

		for (int index = 0; index < iCount; index++) {

			assetGroup = values[index];
			if (assetGroup.indexOf("|") > 0) {

				assetGroup = assetGroup.substring(0, assetGroup.indexOf("|"));
			}

			iImageID = ImageIdProvider.getWishlistVehicleAssetTypeId(assetGroup);
			iImageIDs[index] = iImageID;

		}
		return iImageIDs;
	}

	/**
	 * Most steps run in one try block. A failure at any of those steps keeps the views set before
	 * it and skips all later ones; an unparsable member-since date only leaves that line unset.
	 */
	private void populateUI(String resonse) {

		try {
			// Name fills both the name and the title view. Violations and Age get text prefixes,
			// and Age falls back to "N/A".
			JSONObject jObj = new JSONObject(resonse);

			((TextView) findViewById(R.id.PRO_Name_TV)).setText(UtilMethods.getStrValue(
					jObj, JsonKey.Name, ""));
			((TextView) findViewById(R.id.PRO_title_tv)).setText(UtilMethods.getStrValue(
					jObj, JsonKey.Name, ""));

			((TextView) findViewById(R.id.PRO_Violations_Text_TV))
					.setText("Violations: "
							+ UtilMethods.getStrValue(jObj, JsonKey.Violations, ""));

			((TextView) findViewById(R.id.PRO_Age_TV)).setText("Age: "
					+ UtilMethods.getStrValue(jObj, JsonKey.Age, "N/A"));

			// A missing rating defaults to 0.0, which makeRatingUI draws as five empty stars.
			double dOverallRating = UtilMethods.getDoubleValue(jObj, JsonKey.OverallRatings, 0.0);
			makeRatingUI(dOverallRating, overallRatingId);

			String memSince = UtilMethods.getStrValue(jObj, JsonKey.MemberSince, "");
			// Dates arrive as month:day:year:hour:minute and are shown as short month name, day
			// and year. An empty or unparsable value is caught here, so the rest of the profile
			// still fills.
			try {
				SimpleDateFormat curFormater = new SimpleDateFormat(
						"MM:dd:yyyy:HH:mm");
				Date dateObj = curFormater.parse(memSince);

				SimpleDateFormat postFormater = new SimpleDateFormat("MMM dd, yyyy");
				String newDateStr = postFormater.format(dateObj);

				((TextView) findViewById(R.id.PRO_MemberSince_TV))
						.setText("Member Since: " + newDateStr);
			} catch (Exception e) {
				e.printStackTrace();
			}

			double dFriednliness = UtilMethods.getDoubleValue(jObj, JsonKey.Friendliness, 0.0);
			makeRatingUI(dFriednliness, friendlinessRatingId);

			double dParking = UtilMethods.getDoubleValue(jObj, JsonKey.Parking, 0.0);
			makeRatingUI(dParking, parkingRatingId);

			double dCondition = UtilMethods.getDoubleValue(jObj, JsonKey.Condition, 0.0);
			makeRatingUI(dCondition, conditionRatingId);

			double dPunctuality;

			// For sharers the punctuality stars come from AccurateDescription, matching the
			// relabelling done in onCreate.
			if (userType.equalsIgnoreCase(KeyWord.SHARER)) {
				dPunctuality = UtilMethods.getDoubleValue(jObj,
						JsonKey.AccurateDescription, 0.0);
			} else {
				dPunctuality = UtilMethods.getDoubleValue(jObj, JsonKey.Punctuality, 0.0);
			}
			makeRatingUI(dPunctuality, punctualityRatingId);

			long avgReplayTime = UtilMethods.getLongValue(jObj, JsonKey.AvgReplayTime, 0L);
			
			// A zero reply time, which is also the default when the key is missing, hides the line
			// instead of showing a zero duration.
			if(avgReplayTime==0){
				findViewById(R.id.PRO_AvgReply_TV).setVisibility(View.GONE);
			}else{
				((TextView) findViewById(R.id.PRO_AvgReply_TV))
				.setText("Avg Reply: "+UtilMethods.getDurationWithText(avgReplayTime));	
			}

			((TextView) findViewById(R.id.PRO_ResponseRate_TV))
					.setText("Response Rate: "
							+ UtilMethods.getProfileResponseRateText(UtilMethods.getDoubleValue(jObj,
									JsonKey.ResponseRate, 0.0)));

			String assetAllowed;

			// Sharers list SharedAssets and others AssetsAllowed. An empty list hides the credit
			// heading instead of adding icons.
			if (userType.equalsIgnoreCase(KeyWord.SHARER)) {
				assetAllowed = UtilMethods.getStrValue(jObj, JsonKey.SharedAssets, "");
			} else {
				assetAllowed = UtilMethods.getStrValue(jObj, JsonKey.AssetsAllowed, "");
			}

			if (!assetAllowed.equals("")) {
				int[] iImageID = getAssetIDs(assetAllowed);

				LinearLayout layout = (LinearLayout) findViewById(R.id.PRO_AuthorizedVehicle_Layout);
				addImageToLayOut(layout, iImageID);

			} else {
				((TextView) findViewById(R.id.PRO_Credit_TV))
						.setVisibility(View.GONE);
			}

			int totalReviews = UtilMethods.getIntValue(jObj, JsonKey.TotalReviews, 0);
			// With no reviews, the count view is hidden and the second review view shows the empty
			// message instead.
			if (totalReviews > 0) {
				((TextView) findViewById(R.id.PRO_Review_Text_TV))
						.setText("" + totalReviews);
			} else {
				((TextView) findViewById(R.id.PRO_Review_Text_TV))
						.setVisibility(View.GONE);
				((TextView) findViewById(R.id.PRO_Review_Text_TV2))
						.setText("No reviews yet!");
			}

			// A non-empty string value is taken to mean feedback exists. If the value is not a
			// JSON array, getJSONArray throws into the outer catch, and the profile image step
			// below is skipped as well.
			String strFeedback = UtilMethods.getStrValue(jObj, JsonKey.Feedbacks, "");
			if (!strFeedback.equals("")) {
				JSONArray jFeedbackArr = jObj.getJSONArray(JsonKey.Feedbacks);

				if (jFeedbackArr != null && jFeedbackArr.length() > 0) {
					this.populateFeedback(jFeedbackArr);
				}
			}

			String imgUrl = UtilMethods.getStrValue(jObj, JsonKey.Image, "");
			ImageView profileImage = ((ImageView) findViewById(R.id.PRO_Profile_Picture_IV));

			// Without a URL the bundled placeholder is shown. Otherwise ImageLoader loads into the
			// view at 60 dp square, with the default profile drawable passed for both drawable
			// arguments.
			if (imgUrl.equals("")) {
				profileImage.setImageResource(R.drawable.account_profile_image);
			} else {

				ImageLoader.start(imgUrl, profileImage,
						DrawableImageProvider.getDefaultProfileDrawable(context),
						DrawableImageProvider.getDefaultProfileDrawable(context),
						(int) (60 * densityMultiplier),
						(int) (60 * densityMultiplier));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one horizontal row per feedback object: a left column with sender photo, asset icon
	 * and name, and a right column with the comment bubble and date. Each entry has its own try,
	 * and the row is attached to the parent layout only as its last step. So a bad entry, such as
	 * an unparsable FeedbackDate, is dropped whole without stopping later entries.
	 */
	private void populateFeedback(JSONArray jFeedbackArr) {

		JSONObject currentFeedback;
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.PRO_FeedBack_Parent_Layout);

		for (int i = 0; i < jFeedbackArr.length(); i++) {

			try {
				currentFeedback = jFeedbackArr.getJSONObject(i);

				LinearLayout subMainLayout = new LinearLayout(this);
				subMainLayout.setOrientation(LinearLayout.HORIZONTAL);
				subMainLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				subMainLayout.setGravity(Gravity.CENTER_VERTICAL);
				// setGravity replaces the earlier value, so TOP is the gravity that applies; the
				// same holds for the other two column layouts.
				subMainLayout.setGravity(Gravity.TOP);
				subMainLayout.setPadding(10, 10, 10, 10);

				LinearLayout subLeftLayout = new LinearLayout(this);
				subLeftLayout.setOrientation(LinearLayout.VERTICAL);
				subLeftLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				subLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
				subLeftLayout.setGravity(Gravity.TOP);

				// This one params object is shared by the asset icon, the comment text and the
				// date text, so changing it affects all three.
				LinearLayout.LayoutParams commonLayOutParam = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				ImageView imgSender = new ImageView(this);
				imgSender.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (60 * densityMultiplier),
						(int) (60 * densityMultiplier)));
				String imgUrl = UtilMethods.getStrValue(currentFeedback, JsonKey.SenderImage, "");

				// A missing or empty sender image falls back to the bundled placeholder.
				if (imgUrl == null || imgUrl.length() < 1) {
					imgSender.setImageResource(R.drawable.account_profile_image);
				} else {
					ImageLoader.start(imgUrl, imgSender,
							DrawableImageProvider.getDefaultProfileDrawable(context),
							DrawableImageProvider.getDefaultProfileDrawable(context),
							(int) (60 * densityMultiplier),
							(int) (60 * densityMultiplier));
				}
				subLeftLayout.addView(imgSender);

				ImageView carSender = new ImageView(this);
				carSender.setLayoutParams(commonLayOutParam);
				String assetType = UtilMethods.getStrValue(currentFeedback, JsonKey.AssetGroupType, "");
				// Only asset types longer than one character are looked up, after upper-casing.
				// Otherwise the icon view is still added but stays empty.
				if (assetType.length() > 1) {
					int iImageID = ImageIdProvider
							.getWishlistVehicleAssetTypeId(assetType
									.toUpperCase());
					carSender.setImageResource(iImageID);
				}
				subLeftLayout.addView(carSender);

				TextView senderTextView = new TextView(this);
				senderTextView.setTextColor(Color.BLACK);
				senderTextView.setText(UtilMethods.getStrValue(currentFeedback, JsonKey.SenderName, ""));
				senderTextView.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams senderTextViewParam = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				senderTextView.setLayoutParams(senderTextViewParam);
				subLeftLayout.addView(senderTextView);

				subMainLayout.addView(subLeftLayout);

				LinearLayout subRightLayout = new LinearLayout(this);
				subRightLayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams layOutParam = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layOutParam.setMargins(10, 0, 0, 0);
				subRightLayout.setLayoutParams(layOutParam);
				subRightLayout.setGravity(Gravity.CENTER_VERTICAL);
				subRightLayout.setGravity(Gravity.TOP);

				String comments = UtilMethods.getStrValue(currentFeedback, JsonKey.Comments, "");

				TextView feedBackText = new TextView(this);
				// This is the same object as commonLayOutParam, not a copy.
				LinearLayout.LayoutParams feedBackLayoutParams = commonLayOutParam;
				feedBackText.setLayoutParams(feedBackLayoutParams);
				feedBackText.setTextColor(Color.BLACK);
				feedBackText.setPadding(35, 15, 5, 5);
				feedBackText.setTextSize(14);
				feedBackText.setBackgroundResource(R.drawable.owner_cell);
				feedBackText.setText(comments);
				subRightLayout.addView(feedBackText);

				String commentsDate = UtilMethods.getStrValue(currentFeedback, JsonKey.FeedbackDate, "");
				SimpleDateFormat curFormater = new SimpleDateFormat(
						"MM:dd:yyyy:HH:mm");
				// Uses the same input and output formats as the member-since date. A parse failure
				// here loses the whole row even though its earlier views were already built.
				Date dateObj = curFormater.parse(commentsDate);

				SimpleDateFormat postFormater = new SimpleDateFormat(
						"MMM dd, yyyy");
				String newDateStr = postFormater.format(dateObj);

				TextView feedBackDateText = new TextView(this);
				feedBackDateText.setLayoutParams(commonLayOutParam);
				feedBackDateText.setTextColor(Color.BLACK);
				feedBackDateText.setPadding(10, 10, 10, 10);
				feedBackDateText.setTextSize(14);
				feedBackDateText.setTypeface(Typeface.DEFAULT_BOLD);
				feedBackDateText.setText(newDateStr);
				subRightLayout.addView(feedBackDateText);

				subMainLayout.addView(subRightLayout);

				mainLayout.addView(subMainLayout);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
