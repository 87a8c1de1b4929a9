/*
 * Hosts the vehicles tab's screens in one window, using a stack of child decor views and a
 * matching stack of local activity ids. loadUI starts the vehicle list when the session is logged
 * in, or the login screen with the vehicles origin otherwise. onResume calls loadUI again only
 * when the login state has changed since the last build. pushView and back animate screens on and
 * off the stacks, and back signals the exposed child through callCustomOnResume.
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
import com.syterix.main.LoginActivity;
import com.syterix.main.UserSesssionInfo;
import com.syterix.owner.MyVehicleListActivity;
import com.syterix.zoom.R;

import java.util.Stack;

public class TabMyVehiclesGActivity extends ActivityGroup {
	private Stack<View> history;

	private Stack<String> mId;

	/**
	 * Login state recorded by the last loadUI; a mismatch in onResume triggers a rebuild.
	 */
	private boolean bLogIn = false;

	@SuppressWarnings("rawtypes")
	public static TabMyVehiclesGActivity group;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		loadUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Example: after a logout elsewhere, bLogIn is still true while the session reports false,
		// so the tab rebuilds onto the login screen.
		if (bLogIn != UserSesssionInfo.getInstance().isUserLoggedIn()) {
			loadUI();
		}
	}

	@SuppressWarnings("unchecked")
	private void loadUI() {
		// Replacing both stacks drops all screens from the previous build.
		history = new Stack<View>();
		mId = new Stack<String>();
		group = this;

		Intent i;

		if (UserSesssionInfo.getInstance().isUserLoggedIn()) {
			bLogIn = true;
			View view = getLocalActivityManager().startActivity(
					"MyVehicleListActivity",
					new Intent(this, MyVehicleListActivity.class).addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();

			pushView(view, "MyVehicleListActivity");
		} else {
			bLogIn = false;
			i = new Intent(this, LoginActivity.class);
			Bundle bundleSearchResult = new Bundle();
			bundleSearchResult.putSerializable(
					LoginActivity.BUNDLE_KEY_FROM_WHERE, LoginActivity.FROM_MYVEHICLES);
			i.putExtras(bundleSearchResult);
			View view = getLocalActivityManager()
					.startActivity("MyVehicles_Login",
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();

			pushView(view, "MyVehicles_Login");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards the result to the child on top of mId; children of other types are ignored.
		Activity act = getLocalActivityManager().getActivity(mId.peek());
		if (act instanceof CustomActivity) {
			((CustomActivity) act).handleActivityResult(requestCode,
					resultCode, data);
		} else if (act instanceof CustomListActivity) {
			((CustomListActivity) act).handleActivityResult(requestCode,
					resultCode, data);
		}
	}

	public void pushView(View nextView, String id) {
		// The root screen is shown without animation; later pushes slide the new view in and the
		// old one out.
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

		// At the root, back finishes the group instead of popping.
		if (history.size() > 1) {
			history.peek().startAnimation(
					AnimationUtils.loadAnimation(this,
							R.anim.push_middle_to_right));
			history.pop();
			View currView = history.peek();

			currView.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_to_middle));
			setContentView(currView);
			// Popping the id here keeps mId aligned with history before the exposed child is
			// notified.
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
		}
	}

	@SuppressWarnings("rawtypes")
	public void forceBack() {
		super.finish();
	}

	@Override
	public void finish() {
		// A finish on this group pops a single screen; forceBack is the path that closes it.
		group.back();
	}

}
