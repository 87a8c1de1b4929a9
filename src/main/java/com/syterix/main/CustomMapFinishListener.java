/*
 * Dialog button listener that closes the given CustomMapActivity by calling its finishActivity
 * when the button is clicked.
 */
package com.syterix.main;

import android.content.DialogInterface;

class CustomMapFinishListener implements DialogInterface.OnClickListener {
	final CustomMapActivity activity;

	CustomMapFinishListener(CustomMapActivity customMapActivity) {
		this.activity = customMapActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finishActivity();
	}
}
