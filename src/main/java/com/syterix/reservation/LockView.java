/*
 * Draws a circular lock control and turns touches on it into LockViewListener callbacks on the
 * hosting context. Each onDraw sizes the dial from the width and height given at construction and
 * paints an outer ring. The ring shows an arc from the start angle, or a blinking pink disc once
 * time has expired. The centre then depends on state: Lock and Unlock halves when installed and
 * lockable, a vehicle picture when installed but not lockable, or a request-keys prompt otherwise.
 * Drawing also records the touch areas that onTouchEvent tests, so taps are matched against the
 * last drawn layout. Setters only change fields, and each draw schedules the next one, which picks
 * the changes up.
 */
package com.syterix.reservation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.syterix.util.ImageIdProvider;
import com.syterix.zoom.R;

public class LockView extends View {

	/**
	 * Paints: black fill, orange arc, bold white text and rings, pale and strong blue for the
	 * unselected and selected halves, and pink for alert and expiry.
	 */
	protected final Paint borderColor = new Paint();
	protected final Paint fillColor = new Paint();
	private Paint whiteColor = new Paint();
	private Paint unSelectColor = new Paint();
	private Paint selectColor = new Paint();
	private Paint pinkColor = new Paint();
	/**
	 * The hosting context, cast in the constructor; it must implement LockViewListener or
	 * construction throws ClassCastException.
	 */
	private LockViewListener lockViewListener;

	/**
	 * Touch areas start as a single point at (-1,-1), so nothing is hit until a draw sets real
	 * bounds. clickableRect gates the lock and unlock tests, and touches inside
	 * clickableVehicleRect are ignored.
	 */
	private Rect clickableLockRect = new Rect(-1, -1, -1, -1);
	private Rect clickableUnLockRect = new Rect(-1, -1, -1, -1);
	private Rect clickableVehicleRect = new Rect(-1, -1, -1, -1);
	private Rect clickableRect = new Rect(-1, -1, -1, -1);

	private int fontSize = 30;
	/**
	 * Expired mode replaces the arc with a blinking pink disc. It is set when the angles are equal
	 * or through setExpireTime, and the pink disc is drawn while bBlip is false.
	 */
	private boolean bExpireTime = false;
	private boolean bBlip = false;

	/**
	 * true selects the lower Lock half, false the upper Unlock half.
	 */
	private boolean isDownSelected = true;
	/**
	 * Milliseconds per blink phase; three times this, 6000 ms, is the redraw period outside
	 * expired mode.
	 */
	private int delay = 2000;

	private int width;
	private int height;
	private int outerRadius;
	/**
	 * Lower bound on the dial radius, applied even when the view is smaller.
	 */
	private static final int minRadius = 80;

	/**
	 * startAngle is where the arc begins; endAngle is passed to drawArc as the sweep, so it is the
	 * arc's length in degrees, clockwise for positive values.
	 */
	private int startAngle;
	private int endAngle;
	private int centerX;
	private int centerY;

	private boolean isInstall;
	private boolean bLockStatus;
	private Context context;
	private RectF outerRect, innerRect;

	private Bitmap bitmapLock = null, bitmapUnLock = null, bitmapVehicle = null,
			bitmapKey = null;
	private String vehicleAssetType;
	private boolean bAlert;

	/**
	 * Blink timing; lastEngStartedTime starts at 0, so the first expired frame flips the phase at
	 * once.
	 */
	private long currentTime = 0, lastEngStartedTime = 0;

	/**
	 * Canvas of the draw in progress; the draw helpers must run only from onDraw, where it is
	 * current.
	 */
	private Canvas clockViewCanvas;

	public LockView(Context context, int width, int height, int stAngle,
			int endAngle, boolean bInstall, boolean lockStatus) {
		super(context);
		this.context = context;
		lockViewListener = (LockViewListener) context;
		this.width = width;
		this.height = height;

		this.isInstall = bInstall;
		this.bLockStatus = lockStatus;
		this.startAngle = stAngle;
		this.endAngle = endAngle;
		// Equal start and end angles mean the view starts out expired.
		if (startAngle == endAngle)
			bExpireTime = true;

		// Configure the graphical classes
		fillColor.setARGB(255, 0, 0, 0);
		fillColor.setAntiAlias(true);
		borderColor.setARGB(255, 248, 150, 29);
		borderColor.setAntiAlias(true);
		whiteColor.setARGB(255, 255, 255, 255);
		whiteColor.setAntiAlias(true);
		whiteColor.setTextSize(fontSize);
		whiteColor.setTypeface(Typeface.DEFAULT_BOLD);
		unSelectColor.setARGB(255, 168, 209, 234);
		unSelectColor.setTextSize(fontSize);
		unSelectColor.setAntiAlias(true);
		selectColor.setARGB(255, 38, 139, 203);
		selectColor.setTextSize(fontSize);
		selectColor.setAntiAlias(true);
		pinkColor.setARGB(255, 255, 87, 77);
		pinkColor.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clockViewCanvas = canvas;
		drawInnerCircle(startAngle, endAngle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (isInstall) {

			if (x >= clickableVehicleRect.left
					&& x <= clickableVehicleRect.right
					&& y >= clickableVehicleRect.top
					&& y <= clickableVehicleRect.bottom) {
				// Touches on the vehicle image are ignored.
			} else if (x >= clickableRect.left && x <= clickableRect.right
					&& y >= clickableRect.top && y <= clickableRect.bottom) {

				if (x >= clickableLockRect.left
						&& x <= clickableLockRect.right
						&& y >= clickableLockRect.top
						&& y <= clickableLockRect.bottom) {

					lockViewListener.clickOnLockView(LockViewListener.LOCK_ITEM);
				}

				if (x >= clickableUnLockRect.left
						&& x <= clickableUnLockRect.right
						&& y >= clickableUnLockRect.top
						&& y <= clickableUnLockRect.bottom) {

					lockViewListener.clickOnLockView(LockViewListener.UNLOCK_ITEM);

				}
			}
		} else {
			lockViewListener.clickOnLockView(LockViewListener.KEY_ITEM);

		}

		// Returning false leaves the gesture unclaimed, so later move and up events of that touch
		// are not delivered here and callbacks fire on the down event only.
		return false;
	}

	/**
	 * Radius is half the width or half the height, less 20, then at least minRadius, and the dial
	 * is top-aligned at radius + 15. Example: 400 x 600 gives centerX 200 and centerY 290; 200 <
	 * 290, so the radius is 180 and centerY becomes 195, giving an outer oval of 20..380 by
	 * 15..375 and an inner oval inset 20.
	 */
	private void drawInnerCircle(int start, int end) {

		centerX = width / 2;
		centerY = height / 2 - 10;
		if (centerX < centerY) {
			outerRadius = centerX - 20;
		} else {
			outerRadius = height / 2 - 20;
		}
		if (outerRadius < minRadius) {
			outerRadius = minRadius;
		}

		centerY = outerRadius + 15;
		outerRect = new RectF((centerX - outerRadius), (centerY - outerRadius),
				(centerX + outerRadius), (centerY + outerRadius));
		innerRect = new RectF((centerX - outerRadius + 20),
				(centerY - outerRadius + 20), (centerX + outerRadius - 20),
				(centerY + outerRadius - 20));
		// White base disc; in expired mode the pink disc over it alternates with plain white every
		// delay ms, and no arc is drawn.
		clockViewCanvas.drawCircle(centerX, centerY, outerRadius + 5, whiteColor);

		if (bExpireTime) {
			currentTime = System.currentTimeMillis();

			if (!bBlip) {
				clockViewCanvas.drawCircle(centerX, centerY, outerRadius + 5,
						pinkColor);
			}
			if (currentTime - lastEngStartedTime >= delay) {
				bBlip = !bBlip;
				lastEngStartedTime = System.currentTimeMillis();
			}
		} else {
			// Pink marks an alert; otherwise the arc is orange.
			if (bAlert)
				clockViewCanvas.drawArc(outerRect, start, end, true, pinkColor);
			else
				clockViewCanvas.drawArc(outerRect, start, end, true, borderColor);
		}
		// The white ring and black centre cover the middle of the arc, leaving a 15 px band of it
		// visible.
		clockViewCanvas.drawCircle(centerX, centerY, outerRadius - 15,
				whiteColor);
		clockViewCanvas.drawCircle(centerX, centerY, outerRadius - 25,
				fillColor);
		// The halves are drawn before the icon because drawLockView and drawUnLockView place the
		// icon using the rects those halves have just set.
		if (isInstall) {
			if (bLockStatus) {
				// Clearing the vehicle area lets touches reach the halves after a switch from
				// vehicle mode.
				clickableVehicleRect = new Rect(-1, -1, -1, -1);
				if (isDownSelected) {
					drawInnerDownArc(selectColor, "Lock");
					drawInnerUpArc(unSelectColor, "Unlock");
					drawLockView();
				} else {

					drawInnerDownArc(unSelectColor, "Lock");
					drawInnerUpArc(selectColor, "Unlock");
					drawUnLockView();
				}
			} else
				drawVehicle();

		} else {
			drawKeys();
		}

		// Each draw schedules the next: every 100 ms while expired, for the blink, otherwise every
		// 6000 ms.
		if (bExpireTime)
			postInvalidateDelayed(100);
		else
			postInvalidateDelayed(delay * 3);

	}

	private void drawVehicle() {

		clockViewCanvas.drawArc(innerRect, 0, 360, true, fillColor);

		// Bitmaps are decoded on first use and reused in later frames.
		if (bitmapVehicle == null) {
			bitmapVehicle = BitmapFactory.decodeResource(
					context.getResources(),
					ImageIdProvider.getVehicleTypex198(vehicleAssetType));
		}
		clockViewCanvas.drawBitmap(bitmapVehicle,
				centerX - bitmapVehicle.getWidth() / 2, centerY
						- bitmapVehicle.getHeight() / 2, null);
		// The vehicle area is the bitmap's bounds, and clearing clickableRect stops lock and
		// unlock hits in this mode.
		clickableVehicleRect = new Rect(centerX - bitmapVehicle.getWidth() / 2,
				centerY - bitmapVehicle.getHeight() / 2, centerX
						+ bitmapVehicle.getWidth() / 2, centerY
						+ bitmapVehicle.getHeight() / 2);

		clickableRect = new Rect(-1, -1, -1, -1);

	}

	private void drawKeys() {

		int padding = 10;
		clockViewCanvas.drawArc(innerRect, 0, 360, true, selectColor);

		if (bitmapKey == null) {
			bitmapKey = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.key);
		}
		// The key is centred horizontally, its top a quarter of the way down the inner circle.
		clockViewCanvas.drawBitmap(bitmapKey, centerX - bitmapKey.getWidth()
				/ 2, innerRect.top + innerRect.height() / 4, null);

		String keysTxt = "Request Keys From Sharer";

		int keysTxtLength = (int) whiteColor.measureText(keysTxt);
		keysTxt = "Request Keys";
		int shortTxt = (int) whiteColor.measureText(keysTxt);

		// Both lines start at the x that centres "Request Keys", so "From Sharer" is left-aligned
		// with it; baselines sit one and two text sizes below the key plus 10 px padding.
		clockViewCanvas.drawText("Request Keys", innerRect.left
				+ (innerRect.width() - shortTxt) / 2, innerRect.top
				+ innerRect.height() / 4 + bitmapKey.getHeight() + padding
				+ whiteColor.getTextSize(), whiteColor);

		clockViewCanvas.drawText("From Sharer", innerRect.left
				+ (innerRect.width() - shortTxt) / 2, innerRect.top
				+ innerRect.height() / 4 + bitmapKey.getHeight() + padding
				+ 2 * whiteColor.getTextSize(), whiteColor);

		clickableRect = new Rect((int) innerRect.left, (int) innerRect.top,
				(int) innerRect.right, (int) innerRect.bottom);

	}

	private void drawLockView() {

		if (bitmapLock == null) {
			bitmapLock = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_lock);
		}

		// The icon's bottom edge sits at the lock area's vertical middle: radius 180 with centerY
		// 195 gives a lock area of 195..345 and a bottom edge at 270.
		clockViewCanvas.drawBitmap(bitmapLock, centerX - bitmapLock.getWidth()
				/ 2, (clickableLockRect.top + clickableLockRect.height() / 2 - bitmapLock
				.getHeight()), null);
	}

	private void drawInnerDownArc(Paint p, String txt) {
		// Android angles run clockwise from three o'clock, so a 180 degree sweep from 0 fills the
		// lower half.
		clockViewCanvas.drawArc(innerRect, 0, 180, true, p);
		Rect bounds = new Rect();
		// Text is measured with the half's paint but drawn in bold white, centred horizontally,
		// with the baseline 30 px plus the text height below the centre.
		p.getTextBounds(txt, 0, txt.length(), bounds);
		clockViewCanvas.drawText(txt, centerX - bounds.width() / 2, centerY
				+ 30 + bounds.height(), whiteColor);

		// Lock area: the lower half of a square inset 30 px from the outer radius, e.g. x 50..350
		// and y 195..345 for radius 180 centred at (200, 195).
		clickableLockRect = new Rect(centerX - outerRadius + 30, centerY,
				centerX + outerRadius - 30, centerY + outerRadius - 30);

		clickableRect = new Rect((int) innerRect.left, (int) innerRect.top,
				(int) innerRect.right, (int) innerRect.bottom);

	}

	private void drawUnLockView() {

		if (bitmapUnLock == null) {
			bitmapUnLock = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.ic_unlocked);
		}

		// Placed like the lock icon, bottom edge at the unlock area's vertical middle.
		clockViewCanvas
				.drawBitmap(
						bitmapUnLock,
						centerX - bitmapUnLock.getWidth() / 2,
						(clickableUnLockRect.top + clickableUnLockRect.height()
								/ 2 - bitmapUnLock.getHeight()), null);

	}

	private void drawInnerUpArc(Paint p, String txt) {
		// A negative sweep runs counter-clockwise, filling the upper half.
		clockViewCanvas.drawArc(innerRect, 0, -180, true, p);
		Rect bounds = new Rect();
		p.getTextBounds(txt, 0, txt.length(), bounds);
		clockViewCanvas.drawText(txt, centerX - bounds.width() / 2, centerY
				- 20 - bounds.height(), whiteColor);
		// The unlock area mirrors the lock area above the centre, and the two share the centre
		// row.
		clickableUnLockRect = new Rect(centerX - outerRadius + 30,
				centerY - outerRadius + 30, centerX + outerRadius - 30, centerY);

		clickableRect = new Rect((int) innerRect.left, (int) innerRect.top,
				(int) innerRect.right, (int) innerRect.bottom);

	}

	/**
	 * None of the setters invalidates; a change appears at the next scheduled draw, up to 6 s
	 * later outside expired mode.
	 */
	public void setInstalationStatus(boolean bStatus) {
		this.isInstall = bStatus;

	}

	public void setAngle(int stAngle, int endAngle) {
		this.startAngle = stAngle;
		this.endAngle = endAngle;
	}

	public void setExpireTime(boolean bExp) {
		this.bExpireTime = bExp;
		// Expiry zeroes both angles, so after clearing it no arc shows until setAngle is called.
		if (bExp) {
			startAngle = 0;
			endAngle = 0;
		}
	}

	public void setAlert(boolean bAlert) {
		this.bAlert = bAlert;
	}

	public void setLockStatus(boolean status) {
		this.bLockStatus = status;
	}

	public void setActiveLock(boolean status) {
		// true highlights Lock and shows the lock icon; false highlights Unlock and shows the
		// unlocked icon.
		isDownSelected = status;
	}

	public void setVehicleAssetType(String vehicleAssetType) {
		this.vehicleAssetType = vehicleAssetType;

	}

}
