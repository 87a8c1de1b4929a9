/*
 * Shows a grid of vehicle images, and a tap on one starts a MakeModelTask for the matching type
 * keyword. The chosen type is kept in a field until the server answer reaches serverResponse.
 * There the answer is validated, and a response with the submit-wish request ID opens
 * TellUsMoreActivity with the type and the response data. Responses with other IDs are dropped
 * after validation.
 */
package com.syterix.wishlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.syterix.main.CustomActivity;
import com.syterix.request.MakeModelTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.request.SubmitWishTask;
import com.syterix.util.KeyWord;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

public class NewWishlistActivity extends CustomActivity implements View.OnClickListener, ServerResponseListener {
	
	public static final String WISH_LIST_CONTENT_INFO = "com.syterix.wishlist.NewWishlistActivity";
	
	/**
	 * Numbered vehicle-type codes from 0 to 11.
	 */
	public static int AVT 			= 0;
	public static int CAR 			= 1;
	public static int DIRTBIKE 		= 2;
	public static int JETSKI 		= 3;
	public static int POWERBOAT 	= 4;
	public static int SAILBOAT 		= 5;
	public static int SCOOTER 		= 6;
	public static int SNOWMOBILE 	= 7;
	public static int SPORTSBIKE 	= 8;
	public static int SUV 			= 9;
	public static int TRUCK 		= 10;
	public static int QUESTIONMARK	= 11;
	
	private ImageView avtIV;
	private ImageView carIV;
	private ImageView dirtbikeIV;
	private ImageView jetskiIV;
	private ImageView powerboatIV;
	private ImageView sailboatIV;
	private ImageView scooterIV;
	private ImageView snowmobileIV;
	private ImageView sportsbikeIV;
	private ImageView suvIV;
	private ImageView truckIV;
	private ImageView questionmarkIV;
	private ImageView motorhomeIV;
	
	/**
	 * Set on every tap and read when a response arrives, so a second tap before the answer pairs
	 * that answer with the later type.
	 */
	String selectedVehicleType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar has to be removed before setContentView, so the order here matters.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_wish_layout);
		// getParent() returns the hosting activity when this one is embedded in another, and null
		// otherwise. The same parent is handed to each MakeModelTask.
		alertContext = getParent();
		
		avtIV 			= (ImageView) findViewById(R.id.NW_AVT_IV);
		avtIV.setOnClickListener(this);
		carIV 			= (ImageView) findViewById(R.id.NW_Car_IV);
		carIV.setOnClickListener(this);
		dirtbikeIV 		= (ImageView) findViewById(R.id.NW_Dirtbike_IV);
		dirtbikeIV.setOnClickListener(this);
		jetskiIV 		= (ImageView) findViewById(R.id.NW_Jetski_IV);
		jetskiIV.setOnClickListener(this);
		powerboatIV 	= (ImageView) findViewById(R.id.NW_Powerboat_IV);
		powerboatIV.setOnClickListener(this);
		sailboatIV 		= (ImageView) findViewById(R.id.NW_Sailboat_IV);
		sailboatIV.setOnClickListener(this);
		scooterIV 		= (ImageView) findViewById(R.id.NW_Scooter_IV);
		scooterIV.setOnClickListener(this);
		snowmobileIV 	= (ImageView) findViewById(R.id.NW_Snowmobile_IV);
		snowmobileIV.setOnClickListener(this);
		sportsbikeIV 	= (ImageView) findViewById(R.id.NW_Sportsbike_IV);
		sportsbikeIV.setOnClickListener(this);
		suvIV 			= (ImageView) findViewById(R.id.NW_SUV_IV);
		suvIV.setOnClickListener(this);
		truckIV 		= (ImageView) findViewById(R.id.NW_Truck_IV);
		truckIV.setOnClickListener(this);
		questionmarkIV 	= (ImageView) findViewById(R.id.NW_Questionmark_IV);
		questionmarkIV.setOnClickListener(this);
		motorhomeIV 	= (ImageView) findViewById(R.id.NW_MotorHome_IV);
		motorhomeIV.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Views are compared by identity, and each image sends one keyword. Several keywords
		// differ from the image names: sportsbike sends MOTORBIKE, scooter sends MOPED, jetski
		// sends JETSKIWAVE, truck sends TRUCKMINI and avt sends ATVFOUR. The question mark sends
		// the literal "OTHER" instead of a KeyWord constant.
		if (view == suvIV) {
			handleClickOnAssert(KeyWord.SUV);
		}
		else if (view == sportsbikeIV) {
			handleClickOnAssert(KeyWord.MOTORBIKE);
		}
		else if (view == powerboatIV) {
			handleClickOnAssert(KeyWord.POWERBOAT);
		}
		else if (view == jetskiIV) {
			handleClickOnAssert(KeyWord.JETSKIWAVE);
		}
		else if (view == truckIV) {
			handleClickOnAssert(KeyWord.TRUCKMINI);
		}
		else if (view == sailboatIV) {
			handleClickOnAssert(KeyWord.SAILBOAT);
		}
		else if (view == carIV) {
			handleClickOnAssert(KeyWord.CAR);
		}
		else if (view == scooterIV) {
			handleClickOnAssert(KeyWord.MOPED);
		}
		else if (view == dirtbikeIV) {
			handleClickOnAssert(KeyWord.DIRTBIKE);
		}
		else if (view == snowmobileIV) {
			handleClickOnAssert(KeyWord.SNOWMOBILE);
		}
		else if (view == avtIV) {
			handleClickOnAssert(KeyWord.ATVFOUR);
		}
		else if (view == questionmarkIV) {
			handleClickOnAssert("OTHER");
		}
		else if (view == motorhomeIV) {
			handleClickOnAssert(KeyWord.MOTORHOME);
		}
	}

	/**
	 * The type reaches the task through its constructor, which is why execute is called with an
	 * empty argument array.
	 */
	private void handleClickOnAssert(String vehicleType) {
		selectedVehicleType = vehicleType;
		MakeModelTask makeModel = new MakeModelTask(this, getParent(), selectedVehicleType);
		makeModel.setApplicationContext(getParent());
		makeModel.execute(new String[0]);
	}

	@Override
	public void serverResponse(ResponseObject resObj) {
		ValidateState vs = new ResponseValidator().validationResponse(resObj);
		
		// When isErrorOccurred reports an error for this validation state and task, the response
		// goes no further.
		if (isErrorOccurred(vs, resObj.getTask())){
			return;
		}
		
		if (resObj.getRequestID() == SubmitWishTask.SUBMIT_WISH_REQUEST) {
			// Create the bundle
			Bundle bundle = new Bundle();
			bundle.putString(TellUsMoreActivity.ASSET_TYPE_KEY, selectedVehicleType);
			// The response data must be a String here; the cast fails for any other type.
			bundle.putString(TellUsMoreActivity.MAKE_MODEL_KEY, (String) resObj.getData());
			Intent intent = new Intent(this, TellUsMoreActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
