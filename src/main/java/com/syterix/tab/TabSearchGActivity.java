/*
 * Hosts the search tab's screens in one window, starting with the vehicle search list as the root.
 * There is no login check: onCreate builds the stacks once. history holds child decor views and
 * mId their local activity ids, and the two are pushed and popped together. Results and resume
 * notices reach the child on top, which may be a plain, list or map activity.
 */
package com.syterix.tab;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.syterix.main.CustomActivity;
import com.syterix.main.CustomListActivity;
import com.syterix.main.CustomMapActivity;
import com.syterix.search.VehicleSearchListActivity;
import com.syterix.zoom.R;

import java.util.Stack;

public class TabSearchGActivity extends ActivityGroup {
	private Stack<View> history;

	private Stack<String> mId;

	@SuppressWarnings("rawtypes")
	public static TabSearchGActivity group;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		history = new Stack<View>();
		mId = new Stack<String>();
		// group is set before any child starts, so children can reach this instance.
		group = this;

		View view = getLocalActivityManager().startActivity(
				"Search",
				new Intent(this, VehicleSearchListActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();

		pushView(view, "Search");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards the result to the child on top of mId; map activities are handled here as well
		// as plain and list ones.
		Activity act = getLocalActivityManager().getActivity(mId.peek());
		if (act instanceof CustomActivity) {
			((CustomActivity) act).handleActivityResult(requestCode,
					resultCode, data);
		} else if (act instanceof CustomListActivity) {
			((CustomListActivity) act).handleActivityResult(requestCode,
					resultCode, data);
		} else if (act instanceof CustomMapActivity) {
			((CustomMapActivity) act).handleActivityResult(requestCode,
					resultCode, data);
		}
	}

	public void pushView(View nextView, String id) {
		// Only pushes after the root are animated: the new view enters from the right and the old
		// one leaves to the left.
		if (history.size() > 0) {
			nextView.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_to_middle));
			history.peek().startAnimation(
					AnimationUtils.loadAnimation(this,
							R.anim.push_middle_to_left));
		}
		history.add(nextView);
		mId.add(id);
		setContentView(nextView);
	}

	public void back() {
		Log.i("INFO", "BACK CALLED");

		// The root screen stays; backing out of it finishes the group.
		if (history.size() > 1) {

			history.peek().startAnimation(
					AnimationUtils.loadAnimation(this,
							R.anim.push_middle_to_right));
			history.pop();
			View currView = history.peek();

			currView.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_to_middle));
			setContentView(currView);
			// The id is popped together with the view so that callCustomOnResume sees the screen
			// now shown.
			mId.pop();
			callCustomOnResume();
		} else {
			// since no more activities in stack, destroy container group
			super.finish();
		}

	}

	private void callCustomOnResume() {
		Activity act = getLocalActivityManager().getActivity(mId.peek());
		if (act instanceof CustomActivity) {
			((CustomActivity) act).customOnResume();
		} else if (act instanceof CustomListActivity) {
			((CustomListActivity) act).customOnResume();
		} else if (act instanceof CustomMapActivity) {
			((CustomMapActivity) act).customOnResume();
		}
	}

	@SuppressWarnings("rawtypes")
	public void forceBack() {
		super.finish();
	}

	@Override
	public void finish() {
		// Turns a finish into a single back step; forceBack closes the group directly.
		group.back();
	}

}
