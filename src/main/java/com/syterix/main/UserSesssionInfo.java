/*
 * Holds one process-wide set of session values for the current user, reached through
 * getInstance(). Most values live only in memory, while the token, member id, IMEI and login flag
 * are also written to the "PREF_FILE" shared preferences with commit(). Getters that take a
 * Context fall back to preferences or DeviceInfomation only when the cached value is empty or
 * zero, except the login check, which rereads storage on every call. Once a value is set in
 * memory, that copy is returned instead of the stored one.
 */
package com.syterix.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.syterix.util.DeviceInfomation;
import com.syterix.util.UtilMethods;

/**
 * Singleton class to store current user information
 * 
 */
public class UserSesssionInfo {

	private String personAddress = "";
	private String personZipcode = "";
	/**
	 * Zero means not yet known; getUserMemberId(Context) treats it as the cue to read USER_ID from
	 * preferences.
	 */
	private long userMemberId = 0l;
	private double userLat;
	private double userLon;
	private boolean firstTimeAfterLogin = false;
	private boolean isUseCurrentLocation;
	private boolean mBasedOnLatLng = false;
	private boolean mBasedOnPrimaryAddress = false;
	private String tokenId;
	private String imeiNumber = "";
	private String phoneNumber = "";
	private int batteryStats;

	/**
	 * Cached login flag; preferences keep it as the string "true" or "false", not as a boolean.
	 */
	private boolean isUserLoggedIn = false;
	private String registrantType = "";
	private String addressID = "";
	/**
	 * Raw server responses cached for the session; null means none, and resetResponseData()
	 * returns all three to null.
	 */
	private String accountResponse = null;
	private String ownerReservationResponse = null;
	private String curReservationResponse = null;
	
	/**
	 * Reassigned by each Context-taking method right before use, so it refers to the "PREF_FILE"
	 * of the last Context passed in.
	 */
	private SharedPreferences pref;

	public boolean getBasedOnPrimaryAddress() {
		return mBasedOnPrimaryAddress;
	}

	public void setBasedOnPrimaryAddress(boolean pBasedOnPrimaryAddress) {
		this.mBasedOnPrimaryAddress = pBasedOnPrimaryAddress;
	}

	public boolean getBasedOnLatLng() {
		return mBasedOnLatLng;
	}

	public void setBasedOnLatLng(boolean pBasedOnLatLng) {
		this.mBasedOnLatLng = pBasedOnLatLng;
	}

	public String getTokenId(Context context) {
		// Storage is read only while UtilMethods.isEmpty reports the cached token empty, so a
		// token set in memory is returned without touching preferences; a missing key yields an
		// empty string.
		if (UtilMethods.isEmpty(tokenId)) {
			pref = context.getSharedPreferences("PREF_FILE", 0);
			tokenId = pref.getString("TOKEN_ID", "");
		}

		return tokenId;
	}

	/**
	 * Updates memory only; after the process restarts, getTokenId(Context) returns whatever the
	 * two-argument setter last saved.
	 */
	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public void setTokenId(String tokenId, Context context) {
		this.tokenId = tokenId;
		// Mode 0 is Context.MODE_PRIVATE, and commit() writes synchronously before returning.
		pref = context.getSharedPreferences("PREF_FILE", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("TOKEN_ID", this.tokenId);
		editor.commit();
	}

	public String getImeiNumber(Context context) {
		// This getter does not read the IMEI_NUMBER preference; an empty cache is filled from
		// DeviceInfomation instead.
		if (UtilMethods.isEmpty(imeiNumber)) {
			imeiNumber = DeviceInfomation.getInstance().getIMEINumber(context);
		}
		return imeiNumber;
	}

	public void setImeiNumber(String imeiNumber, Context context) {
		this.imeiNumber = imeiNumber;
		pref = context.getSharedPreferences("PREF_FILE", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("IMEI_NUMBER", this.imeiNumber);
		editor.commit();
	}

	public void setImeiNumber(String imeiNumber) {
		this.imeiNumber = imeiNumber;

	}

	public String getPhoneNumber(Context context) {
		if (UtilMethods.isEmpty(phoneNumber)) {
			phoneNumber = DeviceInfomation.getInstance().getPhoneNumber(context);
		}
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	private static UserSesssionInfo instance;

	private UserSesssionInfo() {

	}

	/**
	 * Lazily creates the single instance on first call; every field above belongs to that one
	 * object.
	 */
	public static UserSesssionInfo getInstance() {
		if (instance == null) {
			instance = new UserSesssionInfo();
		}
		return instance;
	}

	/**
	 * Returns the cached flag without reading storage, so it stays false in a new process until a
	 * setter or the Context overload runs.
	 */
	public boolean isUserLoggedIn() {
		return isUserLoggedIn;
	}

	/**
	 * Rereads IS_LOGIN on each call and refreshes the cache; an absent key or any value other than
	 * "true", ignoring case, gives false.
	 */
	public boolean isUserLoggedIn(Context context) {
		pref = context.getSharedPreferences("PREF_FILE", 0);
		isUserLoggedIn = pref.getString("IS_LOGIN", "false").equalsIgnoreCase("true");
		return isUserLoggedIn;
	}

	public void setUserLoggedIn(boolean isUserLoggedIn, Context context) {
		this.isUserLoggedIn = isUserLoggedIn;
		pref = context.getSharedPreferences("PREF_FILE", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("IS_LOGIN", this.isUserLoggedIn ? "true" : "false");
		editor.commit();
	}

	public boolean isFirstTimeAfterLogin() {
		return firstTimeAfterLogin;
	}

	public void setFirstTimeAfterLogin(boolean firstTimeAfterLogin) {
		this.firstTimeAfterLogin = firstTimeAfterLogin;
	}

	public void setUseCurrentLocation(boolean value) {
		isUseCurrentLocation = value;
	}

	public boolean getUseCurrentLocation(boolean value) {
		return isUseCurrentLocation;
	}

	public double getUserLat() {
		return userLat;
	}

	public void setUserLat(double userLat) {
		this.userLat = userLat;
	}

	public double getUserLon() {
		return userLon;
	}

	public void setUserLon(double userLon) {
		this.userLon = userLon;
	}

	public long getUserMemberId(Context context) {
		// A stored id of zero, or no stored id, leaves the field at zero, so every later call
		// reads preferences again.
		if (userMemberId == 0l) {
			pref = context.getSharedPreferences("PREF_FILE", 0);
			userMemberId = pref.getLong("USER_ID", 0l);
		}

		return userMemberId;
	}

	public void setUserMemberId(long userMemberId, Context context) {
		this.userMemberId = userMemberId;
		pref = context.getSharedPreferences("PREF_FILE", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("USER_ID", this.userMemberId);
		editor.commit();
	}

	public String getPersonAddress() {
		return personAddress;
	}

	public void setPersonAddress(String personAddress) {
		this.personAddress = personAddress;
	}

	public String getPersonZipcode() {
		return personZipcode;
	}

	public void setPersonZipcode(String personZipcode) {
		this.personZipcode = personZipcode;
	}

	public void setAddressID(String addressID) {
		this.addressID = addressID;
	}

	public String getAddressID() {
		return addressID;
	}

	public void setRegistrantType(String registrantType) {
		this.registrantType = registrantType;
	}

	public String getRegistrantType() {
		return registrantType;
	}

	public String getAccountResponse() {
		return accountResponse;
	}

	public void setAccountResponse(String accountResponse) {
		this.accountResponse = accountResponse;
	}

	public String getOwnerReservationResponse() {
		return ownerReservationResponse;
	}

	public void setOwnerReservationResponse(String ownerReservationResponse) {
		this.ownerReservationResponse = ownerReservationResponse;
	}

	public String getcurReservationResponse() {
		return curReservationResponse;
	}

	public void setcurReservationResponse(String curReservationResponse) {
		this.curReservationResponse = curReservationResponse;
	}

	/**
	 * Clears only the three response caches; login, token, member id and location values are kept.
	 */
	public void resetResponseData() {
		this.accountResponse = null;
		this.ownerReservationResponse = null;
		this.curReservationResponse = null;
	}

	public int getBatteryStats() {
		return batteryStats;
	}

	public void setBatteryStats(int batteryStats) {
		this.batteryStats = batteryStats;
	}
}
