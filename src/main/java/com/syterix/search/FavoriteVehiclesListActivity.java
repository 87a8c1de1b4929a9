/*
 * Lists the member's favorite vehicles from SearchDataManager in a ListView through
 * FavoritesListAdapter. An empty-state layout is shown when the list is empty. Tapping a row
 * starts a VehicleDetailsTask for that vehicle. Its response arrives in serverResponse, which
 * opens NewVehicleDetailsActivity with the raw response text. Alerts and the task use getParent()
 * as their context rather than this activity.
 */
package com.syterix.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syterix.data.VehicleListInfo;
import com.syterix.main.CustomListActivity;
import com.syterix.main.Messages;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.request.VehicleDetailsTask;
import com.syterix.util.KeyWord;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import java.util.ArrayList;

public class FavoriteVehiclesListActivity extends CustomListActivity implements OnItemClickListener, OnClickListener, ServerResponseListener {

	/**
	 * Extra key whose value, if present, becomes the back button's label.
	 */
	public static String FAVOURITE_DATA_KEY = "favourite_data";

	private Button backButton;
	
	private FavoritesListAdapter fvla;

	/**
	 * Pixels added to the display height when sizing the list.
	 */
	private int offsetHeight = 80;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.favorite_vehicle_list_layout);
		alertContext = getParent();

		backButton = (Button) findViewById(R.id.FVL_Back_Button);
		backButton.setOnClickListener(this);
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null && bundle.containsKey(FAVOURITE_DATA_KEY)) {
			// The string concatenation turns a null value into the text "null".
			backButton.setText(""+bundle.getString(FAVOURITE_DATA_KEY));
		}

		// For example, an 800-pixel-high display gives an 880-pixel list.
		int height = this.getWindowManager().getDefaultDisplay().getHeight();
		height += offsetHeight;
		
		ListView l = getListView();
		l.getLayoutParams().height = height;
		l.setOnItemClickListener(this);
		
		this.makeList();
	}

	
	private void makeList() {
		
		try {
			// If this call or the adapter setup throws, the catch only prints the exception and no
			// adapter is set.
			ArrayList<VehicleListInfo> vl = SearchDataManager.getInstance().getFavoriteVehicleList();

			fvla = new FavoritesListAdapter(this);
			fvla.setRegistrantType(SearchDataManager.getInstance().getRegistrantType());
			((LinearLayout)findViewById(R.id.FVL_EmptyCenterLayout)).setVisibility(vl.size()>0?View.GONE:View.VISIBLE);

			// Items are copied into the adapter one by one before it is attached to the list.
			for(int i=0; i<vl.size(); i++) {
				fvla.addItem(vl.get(i));
			}

			setListAdapter(fvla);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// position indexes the adapter built in makeList, so the tapped row maps to its
		// memberAssetId.
		handleVehicleDetails(fvla.getItem(position).getMemberAssetId());
	}

	
	private void handleVehicleDetails(long memberAssetID) {

		// The request is tagged with KeyWord.FAVORITES, which is also passed on to the details
		// screen as "fromwhere".
		VehicleDetailsTask task = new VehicleDetailsTask(this, getParent(), memberAssetID, KeyWord.FAVORITES);
		task.setApplicationContext(getParent());
		task.execute();	
	}

	
	public void onClick(View v) {

		if(v == backButton) {
			finish();
		}
	}

	

	public void serverResponse(ResponseObject resObj) {

		ValidateState vs = new ResponseValidator().validationResponse(resObj);
		
		if(!isErrorOccurred(vs, resObj.getTask())) {

			// Only vehicle-details responses are acted on, and only when validation found no
			// error.
			if(resObj.getRequestID() == VehicleDetailsTask.VEHICLE_DETAILS_REQUEST) {

				try {
					Bundle bundle = new Bundle();
					// The details screen receives the raw response text under
					// "com.main.vehicledetails", together with the origin keyword.
					bundle.putString("com.main.vehicledetails", (String)resObj.getData());
					bundle.putString("fromwhere", KeyWord.FAVORITES);
					Intent intent = new Intent(this, NewVehicleDetailsActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}catch (Exception e) {
					// If building or starting the intent fails, the exception message is shown in
					// an error dialog.
					showAlertDialog(Messages.ERROR_DIALOG_TITLE, e.getMessage());
				}
			}
		}
	}
}
