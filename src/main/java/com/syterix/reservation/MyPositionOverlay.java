/*
 * Draws one circular marker on a map: a ring of radius 30 px, a translucent fill inside it shown
 * only while the blink flag is set, and a solid centre dot of radius 5 px. The caller moves it
 * with setPosition, recolours it with setColor and flips the fill with toggleBlinkingState between
 * redraws.
 */
package com.syterix.reservation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class MyPositionOverlay extends Overlay {
	private int boderColor = 0xFFFE8A1C;
	private int fillColor = 0x22FE8A1C;
	private int positionCircle = 0xFFFE8A1C;
	private float boderWidth = 2;
	private float radius = 30;
	private float positionRadius = 5;
	private boolean isBlink = true;
	// geo position of the marker
	private GeoPoint position;

	public MyPositionOverlay(GeoPoint position) {
		this.position = position;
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
		
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		return super.onTap(p, mapView);
	}

	public void toggleBlinkingState()
	{
		isBlink = !isBlink;
	}
	
	/**
	 * Ring and dot share mainColor, and only the fill gets its own colour, whose alpha byte sets
	 * how see-through it is.
	 */
	public void setColor(int mainColor, int fillColor)
	{
		this.boderColor = mainColor;
		this.positionCircle = mainColor;
		this.fillColor = fillColor;
	}
}
