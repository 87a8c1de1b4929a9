/*
 * A map overlay that marks a user's position with an orange ring drawn around the projected
 * GeoPoint. While the blink state is on, a translucent fill is drawn inside the ring, and the user
 * bitmap is drawn centred on the point. The point is projected on each draw, so the marker follows
 * panning and zooming. setPosition and toggleBlinkingState only change fields and do not trigger a
 * redraw, so toggling and then redrawing the map makes the fill blink.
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

public class UserPositionOverlay extends Overlay {

    private GeoPoint position;
	/**
	 * ARGB colours; the fill shares the border's orange but has alpha 0x22, about 13% opacity.
	 */
	private int boderColor = 0xFFFE8A1C;
	private int fillColor = 0x22FE8A1C;
	private int positionCircle = 0xFFFE8A1C;
	private float boderWidth=2;
	/**
	 * Radii are in screen pixels, so the ring keeps its size at every zoom level.
	 */
	private float radius=30;
	private float positionRadius=5;
	private boolean isBlink = true;
	private Bitmap userBitmap;
	/**
	 * If userBitmap is null, the caught exception leaves these 10 px defaults.
	 */
	int imageWidth = 10;
	int imageHeight = 10;
	
	public UserPositionOverlay(GeoPoint position ,Bitmap userBitmap) {
	    this.position = position;
	    this.userBitmap = userBitmap;
	    try
		{
			imageWidth = userBitmap.getWidth();
			imageHeight = userBitmap.getHeight();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public void setPosition(GeoPoint position) {
	    this.position = position;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	    Projection projection = mapView.getProjection();
	    
	   
	    //Boder Paint
	    Paint paint = new Paint();
	    paint.setAntiAlias(true);
	    paint.setColor(boderColor);
	    paint.setStyle(Style.STROKE);
	    paint.setStrokeWidth(boderWidth);
	
	    Point myPoint = new Point();
	    // Converts the latitude and longitude to screen pixels for the current map view.
	    projection.toPixels(position, myPoint);
	    canvas.drawCircle(myPoint.x, myPoint.y, radius, paint);
	    
	    //fill paint
	    if(isBlink){
	    	Paint paint1 = new Paint();
		    paint1.setColor(fillColor);
		    paint1.setStyle(Style.FILL); 
	  	    canvas.drawCircle(myPoint.x, myPoint.y, radius, paint1);
	    }
	    
	  //Position paint
	    Paint paint1 = new Paint();
	    paint1.setColor(positionCircle);
	    paint1.setStyle(Style.FILL); 
	    paint1.setAntiAlias(true);
	    Paint paint2 = new Paint();
	    paint2.setColor(Color.WHITE);
	    paint2.setStyle(Style.FILL); 
	    paint2.setAntiAlias(true);
	    if(userBitmap!=null){
	    	// Offsets by half the bitmap size to centre it; for example, a 40x40 bitmap at point
	    	// (200,300) is drawn from (180,280).
	    	canvas.drawBitmap(userBitmap, myPoint.x - imageWidth/2,  myPoint.y - imageHeight/2, null);
	    }
	}
	/**
	 * Leaves tap handling to the base Overlay.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView)
	{
		return super.onTap(p, mapView);
	}
	
	public void toggleBlinkingState(){
		isBlink=!isBlink;
	}
}
