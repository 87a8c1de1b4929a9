/*
 * Gives each name ending in _ID a page id string. The fields are final literals and so
 * compile-time constants, which Java copies into the classes that use them, so those classes must
 * be recompiled after a value changes. LoginActivity_ID and AccountActivity_ID are both "600" and
 * every other id is "200", so an id alone cannot tell those pages apart.
 */
package com.syterix.util;

public class PageID {


	/**
	 * Because these two are equal, using both as case labels in one switch fails to compile as a
	 * duplicate label.
	 */
	public static final String LoginActivity_ID = "600";
	public static final String AccountActivity_ID = "600";

	public static final String CurrentBookingListActivity_ID = "200";
	public static final String CurrentBookingActivity_ID = "200";
	public static final String CheckoutConfirmationActivity_ID = "200";
	public static final String DescribeProblemActivity_ID = "200";

	public static final String BookingSummaryActivity_ID = "200";
	public static final String RespondActivity_ID = "200";
	public static final String ReportProblemActivity_ID = "200";
	public static final String BorrowerFeedbackActivity_ID = "200";
	public static final String ConversationActivity_ID = "200";
	public static final String FutureReservationListActivity_ID = "200";
	public static final String FutureBookingActivity_ID = "200";
	public static final String BookingVehicleActivity_ID = "200";
	public static final String EstimateActivity_ID = "200";

	public static final String MapScreenActivity_ID = "200";
}
