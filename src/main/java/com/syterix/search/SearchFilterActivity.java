/*
 * Edits the shared search filters: vehicle types in an image grid, sort order, transmission, GPS
 * use, distance and fuel spinners, and the zip code. onCreate loads the current values from
 * SearchFilterInfo and UserSesssionInfo into the widgets, and saveDate writes them back before
 * each finish and again in onDestroy. The caller learns what to do from the result code: RESULT_OK
 * for Back or Search, and from the go button either GPS_RESULT_CODE or LOCATION_RESULT_CODE,
 * depending on the GPS checkbox. The amenities row opens AmenitiesFilterActivity, first fetching
 * the amenities list from the server when it is empty, with serverResponse finishing that path.
 */
package com.syterix.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.syterix.data.AmenitesInfo;
import com.syterix.data.SearchFilterInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.UserSesssionInfo;
import com.syterix.request.ResponseObject;
import com.syterix.request.SearchFilterAmenitiesTask;
import com.syterix.request.ServerResponseListener;
import com.syterix.util.JsonKey;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFilterActivity extends CustomActivity implements
        OnClickListener,ServerResponseListener {
    private RelativeLayout amenitiesFiltersLayout, parkingFiltersLayout;
    private Button backButton;
    private Button searchButton;
    private EditText searchField;
    private ImageView gpsGoButton;
    private CheckBox gpsAllowCheck;
    private Integer[] selectedItem;
    public static final String SEARCH_DISTANCE_KEY = "search_distance";
    private GridView gridView;
    /**
     * Given in dp, then overwritten with pixels in onCreate; at density 2.0 these become 180 and
     * 20.
     */
    private int columnWidth = 90; //(dp)
    private int columnSpacing = 10; //(dp)
    ImageAdapter imgAdapter;
    
    private Integer[] mThumbIds;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_filter_layout);
        // Inherited from CustomActivity; set before the AppSettings calls below that take it.
        alertContext = this;
        
		imgAdapter = new ImageAdapter(this);

		float densityMultiplier = this.getResources().getDisplayMetrics().density;        
				        
		columnWidth     = (int) (columnWidth*densityMultiplier);
		columnSpacing   = (int) (columnSpacing*densityMultiplier);
		    
		gridView = new GridView(this); 
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setColumnWidth(columnWidth);
		gridView.setVerticalSpacing(columnSpacing);
		gridView.setHorizontalSpacing(columnSpacing);
		gridView.setGravity(Gravity.CENTER);
		gridView.setNumColumns(GridView.AUTO_FIT);  
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		
		// The grid container gets the full screen width and a height fitting every row of images,
		// as worked out by measureRealHeight.
		int w = getWindowManager().getDefaultDisplay().getWidth();
		int h = measureRealHeight();
		LinearLayout gridLayout = (LinearLayout)findViewById(R.id.gridView_Layout);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,h);
		gridLayout.setLayoutParams(lp);		
		gridLayout.setPadding(0, 10, 10, 10);
		gridLayout.setGravity(Gravity.CENTER);
		gridView.setLayoutParams(lp);
		gridLayout.addView(gridView);
		gridView.setAdapter(imgAdapter);
		
		mThumbIds = imgAdapter.getImageDrawableReference();
		
		selectedItem = new Integer[mThumbIds.length];
		
		for(int i =0;i<mThumbIds.length;i++)
			selectedItem[i]=0;
		
		gridView.setOnItemClickListener(new OnItemClickListener() {
                
				// position indexes the vehicle type status array in SearchFilterInfo.
				public void onItemClick(AdapterView parent, View v,int position, long id){
				                                
					setTransparency(v,position);
				}
				});
		
		
		// The grid is still built and filled, only hidden.
		if(!AppSettings.getInstance().isShowVehicleFilters(alertContext))
		{
			gridView.setVisibility(View.GONE);
		}
		
		backButton = (Button) findViewById(R.id.SF_Back_Button);
		backButton.setOnClickListener(this);
		
		amenitiesFiltersLayout = (RelativeLayout) findViewById(R.id.SF_Amenities_Filters_RLayout);
		amenitiesFiltersLayout.setOnClickListener(this);
		
		parkingFiltersLayout = (RelativeLayout) findViewById(R.id.SF_Parking_Filters_RLayout);
		parkingFiltersLayout.setOnClickListener(this);
		
		if(!AppSettings.getInstance().isShowParkingFilters(alertContext))
		{
			parkingFiltersLayout.setVisibility(View.GONE);
		}
		
		searchButton = (Button) findViewById(R.id.SF_Serch_Button);
		searchButton.setOnClickListener(this);
		
		searchField = (EditText) findViewById(R.id.SF_SearchField_TV);
		
		// Compared ignoring case; any value other than DISTANCE checks the Price button.
		if ( SearchFilterInfo.getInstance().getSortedBy().equalsIgnoreCase(
				KeyWord.DISTANCE) ) {
			((RadioButton) findViewById(R.id.SF_Distance_button))
					.setChecked(true);
			((RadioButton) findViewById(R.id.SF_Price_button)).setChecked(false);
		} else {
			((RadioButton) findViewById(R.id.SF_Distance_button))
					.setChecked(false);
			((RadioButton) findViewById(R.id.SF_Price_button)).setChecked(true);
		}

		// Must run after setContentView, since it looks up the transmission radio buttons.
		makeTransmissionType();
		
		gpsAllowCheck = (CheckBox) findViewById(R.id.SF_GPSOnOff_Check);
		gpsAllowCheck.setOnClickListener(this);
		// The checkbox and the go button icon below both start from the same isGpsAllow value.
		gpsAllowCheck.setChecked(SearchFilterInfo.getInstance().isGpsAllow());
		
		((Spinner) findViewById(R.id.SF_Distance_Spinner)).setSelection(SearchFilterInfo.getInstance().getSearchDistanceIndex());
		((Spinner) findViewById(R.id.SF_FuelType_Spinner)).setSelection(SearchFilterInfo.getInstance().getFuelTypeIndex());
		
		// The zip code comes from the user session, not from SearchFilterInfo.
		searchField.setText(UserSesssionInfo.getInstance().getPersonZipcode());
		
		gpsGoButton = (ImageView) findViewById(R.id.SF_GpsLoc_Image);
		gpsGoButton.setOnClickListener(this);
		gpsGoButton.setImageResource(SearchFilterInfo.getInstance().isGpsAllow()?R.drawable.ic_btn_search_gps:R.drawable.ic_btn_search_go);
    }

	/**
	 * AUTOMATIC or MANUAL check their own button; any other stored value, MATCH_ANY included,
	 * checks Both.
	 */
	private void makeTransmissionType() {
		if (SearchFilterInfo.getInstance().getTransmissionType()
				.equalsIgnoreCase(KeyWord.AUTOMATIC)) {
			((RadioButton) findViewById(R.id.SF_Automatic_button))
					.setChecked(true);
		} else if (SearchFilterInfo.getInstance().getTransmissionType()
				.equalsIgnoreCase(KeyWord.MANUAL)) {
			((RadioButton) findViewById(R.id.SF_Manual_button)).setChecked(true);
		} else {
			((RadioButton) findViewById(R.id.SF_Both_button)).setChecked(true);
		}
	}
	
	/**
	 * Rebuilds the 90 dp and 10 dp sizes from literals and counts how many columns fit across the
	 * screen. Example: density 2.0, width 1080 px gives columns of 180 and spacing of 20, so
	 * 1080/200 = 5 columns. 12 images make 2 full rows plus 1 partial row, so 3 rows, and the
	 * height is 180*3 + 2*20 = 580 px.
	 */
	private int measureRealHeight()
	{
		int picsCount = imgAdapter.getCount();
		double screenDensity = getResources().getDisplayMetrics().density;	
		int columnWidth		= (int)(90 * screenDensity);  
		int colSpacing		= (int)(10 * screenDensity);
		int screenWidth		= getWindowManager().getDefaultDisplay().getWidth();
		
		int columnsCount    = screenWidth/(columnWidth+colSpacing);
		
		int rowsCount  = (picsCount / columnsCount) + (picsCount % columnsCount == 0 ? 0 : 1);
		int height = columnWidth * rowsCount + (rowsCount-1) * colSpacing;
		
		return height;
	}
	
	 /**
	  * Flips the vehicle type at pos straight in SearchFilterInfo, without waiting for saveDate. A
	  * selected type is drawn fully opaque (255) and an unselected one at 76 of 255, about 30%
	  * opacity.
	  */
	 private void setTransparency(View iv,int pos) {
			
			ImageView img = (ImageView) iv;
			if(!SearchFilterInfo.getInstance().getVehicleTypesStatus()[pos])
			{
				SearchFilterInfo.getInstance().setSelectedVehicleType(pos, true);
				img.setAlpha(255);
			}
			else
			{
				SearchFilterInfo.getInstance().setSelectedVehicleType(pos, false);
				img.setAlpha(76);
			}
			
		}
    
    /** Clicking event of butons **/
    @Override
    public void onClick(View view) {
        // Back and Search both save the widgets and return RESULT_OK. The extras bundle is empty,
        // so the chosen filters reach the caller only through the shared singletons.
        if (view == backButton) {
        	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            Intent in = new Intent();
            Bundle bundleSearchResult = new Bundle();
            in.putExtras(bundleSearchResult);

            saveDate();
            setResult(RESULT_OK, in);

            finish();
        } else if (view == amenitiesFiltersLayout) {
        	
        	// A non-empty amenities list is reused. Otherwise it is fetched, and serverResponse
        	// opens the screen once the reply arrives.
        	if(SearchFilterInfo.getInstance().amenitiesList.size()>0)
            	startAmentiesActivity();
        	else
        	{
        		SearchFilterAmenitiesTask task = new SearchFilterAmenitiesTask(this,this);
        		task.setApplicationContext(this);
        		task.execute(new String[0]);
    		}          
        } else if (view == parkingFiltersLayout) {

            startActivity(new Intent(this, ParkingFilterActivity.class));

        } else if (view == searchButton) {
        	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            Intent in = new Intent();
            Bundle bundleSearchResult = new Bundle();
            in.putExtras(bundleSearchResult);
            
            saveDate();
            setResult(RESULT_OK, in);
            
            finish();
        } else if (view == gpsGoButton) {
        	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        	// With GPS checked the caller gets GPS_RESULT_CODE. Otherwise the typed zip is stored
        	// and LOCATION_RESULT_CODE is returned.
        	if(gpsAllowCheck.isChecked())
        	{
        		Intent in = new Intent();
                Bundle bundleSearchResult = new Bundle();
                in.putExtras(bundleSearchResult);
                
                saveDate();
                setResult(VehicleSearchListActivity.GPS_RESULT_CODE, in);
                
                finish();
        	}
        	else
        	{
        		Intent in = new Intent();
                Bundle bundleSearchResult = new Bundle();
                in.putExtras(bundleSearchResult);
                
                saveDate();
                UserSesssionInfo.getInstance().setPersonZipcode(searchField.getText().toString());
                setResult(VehicleSearchListActivity.LOCATION_RESULT_CODE, in);
                
                finish();
        	}
            
        }else if (view == gpsAllowCheck) {
			
			// Only the icon changes here; the GPS flag itself is stored by saveDate.
			gpsGoButton.setImageResource(gpsAllowCheck.isChecked()?R.drawable.ic_btn_search_gps:R.drawable.ic_btn_search_go);			
        }

    }

    private void startAmentiesActivity()
    {
    	startActivity(new Intent(this, AmenitiesFilterActivity.class));
    }
    private void saveTransmissionTypeData()
    {
    	int sortedById = ((RadioGroup) findViewById(R.id.SF_TransType_RadioGroup))
                .getCheckedRadioButtonId();
       
        // Both maps to MATCH_ANY. With no button checked the id is -1, so the default leaves the
        // stored type as it was.
        switch ( sortedById ) {
            case R.id.SF_Both_button:
                SearchFilterInfo.getInstance().setTransmissionType(KeyWord.MATCH_ANY);
                break;

            case R.id.SF_Automatic_button:
                SearchFilterInfo.getInstance().setTransmissionType(KeyWord.AUTOMATIC);
                break;

            case R.id.SF_Manual_button:
                SearchFilterInfo.getInstance().setTransmissionType(KeyWord.MANUAL);
                break;

            default:
                
                break;
        }
    }
    private void saveSortedByData()
    {
    	  int sortedById = ((RadioGroup) findViewById(R.id.SF_SortedBy_RadioGroup))
                  .getCheckedRadioButtonId();

             // Same as for transmission: an unchecked group leaves the stored sort order
             // unchanged.
             switch ( sortedById ) {
                 case R.id.SF_Distance_button:
                     SearchFilterInfo.getInstance().setSortedBy(KeyWord.DISTANCE);
                     break;

                 case R.id.SF_Price_button:
                     SearchFilterInfo.getInstance().setSortedBy(KeyWord.PRICE);
                     break;

                 default:
                     
                     break;
             }
    }
    
    /**
     * Copies every widget value into the singletons. The fuel type is stored twice over: the
     * spinner position for restoring the widget, and a value mapped from the selected item's text
     * by UtilMethods.getFuelType.
     */
    private void saveDate() {
       
        saveSortedByData();
        saveTransmissionTypeData();
        
        UserSesssionInfo.getInstance().setPersonZipcode(searchField.getText().toString());
       
        SearchFilterInfo.getInstance().setGpsAllow(((CheckBox) findViewById(R.id.SF_GPSOnOff_Check))
                .isChecked());

        SearchFilterInfo.getInstance().setSearchDistanceIndex(((Spinner) findViewById(R.id.SF_Distance_Spinner))
                .getSelectedItemPosition());

        SearchFilterInfo.getInstance().setFuelTypeIndex(((Spinner) findViewById(R.id.SF_FuelType_Spinner))
                .getSelectedItemPosition());
        // The cast requires the fuel spinner's items to be strings.
        SearchFilterInfo.getInstance().setFuelType(UtilMethods.getFuelType((String)((Spinner) findViewById(R.id.SF_FuelType_Spinner))
        .getSelectedItem()));

    }
    
    @Override
    protected void onDestroy() {   	
        // Also saves when the screen is left by a path that skips the buttons; after a button has
        // already saved, the same values are written again.
        saveDate();
        super.onDestroy();
    }
    
    @Override
    public void serverResponse(ResponseObject resObj) 
    {
    	// Validation runs first; isErrorOccurred, from CustomActivity, decides whether the reply
    	// can be used.
    	ValidateState vs = new ResponseValidator().validationResponse(resObj);	    
        
	    if(!isErrorOccurred(vs, resObj.getTask()))
	    {
	    	 // Only the amenities request is handled; other request ids are ignored.
	    	 if(resObj.getRequestID() == SearchFilterAmenitiesTask.AMENITIES_REQUEST)
	    	 {
	    		try {
					// Expects a JSON string holding the array under JsonKey.AmenitiesList. Items
					// are appended to the shared list, so the next tap on amenities skips the
					// fetch.
					JSONObject jobj = new JSONObject((String)resObj.getData());
					JSONArray jArr = jobj.getJSONArray(JsonKey.AmenitiesList);
					for(int i=0;i<jArr.length();i++)
					{
						AmenitesInfo ai = new AmenitesInfo(jArr.getJSONObject(i));
						SearchFilterInfo.getInstance().amenitiesList.add(ai);
					}
					startAmentiesActivity();
				} 
	    		catch (JSONException e) 
				{
					// On a parse error the amenities screen is not opened, and the items added
					// before the error stay in the shared list.
					e.printStackTrace();
				}

					
	    		 
	    	 }
	    }	
    }
    
    
}
