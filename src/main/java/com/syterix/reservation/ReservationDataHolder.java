/*
 * A lazily created, process-wide singleton that passes a future reservation, a checkout message
 * and three refresh flags between screens. Its accessors only store and return values: one screen
 * sets a value, and another reads it later. Nothing here resets the flags, so a reader must clear
 * a flag itself once it has acted on it.
 */
package com.syterix.reservation;

import com.syterix.data.ReservationDetailsInfo;

public class ReservationDataHolder {
	private ReservationDetailsInfo futrueReservation;
	/**
	 * All three flags start false when the single instance is created.
	 */
	private boolean isFutureListRefreshNeeded = false;
	private boolean isCurrentListRefreshNeeded = false;
	private boolean isCurrentReservationRefreshNeeded = false;
	private String  checkoutMessage;
	

	/**
	 * Created on the first getInstance call and then returned by every later call.
	 */
	private static ReservationDataHolder instance = null;
	
	public static ReservationDataHolder getInstance() {
		if(instance == null) {
			instance = new ReservationDataHolder();
		}
		return instance;
	}
	
	public ReservationDetailsInfo getFutureReservation() {
		return futrueReservation;
	}
	public void setFutureReservation(ReservationDetailsInfo resrvationDettials) {
		this.futrueReservation = resrvationDettials;
	}
	public boolean isFutureListRefreshNeeded() {
		return isFutureListRefreshNeeded;
	}
	public void setFutureListRefreshNeeded(boolean isFutureListRefreshNeeded) {
		this.isFutureListRefreshNeeded = isFutureListRefreshNeeded;
	}
	public boolean isCurrentListRefreshNeeded() {
		return isCurrentListRefreshNeeded;
	}
	public void setCurrentListRefreshNeeded(boolean isCurrentListRefreshNeeded) {
		this.isCurrentListRefreshNeeded = isCurrentListRefreshNeeded;
	}
	public boolean isCurrentReservationRefreshNeeded() {
		return isCurrentReservationRefreshNeeded;
	}
	public void setCurrentReservationRefreshNeeded(
			boolean isCurrentReservationRefreshNeeded) {
		this.isCurrentReservationRefreshNeeded = isCurrentReservationRefreshNeeded;
	}
	public String getCheckoutMessage() {
		return checkoutMessage;
	}
	public void setCheckoutMessage(String checkoutMessage) {
		this.checkoutMessage = checkoutMessage;
	}		
	
}
