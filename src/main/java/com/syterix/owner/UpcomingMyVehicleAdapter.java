package com.syterix.owner;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterix.data.ReservationInfo;
import com.syterix.main.AppSettings;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.zoom.R;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Owner's reservation list with "Respond" and "Booked" headers. The context must also be a
 * ReservationListListener: the row buttons report to it with the event ids of
 * RequestForMyVehicleListActivity. ItemType 0 rows get Accept and Decline, 2 (completed) a
 * feedback button, 4 (message) a reply button, 3 (booked) no button.
 */
public class UpcomingMyVehicleAdapter extends BaseAdapter {

	private ArrayList<ReservationInfo> mData = new ArrayList<ReservationInfo>();
	private LayoutInflater mInflater;
	private Context context;
	private ReservationListListener listener;
	/**
	 * Positions in mData of separator rows. A separator holds the same object as the row after it.
	 */
	private TreeSet mSeparatorsSet = new TreeSet();

	private final static int TYPE_ITEM = 0;
	private final static int TYPE_SEPARATOR = 1;
	private final static int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

	private class ViewHolder {
		LinearLayout separatorLayout;
		TextView borrowerName;
		TextView vehicleName;
		TextView makeModelYear;
		TextView begin;
		TextView returnTime;
		TextView status;
		TextView totalCost;
		TextView month;
		TextView day;
		TextView time;
		TextView chatNo;
		LinearLayout feedBackReplyLayout;
		Button feedBackReplyButton;
		LinearLayout respondButtonLayout;
		Button acceptButton;
		Button declineButton;
		TextView rate;
	}

	public UpcomingMyVehicleAdapter(Context context) {
		this.context = context;
		this.listener = (ReservationListListener) context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ReservationInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addItem(final ReservationInfo item) {
		mData.add(item);
	}

	public void addSeparatorItem(final ReservationInfo item) {
		mData.add(item);
		mSeparatorsSet.add(mData.size() - 1);
	}

	@Override
	public int getItemViewType(int position) {
		return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	/**
	 * Separator rows cannot be selected or clicked.
	 */
	@Override
	public boolean isEnabled(int position) {
		return (getItemViewType(position) != TYPE_SEPARATOR);
	}

	/**
	 * A new row is inflated on every call, so views are only hidden here and never set back to
	 * visible.
	 */
	@Override
	public View getView(int position, View oldConvertView, ViewGroup vGroup) {
		final ReservationInfo resInfo = mData.get(position);
		View convertView = null;

		if (getItemViewType(position) == TYPE_SEPARATOR) {
			convertView = mInflater.inflate(R.layout.separator_layout, null);
			((TextView) convertView.findViewById(R.id.separator1)).setText(getHeaderText(resInfo.HeaderLabel));
			return convertView;
		}

		ViewHolder holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.upcoming_myvehicle_adapter_layout, null);
		holder.separatorLayout = (LinearLayout) convertView.findViewById(R.id.UA_SeparatorLayout);
		holder.borrowerName = (TextView) convertView.findViewById(R.id.UA_BorrowerName_TV);
		holder.vehicleName = (TextView) convertView.findViewById(R.id.UA_VehicleName_TV);
		holder.makeModelYear = (TextView) convertView.findViewById(R.id.UA_MakeYearModel_TV);
		holder.begin = (TextView) convertView.findViewById(R.id.UA_Begin_TV);
		holder.returnTime = (TextView) convertView.findViewById(R.id.UA_Return_TV);
		holder.status = (TextView) convertView.findViewById(R.id.UA_Status_TV);
		holder.totalCost = (TextView) convertView.findViewById(R.id.UA_TotalCost_TV);
		holder.month = (TextView) convertView.findViewById(R.id.UA_Month_TV);
		holder.day = (TextView) convertView.findViewById(R.id.UA_Day_TV);
		holder.time = (TextView) convertView.findViewById(R.id.UA_Time_TV);
		holder.chatNo = (TextView) convertView.findViewById(R.id.UA_ChatNo_tv);
		holder.feedBackReplyLayout = (LinearLayout) convertView.findViewById(R.id.UA_FeedBackReply_Layout);
		holder.feedBackReplyButton = (Button) convertView.findViewById(R.id.UA_FeedBackReply_Button);
		holder.respondButtonLayout = (LinearLayout) convertView.findViewById(R.id.UA_RespondButton_Layout);
		holder.acceptButton = (Button) convertView.findViewById(R.id.UA_Accept_Button);
		holder.declineButton = (Button) convertView.findViewById(R.id.UA_Decline_Button);
		holder.rate = (TextView) convertView.findViewById(R.id.UA_Rate_TV);
		convertView.setTag(holder);

		// The divider line on top of a row is left out right under a header.
		if (position > 0 && getItemViewType(position - 1) == TYPE_SEPARATOR) {
			holder.separatorLayout.setVisibility(View.GONE);
		}

		holder.borrowerName.setText(resInfo.BorrowerName);
		holder.vehicleName.setText(resInfo.VehicleName);
		int[] rgb = AppSettings.getInstance().getSearchNameVehicleColor(context);
		holder.vehicleName.setTextColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
		holder.makeModelYear.setText(resInfo.VehicleYear + " " + resInfo.VehicleMake + " " + resInfo.VehicleModel);

		// Live once the current time is past the start, as on the booking details screen, until it is
		// completed: the COMPLETED badge below then tells its state.
		if (resInfo.AttendanceStatus.equalsIgnoreCase(KeyWord.COMPLETED)) {
			holder.begin.setText("");
		} else if (UtilMethods.getDifferenceBtwTwoDate(resInfo.CurrentTime, resInfo.StartTime) > 0) {
			holder.begin.setText("Reservation is Live");
		} else {
			holder.begin.setText("Begins in " + UtilMethods.getDayHourMinWithText(resInfo.TotalDaysLeft,
					resInfo.TotalHoursLeft, resInfo.TotalMinutesLeft));
		}

		// A return on the pickup day shows "Same Day, " and the time; otherwise month, day and time.
		if (UtilMethods.getDayText(resInfo.StartTime).compareToIgnoreCase(UtilMethods.getDayText(resInfo.EndTime)) == 0) {
			holder.returnTime.setText("Same Day, " + UtilMethods.getTimeText(resInfo.EndTime));
		} else {
			holder.returnTime.setText(UtilMethods.getMonthTimeWithText(resInfo.EndTime));
		}

		String month = UtilMethods.getMonthText(resInfo.StartTime);
		String day = UtilMethods.getDayText(resInfo.StartTime);
		holder.month.setText(month.length() < 1 ? "..." : month);
		holder.day.setText(day.length() < 1 ? "..." : day);
		holder.time.setText(day.length() < 1 ? "..." : UtilMethods.getTimeText(resInfo.StartTime));

		// Completed beats the reservation status; any other status hides the badge.
		if (resInfo.AttendanceStatus.equalsIgnoreCase(KeyWord.COMPLETED)) {
			holder.status.setBackgroundResource(R.drawable.pending_bg);
			holder.status.setText(KeyWord.COMPLETED);
		} else if (resInfo.ReservationStatus.equalsIgnoreCase(KeyWord.MESSAGE)
				|| resInfo.ReservationStatus.equalsIgnoreCase(KeyWord.PENDING)) {
			holder.status.setBackgroundResource(R.drawable.pending_bg);
			holder.status.setText(resInfo.ReservationStatus.toUpperCase());
		} else {
			holder.status.setVisibility(View.GONE);
		}

		String price = UtilMethods.getRateWithUnitStr(context, resInfo.TotalPrice);
		holder.totalCost.setText(price);
		holder.rate.setText(price);

		// Unread count takes priority over the total message count; with neither, the badge is
		// hidden.
		if (resInfo.UnreadMessageCount > 0) {
			holder.chatNo.setBackgroundResource(R.drawable.msg_green);
			holder.chatNo.setText(resInfo.UnreadMessageCount + "");
		} else if (resInfo.MessageCount > 0) {
			holder.chatNo.setBackgroundResource(R.drawable.selected_chat_icon);
			holder.chatNo.setText(resInfo.MessageCount + "");
		} else {
			holder.chatNo.setVisibility(View.GONE);
		}

		if (resInfo.ItemType == 0) {
			// The price sits next to Accept and Decline, so the total is not shown twice.
			holder.totalCost.setVisibility(View.GONE);
			holder.feedBackReplyLayout.setVisibility(View.GONE);
			holder.acceptButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.eventOnReservationItem(RequestForMyVehicleListActivity.ACCEPT_EVENT, resInfo);
				}
			});
			holder.declineButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.eventOnReservationItem(RequestForMyVehicleListActivity.DECLINE_EVENT, resInfo);
				}
			});
		} else if (resInfo.ItemType == 2 || resInfo.ItemType == 4) {
			holder.respondButtonLayout.setVisibility(View.GONE);
			// Completed reservations ask for feedback, message requests open the conversation.
			final int eventId = (resInfo.ItemType == 2 ? RequestForMyVehicleListActivity.FEEDBACK_EVENT
					: RequestForMyVehicleListActivity.CONVERSATION_EVENT);
			holder.feedBackReplyButton.setText(resInfo.ItemType == 2 ? "Feedback" : "Reply");
			holder.feedBackReplyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.eventOnReservationItem(eventId, resInfo);
				}
			});
		} else {
			holder.respondButtonLayout.setVisibility(View.GONE);
			holder.feedBackReplyLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * "RESPOND" gives "Respond" and "BOOKED" gives "Booked".
	 */
	private String getHeaderText(String headerLabel) {
		return headerLabel.substring(0, 1).toUpperCase() + headerLabel.substring(1).toLowerCase();
	}
}
