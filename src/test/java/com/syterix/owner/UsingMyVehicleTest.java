/*
 * Checks the owner's vehicle-control screen: opening a vehicle from the My Vehicles list, what its
 * status card and lock circle draw, and the lock, unlock, engine, trunk, horn-and-lights and GPS
 * requests it sends. openVehicle logs in, waits for the four-row list and taps a row; tapRow
 * reopens a row later from the same list. The card and the lock circle are custom views the screen
 * adds to containers, so drawn renders one onto a bitmap and reads the shadow canvas's text
 * history, texts maps each drawn string to its paint colour, and touchLockView aims a touch at a
 * drawn word. Commands are checked through the server's controlvehiclecommand request log and the
 * status fields of the vehicle record.
 */
package com.syterix.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syterix.data.MapData;
import com.syterix.main.JSIDynamicTabActivity;
import com.syterix.main.Messages;
import com.syterix.reservation.MapScreenActivity;
import com.syterix.reservation.ParkingPositionOverlay;
import com.syterix.search.NewVehicleDetailsActivity;
import com.syterix.search.VehicleDetailsHost;
import com.syterix.zoom.R;

import com.google.android.maps.MapView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowCanvas.TextHistoryEvent;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

public class UsingMyVehicleTest extends VehicleDetailsHost {

	/**
	 * Row positions in the My Vehicles list, not vehicle ids; each test opens the row whose
	 * vehicle is in the state it needs.
	 */
	private static final int OUTBACK = 2, JETTA_IN_LATE_BOOKING = 0, MUSTANG_NOT_SHARING = 1, TACOMA_HORN_ONLY = 3;

	/**
	 * Kept in a field so tapRow can open a row again after the first screen, as the engine test
	 * does.
	 */
	private MyVehicleListActivity list;

	private UsingMyVehicleActivity openVehicle(int position) {
		JSIDynamicTabActivity dashboard = (JSIDynamicTabActivity) follow(logIn("Account", "samuel@example.com", "Owning1"));
		list = (MyVehicleListActivity) openTab(dashboard, "MyVehicles");
		// performItemClick needs the row's child view, so the wait is for all four rows to exist.
		waitUntil(() -> list.getListView().getChildCount() == 4);
		return tapRow(position);
	}

	private UsingMyVehicleActivity tapRow(int position) {
		// The position is passed as both the item position and its id.
		list.getListView().performItemClick(list.getListView().getChildAt(position), position, position);
		return (UsingMyVehicleActivity) follow(list);
	}

	/** Draws the view the screen added to the container and returns what it drew. */
	private static ShadowLegacyCanvas drawn(UsingMyVehicleActivity screen, int container) {
		// The screen puts its custom view in the container as the first child, so child 0 is the
		// view to draw or touch.
		View view = ((LinearLayout) screen.findViewById(container)).getChildAt(0);
		// The bitmap only gives the view something to draw on; the shadow canvas records the
		// calls, and no pixels are checked.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return (ShadowLegacyCanvas) shadowOf(canvas);
	}

	/** Each text drawn, with its colour. */
	private static Map<String, Integer> texts(ShadowLegacyCanvas canvas) {
		// A LinkedHashMap keeps draw order, so keySet().toString() also checks the order; a text
		// drawn twice keeps one key with the last colour.
		Map<String, Integer> texts = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			texts.put(canvas.getDrawnTextEvent(i).text, canvas.getDrawnTextEvent(i).paint.getColor());
		}
		return texts;
	}

	/** Touches the lock circle where it drew the word. */
	private static void touchLockView(UsingMyVehicleActivity screen, String word) {
		// Drawing first gives text positions that match the view's current state.
		ShadowLegacyCanvas canvas = drawn(screen, R.id.VSL_booking_center);
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			TextHistoryEvent event = canvas.getDrawnTextEvent(i);
			if (event.text.equals(word)) {
				View lock = ((LinearLayout) screen.findViewById(R.id.VSL_booking_center)).getChildAt(0);
				// drawText's y is the baseline, so x + 2 and y - 2 land just inside the first
				// glyph rather than below it.
				lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, event.x + 2, event.y - 2, 0));
				return;
			}
		}
		// Reached on vehicles whose circle draws no lock words, such as the late and horn-only
		// ones.
		throw new AssertionError(word + " is not drawn");
	}

	private void waitForCommands(int count) {
		// The count is a running total since the test began, so a second command waits for 2, not
		// 1.
		waitUntil(() -> server.requests("controlvehiclecommand").size() == count);
	}

	@Test
	public void aRowOpensTheVehicleWithItsCardAndLockCircle() {
		UsingMyVehicleActivity screen = openVehicle(OUTBACK);
		assertEquals("Smart Outback", text(screen, R.id.BVA_Booking));
		// The details request must name the same vehicle, 503, that later commands target.
		assertEquals(503, ((Number) server.requests("getownervehicledetails").get(0).get("MemberAssetId")).intValue());
		Map<String, Integer> card = texts(drawn(screen, R.id.VSL_booking_tooltip));
		assertEquals(2, card.size());
		assertEquals(Color.BLACK, (int) card.get("Available Now"));
		// The second text varies with the booking's time, so it is found by its draw position
		// rather than by its words.
		String next = card.keySet().toArray(new String[0])[1];
		assertTrue(next, next.startsWith("Next Reservation: "));
		assertEquals(Color.rgb(248, 150, 29), (int) card.get(next));
		assertEquals("[Lock, Unlock]", texts(drawn(screen, R.id.VSL_booking_center)).keySet().toString());
	}

	@Test
	public void aLateVehicleShowsItsReturnTimeInRedAndNoLockControls() {
		UsingMyVehicleActivity screen = openVehicle(JETTA_IN_LATE_BOOKING);
		Map<String, Integer> card = texts(drawn(screen, R.id.VSL_booking_tooltip));
		// A late booking shows two texts, status then return time, in that order.
		assertEquals("[Reservation in Progress, Return Time: 1 hr]", card.keySet().toString());
		assertEquals(Color.RED, (int) card.get("Return Time: 1 hr"));
		ShadowLegacyCanvas lock = drawn(screen, R.id.VSL_booking_center);
		// No Lock or Unlock words here; the circle draws the car drawable instead, found in the
		// canvas description.
		assertEquals(0, lock.getTextHistoryCount());
		assertTrue(lock.getDescription(), lock.getDescription().contains("drawable/ic_ve_car_big_nb"));
	}

	@Test
	public void theOwnerConfirmsTheLockNoteUnlocksAndOpensTheTrunk() {
		// The note is set before opening so the screen loads it with the vehicle's details.
		server.vehicle(503).put("LockNoteByOwner", "Mind the child seat.");
		UsingMyVehicleActivity screen = openVehicle(OUTBACK);
		touchLockView(screen, "Unlock");
		assertEquals("Mind the child seat.\nYes\nNO\n", alertText());
		// The note dialog comes first: nothing is sent until Yes is tapped.
		assertEquals(0, server.requests("controlvehiclecommand").size());
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The server records an unlocked vehicle as LockStatus INACTIVE.
		waitUntil(() -> "INACTIVE".equals(server.vehicle(503).get("LockStatus")));
		assertEquals("UNLOCK", lastRequest("controlvehiclecommand").get("CommandType"));
		assertEquals(503, ((Number) lastRequest("controlvehiclecommand").get("MemberAssetId")).intValue());
		// Redraws on each check until the circle shows the unlocked icon.
		waitUntil(() -> drawn(screen, R.id.VSL_booking_center).getDescription().contains("drawable/ic_unlocked"));
		// Once unlocked, the horn button shows the trunk icon, and the same layout then sends
		// TRUNK instead of a horn command.
		assertEquals(R.drawable.ic_vehicle_trunk, shadowOf(((ImageView) screen.findViewById(R.id.hornImageView)).getDrawable()).getCreatedFromResId());
		screen.findViewById(R.id.VehicleHornLayout).performClick();
		waitForCommands(2);
		assertEquals("TRUNK", lastRequest("controlvehiclecommand").get("CommandType"));
		assertEquals(503, ((Number) lastRequest("controlvehiclecommand").get("MemberAssetId")).intValue());
	}

	@Test
	public void theEngineStartsOnceConfirmedASecondTapMustWaitAndReopenedItStops() {
		UsingMyVehicleActivity screen = openVehicle(OUTBACK);
		screen.findViewById(R.id.EngineLayout).performClick();
		// The first tap asks before starting the engine.
		assertTrue(alertText(), alertText().startsWith(Messages.REMORT_START_TITLE_MSG));
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "ACTIVE".equals(server.vehicle(503).get("RemoteStartStatus")));
		assertEquals("START", lastRequest("controlvehiclecommand").get("CommandType"));
		screen.findViewById(R.id.EngineLayout).performClick();
		// While the start command is running, a second engine tap only shows this message.
		waitUntil(() -> alertText().contains("Please wait, engine on/off command is in process."));
		touchLockView(screen, "Lock");
		// A lock touch is held back by the same running engine command, so the count below stays
		// at 1.
		waitUntil(() -> alertText().contains("Please wait, engine on/off command is in process."));
		assertEquals(1, server.requests("controlvehiclecommand").size());
		// A fresh screen for the same row, with the server's RemoteStartStatus now ACTIVE, offers
		// to stop the engine.
		tapRow(OUTBACK).findViewById(R.id.EngineLayout).performClick();
		assertTrue(alertText(), alertText().startsWith(Messages.REMORT_STOP_TITLE_MSG));
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "INACTIVE".equals(server.vehicle(503).get("RemoteStartStatus")));
		assertEquals("STOP", lastRequest("controlvehiclecommand").get("CommandType"));
	}

	@Test
	public void lockingALockedVehicleAsksFirst() {
		UsingMyVehicleActivity screen = openVehicle(OUTBACK);
		touchLockView(screen, "Lock");
		// Locking an already locked vehicle asks again before sending LOCK.
		assertTrue(alertText(), alertText().contains("The vehicle is already locked. Are you sure you want to lock it again?"));
		assertEquals(0, server.requests("controlvehiclecommand").size());
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForCommands(1);
		assertEquals("LOCK", lastRequest("controlvehiclecommand").get("CommandType"));
	}

	@Test
	public void aHornOnlyVehicleSendsHornAndLightsAndHasNoEngineOrLock() {
		UsingMyVehicleActivity screen = openVehicle(TACOMA_HORN_ONLY);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.EngineLayout).getVisibility());
		// No words in the circle on a horn-only vehicle, so there is nothing for touchLockView to
		// hit.
		assertEquals(0, drawn(screen, R.id.VSL_booking_center).getTextHistoryCount());
		// The vehicle's art, drawn in its place, stays inside the circle's disc (outerRadius - 25).
		View lock = ((LinearLayout) screen.findViewById(R.id.VSL_booking_center)).getChildAt(0);
		Rect art = ReflectionHelpers.getField(lock, "clickableVehicleRect");
		// Half the rectangle's diagonal must fit inside outerRadius - 25; for example, a 100 by
		// 100 rect has a half-diagonal of about 70.7, so outerRadius must be at least 96.
		assertTrue(art.toShortString(), Math.hypot(art.width(), art.height()) / 2 <= (Integer) ReflectionHelpers.getField(lock, "outerRadius") - 25);
		assertEquals(R.drawable.ic_vehicle_horn, shadowOf(((ImageView) screen.findViewById(R.id.hornImageView)).getDrawable()).getCreatedFromResId());
		screen.findViewById(R.id.VehicleHornLayout).performClick();
		waitForCommands(1);
		// The horn-only vehicle sends FLICKER for its own id, 504, not for the vehicle opened in
		// the other tests.
		assertEquals("FLICKER", lastRequest("controlvehiclecommand").get("CommandType"));
		assertEquals(504, ((Number) lastRequest("controlvehiclecommand").get("MemberAssetId")).intValue());
	}

	@Test
	public void aRefusedCommandShowsWhyAndKeepsTheLockState() {
		UsingMyVehicleActivity screen = openVehicle(OUTBACK);
		// Changing OwnerId on the server after the screen opened makes the server refuse the
		// command, so the error comes from the response.
		server.vehicle(503).put("OwnerId", 502);
		touchLockView(screen, "Unlock");
		waitUntil(() -> alertText().contains("We could not find that vehicle among yours."));
		assertEquals("ACTIVE", server.vehicle(503).get("LockStatus"));
		// The refused unlock keeps both the server's LockStatus and the drawn lock icon.
		assertTrue(drawn(screen, R.id.VSL_booking_center).getDescription().contains("drawable/ic_lock"));
	}

	@Test
	public void theGpsRowShowsTheParkingSpotOnTheMap() {
		UsingMyVehicleActivity screen = openVehicle(OUTBACK);
		screen.findViewById(R.id.SearchGPSLayout).performClick();
		// The screen waits for a location fix before asking the server for the vehicle's location.
		feedLocation(screen, 38.58, -121.50);
		MapScreenActivity map = (MapScreenActivity) follow(screen);
		Map<String, Object> asked = server.requests("getlocation").get(0);
		assertEquals(503, ((Number) asked.get("MemberAssetId")).intValue());
		// The request carries the phone's fix, and the map below shows the vehicle's stored
		// position.
		assertEquals(38.58, ((Number) asked.get("Latitude")).doubleValue(), 1e-9);
		MapData shown = (MapData) map.getIntent().getSerializableExtra("com.syterix.reservation.mapscreenactivity");
		assertEquals((Double) server.vehicle(503).get("Latitude"), shown.carparkingPositionLat, 1e-9);
		assertEquals((Double) server.vehicle(503).get("Longitude"), shown.carparkingPositionLon, 1e-9);
		// The map must hold at least one parking-position overlay among its overlays.
		assertTrue(((MapView) map.findViewById(R.id.mapView)).getOverlays().stream().anyMatch(ParkingPositionOverlay.class::isInstance));
	}

	@Test
	public void theCardOpensTheVehiclesDetailsInTheOwnersMode() {
		UsingMyVehicleActivity screen = openVehicle(MUSTANG_NOT_SHARING);
		// One timestamp serves as both down time and event time for the touch.
		long now = SystemClock.uptimeMillis();
		((LinearLayout) screen.findViewById(R.id.VSL_booking_tooltip)).getChildAt(0)
				.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		NewVehicleDetailsActivity details = detailsOf(screen, 502);
		// The details screen is told it was opened from the owner's vehicle and hides the booking,
		// favourite and message controls.
		assertEquals("OWNER_VEHICLE", server.requests("getvehicledetails").get(0).get("PageViewedFrom"));
		assertEquals(View.GONE, details.findViewById(R.id.NVD_CALL_BOOK_LAYOUT).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.NVD_FavoriteImageView).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.NVD_SendMsg_Button).getVisibility());
	}
}
