/*
 * Runs the member sign-up screen: it collects the form, fetches the list of states once, lets the
 * user attach a license image, and posts a create-account request. onCreate fills the form and
 * either requests the states or binds the cached list. The states reply and the create-account
 * reply both arrive in serverResponse, which branches on the request id. Tapping create validates
 * the form and builds the task, but the task only runs after the user taps Agree in the consent
 * dialog. A successful reply marks the user logged in and moves to the Search tab.
 */
package com.syterix.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syterix.request.CreateAccountTask;
import com.syterix.request.GetStatesTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.reservation.UploadPhotoDialogActivity;
import com.syterix.util.JsonKey;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingUpActivity extends CustomActivity implements View.OnClickListener,ServerResponseListener{
	/**
	 * Extras key read in onCreate into fromWhere; when the intent has no extras, fromWhere stays
	 * 0.
	 */
	public static final String BUNDLE_KEY_FROM_WHERE = "com.main.syterix.signUp";
	private EditText emailEditText;
	private EditText passEditText;
	private EditText licenseEditText;
	private EditText addEditText;
	private EditText zipEditText;
	private EditText phoneEditText;
	private Spinner stateSpinner;
	private Button createAccButton;
	private Button backButton;
	private Button licenseImageButton;
	private EditText offerCodeEditText;
	private EditText refCodeEditText;
	private CreateAccountTask task;
	/**
	 * Base64 JPEG of the chosen license image, set in onActivityResult and sent with the account
	 * request. While it is null or empty, the picker dialog is told that no photo has been added
	 * yet. imageExt is set to JPG whenever this is set.
	 */
	private String imageString;
	private String imageExt;
	/**
	 * Static, so it is shared by every instance of this screen: the states reply fills it once,
	 * with a placeholder at index 0, and later launches skip the request. statesId runs parallel
	 * to it, index by index.
	 */
	private static ArrayList<String> statesName = new ArrayList<String>();
	private static long[] statesId;
	protected static final int ALERT_DIALOG = 2;
	private int fromWhere=0;
	/**
	 * Request codes that route onActivityResult: 100 for the picker dialog's choice, 101 for the
	 * camera, 102 for the gallery.
	 */
	private int PHOTO_OPTION_REQUEST_CODE = 100;
	private int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
	private int BROWSE_PHOTO_ACTIVITY_REQUEST_CODE = 102;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.signup_layout);
		alertContext = this;

		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null)
			fromWhere = bundle.getInt(BUNDLE_KEY_FROM_WHERE);
		
		backButton=(Button) findViewById(R.id.SignUp_Back_Button);
		backButton.setOnClickListener(this);
		createAccButton=(Button) findViewById(R.id.SignUP_CreatAccButton);
		createAccButton.setOnClickListener(this);
		emailEditText=(EditText) findViewById(R.id.SignUp_email_et);
		passEditText=(EditText) findViewById(R.id.SignUp_password_et);
		phoneEditText=(EditText) findViewById(R.id.SingUp_phoneNo_et);
		licenseEditText=(EditText) findViewById(R.id.SingUp_licenseNo_et);
		addEditText=(EditText) findViewById(R.id.SignUp_Address_et);
		zipEditText=(EditText) findViewById(R.id.SignUp_ZipCode_et);
		refCodeEditText=(EditText) findViewById(R.id.Referrel_Code_ET);
		offerCodeEditText=(EditText) findViewById(R.id.Offer_code_et);
		
		((Button)findViewById(R.id.SignUP_CreatAccButton)).setOnClickListener(this);
		stateSpinner=(Spinner) findViewById(R.id.Spinner);
		licenseImageButton=(Button) findViewById(R.id.LicenseImage_CreatAccButton);
		licenseImageButton.setOnClickListener(this);
		String htmlText = "By tapping 'Become a Member', I certify that I have read and agree to ";
		TextView tv = (TextView)findViewById(R.id.SignUP_text2_tv);
		if(!UtilMethods.isEmpty(AppSettings.getInstance().getTermsOfServiceLink()) || 
				!UtilMethods.isEmpty(AppSettings.getInstance().getOwnerPolicyLink()) || 
				!UtilMethods.isEmpty(AppSettings.getInstance().getRenterPolicyLink()) ||
				!UtilMethods.isEmpty(AppSettings.getInstance().getPrivacyPolicyLink())){
			
			boolean isTermsAdded = false;
			if(!UtilMethods.isEmpty(AppSettings.getInstance().getTermsOfServiceLink())){
				htmlText = htmlText + "<a href=\"myscheme://"+AppSettings.getInstance().getTermsOfServiceLink()+"\">"+AppSettings.getInstance().getOrgName(this)+" Terms of Service</a>";
				isTermsAdded = true;
			}
			if(!UtilMethods.isEmpty(AppSettings.getInstance().getPrivacyPolicyLink())){
				if(isTermsAdded){
					htmlText = htmlText + ", ";
				}
				htmlText = htmlText+ "<a href=\"myscheme://"+AppSettings.getInstance().getPrivacyPolicyLink()+"\">Privacy Policy</a>";
				isTermsAdded = true;
			}
			if(!UtilMethods.isEmpty(AppSettings.getInstance().getRenterPolicyLink())){
				if(isTermsAdded){
					htmlText = htmlText + ", ";
				}
				htmlText = htmlText +"<a href=\"myscheme://"+AppSettings.getInstance().getRenterPolicyLink()+"\">Borrower Eligibility</a>";
				isTermsAdded = true;
			}
			if(!UtilMethods.isEmpty(AppSettings.getInstance().getOwnerPolicyLink())){
				if(isTermsAdded){
					htmlText = htmlText +" and/or ";
				}
				htmlText = htmlText +"<a href=\"myscheme://"+AppSettings.getInstance().getOwnerPolicyLink()+"\">Sharer Eligibility</a>";
			}
			htmlText = htmlText +".";
			tv.setText(Html.fromHtml(htmlText));
			// Without LinkMovementMethod, the anchors produced by Html.fromHtml would show but
			// would not respond to taps.
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		}else{
			tv.setVisibility(View.GONE);
		}
		
		// Prefills the phone field from the session when a number is stored there.
		if(!UtilMethods.isEmpty(UserSesssionInfo.getInstance().getPhoneNumber(this)))
			phoneEditText.setText(UserSesssionInfo.getInstance().getPhoneNumber(this));
		
		// States come from the server once per process. The GetStatesTask reply reaches
		// serverResponse, which fills the lists and then calls populateGui.
		if(statesName.size()<=0){
			GetStatesTask task=new GetStatesTask(this,this);
			task.setApplicationContext(this);
			task.execute();
		}else{
			populateGui();
		}

		zipEditText.setHint("your "+AppSettings.getInstance().getLocalizations( this, AppSettings.terms_zip_code_LS));
		
		// Caps the zip field at the configured formatter length.
		InputFilter[] FilterArray = new InputFilter[1];

		FilterArray[0] = new InputFilter.LengthFilter(AppSettings.getInstance().getZipCodeFormatterLen(this));

		zipEditText.setFilters(FilterArray);
		
		
		
	}
	/**
	 * Binds the state spinner to statesName and hides the license image row when the settings turn
	 * that upload off. It runs either directly from onCreate or after the states reply.
	 */
	private void populateGui(){
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
		(this,android.R.layout.simple_spinner_item,statesName);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stateSpinner.setAdapter(spinnerArrayAdapter);
		
		if (!AppSettings.getInstance().isShowUploadLicenseImage(alertContext)){
			findViewById(R.id.LicenseImage_Divider).setVisibility(View.GONE);	
			((LinearLayout)findViewById(R.id.LicenseImage_Layout)).setVisibility(View.GONE);
		}
	}

	public void onClick(View view) {
		if(view==createAccButton){
			// Hides the soft keyboard before validation and the dialogs that follow.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			handleCreateAccount();
		}else if(view==licenseImageButton){
			// Opens the photo option dialog. PHOTO_ADDED tells it whether an image is already
			// held, and the dialog's result code picks camera or gallery in onActivityResult.
			Intent intent = new Intent(this, UploadPhotoDialogActivity.class);
			Bundle b = new Bundle();
			b.putBoolean("PHOTO_ADDED", UtilMethods.isEmpty(imageString)?false:true);
			b.putBoolean("FROM_WHERE", true);
			intent.putExtras(b);
			startActivityForResult(intent, PHOTO_OPTION_REQUEST_CODE);
		}else if(view==backButton){
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A three-stage flow: the dialog's result starts the camera or the gallery, and their
		// results are then turned into imageString.
		if(requestCode == PHOTO_OPTION_REQUEST_CODE) {
			// result codes returned by UploadPhotoDialogActivity: BROWSE_PHOTO or TAKE_PHOTO
			if(resultCode == UploadPhotoDialogActivity.BROWSE_PHOTO){
				startBrowser();
			}else if(resultCode == UploadPhotoDialogActivity.TAKE_PHOTO) {
				startCamera();
			}
		}else if(requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// Without an output file, ACTION_IMAGE_CAPTURE returns only a small Bitmap in the
				// data extra, which is compressed here to JPEG at quality 90.
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    photo.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			    byte[] b = baos.toByteArray();
			    imageString = Base64.encodeToString(b, Base64.DEFAULT);
			    imageExt = "JPG";
				licenseImageButton.setText("License Image Selected");
			}
		}else if(requestCode == BROWSE_PHOTO_ACTIVITY_REQUEST_CODE) {			
			if (resultCode == RESULT_OK) {
				try {
					// The first pass decodes only the bounds, so the size is known without loading
					// any pixels.
					BitmapFactory.Options o = new BitmapFactory.Options();
				    o.inJustDecodeBounds = true;
				    InputStream in = getContentResolver ().openInputStream(data.getData());
				    try {
				        BitmapFactory.decodeStream(in, null, o);
				    } finally {
				        in.close();
				    }
				    int width_tmp = o.outWidth;
				    int height_tmp = o.outHeight;
				    final int SIZE = 200;
				    // Halves both sides while each half stays at least 200. Example: for 1000x800,
				    // the sizes go to 500x400 (scale 2), then to 250x200 (scale 4), and the loop
				    // stops because 125 is below 200, so the image decodes at about 250x200.
				    int scale=1;
				    while (true) {
				        if ((width_tmp / 2) < SIZE || (height_tmp / 2) < SIZE) {
				            break;
				        }
				        width_tmp /= 2;
				        height_tmp /= 2;
				        scale *= 2;
				    }
				 
				    BitmapFactory.Options o2 = new BitmapFactory.Options();
				    // inSampleSize decodes at 1/scale of each side. The stream is opened again
				    // because the bounds pass consumed the first one.
				    o2.inSampleSize = scale;
				    Bitmap image;
				    in = getContentResolver ().openInputStream(data.getData());
				    try {
				        image = BitmapFactory.decodeStream(in, null,o2);
				    } finally {
				        in.close();
				    }
			        ByteArrayOutputStream bao = new ByteArrayOutputStream();
			        image.compress(Bitmap.CompressFormat.JPEG, 90, bao);
			        byte[] ba = bao.toByteArray();
			        imageString = Base64.encodeToString(ba, Base64.DEFAULT);
			        imageExt = "JPG";
					licenseImageButton.setText("License Image Selected");
				} catch (Exception e) {
					e.printStackTrace();
					showAlertDialog(Messages.ERROR_DIALOG_TITLE, "The selected photo could not be added");
				}
			}	
		}
	}
	
	private void startCamera(){
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(cameraIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}
	
	/**
	 * Queries the image data column for a content Uri through a managed cursor and returns that
	 * column from the first row.
	 */
	public String getRealPathFromURI(Uri contentUri) {
	    String[] proj = { MediaStore.Images.Media.DATA };
	    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    return cursor.getString(column_index);
	}
	
	/**
	 * Lets the user pick any image type through a chooser; the result comes back under request
	 * code 102.
	 */
	private void startBrowser() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), BROWSE_PHOTO_ACTIVITY_REQUEST_CODE);
	}
	
	/**
	 * Validates the form and prepares the request but does not send it; sending waits for consent
	 * in the dialog.
	 */
	private void handleCreateAccount(){
		String email=emailEditText.getText().toString().trim();
		String phone=phoneEditText.getText().toString().trim();
		String license=licenseEditText.getText().toString().trim();
		String address=addEditText.getText().toString().trim();
		String zipcode=zipEditText.getText().toString().trim();
		String state=(String) stateSpinner.getSelectedItem();
		String pass=passEditText.getText().toString().trim();
		String refCode=refCodeEditText.getText().toString().trim();
		String offerCode=offerCodeEditText.getText().toString().trim();
		
		// The full name and the referral and offer codes are optional. The spinner placeholder
		// counts as no state chosen, compared case-insensitively with "Select State".
		if(email==null || email.equals("")||
				pass==null || pass.equals("")||
				phone==null || phone.equals("")||
				license==null ||license.equals("")||
				address==null ||address.equals("")||
				zipcode==null ||zipcode.equals("")||
				state==null|| state.equalsIgnoreCase("Select State"))
			showAlertDialog(Messages.ERROR_DIALOG_TITLE, Messages.FILL_DETAILS_TEXT);
		else if(email!=null && 	! UtilMethods.emailValidation(email)){
			showAlertDialog(Messages.ERROR_DIALOG_TITLE, Messages.EMAIL_VALIDATION_TEXT);
		}
        else{
        			
    		String name=((EditText)findViewById(R.id.SingUp_fullName_et)).getText().toString().trim();
    	
    		// getStateId turns the chosen name into its server id, and the latitude and longitude
    		// come from the session. imageString and imageExt are still null if no license image
    		// was picked.
    		task=new CreateAccountTask(this,this, true, true , email, pass, name, phone, license, getStateId(state), address, zipcode, UserSesssionInfo.getInstance().getUserLat(), UserSesssionInfo.getInstance().getUserLon(), refCode, offerCode, imageString, imageExt);
    		task.setApplicationContext(this);
    		// showDialog builds the consent dialog through onCreateDialog; the task built above
    		// runs only when the user taps Agree.
    		showDialog(ALERT_DIALOG);
        }
	}
	
	/**
	 * A linear case-insensitive search of statesName, where the matching index into statesId gives
	 * the id. The placeholder at index 0 maps to 0, and a name that is not found gives -1.
	 */
	private long getStateId(String stateName){
		for (int i = 0; i < statesName.size(); i++) {
			if(statesName.get(i).equalsIgnoreCase(stateName))
				return statesId[i];
		}
		return -1;
	}
	
	/**
	 * Runs the task built by the most recent create tap.
	 */
	private void serverRequestForCreateAccount(){
		task.execute();
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		
		case ALERT_DIALOG:
		//creating the view
		final TextView myView = new TextView(getApplicationContext());
		myView.setText("I consent to "+AppSettings.getInstance().getOrgName(alertContext)+" performing a check on my background and driving history.");
		myView.setTextSize(14);
		myView.setGravity(Gravity.CENTER);
		
		AlertDialog.Builder builder2 = new  AlertDialog.Builder(SingUpActivity.this); 
		builder2.setTitle("Agree");
		builder2.setView(myView);
		// The button roles differ from their labels: the positive "Cancel" only closes the dialog,
		// while the negative "Agree" closes it and sends the request. setCancelable(false) stops
		// the back key from dismissing it.
		builder2.setCancelable(false).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
	
							}
						}).setNegativeButton("Agree",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						serverRequestForCreateAccount();
							}
						});
		dialog = builder2.create();
		break;
		default:
			break;
		}
		return dialog;
	}	
	
	/**
	 * Opens the tab host on its Search tab with CLEAR_TOP and NEW_TASK, then finishes this screen
	 * so back does not return to the form.
	 */
	private void switchScreen(){
		Intent intent = new Intent(this,JSIDynamicTabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle b=new Bundle();
		b.putString(JSIDynamicTabActivity.SELECTED_INDEX, "Search");
		intent.putExtras(b);
		startActivity(intent);
		finish();
	}

	@Override
	public void serverResponse(ResponseObject resObj) {
		// Both kinds of reply pass through the validator and isErrorOccurred, which return early
		// on failure before the request id is checked.
		ValidateState vs = new ResponseValidator().validationResponse(resObj);
		if (isErrorOccurred(vs, resObj.getTask()))
			return;
		if(resObj.getRequestID() == CreateAccountTask.CREATE_ACCOUNT_REQUEST){
			try{
				JSONObject jObj = new JSONObject((String) resObj
						.getData());
				// A created account logs the user in at once and stores the member id and the zip
				// code from the reply. The zip code defaults to an empty string when the reply
				// lacks it.
				UserSesssionInfo.getInstance().setUserLoggedIn(true, this);
				UserSesssionInfo.getInstance().setUserMemberId(jObj.getLong(JsonKey.PersonId),SingUpActivity.this);
				UserSesssionInfo.getInstance().setPersonZipcode(UtilMethods.getStrValue(jObj, JsonKey.PersonZipcode, ""));

				new AlertDialog.Builder(this)
				.setMessage("Your "+AppSettings.getInstance().getOrgName(alertContext)+" account has been successfully created. Drive and enjoy! Please don't hesitate to provide us feedback...")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switchScreen();
					}
				})
				.show();
			}catch(Exception e){
				showAlertDialog(Messages.ERROR_DIALOG_TITLE, e.getMessage());
			}
			
		}else if(resObj.getRequestID() == GetStatesTask.GET_STATES_REQUEST){
			try{
				JSONObject jObj = new JSONObject((String) resObj
						.getData());
				JSONArray states = jObj.getJSONArray(JsonKey.States);
				// Index 0 of both lists is the placeholder string from resources, so server state
				// i lands at i+1 in statesName and statesId, and statesId[0] keeps its default of
				// 0. Example: three states give four names and a four-element id array.
				String srt=getString(R.string.state_spinner_default_value);
				statesName.add(srt);
				statesId = new long[states.length()+1];
				for (int i = 0; i < states.length(); i++) {
					statesName.add(states.getJSONObject(i).getString(JsonKey.Key));
					statesId[i+1]= states.getJSONObject(i).getLong(JsonKey.Value);
				}
				populateGui();
			}catch(Exception e){
				// A parse error shows the exception message in an alert.
				showAlertDialog(Messages.ERROR_DIALOG_TITLE, e.getMessage());
			}
		}
	}
}
