/*
 * Shows the vehicle type layout without a title bar and finishes the activity when its back button
 * is tapped.
 */
package com.syterix.search;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syterix.zoom.R;

public class VehicleTypeActivity extends Activity implements OnClickListener {
	
	private ImageView autoImageView , manImageView;
	private Bitmap checkedBitmap, unCheckedBitmap;
	boolean autoSelected = true, manSelected = false;
	RelativeLayout transTypeLayout, searchDistLayout, vehileTypeLayout, locationLayout;

private Button backButton ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.vehicle_type_layout);
		
		backButton = (Button)findViewById(R.id.VT_Back_Button);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Compares view identity, so only the button stored in onCreate closes the screen.
		if(v == backButton){
			finish();
		}
	}
}
