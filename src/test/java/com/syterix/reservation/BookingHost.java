package com.syterix.reservation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syterix.host.AppHost;
import com.syterix.main.JSIDynamicTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;

/**
 * The Booking tab of a seeded member, and the screens its bookings start for a result.
 */
abstract class BookingHost extends AppHost {

	protected JSIDynamicTabActivity dashboard;

	/** Logs the member in from the Booking tab and returns the screen the tab then shows. */
	protected Activity bookingTab(String email) {
		dashboard = (JSIDynamicTabActivity) follow(logIn("Booking", email, "Booking1"));
		waitUntil(() -> top() != null);
		return top();
	}

	/** The screen on top of the Booking tab. */
	protected Activity top() {
		return ((ActivityGroup) dashboard.getCurrentActivity()).getCurrentActivity();
	}

	/** Runs the screen the starter asked for a result from. */
	protected <T extends Activity> T opened(Activity starter, Class<T> type) {
		waitUntil(() -> shadowOf(starter).peekNextStartedActivityForResult() != null);
		IntentForResult asked = shadowOf(starter).peekNextStartedActivityForResult();
		shadowOf(app).getNextStartedActivity();
		return type.cast(Robolectric.buildActivity(type, asked.intent).setup().get());
	}

	/** Hands the finished screen's result back to the starter. */
	protected void answer(Activity starter, Activity finished) {
		IntentForResult asked = shadowOf(starter).getNextStartedActivityForResult();
		shadowOf(starter).receiveResult(asked.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Draws the view (so it lays out its touch areas) and touches the middle of the area held in the field. */
	protected static void touch(View view, String area) {
		view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
		Rect rect = (Rect) field(view, area);
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0);
		view.dispatchTouchEvent(down);
		down.recycle();
	}

	/** Waits for the alert whose text holds the words, and returns it. */
	protected AlertDialog alertSaying(String words) {
		waitUntil(() -> {
			Dialog latest = ShadowDialog.getLatestDialog();
			return latest instanceof AlertDialog && latest.isShowing() && text(latest.getWindow().getDecorView()).contains(words);
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static String shown(Activity screen) {
		return text(screen.getWindow().getDecorView());
	}
}
