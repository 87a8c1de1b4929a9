/*
 * Shows the empty-owner layout in a window without a title; its click handler takes no action.
 */
package com.syterix.owner;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.syterix.zoom.R;

public class EmptyOwnerActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting the no-title feature must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.empty_owner_layout);
	}

	@Override
	public void onClick(View v) {

		
	}
}
