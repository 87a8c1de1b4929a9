/*
 * Shows and edits the signed-in member's account inside a tab. onCreate either renders the account
 * JSON cached in UserSesssionInfo or starts GetAccountInfoRequest, and it also loads the license
 * states into static lists when they are still empty. serverResponse receives every task reply and
 * routes it by request ID; the account data goes to populateUI, which fills the form, the two
 * asset grids drawn by ImageAdapter from iImageID and iSharedAssetID, and one EditText per
 * address. Profile and license pictures pass through a chooser activity and then the camera or
 * gallery, and handleActivityResult keeps each result as Base64 text in fields until submit.
 * sendUpdateAccountDetails reads the form, the pending images and the chosen state id into an
 * UpdateAccountDetailsTask, and after its reply the cached account is dropped.
 */
package com.syterix.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils.TruncateAt;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.data.CardTypeInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.main.Messages;
import com.syterix.main.TabButtonHandler;
import com.syterix.main.UserSesssionInfo;
import com.syterix.owner.OwnerDataManager;
import com.syterix.request.GetAccountInfoRequest;
import com.syterix.request.GetProfileTask;
import com.syterix.request.GetStatesTask;
import com.syterix.request.LogoutTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.request.UpdateAccountDetailsTask;
import com.syterix.reservation.UploadPhotoDialogActivity;
import com.syterix.search.SearchDataManager;
import com.syterix.servercall.KeyValuePair;
import com.syterix.tab.TabAccountGActivity;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.JsonKey;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single listener handles clicks on all the views, and a single callback receives the results of
 * every server task this screen starts.
 */
public class AccountActivity extends CustomActivity implements
	    OnClickListener, ServerResponseListener {

	/**
	 * These are dialog ids for showDialog and onCreateDialog. Activity request codes are a
	 * separate number space, so sharing 101 and 102 with the request codes below causes no clash.
	 */
	private final int cardTypeSelectAlert = 101;
	private final int stateSelectAlert = 102;
	private ImageView callButton;
	private Button  logOutButton;
	private LinearLayout viewProfileRLayout;
	private Button submitUpdateButton;
	private LinearLayout creditDropDownLayout;
	private LinearLayout stateDropDownLayout ;
	private ImageView profilePictureIV;
	private ImageView licenseIV;
	
	private String phoneNumber = "";
	private GridView gridView;
	/**
	 * Grid cell width and spacing are in density-independent units and are multiplied by the
	 * display density before use.
	 */
	private int columnWidth  = 50;
	private int columnSpacing = 0;
	/**
	 * Image resource ids for the shared-asset grid, one per comma-separated entry. ImageAdapter
	 * reads them when it is built with false.
	 */
	private int[] iSharedAssetID;

	/**
	 * The full license number. It is set from the account data, replaced by the field's text when
	 * the field loses focus, and sent on submit while the field still shows the masked text.
	 */
	String licenseNumber = "";
	/**
	 * The license number from the account data. On blur it decides whether the field can switch
	 * back to the masked text.
	 */
	private String SavedLicenseNumber	= "";
	String maskedLicense = "";
	String nameOnCrditCard = "";
	int ExpirationYear = 2011;
	int ExpirationMonth = 11;
	String maskedCreditCardNo = "";
	int cvvCode;
	String creditCardType;
	/**
	 * Parallel arrays filled by makeAddressSection: addressids[i] is the server id for the text in
	 * addressesEditText[i], and submit pairs them by index.
	 */
	private EditText[] addressesEditText;
	private String[] addressids = null;
	
	/**
	 * Request codes for the chain of chooser, then camera or gallery. The 10x values serve the
	 * profile picture and the 20x values the license image; handleActivityResult branches on them.
	 */
	private int PHOTO_OPTION_REQUEST_CODE = 100;
	private int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
	private int BROWSE_PHOTO_ACTIVITY_REQUEST_CODE = 102;
	private int LICENSE_PHOTO_OPTION_REQUEST_CODE = 200;
	private int LICENSE_CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 201;
	private int LICENSE_BROWSE_PHOTO_ACTIVITY_REQUEST_CODE = 202;

	private static final int LOGOUT_REQUEST_CODE = 120;
	
	/**
	 * When true, the acknowledgement is already recorded. The checkbox row is hidden and submit
	 * sends true without reading the box.
	 */
	boolean acknowledDriveManualEnabled;
	/**
	 * The supported cards from AppSettings, loaded in populateUI. getCreditCardType,
	 * getSelectedIndex and the card dialog all index into this list, so populateUI has to run
	 * before any of them.
	 */
	private ArrayList<CardTypeInfo> cardType;
	private Button licenseImageButton;

	/**
	 * Pending uploads held as Base64 text with a format label. They stay null until a picture is
	 * picked, and whatever they hold goes out with the next submit.
	 */
	private String imageString;
	private String licenseImageString;
	private String imageExt;
	private String licenseImageExt;
	private float densityMultiplier;
	TextView removePic;
	/**
	 * Pixel size of the default profile drawable, measured in onCreate.
	 */
	int iProfileImageAreaWidth;
	int iProfileImageAreaHeight;
	/**
	 * Id of the selected license state, sent with the update. It is 0 when the account data has
	 * none.
	 */
	long licenseStateId;
	
	/**
	 * statesName[i] is the label shown in the state dialog and statesId[i] is the id sent for it.
	 * Both are static and outlive the activity, so onCreate requests them only while the name list
	 * is empty.
	 */
	private static long[] statesId;
	private static ArrayList<String> statesName = new ArrayList<String>();
	HashMap<String, String> addressKeyVal = new HashMap<String, String>();
	/**
	 * Last answer to the remove-picture question: 1 for Yes, 0 for No.
	 */
	int iYesNo;
	/**
	 * Set when the profile image changes, whether picked or removed, and passed to the update task
	 * as its first flag.
	 */
	boolean bIsImageUpdateable = false;
	/**
	 * Image resource ids for the authorized-asset grid.
	 */
	int[] iImageID;
	String licenseImageUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_layout);
		// Each new instance starts with no pending profile image change.
		bIsImageUpdateable = false;
		iProfileImageAreaHeight = 0;
		iProfileImageAreaWidth = 0;
		
		// This activity runs inside a parent activity, so its dialogs, tasks and
		// startActivityForResult calls all go through getParent().
		alertContext = getParent();

		densityMultiplier = this.getResources().getDisplayMetrics().density;

		logOutButton		= (Button) findViewById(R.id.ACC_Logout_Button);
		logOutButton.setOnClickListener(this);
		
		callButton	= (ImageView)findViewById(R.id.ACC_Call_Button);
		callButton.setOnClickListener(this);
		
		licenseImageButton = (Button) findViewById(R.id.LicenseImage_Button);
		licenseImageButton.setOnClickListener(this);

		viewProfileRLayout		= (LinearLayout) findViewById(R.id.ACC_ProfileInfo_Layout);
		viewProfileRLayout.setOnClickListener(this);
		
		submitUpdateButton	= (Button) findViewById(R.id.ACC_Submit_Button);
		submitUpdateButton.setOnClickListener(this);
		
		creditDropDownLayout = (LinearLayout) findViewById(R.id.Acc_CreditDropDown_Layout);
		creditDropDownLayout.setOnClickListener(this);
		stateDropDownLayout = (LinearLayout) findViewById(R.id.Acc_StateDropDown_Layout);
		stateDropDownLayout.setOnClickListener(this);
		
		removePic = (TextView) findViewById(R.id.ACC_Remove_TV);
		removePic.setOnClickListener(this);
		
		this.profilePictureIV = (ImageView) findViewById(R.id.ACC_Profile_Picture_IV);
		// Both image views are fixed at 60dp square; at density 1.5 that is 90 px.
		this.profilePictureIV.getLayoutParams().height = (int) (60 * this.densityMultiplier);
		this.profilePictureIV.getLayoutParams().width = (int) (60 * this.densityMultiplier);
		this.profilePictureIV.setOnClickListener(this);
		Bitmap existingBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.account_profile_image);
		iProfileImageAreaWidth = existingBitmap.getWidth();
		iProfileImageAreaHeight = existingBitmap.getHeight();
		
		licenseIV = (ImageView) findViewById(R.id.ACC_License_Image_IV);
		this.licenseIV.getLayoutParams().height = (int) (60 * this.densityMultiplier);
		this.licenseIV.getLayoutParams().width = (int) (60 * this.densityMultiplier);
		licenseIV.setOnClickListener(this);
		
		// With no cached response the form stays hidden until the reply arrives, because
		// populateUI makes MainScrollLayout visible only at its very end.
		if(UserSesssionInfo.getInstance().getAccountResponse() == null)
		{

			((LinearLayout)findViewById(R.id.MainScrollLayout)).setVisibility(View.GONE);
			GetAccountInfoRequest task = new GetAccountInfoRequest(this, getParent());
			task.setApplicationContext(this.getParent());
			task.execute();
		}
		else
		{
			try {
				// Cached JSON from an earlier fetch is rendered at once. A parse failure is only
				// logged, and the layout stays as inflated.
				populateUI(new JSONObject(UserSesssionInfo.getInstance().getAccountResponse()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		// The states are fetched here at most while the static name list is empty. The reply lands
		// in serverResponse.
		if(statesName.size() <= 0)
		{
			GetStatesTask task = new GetStatesTask(this, getParent());
			task.setApplicationContext(this.getParent());
			task.execute();
		}
		
	}
	
	/**
	 * Maps a displayed card name to its key with a case-insensitive match over cardType. It
	 * returns the first matching key, null when no name matches, and "" when the name itself is
	 * null; a name that differs only in letter case still matches.
	 */
	private String getCreditCardType(String creditCardTypeName)
	{
		String creditCardType = null;
		if (creditCardTypeName != null) 
		{
			int iTypeCount = cardType.size();
			for (int i = 0; i < iTypeCount ; i++) {
				CardTypeInfo tempCardType = cardType.get(i);
				if (tempCardType.cardName.compareToIgnoreCase(creditCardTypeName) == 0) {
					return tempCardType.cardKey;
				}
				
			}
		
			return creditCardType;
		}
		
		return "";
	}
	
	/**
	 * Returns the position of the first card whose name equals the argument ignoring case, or -1.
	 * Passed to setSingleChoiceItems, -1 leaves nothing preselected.
	 */
	private int getSelectedIndex(String cardTypeName) {
		for (int i = 0; i < cardType.size(); i++) {
			if(cardType.get(i).cardName.equalsIgnoreCase(cardTypeName)){
				return i;
			}
		}
		return -1;
	}
 
	/**
	 * Fills each section of the screen from one account JSON object, in order. All the work sits
	 * in one try block, so the first exception skips everything after it, including making
	 * MainScrollLayout visible.
	 */
	private void populateUI(JSONObject jObj) {
		
		String imagePath = "";

		try
		{
			// The working and the saved license number both start as the server value.
			this.SavedLicenseNumber = licenseNumber = UtilMethods.getStrValue(jObj, JsonKey.License,"");
			this.maskedLicense	= UtilMethods.getStrValue(jObj, JsonKey.MaskedLicense,"");
			this.licenseImageUrl = UtilMethods.getStrValue(jObj, JsonKey.DefaultLicenseImage,"");
			this.licenseStateId = UtilMethods.getLongValue(jObj, JsonKey.LicenseStateId, 0);
			
			nameOnCrditCard	= UtilMethods.getStrValue(jObj, JsonKey.NameOnCrditCard,"");
			cvvCode				= UtilMethods.getIntValue(jObj, JsonKey.CVVCode, 0);
			creditCardType			= UtilMethods.getStrValue(jObj, JsonKey.CreditCardType,"");
			maskedCreditCardNo		=UtilMethods.getStrValue(jObj, JsonKey.MaskedCreditCardNo,"");
			
			String state = UtilMethods.getStrValue(jObj, JsonKey.LicenseState, "");
			// An empty state value leaves the state label with its layout text.
			if(!UtilMethods.isEmpty(state))
			{
				((TextView) findViewById(R.id.Acc_State_TV)).setText(state);
			}
			
			imagePath = UtilMethods.getStrValue(jObj, JsonKey.Image,"");
			if(imagePath.length() > 0)
			{
				// Loads the image in the background, with the default profile drawable as both
				// placeholder and error image.
				ImageLoader.start(imagePath, profilePictureIV, DrawableImageProvider.getDefaultProfileDrawable(this.getParent()),DrawableImageProvider.getDefaultProfileDrawable(this.getParent()), (int) (60 * this.densityMultiplier), (int) (60 * this.densityMultiplier));
			}
			// A stored license image is shown in place of the upload button.
			if(!UtilMethods.isEmpty(licenseImageUrl))
			{
				ImageLoader.start(licenseImageUrl, licenseIV, (int) (60 * this.densityMultiplier), (int) (60 * this.densityMultiplier));
				licenseImageButton.setVisibility(View.GONE);
			}
			
			// A false or missing flag also hides the upload button, whether or not an image
			// exists.
			boolean uploadlicenseImageEnabled	= UtilMethods.getBooleanValue(jObj, JsonKey.ShowUploadLicenseImage,false);
			if(!uploadlicenseImageEnabled)
			{
				licenseImageButton.setVisibility(View.GONE);
			}
			
			cardType = new ArrayList<CardTypeInfo>();
			cardType  = AppSettings.getInstance().getSupportedCreditCards(getParent());
			
			// A missing expiry part defaults to "0", which the checks below read as leaving that
			// field empty.
			String expYear = UtilMethods.getStrValue(jObj, JsonKey.ExpirationYear,"0");
			String expMonth = UtilMethods.getStrValue(jObj, JsonKey.ExpirationMonth,"0");
			
			((EditText) findViewById(R.id.Name_OnCard_et)).setText(nameOnCrditCard);
			((TextView) findViewById(R.id.Acc_CardType_TV)).setText(creditCardType);
			
			// A CVV of 0, which is also the default for a missing key, leaves the field empty.
			if(cvvCode != 0){
				((EditText) findViewById(R.id.cvv_code_et)).setText(""+cvvCode);
			}
			
			if(expYear.compareTo("0") != 0)
			{
				((EditText) findViewById(R.id.EXP_Year_et)).setText(""+expYear);
			}
			
			if(expMonth.compareTo("0") != 0)
			{
				((EditText) findViewById(R.id.EXP_Month_et)).setText(""+expMonth);
			}
			((EditText) findViewById(R.id.Credit_card_no_et)).setText(maskedCreditCardNo);
			
			String personName		=UtilMethods.getStrValue(jObj, JsonKey.Name,"");
			((TextView) findViewById(R.id.ACC_Name_TV)).setText(personName);
			
			
			String strMemberSinceValue	=UtilMethods.getStrValue(jObj, JsonKey.MemberSince,"");
			
			
			// The server sends dates as "MM:dd:yyyy:HH:mm". An empty value leaves the date blank; a
			// differently shaped one throws ParseException, and the catch at the end then leaves
			// the rest of the screen unset and hidden.
			SimpleDateFormat curFormater = new SimpleDateFormat("MM:dd:yyyy:HH:mm");
			// An empty value gives a null date and an empty display string.
			Date dateObj = UtilMethods.isEmpty(strMemberSinceValue) ? null : curFormater.parse(strMemberSinceValue);
			SimpleDateFormat postFormater = new SimpleDateFormat("MMM dd, yyyy");
			
			String newDateStr = dateObj == null ? "" : postFormater.format(dateObj);
			
			// The registrant type is stored here before the sharer check further down reads it
			// back from the session, so this call has to stay ahead of that check.
			UserSesssionInfo.getInstance().setRegistrantType(UtilMethods.getStrValue(jObj, JsonKey.RegistrantType,""));
			
			String age = UtilMethods.getStrValue(jObj, JsonKey.Age,"N/A");
			((TextView) findViewById(R.id.ACC_Age_TV)).setText(""+age);
			// Three cases on the verification value. The literal string "null" leaves the license
			// editable and hides the authorization sections; false shows the failure text; any
			// other value shows the masked license read-only. getString throws when the key is
			// absent, and the outer catch then skips the rest of the screen.
			if(jObj.getString(JsonKey.BackGroundverification).equalsIgnoreCase("null"))
			{
				EditText license = (EditText) findViewById(R.id.ACC_LicenseNumber_et);
				license.setText(maskedLicense);
				((EditText) findViewById(R.id.ACC_LicenseNumber_et)).setFocusable(true);

				((LinearLayout) findViewById(R.id.ACC_Authorized_Layout)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.gridView_Layout)).setVisibility(View.GONE);
				// Sharers also lose the authorization text.
				if(UserSesssionInfo.getInstance().getRegistrantType().equals(KeyWord.SHARER))
				{
					((TextView) findViewById(R.id.ACC_AuthorizedText_TV)).setVisibility(View.GONE);
				}
			}
			else if(jObj.getBoolean(JsonKey.BackGroundverification)==false)
			{
					((EditText) findViewById(R.id.ACC_LicenseNumber_et)).setText(maskedLicense);

					// The message carries the formatted call-center number from AppSettings.
					String text = "Driving history has failed, please call "+AppSettings.getInstance().getFormattedCallCenterNumber(this.getParent());
					((TextView) findViewById(R.id.ACC_AuthorizedText_TV)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.ACC_AuthorizedText_TV)).setText(text);
			}
			else
			{
				((EditText) findViewById(R.id.ACC_LicenseNumber_et)).setText(maskedLicense);
				((EditText) findViewById(R.id.ACC_LicenseNumber_et)).setFocusable(false);
				((TextView) findViewById(R.id.ACC_AuthorizedText_TV)).setVisibility(View.GONE);
			}
			
			// Show the full license number while editing, the masked one otherwise
			((EditText) findViewById(R.id.ACC_LicenseNumber_et)).setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Gaining focus shows the full number for editing. Losing focus copies the
					// text into licenseNumber and switches back to the masked text only when it
					// equals the saved number, so an edited number stays visible.
					if(hasFocus){
						((EditText) findViewById(R.id.ACC_LicenseNumber_et)).setText(licenseNumber);
					}else{
						licenseNumber = ((EditText) findViewById(R.id.ACC_LicenseNumber_et)).getText().toString();
						if(licenseNumber.equals(SavedLicenseNumber)){
							((EditText) findViewById(R.id.ACC_LicenseNumber_et)).setText(maskedLicense);
						}
					}
				}
			});
			
			((TextView) findViewById(R.id.ACC_MemberSince_TV)).setText(newDateStr);
			((TextView) findViewById(R.id.ACC_MemberID_TV)).setText(UtilMethods.getStrValue(jObj, JsonKey.MembershipId,""));
			((TextView) findViewById(R.id.Acc_Email_tv)).setText(UtilMethods.getStrValue(jObj, JsonKey.Email,""));
			
				// Zero, which is also the default for a missing key, hides both the label and the
				// value.
				long avgReplayTime = UtilMethods.getLongValue(jObj, JsonKey.AvgReplayTime,0);
				if(avgReplayTime == 0)
				{
					findViewById(R.id.ACC_AvgReply_Text_TV).setVisibility(View.GONE);
					findViewById(R.id.ACC_AvgReply_TV).setVisibility(View.GONE);
				}
				else
				{
					((TextView) findViewById(R.id.ACC_AvgReply_TV)).setText(UtilMethods.getDurationWithText(avgReplayTime));
				}
				
				((TextView) findViewById(R.id.ACC_Reference_Text_TV)).setText("Reference Code: " + UtilMethods.getStrValue(jObj, JsonKey.ReferenceLink,""));
				((TextView) findViewById(R.id.ACC_AvgResponse_TV)).setText(UtilMethods.getProfileResponseRateText(UtilMethods.getDoubleValue(jObj, JsonKey.ResponseRate, 0.0)));
				((EditText) findViewById(R.id.Home_Phone_et)).setText(UtilMethods.getStrValue(jObj, JsonKey.HomePhone,""));
				
				((EditText) findViewById(R.id.Work_Phone_et)).setText(UtilMethods.getStrValue(jObj, JsonKey.WorkPhone,""));
				((EditText) findViewById(R.id.Work_Phone_EXT_et)).setText(UtilMethods.getStrValue(jObj, JsonKey.WorkPhoneExt,""));
				
				((EditText) findViewById(R.id.Mobile_Phone_et)).setText(UtilMethods.getStrValue(jObj, JsonKey.MobilePhone,""));
				
				((TextView) findViewById(R.id.ACC_Credit_TV)).setText(UtilMethods.getRateUnit(alertContext)+UtilMethods.getIntValue(jObj, JsonKey.AvailableCredits,0));
				((TextView) findViewById(R.id.ACC_Violations_TV)).setText(UtilMethods.getStrValue(jObj, JsonKey.Violations,""));
				
				// An empty status hides the line rather than showing the bare prefix.
				if(!"".equals(UtilMethods.getStrValue(jObj, JsonKey.PersonStatus,"")))
					((TextView) findViewById(R.id.ACC_Person_Status_Text_TV)).setText("Person Status: "+UtilMethods.getStrValue(jObj, JsonKey.PersonStatus,""));
				else
					findViewById(R.id.ACC_Person_Status_Text_TV).setVisibility(View.GONE);
			
			String assetAllowed=UtilMethods.getStrValue(jObj, JsonKey.AssetsAllowed,"");
			
			
			// A blank string splits into one empty entry, so iImageID then has length 1. The grid
			// below is built only for a non-blank value.
			iImageID = getAssetIDs(assetAllowed);
			
			String strAuthorizedValue	=UtilMethods.getStrValue(jObj, JsonKey.AuthorizedOn,"");
			
			SimpleDateFormat simpleDtFormat = new SimpleDateFormat("MM:dd:yyyy:HH:mm");
			// Uses the same format as the member-since date. When the value is empty, dt is null
			// and the date label keeps its layout text.
			Date dt = UtilMethods.isEmpty(strAuthorizedValue) ? null : simpleDtFormat.parse(strAuthorizedValue);
			
			SimpleDateFormat originalDtFormat = new SimpleDateFormat("MMM dd, yyyy");
			String authorizedOn = dt == null ? "" : originalDtFormat.format(dt);
			
			if(dt != null)
				((TextView) findViewById(R.id.ACC_Authorized_Date_TV)).setText("Authorized " + authorizedOn + " for:");
			// A blank list shows the grid area holding only the "none" text.
			if(assetAllowed.trim().equals(""))
			{
				((LinearLayout)findViewById(R.id.gridView_Layout)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.ACC_AuthorizedNone_Text_TV)).setVisibility(View.VISIBLE);
			}
			else
			{
				// The scaled values stay local, so the shared-asset block below and
				// measureRealHeight start from the unscaled field.
				int columnWidth = (int) (this.columnWidth * densityMultiplier);
				int columnSpacing = (int) (this.columnSpacing * densityMultiplier);
				gridView = new GridView(this);
				gridView.setVerticalScrollBarEnabled(false);
		        gridView.setColumnWidth(columnWidth);
		        gridView.setVerticalSpacing(columnSpacing);
		        gridView.setHorizontalSpacing(columnSpacing);
		        gridView.setGravity(Gravity.CENTER);
		        gridView.setNumColumns(GridView.AUTO_FIT);
				gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH); 
				
				// The grid spans the screen width, and its height comes from measureRealHeight for
				// the entries of iImageID. The container and the grid share one params object.
				int w = this.getWindowManager().getDefaultDisplay().getWidth();
				int h = measureRealHeight(); 

				LinearLayout gridLayout = (LinearLayout)findViewById(R.id.gridView_Layout);
		        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(w,h);
		        gridLayout.setLayoutParams(layoutParam);
		        gridLayout.setPadding(10, 0, 10, 0);
		        gridLayout.setGravity(Gravity.CENTER);
		        
		        gridView.setLayoutParams(layoutParam);
		        gridLayout.addView(gridView);
		        
		        // true makes the adapter read iImageID.
		        gridView.setAdapter(new ImageAdapter(this, true));
				
		        // The grid is for display only and takes no clicks, focus or selection.
		        gridView.setClickable(false);
		        gridView.setFocusable(false);
		        gridView.setSelected(false);
		        gridView.setEnabled(false);
				
				((TextView) findViewById(R.id.ACC_AuthorizedNone_Text_TV)).setVisibility(View.GONE);
			}
			
			
			// Shared asset information
			String strSharedAssets=UtilMethods.getStrValue(jObj, JsonKey.SharedAssets,"");
			if(!strSharedAssets.trim().equals(""))
			{
				iSharedAssetID = getSharedAssetIDs(strSharedAssets);
				
				// Here the names refer to the fields, which are overwritten with the scaled
				// values; at density 2 a width of 50 becomes 100.
				columnWidth = (int) (columnWidth * densityMultiplier);
				columnSpacing = (int) (columnSpacing * densityMultiplier);
				GridView sharedAssetgridView = new GridView(this);
				sharedAssetgridView.setVerticalScrollBarEnabled(false);
				sharedAssetgridView.setColumnWidth(columnWidth);
				sharedAssetgridView.setVerticalSpacing(columnSpacing);
				sharedAssetgridView.setHorizontalSpacing(columnSpacing);
				sharedAssetgridView.setGravity(Gravity.CENTER);
				sharedAssetgridView.setNumColumns(GridView.AUTO_FIT);
				sharedAssetgridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH); 

				int w = this.getWindowManager().getDefaultDisplay().getWidth();
		        // Same row math as measureRealHeight. With a 480 px screen, 100 px cells and 0
		        // spacing there are 4 columns; 5 ids need 1 + 1 = 2 rows, giving a height of 2*100
		        // + 0*1 = 200.
		        int columnsCount = w / (columnWidth + columnSpacing);
		        int rowsCount = (iSharedAssetID.length / columnsCount) + (iSharedAssetID.length % columnsCount == 0 ? 0 : 1);
		        int h = columnWidth * rowsCount + columnSpacing * (rowsCount - 1);

  
		        LinearLayout gridLayout = (LinearLayout)findViewById(R.id.gridView_SharedAsset_Layout);
		        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(w,h);
		        gridLayout.setLayoutParams(layoutParam);
		        gridLayout.setPadding(10, 0, 10, 0);
		        gridLayout.setGravity(Gravity.CENTER);

		        sharedAssetgridView.setLayoutParams(layoutParam);
		        gridLayout.addView(sharedAssetgridView);

		        // false makes the adapter read iSharedAssetID.
		        sharedAssetgridView.setAdapter(new ImageAdapter(this, false));

		        sharedAssetgridView.setClickable(false);
		        sharedAssetgridView.setFocusable(false);
		        sharedAssetgridView.setSelected(false);
		        sharedAssetgridView.setEnabled(false);
			}
			else
			{
				((LinearLayout)findViewById(R.id.ACC_SharedAsset_Layout)).setVisibility(View.GONE);
			}
			
			
			this.acknowledDriveManualEnabled = UtilMethods.getBooleanValue(jObj, JsonKey.AcknowledDriveManualEnabled, false); 
			// When the acknowledgement is already on record, the whole row is hidden. Otherwise
			// only its text is hidden, and the checkbox is the value that submit reads.
			if(this.acknowledDriveManualEnabled)
			{
				((LinearLayout)findViewById(R.id.ACC_Acknowledge_Layout)).setVisibility(View.GONE);
			}
			else
			{
				((TextView) findViewById(R.id.ACC_AcknowledgeText_TV)).setVisibility(View.GONE);
				((CheckBox) findViewById(R.id.ACC_Acknowledge_Check)).setFocusable(false);
			}
			
			
			JSONArray jArr = null;
		try{
			// A missing Addresses key makes getJSONArray throw. jArr then stays null, and
			// makeAddressSection shows one blank field.
			jArr = jObj.getJSONArray(JsonKey.Addresses);
			}
			catch(JSONException e)
			{
				//No addresses found
				}
			
			makeAddressSection(jArr);
				
			// A false or missing flag hides all three payment sections, although submit still
			// reads their fields.
			boolean creditCardDisplay = UtilMethods.getBooleanValue(jObj, JsonKey.CreditCardDisplay, false);
			if(!creditCardDisplay)
			{
				((LinearLayout) findViewById(R.id.Acc_Payment_Title_layout)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.Acc_Credit_card_Info_layout)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.Acc_Credit_Card_Type_Layout)).setVisibility(View.GONE);
			}
			
			((LinearLayout)findViewById(R.id.MainScrollLayout)).setVisibility(View.VISIBLE);
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * Computes the pixel height of the authorized-asset grid: the number of whole columns that fit
	 * the screen width, the rows needed for every iImageID entry (rounded up), and cells as tall
	 * as they are wide. With density 2, 100 px cells, 0 spacing and a 720 px screen there are 7
	 * columns; 10 images need 1 + 1 = 2 rows, so the height is 200. iImageID has to be set first.
	 */
	private int measureRealHeight()
	{
		int picsCount = iImageID.length;
        double screenDensity = this.getResources().getDisplayMetrics().density;
        int columnWidth = (int) (this.columnWidth * screenDensity);
        int colSpacing = (int) (columnSpacing * screenDensity);
        int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        int columnsCount = screenWidth / (columnWidth + colSpacing);
        int rowsCount = picsCount / columnsCount + (picsCount % columnsCount == 0 ? 0 : 1);
        int height = columnWidth * rowsCount + (rowsCount - 1) * (colSpacing);
        return height;
	}
	
	
	/**
	 * Appends one single-line EditText per address to ACC_Address_Layout, after whatever it
	 * already holds, and stores each address id at the same index in addressids.
	 */
	private void makeAddressSection(JSONArray addressArray)
	{
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.ACC_Address_Layout);
		if(addressArray == null || addressArray.length() == 0)
		{
		// With no addresses there is still one empty field with id "", so the user can type an
		// address and submit sends it under an empty key.
		addressesEditText = new EditText[1];
		addressids = new String[1];
		addressesEditText[0] = new EditText(this);
		addressesEditText[0].setTextColor(Color.BLACK);
		addressids[0] = "";
		addressesEditText[0].setText("");
		addressesEditText[0].setTag(0);
		addressesEditText[0].setBackgroundResource(R.drawable.customshape);
		addressesEditText[0].setSingleLine(true);
		addressesEditText[0].setTextSize(14);
		addressesEditText[0].setEllipsize(TruncateAt.END);
		mainLayout.addView(addressesEditText[0]);
		
		View v = new View(this);
		v.setBackgroundResource(R.drawable.card_sashes);
		v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		mainLayout.addView(v);
	}
		else
		{
			// A malformed entry ends the loop early. The arrays keep their full length, and the
			// slots after it stay null.
			try{
				addressesEditText = new EditText[addressArray.length()];
				addressids = new String[addressArray.length()];
				for(int i=0; i<addressArray.length(); i++)
				{
					JSONObject jObj = addressArray.getJSONObject(i);
					addressesEditText[i] = new EditText(this);
					addressesEditText[i].setTextColor(Color.BLACK);
					addressids[i] = UtilMethods.getStrValue(jObj, JsonKey.AddressId, "");
					addressesEditText[i].setText(UtilMethods.getStrValue(jObj, JsonKey.FormattedAddress, ""));
					// The tag carries the address id for this field.
					addressesEditText[i].setTag(addressids[i]);
					addressesEditText[i].setBackgroundResource(R.drawable.customshape);
					addressesEditText[i].setSingleLine(true);
					addressesEditText[i].setTextSize(14);
					addressesEditText[i].setEllipsize(TruncateAt.END);
					mainLayout.addView(addressesEditText[i]);
					
					// Separator between addresses, none after the last one
					if(i != addressArray.length() - 1)
					{
					View v = new View(this);
					v.setBackgroundResource(R.drawable.card_sashes);
					v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					mainLayout.addView(v);
					}
						
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Activity calls this only the first time each id is shown and reuses the dialog after that,
	 * so the item list and the preselection reflect the lists as they stood at that first show.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
	    Dialog dialog = null;
	    switch (id) 
	    {
	    case cardTypeSelectAlert:
	    	// Needs cardType, which populateUI sets.
	    	CharSequence[] items = new CharSequence[cardType.size()];
	    	for(int i=0; i< cardType.size(); i++){
	    		items[i] = cardType.get(i).cardName;  
	    	}
	    	
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
	    	builder.setTitle("Select Card");
	    	builder.setSingleChoiceItems(items, getSelectedIndex(this.creditCardType), new DialogInterface.OnClickListener() {
	    	    public void onClick(DialogInterface dialog, int item) 
	    	    {
	    	    	handleCardType(item);
	    	        dialog.dismiss();
	    	    }
	    	});
	    	
	    	dialog = builder.create();
	    	break;
	    case stateSelectAlert:
	    	items = new CharSequence[statesName.size()];
	    	// Preselects the state whose id equals licenseStateId. With no match, -1 checks
	    	// nothing.
	    	int selectIndex = -1;
	    	for(int i=0; i< statesName.size(); i++){
	    		items[i] = statesName.get(i);
	    		// statesId and statesName are read by the same index.
	    		if(statesId[i] == licenseStateId){
	    			selectIndex = i;
	    		}
	    	}
	    	
	    	builder = new AlertDialog.Builder(this.getParent());
	    	builder.setTitle("Select State");
	    	builder.setSingleChoiceItems(items, selectIndex, new DialogInterface.OnClickListener() {
	    	    public void onClick(DialogInterface dialog, int item) 
	    	    {
	    	    	handleStateSelection(item);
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
	
	
	/**
	 * Shows the picked card's name, which submit later reads back and maps to a key. A card with a
	 * null key also clears every card field through handleEmptyCard.
	 */
	private void handleCardType(int index){
		((TextView) findViewById(R.id.Acc_CardType_TV)).setText(this.cardType.get(index).cardName);
		if(this.cardType.get(index).cardKey == null) 
		{
			this.handleEmptyCard();
		}
	}
	
	/**
	 * Updates both the label and the id that submit sends. The index comes from the dialog built
	 * on these same static lists.
	 */
	private void handleStateSelection(int index){
		((TextView) findViewById(R.id.Acc_State_TV)).setText(this.statesName.get(index));
		licenseStateId = statesId[index];
	}


	/**
	 * Receives results for activities started through the parent and branches on this class's
	 * request codes. Any other code passes through with no effect.
	 */
	@Override  
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    if (requestCode == LOGOUT_REQUEST_CODE)
	    {
	    	if (resultCode == Activity.RESULT_OK) 
	    	{
	    		// Runs only when the logout dialog confirms. The reply is handled in
	    		// serverResponse.
	    		LogoutTask task = new LogoutTask(this, this.getParent());
				task.setApplicationContext(this.getParent());
				task.execute();
	    	}
	    }
	    else if (requestCode == PHOTO_OPTION_REQUEST_CODE) 
	    {
			
			// The photo option dialog answers with its own result codes: BROWSE_PHOTO opens the gallery
			// picker and TAKE_PHOTO the camera. Any other code does nothing.
			if(resultCode == ProfilePicUploadDialogActivity.BROWSE_PHOTO){
				this.startBrowser(BROWSE_PHOTO_ACTIVITY_REQUEST_CODE);
			}else if(resultCode == ProfilePicUploadDialogActivity.TAKE_PHOTO){
				this.startCamera(CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
			}
			
		} 
	    else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) 
	    {
			if (resultCode == Activity.RESULT_OK) {      
		        // Without an output location, the camera app returns its picture as the "data"
		        // extra.
		        Bitmap photo = (Bitmap) data.getExtras().get("data"); 
		        ByteArrayOutputStream stream = new ByteArrayOutputStream();
		        this.profilePictureIV.setImageBitmap(photo);                

		        // PNG is lossless, so the quality value of 90 is ignored.
		        photo.compress(Bitmap.CompressFormat.PNG, 90, stream);
		        imageString = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
		        imageExt = "PNG";
		        // The new image is sent only because this flag is set.
		        bIsImageUpdateable = true;
		    }
		}  
	    else if (requestCode == BROWSE_PHOTO_ACTIVITY_REQUEST_CODE) 
	    {
			if (resultCode == Activity.RESULT_OK) 
			{      
				try 
				{
					// Read the bounds first to pick a sample size
					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inJustDecodeBounds = true;
					
					// The content Uri is opened twice, because the bounds pass uses up the first
					// stream.
					InputStream boundsStream = getContentResolver().openInputStream(data.getData());
					try {
						BitmapFactory.decodeStream(boundsStream, null, o);
					} finally {
						boundsStream.close();
					}

				    // Halves the size until another halving would drop either side below 200. A
				    // 1600x1200 picture passes through 800x600 and 400x300, stops because 150 is
				    // under 200, and ends with scale 4.
				    final int REQUIRED_SIZE = 200;
				    int width_tmp = o.outWidth, height_tmp = o.outHeight;
				    int scale = 1;
				    while (true) {
				        if (width_tmp / 2 < REQUIRED_SIZE
				           || height_tmp / 2 < REQUIRED_SIZE) {
				            break;
				        }
				        width_tmp /= 2;
				        height_tmp /= 2;
				        scale *= 2;
				    }


				    BitmapFactory.Options o2 = new BitmapFactory.Options();
				    // The decoder loads only every scale-th pixel in each direction, which keeps
				    // large gallery pictures small in memory.
				    o2.inSampleSize = scale;
				    InputStream imageStream = getContentResolver().openInputStream(data.getData());
				    Bitmap image;
				    try {
				        image = BitmapFactory.decodeStream(imageStream, null, o2);
				    } finally {
				        imageStream.close();
				    }

					ByteArrayOutputStream bao = new ByteArrayOutputStream();
			        image.compress(Bitmap.CompressFormat.PNG, 90, bao);
			        this.profilePictureIV.setImageBitmap(image);   
			        
			        imageString = Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);
			        imageExt = "PNG";
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					// Returning here skips setting bIsImageUpdateable, so a failed read does not
					// mark the profile image as changed.
					return;
				}
		        bIsImageUpdateable = true;
		    }
		}
	    else if (requestCode == LICENSE_PHOTO_OPTION_REQUEST_CODE) 
	    {
			
			// These result codes come from the license upload dialog and route to the gallery or
			// the camera, each with the license request code.
			if(resultCode == UploadPhotoDialogActivity.BROWSE_PHOTO){
				this.startBrowser(LICENSE_BROWSE_PHOTO_ACTIVITY_REQUEST_CODE);
			}else if(resultCode == UploadPhotoDialogActivity.TAKE_PHOTO){
				this.startCamera(LICENSE_CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
			}
			
		} 
	    else if (requestCode == LICENSE_CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) 
	    {
			if (resultCode == Activity.RESULT_OK) 
			{      
				Bitmap photo = (Bitmap) data.getExtras().get("data"); 
		        ByteArrayOutputStream stream = new ByteArrayOutputStream();
		        // The license image is stored as JPEG, while the profile image is stored as PNG.
		        photo.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		        licenseIV.setImageBitmap(photo);
		        // The license image has no update flag. A non-null licenseImageString is itself
		        // what submit sends.
		        licenseImageString = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
		        licenseImageExt = "JPG";
			}
		}  
	    else if (requestCode == LICENSE_BROWSE_PHOTO_ACTIVITY_REQUEST_CODE) 
		{
		    if (resultCode == Activity.RESULT_OK) {      
		        try 
				{
					// Read the bounds first to pick a sample size
					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inJustDecodeBounds = true;
					InputStream boundsStream = getContentResolver().openInputStream(data.getData());
					try {
						BitmapFactory.decodeStream(boundsStream, null, o);
					} finally {
						boundsStream.close();
					}

				    final int REQUIRED_SIZE = 200;
				    int width_tmp = o.outWidth, height_tmp = o.outHeight;
				    int scale = 1;
				    while (true) {
				        if (width_tmp / 2 < REQUIRED_SIZE
				           || height_tmp / 2 < REQUIRED_SIZE) {
				            break;
				        }
				        width_tmp /= 2;
				        height_tmp /= 2;
				        scale *= 2;
				    }


				    BitmapFactory.Options o2 = new BitmapFactory.Options();
				    o2.inSampleSize = scale;
				    InputStream imageStream = getContentResolver().openInputStream(data.getData());
				    Bitmap image;
				    try {
				        image = BitmapFactory.decodeStream(imageStream, null, o2);
				    } finally {
				        imageStream.close();
				    }
					ByteArrayOutputStream bao = new ByteArrayOutputStream();
			        image.compress(Bitmap.CompressFormat.JPEG, 90, bao);
			        licenseIV.setImageBitmap(image);

			        licenseImageString = Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);
			        licenseImageExt = "JPG";
				} 
				catch (Exception e) 
				{
					// A failure is only logged, and the license fields keep their earlier values.
					e.printStackTrace();
				}
		    }
		}
	    
	 }
	    
	/**
	 * Maps each comma-separated asset type to an image resource through ImageIdProvider, keeping
	 * the order. Entries are not trimmed, so " X" is looked up with its leading space.
	 */
	private int[] getAssetIDs(String csvValue)
	{
		String values[] = csvValue.split(",");
		int iCount = values.length;
		int iImageIDs[] = new int[iCount];
		
		for(int index = 0; index < iCount; index ++)
		{
			int iImageID = ImageIdProvider.getWishlistVehicleAssetTypeId(values[index]);
			iImageIDs[index] = iImageID;
		}
		return iImageIDs;
	}

	/**
	 * Works like getAssetIDs, but each entry may carry extra text after '|'.
	 */
	private int[] getSharedAssetIDs(String csvValue)
	{
		String values[] = csvValue.split(",");
		int iCount = values.length;
		int iImageIDs[] = new int[iCount];
		
		for(int index = 0; index < iCount; index ++)
		{
			String sharedAsset = values[index];
			String temp = values[index];
			// Only the part before '|' names the asset type
			if(temp.indexOf("|") > 0)
				sharedAsset = temp.substring(0, temp.indexOf("|"));
			int iImageID = ImageIdProvider.getWishlistVehicleAssetTypeId(sharedAsset);
			iImageIDs[index] = iImageID;
		}
		return iImageIDs;
	}
	
/**
 * Picks the branch by comparing the clicked view's identity with the fields assigned in onCreate.
 */
@Override
public void onClick(View view) 
{
	
	 if (view == logOutButton) 
	{
		Intent i = new Intent(this, LogoutDialogActivity.class);		
		// Started through the parent, and the result comes back under LOGOUT_REQUEST_CODE.
		this.getParent().startActivityForResult(i, LOGOUT_REQUEST_CODE);
	}
	 
	else if (view == this.removePic)
	{
		// The answer arrives later through OptionPressed. Removal takes effect only on the next
		// submit.
		this.showAlertDialogYesNo("Are you sure you would like to remove your profile image? After you confirm yes, please press the submit button on the bottom of the page to process you request.");
	}
	else if (view == viewProfileRLayout) {
		
		// Requests the member's own profile as a sharer. A successful reply opens ProfileActivity
		// in serverResponse.
		GetProfileTask task = new GetProfileTask(this, getParent(),
				UserSesssionInfo.getInstance().getUserMemberId(getParent()),
				UserSesssionInfo.getInstance().getUserMemberId(getParent()),
				KeyWord.SHARER,true);
		
		task.setApplicationContext(this.getParent());
		task.execute();				
	}else if (view == callButton) {
		
		TabButtonHandler.getInstance().handleCallToUs(this.getParent(),
				AppSettings.getInstance().getCallCenterNumber(this.getParent()),
				KeyWord.ACCOUNT,KeyWord.CUSTOMER_SERVICE); 
		
	}else if( view == submitUpdateButton){
		sendUpdateAccountDetails();
	}
	else if (view == this.creditDropDownLayout) 
	{
		this.showDialog(this.cardTypeSelectAlert);
		
	}
	else if (view == this.stateDropDownLayout) 
	{
		this.showDialog(this.stateSelectAlert);
		
	}
	else if(view == this.profilePictureIV)
	{
		Intent intent = new Intent(this, ProfilePicUploadDialogActivity.class);
		Bundle b = new Bundle();
		// The profile chooser is always told that no photo has been added.
		b.putBoolean("PHOTO_ADDED", false);
		intent.putExtras(b);
		this.getParent().startActivityForResult(intent, PHOTO_OPTION_REQUEST_CODE);
	}
	else if(view == this.licenseImageButton)
	{
		Intent intent = new Intent(this, UploadPhotoDialogActivity.class);
		Bundle b = new Bundle();
		// PHOTO_ADDED is true once a license picture has been picked in this activity.
		b.putBoolean("PHOTO_ADDED", !UtilMethods.isEmpty(licenseImageString));
		b.putBoolean("FROM_WHERE", true);
		intent.putExtras(b);
		this.getParent().startActivityForResult(intent, LICENSE_PHOTO_OPTION_REQUEST_CODE);
	}
	else if(view == this.licenseIV)
	{
		Intent intent = new Intent(this, UploadPhotoDialogActivity.class);
		Bundle b = new Bundle();
		b.putBoolean("PHOTO_ADDED", !UtilMethods.isEmpty(licenseImageString ));
		b.putBoolean("FROM_WHERE", true);
		intent.putExtras(b);
		this.getParent().startActivityForResult(intent, LICENSE_PHOTO_OPTION_REQUEST_CODE);
	}
}

/**
 * Returns the field's text, or null when it is empty, which getIntValue then turns into 0.
 */
private String getEditTextViewString(int iEditTextViewID)
{
	String sInfo = "";
	sInfo = ((EditText) this.findViewById(iEditTextViewID)).getText().toString();
	if (sInfo.length() == 0) 
	{
		sInfo = null;
	}
	return sInfo;
}

private String getTextViewString(int iTextViewID)
{
	String sInfo = "";
	sInfo = ((TextView) this.findViewById(iTextViewID)).getText().toString();
	if (sInfo.length() == 0) 
	{
		sInfo = null;
	}
	return sInfo;
}

/**
 * Turns null or non-numeric text into 0. "12" gives 12, while "" (after getEditTextViewString
 * gives null) and "abc" both give 0.
 */
private Integer getIntValue(String strData)
{
	Integer integer;
	if (strData == null) 
	{
		integer = 0;
	}
	else
	{
		try
		{
			integer = Integer.parseInt(strData);
		}
		catch(NumberFormatException numEx)
		{
			integer = 0;
		}
	}
	return integer;
}

/**
 * Empties every card field. Reached only when the picked card type has a null key.
 */
private void handleEmptyCard(){
	((EditText) this.findViewById(R.id.cvv_code_et)).setText(null);
	((EditText) this.findViewById(R.id.EXP_Year_et)).setText(null);
	((EditText) this.findViewById(R.id.EXP_Month_et)).setText(null);
	((EditText) this.findViewById(R.id.Name_OnCard_et)).setText(null);
	((EditText) this.findViewById(R.id.Credit_card_no_et)).setText(null);
	
}

/**
 * Reads the whole form back and sends it in a single update. The card type, license and
 * acknowledgement are each resolved as described below before the task is built.
 */
private void sendUpdateAccountDetails()
{
	String name			  = ((TextView) findViewById(R.id.ACC_Name_TV)).getText().toString();
	String nameCC			  = getEditTextViewString(R.id.Name_OnCard_et);
	
	// The label is mapped to its key, and the field keeps the key afterwards: "" for an empty
	// label, null for a name not in cardType.
	this.creditCardType = this.getTextViewString(R.id.Acc_CardType_TV);
	creditCardType = this.getCreditCardType(creditCardType);
	Integer cvv	    	  = getIntValue(getEditTextViewString(R.id.cvv_code_et));
	Integer expYear 	  = getIntValue(getEditTextViewString(R.id.EXP_Year_et));
	Integer expMonth 	  = getIntValue(getEditTextViewString(R.id.EXP_Month_et));
	
	// The phone numbers are sent as raw text, so an empty field gives "" rather than null.
	String workPhone = ((EditText) findViewById(R.id.Work_Phone_et)).getText().toString();
	Integer workPhoneExt   = getIntValue(getEditTextViewString(R.id.Work_Phone_EXT_et));
	String homePhone = ((EditText) findViewById(R.id.Home_Phone_et)).getText().toString();
	String mobile = ((EditText) findViewById(R.id.Mobile_Phone_et)).getText().toString();
	
	// The field may still hold the masked number that populateUI placed in it.
	this.maskedCreditCardNo = ((EditText) findViewById(R.id.Credit_card_no_et)).getText().toString();
	
	List<KeyValuePair<String, String>> mAddresses = new ArrayList<KeyValuePair<String, String>>();
	
	// Null when populateUI never reached makeAddressSection, and the address list is then sent
	// empty.
	if(this.addressesEditText != null)
	{
		int iAddressCount = this.addressesEditText.length;
		for (int iAddIndex = 0; iAddIndex < iAddressCount; iAddIndex++) 
		{
			KeyValuePair<String, String> kvp = new KeyValuePair<String, String>();
			// An address with no server id is sent with the key "".
			String pKey = this.addressids[iAddIndex];
			
			kvp.setKey(pKey);
			
			String pValue = this.addressesEditText[iAddIndex].getText().toString();
			kvp.setValue(pValue);
			
			mAddresses.add(kvp);
		}
	}
	
	 // An unchanged masked value stands for the stored license number
	 String license = ((EditText)this.findViewById(R.id.ACC_LicenseNumber_et)).getText().toString().trim();
	 if(license.equals(maskedLicense))
		 license = this.licenseNumber;
	 
	 // Already acknowledged means true; otherwise the checkbox decides.
	 boolean acknowledDrive = acknowledDriveManualEnabled;
	 if(!acknowledDriveManualEnabled)
	 {
		 acknowledDrive = ((CheckBox)this.findViewById(R.id.ACC_Acknowledge_Check)).isChecked();
	 }
	 
	
	// The arguments are positional, so their order has to match the task's constructor.
	UpdateAccountDetailsTask update = new UpdateAccountDetailsTask(this, getParent(),
			this.bIsImageUpdateable, 
			name,
			phoneNumber,
			mAddresses, license,
			cvv,
			nameCC,		
			expYear,		
			expMonth,
			workPhone,
			workPhoneExt,
			homePhone,
			this.imageExt,
			this.imageString, 
			mobile,
			maskedCreditCardNo, this.creditCardType,
			acknowledDrive, this.licenseImageString, this.licenseImageExt, this.licenseStateId);
	
	// Replies come back to serverResponse under UPDATE_ACCOUNT_DETAILS_REQUEST.
	update.setApplicationContext(this.getParent());
	update.execute();
}

/**
 * Clears the login state, the cached responses and the vehicle list, then restarts the tab
 * activity at the top of a task, which closes the screens above it.
 */
private void handleLogOut() {
	UserSesssionInfo.getInstance().setUserLoggedIn(false, this);
	UserSesssionInfo.getInstance().resetResponseData();
	OwnerDataManager.getInstance().clearMyVehicleList();

	Intent intent = new Intent(this, JSIDynamicTabActivity.class);
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	startActivity(intent);
}

	/**
	 * Validates every reply first. If isErrorOccurred reports an error for the task, nothing else
	 * runs, so each branch below handles only replies that passed validation.
	 */
	@Override
	public void serverResponse(ResponseObject resObj) {

		ValidateState vs = new ResponseValidator().validationResponse(resObj);

		if (isErrorOccurred(vs, resObj.getTask())) {
			return;
		}

		if(resObj.getRequestID() == GetAccountInfoRequest.GET_ACCOUNT_INFO_REQUEST) {
				
			
			// A reply with a false status changes nothing on screen.
			if(resObj.getStatus())
			{
				try {
					populateUI(new JSONObject((String)resObj.getData()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} 
		else if(resObj.getRequestID() == GetProfileTask.GET_PROFILE_REQUEST)
		{
			
			if(resObj.getStatus())
			{
				try
				{
					Intent i = new Intent(this, ProfileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(ProfileActivity.PROFILE_DATA_KEY,(String)resObj.getData());
					bundle.putString(KeyWord.USER_TYPE, KeyWord.SHARER);
					bundle.putBoolean(ProfileActivity.PROFILE_DATA_FROM,true);
					i.putExtras(bundle);
					// Starts the profile inside the account tab's activity group and pushes its
					// view there. The fixed id with CLEAR_TOP lets a repeat visit reuse that
					// entry.
					View v =TabAccountGActivity.group.getLocalActivityManager()
					.startActivity("ProfileFromAccount",i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
					TabAccountGActivity.group.pushView(v,"ProfileFromAccount");
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else if(resObj.getRequestID() == LogoutTask.LOGOUT_REQUEST)
		{
			try
			{
				// Stores the token id and call-center number from the reply before logging out
				// locally. A missing TokenId throws and shows the error text instead, leaving the
				// session as it was.
				JSONObject jObj = new JSONObject((String)resObj.getData());
				UserSesssionInfo.getInstance().setTokenId(jObj.getString(JsonKey.TokenId), this);
				AppSettings.getInstance().setCallCenterNumber(UtilMethods.getStrValue(jObj, JsonKey.CallCenterNumber,""), this);
				AppSettings.getInstance().saveTokenData(this, (String)resObj.getData());
				
				this.handleLogOut();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				this.showAlertDialog(e.getMessage());
			}
			
		}
		else if (resObj.getRequestID() == UpdateAccountDetailsTask.UPDATE_ACCOUNT_DETAILS_REQUEST) 
		{
			this.showAlertDialog("Your account has been successfully updated.");
			// Search results are marked for refetch after an account change.
			SearchDataManager.getInstance().setRefetchNeeded(true);
			// The next account screen fetches the updated account instead of the cached one.
			UserSesssionInfo.getInstance().setAccountResponse(null);
		}
		else if (resObj.getRequestID() == GetStatesTask.GET_STATES_REQUEST) 
		{
			try {
				JSONObject jObj = new JSONObject((String)resObj.getData());
				JSONArray states = jObj.getJSONArray(JsonKey.States);
				
				// statesId is replaced while statesName is appended to, so the two stay aligned by
				// index only when the name list was empty beforehand, which is onCreate's
				// condition for sending this request.
				statesId = new long[states.length()];
				
				for(int i=0; i < states.length(); i++)
				{
					statesName.add(states.getJSONObject(i).getString(JsonKey.Key));
					statesId[i] = states.getJSONObject(i).getLong(JsonKey.Value);
				}
				
			} catch (Exception e) {
				this.showAlertDialog(Messages.ERROR_DIALOG_TITLE, e.getMessage());
			}
			

		}
	}





/**
 * The camera is launched through the parent, and the result returns with the given request code.
 */
private void startCamera(int requestCode){

    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
    this.getParent().startActivityForResult(cameraIntent,requestCode);

}

/**
 * Looks up the file path stored in the media DATA column for a content Uri. managedQuery ties the
 * cursor to this activity's lifecycle, and the first row's value is returned.
 */
public String getRealPathFromURI(Uri contentUri) {
    String[] proj = { MediaStore.Images.Media.DATA };             
    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    cursor.moveToFirst();
    return cursor.getString(column_index);
}

private void startBrowser(int requestCode)
{
	 Intent intent = new Intent();
  // Show only images
  intent.setType("image/*");
  intent.setAction(Intent.ACTION_GET_CONTENT);
  // The chooser lets the user pick which app supplies the picture, and its result carries the
  // picked content Uri.
  this.getParent().startActivityForResult( Intent.createChooser(intent, "Select Picture"), requestCode);
}

// Handles the answer to the remove-profile-image question
private void OptionPressed(int iParam)
{
	// 0 is the "No" answer and leaves any pending image change as it was. Any other value shows the
	// default picture, clears the pending image data and marks the image for update, so the next
	// submit carries the removal.
	iYesNo = iParam;
	if(iYesNo == 0)
	{
		// A pending image, if any, stays as it was
	}
	else
	{
	        // Shows the bundled default picture right away; the server learns of the removal on
	        // submit.
	        Bitmap accprofile = BitmapFactory.decodeResource(this.getResources(), R.drawable.account_profile_image);
	        this.profilePictureIV.setImageBitmap(accprofile);
	        this.imageString = "";
	        this.imageExt = "";
	        bIsImageUpdateable = true;
	    }
}


/**
 * Always returns -1 at once. The user's answer reaches OptionPressed asynchronously, with 1 for
 * Yes and 0 for No.
 */
private int showAlertDialogYesNo(String msg)
{
	 
	 new AlertDialog.Builder(this.getParent())
	    .setTitle(Messages.ALERT_DIALOG_TITLE)
	    .setMessage(msg)
	    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) { 
	        	OptionPressed(1);
	        }
	     })
	    .setNegativeButton("No", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) { 
	        	OptionPressed(0);
	        }
	     })
	     .show();
		return -1; 
	
}

/**
 * Supplies image cells for either asset grid. The flag chooses whether the outer activity's
 * iImageID or iSharedAssetID is read, and both arrays are read live at draw time.
 */
public class ImageAdapter extends BaseAdapter {
    
	private Context mContext;
	private boolean mAuthorized;
    public ImageAdapter(Context c, boolean bAuthorized) 
    {
        mContext = c;
        mAuthorized = bAuthorized;
    }

    /**
     * Gives 0 when the chosen array is still null, so a grid with an adapter but no ids draws
     * nothing.
     */
    public int getCount() {
    	int i = 0;
    	if (mAuthorized) 
    	{
    		if (iImageID != null) 
    		{
    			i = iImageID.length;
    		}
		}
    	else 
    	{
    		if (iSharedAssetID != null) 
    		{
    			i = iSharedAssetID.length;
			}
		}
        return i;
    }

    /**
     * The grids are display-only, so item lookup and ids are never needed.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses a recycled view when there is one. New cells are a fixed 85x85 px, regardless of
     * density, with 8 px padding and center cropping.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) 
        {  
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new GridView.LayoutParams(85, 85));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        } 
        else 
        {
            imageView = (ImageView) convertView;
        }
        
        if (mAuthorized) 
        {
        	imageView.setImageResource(iImageID[position]);
		}
        else 
        {
        	imageView.setImageResource(iSharedAssetID[position]);
		}
        return imageView;
    }    
}


}
