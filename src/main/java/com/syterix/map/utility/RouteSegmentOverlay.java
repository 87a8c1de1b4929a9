package com.syterix.map.utility;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

/**
 * Draws a route as a line through its points. The segment from point i to point i + 1 takes the
 * colour of grade[i]: 0 red, 1 orange, 2 blue.
 */
public class RouteSegmentOverlay extends Overlay {
	private int[] gradeColor = { 0xCCFF0000, 0xCCFF8C00, 0xCC3366FF };
	private float lineWidth = 5;
	private GeoPoint[] points;
	private int[] grade;

	public RouteSegmentOverlay(GeoPoint[] points, int[] grade) {
		this.points = points;
		this.grade = grade;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);

		// Projected on every draw so the line follows panning and zooming.
		Point from = new Point();
		Point to = new Point();
		projection.toPixels(points[0], from);
		for (int i = 1; i < points.length; i++) {
			projection.toPixels(points[i], to);
			paint.setColor(gradeColor[grade[i - 1]]);
			canvas.drawLine(from.x, from.y, to.x, to.y, paint);
			from.set(to.x, to.y);
		}
	}
}
