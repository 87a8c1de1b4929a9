/*
 * Lets the user choose which amenities a search filter should require by editing the amenitiesList
 * of the shared SearchFilterInfo singleton. populateUI copies each item's Active flag into
 * selectedIndex and builds one tappable row per item, tagged with its position. Taps flip only the
 * local flag and icon. Done writes every flag back to the list and finishes, while Back finishes
 * and discards the edits. Both steps index the list by position, so it must keep the same size and
 * order while this screen is open.
 */
package com.syterix.search;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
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

public class AmenitiesFilterActivity extends Activity implements OnClickListener {

	private Button backButton;
	private Button doneButton;
	private LinearLayout centerLayout;
	private RelativeLayout mainRL;
	private TextView nameTextView;
	/**
	 * One icon per list position, so a tap can update the icon of the row it hit.
	 */
	private ImageView[] conditionImageView;

	/**
	 * Working copy of the Active flags, written back to the singleton only when Done is pressed.
	 */
	private boolean[] selectedIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.amenities_filter_layout);
		
		centerLayout = (LinearLayout) findViewById(R.id.AmenCenterLayout);
		
		backButton = (Button) findViewById(R.id.AF_Back_Button);
		backButton.setOnClickListener(this);
		
		doneButton = (Button) findViewById(R.id.AF_Done_Button);
		doneButton.setOnClickListener(this);

		populateUI();
	}
	

	
	private void populateUI() {
		
		// Both arrays are sized from the list once, at build time. Later taps and Done rely on
		// these lengths.
		conditionImageView = new ImageView[SearchFilterInfo.getInstance().amenitiesList.size()];
		selectedIndex = new boolean[SearchFilterInfo.getInstance().amenitiesList.size()];
		
		for(int i=0; i<SearchFilterInfo.getInstance().amenitiesList.size(); i++) {
		
			selectedIndex[i] = SearchFilterInfo.getInstance().amenitiesList.get(i).Active;
			
			mainRL = new RelativeLayout(this);
			mainRL.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			mainRL.setPadding(10, 10, 10, 10);
			// The whole row is clickable, so a tap anywhere on it reaches onClick with the row as
			// the view.
			mainRL.setOnClickListener(this);
			// The position is stored as a String tag and parsed back in onClick. For example, the
			// third row carries "2".
			mainRL.setTag(""+i);

			nameTextView = new TextView(this);
			nameTextView.setTextColor(Color.BLACK);
			nameTextView.setText(SearchFilterInfo.getInstance().amenitiesList.get(i).displayText);
			nameTextView.setTypeface(null, Typeface.BOLD);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			nameTextView.setLayoutParams(params);

			conditionImageView[i] = new ImageView(this);
			if(SearchFilterInfo.getInstance().amenitiesList.get(i).Active) {
				conditionImageView[i].setImageResource(R.drawable.tick_icon);
			} else {
				conditionImageView[i].setImageResource(R.drawable.cross_icon);
			}
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			conditionImageView[i].setLayoutParams(params);

			mainRL.addView(nameTextView);
			mainRL.addView(conditionImageView[i]);
			
			centerLayout.addView(mainRL);
			// A separator is added after every row except the last.
			if(i < SearchFilterInfo.getInstance().amenitiesList.size()-1) {
				View v = new View(this);
				v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
				v.setBackgroundColor(0xFFB2B2B2);
				v.setPadding(5,0,5,0);
				
				centerLayout.addView(v);
			}
		}
	}


	@Override
	public void onClick(View v) {

		
		if(v == doneButton) {
			// Copies the flags back by position, including rows the user never touched.
			for(int i=0; i<selectedIndex.length; i++) {
				SearchFilterInfo.getInstance().amenitiesList.get(i).Active  = selectedIndex[i];
			}
			finish();
			return;
		}
		
		if(v == backButton) {
			finish();
			return;
		} else {
			// Any view other than the two buttons is treated as a row. A missing or non-numeric
			// tag throws, and the exception is printed and ignored.
			try {
				String valueStr = (String) v.getTag();
				int index = Integer.parseInt(valueStr);
				// Flips the flag, for example false to true, and the icon below follows: true
				// shows the tick, false the cross.
				selectedIndex[index] = !selectedIndex[index];
				   
				if(selectedIndex[index])
					conditionImageView[index].setImageResource(R.drawable.tick_icon);
				else
					conditionImageView[index].setImageResource(R.drawable.cross_icon);
				
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		}
	}

}
