/*
 * Binds each MyVehicleInfo in OwnerDataManager's shared list to a row. getCount and getItem read
 * that list on every call, so the adapter holds no copy of its own. Rows are recycled through a
 * ViewHolder stored in the view's tag, and the theme text colours are applied only when a row is
 * first inflated. Each bind sets the image, the RideLink icon, the next-booking line, the status
 * line and the availability text. Every visibility is set on both branches so that recycled rows
 * drop their earlier state.
 */
package com.syterix.owner;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.data.MyVehicleInfo;
import com.syterix.main.AppSettings;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.UtilMethods;
import com.syterix.zoom.R;

public class MyVehicleListAdapter  extends BaseAdapter {
	
	private LayoutInflater mInflater;

	/**
	 * Context used for colour settings and for looking up placeholder drawables.
	 */
	private Context context;
	public MyVehicleListAdapter(Context context) {
		super();
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return OwnerDataManager.getInstance().getMyVehiclesList().size();
	}	

	@Override
	public Object getItem(int position) {
		return OwnerDataManager.getInstance().getMyVehiclesList().get(position);
	}

	@Override
	public long getItemId(int id) {
		// The row position doubles as the item ID.
		return id;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.myvehicle_adapter_layout, null);

            // Creates a ViewHolder and stores references to the children views
            // we want to bind data to.
            
            holder.carImageView = (ImageView) convertView.findViewById(R.id.carImage);
            holder.rideLinkImageView = (ImageView) convertView.findViewById(R.id.ridelinkImage); 
            holder.vehicleNameTV = (TextView) convertView.findViewById(R.id.MVA_Vehicle_Name_TV);
            // Colours are set only at inflation, and recycled rows keep them.
            int rgb[] = AppSettings.getInstance().getSearchNameVehicleColor(context);
            holder.vehicleNameTV.setTextColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
            holder.yearTV = (TextView)convertView.findViewById(R.id.MVA_Year_TV);
            holder.makeModelTV = (TextView)convertView.findViewById(R.id.MVA_MakeModel_TV);
            holder.availablityTV = (TextView)convertView.findViewById(R.id.MVA_Availablity_Tv);
            rgb = AppSettings.getInstance().getBaseTextColor(context);
            holder.availablityTV.setTextColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
            holder.nextReservationTimeTV = (TextView)convertView.findViewById(R.id.MVA_NextBookingTime_TV);
            holder.statusView = (TextView)convertView.findViewById(R.id.MVA_Status_Tv);
            holder.BookingTime_Text = (TextView)convertView.findViewById(R.id.MVA_BookingTime_Text_Tv);
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) convertView.getTag();
        }
		// Read from the live manager list at this position.
		MyVehicleInfo myVehicle = (MyVehicleInfo) getItem(position);
		holder.vehicleNameTV.setText(myVehicle.vehicleName);
		holder.yearTV.setText(myVehicle.year);
		holder.makeModelTV.setText(" " + myVehicle.make + " " + myVehicle.model);
		// A remote image loads with the asset-type drawable as both of its fallback drawables;
		// with no URL, the row shows a local default resource for the asset type.
		if(!UtilMethods.isEmpty(myVehicle.image))
		{
			ImageLoader.start(myVehicle.image, holder.carImageView,
		    		DrawableImageProvider.getVehicleAssetTypeDrawable(context, myVehicle.AssetGroupType), 
		    		DrawableImageProvider.getVehicleAssetTypeDrawable(context, myVehicle.AssetGroupType), 
		    		DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH, DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT);
		}
		
		else
		{
			holder.carImageView.setImageResource(ImageIdProvider.getDefaultVehicleAssetTypeId(myVehicle.AssetGroupType));
		}
		
		// Both branches are needed, because a recycled row may still hold the other state.
		if(!myVehicle.RideLinkInstalled) holder.rideLinkImageView.setVisibility(View.GONE);
		else holder.rideLinkImageView.setVisibility(View.VISIBLE);
		
		
		// Formatted only when the raw date is non-empty; an empty result from either step hides
		// both booking views.
		String nextBookingDate = "";
		if(myVehicle.nextBookingDate.length()>0){
			nextBookingDate = UtilMethods.getDayMonthDateWithText(myVehicle.nextBookingDate);
		}
		
		if(nextBookingDate.length()>0){
			holder.nextReservationTimeTV.setVisibility(View.VISIBLE);
			holder.BookingTime_Text.setVisibility(View.VISIBLE);
			holder.nextReservationTimeTV.setText(nextBookingDate);
		} else {
			holder.nextReservationTimeTV.setVisibility(View.GONE);
			holder.BookingTime_Text.setVisibility(View.GONE);
		}
		
		// Status text, e.g. not sharing with status "Pending" gives "Status: Not Sharing
		// (Pending)"; sharing with "Pending" gives "Status:  (Pending)"; not sharing with no
		// status gives "Status: Not Sharing"; sharing with no status stays empty and is hidden.
		String textToview = "";
		if(!myVehicle.SharingAsset) textToview = "Not Sharing";
		if(myVehicle.StatusAsset.length()>0){
			textToview = textToview + " (" + myVehicle.StatusAsset + ")";
		}
		
		if(!myVehicle.SharingAsset || myVehicle.StatusAsset.length()>0) {
			textToview = "Status: " + textToview;
			holder.statusView.setText(textToview);
		}
		
		// The text is only set when non-empty, and an empty result hides the view instead.
		if(textToview.length()>0 ){
			holder.statusView.setVisibility(View.VISIBLE);
		}else {
			holder.statusView.setVisibility(View.GONE);
		}
		
		// The availability flag chooses between the two fixed labels.
		if(myVehicle.vehicleAvailability){
			holder.availablityTV.setText("Available Now");
		}else {
			holder.availablityTV.setText("Reservation in Progress");
		}
        
		
		return convertView;
	}
	
	/**
	 * Holds a row's child views, found once at inflation and kept in the row's tag.
	 */
	static class ViewHolder {
		ImageView carImageView, rideLinkImageView;
        TextView vehicleNameTV, yearTV, makeModelTV, availablityTV, nextReservationTimeTV, statusView, BookingTime_Text;
    }
}
