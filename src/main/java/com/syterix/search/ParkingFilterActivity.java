/*
 * Lists the parking filters held in the shared SearchFilterInfo.parkingList, one row per entry,
 * each with its display text and a tick or cross icon. Tapping a row flips a local copy of that
 * entry's flag and swaps the icon. Only the Done button copies those flags back into the list's
 * active fields, while Back closes the screen and drops the changes. Each row carries its list
 * index as a string tag, which onClick parses to find the flag and icon to update.
 */
package com.syterix.search;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syterix.data.SearchFilterInfo;
import com.syterix.zoom.R;

public class ParkingFilterActivity extends Activity implements OnClickListener {

	private LinearLayout centerLayout;
	/**
	 * Working copy of each entry's active flag, indexed like parkingList; the shared list is
	 * untouched until Done.
	 */
	private boolean[] selectedIndex;
	private Button backButton, doneButton;
	private TextView nameTextView;
	/**
	 * Icon per row, kept by index so onClick can swap the image of the tapped row.
	 */
	private ImageView conditionImageView[];
	/**
	 * Like nameTextView, reassigned for every row in populateUI, so after the loop it refers only
	 * to the last row.
	 */
	private RelativeLayout mainRL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The amenities filter layout is reused; populateUI overwrites its title.
		setContentView(R.layout.amenities_filter_layout);
		centerLayout = (LinearLayout) findViewById(R.id.AmenCenterLayout);
		backButton = (Button) findViewById(R.id.AF_Back_Button);
		backButton.setOnClickListener(this);
		doneButton = (Button) findViewById(R.id.AF_Done_Button);
		doneButton.setOnClickListener(this);
		// Must run after centerLayout is looked up, since every row is added to it.
		populateUI();
	}

	private void populateUI() {
		// The arrays and the loop all read the list size live, so they stay aligned only while
		// parkingList keeps its size during this screen.
		conditionImageView = new ImageView[SearchFilterInfo.getInstance().parkingList
				.size()];
		((TextView) findViewById(R.id.AF_titleText_tv)).setText("Parking Filters");
		selectedIndex = new boolean[SearchFilterInfo.getInstance().parkingList.size()];

		for (int i = 0; i < SearchFilterInfo.getInstance().parkingList.size(); i++) {
			selectedIndex[i] = SearchFilterInfo.getInstance().parkingList
					.get(i).active;
			mainRL = new RelativeLayout(this);
			mainRL.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));

			mainRL.setPadding(10, 10, 10, 10);

			mainRL.setOnClickListener(this);
			// The index travels as a string tag, e.g. the third row gets "2", which onClick turns
			// back into an int.
			mainRL.setTag("" + i);
			
			nameTextView = new TextView(this);
			nameTextView.setTextColor(Color.BLACK);
			nameTextView.setText(SearchFilterInfo.getInstance().parkingList
					.get(i).displayText);
			// Style 1 is Typeface.BOLD.
			nameTextView.setTypeface(null, 1);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			nameTextView.setLayoutParams(params);

			
			conditionImageView[i] = new ImageView(this);
			if (SearchFilterInfo.getInstance().parkingList.get(i).active)
				conditionImageView[i].setImageResource(R.drawable.tick_icon);
			else
				conditionImageView[i].setImageResource(R.drawable.cross_icon);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			conditionImageView[i].setLayoutParams(params1);

			mainRL.addView(nameTextView);
			mainRL.addView(conditionImageView[i]);

			centerLayout.addView(mainRL);

			// Dividers go only between rows, so 3 entries get 2 dividers and none after the last
			// row.
			if (i < SearchFilterInfo.getInstance().parkingList.size() - 1) {
				View v = new View(this);
				v.setLayoutParams(new ViewGroup.LayoutParams(
						LayoutParams.FILL_PARENT, 1));
				v.setBackgroundColor(0xffb2b2b2);
				v.setPadding(5, 0, 5, 0);
				centerLayout.addView(v);
			}

		}
	}

	@Override
	public void onClick(View view) {

		// Commit: the flag at each index is written back to the matching parkingList entry before
		// closing.
		if (view == doneButton) {
			for (int i = 0; i < selectedIndex.length; i++) {
				SearchFilterInfo.getInstance().parkingList.get(i).active = selectedIndex[i];
			}
			finish();
		} else if (view == backButton) {
			// Closes without writing selectedIndex, so the toggles are discarded.
			finish();
		} else {
			// Any other clicked view is a row, identified by its tag.
			try {
				int index = Integer.parseInt((String) view.getTag());
				selectedIndex[index] = !selectedIndex[index];
				if (selectedIndex[index])
					conditionImageView[index]
							.setImageResource(R.drawable.tick_icon);
				else
					conditionImageView[index]
							.setImageResource(R.drawable.cross_icon);
			} catch (Exception e) {
				// A missing or non-numeric tag or an index out of range is printed here and the
				// tap is ignored.
				e.printStackTrace();
			}
		}
	}

}
