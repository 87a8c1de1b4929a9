/*
 * Adapts a list of VehicleListInfo rows for a search-results list. Each row shows an optional
 * distance-group header, a vehicle image, the name, year/make/model, distance, walking or driving
 * time, favourite state and a price block. The constructor builds the group headers up front by
 * writing header text into the shared row objects, so getView only checks whether that text is
 * empty. getView fills a freshly inflated row from the item at that position. The price block
 * first shows original rates to borrowers and sharer rates to everyone else, and a tap swaps to
 * the other set; per-row toggle state lives in a RateViewHolder kept as the rate layout's tag.
 */
package com.syterix.search;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.data.SearchFilterInfo;
import com.syterix.data.VehicleListInfo;
import com.syterix.main.AppSettings;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.zoom.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.TreeSet;

public class VehicleSearchListAdapter extends BaseAdapter {

	
	/**
	 * The constructor replaces this initial list with the one it receives, so the adapter and its
	 * caller share the same list and item objects, and addSeparatorItem appends to that shared
	 * list.
	 */
	private ArrayList<VehicleListInfo> mData = new ArrayList<VehicleListInfo>();
	/**
	 * Holds the indexes of rows added through addSeparatorItem; getItemViewType and isEnabled look
	 * positions up here.
	 */
	private TreeSet mSeparatorsSet = new TreeSet();
	private boolean mShowMore = false;
	float densityMultiplier = 1;
	private LayoutInflater mInflater;
	private Activity activity;
	/**
	 * Read only when building the "Beyond" header text, which happens once in the constructor.
	 */
	private Double mBeyondDistance;
	private String registrantType;
	private DecimalFormat df;
	int[] rgbVehicleName;
	
	/**
	 * initializeHeaderText runs after mBeyondDistance is assigned because the "Beyond" header
	 * reads it through getBeyondDistance; calling setBeyondDistance later does not rewrite headers
	 * already built.
	 */
	public VehicleSearchListAdapter(Activity act, ArrayList<VehicleListInfo> vehicleList, String registantType, boolean bShowMore, double beyondDist) {
		activity = act;
		mData = vehicleList;
		this.registrantType = registantType;		
		mShowMore = bShowMore;
		// Initialised here so the loader is set up before any ImageLoader.start call made from
		// getView.
		ImageLoader.initialize(act.getBaseContext());
		mInflater = LayoutInflater.from(act.getBaseContext());
		
		densityMultiplier = act.getBaseContext().getResources().getDisplayMetrics().density;
		mBeyondDistance = beyondDist;

		initializeHeaderText();
		
		df = UtilMethods.CURRENCY_DATA_FORMAT;
		
		// Expected to hold red, green and blue components at indexes 0 to 2, which getView passes
		// to Color.rgb for the name text.
		rgbVehicleName = AppSettings.getInstance().getSearchNameVehicleColor(activity.getBaseContext());				
	}
	
	// Only the first item of each distance group gets a header text
	private void initializeHeaderText(){		
		// Walks the rows in order and compares each label case-insensitively with the one before
		// it, so header text appears only where the label changes. Example: labels WITHIN, WITHIN,
		// BETWEEN give "Within 1 <mile term>", "", then "Between 1 - <search distance> <mile
		// term>". A label matching none of the four keywords leaves that row's header text as it
		// was, and a null label throws NullPointerException at equalsIgnoreCase.
		for (int position = 0; position < mData.size(); position++) {
			VehicleListInfo vl = mData.get(position);
			// The first row has no predecessor to compare with, so it always gets a header when
			// its label is one of the four keywords.
			if(position == 0){
				if (vl.getHeaderLabel().equalsIgnoreCase(KeyWord.WITHIN)) {
					vl.setHearderText("Within 1 " + AppSettings.getInstance().getLocalizations(activity.getBaseContext(), AppSettings.terms_mile_medium_LP));
				} else if (vl.getHeaderLabel().equalsIgnoreCase(KeyWord.BETWEEN)) {
					// The search distance is read from SearchFilterInfo at construction time, so
					// later filter changes do not reach these headers.
					vl.setHearderText("Between 1 - " + SearchFilterInfo.getInstance().getSearchDistance() + " " + AppSettings.getInstance().getLocalizations(activity.getBaseContext(), AppSettings.terms_mile_medium_LP));
				} else if (vl.getHeaderLabel().equalsIgnoreCase(KeyWord.ABOVE)) {
					vl.setHearderText("More than " + SearchFilterInfo.getInstance().getSearchDistance() + " " + AppSettings.getInstance().getLocalizations(activity.getBaseContext(), AppSettings.terms_mile_medium_LP));
				} else if (vl.getHeaderLabel().equalsIgnoreCase(KeyWord.BEYOND)) {
					vl.setHearderText("Beyond " + getBeyondDistance() + " " + AppSettings.getInstance().getLocalizations(activity.getBaseContext(), AppSettings.terms_mile_medium_LP));
				}
			} else {							
				// Same group as the previous row: the empty text makes getView hide this row's
				// header layout.
				if(mData.get(position-1).getHeaderLabel().equalsIgnoreCase(vl.getHeaderLabel())) {
					vl.setHearderText("");
					continue;
				}
				
				if (vl.getHeaderLabel().equalsIgnoreCase(KeyWord.WITHIN)) {
					vl.setHearderText("Within 1 " + AppSettings.getInstance().getLocalizations(activity.getBaseContext(), AppSettings.terms_mile_medium_LP));
				} else if (vl.getHeaderLabel().equalsIgnoreCase(KeyWord.BETWEEN)) {
					vl.setHearderText("Between 1 - " + SearchFilterInfo.getInstance().getSearchDistance() + " " + AppSettings.getInstance().getLocalizations(activity.getBaseContext(), AppSettings.terms_mile_medium_LP));
				} else if (vl.getHeaderLabel().equalsIgnoreCase(KeyWord.ABOVE)) {
					vl.setHearderText("More than " + SearchFilterInfo.getInstance().getSearchDistance() + " " + AppSettings.getInstance().getLocalizations(activity.getBaseContext(), AppSettings.terms_mile_medium_LP));
				} else if (vl.getHeaderLabel().equalsIgnoreCase(KeyWord.BEYOND)) {
					vl.setHearderText("Beyond " + getBeyondDistance() + " " + AppSettings.getInstance().getLocalizations(activity.getBaseContext(), AppSettings.terms_mile_medium_LP));
				}				
			}
		}
	}

	@Override
	public int getCount() {
		// Counts every row in mData, separator rows included.
		return mData.size();
	}

	@Override
	public VehicleListInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they follow a row's place in the list rather than the vehicle it
		// shows.
		return position;
	}
	
	/**
	 * Appends a row and records its index as a separator; the index is size minus one after the
	 * add, so adding to a 5-row list stores 4.
	 */
	public void addSeparatorItem(final VehicleListInfo item) {
	    mData.add(item);
	    // save separator position
	    mSeparatorsSet.add(mData.size() - 1);
	}

	@Override
	public int getItemViewType(int position) {
          // Separator rows report type 1 and all others type 0; both must stay below
          // getViewTypeCount, which returns TYPE_MAX_COUNT = 2.
          return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Separator rows cannot be clicked or selected in the list.
		return getItemViewType(position) != TYPE_SEPARATOR;
	}
	
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Derived from the highest type, so a type added after TYPE_SEPARATOR needs this sum updated.
     */
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
	
	public Double getBeyondDistance() {
		return mBeyondDistance;
	}

	public void setBeyondDistance(Double pBeyondDistance) {
		mBeyondDistance = pBeyondDistance;
	}
	
	/**
	 * Per-row state for the price toggle, stored as the rate layout's tag so the click listener
	 * can reach the row's price views, its position in mData and whether the alternate price is
	 * showing.
	 */
	private class RateViewHolder{
		TextView perHourTextView;
		TextView perHourUnitTextView;
		TextView perDayTextView;
		ImageView shareImage;
		/**
		 * False means the row shows the price it was first drawn with; each tap flips it.
		 */
		boolean isSharer = false;
		int position;
	}
	
		
	private class ViewHolder {
		LinearLayout headerLayout;
		TextView headerTextView;
		ImageView vehicleImageView;
		ImageView rideLinkImageView;
		TextView nameTextView;
		TextView makeModelTextView;
		TextView distanceTextView;
		ImageView walkableImageView;
		TextView durationTextView;
		ImageView favoriteImageView;
		TextView perHourTextView;
		TextView perHourUnitTextView;
		TextView perDayTextView;
		ImageView shareImage;
	}

	/**
	 * Inflates a new row layout on every call without using the passed convertView. Because of
	 * this, GONE visibility set below on the header, ride-link icon or per-day line never carries
	 * over from another row, and toggle state starts fresh each time a row is drawn.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		final ViewHolder holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.vehicle_list_adapter, null);
			holder.headerLayout = (LinearLayout)convertView.findViewById(R.id.VLA_Header_Layout);
			holder.headerTextView = (TextView)convertView.findViewById(R.id.VLA_HeadText_TV);
			holder.vehicleImageView = (ImageView)convertView.findViewById(R.id.carImage);
			holder.rideLinkImageView = (ImageView)convertView.findViewById(R.id.ridelinkImage);
			holder.nameTextView = (TextView)convertView.findViewById(R.id.vl_name);
			holder.makeModelTextView= (TextView)convertView.findViewById(R.id.vl_info);
			holder.distanceTextView = (TextView)convertView.findViewById(R.id.vl_dist);
			holder.walkableImageView = (ImageView)convertView.findViewById(R.id.VLA_WalkableIcon_IV);
			holder.durationTextView = (TextView)convertView.findViewById(R.id.vl_duration);
			holder.favoriteImageView = (ImageView)convertView.findViewById(R.id.VLA_Favorite_IV);
			holder.perHourTextView = (TextView)convertView.findViewById(R.id.vl_RatePerHour);
			holder.perHourUnitTextView = (TextView)convertView.findViewById(R.id.vl_perunit);
			holder.perDayTextView = (TextView)convertView.findViewById(R.id.vl_RatePerDay);
			holder.shareImage = (ImageView)convertView.findViewById(R.id.VLA_Share_IV);

			convertView.setTag(holder);	

		final ViewHolder vhTag = (ViewHolder)convertView.getTag();
		VehicleListInfo vl = mData.get(position);		

			// An empty header text, which initializeHeaderText sets for rows continuing a group,
			// hides the whole header layout.
			if (UtilMethods.isEmpty(vl.getHearderText())) {
 
				vhTag.headerLayout.setVisibility(View.GONE);
			} else {

				vhTag.headerTextView.setText(vl.getHearderText());
			}

			// With an image URL the loader fetches it into the view, receiving the asset-type
			// drawable twice. Without a URL, a default resource for the asset group type is set
			// directly.
			if (!UtilMethods.isEmpty(vl.getImageUrl()))

				ImageLoader.start(vl.getImageUrl(), vhTag.vehicleImageView,
					DrawableImageProvider.getVehicleAssetTypeDrawable(activity.getBaseContext(), vl.getAssetGroupType()),
					DrawableImageProvider.getVehicleAssetTypeDrawable(activity.getBaseContext(), vl.getAssetGroupType()),
					DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH, DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT);

			else

				vhTag.vehicleImageView.setImageResource(ImageIdProvider.getDefaultVehicleAssetTypeId(vl.getAssetGroupType()));

			vhTag.nameTextView.setText(vl.getName());	  

			vhTag.makeModelTextView.setText(String.valueOf(vl.getYear()) + " "

	 				+ vl.getMake() + " " + vl.getModel());

			// The stored distance is shown as-is, followed by the unit from
			// UtilMethods.getDistanceUnit.
			vhTag.distanceTextView.setText(vl.getDistanceFromUser() + " " + UtilMethods.getDistanceUnit(activity.getBaseContext()));

			if (!vl.isRideLinkInstalled()) {	  

			vhTag.rideLinkImageView.setVisibility(View.GONE);

	  		}

			// A positive walking duration wins; zero or a negative value falls back to the driving
			// duration with a car icon.
			if (vl.getWalkingDuration()  > 0){	  

			vhTag.walkableImageView.setImageResource(R.drawable.ic_small_walk);	  

			vhTag.durationTextView.setText(UtilMethods.getDurationWithText(vl.getWalkingDuration()));	  

			}else {	  

			vhTag.walkableImageView.setImageResource(R.drawable.ic_small_car_drive);	  

				vhTag.durationTextView.setText(UtilMethods.getDurationWithText(vl.getDrivingDuration()));	  

			}

			vhTag.favoriteImageView.setImageResource(vl.isFavourite()?R.drawable.ic_small_favorite:R.drawable.ic_small_favorite_off);

			ImageView shareImageView = vhTag.shareImage;
			// Uses the registrant type passed to the constructor. Borrowers first see original
			// rates with the sharer icon; every other type first sees sharer rates with the
			// original icon.
			if(registrantType.equalsIgnoreCase(KeyWord.BORROWER)){
	  
			// The primary line shows the hourly rate when it is above zero, otherwise the half-day
			// rate; the daily rate goes on the second line with a "/day" suffix.
			if(vl.getHourlyRate() > 0) {
		  
			vhTag.perHourTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vl.getHourlyRate()));
		  
			vhTag.perHourUnitTextView.setText("per hour");		  
			} else {		  
			vhTag.perHourTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vl.getHalfDayRate()));
		  
			vhTag.perHourUnitTextView.setText("per half day");		  
			}		  

			vhTag.perDayTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vl.getDailyRate())+"/day");

		  
			shareImageView.setImageResource(R.drawable.sharer);		  
			// With both hourly and half-day rates at zero, the formatted daily rate moves to the
			// primary line labelled "per day" and the second line is hidden; hourly 0, half-day 0,
			// daily 40 shows only the daily 40 "per day".
			if(vl.getHalfDayRate() == 0 && vl.getHourlyRate() == 0 ) {		  
			vhTag.perHourTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vl.getDailyRate()));		  
			vhTag.perHourUnitTextView.setText("per day");		  
				vhTag.perDayTextView.setVisibility(View.GONE);
			}		  

			}else {		  

				// Same layout rules as the borrower branch, using the sharer rates.
				if(vl.getSharerHourlyRate() > 0) {		  
				vhTag.perHourTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vl.getSharerHourlyRate()));		  
				vhTag.perHourUnitTextView.setText("per hour");		  
				} else {		  
				vhTag.perHourTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vl.getSharerHalfDayRate()));		  
				vhTag.perHourUnitTextView.setText("per half day");		  
				}		  

				vhTag.perDayTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vl.getSharerDailyRate())+"/day");

				shareImageView.setImageResource(R.drawable.original);		
				if(vl.getSharerHalfDayRate() == 0 && vl.getSharerHourlyRate() == 0 ) {		  
				vhTag.perHourTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vl.getSharerDailyRate()));
		  
				vhTag.perHourUnitTextView.setText("per day");
		  
					vhTag.perDayTextView.setVisibility(View.GONE);		  
					}		  

			}

			TextView nameTV = (TextView)convertView.findViewById(R.id.vl_name);

			// Colours the name with the RGB triple read from AppSettings in the constructor.
			nameTV.setTextColor(Color.rgb(rgbVehicleName[0], rgbVehicleName[1], rgbVehicleName[2]));

			LinearLayout rateRayout = (LinearLayout)convertView.findViewById(R.id.rate_layout);
			// A new holder for each drawn row: isSharer starts false, and position lets the
			// listener fetch the row's current data from mData when tapped.
			final RateViewHolder vh = new RateViewHolder();
			vh.perHourTextView = vhTag.perHourTextView;
			vh.perHourUnitTextView = vhTag.perHourUnitTextView;
			vh.perDayTextView = vhTag.perDayTextView;
			vh.shareImage = shareImageView;
			vh.isSharer = false;
			vh.position = position;
  
			rateRayout.setTag(vh);
  
			// Tapping the rate area toggles between the original and the sharer price
			rateRayout.setOnClickListener(new View.OnClickListener() {		  
			@Override		  
			public void onClick(View v) {		  
				// State comes from the tapped view's tag, so the listener depends on the rate
				// layout still carrying the RateViewHolder set above.
				RateViewHolder vh = (RateViewHolder)v.getTag();		  
				VehicleListInfo vListInfo = mData.get(vh.position);
				// Made visible first because an earlier render or tap may have hidden the per-day
				// line for zero hourly and half-day rates; the zero-rate checks below hide it
				// again when needed.
				vh.perDayTextView.setVisibility(View.VISIBLE);
		  
				// For borrowers, isSharer true means sharer prices are showing, so the tap
				// restores original prices in black on white; false switches to sharer prices in
				// white on the ash colour.
				if(registrantType.equalsIgnoreCase(KeyWord.BORROWER)){		  
			  if(vh.isSharer){		  
			if(vListInfo.getHourlyRate() > 0) {		  
			vh.perHourTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vListInfo.getHourlyRate()));		  
			vh.perHourUnitTextView.setText("per hour");		  
			} else {		  
			vh.perHourTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vListInfo.getHalfDayRate()));
		  
			vh.perHourUnitTextView.setText("per half day");		  
			}		  
				vh.perHourTextView.setTextColor(Color.BLACK);		  
			vh.perDayTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vListInfo.getDailyRate())+"/day");
		  
	    vh.perDayTextView.setTextColor(Color.BLACK);		  
				vh.shareImage.setImageResource(R.drawable.sharer);		  
				v.setBackgroundColor(Color.WHITE);
		  
			if(vListInfo.getHalfDayRate() == 0 && vListInfo.getHourlyRate() == 0 ) {		  
			vh.perHourTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vListInfo.getDailyRate()));
		  
			vh.perHourUnitTextView.setText("per day");
					vh.perDayTextView.setVisibility(View.GONE);
			}		  
			}else {		  
			if(vListInfo.getSharerHourlyRate() > 0) {		  
		  vh.perHourTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vListInfo.getSharerHourlyRate()));
		  
		  vh.perHourUnitTextView.setText("per hour");		  
			} else {		  
	 	vh.perHourTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vListInfo.getSharerHalfDayRate()));
		  
				vh.perHourUnitTextView.setText("per half day");		  
			}		  
				vh.perHourTextView.setTextColor(Color.WHITE);		  
			vh.perDayTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vListInfo.getSharerDailyRate())+"/day");
		  
			vh.perDayTextView.setTextColor(Color.WHITE);		  
			vh.shareImage.setImageResource(R.drawable.sharer_off);		  
				v.setBackgroundColor(activity.getResources().getColor(R.color.ash_color));
		  
			if(vListInfo.getSharerHalfDayRate() == 0 && vListInfo.getSharerHourlyRate() == 0 ) {		  
			vh.perHourTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vListInfo.getSharerDailyRate()));
		  
			vh.perHourUnitTextView.setText("per day");
					vh.perDayTextView.setVisibility(View.GONE);
			}		  
			}		  
				  
		    }	 else {					 
		  // For other registrant types the roles swap: isSharer true means original prices are
		  // showing, so the tap returns to sharer prices in black on white; false switches to
		  // original prices in white on the ash colour.
		  if(vh.isSharer){		  
			if(vListInfo.getSharerHourlyRate() > 0) {		  
			vh.perHourTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vListInfo.getSharerHourlyRate()));
		  
			vh.perHourUnitTextView.setText("per hour");		  
			} else {		  
			vh.perHourTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vListInfo.getSharerHalfDayRate()));
		  
			vh.perHourUnitTextView.setText("per half day");		  
			}		  
			vh.perDayTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vListInfo.getSharerDailyRate())+"/day");
		  
				vh.perHourTextView.setTextColor(Color.BLACK);		  
				vh.perDayTextView.setTextColor(Color.BLACK);		  
				vh.shareImage.setImageResource(R.drawable.original);		  
				v.setBackgroundColor(Color.WHITE);
				  
			if(vListInfo.getSharerHalfDayRate() == 0 && vListInfo.getSharerHourlyRate() == 0 ) {		  
				vh.perHourTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vListInfo.getSharerDailyRate()));
		  
				vh.perHourUnitTextView.setText("per day");
					vh.perDayTextView.setVisibility(View.GONE);
			}		  
			}else {				  
				if(vListInfo.getHourlyRate() > 0) {		  
				vh.perHourTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vListInfo.getHourlyRate()));
		  
				vh.perHourUnitTextView.setText("per hour");		  
				} else {		  
				vh.perHourTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vListInfo.getHalfDayRate()));
		  
				vh.perHourUnitTextView.setText("per half day");		  
				}	  		  				
				vh.perDayTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vListInfo.getDailyRate())+"/day");
		  	
				vh.perHourTextView.setTextColor(Color.WHITE);		  
				vh.perDayTextView.setTextColor(Color.WHITE);		  
				vh.shareImage.setImageResource(R.drawable.original_off);		  
				v.setBackgroundColor(activity.getResources().getColor(R.color.ash_color));
			  
				if(vListInfo.getHalfDayRate() == 0 && vListInfo.getHourlyRate() == 0 ) {		  
				vh.perHourTextView.setText(UtilMethods.getRateUnit(activity.getBaseContext()) + df.format(vListInfo.getDailyRate()));
		  
				vh.perHourUnitTextView.setText("per day");
				vh.perDayTextView.setVisibility(View.GONE);
			}		  				
			}		  
				  
			}
		  
			// Flipped after the display change so the next tap takes the other branch; two taps
			// return a row to the prices it was drawn with.
			vh.isSharer = !vh.isSharer;		  
			}		  
		});		  
  
			// Reads settings from SearchDataManager rather than the registrantType field. The
			// share icon and the tap toggle are removed in three cases: neither price may be
			// shown, a borrower may not see sharer prices, or a sharer may not see original
			// prices.
			if((!SearchDataManager.getInstance().isShowOriginalPrice() && !SearchDataManager.getInstance().isShowSharerPrice() )
		  
					|| (SearchDataManager.getInstance().getRegistrantType().equalsIgnoreCase(KeyWord.BORROWER) && !SearchDataManager.getInstance().isShowSharerPrice())
		  
				|| (SearchDataManager.getInstance().getRegistrantType().equalsIgnoreCase(KeyWord.SHARER) && !SearchDataManager.getInstance().isShowOriginalPrice())) 
					{		  
				shareImageView.setVisibility(View.GONE);		  
				rateRayout.setOnClickListener(null);		  
				}	  		  

		return convertView;	

	}

}
