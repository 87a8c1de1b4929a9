/*
 * Gets one GPS fix behind a cancellable progress dialog, then starts a GetLocationTask. The task
 * is keyed by a member asset id or a reservation id, depending on which constructor was used. A
 * fix stores the latitude and longitude in UserSesssionInfo before the task starts. An error or
 * timeout still starts the task, leaving the stored coordinates unchanged. startGPS must be called
 * before any listener callback, because the callbacks post to the handler it creates.
 */
package com.syterix.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.syterix.gps.GPSData;
import com.syterix.gps.GPSDataProvider;
import com.syterix.gps.LocationUpdateListener;
import com.syterix.main.UserSesssionInfo;
import com.syterix.request.GetLocationTask;
import com.syterix.request.ServerResponseListener;

public class GetLocationManager implements LocationUpdateListener {

	private ServerResponseListener srl;
	private ProgressDialog pd;
	private Handler handler;
	private Context context;
	private Activity activity;
	private GPSDataProvider gpsDataProvider;
	private String requestPage;
	private long memberAssetID;
	private long reservationID;
	private boolean isMemberAssetID;

	/**
	 * The (String, long) argument order selects the member-asset-id path.
	 */
	public GetLocationManager(ServerResponseListener srl, Activity activity,
			Context context, String requestedPage, long memberAssetID) {
		this.srl = srl;
		this.activity = activity;
		this.context = context;
		this.requestPage = requestedPage;
		this.memberAssetID = memberAssetID;
		this.isMemberAssetID = true;
	}

	/**
	 * The (long, String) argument order selects the reservation-id path.
	 */
	public GetLocationManager(ServerResponseListener srl, Activity activity,
			Context context, long reservationID, String requestedPage) {
		this.srl = srl;
		this.activity = activity;
		this.context = context;
		this.requestPage = requestedPage;
		this.reservationID = reservationID;
		this.isMemberAssetID = false;
	}

	@Override
	public void errorOccurred(String msg) {
		// Dismissal is posted to the handler created in startGPS, while the toast below is shown
		// on the calling thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (pd != null) {
					pd.dismiss();
				}
			}
		});
		this.StopGPS();
		Toast.makeText(context, "Error Occurred in GPS.", Toast.LENGTH_LONG).show();
		// The task still runs after an error, using whatever coordinates the session already
		// holds.
		callGetLocation();
	}

	@Override
	public void gpsTimeOut(boolean isTimeOut) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (pd != null) {
					pd.dismiss();
				}
			}
		});
		this.StopGPS();
		Toast.makeText(context, "GPS time out.", Toast.LENGTH_LONG).show();
		callGetLocation();
	}

	public void startGPS() {

		// new Handler() binds to the calling thread's Looper, so startGPS must run on a thread
		// that has one, such as the main thread.
		handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Cancelling the dialog only stops GPS updates. It does not start the location
				// task itself.
				pd = ProgressDialog.show(context, "Please wait.",
						"Seeking GPS ...", true, true,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								GetLocationManager.this.StopGPS();
							}
						});
			}
		});

		gpsDataProvider = new GPSDataProvider(activity, this);
		gpsDataProvider.updateLocation();

	}

	/**
	 * Clearing the field makes repeated calls from the callbacks and from cancel do nothing.
	 */
	public void StopGPS() {
		if (gpsDataProvider != null) {
			gpsDataProvider.stopListeningForUpdate();
			gpsDataProvider = null;
		}
	}

	@Override
	public void locationChanged(GPSData locData) {

		handler.post(new Runnable() {
			@Override
			public void run() {
				if (pd != null) {
					pd.dismiss();
				}
			}
		});
		// Listening stops at the first fix, before the coordinates are saved and the task starts.
		this.StopGPS();
		UserSesssionInfo.getInstance().setUserLat(
				locData.getLocation().getLatitude());
		UserSesssionInfo.getInstance().setUserLon(
				locData.getLocation().getLongitude());
		callGetLocation();
	}

	/**
	 * The flag set by the constructor picks the id, and the context is passed both to the
	 * constructor and as the application context.
	 */
	private void callGetLocation() {

		if (isMemberAssetID) {
			GetLocationTask getLocationTask = new GetLocationTask(srl, context,
					requestPage, memberAssetID);
			getLocationTask.setApplicationContext(context);
			getLocationTask.execute();
		} else {
			GetLocationTask getLocationTask = new GetLocationTask(srl, context,
					reservationID, requestPage);
			getLocationTask.setApplicationContext(context);
			getLocationTask.execute();
		}

	}
}
