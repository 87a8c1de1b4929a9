/*
 * Shows one pending reservation request to the vehicle owner and lets the owner accept, decline,
 * discount, credit or inspect it. onCreate binds every clickable view to onClick, then populateUI
 * reads the current reservation from the OwnerDataManager singleton and fills the date, price,
 * vehicle, borrower, owner and location sections, loading the static map on a background
 * MapImageLoader. Clicks start request tasks that receive this activity as their listener;
 * serverResponse then dispatches on the request ID to close the screen or open a profile, vehicle,
 * conversation or map screen. Dialogs, colours and tasks are given getParent() as context, so the
 * screen relies on running inside a parent activity.
 */
package com.syterix.owner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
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
import com.syterix.data.MapData;
import com.syterix.data.ReservationDetailsInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.Messages;
import com.syterix.main.TabButtonHandler;
import com.syterix.main.UserSesssionInfo;
import com.syterix.request.ApplyCreditTask;
import com.syterix.request.ApplyDiscountTask;
import com.syterix.request.GetLocationTask;
import com.syterix.request.GetMessageTask;
import com.syterix.request.GetProfileTask;
import com.syterix.request.RespondToReservationRequestTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.request.VehicleDetailsTask;
import com.syterix.reservation.ConversationActivity;
import com.syterix.reservation.MapScreenActivity;
import com.syterix.search.GetLocationManager;
import com.syterix.search.MiniVehicleDetailsActivity;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.KeyWord;
import com.syterix.util.LicenseImageDownloader;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * One onClick serves every clickable view by comparing identities. The activity is passed as the
 * first argument of each request task, and serverResponse handles their results by request ID.
 */
public class RequestedBookingDetailsActivity extends CustomActivity implements View.OnClickListener,
        ServerResponseListener {

    /**
     * Request code for the conversation screen, which is started from the parent activity;
     * handleActivityResult matches this value to pick up the new message count.
     */
    private static final int POST_MESSAGE_REQUEST_CODE = 140;

    /**
     * onClick compares clicked views by reference against these fields, so each must hold the
     * exact view found in onCreate.
     */
    private Button backButton;
    private Button callButton;
    private ImageView mapImageView;
    /**
     * These three buttons sit in rows that populateUI hides when the reservation's IsIndividual
     * flag is true, so they can only be clicked for other reservations.
     */
    private Button showBorrowerLicenseButton, applyDiscountButton, applyCreditButton;
    private RelativeLayout borrowerProfileRLayout;
    private RelativeLayout OwnerProfileRLayout;
    private RelativeLayout vehicleRLayout;
    private RelativeLayout locationRLayout;
    private RelativeLayout chatRLayout;
    private TextView acceptButton;
    private TextView declineButton;

    /**
     * Borrower star ImageView ids in display order; makeRatingUI treats index i as the star worth
     * i+1 points, so the order must match the layout left to right.
     */
    int[] borrowerRatingId = { R.id.RBD_Borrower_rate_1, R.id.RBD_Borrower_rate_2,
            R.id.RBD_Borrower_rate_3, R.id.RBD_Borrower_rate_4, R.id.RBD_Borrower_rate_5 };
    /**
     * Owner star ids, kept in the same left-to-right order as the borrower ones.
     */
    int[] ownerRatingId = { R.id.RBD_Owner_rate_1, R.id.RBD_Owner_rate_2, R.id.RBD_Owner_rate_3,
            R.id.RBD_Owner_rate_4, R.id.RBD_Owner_rate_5 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.requested_booking_details_layout);

        // The parent activity is stored as the context used by populateUI for colour and rate
        // lookups.
        alertContext = this.getParent();

        backButton = (Button) findViewById(R.id.RBD_Back_Button);
        backButton.setOnClickListener(this);

        callButton = (Button) findViewById(R.id.RBD_Call_Button);
        callButton.setOnClickListener(this);

        showBorrowerLicenseButton = (Button) findViewById(R.id.RBD_ShowBorrowerLicense_Button);
        showBorrowerLicenseButton.setOnClickListener(this);

        applyDiscountButton = (Button) findViewById(R.id.RBD_ApplyDicount_Button);
        applyDiscountButton.setOnClickListener(this);

        applyCreditButton = (Button) findViewById(R.id.RBD_ApplyCredit_Button);
        applyCreditButton.setOnClickListener(this);

        borrowerProfileRLayout = (RelativeLayout) findViewById(R.id.RBD_BorrowerProfile_RLayout);
        borrowerProfileRLayout.setOnClickListener(this);

        OwnerProfileRLayout = (RelativeLayout) findViewById(R.id.RBD_OwnerProfile_RLayout);
        OwnerProfileRLayout.setOnClickListener(this);

        vehicleRLayout = (RelativeLayout) findViewById(R.id.RBD_VehicleInfo_RLayout);
        vehicleRLayout.setOnClickListener(this);

        locationRLayout = (RelativeLayout) findViewById(R.id.RBD_LocationRLayout);
        locationRLayout.setOnClickListener(this);

        chatRLayout = (RelativeLayout) findViewById(R.id.RBD_Messages_RLayout);
        chatRLayout.setOnClickListener(this);

        acceptButton = (TextView) findViewById(R.id.RBD_Accept_Button);
        acceptButton.setOnClickListener(this);

        declineButton = (TextView) findViewById(R.id.RBD_Decline_Button);
        declineButton.setOnClickListener(this);

        mapImageView = (ImageView) findViewById(R.id.RBD_Map_IV);

        // Runs last, after every view reference above has been bound.
        populateUI();
    }

    /**
     * Fills every section from the reservation currently held by OwnerDataManager, so a
     * reservation must be set there before this screen opens. Image downloads are started here and
     * finish asynchronously after the method returns.
     */
    private void populateUI() {
        ReservationDetailsInfo resDetailsInfo = new ReservationDetailsInfo();
        // Every value shown below comes from this shared reservation object, not from the intent.
        resDetailsInfo = OwnerDataManager.getInstance().getCurrentResDetailsInfo();

        // Builds a static map request centred on the parked coordinates at zoom 15 and 100x100
        // pixels. For example, latitude 40.1 and longitude -75.2 give center=40.1,-75.2 in the
        // query.
        String URL = "http://maps.google.com/maps/api/staticmap?center="
                + resDetailsInfo.ParkedLatitude + "," + resDetailsInfo.ParkedLongitude
                + "&zoom=15&size=100x100&sensor=false";
        // The URL travels as the view's tag because the AsyncTask receives only the ImageView and
        // reads the address back from it on the worker thread.
        mapImageView.setTag(URL);
        new MapImageLoader().execute(mapImageView);
        // Converts dp to pixels for the profile photos. At density 2.0, the 60 dp photo size below
        // becomes 120 px.
        float densityMultiplier = this.getResources().getDisplayMetrics().density;

        // top date title
        ((TextView) findViewById(R.id.RBD_Title_TV)).setText(UtilMethods.getDayMonthDateWith4DigitYear(
                resDetailsInfo.StartDate, resDetailsInfo.CurrentTime));

        // The colour arrives as three ints in red, green, blue order; indices 0 to 2 feed
        // Color.rgb.
        int[] rgb = AppSettings.getInstance().getBaseTextColor(alertContext);
        ((TextView) findViewById(R.id.RBD_BookingStatus_TV)).setTextColor(Color.rgb(rgb[0], rgb[1],
                rgb[2]));

        // Both dates go through the same formatter, so getEnddate can detect a one-day booking by
        // comparing the text.
        String startDate = UtilMethods.getDayMonthDateWithText(resDetailsInfo.StartDate);
        String endDate = UtilMethods.getDayMonthDateWithText(resDetailsInfo.EndDate);

        ((TextView) findViewById(R.id.RBD_StartDate_TV)).setText(startDate);
        ((TextView) findViewById(R.id.RBD_EndDate_TV)).setText(getEnddate(startDate, endDate));

        ((TextView) findViewById(R.id.RBD_StartTime_TV)).setText(UtilMethods
                .getTimeText(resDetailsInfo.StartDate));
        ((TextView) findViewById(R.id.RBD_EndTime_TV)).setText(UtilMethods
                .getTimeText(resDetailsInfo.EndDate));

        ((TextView) findViewById(R.id.RBD_Rate_TV)).setText(UtilMethods.getRateWithUnitStr(
                alertContext, resDetailsInfo.TotalOwnerEarnings));

        // vehicle info
        ((TextView) findViewById(R.id.RBD_Vehicle_Name_TV)).setText(resDetailsInfo.VehicleName);

        // Reuses the rgb array for the vehicle name colour; it replaces the base text colour read
        // above.
        rgb = AppSettings.getInstance().getSearchNameVehicleColor(alertContext);

        ((TextView) findViewById(R.id.RBD_Vehicle_Name_TV)).setTextColor(Color.rgb(rgb[0], rgb[1],
                rgb[2]));

        ((TextView) findViewById(R.id.RBD_Vehicle_Model_Name_TV)).setText(resDetailsInfo.VehicleYear
                + " " + resDetailsInfo.VehicleMake + " " + resDetailsInfo.VehicleModel);

        // With an image URL, ImageLoader fetches it into the view and uses the asset-type drawable
        // as both placeholder and error image, scaled to the list image size. Without a URL, a
        // bundled default for the asset group type is shown directly.
        if (!UtilMethods.isEmpty(resDetailsInfo.VehicleImage)) {
            ImageLoader
                    .start(resDetailsInfo.VehicleImage, // the url of the
                                                        // resource
                            (ImageView) findViewById(R.id.RBD_Vehicle_IV), // the
                                                                           // display
                                                                           // imageview
                            DrawableImageProvider.getVehicleAssetTypeDrawable(getParent(),
                                    resDetailsInfo.AssetGroupType), // default
                                                                    // drawable
                                                                    // of
                                                                    // imageloader
                            DrawableImageProvider.getVehicleAssetTypeDrawable(getParent(),
                                    resDetailsInfo.AssetGroupType), // default/error
                                                                    // drawable
                                                                    // of
                                                                    // imageloader
                            DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH, // the
                                                                            // width
                                                                            // of
                                                                            // the
                                                                            // bitmap
                            DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT); // the
                                                                              // height
                                                                              // of
                                                                              // the
                                                                              // bitmap
        } else {
            ((ImageView) findViewById(R.id.RBD_Vehicle_IV))
                    .setImageResource(ImageIdProvider
                            .getDefaultVehicleAssetTypeId(resDetailsInfo.AssetGroupType));
        }
        // The indicator is hidden only when RideLinkInstalled is false; otherwise the layout's own
        // visibility stands.
        if (!resDetailsInfo.RideLinkInstalled) {
            ((ImageView) findViewById(R.id.ridelinkImage)).setVisibility(View.GONE);
        }

        ((ImageView) findViewById(R.id.RBD_Favorite_IV))
                .setImageResource(resDetailsInfo.Favorite ? R.drawable.ic_vehicle_favorite_on
                        : R.drawable.ic_vehicle_favorite_off);

        // The number of mesages
        ((TextView) findViewById(R.id.RBD_MessagesNo_TV)).setText(UtilMethods
                .getMessageCountText(resDetailsInfo.MessageCount, resDetailsInfo.UnreadMessageCount));

        // Borrwer info
        ((TextView) findViewById(R.id.RBD_BorrowerName_TV)).setText(resDetailsInfo.BorrowerName);

        // Fills the five borrower stars from the borrower's average rating.
        makeRatingUI(resDetailsInfo.BorrowerRating, borrowerRatingId);

        ((TextView) findViewById(R.id.RBD_BorrowerReply_Time_TV)).setText(UtilMethods
                .getDurationWithText(resDetailsInfo.BorrowerAvgReplayTime));

        ((TextView) findViewById(R.id.RBD_BorrowerReplyCount_TV)).setText("("
                + resDetailsInfo.BorrowerRatingCount + ")");

        ((TextView) findViewById(R.id.RBD_BorrowerResponse_Time_TV)).setText(UtilMethods
                .getProfileResponseRateText(resDetailsInfo.BorrowerResponseRate));

        // The photo view is resized to 60 dp square before loading, and the same pixel size is
        // passed to ImageLoader so the decoded bitmap matches the view.
        if (!UtilMethods.isEmpty(resDetailsInfo.BorrowerImage)) {
            ImageView bImage = (ImageView) findViewById(R.id.RBD_BorrowerPhoto_IV);
            bImage.getLayoutParams().height = (int) (60 * densityMultiplier);
            bImage.getLayoutParams().width = (int) (60 * densityMultiplier);

            ImageLoader
                    .start(resDetailsInfo.BorrowerImage, // the url of the
                                                         // resource
                            bImage, // the display imageview
                            DrawableImageProvider.getDefaultProfileDrawable(getParent()), // default
                                                                                          // drawable
                                                                                          // of
                                                                                          // imageloader
                            DrawableImageProvider.getDefaultProfileDrawable(getParent()), // default/error
                                                                                          // drawable
                                                                                          // of
                                                                                          // imageloader
                            (int) (60 * densityMultiplier), // the width of the
                                                            // bitmap
                            (int) (60 * densityMultiplier)); // the height of
                                                             // the bitmap
        }

        // Same visibility rule as above; hiding an already hidden view changes nothing.
        if (!resDetailsInfo.RideLinkInstalled) {
            ((ImageView) findViewById(R.id.ridelinkImage)).setVisibility(View.GONE);
        }

        // Location info

        ((TextView) findViewById(R.id.RBD_LocationAccuracy_TV))
                .setText(resDetailsInfo.LocationAccuracy);

        ((TextView) findViewById(R.id.RBD_LocationName_TV)).setText(resDetailsInfo.Location);

        ((TextView) findViewById(R.id.RBD_Parked_TV)).setText(resDetailsInfo.ParkedText);

        ((TextView) findViewById(R.id.RBD_KeySystem_TV)).setText(UtilMethods
                .getKeyHandOffStr(resDetailsInfo.KeyHandOff));

        ((TextView) findViewById(R.id.RBD_ParkingNote_TV)).setText(resDetailsInfo.ParkingNotes);

        ((ImageView) findViewById(R.id.RBD_Map_Pointer_IV)).setImageResource(ImageIdProvider
                .getMapPointerDarkBlueId(resDetailsInfo.AssetGroupType));

        // Owner info
        ((TextView) findViewById(R.id.RBD_OwnerName_TV)).setText(resDetailsInfo.OwnerName);

        // Fills the five owner stars from the owner's average rating.
        makeRatingUI(resDetailsInfo.OwnerRating, ownerRatingId);

        ((TextView) findViewById(R.id.RBD_OwnerReply_Time_TV)).setText(UtilMethods
                .getDurationWithText(resDetailsInfo.OwnerAvgReplayTime));

        ((TextView) findViewById(R.id.RBD_Owner_Rate_TV)).setText("("
                + resDetailsInfo.OwnerRatingCount + ")");

        ((TextView) findViewById(R.id.RBD_OwnerResponse_Time_TV)).setText(UtilMethods
                .getProfileResponseRateText(resDetailsInfo.OwnerResponseRate));
        // Same 60 dp sizing and default profile drawable as the borrower photo; without a URL the
        // layout's own image stays.
        if (!UtilMethods.isEmpty(resDetailsInfo.OwnerImage)) {
            ImageView ownerImage = (ImageView) findViewById(R.id.RBD_OwnerPhoto_IV);
            ownerImage.getLayoutParams().height = (int) (60 * densityMultiplier);
            ownerImage.getLayoutParams().width = (int) (60 * densityMultiplier);

            ImageLoader
                    .start(resDetailsInfo.OwnerImage, // the url of the resource
                            ownerImage, // the display imageview
                            DrawableImageProvider.getDefaultProfileDrawable(getParent()), // default
                                                                                          // drawable
                                                                                          // of
                                                                                          // imageloader
                            DrawableImageProvider.getDefaultProfileDrawable(getParent()), // default/error
                                                                                          // drawable
                                                                                          // of
                                                                                          // imageloader
                            (int) (60 * densityMultiplier), // the width of the
                                                            // bitmap
                            (int) (60 * densityMultiplier)); // the height of
                                                             // the bitmap
        }

        // For individual reservations, the licence, discount and credit rows are removed with
        // GONE, so they take no space and their buttons cannot be reached.
        if (resDetailsInfo.IsIndividual == true) {

            ((LinearLayout) findViewById(R.id.RBD_ShowBorrowerLicense_Layout)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.RBD_ApplyDicount_Layout)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.RBD_ApplyCredit_Layout)).setVisibility(View.GONE);

        }

    }

    // make rating of a person, if 5 rate are add then it will show 5 star and
    // other stars are off,if 2.5 then it will show 2 star on and one star half
    // on.
    private void makeRatingUI(double rating, int[] ratingId) {

        // For 0-based star i, the star is full when i+1 <= rating, half when i < rating < i+1, and
        // off otherwise. For example, 3.2 gives three full stars, a half fourth star (3 < 3.2 < 4)
        // and an empty fifth. Even 3.05 gives a half star. A rating of 0 or less leaves all stars
        // off, and anything at or above 5 fills all five.
        for (int ratingItr = 0; ratingItr < ratingId.length; ratingItr++) {

            // ratingItr + 1 is the star's 1-based value. Only the one star whose range straddles
            // the rating can meet the half-star condition.
            if (ratingItr + 1 <= rating) {
                ((ImageView) findViewById(ratingId[ratingItr]))
                        .setImageResource(R.drawable.ic_vehicle_stars_on);
            } else if (ratingItr + 1 > rating && ratingItr < rating) {
                ((ImageView) findViewById(ratingId[ratingItr]))
                        .setImageResource(R.drawable.ic_vehicle_stars_half);
            } else {
                ((ImageView) findViewById(ratingId[ratingItr]))
                        .setImageResource(R.drawable.ic_vehicle_stars_off);
            }

        }

    }

    // End date text, or "Same day" when it equals the start date
    private String getEnddate(String startDate, String endDate) {
        // Returns the end date unchanged unless it equals the start date ignoring case. For
        // example, start "Mon, 3 Jun" and end "Mon, 3 Jun" give "Same day", while the time labels
        // still show both times.
        String retStr = endDate;
        if (retStr.equalsIgnoreCase(startDate)) {
            retStr = "Same day";
        }
        return retStr;
    }

    // Handlin the map screen activity launch
    private void handleMapShow(String response) {
        // Turns the location response text into MapData, which supplies the user position used as
        // the map centre. The vehicle type is copied from the current reservation so the map can
        // pick the matching pointer.
        MapData mapData = new MapData();
        mapData.parseData(response);
        // Centres on the user position fields that parseData has just filled, so this must run
        // after parsing.
        mapData.setCenterPosition(mapData.userPositionLat, mapData.userPositionLon);
        mapData.AssetGroupType = OwnerDataManager.getInstance().getCurrentResDetailsInfo().AssetGroupType;

        Bundle bundle = new Bundle();
        // The receiving activity must read these extras under the same key strings.
        // IS_RESERVATION_ID marks the ID as a reservation ID.
        bundle.putSerializable("com.syterix.reservation.mapscreenactivity", mapData);
        bundle.putString("PAGE_FROM", KeyWord.OWNER_RESERVATION);
        bundle.putLong("ID", OwnerDataManager.getInstance().getCurrentResDetailsInfo().ReservationId);
        bundle.putBoolean("IS_RESERVATION_ID", true);
        Intent intent = new Intent(this, MapScreenActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Profile, vehicle, location and message clicks only start asynchronous requests; the next
     * screen opens later from serverResponse. Accept, decline, discount and credit first ask for
     * confirmation.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == borrowerProfileRLayout) {
            // Requests the borrower's profile as seen by the logged-in member. The reply arrives
            // in serverResponse and opens ProfileActivity as BORROWER.
            GetProfileTask profileTask = new GetProfileTask(this, this.getParent(), UserSesssionInfo
                    .getInstance().getUserMemberId(getParent()),
                    OwnerDataManager.getInstance().getCurrentResDetailsInfo().BorrowerId,
                    KeyWord.BORROWER);
            profileTask.setApplicationContext(this.getParent());
            profileTask.execute();
        } else if (v == OwnerProfileRLayout) {
            // Passes GET_OWNER_PROFILE_REQUEST explicitly. serverResponse uses that ID to open the
            // profile as SHARER instead of BORROWER.
            GetProfileTask profileTask = new GetProfileTask(this, this.getParent(), UserSesssionInfo
                    .getInstance().getUserMemberId(getParent()),
                    OwnerDataManager.getInstance().getCurrentResDetailsInfo().OwnerId, KeyWord.SHARER,
                    GetProfileTask.GET_OWNER_PROFILE_REQUEST);
            profileTask.setApplicationContext(this.getParent());
            profileTask.execute();
        } else if (v == vehicleRLayout) {
            // The vehicle is identified by the reservation's MemberAssetId. serverResponse opens
            // the mini details screen with the reply text.
            VehicleDetailsTask vehicleDetailsTask = new VehicleDetailsTask(this, this.getParent(),
                    OwnerDataManager.getInstance().getCurrentResDetailsInfo().MemberAssetId,
                    KeyWord.OWNER_RESERVATION);
            vehicleDetailsTask.setApplicationContext(this.getParent());
            vehicleDetailsTask.execute();
        } else if (v == locationRLayout) {
            // Starts GPS through GetLocationManager for this reservation. serverResponse routes
            // GET_LOCATION_REQUEST data to handleMapShow.
            GetLocationManager locManager = new GetLocationManager(this, this, this.getParent(),
                    OwnerDataManager.getInstance().getCurrentResDetailsInfo().ReservationId,
                    KeyWord.OWNER_RESERVATION);
            locManager.startGPS();
        } else if (v == chatRLayout) {
            // Fetches the reservation's messages first. The conversation screen opens only once
            // serverResponse receives GET_MESSAGE_REQUEST.
            GetMessageTask getMessageTask = new GetMessageTask(this, this.getParent(),
                    OwnerDataManager.getInstance().getCurrentResDetailsInfo().ReservationId);
            getMessageTask.setApplicationContext(this.getParent());
            getMessageTask.execute();
        } else if (v == acceptButton) {
            // Accept and decline share one confirmation path; the boolean picks the message and
            // the server action.
            respondAlert(true,
                    OwnerDataManager.getInstance().getCurrentResDetailsInfo().ReservationId);
        } else if (v == declineButton) {
            respondAlert(false,
                    OwnerDataManager.getInstance().getCurrentResDetailsInfo().ReservationId);
        } else if (v == callButton) {
            // Calls the customer service number from AppSettings, not the borrower or owner.
            TabButtonHandler.getInstance().handleCallToUs(this.getParent(),
                    AppSettings.getInstance().getCallCenterNumber(this.getParent()),
                    KeyWord.UPCOMING_RESERVATION, KeyWord.CUSTOMER_SERVICE);
        } else if (v == showBorrowerLicenseButton) {
            // The licence image URL comes from the current reservation and is downloaded inside
            // the dialog that showLicense builds.
            ReservationDetailsInfo resDetailsInfo = OwnerDataManager.getInstance().getCurrentResDetailsInfo();
            showLicense(resDetailsInfo.BorrowerLicenseImage);
        } else if (v == applyDiscountButton) {
            // On Yes, the discount field is read only at that moment, so edits made while the
            // dialog is open count. No closes without action.
            new AlertDialog.Builder(this.getParent())
                    .setTitle(Messages.ALERT_DIALOG_TITLE)
                    .setMessage("Are you sure to give discount to the borrower?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            requestForApplyDiscount();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
        } else if (v == applyCreditButton) {
            // Same confirmation flow as the discount, but the message text comes from Messages and
            // Yes sends the credit field's value.
            new AlertDialog.Builder(this.getParent())
                    .setTitle(Messages.ALERT_DIALOG_TITLE)
                    .setMessage(Messages.OWNER_APPLY_CREDIT_MSG)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            requestForApplyCredit();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();

        }
    }

    /**
     * Sends the credit typed by the owner for the current reservation. Empty text and text
     * Double.parseDouble rejects both show the same error and send nothing. Otherwise any parsed
     * number goes out as-is, including zero or negatives. For example, "12.5" sends 12.5 and "1e2"
     * sends 100.
     */
    private void requestForApplyCredit() {
        ReservationDetailsInfo resDetailsInfo = OwnerDataManager.getInstance().getCurrentResDetailsInfo();
        double credit = 0;
        String creditStr = (((EditText) findViewById(R.id.RBD_Credit_Edit)).getText()).toString();

        if (UtilMethods.isEmpty(creditStr)) {
            showAlertDialog(Messages.ERROR_DIALOG_TITLE, "Please enter valid credit.");
        } else {
            try {
                credit = Double.parseDouble(creditStr);
            } catch (NumberFormatException e) {
                showAlertDialog(Messages.ERROR_DIALOG_TITLE, "Please enter valid credit.");
                // Returns so no task is sent with the default credit of 0 after a parse failure.
                return;
            }

            // Result handling for this task is not matched in serverResponse, which only handles
            // the request IDs listed there.
            ApplyCreditTask task = new ApplyCreditTask(this, this.getParent(),
                    resDetailsInfo.ReservationId, credit);
            task.setApplicationContext(this);
            task.execute();
        }
    }

    /**
     * Same validation as the credit path, applied to the discount field: empty or unparseable text
     * shows an error, while any parsed value, such as "5" giving 5.0, is sent for the current
     * reservation.
     */
    private void requestForApplyDiscount() {
        ReservationDetailsInfo resDetailsInfo = OwnerDataManager.getInstance().getCurrentResDetailsInfo();
        double discount = 0;
        String discountStr = (((EditText) findViewById(R.id.RBD_Discount_Edit)).getText()).toString();

        if (UtilMethods.isEmpty(discountStr)) {
            showAlertDialog(Messages.ERROR_DIALOG_TITLE, "Please enter valid amount.");
        } else {
            try {
                discount = Double.parseDouble(discountStr);
            } catch (NumberFormatException e) {
                showAlertDialog(Messages.ERROR_DIALOG_TITLE, "Please enter valid amount.");
                // Returns so the default discount of 0 is never sent after a parse failure.
                return;
            }

            ApplyDiscountTask task = new ApplyDiscountTask(this, this.getParent(),
                    resDetailsInfo.ReservationId, discount);
            task.setApplicationContext(this);
            task.execute();
        }
    }

    /**
     * Builds a dialog on the parent context and starts LicenseImageDownloader with the dialog's
     * progress bar and image view. The dialog is shown at once while the download runs, and OK
     * only dismisses it.
     */
    private void showLicense(String url) {
        final Dialog showLicenseDialog = new Dialog(this.getParent());
        showLicenseDialog.setContentView(R.layout.show_license_layout);
        View okButton = showLicenseDialog.findViewById(R.id.okayButton);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLicenseDialog.dismiss();
            }
        });

        LicenseImageDownloader licenseImageDownloader = new LicenseImageDownloader(
                url,
                (ProgressBar) showLicenseDialog.findViewById(R.id.progressBar));
        // The ImageView is the task's parameter, while the URL and progress bar go to the
        // constructor.
        licenseImageDownloader.execute((ImageView) showLicenseDialog.findViewById(R.id.imageView));

        showLicenseDialog.show();
    }

    /**
     * isAccept and reservationId are final so the Yes listener can capture them. The server
     * request is sent only on Yes, and No just closes the dialog.
     */
    private void respondAlert(final boolean isAccept, final long reservationId) {
        new AlertDialog.Builder(this.getParent())
                .setMessage(
                        isAccept ? Messages.ACCEPT_RESERVATION_MSG : Messages.DECLINE_RESERVATION_MSG)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        requestForAcceptDeclineReservation(isAccept, reservationId);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    // Accept/decline the reservation request from the owner
    private void requestForAcceptDeclineReservation(boolean isAccept, long reservationId) {
        // When the server replies with RESPOND_REQUEST, serverResponse marks the owner reservation
        // list for refresh and closes this screen.
        RespondToReservationRequestTask task = new RespondToReservationRequestTask(this,
                this.getParent(), isAccept, reservationId);
        task.setApplicationContext(this.getParent());
        task.execute();
    }

    /**
     * Each reply is first checked by ResponseValidator, and isErrorOccurred decides whether to
     * stop. Surviving replies are matched by request ID, and any other ID is ignored. Each branch
     * casts the reply data to String, and errors while starting the next screen are caught and
     * printed so the current screen stays open.
     */
    @Override
    public void serverResponse(ResponseObject resObj) {

        ValidateState vs = new ResponseValidator().validationResponse(resObj);
        if (!isErrorOccurred(vs, resObj.getTask())) {
            if (resObj.getRequestID() == RespondToReservationRequestTask.RESPOND_REQUEST) {
                // Accepting or declining changes the request's state, so the owner reservation
                // list is marked stale before the screen closes.
                OwnerDataManager.getInstance().setOwnerReservationRefreshNeeded(true);
                finish();

            } else if (resObj.getRequestID() == VehicleDetailsTask.VEHICLE_DETAILS_REQUEST) {

                try {
                    Bundle bundle = new Bundle();
                    // The raw response text is handed to the details screen unparsed.
                    bundle.putString("com.main.vehicledetails", (String) resObj.getData());
                    bundle.putString("fromwhere", KeyWord.UPCOMING_RESERVATION_MINI_DETAIL);
                    Intent intent = new Intent(this, MiniVehicleDetailsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (resObj.getRequestID() == GetMessageTask.GET_MESSAGE_REQUEST) {
                try {

                    Intent i = new Intent(this, ConversationActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("ReservationDetails",
                            OwnerDataManager.getInstance().getCurrentResDetailsInfo());
                    // Replies are enabled, and the already fetched message text is passed along so
                    // the conversation screen has the data to display.
                    b.putBoolean(ConversationActivity.REPLY_ENABLE, true);
                    b.putString("MessgeResponse", (String) resObj.getData());
                    i.putExtras(b);
                    // Started through the parent with POST_MESSAGE_REQUEST_CODE, so Android
                    // delivers the result to the parent activity. handleActivityResult here checks
                    // that same code.
                    this.getParent()
                            .startActivityForResult(i, RequestedBookingDetailsActivity.POST_MESSAGE_REQUEST_CODE);
                    // Unread count is zeroed once the conversation opens. The message label
                    // rebuilt in handleActivityResult then shows no unread messages.
                    OwnerDataManager.getInstance().getCurrentResDetailsInfo().UnreadMessageCount = 0;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Showing the profile of the borrower
            else if (resObj.getRequestID() == GetProfileTask.GET_PROFILE_REQUEST) {
                try {

                    Intent i = new Intent(this, ProfileActivity.class);
                    Bundle bundle = new Bundle();
                    // The profile screen gets the reply text under its own key plus a user type.
                    // The owner branch below differs only in passing SHARER.
                    bundle.putString(ProfileActivity.PROFILE_DATA_KEY, (String) resObj.getData());
                    bundle.putString(KeyWord.USER_TYPE, KeyWord.BORROWER);
                    i.putExtras(bundle);
                    startActivity(i);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Showing the profile of the owner
            else if (resObj.getRequestID() == GetProfileTask.GET_OWNER_PROFILE_REQUEST) {
                try {

                    Intent i = new Intent(this, ProfileActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(ProfileActivity.PROFILE_DATA_KEY, (String) resObj.getData());
                    bundle.putString(KeyWord.USER_TYPE, KeyWord.SHARER);
                    i.putExtras(bundle);
                    startActivity(i);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (resObj.getRequestID() == GetLocationTask.GET_LOCATION_REQUEST) {
                // Location replies open the map screen through handleMapShow, with no surrounding
                // catch.
                handleMapShow((String) resObj.getData());
            }
        }
    }

    /**
     * Acts only on the conversation request code with RESULT_OK and non-null extras. It stores the
     * returned MessageCount, redraws the message label and marks the owner list for refresh. For
     * example, a returned count of 7 with unread already zeroed builds the label from (7, 0).
     * Bundle.getInt returns 0 when the key is missing.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestedBookingDetailsActivity.POST_MESSAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    Bundle b = data.getExtras();
                    if (null != b) {
                        OwnerDataManager.getInstance().getCurrentResDetailsInfo().MessageCount = b
                                .getInt("MessageCount");
                        ((TextView) findViewById(R.id.RBD_MessagesNo_TV))
                                .setText(UtilMethods.getMessageCountText(OwnerDataManager
                                        .getInstance().getCurrentResDetailsInfo().MessageCount,
                                        OwnerDataManager.getInstance().getCurrentResDetailsInfo().UnreadMessageCount));
                        OwnerDataManager.getInstance().setOwnerReservationRefreshNeeded(true);
                    }
                }
            }
        }
    }

    /**
     * Downloads the static map off the UI thread and sets it on the ImageView afterwards. Any
     * failure yields a null bitmap, which setImageBitmap then shows as no image.
     */
    private class MapImageLoader extends AsyncTask<ImageView, Void, Bitmap> {

        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask runs onPostExecute after
         * doInBackground returns.
         */
        ImageView imageView = null;

        @Override
        protected Bitmap doInBackground(ImageView... imageViews) {
            Bitmap bitmap = null;
            try {

                // Only the first view passed to execute is used.
                this.imageView = imageViews[0];
                bitmap = download_Image((String) imageView.getTag());

            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            imageView.setImageBitmap(result);
        }

        private Bitmap download_Image(String url) {

            Bitmap bm = null;
            try {
                // The tag URL is passed through UtilMethods.serverUrl before the connection is
                // opened.
                URL aURL = new URL(UtilMethods.serverUrl(url));
                URLConnection conn = aURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                // decodeStream returns null for data it cannot decode, and that null flows on to
                // onPostExecute unchanged.
                bm = BitmapFactory.decodeStream(bis);
                bis.close();
                is.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bm;

        }

    }
}
