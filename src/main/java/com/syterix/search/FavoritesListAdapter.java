/*
 * Backs a vehicle list with one row per VehicleListInfo, kept in insertion order. Positions
 * recorded by addSeparatorItem are reported as a second view type and are disabled. getView
 * inflates a new row for each position and fills in the image, name, year/make/model, distance,
 * travel time, favourite icon and two rate lines. Which rates come first depends on
 * registrantType, so setRegistrantType must be called before any row is drawn. A tag object on the
 * rate area lets a tap swap between borrower and sharer prices, and SearchDataManager flags decide
 * whether that swap is offered at all.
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
import com.syterix.data.VehicleListInfo;
import com.syterix.main.AppSettings;
import com.syterix.util.DrawableImageProvider;
import com.syterix.util.ImageIdProvider;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.zoom.R;

import java.util.ArrayList;
import java.util.TreeSet;

public class FavoritesListAdapter extends BaseAdapter {

	/**
	 * Row data in display order. A position indexes both this list and mSeparatorsSet, and items
	 * are only ever appended.
	 */
	private ArrayList<VehicleListInfo> mData = new ArrayList<VehicleListInfo>();
	private LayoutInflater mInflater;
	private Activity activity;
	private String registrantType;
	/**
	 * Raw set of Integer positions. contains(position) autoboxes the int, so it matches the
	 * Integers stored by addSeparatorItem.
	 */
	private TreeSet mSeparatorsSet = new TreeSet();
	/**
	 * RGB components read once in the constructor. getView uses indexes 0, 1 and 2 as red, green
	 * and blue, so the array needs at least three entries.
	 */
	int[] rgbVehicleName;	
	private final static int TYPE_ITEM = 0;
	private final static int TYPE_SEPARATOR = 1;
	/**
	 * getItemViewType must return values from 0 to getViewTypeCount() - 1. This count is 2, so
	 * TYPE_ITEM (0) and TYPE_SEPARATOR (1) are both in range.
	 */
	private final static int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

	/**
	 * Holds the row's child views. A new one is built on every getView call.
	 */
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
		ImageView shareImage;
		ImageView favoriteImageView;
		TextView perHourTextView;
		TextView perHourUnitTextView;
		TextView perDayTextView;
	}

	/**
	 * The name color is read once here, so a settings change made after construction is not seen
	 * by this adapter.
	 */
	public FavoritesListAdapter(Activity activity) {
		mInflater = LayoutInflater.from(activity.getBaseContext());
		this.activity = activity;
		rgbVehicleName = AppSettings.getInstance().getSearchNameVehicleColor(
				this.activity.getBaseContext());
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public VehicleListInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Items are only appended, so a row's id stays the same as the list grows.
		return position;
	}

	/**
	 * Neither add method calls notifyDataSetChanged, so the caller must refresh the list after
	 * adding.
	 */
	public void addItem(final VehicleListInfo item) {
		mData.add(item);
	}

	@Override
	public int getItemViewType(int position) {
		return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	public void addSeparatorItem(final VehicleListInfo item) {
		mData.add(item);
		// The new item's index is size - 1. For example, adding to a list of three items records
		// position 3.
		mSeparatorsSet.add(mData.size() - 1);
	}

	@Override
	public boolean isEnabled(int position) {
		// Separator positions cannot be clicked or selected. Every other position can.
		return (getItemViewType(position) != TYPE_SEPARATOR);
	}

	/**
	 * getView and the rate click listener both call equalsIgnoreCase on this value, so it must be
	 * non-null before rows are drawn. Any value other than KeyWord.BORROWER takes the sharer-price
	 * path.
	 */
	public void setRegistrantType(String registrantType) {
		this.registrantType = registrantType;
	}

	/**
	 * A new row is inflated on every call and oldConvertView is not reused. No state from an
	 * earlier row carries over, so building a row only ever hides views and never sets them back
	 * to visible.
	 */
	@Override
	public View getView(int position, View oldConvertView, ViewGroup vGroup) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		View convertView = null;

		holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.vehicle_list_adapter, null);

		holder.headerLayout = (LinearLayout) convertView
				.findViewById(R.id.VLA_Header_Layout);
		holder.headerTextView = (TextView) convertView
				.findViewById(R.id.VLA_HeadText_TV);
		holder.vehicleImageView = (ImageView) convertView
				.findViewById(R.id.carImage);

		holder.rideLinkImageView = (ImageView) convertView
				.findViewById(R.id.ridelinkImage);
		holder.nameTextView = (TextView) convertView.findViewById(R.id.vl_name);
		holder.makeModelTextView = (TextView) convertView
				.findViewById(R.id.vl_info);
		holder.distanceTextView = (TextView) convertView
				.findViewById(R.id.vl_dist);
		holder.walkableImageView = (ImageView) convertView
				.findViewById(R.id.VLA_WalkableIcon_IV);

		holder.durationTextView = (TextView) convertView
				.findViewById(R.id.vl_duration);
		holder.favoriteImageView = (ImageView) convertView
				.findViewById(R.id.VLA_Favorite_IV);

		holder.perHourTextView = (TextView) convertView
				.findViewById(R.id.vl_RatePerHour);
		holder.perHourUnitTextView = (TextView) convertView
				.findViewById(R.id.vl_perunit);
		holder.perDayTextView = (TextView) convertView
				.findViewById(R.id.vl_RatePerDay);
		holder.shareImage = (ImageView) convertView
				.findViewById(R.id.VLA_Share_IV);

		// The holder is stored on the row and read straight back on the next line.
		convertView.setTag(holder);

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		VehicleListInfo vehicleListItem = mData.get(position);

		// The header section is hidden for every row, separators included.
		viewHolder.headerLayout.setVisibility(View.GONE);

		// With a non-empty URL the image loads asynchronously. The asset-type drawable is built
		// twice from the item's asset group type and passed in both drawable slots.
		if (!UtilMethods.isEmpty(vehicleListItem.getImageUrl())) {

			ImageLoader
					.start(vehicleListItem.getImageUrl(),
							viewHolder.vehicleImageView,
							DrawableImageProvider
									.getVehicleAssetTypeDrawable(
											activity.getBaseContext(),
											vehicleListItem.getAssetGroupType()),
							DrawableImageProvider
									.getVehicleAssetTypeDrawable(
											activity.getBaseContext(),
											vehicleListItem.getAssetGroupType()),
							DrawableImageProvider.LIST_VEHICLE_IMAGE_WIDTH,
							DrawableImageProvider.LIST_VEHICLE_IMAGE_HEIGHT);

		} else {
			// With no URL, a bundled default image for the item's asset group type is shown
			// instead.
			viewHolder.vehicleImageView
					.setImageResource(ImageIdProvider
							.getDefaultVehicleAssetTypeId(vehicleListItem
									.getAssetGroupType()));
		}

		viewHolder.nameTextView.setText(vehicleListItem.getName());
		viewHolder.nameTextView.setTextColor(Color.rgb(rgbVehicleName[0],
				rgbVehicleName[1], rgbVehicleName[2]));

		// Joined with single spaces. For example, year 2010, make "Honda" and model "Civic" give
		// "2010 Honda Civic".
		viewHolder.makeModelTextView.setText(vehicleListItem.getYear() + " "
				+ vehicleListItem.getMake() + " "
				+ vehicleListItem.getModel());
		// The unit string is appended directly after the number, with no separator added here.
		viewHolder.distanceTextView.setText(vehicleListItem
				.getDistanceFromUser()
				+ UtilMethods.getDistanceUnit(activity.getBaseContext()));
		
		// The ride-link icon keeps its layout visibility unless the item reports that RideLink is
		// not installed.
		if (!vehicleListItem.isRideLinkInstalled()) {			
			viewHolder.rideLinkImageView.setVisibility(View.GONE);
		} 

		// A positive walking duration wins. Otherwise the driving duration is shown with a car
		// icon, even when it is zero too.
		if (vehicleListItem.getWalkingDuration() > 0) {
			viewHolder.walkableImageView
					.setImageResource(R.drawable.ic_small_walk);
			viewHolder.durationTextView.setText(UtilMethods
					.getDurationWithText(vehicleListItem
							.getWalkingDuration()));
		} else {
			viewHolder.walkableImageView
					.setImageResource(R.drawable.ic_small_car_drive);
			viewHolder.durationTextView.setText(UtilMethods
					.getDurationWithText(vehicleListItem
							.getDrivingDuration()));
		}

		viewHolder.favoriteImageView
				.setImageResource((vehicleListItem.isFavourite()) ? R.drawable.ic_small_favorite
						: R.drawable.ic_small_favorite_off);

		// Alias for the share icon. The same reference is handed to the RateViewHolder below so
		// the tap handler can swap its image.
		ImageView imageView = viewHolder.shareImage;
		// Borrower rows first show the hourly rate if it is positive, otherwise the half-day rate,
		// then the daily rate with "/day". For example, hourly 0 and half-day 12.5 put the
		// half-day price on the first line.
		if (registrantType.equalsIgnoreCase(KeyWord.BORROWER)) {
			if (vehicleListItem.getHourlyRate() > 0) {
				viewHolder.perHourTextView.setText(UtilMethods.getRateUnit(activity
						.getBaseContext())
						+ UtilMethods.CURRENCY_DATA_FORMAT.format(vehicleListItem
								.getHourlyRate()));
				viewHolder.perHourUnitTextView.setText("per hour");
			} else {
				viewHolder.perHourTextView.setText(UtilMethods.getRateUnit(activity
						.getBaseContext())
						+ UtilMethods.CURRENCY_DATA_FORMAT.format(vehicleListItem
								.getHalfDayRate()));
				viewHolder.perHourUnitTextView.setText("per half day");
			}
			viewHolder.perDayTextView.setText(UtilMethods.getRateUnit(activity
					.getBaseContext())
					+ UtilMethods.CURRENCY_DATA_FORMAT.format(vehicleListItem
							.getDailyRate()) + "/day");
			imageView.setImageResource(R.drawable.sharer);
			// This must run after the default assignments above because it overwrites them. When
			// hourly and half-day are both 0, the daily rate moves to the first line as "per day"
			// and the second line is hidden.
			if (vehicleListItem.getHalfDayRate() == 0
					&& vehicleListItem.getHourlyRate() == 0) {
				viewHolder.perHourTextView.setText(UtilMethods.getRateUnit(activity
						.getBaseContext())
						+ UtilMethods.CURRENCY_DATA_FORMAT.format(vehicleListItem
								.getDailyRate()));
				viewHolder.perHourUnitTextView.setText("per day");
				viewHolder.perDayTextView.setVisibility(View.GONE);
			}
		} else {

			// Every non-borrower registrant sees the sharer rates, chosen by the same hourly,
			// half-day and daily rules, with the "original" icon.
			if (vehicleListItem.getSharerHourlyRate() > 0) {
				viewHolder.perHourTextView.setText(UtilMethods.getRateUnit(activity
						.getBaseContext())
						+ UtilMethods.CURRENCY_DATA_FORMAT.format(vehicleListItem
								.getSharerHourlyRate()));
				viewHolder.perHourUnitTextView.setText("per hour");
			} else {
				viewHolder.perHourTextView.setText(UtilMethods.getRateUnit(activity
						.getBaseContext())
						+ UtilMethods.CURRENCY_DATA_FORMAT.format(vehicleListItem
								.getSharerHalfDayRate()));
				viewHolder.perHourUnitTextView.setText("per half day");
			}
			viewHolder.perDayTextView.setText(UtilMethods.getRateUnit(activity
					.getBaseContext())
					+ UtilMethods.CURRENCY_DATA_FORMAT.format(vehicleListItem
							.getSharerDailyRate()) + "/day");

			imageView.setImageResource(R.drawable.original);
			if (vehicleListItem.getSharerHalfDayRate() == 0
					&& vehicleListItem.getSharerHourlyRate() == 0) {
				viewHolder.perHourTextView.setText(UtilMethods.getRateUnit(activity
						.getBaseContext())
						+ UtilMethods.CURRENCY_DATA_FORMAT.format(vehicleListItem
								.getSharerDailyRate()));
				viewHolder.perHourUnitTextView.setText("per day");
				viewHolder.perDayTextView.setVisibility(View.GONE);
			}
		}

		TextView vl_nameTV = (TextView) convertView.findViewById(R.id.vl_name);
		LinearLayout rateRayout = (LinearLayout) convertView
				.findViewById(R.id.rate_layout);
		// Snapshot of this row's rate views and position, stored as the rate layout's tag. The
		// listener reads its state from the tapped view, so each row keeps its own toggle state.
		RateViewHolder viewHolder1 = new RateViewHolder();
		viewHolder1.perHourTextView = viewHolder.perHourTextView;
		viewHolder1.perHourUnitTextView = viewHolder.perHourUnitTextView;
		viewHolder1.perDayTextView = viewHolder.perDayTextView;
		viewHolder1.shareImage = imageView;
		viewHolder1.isSharer = false;
		viewHolder1.position = position;
		rateRayout.setTag(viewHolder1);
		// Tapping the rate area toggles between the borrower and sharer prices
		rateRayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing unless at least one of the two price flags is set.
				if (SearchDataManager.getInstance().isShowOriginalPrice()
						|| SearchDataManager.getInstance()
								.isShowSharerPrice()) {
					RateViewHolder viewHolder = (RateViewHolder) v.getTag();
					VehicleListInfo vehicleListItem = mData
							.get(viewHolder.position);
					// The daily line may have been hidden by the all-zero case earlier, so it is
					// shown again before each redraw. The branches below hide it again when
					// needed.
					viewHolder.perDayTextView.setVisibility(View.VISIBLE);
					if (registrantType
							.equalsIgnoreCase(KeyWord.BORROWER)) {
						// Borrower with the toggle on: the borrower prices return in black on
						// white with the "sharer" icon. This matches the initial look.
						if (viewHolder.isSharer) {
							if (vehicleListItem.getHourlyRate() > 0) {
								viewHolder.perHourTextView
										.setText(UtilMethods
												.getRateUnit(activity
														.getBaseContext())
												+ UtilMethods.CURRENCY_DATA_FORMAT
														.format(vehicleListItem
																.getHourlyRate()));
								viewHolder.perHourUnitTextView
										.setText("per hour");
							} else {
								viewHolder.perHourTextView
										.setText(UtilMethods
												.getRateUnit(activity
														.getBaseContext())
												+ UtilMethods.CURRENCY_DATA_FORMAT
														.format(vehicleListItem
																.getHalfDayRate()));
								viewHolder.perHourUnitTextView
										.setText("per half day");
							}
							viewHolder.perHourTextView
									.setTextColor(Color.BLACK);
							viewHolder.perDayTextView
									.setText(UtilMethods
											.getRateUnit(activity
													.getBaseContext())
											+ UtilMethods.CURRENCY_DATA_FORMAT
													.format(vehicleListItem
															.getDailyRate())
											+ "/day");
							viewHolder.perDayTextView
									.setTextColor(Color.BLACK);
							viewHolder.shareImage
									.setImageResource(R.drawable.sharer);
							v.setBackgroundColor(Color.WHITE);
							if (vehicleListItem.getHalfDayRate() == 0
									&& vehicleListItem.getHourlyRate() == 0) {
								viewHolder.perHourTextView
										.setText(UtilMethods
												.getRateUnit(activity
														.getBaseContext())
												+ UtilMethods.CURRENCY_DATA_FORMAT
														.format(vehicleListItem
																.getDailyRate()));
								viewHolder.perHourUnitTextView
										.setText("per day");
								viewHolder.perDayTextView
										.setVisibility(View.GONE);
							}
						} else {
							// Borrower with the toggle off: the sharer prices are drawn in white
							// on the ash background with the "sharer_off" icon.
							if (vehicleListItem.getSharerHourlyRate() > 0) {
								viewHolder.perHourTextView
										.setText(UtilMethods
												.getRateUnit(activity
														.getBaseContext())
												+ UtilMethods.CURRENCY_DATA_FORMAT
														.format(vehicleListItem
																.getSharerHourlyRate()));
								viewHolder.perHourUnitTextView
										.setText("per hour");
							} else {
								viewHolder.perHourTextView
										.setText(UtilMethods
												.getRateUnit(activity
														.getBaseContext())
												+ UtilMethods.CURRENCY_DATA_FORMAT
														.format(vehicleListItem
																.getSharerHalfDayRate()));
								viewHolder.perHourUnitTextView
										.setText("per half day");
							}
							viewHolder.perHourTextView
									.setTextColor(Color.WHITE);
							viewHolder.perDayTextView
									.setText(UtilMethods
											.getRateUnit(activity
													.getBaseContext())
											+ UtilMethods.CURRENCY_DATA_FORMAT
													.format(vehicleListItem
															.getSharerDailyRate())
											+ "/day");
							viewHolder.perDayTextView
									.setTextColor(Color.WHITE);

							viewHolder.shareImage
									.setImageResource(R.drawable.sharer_off);
							v.setBackgroundColor(activity.getResources()
									.getColor(R.color.ash_color));
							if (vehicleListItem.getSharerHalfDayRate() == 0
									&& vehicleListItem.getSharerHourlyRate() == 0) {
								viewHolder.perHourTextView
										.setText(UtilMethods
												.getRateUnit(activity
														.getBaseContext())
												+ UtilMethods.CURRENCY_DATA_FORMAT
														.format(vehicleListItem
																.getSharerDailyRate()));
								viewHolder.perHourUnitTextView
										.setText("per day");
								viewHolder.perDayTextView
										.setVisibility(View.GONE);
							}
						}
					} else {
						// Sharer with the toggle on: the sharer prices return in black on white
						// with the "original" icon.
						if (viewHolder.isSharer) {
							if (vehicleListItem.getSharerHourlyRate() > 0) {
								viewHolder.perHourTextView
										.setText(UtilMethods
												.getRateUnit(activity
														.getBaseContext())
												+ UtilMethods.CURRENCY_DATA_FORMAT
														.format(vehicleListItem
																.getSharerHourlyRate()));
								viewHolder.perHourUnitTextView
										.setText("per hour");
							} else {
								viewHolder.perHourTextView
										.setText(UtilMethods
												.getRateUnit(activity
														.getBaseContext())
												+ UtilMethods.CURRENCY_DATA_FORMAT
														.format(vehicleListItem
																.getSharerHalfDayRate()));
								viewHolder.perHourUnitTextView
										.setText("per half day");
							}
							viewHolder.perDayTextView
									.setText(UtilMethods
											.getRateUnit(activity
													.getBaseContext())
											+ UtilMethods.CURRENCY_DATA_FORMAT
													.format(vehicleListItem
															.getSharerDailyRate())
											+ "/day");
							viewHolder.perHourTextView
									.setTextColor(Color.BLACK);
							viewHolder.perDayTextView
									.setTextColor(Color.BLACK);

							viewHolder.shareImage
									.setImageResource(R.drawable.original);
							v.setBackgroundColor(Color.WHITE);
							if (vehicleListItem.getSharerHalfDayRate() == 0
									&& vehicleListItem.getSharerHourlyRate() == 0) {
								viewHolder.perHourTextView
										.setText(UtilMethods
												.getRateUnit(activity
														.getBaseContext())
												+ UtilMethods.CURRENCY_DATA_FORMAT
														.format(vehicleListItem
																.getSharerDailyRate()));
								viewHolder.perHourUnitTextView
										.setText("per day");
								viewHolder.perDayTextView
										.setVisibility(View.GONE);
							}
						} else {
							// Sharer with the toggle off: the borrower prices are drawn in white
							// on ash with the "original_off" icon.
							if (vehicleListItem.getHourlyRate() > 0) {
								viewHolder.perHourTextView
										.setText(UtilMethods
												.getRateUnit(activity
														.getBaseContext())
												+ UtilMethods.CURRENCY_DATA_FORMAT
														.format(vehicleListItem
																.getHourlyRate()));
								viewHolder.perHourUnitTextView
										.setText("per hour");
							} else {
								viewHolder.perHourTextView
										.setText(UtilMethods
												.getRateUnit(activity
														.getBaseContext())
												+ UtilMethods.CURRENCY_DATA_FORMAT
														.format(vehicleListItem
																.getHalfDayRate()));
								viewHolder.perHourUnitTextView
										.setText("per half day");
							}
							viewHolder.perDayTextView
									.setText(UtilMethods
											.getRateUnit(activity
													.getBaseContext())
											+ UtilMethods.CURRENCY_DATA_FORMAT
													.format(vehicleListItem
															.getDailyRate())
											+ "/day");
							viewHolder.perHourTextView
									.setTextColor(Color.WHITE);
							viewHolder.perDayTextView
									.setTextColor(Color.WHITE);

							viewHolder.shareImage
									.setImageResource(R.drawable.original_off);
							v.setBackgroundColor(activity.getResources()
									.getColor(R.color.ash_color));
							if (vehicleListItem.getHalfDayRate() == 0
									&& vehicleListItem.getHourlyRate() == 0) {
								viewHolder.perHourTextView
										.setText(UtilMethods
												.getRateUnit(activity
														.getBaseContext())
												+ UtilMethods.CURRENCY_DATA_FORMAT
														.format(vehicleListItem
																.getDailyRate()));
								viewHolder.perHourUnitTextView
										.setText("per day");
								viewHolder.perDayTextView
										.setVisibility(View.GONE);
							}
						}
					}
					// Flipped after drawing. Starting from false, the first tap shows the other
					// party's prices and the second tap restores the registrant's own.
					viewHolder.isSharer = !viewHolder.isSharer;
				}
			}
		});

		// The swap is turned off when neither flag is set, when a borrower may not see sharer
		// prices, or when a sharer may not see original prices. The type here comes from
		// SearchDataManager, not from registrantType. For example, a borrower with only the
		// original-price flag set loses the toggle.
		if ((!SearchDataManager.getInstance().isShowOriginalPrice()
				&& !SearchDataManager.getInstance().isShowSharerPrice())
				|| (SearchDataManager.getInstance().getRegistrantType()
						.equalsIgnoreCase(KeyWord.BORROWER) && !SearchDataManager
						.getInstance().isShowSharerPrice())
				|| (SearchDataManager.getInstance().getRegistrantType()
						.equalsIgnoreCase(KeyWord.SHARER) && !SearchDataManager
						.getInstance().isShowOriginalPrice())) {
			viewHolder.shareImage.setVisibility(View.GONE);
			rateRayout.setOnClickListener(null);
		}

		return convertView;
	}

	/**
	 * Per-row toggle state carried as a view tag, so the tap handler does not depend on variables
	 * captured from getView.
	 */
	private class RateViewHolder {
		TextView perHourTextView;
		TextView perHourUnitTextView;
		TextView perDayTextView;
		ImageView shareImage;
		/**
		 * False means the registrant's own prices are showing. It stays false until the first tap.
		 */
		boolean isSharer = false;
		/**
		 * Used at tap time to look up the item in mData.
		 */
		int position;
	}

}
