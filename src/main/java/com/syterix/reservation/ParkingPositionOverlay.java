/*
 * Draws the parked-car marker: the same ring, blinking translucent fill and centre dot as
 * MyPositionOverlay, but in blue, with the car bitmap drawn on top. The activity creates it with a
 * point and a bitmap, moves it with setPosition when the server reports a new spot, and flips the
 * fill with toggleBlinkingState before redraws.
 */
package com.syterix.reservation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class ParkingPositionOverlay  extends Overlay {
	private int boderColor = 0xFF25A1E1;
	private int fillColor = 0x220161C5;
	private int positionCircle = 0xFF0161C5;
	private float boderWidth = 2;
	private float radius = 30;
	private float positionRadius = 5;
	private boolean isBlink = true;
	// geo position of the marker
	private GeoPoint position;
	
	/**
	 * The fallback size of 10 by 10 px is kept when reading the bitmap size throws, as it does for
	 * a null bitmap.
	 */
	int imageWidth = 10;
	int imageHeight = 10;
	
	private Bitmap carBitmap;

	public ParkingPositionOverlay(GeoPoint position, Bitmap carImage) {
		this.position = position;
		this.carBitmap = carImage;
		
		try
		{
		this.imageWidth = carBitmap.getWidth();
		this.imageHeight = carBitmap.getHeight();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void setPosition(GeoPoint position)
	{
		this.position = position;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(boderColor);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(boderWidth);

		// Converts geo-coodinates to screen-coordinates and return
		// results as a point.
		Point myPoint = new Point();
		projection.toPixels(position, myPoint);
		
		// draw border circle
		canvas.drawCircle(myPoint.x, myPoint.y, radius, paint);
		
		// draw fill circle
		if (isBlink)
		{
			paint = new Paint();
			paint.setColor(fillColor);
			paint.setStyle(Style.FILL);
			canvas.drawCircle(myPoint.x, myPoint.y, radius, paint);
		}
		
		// draw position circle
		paint = new Paint();
		paint.setColor(positionCircle);
		paint.setStyle(Style.FILL);
		paint.setAntiAlias(true);
		canvas.drawCircle(myPoint.x, myPoint.y, positionRadius, paint);
		
		// white paint
				paint = new Paint();
				paint.setColor(Color.WHITE);
				paint.setStyle(Style.FILL);
				paint.setAntiAlias(true);
				
		// draw car image
		if (carBitmap != null)
			canvas.drawBitmap(carBitmap, myPoint.x-imageWidth/2, myPoint.y-imageHeight, null);
		
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		return super.onTap(p, mapView);
	}

	public void toggleBlinkingState()
	{
		isBlink = !isBlink;
	}
	
}
