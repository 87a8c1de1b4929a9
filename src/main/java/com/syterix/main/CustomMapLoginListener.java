/*
 * Dialog button listener that sends the user to login by calling CustomMapActivity.showLoginScreen
 * when the button is clicked.
 */
package com.syterix.main;

import android.content.DialogInterface;

class CustomMapLoginListener implements DialogInterface.OnClickListener {
	final CustomMapActivity activity;

	CustomMapLoginListener(CustomMapActivity customMapActivity) {
		this.activity = customMapActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.showLoginScreen();
	}
}
