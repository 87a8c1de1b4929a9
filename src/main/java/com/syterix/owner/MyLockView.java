/*
 * Draws a circular lock control: white rings around a black disc, with the inner disc either split
 * into a lower Lock half and an upper Unlock half or filled with a vehicle image. Each draw pass
 * recomputes the centre and radius and records hit rectangles, which onTouchEvent later tests to
 * report lock or unlock through the LockViewListener the context must implement. Which half is
 * highlighted and which icon shows come from isDownSelected; isLockFeatureEnabled chooses between
 * the lock halves and the vehicle. setLockFeatureStatus and setActiveLock request a redraw, while
 * the other setters only store values for later draws.
 */
package com.syterix.owner;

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

import com.syterix.reservation.LockViewListener;
import com.syterix.util.ImageIdProvider;
import com.syterix.zoom.R;

//===============================================================================
//This MyLockView class creates lock up/down clickable view.
//===============================================================================

public class MyLockView extends View {
	private Context context;
	private int centerY, centerX, width, height;	
	private LockViewListener lockViewListener;
	private RectF innerRect;
	private int  outerRadius, fontSize = 30;	
	/**
	 * Initialised to -1 corners so hit tests match nothing before the first draw records real
	 * bounds.
	 */
	private Rect clickableRect = new Rect(-1, -1, -1, -1),
			clickableLockRect = new Rect(-1, -1, -1, -1),
			clickableUnLockRect = new Rect(-1, -1, -1, -1),
			clickableVehicleRect = new Rect(-1, -1, -1, -1);
	/**
	 * Set at the start of each onDraw; the draw helpers only paint correctly during that pass.
	 */
	private Canvas clockViewCanvas;
	private boolean bAlert, bExpireTime,isLockFeatureEnabled, isDownSelected = true;
	private Paint whiteColor = new Paint(), unSelectColor = new Paint(),
			selectColor = new Paint(), pinkColor = new Paint();
	private Bitmap bitmapLock = null, bitmapUnLock = null, bitmapVehicle = null;
	private int delay = 1000;
	private String vehicleAssetType = "";
	/**
	 * Lower bound for outerRadius, so a small view still gets an 80 px ring even if it overflows
	 * the view.
	 */
	private static final int minRadius = 80; 

	protected final Paint borderColor = new Paint();
	protected final Paint fillColor = new Paint();

	public MyLockView(Context context, int width, int height,boolean isLockFeatureEnabled, boolean lockStatus) {
		super(context);
		this.context = context;
		// The context must implement LockViewListener, or this cast throws ClassCastException.
		this.lockViewListener = (LockViewListener) context;
		this.width = width;
		this.height = height;
		this.isLockFeatureEnabled=isLockFeatureEnabled;
		// True highlights the lower Lock half, false the upper Unlock half.
		this.isDownSelected=lockStatus;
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
		selectColor.setARGB(255, 37, 139, 203);
		selectColor.setTextSize(fontSize);
		selectColor.setAntiAlias(true);
		pinkColor.setARGB(255, 255, 87, 77);
		pinkColor.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clockViewCanvas = canvas;
		drawInnerCircle();
	}

	/**
	 * Hits are handled only in lock mode and outside the last drawn vehicle area. Lower half
	 * reports 1 (lock), upper half reports 2 (unlock). The vehicle area is cleared when lock mode
	 * is drawn.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		// The vehicle test runs first, so a touch inside the last drawn vehicle bounds is ignored
		// even if it lies in a lock rectangle.
		if(isLockFeatureEnabled==true){
		if (x < clickableVehicleRect.left || x > clickableVehicleRect.right
				|| y < clickableVehicleRect.top
				|| y > clickableVehicleRect.bottom) {
			if (x >= clickableRect.left && x <= clickableRect.right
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
		}		
		}
		return false;
	}

	private void drawInnerCircle() {
		// Example: width 480 and height 400 give centerX 240 and centerY 190; 240 < 190 fails, so
		// outerRadius = 200 - 20 = 180, and centerY then becomes 195.
		centerX = width / 2;
		centerY = height / 2 - 10;

		if (centerX < centerY ) {
			outerRadius = centerX - 20; // inner outer radius
		} else {
			outerRadius = height / 2 - 20;
		}
		
		if(outerRadius<minRadius){
			outerRadius = minRadius;
		}
		// Moves the circle to the top of the view, 15 px below the top edge, instead of centring
		// it vertically.
		centerY = outerRadius+15;
		

		// Inset 20 px from the outer radius; with the example numbers this is (80, 35) to (400,
		// 355).
		innerRect = new RectF(centerX - outerRadius + 20, centerY- outerRadius + 20,
				centerX + outerRadius - 20, centerY+ outerRadius - 20);
		clockViewCanvas.drawCircle(centerX, centerY, outerRadius, whiteColor);
		clockViewCanvas.drawCircle(centerX, centerY, outerRadius - 15,whiteColor);
		clockViewCanvas.drawCircle(centerX, centerY, outerRadius - 25,fillColor);
		
		if(isLockFeatureEnabled){
			// Clears the vehicle hit area from any earlier vehicle-mode draw so lock-mode touches
			// are not filtered out.
			clickableVehicleRect = new Rect(-1, -1, -1, -1);
			if (isDownSelected == true) {
				// The arc is drawn before the icon because drawLockView and drawUnLockView
				// position the icon from the rectangle this arc call records.
				drawInnerDownArc(selectColor, "Lock");
				drawInnerUpArc(unSelectColor, "Unlock");
				drawLockView();
			} else {
				drawInnerDownArc(unSelectColor, "Lock");
				drawInnerUpArc(selectColor, "Unlock");
				drawUnLockView();
			}
		}else{
			drawVehicle();
		}
	}
	
	private void drawVehicle() {
		// Fills the whole inner disc in black before the vehicle image is drawn on it.
		clockViewCanvas.drawArc(innerRect, 0, 360, true, fillColor); 
		// Decoded once, so a later setVehicleAssetType changes nothing once this bitmap exists.
		if(bitmapVehicle==null){
			bitmapVehicle = BitmapFactory.decodeResource(context.getResources(),
					ImageIdProvider.getVehicleTypex198(vehicleAssetType));
		}
		clockViewCanvas.drawBitmap(bitmapVehicle, centerX - bitmapVehicle.getWidth() / 2,
				centerY - bitmapVehicle.getHeight() / 2, null);
		clickableVehicleRect = new Rect(
				centerX - bitmapVehicle.getWidth() / 2, centerY - bitmapVehicle.getHeight() / 2,
				centerX + bitmapVehicle.getWidth() / 2, centerY + bitmapVehicle.getHeight() / 2);
		// Clearing the ring area means no touch matches until lock mode is drawn again.
		clickableRect = new Rect(-1, -1, -1, -1);
	}
	
	private void drawLockView() {
		if(bitmapLock ==null){
			bitmapLock = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_lock);
		}
		clockViewCanvas.drawBitmap(bitmapLock, centerX - bitmapLock.getWidth() / 2,
				clickableLockRect.top + clickableLockRect.height()/2 - bitmapLock.getHeight(), null);
	}

	private void drawInnerDownArc(Paint p, String txt) {
		// Android sweeps clockwise from three o'clock, so 0 to 180 fills the lower half of the
		// disc.
		clockViewCanvas.drawArc(innerRect, 0, 180, true, p); // lock
		Rect bounds = new Rect();
		p.getTextBounds(txt, 0, txt.length(), bounds);
		clockViewCanvas.drawText(txt, centerX - bounds.width() / 2, 
				centerY + 30 + bounds.height(), whiteColor);
		// Lower half inset 30 px; for the example this is (90, 195) to (390, 345).
		clickableLockRect = new Rect(centerX - outerRadius + 30, 
				centerY, centerX + outerRadius - 30, 
				centerY+ outerRadius - 30);
		clickableRect = new Rect((int) innerRect.left, (int) innerRect.top,
				(int) innerRect.right, (int) innerRect.bottom);
	}

	private void drawUnLockView() {
		if(bitmapUnLock ==null){
			bitmapUnLock = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_unlocked);
		}
		clockViewCanvas.drawBitmap(bitmapUnLock, centerX - bitmapUnLock.getWidth() / 2,
				clickableUnLockRect.top + clickableUnLockRect.height()/2 - bitmapUnLock.getHeight(), null);
	}

	private void drawInnerUpArc(Paint p, String txt) {
		// A negative sweep goes counter-clockwise from three o'clock, filling the upper half.
		clockViewCanvas.drawArc(innerRect, 0, -180, true, p); // unlock
		Rect bounds = new Rect();
		p.getTextBounds(txt, 0, txt.length(), bounds);
		clockViewCanvas.drawText(txt, centerX - bounds.width() / 2,
				centerY - 20 - bounds.height() , whiteColor);
		// Upper half inset 30 px; for the example this is (90, 45) to (390, 195).
		clickableUnLockRect = new Rect(centerX - outerRadius + 30, 
				centerY-outerRadius+30, centerX + outerRadius - 30, 
				centerY);
		clickableRect = new Rect((int) innerRect.left, (int) innerRect.top,
				(int) innerRect.right, (int) innerRect.bottom);
	}
	
	// =================================
	// Public Methods
	// =================================	
	public void setLockFeatureStatus(boolean bStatus){
		isLockFeatureEnabled=bStatus;
		// Requests a redraw of a region computed from the last centre; with the example it is (0,
		// 10) to (480, 400), and before the first draw, when both centres are 0, it is the whole
		// view.
		postInvalidate(width-centerX*2, height-centerY*2, width, height);		
	}
	
	public void setActiveLock(boolean status){
		isDownSelected=status;
		postInvalidate(width-centerX*2, height-centerY*2, width, height);		
	}
	
	public void setVehicleAssetType(String vehicleAssetType) {
		// Only read when the vehicle bitmap is first decoded in drawVehicle.
		this.vehicleAssetType = vehicleAssetType;
	}

	public void setExpireTime(boolean bExp) {
		bExpireTime = bExp;
	}

	public void setAlert(boolean bAlert) {
		this.bAlert = bAlert;
	}	
}
