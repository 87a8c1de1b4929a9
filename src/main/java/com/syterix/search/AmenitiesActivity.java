/*
 * Shows a read-only list of one vehicle's amenities. Each amenity gets a row with its display text
 * on the left and a tick or cross on the right, depending on its Active flag. onCreate inflates
 * the layout and wires the back button. It then takes the VehicleDetailsInfo from the launching
 * intent's extras, and populateUI builds the rows into the center layout.
 */
package com.syterix.search;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syterix.data.VehicleDetailsInfo;
import com.syterix.zoom.R;

public class AmenitiesActivity extends Activity implements OnClickListener {

	/**
	 * Extra key under which the launching intent carries the serialized VehicleDetailsInfo.
	 */
	public static final String AMENITIES_KEY = "com.main.amenitiesactivity";
	
	private Button backButton;
	private LinearLayout centerLayout;
	/**
	 * These three view fields are reassigned on every loop pass in populateUI, so afterwards they
	 * hold only the last row's views.
	 */
	private RelativeLayout mainRL;
	private TextView nameTextView;
	private ImageView conditionImageView;
	
	private VehicleDetailsInfo vehicleDetailsInfo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.amenities_layout);
		
		centerLayout = (LinearLayout) findViewById(R.id.AmenCenterLayout);
		
		backButton = (Button) findViewById(R.id.Amen_Back_Button);
		backButton.setOnClickListener(this);
		
		// Extras are read from the launching intent, which is kept when the activity is recreated.
		if(vehicleDetailsInfo == null) {
			Bundle bundle = this.getIntent().getExtras();
			if(bundle != null) {
				// If the key is absent this yields null, and populateUI then adds no rows.
				vehicleDetailsInfo = (VehicleDetailsInfo) bundle.getSerializable(AMENITIES_KEY);
			} 
		} 
		
		populateUI();
	}

	
	/**
	 * Does nothing when no VehicleDetailsInfo was received. An empty AssetAmenities list also adds
	 * nothing, leaving the center layout as inflated.
	 */
	private void populateUI() {
		
		if(vehicleDetailsInfo != null) {
			
			for(int i=0; i<vehicleDetailsInfo.AssetAmenities.size(); i++) {
				
				// Each amenity gets its own RelativeLayout so the name can be pinned to the left
				// edge and the icon to the right edge of the same row.
				mainRL = new RelativeLayout(this);
				mainRL.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				mainRL.setPadding(10, 10, 10, 10);

				nameTextView = new TextView(this);
				nameTextView.setTextColor(Color.BLACK);
				nameTextView.setText(vehicleDetailsInfo.AssetAmenities.get(i).displayText);
				nameTextView.setTypeface(null, Typeface.BOLD);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				nameTextView.setLayoutParams(params);

				conditionImageView = new ImageView(this);
				if(vehicleDetailsInfo.AssetAmenities.get(i).Active) {
					conditionImageView.setImageResource(R.drawable.tick_icon);
				} else {
					conditionImageView.setImageResource(R.drawable.cross_icon);
				}
				params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				conditionImageView.setLayoutParams(params);

				mainRL.addView(nameTextView);
				mainRL.addView(conditionImageView);
				
				centerLayout.addView(mainRL);
				// Dividers go only between rows. With 3 amenities, rows 0 and 1 are followed by a
				// divider and row 2 is not, giving 2 lines.
				if(i < vehicleDetailsInfo.AssetAmenities.size()-1) {
					View v = new View(this);
					// A full-width, one-pixel-high grey line.
					v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
					v.setBackgroundColor(0xFFB2B2B2);
					v.setPadding(5,0,5,0);
					
					centerLayout.addView(v);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any other view is ignored.
		if(v == backButton) {
			finish();
		}
	}
}
