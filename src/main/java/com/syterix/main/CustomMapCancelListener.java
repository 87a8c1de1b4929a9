/*
 * Dialog button listener that keeps a CustomMapActivity reference and takes no action, so clicking
 * just closes the dialog.
 */
package com.syterix.main;

import android.content.DialogInterface;

class CustomMapCancelListener implements DialogInterface.OnClickListener {
	final CustomMapActivity activity;

	CustomMapCancelListener(CustomMapActivity customMapActivity) {
		this.activity = customMapActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
