/*
 * BaseAdapter over ReservationListInfo rows appended by addItem in insertion order, so a position
 * passed to getItem is the same row index the list shows. getView inflates a new row for every
 * call and fills the vehicle image, name, make, model and year, return time, message count,
 * completed badge and start date from the row's data. Item IDs are simply positions.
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

/**
 * List adapter for current reservation
 *
 */
public class CurrentBookingListAdapter extends BaseAdapter {

    /**
     * Rows in the order addItem received them; the activity reads a clicked row with
     * getItem(position).
     */
    private ArrayList<ReservationListInfo> mData = new ArrayList<ReservationListInfo>();
    
    private LayoutInflater mInflater;
    private Activity activity;

    public CurrentBookingListAdapter(Activity act) {
    	activity = act;
        // The inflater is taken from the activity's base context once and reused for every row.
        mInflater = LayoutInflater.from(act.getBaseContext());
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        return mData.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public ReservationListInfo getItem(int position) {
        return mData.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        // The ID is the position, so it is only unique within the current data.
        return position;
    }

    /**
     * This method add reservation into local array.
     * @param item
     */
    public void addItem(ReservationListInfo item) {
        mData.add(item);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup vGroup) {

        ViewHolder holder = new ViewHolder();
        // convertView is ignored and a new row is inflated on each call, so a view hidden with
        // GONE for one reservation never reappears hidden on another.
        convertView = mInflater.inflate(R.layout.future_reservation_adapter_layout, null);
        holder.vehicleImage = (ImageView) convertView.findViewById(R.id.FBA_Vehicle_Image);
        holder.vehicleName = (TextView) convertView.findViewById(R.id.FBA_Vehicle_Name_TV);
        // Three color components, read in red, green, blue order.
        int [] rgb = AppSettings.getInstance().getSearchNameVehicleColor(activity.getBaseContext());
        holder.vehicleName.setTextColor(Color.rgb(rgb[0], rgb[1], rgb[2]));

        holder.makeModelYear = (TextView) convertView.findViewById(R.id.FBA_MakeYearModel_TV);
        holder.returnTime = (TextView) convertView.findViewById(R.id.FBA_Return_Time_TV);
        holder.ridelinkImage = (ImageView) convertView.findViewById(R.id.ridelinkImage);
        holder.chatNo = (TextView) convertView.findViewById(R.id.FRA_ChatNo_tv);
        holder.month = (TextView) convertView.findViewById(R.id.FBA_BookingMonth);
		holder.day = (TextView) convertView.findViewById(R.id.FBA_BookingDay);
		holder.time = (TextView) convertView.findViewById(R.id.FBA_PickupTime_TV);
		holder.message = (TextView) convertView.findViewById(R.id.FBA_Message_TV);

        convertView.setTag(holder);
        // Returns the holder just set on the same view.
        ViewHolder tagHolder = (ViewHolder) convertView.getTag();
        
        ReservationListInfo rl = mData.get(position);

        // A non-empty image URL is loaded asynchronously, with the asset-type drawable given for
        // both drawable arguments; otherwise a fixed resource for that asset type is shown.
        if (!UtilMethods.isEmpty(rl.vehicleImage)) {
            // Populdate the vehicle image with URL provided with Asset having a
            // default image.
            ImageLoader.start(rl.vehicleImage, tagHolder.vehicleImage,
                    DrawableImageProvider.getVehicleAssetTypeDrawable(
                    		activity.getBaseContext(), rl.assetGroupType),
                    DrawableImageProvider.getVehicleAssetTypeDrawable(
                    		activity.getBaseContext(), rl.assetGroupType),
                    DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH,
                    DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT);
        } else {
        	tagHolder.vehicleImage.setImageResource(ImageIdProvider.getDefaultVehicleAssetTypeId(rl.assetGroupType));
        }

        tagHolder.vehicleName.setText(rl.vehicleName);
        tagHolder.returnTime.setText(UtilMethods.getMonthTimeWithText(rl.endTime));
        // This text is replaced or hidden by the message-count branch below.
        tagHolder.chatNo.setText(""+rl.unreadMessageCount);

        String vehicleMakeYearModel = rl.vehicleYear + " " + rl.vehicleMake + " " + rl.vehicleModel; 
        tagHolder.makeModelYear.setText(vehicleMakeYearModel);

        // The RideLink icon is hidden only when it is not installed.
        if (!rl.rideLinkInstalled) {
            tagHolder.ridelinkImage.setVisibility(View.GONE);
    	}
        
        String timeTextPU = UtilMethods.getTimeText(rl.startTime);
        
        // Unread messages take precedence, e.g. unread 2 of 5 shows "2" on green, unread 0 of 5
        // shows "5" with the chat icon, and 0 of 0 hides the counter.
        if(rl.unreadMessageCount > 0)
        {
        	tagHolder.chatNo.setBackgroundResource(R.drawable.msg_green);
        	tagHolder.chatNo.setText(""+rl.unreadMessageCount);
        }
        else if(rl.messageCount > 0)
        {
        	tagHolder.chatNo.setBackgroundResource(R.drawable.selected_chat_icon);
        	tagHolder.chatNo.setText(""+rl.messageCount);
        }
        else
        	tagHolder.chatNo.setVisibility(View.GONE);
        
        // Only a completed reservation shows a badge, with the COMPLETED keyword as its text.
        if(rl.attendanceStatusType.equalsIgnoreCase(KeyWord.COMPLETED))
        {
        	tagHolder.message.setBackgroundResource(R.drawable.pending_bg);
            tagHolder.message.setText(KeyWord.COMPLETED);
        }
			
		else
			tagHolder.message.setVisibility(View.GONE);
			
			
		
		
			// An empty start month is shown as "...".
			if (rl.getStartMonth().length() < 1)
				tagHolder.month.setText("...");
			else
				tagHolder.month.setText(rl.getStartMonth());
			
			if (rl.getStartDate().length() < 1)
				tagHolder.day.setText("...");
			else
				tagHolder.day.setText(rl.getStartDate());
			
			// The pickup time also shows "..." when the start date is empty, even though the text
			// shown otherwise comes from startTime.
			if (rl.getStartDate().length() < 1)
				tagHolder.time.setText("...");
			else
				tagHolder.time.setText(timeTextPU);
		
      
        return convertView;
    }

    /**
     * view holder for list cell.
     *
     */
    private class ViewHolder {
        ImageView vehicleImage;
        TextView vehicleName;
        TextView returnTime;
        ImageView ridelinkImage;
        TextView makeModelYear;
        TextView chatNo;
        
        TextView month;
    	TextView day;
    	TextView time;
    	TextView message;
    }
}
