/*
 * Draws a booking tooltip: a white rounded bar whose left part shows a due-time line and a
 * remaining-time line, a blue right quarter labelled End and BOOKING, and a small pointer below
 * the bar. The setters store the text or the late flags and post a redraw. onDraw keeps the
 * frame's Canvas in a field, and the private helpers paint through that field, so they only work
 * while onDraw runs. The right-quarter area recorded during drawing is hit-tested in onTouchEvent,
 * which passes taps there to the hosting activity as a click.
 */
package com.syterix.reservation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

public class Booking_Tooltip extends View {

	private Context context;
	private Activity activity;

	private int recHeight = 60 ;
	private int triangleHeight = 15;

	private Canvas toolTipCanvas;
	private  Paint whiteColor = new Paint();

	private int offsetX = 10;
	private float scaledPx;

	private OnClickListener onlclickListener;
	private Rect clickableRect;

	private String timeLeft= "" ;
	private String timeDue= "" ;
	private String lateChargeString = "";
	private boolean bLate = false;
	private boolean bLateCharge = false;
	private float densityMultiplier;
	private int width;
	private int height;

	public Booking_Tooltip(Activity context, int width, int height) {
		super(context.getBaseContext());

		this.context = context.getBaseContext();
		activity = context;
		// The hosting activity must implement View.OnClickListener; otherwise this cast throws
		// ClassCastException.
		onlclickListener =  (OnClickListener) activity;

		densityMultiplier =  this.context.getResources().getDisplayMetrics().density;

		// Reserves offsetX density-scaled pixels on each side: with width 480 and density 1.5, 480
		// - 20 * 1.5 gives 450.
		this.width = (int) (width  - (offsetX * 2) * densityMultiplier);
		this.height = height;

		whiteColor.setARGB(255, 255, 255, 255);
		whiteColor.setAntiAlias(true);
	}

	protected void onDraw(Canvas canvas) {
		toolTipCanvas = canvas;

		scaledPx = 20 * densityMultiplier;

		RectF rect = new RectF(0, 0, width, recHeight);
		canvas.drawRoundRect(rect, 10, 10, whiteColor);
		setTimeLeftDate();

		Paint downColor = new Paint();
		downColor.setARGB(255, 38, 139, 203);
		downColor.setAntiAlias(true);

		// Starts offsetX left of the three-quarter mark so the middle strip drawn later can cover
		// this panel's rounded left corners.
		RectF rightRect = new RectF(width * 3 / 4 - offsetX, 0, width, recHeight);
		canvas.drawRoundRect(rightRect, 10, 10, downColor);

		whiteColor.setTextSize(scaledPx);
		whiteColor.setTypeface(Typeface.DEFAULT_BOLD);
		int size = (int) whiteColor.measureText("End");
		// Centres the label in the right quarter. A negative padding means the label is wider than
		// that quarter, so it is measured again at a smaller size.
		int leftPadding = (width / 4 - size) / 2;

		if (leftPadding < 0) {
			scaledPx = 15 * densityMultiplier;
			whiteColor.setTextSize(scaledPx);
			size = (int) whiteColor.measureText("End");
			leftPadding = (width / 4 - size) / 2;

		}
		canvas.drawText("End", width * 3 / 4 + leftPadding, recHeight / 2, whiteColor);

		clickableRect = new Rect( width * 3 / 4, 0, width, recHeight);

		scaledPx =  10 * densityMultiplier;
		whiteColor.setTextSize(scaledPx);
		whiteColor.setTypeface(Typeface.DEFAULT);
		size = (int) whiteColor.measureText("BOOKING");
		leftPadding = (width / 4 - size) / 2;
		if (leftPadding < 0) {
			scaledPx = 8 * densityMultiplier;
			whiteColor.setTextSize(scaledPx);
			size = (int) whiteColor.measureText("BOOKING");
			leftPadding = (width / 4 - size) / 2;
		}
		canvas.drawText("BOOKING", width * 3 / 4 + leftPadding, recHeight * 3
				/ 4, whiteColor);

		RectF middleRect = new RectF(width * 3 / 4 - offsetX, 0, width * 3 / 4, recHeight);
		// Painted after the blue panel so that the panel's left edge looks straight rather than
		// rounded.
		canvas.drawRect(middleRect, whiteColor);	

		setTimeDue();

		drawTriangle();

	}

	private void drawTriangle()
	{
		Paint paint = new Paint();
		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);

		Path path = new Path();
		// The base is 20 pixels wide and centred on the bar's bottom edge; the path runs down to
		// the apex triangleHeight below and then closes back to its start.
		path.moveTo(width/2-10, recHeight);
		path.lineTo(width/2+10, recHeight);
		path.lineTo(width/2, recHeight+triangleHeight);
		path.lineTo(width/2-10, recHeight);

		toolTipCanvas.drawPath(path, paint);
	}

	public void setDueDate(String dDate){

		timeDue = dDate;
		postInvalidate(0, 0, width, height);
	}
	public void setLeftTime(String leftTime){

		timeLeft = leftTime;
		postInvalidate(0, 0, width, height);
	}

	private void setTimeDue() {
		
		Paint p = new Paint();
		p.setColor(Color.BLACK);
		p.setAntiAlias(true);
		p.setTextSize(16.0f);
		p.setTypeface(Typeface.DEFAULT_BOLD);
	
		toolTipCanvas.drawText(timeDue, offsetX, recHeight / 2-3, p);
	}

	private void setTimeLeftDate() {
		Paint p = new Paint();
		// Either late flag turns the remaining-time text red; otherwise it is orange.
		if (bLate || bLateCharge)
			p.setColor(Color.RED);
		else
			p.setARGB(255, 248, 150, 29);

		p.setTextSize(10.0f);
		p.setAntiAlias(true);
		p.setTypeface(Typeface.DEFAULT_BOLD);
		// This equals the width minus three quarters of it, about one quarter. With width 450, 450
		// - 337 gives 113, and text at least that wide takes the split path.
		int leftPadding = (width - width * 3 / 4);
		
		// line height taken from the first character
		Rect bounds = new Rect();
		p.getTextBounds(timeLeft, 0, Math.min(1, timeLeft.length()), bounds);
		int xHeight = bounds.height();
		if (leftPadding > p.measureText(timeLeft)) {
			toolTipCanvas.drawText(timeLeft, offsetX, recHeight * 3 / 4 + 3,
					p);
		} else {
			// too wide: split into two lines at the dash
			int index = timeLeft.indexOf("-");
			// With no dash, or a dash at index 0, there is nothing to split, so the whole text is
			// drawn on one line. The second line starts two characters after the dash, skipping
			// the dash and the character after it.
			if (index > 0) {
				String lefttime = timeLeft.substring(0, index);
				toolTipCanvas.drawText(lefttime, offsetX, recHeight * 3 / 4 + 3-xHeight, p);
				String text = timeLeft.substring(index + 2);
				toolTipCanvas.drawText(text, offsetX, recHeight * 3 / 4 + 3
						+ xHeight, p);
			} else {
				toolTipCanvas.drawText(timeLeft, offsetX,
						recHeight * 3 / 4 + 3, p);
			}
		} 

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		int x=(int)event.getX();
		int y=(int)event.getY();

		if(x>=clickableRect.left && x<=clickableRect.right)
		{
			if(y>=clickableRect.top && y<=clickableRect.bottom)
			{
				onlclickListener.onClick(this);
			}
		}
		// Returning false leaves the event unconsumed, so the view does not receive the rest of
		// the gesture.
		return false;
	}
	
	public void setLatCharge(boolean lateCharge){

		// Only true is stored and triggers a redraw; false leaves an earlier true in place.
		// setLate below works the same way.
		if (lateCharge) {
		this.bLateCharge = lateCharge;
		postInvalidate(0, 0, width, height);
		}
	}
	public void setLate(boolean late){

		if (late) {
		this.bLate = late;
		postInvalidate(0, 0, width, height);
		}
		}
}
