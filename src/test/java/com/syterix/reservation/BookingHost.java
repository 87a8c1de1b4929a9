package com.syterix.reservation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.syterix.host.AppHost;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.zoom.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The Booking tab of a seeded member, and the screens its bookings start for a result.
 */
public abstract class BookingHost extends AppHost {

	protected JSIDynamicTabActivity dashboard;
	private final Map<Activity, IntentForResult> askedFor = new HashMap<Activity, IntentForResult>();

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

	/** The tab's group, which starts the screens its booking screens ask for a result from. */
	protected Activity group() {
		return dashboard.getCurrentActivity();
	}

	/** Taps the booking screen's key (or check-in) and agrees in the dialog that starts the booking. */
	protected void startBooking(Activity booking, int key) {
		booking.findViewById(key).performClick();
		StartBookingDialogActivity start = opened(group(), StartBookingDialogActivity.class);
		start.findViewById(R.id.DSB_Agree_Button).performClick();
		answer(group(), start);
	}

	/** Runs the screen the starter asked for a result from. */
	protected <T extends Activity> T opened(Activity starter, Class<T> type) {
		IntentForResult asked = asked(starter, intent -> intent.getComponent() != null
				&& intent.getComponent().getClassName().equals(type.getName()));
		shadowOf(app).getNextStartedActivity();
		T screen = type.cast(Robolectric.buildActivity(type, asked.intent).setup().get());
		askedFor.put(screen, asked);
		return screen;
	}

	/**
	 * The start for a result that the intent test picks; the ones recorded before it (the record is
	 * the whole app's) are dropped.
	 */
	protected IntentForResult asked(Activity starter, Predicate<Intent> wanted) {
		IntentForResult[] found = new IntentForResult[1];
		waitUntil(() -> {
			IntentForResult next;
			while ((next = shadowOf(starter).getNextStartedActivityForResult()) != null) {
				if (wanted.test(next.intent)) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Hands the finished screen's result back to the starter. */
	protected void answer(Activity starter, Activity finished) {
		shadowOf(starter).receiveResult(askedFor.remove(finished).intent, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Taps the row, feeds the GPS fix near Serramonte that the location manager waits for, and runs the map it opens. */
	protected MapScreenActivity mapFrom(Activity screen, int row) {
		screen.findViewById(row).performClick();
		feedLocation(screen, 37.7000, -122.4700);
		return (MapScreenActivity) follow(screen);
	}

	/** The kinds of marker and line the map draws, bottom up. */
	protected static List<Class<?>> overlayTypes(MapScreenActivity map) {
		List<Class<?>> types = new ArrayList<Class<?>>();
		for (Overlay overlay : ((MapView) map.findViewById(R.id.mapView)).getOverlays()) {
			types.add(overlay.getClass());
		}
		return types;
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

	/** Taps the positive button of the alert dialog on top. */
	protected void tapYes() {
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
}
