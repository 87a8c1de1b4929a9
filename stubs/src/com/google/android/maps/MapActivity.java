// Stand-in for the Google Maps v1 add-on's com.google.android.maps.MapActivity: the activity that hosts a
// MapView. The app's map screens extend it and answer whether they show a route.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
