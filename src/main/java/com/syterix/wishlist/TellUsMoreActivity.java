/*
 * Collects a wish request for one vehicle type (zip code, make and model or free text, optional
 * year, required comments, optional photo) and sends it with SubmitWishTask. onCreate reads the
 * type and a JSON string from the intent extras, and populateGui pre-fills the zip code and picks
 * the make/model views by how many entries that JSON lists. Either submit button checks the
 * comments and opens UploadPhotoDialogActivity. onActivityResult then routes to the gallery, the
 * camera or straight to submitWishList. Photo results fill the shared imageString and imageExt
 * fields first, and serverResponse shows a confirmation whose OK button closes the screen.
 */
package com.syterix.wishlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.Messages;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.request.SubmitWishTask;
import com.syterix.reservation.UploadPhotoDialogActivity;
import com.syterix.util.ImageIdProvider;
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

/**
 * Registers itself both as the click listener for its buttons and as the response listener passed
 * into every SubmitWishTask it starts.
 */
public class TellUsMoreActivity extends CustomActivity implements View.OnClickListener, ServerResponseListener{
	
	private Button backButton, submitButton, submitButton2;
	private EditText zipCodeET;
	/**
	 * Keys for the incoming intent extras, also reused when saving instance state.
	 */
	public static String ASSET_TYPE_KEY="asset_type",MAKE_MODEL_KEY="make_model_response";
	private String vehicleType, makeModelResponse;
	private ArrayList<String> makeModels= new ArrayList<String>();
	boolean bIsOnCreate=false;
	private Spinner makeModelSpinner;
	/**
	 * Base64 JPEG text of the attached photo and its extension; both stay null until a photo is
	 * encoded, and they keep their last value across later failed or cancelled attempts.
	 */
	private String imageString,imageExt;
	/**
	 * The three request codes let onActivityResult tell the photo-option dialog, the camera and
	 * the gallery apart.
	 */
	private int PHOTO_OPTION_REQUEST_CODE=100;
	private int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
	private int BROWSE_PHOTO_ACTIVITY_REQUEST_CODE=102;

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tellus_more_layout);
        // Must be set before populateGui, which passes it to the AppSettings lookups.
        alertContext = this;
        
        bIsOnCreate=true;
        
        backButton=(Button)findViewById(R.id.TUM_Back_Button);
        backButton.setOnClickListener(this);
        
        submitButton=(Button)findViewById(R.id.TUM_SubmitButton);
        submitButton.setOnClickListener(this);
        
        submitButton2=(Button)findViewById(R.id.TUM_Submit_2_Button);
        submitButton2.setOnClickListener(this);
        
        zipCodeET=(EditText)findViewById(R.id.TUM_Zipcode_ET);
        
        // Defaults to empty so the equalsIgnoreCase checks in populateGui do not run on null when
        // the intent has no extras.
        vehicleType="";
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
        	vehicleType=bundle.getString(ASSET_TYPE_KEY);
        	makeModelResponse=bundle.getString(MAKE_MODEL_KEY);
        }
        
        makeModelSpinner=(Spinner)findViewById(R.id.Spinner_Make_Model);
        populateGui();
        
        bIsOnCreate=false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(ASSET_TYPE_KEY, vehicleType);
        outState.putString(MAKE_MODEL_KEY, makeModelResponse);
        super.onSaveInstanceState(outState);
    }
    
    
    private void populateGui(){
    	
    	zipCodeET.setHint(AppSettings.getInstance().getLocalizations(alertContext, AppSettings.terms_zip_code_US));
        InputFilter[] FilterArray = new InputFilter[1];
        // The zip field is capped at the formatter length from AppSettings; if that returns 5, a
        // sixth typed character is rejected.
        FilterArray[0] = new InputFilter.LengthFilter(AppSettings.getInstance().getZipCodeFormatterLen(alertContext));
        zipCodeET.setFilters(FilterArray);
    	
    	if (vehicleType.equalsIgnoreCase("OTHER")) {
    		((ImageView)findViewById(R.id.TUM_MakeModel_IV)).setImageResource(R.drawable.ic_vt_question);
    	} else {
    		((ImageView)findViewById(R.id.TUM_MakeModel_IV)).setImageResource(ImageIdProvider.getvehicleType(vehicleType));
    	}
    	
    	// Everything from here on depends on parsing makeModelResponse; any exception prints a
    	// trace and stops the remaining setup, leaving the later views as the layout defines them.
    	try {
			JSONObject jObj= new JSONObject(makeModelResponse);
			
			String zipcode=UtilMethods.getStrValue(jObj, JsonKey.ZipCode, "");
			// Only a non-empty server zip code replaces the field, so the localized hint stays
			// visible otherwise.
			if(!zipcode.equalsIgnoreCase("")){
				zipCodeET.setText(zipcode);
			}
			
			// A missing MakeModels key throws into the catch after the zip code has already been
			// filled.
			JSONArray jArr=jObj.getJSONArray(JsonKey.MakeModels);
			
			// Entries are appended to the list, which populateGui fills once from onCreate;
			// submitWishList later reads its size and contents.
			for(int i=0;i<jArr.length();i++){
				makeModels.add(jArr.getString(i));
			}
			
			// For the OTHER type the list is still filled but its views are hidden, and only the
			// free-text layout is shown.
			if (vehicleType.equalsIgnoreCase("OTHER")) {
				((LinearLayout)findViewById(R.id.TUM_MakeModel_Layout)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.TUM_MokeModel_Layout01)).setVisibility(View.GONE);
				
				((LinearLayout)findViewById(R.id.TUM_Other_Layout)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.SF_text1_tv)).setText("Please tell us the type of vehicle");
			} else {
				// Zero entries means the user must type make and model; one entry is shown as
				// fixed text; two or more go into the spinner.
				if(makeModels.size()==0){
		    		((LinearLayout)findViewById(R.id.TUM_MakeModel_Layout)).setVisibility(View.GONE);
		    		((ImageView)findViewById(R.id.TUM_MakeModel2_IV)).setVisibility(View.VISIBLE);
		    		if (vehicleType.equalsIgnoreCase("OTHER")) {
		    			((ImageView)findViewById(R.id.TUM_MakeModel2_IV)).setImageResource(R.drawable.ic_vt_question);
		    		} else {
		    			((ImageView)findViewById(R.id.TUM_MakeModel2_IV)).setImageResource(ImageIdProvider.getvehicleType(vehicleType));
		    		}
		    		
		    		((TextView)findViewById(R.id.SF_text1_tv)).setText("Please tell us the make/model of the vehicle");
		    	}else if(makeModels.size()==1){
		    		((TextView)findViewById(R.id.SF_MakeModel_TV)).setVisibility(View.VISIBLE);
		    		((TextView)findViewById(R.id.SF_MakeModel_TV)).setText(makeModels.get(0));
		    		makeModelSpinner.setVisibility(View.GONE);
		    		
		    	}else{		    		
		    		// The adapter is backed by makeModels, so the spinner's selected item is one
		    		// of the server's strings.
		    		ArrayAdapter<String> spinnerArrayAdapter = 
		    			new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, makeModels);
		    		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    		
		    		makeModelSpinner.setAdapter(spinnerArrayAdapter);
		    		
		    	}
			}
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTO_OPTION_REQUEST_CODE) {
        	
    		// BROWSE_PHOTO: browse for a photo, TAKE_PHOTO: take one with the camera, anything else: submit as is
    		if(resultCode==UploadPhotoDialogActivity.BROWSE_PHOTO){
    			startBrowser();
    			
            }else if(resultCode==UploadPhotoDialogActivity.TAKE_PHOTO){
            	startCamera();
            	
            }else{
    	    	// Any other result, including backing out of the dialog, submits with whatever
    	    	// photo was attached before.
    	    	submitWishList();
            }
        }else if(requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE){
    		if (resultCode == RESULT_OK) {
	    		// Without an output URI the camera returns its picture as a bitmap in the "data"
	    		// extra.
	    		Bitmap photo = (Bitmap) data.getExtras().get("data"); 
	    		ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    		photo.compress(Bitmap.CompressFormat.JPEG, 90, stream);
	    		
	    		byte[] byte_arr = stream.toByteArray();
	    		// Flag 0 is Base64.DEFAULT, which wraps the text with line breaks.
	    		imageString = Base64.encodeToString(byte_arr, 0);
	    		imageExt="JPG";
    		}
    		// Runs even when the camera was cancelled, so the wish is still sent, without a new
    		// photo.
    		submitWishList();
        }else if(requestCode == BROWSE_PHOTO_ACTIVITY_REQUEST_CODE){
    		if (resultCode == RESULT_OK){
    			try {
    				BitmapFactory.Options o = new BitmapFactory.Options();
    				// The first pass reads only the image size; that stream is then consumed, so a
    				// second stream is opened for the real decode.
    				o.inJustDecodeBounds = true;
    				InputStream boundsStream = getContentResolver().openInputStream(data.getData());
    				try {
    					BitmapFactory.decodeStream(boundsStream, null, o);
    				} finally {
    					boundsStream.close();
    				}

    				// For a 1600x1200 image the loop halves to 800x600 (scale 2), then to 400x300
    				// (scale 4), then stops because 300/2 is below 200, so the photo decodes near
    				// 400x300.
    				int REQUIRED_SIZE=200;

    				// pick the largest power-of-two sample size that keeps both sides at least REQUIRED_SIZE
    				int width_tmp=o.outWidth, height_tmp=o.outHeight;
    				int scale=1;
    				while(true){
    					if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE){
    						break;
    					}
    					width_tmp/=2;
    					height_tmp/=2;
    					scale*=2;
    				}

    				BitmapFactory.Options o2 = new BitmapFactory.Options();
    				o2.inSampleSize=scale;
    				InputStream imageStream = getContentResolver().openInputStream(data.getData());
    				Bitmap image;
    				try {
    					// decodeStream returns null for data it cannot decode, and the compress
    					// call below then fails into the catch.
    					image=BitmapFactory.decodeStream(imageStream, null, o2);
    				} finally {
    					imageStream.close();
    				}

				Bitmap photo = image;		
					ByteArrayOutputStream bao = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 90, bao);	
		    		byte[] ba = bao.toByteArray();
				imageString = Base64.encodeToString(ba, 0);	
					imageExt="JPG";
			}catch(Exception e){
				e.printStackTrace();
				showAlertDialog(Messages.ERROR_DIALOG_TITLE,"The selected photo could not be added");
			}
    		}
    		// Submission proceeds right after the alert, even though the chosen photo was not
    		// added.
    		submitWishList();
        }
    	
    }
    
    private void startCamera(){
    	Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	startActivityForResult(cameraIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE); 	
    }
   
    /*
     * helper function to get physical folder path of given uri
     * */
    public String getRealPathFromURI(Uri contentUri) {
	    String[] proj = { MediaStore.Images.Media.DATA };
	    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    return cursor.getString(column_index);
	}
    private void startBrowser(){
        
        // The chosen image comes back as a content URI in data.getData(), which the gallery branch
        // of onActivityResult opens twice.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,
          "Select Picture"), BROWSE_PHOTO_ACTIVITY_REQUEST_CODE);
    }
    
    private void submitWishList(){
    
	    	// All fields are read at submit time, so the values are those present when the photo
	    	// step finishes.
	    	String strMake=((EditText)findViewById(R.id.TUM_Make_ET)).getText().toString();
	    	String strModel=((EditText)findViewById(R.id.TUM_Model_ET)).getText().toString();
	    	String strYear=((EditText)findViewById(R.id.TUM_Year_ET)).getText().toString();
	    	// -1 stands for no year; it changes only when a year is typed alongside make and
	    	// model.
	    	int year=-1;
	    	String strComments=((EditText)findViewById(R.id.TUM_Comments_ET)).getText().toString();
	    	String strZipCode=((EditText)findViewById(R.id.TUM_Zipcode_ET)).getText().toString();
	    	
	    	if (vehicleType.equalsIgnoreCase("OTHER")) {
	    		String otherMake = ((EditText)findViewById(R.id.OtherText_Make_ET)).getText().toString();
	    		// For OTHER the free text is required; the make/model argument is sent empty and
	    		// the year stays -1.
	    		if (UtilMethods.isEmpty(otherMake)) {
	    			showAlertDialog(Messages.ERROR_DIALOG_TITLE,"Please explain about your wish.");
	    		} else {
	    			String otherText = otherMake;		    			
			    	SubmitWishTask task = new SubmitWishTask(this,this
							,vehicleType,"",strComments,imageString,imageExt,strZipCode,year,otherText);
					task.setApplicationContext(this);
					task.execute();
	    		}
	    	} else {
	    		 String makeModel="";
			    	// When both typed fields are blank, the server list supplies the value: the
			    	// fixed text for one entry, the spinner selection for several; with none it
			    	// stays empty and the check below alerts.
			    	if((strMake==null || strMake.trim().equalsIgnoreCase("")) && (strModel==null || strModel.trim().equalsIgnoreCase(""))){
			    		if(makeModels.size()==1){
			    			makeModel=((TextView)findViewById(R.id.SF_MakeModel_TV)).getText().toString();
			    		}else if(makeModels.size()>1){
			    			makeModel=(String)makeModelSpinner.getSelectedItem();
			    		}
			    	}else{	    		
			    		
			    		// Typing either field makes both mandatory.
			    		if(UtilMethods.isEmpty(strMake) || UtilMethods.isEmpty(strModel)){				    			
			    			showAlertDialog(Messages.ERROR_DIALOG_TITLE,"Please type make and model.");
			    			return;
			    		}			    		
			    		
			    		if(!UtilMethods.isEmpty(strYear)){
	
			    			// Only the length is checked, so a three-character entry is rejected
			    			// before parsing.
			    			if(strYear.length()!=4){				    			
				    			showAlertDialog(Messages.ERROR_DIALOG_TITLE,"Please type valid year.");
				    			return;
			    			}else{
			    				year=Integer.parseInt(strYear);
			    			}
			    		}
			    		
			    		// Typed values are joined with a slash; make "A" and model "B" are sent as
			    		// "A/B".
			    		makeModel=strMake+"/"+strModel;
			    		
			    	}
			    	
			    	if(UtilMethods.isEmpty(makeModel)){				    		
			    		showAlertDialog(Messages.ERROR_DIALOG_TITLE,"Please type make and model.");
			    	}else{
			    	
			    		SubmitWishTask task = new SubmitWishTask(this,this
			    				,vehicleType,makeModel,strComments,imageString,imageExt,strZipCode,year);
			    		task.setApplicationContext(this);
	    				task.execute();
			    	}
	    	}
	    	
        }
    
    
    @Override
	public void onClick(View view) {
		// The keyboard is hidden before finishing so it does not stay open over the previous
		// screen.
		if(view==backButton){
			InputMethodManager imm = (InputMethodManager) getSystemService( 
	                Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			finish();
			
		}else if( view==submitButton || view==submitButton2 ){
			
	    	// Comments are required before the photo step; the rest of the validation waits for
	    	// submitWishList.
	    	String strComments=((EditText)findViewById(R.id.TUM_Comments_ET)).getText().toString();
	    	
	    	if(strComments==null || strComments.trim().equalsIgnoreCase("")){				    			
    			showAlertDialog(Messages.ERROR_DIALOG_TITLE,"Please type comments.");
    			return;
	    	}
	    	
			Intent intent=new Intent(this,UploadPhotoDialogActivity.class);
			Bundle b = new Bundle();
	        // Tells the dialog whether a photo is already attached, judged by whether imageString
	        // is empty.
	        b.putBoolean("PHOTO_ADDED", !UtilMethods.isEmpty(imageString));
	        intent.putExtras(b);
	        startActivityForResult(intent,PHOTO_OPTION_REQUEST_CODE);
			
			
		}	
	}

	@Override
	public void serverResponse(ResponseObject resObj) {
		// The dialog appears only when the validator reports no error and the response belongs to
		// a wish submission.
		ValidateState vs = (new ResponseValidator()).validationResponse(resObj);
		if (!isErrorOccurred(vs, resObj.getTask())) {
			if(resObj.getRequestID() == SubmitWishTask.SUBMIT_WISH_REQUEST){
				new AlertDialog.Builder(this)
				.setTitle("Your Wish is our Command!")
				.setMessage(Messages.WISHLIST_SUBMIT_MSG)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Pressing OK is the only path in this class that closes the
								// screen after a successful submission.
								finishActivity();
							}
						}).show();
			}
		
		}
	}
	
	
	private void finishActivity(){
		finish();
	}
}
