/*
 * Plain holder for one parking filter's value, display text and active flag, set in the
 * constructor.
 */
package com.syterix.data;

public class ParkingFilterInfo {

	public String value;
	public String displayText;
	public boolean active;

	public ParkingFilterInfo(String value, String disPlayText,boolean active) {
		this.value = value;
		this.displayText = disPlayText;
		this.active = active;
	}
}
