/*
 * Keeps the app-wide settings that come from the token response, a JSON string stored in the
 * SharedPreferences file "PREF_FILE" under "TOKEN_RESPONSE". saveTokenData stores that string and
 * then calls initializeAppSettings, which parses it into the fields, rebuilds the localization map
 * and the supported-card list, and replaces UtilMethods.CURRENCY_DATA_FORMAT. Most getters take a
 * Context and call initializeAppSettings when a sentinel field is empty, so values return after a
 * process restart without a new server response. A single shared instance comes from getInstance,
 * and the call-center number and My Vehicles tab flag are also written to the same preferences
 * file.
 */
package com.syterix.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.syterix.data.CardTypeInfo;
import com.syterix.util.JsonKey;
import com.syterix.util.UtilMethods;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppSettings {
	
	/**
	 * Keys into the localizations map built by initializeAppSettings; the currency-format key is
	 * read there to build the shared currency DecimalFormat.
	 */
	public static String terms_currency_format = "terms.currency-format";
	public static String terms_zip_code_US = "terms.zip-code.US";
	public static String terms_zip_code_LS = "terms.zip-code.LS";
	public static String terms_currency_sign = "terms.currency-sign";
	public static String terms_currency_locale = "terms.currency-locale";
	public static String terms_currency_name_US = "terms.currency-name.US";
	public static String terms_currency_code_US = "terms.currency-code.US";
	public static String terms_mile_full_US = "terms.mile-full.US";
	public static String terms_mile_short_US = "terms.mile-short.US";
	public static String terms_mile_medium_US = "terms.mile-medium.US";
	public static String terms_mile_full_LS = "terms.mile-full.LS";
	public static String terms_mile_short_LS = "terms.mile-short.LS";
	public static String terms_mile_medium_LS = "terms.mile-medium.LS";
	public static String terms_mile_medium_LP = "terms.mile-medium.LP";
	
	public static String borrower_rating_friendliness_desc = "borrower-rating.friendliness-desc";
	public static String borrower_rating_punctuality_desc = "borrower-rating.punctuality-desc";
	public static String borrower_rating_clean_safe_desc = "borrower-rating.clean-safe-desc";
	public static String borrower_rating_parking_desc = "borrower-rating.parking-desc";
	public static String sharer_rating_friendliness_desc = "sharer-rating.friendliness-desc";
	public static String sharer_rating_clean_safe_desc = "sharer-rating.clean-safe-desc";
	public static String sharer_rating_parking_desc = "sharer-rating.parking-desc";
	public static String sharer_rating_description_desc = "sharer-rating.description-desc";
	
	public static String terms_currency_sign_text = "terms.currency-sign-text";
	
	/**
	 * Tab identifiers returned by getEnabledTabs; TAB_SEARCH is also passed as the selected tab
	 * when the tab activity is restarted after a server-down retry.
	 */
	public static final String TAB_SEARCH = "Search" ;
	public static final String TAB_ACCOUNT = "Account" ;
	public static final String TAB_MYVEHICLES = "MyVehicles";
	public static final String TAB_WISHLIST = "WishList" ;
	public static final String TAB_BOOKING = "Booking" ;
	
	/**
	 * Reassigned by each persisting setter and by saveTokenData; it only holds the preferences
	 * opened most recently.
	 */
	private SharedPreferences pref;
	
	private static AppSettings instance;
	
	/**
	 * Starts empty so the first getCallCenterNumber call falls back to the persisted value.
	 */
	private String callCenterNumber = "";
	private String orgName;

	private String termsOfServiceLink;
	private String renterPolicyLink;
	private String ownerPolicyLink;
	private String privacyPolicyLink;
	
	private String orgWebUrl;
	private String baseTextColor;
	private String searchNameVehicleColor;
	private String formattedCallCenterNumber;
	private String howItWorksLink;
	
	private boolean showUploadLicenseImage;
	private boolean showFilters;
	private boolean showParkingFilters;
	private boolean showVehicleFilters;
	private boolean showSpinWheel; 
	private boolean displayCancelNoFee;
	private boolean licenseRequired;
	/**
	 * isWishlistShowEnable is written and persisted by setShowWishlistTabViewEnable, but
	 * getWishListShowViewEnable returns wishListEnabled instead.
	 */
	private boolean isMileageshow = false;
	private boolean isWishlistShowEnable = false;
	private boolean isMyVehicleShowEnable = false;
	
	/**
	 * Default of 5 is also the fallback initializeAppSettings passes when the token JSON has no
	 * length.
	 */
	private int zipCodeFormatterLen = 5;
	private double timezoneDelta;
	
	/**
	 * Both flags are parsed from the token JSON and stay false until initializeAppSettings has
	 * run.
	 */
	private boolean wishListEnabled;
	private boolean showMyVehicles;
	
	private HashMap<String, String> localizations = new HashMap<String, String>();
	private ArrayList<CardTypeInfo>  SupportedCreditCards = new ArrayList<CardTypeInfo> ();
	
	/**
	 * Lazily creates the shared instance on first call; later calls return the same object and its
	 * cached fields.
	 */
	public static AppSettings getInstance(){
		
		if(instance == null){
			
			instance = new AppSettings();
		}
		
		return instance;
	}
	
/**
 * Getter call center number
 */
	public String getCallCenterNumber(Context context){
		
		// A null or empty cache is refilled from the preferences file; if nothing was stored, ""
		// is returned and the file is read again on every call.
		if(UtilMethods.isEmpty(callCenterNumber)){
			callCenterNumber = context.getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE)
					 .getString("CALL_CENTER_NUMBER","");
		}		
		return callCenterNumber;
	}
	
	/**
	 * No lazy initialization here: it returns false until initializeAppSettings has run, and the
	 * context is not used.
	 */
	public boolean getWishListShowViewEnable(Context context){
		return wishListEnabled;
	}
	
	public boolean getMyVehicleViewEnable(Context context){
		// Logged-in users get the persisted per-user flag, which is also copied into
		// isMyVehicleShowEnable; everyone else gets the flag from the token JSON.
		if(UserSesssionInfo.getInstance().isUserLoggedIn()){
			isMyVehicleShowEnable = context.getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE)
			 .getBoolean("IS_MY_VEHICLE_VIEW_ENABLE", false);
			return isMyVehicleShowEnable;
		}
		return showMyVehicles;
	}
	
	public boolean isShowMyVehicle(){
		return showMyVehicles;
	}
	
	public boolean isShowSpinWheel() {
		return showSpinWheel;
	}
	
/**
 * Setter call center number
 * Save the value in the file as well
 */
	public void setCallCenterNumber(String callCenterNumber,Context context) {
		this.callCenterNumber = callCenterNumber;	
		// commit writes synchronously, so the stored number is readable as soon as this method
		// returns.
		pref = context.getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
	    editor.putString("CALL_CENTER_NUMBER", this.callCenterNumber);			
		editor.commit(); 
	}
	
	public void setShowWishlistTabViewEnable(boolean isShowWishlistViewable, Context context) {
		isWishlistShowEnable = isShowWishlistViewable;	
		pref = context.getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("IS_WISHLIST_VIEW_ENABLE", isWishlistShowEnable);			
		editor.commit(); 
	}

	public void setShowMyVehicleTabViewEnable(boolean isShowMyVehicleViewable, Context context) {
		isMyVehicleShowEnable = isShowMyVehicleViewable;	
		pref = context.getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
	    editor.putBoolean("IS_MY_VEHICLE_VIEW_ENABLE", isMyVehicleShowEnable);			
		editor.commit(); 
	}
	
	public boolean isMileageshow() {
		return isMileageshow;
	}

	public void setMileageshow(boolean isMileageshow) {
		this.isMileageshow = isMileageshow;
	}
	
	/**
	 * Get the list of enabled tab to be shown in dashboard
	 * @param context
	 * @return
	 */
	public ArrayList<String> getEnabledTabs(Context context){
		
		// Order is fixed: optional WishList, Booking, Search, optional MyVehicles, Account; e.g.
		// wishlist on and my vehicles off gives [WishList, Booking, Search, Account].
		ArrayList<String> tabs = new ArrayList<String> ();
		
		if(getWishListShowViewEnable(context)){
			tabs.add(TAB_WISHLIST);
		}
		tabs.add(TAB_BOOKING);
		tabs.add(TAB_SEARCH);
		if(getMyVehicleViewEnable(context)){
			tabs.add(TAB_MYVEHICLES);
		}
		
		tabs.add(TAB_ACCOUNT);
		
		return tabs;
	}

	public String getOrgName(Context context) {
		// orgName acts as the "settings loaded" sentinel for most getters; if the stored JSON is
		// missing or fails before OrgName is read, it stays empty and every such call parses
		// again.
		if(UtilMethods.isEmpty(orgName)) {
			initializeAppSettings(context);
		}
		return orgName;	
	}
	
	public String getOrgWebUrl(Context context) {
		if(UtilMethods.isEmpty(orgWebUrl)) {
			initializeAppSettings(context);
		}
		return orgWebUrl;	
	}
	
	public boolean isShowParkingFilters(Context context) {
		if(UtilMethods.isEmpty(orgName)) {
			initializeAppSettings(context);
		}
		return showParkingFilters;
	}
	
	public boolean isShowUploadLicenseImage(Context context) {
		if(UtilMethods.isEmpty(orgName)) {
			initializeAppSettings(context);
		}
		return showUploadLicenseImage;
	}
	
	public boolean isShowVehicleFilters(Context context) {
		if(UtilMethods.isEmpty(orgName)) {
			initializeAppSettings(context);
		}
		return showVehicleFilters;
	}
	
	public boolean isShowFilters(Context context) {
		if(UtilMethods.isEmpty(orgName)) {
			initializeAppSettings(context);
		}
		return showFilters;
	}
	
	
	public boolean isLicenseRequired(Context context) {
		if(UtilMethods.isEmpty(orgName)) {
			initializeAppSettings(context);
		}
		return licenseRequired;
	}
	
	public boolean isDisplayCancelNoFee(Context context) {
		if(UtilMethods.isEmpty(orgName)) {
			initializeAppSettings(context);
		}
		return displayCancelNoFee;
	}
	
	public double getTimezoneDelta(Context context) {
		if(UtilMethods.isEmpty(orgName)) {
			initializeAppSettings(context);
		}
		return timezoneDelta;
	}
	
	public String getFormattedCallCenterNumber(Context context) {
		if(UtilMethods.isEmpty(formattedCallCenterNumber)) {
			initializeAppSettings(context);
		}
		return formattedCallCenterNumber;
	}
	
	/**
	 * Returns {r, g, b} parsed from a space-separated string, e.g. "51 102 204" gives {51, 102,
	 * 204}; an empty, null, short or non-numeric value prints the exception and leaves the
	 * unparsed entries 0, so "" gives {0, 0, 0}.
	 */
	public int[] getBaseTextColor(Context context) {
		if(UtilMethods.isEmpty(baseTextColor)) {
			initializeAppSettings(context);
		}
		int[] rgb = new int[3];
		try {
			String[] temp = baseTextColor.split(" ");
			rgb[0] = Integer.parseInt(temp[0]);
			rgb[1] = Integer.parseInt(temp[1]);
			rgb[2] = Integer.parseInt(temp[2]);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return rgb;
	}
	
	public int[] getSearchNameVehicleColor(Context context) {
		if(UtilMethods.isEmpty(searchNameVehicleColor)) {
			initializeAppSettings(context);
		}
		int[] rgb = new int[3];
		try {
			String[] temp = searchNameVehicleColor.split(" ");
			rgb[0] = Integer.parseInt(temp[0]);
			rgb[1] = Integer.parseInt(temp[1]);
			rgb[2] = Integer.parseInt(temp[2]);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return rgb;
	}
	
	public int getZipCodeFormatterLen(Context context) {
		if(UtilMethods.isEmpty(orgName)) {
			initializeAppSettings(context);
		}
		return zipCodeFormatterLen;
	}
	
	/**
	 * The response must be committed before initializeAppSettings runs, because that method reads
	 * it back through getTokenData.
	 */
	public void saveTokenData(Context context, String response) {
		pref = context.getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
	    editor.putString("TOKEN_RESPONSE", response);			
		editor.commit();
		//save data to variables
		initializeAppSettings(context);
	}
	
	/**
	 * Returns "" when no response was stored; parsing "" then throws inside initializeAppSettings,
	 * which catches it.
	 */
	public String getTokenData(Context context) {
		return context.getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE)
				 .getString("TOKEN_RESPONSE","");
	}
	
	/**
	 * Get Localization value for specific key
	 * @param key
	 * @return value
	 */
	public String getLocalizations(Context context, String key) {
		// Reloads when the map is missing or settings were never loaded; returns null for any key
		// the token JSON did not define.
		if(localizations == null || UtilMethods.isEmpty(orgName)) {
			localizations = new HashMap<String, String>();
			initializeAppSettings(context);
		}
		return localizations.get(key);
	}
	
	/**
	 * Get Localization value for specific key
	 * @param key, defaultValue
	 * @return value
	 */
	public String getLocalizations(Context context, String key, String defaultValue) {
		if(localizations == null || UtilMethods.isEmpty(orgName)) {
			localizations = new HashMap<String, String>();
			initializeAppSettings(context);
		}
		// The default is returned whenever the key is absent, including when loading failed and
		// the map is empty.
		if (localizations.containsKey(key)){
			return localizations.get(key);
		}
		return defaultValue;
	}
	
	/**
	 * 
	 * @param context
	 * @return supported credit card list
	 */
	public ArrayList<CardTypeInfo> getSupportedCreditCards(Context context){
		// An empty list also triggers a reload, so a token without supported cards re-parses the
		// stored JSON on every call.
		if(SupportedCreditCards == null || SupportedCreditCards.size() == 0 || UtilMethods.isEmpty(orgName)) {
			initializeAppSettings(context);
		}
		return SupportedCreditCards;
		
	}
	
	public String getHowItWorksLink() {
		return howItWorksLink;
	}
	
	/**
	 * The whole parse sits in one try block: the first failure stops it, leaving the remaining
	 * fields with their previous values. CallCenterNumber, OrgName, Localizations and each entry's
	 * Key/Value are read with getString/getJSONArray, which throw when the key is absent; the
	 * other settings go through UtilMethods helpers that take a fallback as their last argument.
	 */
	public void initializeAppSettings(Context context){
		try {
			JSONObject jObj = new JSONObject(getTokenData(context));			
			// This also persists the number; a missing key throws here and aborts the rest, so
			// orgName stays empty.
			setCallCenterNumber(jObj.getString(JsonKey.CallCenterNumber), context);
			wishListEnabled = UtilMethods.getBooleanValue(jObj, JsonKey.WishListEnabled, false);
			showMyVehicles = UtilMethods.getBooleanValue(jObj, JsonKey.ShowMyVehicles, false);
			orgName = jObj.getString(JsonKey.OrgName);
			termsOfServiceLink = UtilMethods.getStrValue(jObj, JsonKey.TermsOfServiceLink, "");
			renterPolicyLink = UtilMethods.getStrValue(jObj, JsonKey.RenterPolicyLink, "");
			ownerPolicyLink = UtilMethods.getStrValue(jObj, JsonKey.OwnerPolicyLink, "");
			privacyPolicyLink = UtilMethods.getStrValue(jObj, JsonKey.PrivacyPolicyLink, "");
			orgWebUrl = UtilMethods.getStrValue(jObj, JsonKey.OrgWebUrl, "");
			showParkingFilters = UtilMethods.getBooleanValue(jObj, JsonKey.ShowParkingFilters, false);
			// Unlike the other flags, the spin wheel defaults to shown when the key is absent.
			showSpinWheel = UtilMethods.getBooleanValue(jObj, JsonKey.ShowSpinWheel, true);
			showUploadLicenseImage = UtilMethods.getBooleanValue(jObj, JsonKey.ShowUploadLicenseImage, false);
			showVehicleFilters = UtilMethods.getBooleanValue(jObj, JsonKey.ShowVehicleFilters, false);
			showFilters = UtilMethods.getBooleanValue(jObj, JsonKey.ShowFilters, false);
			timezoneDelta = UtilMethods.getDoubleValue(jObj, JsonKey.TimezoneDelta, 0d);
			formattedCallCenterNumber = UtilMethods.getStrValue(jObj, JsonKey.FormattedCallCenterNumber, "");
			baseTextColor = UtilMethods.getStrValue(jObj, JsonKey.BaseTextColor, "");
			searchNameVehicleColor = UtilMethods.getStrValue(jObj, JsonKey.SearchNameVehicleColor, "");
			zipCodeFormatterLen = UtilMethods.getIntValue(jObj, JsonKey.ZipCodeFormatterLen, 5);
			licenseRequired = UtilMethods.getBooleanValue(jObj, JsonKey.LicenseRequired, false);
			displayCancelNoFee = UtilMethods.getBooleanValue(jObj, JsonKey.DisplayCancelNoFee, false);
			howItWorksLink = UtilMethods.getStrValue(jObj, JsonKey.HowItWorksLink, "");
			
			//Construct Hash map from Localizations Json array key & value
			localizations.clear();
			// The map is already cleared above, so a missing Localizations array leaves it empty
			// and skips the currency format and card list.
			JSONArray localizationArray = jObj.getJSONArray(JsonKey.Localizations);
			for(int i=0; i<localizationArray.length(); i++) {
				JSONObject obj = localizationArray.getJSONObject(i);
				String key = obj.getString(JsonKey.Key);
				String value = obj.getString(JsonKey.Value);
				localizations.put(key, value);
			}
			// A pattern DecimalFormat rejects throws, and the catch then skips rebuilding the card
			// list below.
			UtilMethods.CURRENCY_DATA_FORMAT = new DecimalFormat(localizations.get(AppSettings.terms_currency_format));
			// The list is cleared before the optional SupportedCreditCards array is read, so a
			// token without it yields an empty list; each entry's value is passed before its key.
			SupportedCreditCards.clear();
			if(jObj.has(JsonKey.SupportedCreditCards)) {
				JSONArray supportedCreditCardArray = jObj.getJSONArray(JsonKey.SupportedCreditCards);	
				//construct list from supported credit card array
				for(int i=0; i<supportedCreditCardArray.length(); i++) {
					JSONObject obj = supportedCreditCardArray.getJSONObject(i);
					String key = obj.getString(JsonKey.Key);
					String value = obj.getString(JsonKey.Value);
					SupportedCreditCards.add(new CardTypeInfo(value, key, true));
				}
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}

	
	/**
	 * These link accessors do no lazy loading and return null until initializeAppSettings has run;
	 * the setters change only memory, and the next load overwrites them.
	 */
	public String getTermsOfServiceLink() {
		return termsOfServiceLink;
	}

	public void setTermsOfServiceLink(String termsOfServiceLink) {
		this.termsOfServiceLink = termsOfServiceLink;
	}

	public String getOwnerPolicyLink() {
		return ownerPolicyLink;
	}

	public void setOwnerPolicyLink(String ownerPolicyLink) {
		this.ownerPolicyLink = ownerPolicyLink;
	}

	public String getRenterPolicyLink() {
		return renterPolicyLink;
	}

	public void setRenterPolicyLink(String renterPolicyLink) {
		this.renterPolicyLink = renterPolicyLink;
	}

	public String getPrivacyPolicyLink() {
		return privacyPolicyLink;
	}

	public void setPrivacyPolicyLink(String privacyPolicyLink) {
		this.privacyPolicyLink = privacyPolicyLink;
	}

}
