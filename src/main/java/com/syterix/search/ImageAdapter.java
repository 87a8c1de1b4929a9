package com.syterix.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.syterix.data.SearchFilterInfo;
import com.syterix.util.ImageIdProvider;

/**
 * Grid of the 12 vehicle type icons in SearchFilterInfo's order, so a position is also the index
 * into getVehicleTypesStatus(). Selected types are drawn opaque, the others at 76 of 255.
 */
public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private Integer[] mThumbIds = ImageIdProvider.getFilterVehicleAssetTypeIds();
	/**
	 * Cells are 90 dp squares, the column width SearchFilterActivity lays the grid out with.
	 */
	private int cellSize = 90; //(dp)

	public ImageAdapter(Context c) {
		mContext = c;
		cellSize = (int) (cellSize * c.getResources().getDisplayMetrics().density);
	}

	public Integer[] getImageDrawableReference() {
		return mThumbIds;
	}

	public int getCount() {
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		return mThumbIds[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new GridView.LayoutParams(cellSize, cellSize));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			imageView = (ImageView) convertView;
		}

		imageView.setImageResource(mThumbIds[position]);
		imageView.setAlpha(SearchFilterInfo.getInstance().getVehicleTypesStatus()[position] ? 255 : 76);
		return imageView;
	}
}
