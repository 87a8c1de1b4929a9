package com.syterix.reservation;

/**
 * Callback with the previous and new map zoom levels.
 */
public interface ZoomLevelChangeListener {
	public void zoomLevelChanged(int oldLevel, int newLevel);
}
