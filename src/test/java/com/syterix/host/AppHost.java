package com.syterix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syterix.main.LoginActivity;
import com.syterix.main.SplashActivity;
import com.syterix.reservation.ProblemTypesManager;
import com.syterix.zoom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/**
 * Hosts the app under Robolectric against the backend stand-in: the shadows that let the dashboard's
 * tabs run, a fresh session per test, the launcher, and waiting for the screen to settle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.SandboxPackageManager.class, HostShadows.ParentActivity.class,
		HostShadows.PlainTabHost.class, HostShadows.PlainTabSpec.class, HostShadows.PlainActivityGroup.class,
		HostShadows.PlainTabActivity.class })
public abstract class AppHost {

	private static final String[] SINGLETONS = { "com.syterix.main.UserSesssionInfo", "com.syterix.main.AppSettings",
			"com.syterix.main.TabButtonHandler", "com.syterix.search.SearchDataManager", "com.syterix.data.SearchFilterInfo",
			"com.syterix.owner.OwnerDataManager", "com.syterix.reservation.ReservationDataHolder",
			"com.syterix.reservation.ProblemTypesManager", "com.syterix.util.PageSettingsManager",
			"com.syterix.util.DeviceInfomation" };

	protected BackendServer server;
	protected Application app;

	@Before
	public void startHost() throws Exception {
		app = RuntimeEnvironment.getApplication();
		for (String name : SINGLETONS) {
			Field instance = Class.forName(name).getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// A fresh process has not loaded the problem types either.
		ProblemTypesManager.isProblemTypeLoaded = false;
		Field systemContext = ActivityThread.class.getDeclaredField("mSystemContext");
		systemContext.setAccessible(true);
		systemContext.set(ActivityThread.currentActivityThread(), app.getBaseContext());
		server = BackendServer.start();
		System.setProperty("server.url", server.url());
	}

	@After
	public void stopHost() {
		System.clearProperty("server.url");
		server.stop();
	}

	/** Starts the app from its launcher and returns the activity it opens. */
	protected Activity launch() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return follow(splash);
	}

	/** Opens the dashboard's tab and returns the screen on top of it. */
	protected Activity openTab(TabActivity dashboard, String tab) {
		dashboard.getTabHost().setCurrentTabByTag(tab);
		waitUntil(() -> dashboard.getCurrentActivity() != null
				&& ((ActivityGroup) dashboard.getCurrentActivity()).getCurrentActivity() != null);
		return ((ActivityGroup) dashboard.getCurrentActivity()).getCurrentActivity();
	}

	/** Starts the app, opens the tab's login screen as a guest, types the email and password and taps log in. */
	protected LoginActivity logIn(String tab, String email, String password) {
		LoginActivity login = (LoginActivity) openTab((TabActivity) launch(), tab);
		submitLogin(login, email, password);
		return login;
	}

	/** Types the email and password on the login screen and taps log in. */
	protected void submitLogin(LoginActivity login, String email, String password) {
		type(login, R.id.login_email_et, email);
		type(login, R.id.login_password_et, password);
		login.findViewById(R.id.login_Button).performClick();
	}

	/** Types the text into the screen's field. */
	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Whether the screen is the one its tab group shows. */
	protected static boolean onTop(Activity screen) {
		ViewGroup content = (ViewGroup) screen.getParent().getWindow().getDecorView().findViewById(android.R.id.content);
		return content.getChildAt(0) == screen.getWindow().getDecorView();
	}

	/** Waits for the activity that the app starts next and runs it. */
	protected Activity follow(Activity from) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		try {
			Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, next[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The screen as Android builds it again after a rotation: from its intent and its saved state. */
	protected static <T extends Activity> T recreated(T screen) {
		Bundle state = new Bundle();
		new Instrumentation().callActivityOnSaveInstanceState(screen, state);
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) screen.getClass();
		return Robolectric.buildActivity(type, screen.getIntent()).setup(state).get();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected void waitUntil(BooleanSupplier condition) {
		long end = System.nanoTime() + 10_000_000_000L;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("the screen did not settle");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** The last request the app sent to the endpoint. */
	protected Map<String, Object> lastRequest(String endpoint) {
		List<Map<String, Object>> sent = server.requests(endpoint);
		return sent.get(sent.size() - 1);
	}

	/** Feeds a GPS fix to the location manager that the screen uses. */
	protected void feedLocation(Context screen, double latitude, double longitude) {
		LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(location);
	}

	/** Taps the screen's GPS button and feeds it a fix there (before the tap for the on-check, after it for the listener). */
	protected void tapForFix(Activity screen, int gpsButton, double latitude, double longitude) {
		feedLocation(screen, latitude, longitude);
		screen.findViewById(gpsButton).performClick();
		feedLocation(screen, latitude, longitude);
	}

	/** Hands the result of a finished screen back to the activity that started it for one. */
	protected void returnResult(Activity requester, Activity finished) {
		waitUntil(finished::isFinishing);
		shadowOf(requester).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		waitUntil(() -> true);
	}

	/** The dialog on top, once one shows. */
	protected Dialog dialog() {
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** The message of the alert dialog on top. */
	protected String alertText() {
		return text(((AlertDialog) dialog()).getWindow().getDecorView());
	}

	/** Every visible text on the screen, one per line. */
	protected static String shown(Activity screen) {
		return text(screen.getWindow().getDecorView());
	}

	/** The text of the screen's text view. */
	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Every visible text under the view, one per line. */
	protected static String text(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
