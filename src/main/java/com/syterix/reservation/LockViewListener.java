/*
 * Callback contract for reporting which lock-view item, one of the three constants, was clicked.
 */
package com.syterix.reservation;

public interface LockViewListener {
	public final static int LOCK_ITEM = 1;
	public final static int UNLOCK_ITEM = 2;
	public final static int KEY_ITEM = 3;
	
	public void clickOnLockView(int itemId);
}
