/*
 * Shows the vehicle types as images in a grid supplied by ImageAdapter. Tapping a cell toggles
 * that position's selection in the shared SearchFilterInfo instance and dims or restores the
 * image. The tick image returns RESULT_OK with no extras, so the chosen types stay only in
 * SearchFilterInfo.
 */
package com.syterix.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.syterix.data.SearchFilterInfo;
import com.syterix.zoom.R;

public class VehicleAsertTypeActivity extends Activity implements
		View.OnClickListener {
	ImageAdapter imgAdapter;
	private ImageView tickImageview;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_asert_type);
		GridView gridView = (GridView) findViewById(R.id.gridview);
		imgAdapter = new ImageAdapter(this);
		gridView.setAdapter(imgAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				// The grid position is used directly as the index into the vehicle types status
				// array.
				setTransparency(v, position);
			}
		});

		tickImageview = (ImageView) findViewById(R.id.VAT_Tick_IV);
		tickImageview.setOnClickListener(this);
		

	}

	// Toggles the selection of a vehicle type and dims unselected ones
	private void setTransparency(View iv, int pos) {
		// The cast requires ImageAdapter to supply ImageView cells, otherwise it throws
		// ClassCastException.
		ImageView img = (ImageView) iv;
		final int alpha = 76; // about 30% opacity for unselected types
		// For example, tapping an unselected cell stores true and sets alpha 255, and tapping it
		// again stores false and sets 76.
		if (!SearchFilterInfo.getInstance().getVehicleTypesStatus()[pos]) {
			SearchFilterInfo.getInstance().setSelectedVehicleType(pos, true);
			img.setAlpha(255);
		} else {
			SearchFilterInfo.getInstance().setSelectedVehicleType(pos, false);
			img.setAlpha(alpha);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tickImageview) {

			Intent resultIntent = new Intent();
			// The result intent carries no data, because the selection was already written to
			// SearchFilterInfo on each tap.
			setResult(Activity.RESULT_OK, resultIntent);

			finish();
		}

	}
}
