/*
 * Routes taps on the app's tab buttons to their screens and places customer service calls. One
 * shared instance is created on the first getInstance call. The reservation, owner, account and
 * wishlist handlers open their screen only for a logged-in user. Otherwise they start
 * LoginActivity with a code naming the tab that was tapped. Search needs no login. Call attempts
 * are also reported to the server through CallToCustomerServiceTask, whose reply this class
 * receives and ignores.
 */
package com.syterix.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.syterix.account.AccountActivity;
import com.syterix.owner.RequestForMyVehicleListActivity;
import com.syterix.request.CallToCustomerServiceTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.reservation.CurrentBookingActivity;
import com.syterix.search.VehicleSearchListActivity;
import com.syterix.util.UtilMethods;
import com.syterix.wishlist.NewWishlistActivity;

public class TabButtonHandler implements ServerResponseListener {

	private static TabButtonHandler instance;
	
	private TabButtonHandler() {}
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards; the private
	 * constructor prevents other instances.
	 */
	public static TabButtonHandler getInstance(){
		if(instance == null)
			instance = new TabButtonHandler();
		return instance;
	}

	/**
	 * For a logged-in user, opens the current bookings screen; otherwise sends the user to login
	 * tagged FROM_RESERVATION.
	 */
	public void handleReservationTab(Context context){
		if(UserSesssionInfo.getInstance().isUserLoggedIn()){
			Intent intent = new Intent(context,
					CurrentBookingActivity.class);
			Bundle bundleSearchResult = new Bundle();
			intent.putExtras(bundleSearchResult);
			context.startActivity(intent);
		}else{		
			
			Intent intent = new Intent(context,
		     		LoginActivity.class);
			Bundle bundleSearchResult = new Bundle();
			// Each tab sends its own code under this key to tell login which tab sent the user
			// there.
			bundleSearchResult.putInt(LoginActivity.BUNDLE_KEY_FROM_WHERE,LoginActivity.FROM_RESERVATION);
			intent.putExtras(bundleSearchResult);
			// NEW_TASK lets this start an activity from a Context that is not an Activity.
			// CLEAR_TOP finishes any activities above an existing login screen in the task.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		
	}
	
	/**
	 * Opens search without a login check; the empty bundle adds no extras.
	 */
	public void handleSearchTab(Context context){
			Intent intent = new Intent(context,
					VehicleSearchListActivity.class);
			Bundle bundleSearchResult = new Bundle();
			intent.putExtras(bundleSearchResult);
			context.startActivity(intent);
	}
	
	public void handleOwnerTab(Context context){
		if(UserSesssionInfo.getInstance().isUserLoggedIn()){
			Intent intent = new Intent(context,
					RequestForMyVehicleListActivity.class);
			context.startActivity(intent);
		}else{		
			Intent intent = new Intent(context,
		     		LoginActivity.class);
			Bundle bundleSearchResult = new Bundle();
			// The owner, account and wishlist handlers store their codes with putSerializable,
			// while the reservation handler uses putInt under the same key.
			bundleSearchResult.putSerializable(LoginActivity.BUNDLE_KEY_FROM_WHERE,LoginActivity.FROM_MYVEHICLES);
			intent.putExtras(bundleSearchResult);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	public void handleAccountTab(Context context){
		if(UserSesssionInfo.getInstance().isUserLoggedIn()){
			Intent intent = new Intent(context,
					AccountActivity.class);
			Bundle bundleSearchResult = new Bundle();
			intent.putExtras(bundleSearchResult);
			context.startActivity(intent);
		}else{		
			Intent intent = new Intent(context,
		     		LoginActivity.class);
			Bundle bundleSearchResult = new Bundle();
			bundleSearchResult.putSerializable(LoginActivity.BUNDLE_KEY_FROM_WHERE, LoginActivity.FROM_ACCOUNT);
			intent.putExtras(bundleSearchResult);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public void handleWishlistTab(Context context){
		if(UserSesssionInfo.getInstance().isUserLoggedIn()){
			Intent intent = new Intent(context,
					NewWishlistActivity.class);
			Bundle bundleSearchResult = new Bundle();
			intent.putExtras(bundleSearchResult);
			context.startActivity(intent);
		}else{		
			Intent intent = new Intent(context,
		     		LoginActivity.class);
			Bundle bundleSearchResult = new Bundle();
			bundleSearchResult.putSerializable(LoginActivity.BUNDLE_KEY_FROM_WHERE, LoginActivity.FROM_WISHLIST);
			intent.putExtras(bundleSearchResult);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	/**
	 * An empty number only shows an alert. With no SIM card, the user is shown the formatted call
	 * center number instead of having phoneNumber dialed; otherwise ACTION_CALL dials it directly.
	 * In both of those cases, the attempt is reported along with callingPage and buttonName.
	 */
	public void handleCallToUs(Context context, String phoneNumber, String callingPage, String buttonName){
		try{
		    if (UtilMethods.isEmpty(phoneNumber)) {
		    	new AlertDialog.Builder(context).setMessage("Phone number invalid").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
				
		    } else { 
		    	final TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    	if(telMgr.getSimState()==TelephonyManager.SIM_STATE_ABSENT){
		    		new AlertDialog.Builder(context).setTitle("Customer Service Information").setMessage("We understand you need help. If you are stuck or just want to talk to us on any matter. Please call "+AppSettings.getInstance().getFormattedCallCenterNumber(context)).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
		    	}else {
			    	Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + phoneNumber));
					context.startActivity(callIntent);
		    	}
		    	CallToCustomerServiceTask task = new CallToCustomerServiceTask(this,context,callingPage,buttonName);
		    	task.setApplicationContext(context);
		    	// The reporting task runs without a progress dialog, and its reply goes to the
		    	// empty serverResponse below.
		    	task.setDialogShow(false);
		    	task.execute();
		    }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Replies from the call-reporting task are ignored.
	 */
	@Override
	public void serverResponse(ResponseObject resObj) {
	}
}
