/*
 * Draws vehicle icons and the user's position on a map, and reports taps. Vehicle positions are
 * added in degrees and stored as microdegree GeoPoints, and the icon list is matched to them by
 * index. clearVehiclePosition empties only the positions, leaving the icons. Each draw projects
 * every point to screen pixels afresh.
 */
package com.syterix.reservation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.syterix.main.MapClickEventHandler;

import java.util.ArrayList;

public class VehiclePositionOverlay extends Overlay {
	ArrayList<Integer> iconIndex;
	GeoPoint userPosition;
	ArrayList<GeoPoint> vehiclePositions;
	ArrayList<Bitmap> vehicleIcons;
	Bitmap personPositionImage = null;
	MapClickEventHandler mapClickEventHandler = null;
	
	public VehiclePositionOverlay() {
		super();
		vehiclePositions = new ArrayList<GeoPoint>();
		vehicleIcons = new ArrayList<Bitmap>();
		// Until setUserPosition is called, the person image is drawn at latitude and longitude
		// zero.
		userPosition = new GeoPoint(0, 0);
	}
	public void setUserPosition(GeoPoint p){
		userPosition = p;
	}
	
	public void clearVehiclePosition(){
		vehiclePositions.clear();
	}
	
	/**
	 * Degrees are scaled by one million and truncated toward zero by intValue; for example 1.5
	 * becomes 1500000.
	 */
	void addVehiclePosition(double dLat, double dLon){
		Double lat = dLat * 1E6;
		Double lng = dLon * 1E6;
		GeoPoint gp = new GeoPoint(lat.intValue(), lng.intValue());
		vehiclePositions.add(gp);

	}

	public void setVehicleIcon(ArrayList<Bitmap> vehicleIcons){
		this.vehicleIcons = vehicleIcons;
	}
	
	
	public void setMapClickEventHandler(MapClickEventHandler mapClickEventHandler){
		this.mapClickEventHandler = mapClickEventHandler;
	}

	public void setPersonPosition(Bitmap pImage) {
		personPositionImage = pImage;
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		int boderColor = 0xFFFE8A1C;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(boderColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		Point gpsPoint = new Point();
		mapView.getProjection().toPixels(userPosition, gpsPoint);
		// The icon list needs at least as many entries as there are positions, as icon i is read
		// for position i; a null icon skips that vehicle.
		for (int i = 0; i < vehiclePositions.size(); ++i){
			GeoPoint latLonPoint = vehiclePositions.get(i);
			Point myPoint = new Point();
			mapView.getProjection().toPixels(latLonPoint, myPoint);

			Bitmap carImage = vehicleIcons.get(i);
			if (carImage != null) {
				int iWidth = carImage.getWidth();
				int iHeight = carImage.getHeight();
				// anchor the icon's bottom centre slightly below the position
				canvas.drawBitmap(
					carImage,
					myPoint.x - iWidth / 2,
					myPoint.y - iHeight + 5,
					null);
			}
		}
		
		if (personPositionImage != null)
		{
			int ipImageWidth = personPositionImage.getWidth();
			int ipImageHeight = personPositionImage.getHeight();
			// The person image's bottom centre sits exactly on the user's projected point.
			canvas.drawBitmap(personPositionImage,
					gpsPoint.x - ipImageWidth / 2, gpsPoint.y - ipImageHeight,
					null);
		}
	}
	
	public boolean onTouchEvent(MotionEvent event, MapView mapView){
		GeoPoint p = mapView.getProjection().fromPixels((int)event.getX(), (int)event.getY());
		Point point = new Point();
		point.x = (int)event.getX();
		point.y = (int)event.getY();
		if (mapClickEventHandler != null){
			mapClickEventHandler.HandleClickLocation(p, point);
		}
  		// Returning false leaves the touch unconsumed, so the map still handles it after the
  		// handler is told.
  		return false;
	}

}
