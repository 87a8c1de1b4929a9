/*
 * Retry-button handler for CustomMapActivity dialogs. It sets the server-down flag in
 * SearchDataManager, then reopens JSIDynamicTabActivity on its Search tab and clears activities
 * above it. It reads the activity's alertContext at click time, so that field must be non-null by
 * then.
 */
package com.syterix.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.syterix.search.SearchDataManager;

class CustomMapRetryListener implements DialogInterface.OnClickListener {
	final CustomMapActivity activity;

	CustomMapRetryListener(CustomMapActivity customMapActivity) {
		this.activity = customMapActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SearchDataManager.getInstance().setServerDonw(true);
		Intent sActivity = new Intent(activity.alertContext, JSIDynamicTabActivity.class);
		sActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		sActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle b = new Bundle();
		b.putString(JSIDynamicTabActivity.SELECTED_INDEX, "Search");
		sActivity.putExtras(b);
		this.activity.startActivity(sActivity);
	}
}
