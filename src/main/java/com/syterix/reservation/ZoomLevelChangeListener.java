package com.syterix.reservation;

/**
 * Callback with the new and previous map zoom levels.
 */
public interface ZoomLevelChangeListener {
	public void zoomLevelChanged(int newLevel, int oldLevel);
}
