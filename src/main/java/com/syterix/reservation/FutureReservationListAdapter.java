/*
 * Turns a list of ReservationListInfo items into rows of the future-reservation list. The activity
 * fills it through addItem before handing it to the ListView. getView then maps each item onto a
 * freshly inflated row: vehicle image, name, make, model and year, pickup date and time, return
 * time, status badge and message count.
 */
package com.syterix.reservation;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.data.ReservationListInfo;
import com.syterix.main.AppSettings;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.zoom.R;

import java.util.ArrayList;

public class FutureReservationListAdapter extends BaseAdapter {

	/**
	 * Supplies the base context for inflating rows, loading images and reading colour settings.
	 */
	private Activity activity;
	private LayoutInflater mInflater;
	/**
	 * Rows in insertion order, so a list position is also the index here.
	 */
	private ArrayList<ReservationListInfo> mData = new ArrayList<ReservationListInfo>();

	public FutureReservationListAdapter(Activity act) {
		this.activity = act;
		mInflater = LayoutInflater.from(activity.getBaseContext());
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ReservationListInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position and carries no reservation identity; callers read
		// reservationId from getItem instead.
		return position;
	}

	/**
	 * No notifyDataSetChanged follows, so items are meant to be added before the adapter is set on
	 * a list.
	 */
	public void addItem(ReservationListInfo item) {
		mData.add(item);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each row starts with
		// all views visible and the GONE settings below never need undoing; reusing convertView
		// would require restoring visibility in every branch.
		ViewHolder holder = new ViewHolder();
		convertView = mInflater.inflate(
				R.layout.future_reservation_adapter_layout, null);

		holder.vehicleImage = (ImageView) convertView
				.findViewById(R.id.FBA_Vehicle_Image);
		holder.vehicleName = (TextView) convertView
				.findViewById(R.id.FBA_Vehicle_Name_TV);
		// The name colour comes from settings as an RGB triple at indexes 0, 1 and 2.
		int vehicleNameColor[] = AppSettings.getInstance()
				.getSearchNameVehicleColor(activity.getBaseContext());
		holder.vehicleName.setTextColor(Color.rgb(vehicleNameColor[0],
				vehicleNameColor[1], vehicleNameColor[2]));

		holder.makeModelYear = (TextView) convertView
				.findViewById(R.id.FBA_MakeYearModel_TV);
		holder.returnTime = (TextView) convertView
				.findViewById(R.id.FBA_Return_Time_TV);
		holder.ridelinkImage = (ImageView) convertView
				.findViewById(R.id.ridelinkImage);
		holder.chatNo = (TextView) convertView.findViewById(R.id.FRA_ChatNo_tv);

		holder.month = (TextView) convertView.findViewById(R.id.FBA_BookingMonth);
		holder.day = (TextView) convertView.findViewById(R.id.FBA_BookingDay);
		holder.time = (TextView) convertView
				.findViewById(R.id.FBA_PickupTime_TV);
		holder.message = (TextView) convertView
				.findViewById(R.id.FBA_Message_TV);

		convertView.setTag(holder);

		// The holder is read back from the tag it was just given, so fhv and holder are the same
		// object.
		ViewHolder fhv = (ViewHolder) convertView.getTag();

		ReservationListInfo obj = mData.get(position);

		// With an image URL, the loader fetches it at list size and shows the asset-type drawable
		// while loading and on failure; without a URL, a built-in asset-type image is set
		// directly.
		if (!UtilMethods.isEmpty(obj.vehicleImage)) {

			ImageLoader.start(obj.vehicleImage, fhv.vehicleImage,
					DrawableImageProvider.getVehicleAssetTypeDrawable(
							activity.getBaseContext(), obj.assetGroupType),
					DrawableImageProvider.getVehicleAssetTypeDrawable(
							activity.getBaseContext(), obj.assetGroupType),
					DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH,
					DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT);

		} else {
			fhv.vehicleImage.setImageResource(ImageIdProvider
					.getDefaultVehicleAssetTypeId(obj.assetGroupType));
		}

		fhv.vehicleName.setText(obj.vehicleName);

		String endDay = UtilMethods.getDayText(obj.endTime);
		String pickUpDay = UtilMethods.getDayText(obj.startTime);
		String timeText = UtilMethods.getTimeText(obj.endTime);
		String pickUpTimeText = UtilMethods.getTimeText(obj.startTime);

		String timeToview;
		// Pickup and return day texts are compared ignoring case. Equal days show "Same Day, "
		// plus the return time; different days show the return date with month and time.
		if (pickUpDay.compareToIgnoreCase(endDay) == 0) {
			timeToview = "Same Day, " + timeText;
		} else {

			timeToview = UtilMethods.getMonthTimeWithText(obj.endTime);

		}

		fhv.returnTime.setText(timeToview);

		// An empty return day hides both the return time and its label, whatever text was set
		// above.
		if (endDay.length() == 0) {
			fhv.returnTime.setVisibility(View.GONE);
			TextView returnText = (TextView) convertView
					.findViewById(R.id.FBA_Return_Text_tv);
			returnText.setVisibility(View.GONE);
		}

		if (obj.rideLinkInstalled == false) {
			fhv.ridelinkImage.setVisibility(View.GONE);
		}

		// An empty start month or date shows "..." as a placeholder.
		if(obj.getStartMonth().length()< 1) {
			fhv.month.setText("...");
		}else {
			fhv.month.setText(obj.getStartMonth());
		}
		
		if(obj.getStartDate().length()< 1) {
			fhv.day.setText("...");
		}else {
			fhv.day.setText(obj.getStartDate());
		}
		
		
		// The pickup time is hidden when the start date, not the time, is empty.
		if(obj.getStartDate().length()< 1) {
			fhv.time.setVisibility(View.GONE);
		}else {
			fhv.time.setText(pickUpTimeText);
		}
		
		String modelMakeYear = obj.vehicleYear + " " + obj.vehicleMake + " "
				+ obj.vehicleModel;
		fhv.makeModelYear.setText(modelMakeYear);
		
		// MESSAGE status keeps the layout's badge text on the pending background; PENDING also
		// writes PENDING as the text; any other status hides the badge.
		if(obj.reservationStatus.equalsIgnoreCase(KeyWord.MESSAGE)) {
		
			fhv.message.setBackgroundResource(R.drawable.pending_bg);
			
		}else if(obj.reservationStatus.equalsIgnoreCase(KeyWord.PENDING)) {
			
			fhv.message.setBackgroundResource(R.drawable.pending_bg);
			fhv.message.setText(KeyWord.PENDING);
		}else {
			fhv.message.setVisibility(View.GONE);
		}
		
		// Unread messages take precedence. Unread 2 of 5 total shows a green badge with 2; none
		// unread with 5 total shows 5 on the chat icon; no messages hides the badge.
		if (obj.unreadMessageCount > 0) {
			fhv.chatNo.setBackgroundResource(R.drawable.msg_green);
			fhv.chatNo.setText(obj.unreadMessageCount + "");
		} else if (obj.messageCount > 0) {
			fhv.chatNo.setBackgroundResource(R.drawable.selected_chat_icon);
			fhv.chatNo.setText(obj.messageCount + "");
		} else {
			fhv.chatNo.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds one row's child views; it is set as the row's tag even though rows are never reused.
	 */
	private class ViewHolder {

		ImageView vehicleImage;
		TextView vehicleName;
		TextView returnTime;
		TextView makeModelYear;
		ImageView ridelinkImage;
		TextView chatNo;
		TextView month;
		TextView day;
		TextView time;
		TextView message;

	}

}
