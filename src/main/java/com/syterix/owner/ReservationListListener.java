/*
 * Callback contract through which an event id and reservation details are delivered to
 * implementers.
 */
package com.syterix.owner;

import com.syterix.data.ReservationInfo;

public interface ReservationListListener {
	
	public void eventOnReservationItem(int eventId, ReservationInfo resInfo) ;
	
}
