/*
 * Static helpers for an Android app: they read typed values out of JSON with fallbacks, turn
 * minute counts and "MM:dd:yyyy:HH:mm" server timestamps into display text, build currency,
 * percentage and count labels, do date arithmetic, filter characters to parse numbers, and rewrite
 * server URLs from a system property. The class holds no state except the two shared DecimalFormat
 * fields. Most formatters parse the server pattern first and, when parsing throws, return the
 * input unchanged, an empty string or null, depending on the method. filter feeds
 * parseDoubleFromString, which feeds parseIntFromString. differenceDays feeds every getAge
 * overload.
 */
package com.syterix.util;

import android.content.Context;
import android.os.Build;

import com.syterix.main.AppSettings;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilMethods {

	/**
	 * Two fixed decimals and no grouping, so 5 becomes "5.00" and 1234.5 becomes "1234.50". The
	 * field is public and not final, and every caller of this class shares the one instance.
	 */
	public static DecimalFormat CURRENCY_DATA_FORMAT = new DecimalFormat("#0.00");
	/**
	 * At least one and at most two fraction digits, so 85.7 becomes "85.7" and 50 becomes "50.0".
	 */
	public static DecimalFormat responseDataFormat = new DecimalFormat("##0.0#");
	
	
	/**
	 * ASCII codes used by the character filters
	 */
	public static final byte ASCII_AT = 64;
	public static final byte ASCII_DOT = 46;
	public static final byte ASCII_LOWER_A = 97;
	public static final byte ASCII_LOWER_Z = 122;
	public static final byte ASCII_NINE = 57;
	public static final byte ASCII_SPACE = 32;
	public static final byte ASCII_UPPER_A = 65;
	public static final byte ASCII_UPPER_Z = 90;
	public static final byte ASCII_ZERO = 48;

	
	
	public static boolean  emailValidation(String email){
		Pattern pattern = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}$");
	 	Matcher matcher = pattern.matcher(email);
	 	return matcher.matches();
	}
	
	
	/**
	 * The fallback is returned when the key is absent, the value is JSON null or the text "null",
	 * or getDouble throws on a non-numeric value. Every exception is swallowed silently.
	 */
	public static double getDoubleValue( JSONObject jObj , String key , double defValue ){
		double retVal = defValue ;
		try{
			if( jObj.has(key) ){
				String value =  jObj.getString(key);
				// getString renders JSON null as "null", so this test treats a null value the same
				// as a literal "null" string and keeps the default.
				if( value != null && !value.equalsIgnoreCase("null") ){
					retVal =  jObj.getDouble( key );
				}
			}
		}catch( Exception ex){
			
		}
		return retVal ;
	}
	
	/**
	 * Same fallback rules as getDoubleValue. getInt converts numeric values to int, and any
	 * failure leaves defValue.
	 */
	public static int getIntValue( JSONObject jObj , String key , int defValue ){
		int retVal = defValue ;
		try{
			if( jObj.has(key) ){
				String value =  jObj.getString(key);
				if( value != null && !value.equalsIgnoreCase("null") ){
					retVal =  jObj.getInt( key );
				}
			}
		}catch( Exception ex){
			
		}
		return retVal ;
	}
	
	/**
	 * Same fallback rules as getDoubleValue, but the result is boxed in a Long.
	 */
	public static Long getLongValue( JSONObject jObj , String key , long defValue ){
		Long retVal = defValue ;
		try{
			if( jObj.has(key) ){
				String value =  jObj.getString(key);
				if( value != null && !value.equalsIgnoreCase("null") ){
					retVal =  jObj.getLong( key );
				}
			}
		}catch( Exception ex){
			
		}
		return retVal ;
	}
	
	
	/**
	 * Unlike the numeric readers, the text from getString is returned as is, so a numeric JSON
	 * value comes back in its string form.
	 */
	public static String getStrValue( JSONObject jObj , String key , String val ){
		String retVal = val ;
		try{
			if( jObj.has(key) ){
				String value =  jObj.getString(key);
				if( value != null && !value.equalsIgnoreCase("null") )
					retVal =  value;
			}
		}catch( Exception ex){
			
		}
		return retVal ;
	}
	
	/**
	 * The only JSON reader that prints the stack trace when conversion fails, for example on a
	 * non-boolean value. It still returns the fallback.
	 */
	public static boolean getBooleanValue( JSONObject jObj , String key , boolean val ){
		boolean retVal = val ;
		try{
			if( jObj.has(key) ){
				String value =  jObj.getString(key);
				if( value != null && !value.equalsIgnoreCase("null") )
					retVal =  jObj.getBoolean( key );
			}
		}catch( Exception ex){
			ex.printStackTrace();
		}
		return retVal ;
	}
	
	
	/************************************************
	 * Returns the duration of the given minutes as text,
	 * e.g. 350 gives "5 hrs, 50 mins".
	 * Minutes are left out when both days and hours are present.
	 ************************************************/
	public static String getDurationWithText( long min ){
		
		String retStr = "" ;
		long temp ;
		boolean commaNeedToadd = false ;
		boolean found1 = false ;
		boolean found2 = false ;
		
		// Integer division gives whole days, and the remainder then gives hours and minutes. A
		// zero or negative input leaves every part at or below 0, so the result is "".
		temp = min / SystemTime.MINUTES_IN_DAY; // for No of Days
		if( temp > 0 ){
			retStr = temp + ( temp > 1 ? " days" : " day" ) ;
			commaNeedToadd = true ;
			found1 = true ;
		}
		
		min = min % SystemTime.MINUTES_IN_DAY;
		temp = min / SystemTime.MINUTES_IN_HOUR;
		if( temp > 0 ){
			retStr += ( commaNeedToadd ? ", " : "") + temp + ( temp > 1 ? " hrs" : " hr" ) ;
			commaNeedToadd = true ;
			found2 = true ;
		}
		
		temp = min % SystemTime.MINUTES_IN_HOUR ;
		// Minutes are dropped only when both days and hours were printed. One day plus 125 minutes
		// gives "1 day, 2 hrs", while one day plus 5 minutes keeps "1 day, 5 mins".
		if( temp > 0 && !(found1 && found2) ){
			retStr += ( commaNeedToadd ? ", " : "") + temp + ( temp > 1 ? " mins" : " min" ) ;
		}	
		return retStr ;
	}
	
	
	/************************************************
	 * Returns the duration of the given minutes as text with days, hours and minutes;
	 * a field that is 0 is left out.
	 * e.g. 350 gives "5 hrs, 50 mins"
	 ************************************************/
	public static String getDurationWithTextAnyTwoOffset( long min ){
		
		String retStr = "" ;
		long temp ;
		boolean commaNeedToadd = false ;
				
		// Same split as getDurationWithText, but every nonzero part is printed. One day plus 125
		// minutes gives "1 day, 2 hrs, 5 mins".
		temp = min / SystemTime.MINUTES_IN_DAY; // for No of Days
		if( temp > 0 ){
			retStr = temp + ( temp > 1 ? " days" : " day" ) ;
			commaNeedToadd = true ;
		}
		
		min = min % SystemTime.MINUTES_IN_DAY;
		temp = min / SystemTime.MINUTES_IN_HOUR;
		if( temp > 0 ){
			retStr += ( commaNeedToadd ? ", " : "") + temp + ( temp > 1 ? " hrs" : " hr" ) ;
			commaNeedToadd = true ;
		}
		
		temp = min % SystemTime.MINUTES_IN_HOUR ;
		if( temp > 0 ){
			retStr += ( commaNeedToadd ? ", " : "") + temp + ( temp > 1 ? " mins" : " min" ) ;
		}	
		
		return retStr ;
	}
	
	
	
	public static String getDistanceUnit( Context context ){
		return AppSettings.getInstance().getLocalizations( context, AppSettings.terms_mile_medium_LP);
	}
	
	/**
	 * Build.VERSION.SDK is the API level as text. It is parsed to an int, and levels up to 10 use
	 * the localized text term from AppSettings, while later levels use the fixed character
	 * literal.
	 */
	public static String getRateUnit( Context context ){
		String retVal = null ;
		if( "ZOOM".equalsIgnoreCase( "ZOOM" ) && 
			Integer.valueOf(Build.VERSION.SDK).intValue() <= 10) {
			retVal =  AppSettings.getInstance().getLocalizations( context, AppSettings.terms_currency_sign_text);	
		}else if( "ZOOM".equalsIgnoreCase( "ZOOM" )){
			retVal = new String( "\u20B9" ) ;
		}else{
			retVal = AppSettings.getInstance().getLocalizations( context, AppSettings.terms_currency_sign);
		}
		 
		return retVal ;
	}
	
	
	/**
	 * Takes parts that are already split and does no carrying, so (0, 0, 90) prints "90 mins".
	 * Parts that are zero or negative are left out, and the commas come only between printed
	 * parts.
	 */
	public static String getDayHourMinWithText( int day , int hr , int min ){
		
		boolean commaNeedToadd = false ;
		String retStr = "";
				
		if( day > 0 ){
			retStr += day + ( day > 1 ? " days" : " day" ) ;
			commaNeedToadd = true ;
		}
		
		if( hr > 0 ){
			retStr += ( commaNeedToadd ? ", " : "") + hr + ( hr > 1 ? " hrs" : " hr" ) ;
			commaNeedToadd = true ;
		}
		
		if( min > 0 ){
			retStr += ( commaNeedToadd ? ", " : "") + min + ( min > 1 ? " mins" : " min" ) ;
		}	
		
		return retStr ;
	}
	
	
	/**
	 * Same output as getDayHourMinWithText, except that minutes are omitted once both a day part
	 * and an hour part were printed.
	 */
	public static String getAnyTwoDayOffsetValueText( int day , int hr , int min ){
		
		boolean commaNeedToadd = false ;
		String retStr = "";
		boolean found1 = false , found2 = false ;
		
		if( day > 0 ){
			retStr += day + ( day > 1 ? " days" : " day" ) ;
			found1 = true ;
			commaNeedToadd = true ;
		}
		
		if( hr > 0 ){
			retStr += ( commaNeedToadd ? ", " : "") + hr + ( hr > 1 ? " hrs" : " hr" ) ;
			found2 = true ;
			commaNeedToadd = true ;
		}
		
		// With (1, 2, 5) the result is "1 day, 2 hrs". With (1, 0, 5) it is "1 day, 5 mins".
		if( min > 0 && !(found1 && found2)){
			retStr += ( commaNeedToadd ? ", " : "") + min + ( min > 1 ? " mins" : " min" ) ;
		}	
		
		return retStr ;
	}
	
	
	
	
	/***************************************************************************
	 * Input        ; MM:dd:yyyy:HH:mm
	 * Output sample: Sep 28, 10:30 AM
	 **************************************************************************/ 
	public static String getMonthTimeWithText( String dateTime ) {
		
		String newDateStr = null , format;
		if( dateTime == null ){
			return null;
		}
		
		format = new String();		
		// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
		// failing. Month names and AM/PM follow the device's default locale.
		SimpleDateFormat curFormater = new SimpleDateFormat("MM:dd:yyyy:HH:mm");
		try {
			Date dateObj = curFormater.parse(dateTime);
			format = "MMM dd, hh:mm aaa";
			SimpleDateFormat postFormater = new SimpleDateFormat(format);
			newDateStr = postFormater.format(dateObj);
		} catch (Exception e) {
			
			// Unparsable input is shown as the raw server string rather than failing.
			newDateStr = dateTime ;
			e.printStackTrace();
			
		}	
		return newDateStr ;		   

	}
	
	
	/***************************************************************************
	 * Input        ; MM:dd:yyyy:HH:mm
	 * Output sample: 10:30 AM
	 **************************************************************************/ 
	public static String getTimeText( String dateTime ) {
		
		String newDateStr = "" , format = null;
		// Blank or whitespace-only input returns "". "hh" gives a 12-hour clock, so
		// "09:28:2012:22:05" prints "10:05 PM" in an English locale.
		if( isEmpty( dateTime ) ){
			return "";
		}
		
		format = new String();		
		SimpleDateFormat curFormater = new SimpleDateFormat("MM:dd:yyyy:HH:mm");
		try {
			Date dateObj = curFormater.parse(dateTime);
			format = "hh:mm aaa";
			SimpleDateFormat postFormater = new SimpleDateFormat(format);
			newDateStr = postFormater.format(dateObj);
		} catch (Exception e) {
			
			newDateStr = dateTime ;
			e.printStackTrace();
			
		}	
		return newDateStr ;		   

	}
	
	
	/***************************************************************************
	 * Input        ; MM:dd:yyyy:HH:mm
	 * Output sample: Fri, Sep 28
	 **************************************************************************/ 
	public static String getDayMonthDateWithText( String dateTime ) {
		
		String dateTimeNew , format;
		 
		format = new String();		
		// Unlike its neighbours this method has no empty check, and any parse exception returns
		// the input as given.
		SimpleDateFormat curFormater = new SimpleDateFormat("MM:dd:yyyy:HH:mm");
		try {
			Date dateObj = curFormater.parse(dateTime);
			format = "E, MMM dd";
			SimpleDateFormat postFormater = new SimpleDateFormat(format);
			dateTimeNew = postFormater.format(dateObj);
		} catch (Exception e) {
			
			dateTimeNew = dateTime ;
			e.printStackTrace();
			
		}	
		return dateTimeNew ;		   

	}
	
	
	
	/***************************************************************************
	 * Input        ; MM:dd:yyyy:HH:mm
	 * Output sample: Fri Sep 28
	 **************************************************************************/ 
	public static String getDayMonthDateWithoutComma( String dateTime ) {
		
		String dateTimeNew , format;
		// Blank input returns the input itself, so null stays null and "  " stays "  ".
		if( isEmpty(dateTime) ){
			return dateTime;
		}
		format = new String();		
		SimpleDateFormat curFormater = new SimpleDateFormat("MM:dd:yyyy:HH:mm");
		try {
			Date dateObj = curFormater.parse(dateTime);
			format = "E MMM dd";
			SimpleDateFormat postFormater = new SimpleDateFormat(format);
			dateTimeNew = postFormater.format(dateObj);
		} catch (Exception e) {
			
			dateTimeNew = dateTime ;
			e.printStackTrace();
			
		}	
		return dateTimeNew ;		   

	}
	
	
	
	/***************************************************************************
	 * Input        ; MM:dd:yyyy:HH:mm
	 * Output sample: Fri Sep 28, or Fri Sep 28, 2012 when the two years differ
	 **************************************************************************/ 
	public static String getDayMonthDateWith4DigitYear( String dateTimeStart , String dateTimeEnd ){
		
		String dateTimeNew , format;
		 
		format = new String();		
		SimpleDateFormat curFormater = new SimpleDateFormat("MM:dd:yyyy:HH:mm");
		try {
			Date dateObj1 = curFormater.parse(dateTimeStart);
			Date dateObj2 = curFormater.parse(dateTimeEnd);
			// Only the start date is printed; the end date only decides whether the year is shown.
			// The deprecated getYear compares years in the default time zone.
			if( dateObj1.getYear() != dateObj2.getYear()){
				format = "E MMM dd, yyyy";
				SimpleDateFormat postFormater = new SimpleDateFormat(format);
				dateTimeNew = postFormater.format(dateObj1);	
			}else{
				format = "E MMM dd";
				SimpleDateFormat postFormater = new SimpleDateFormat(format);
				dateTimeNew = postFormater.format(dateObj1);
			}
			
		} catch (Exception e) {
			
			// Failure of either parse gives "", not the raw input.
			dateTimeNew = "" ;
			e.printStackTrace();
			
		}	
		return dateTimeNew ;	
	}
	

	public static String getMonthText( String dateTime ) {
		
		String dateTimeNew , format;
		// A parsed value gives the short month name, such as "Sep". A blank input is returned as
		// is.
		if( isEmpty(dateTime) ){
			return dateTime;
		}
		format = new String();		
		try {
			SimpleDateFormat curFormater = new SimpleDateFormat("MM:dd:yyyy:HH:mm");
			Date dateObj = curFormater.parse(dateTime);
			format = "MMM";
			SimpleDateFormat postFormater = new SimpleDateFormat(format);
			dateTimeNew = postFormater.format(dateObj);
		} catch (Exception e) {
			
			dateTimeNew = dateTime ;
			e.printStackTrace();
		}	
		return dateTimeNew ;		   

	}
	
	
	public static String getDayText( String dateTime ) {
		
		String format , dateTimeNew;
		
		if( isEmpty( dateTime ) ){
			return dateTime;
		}
		
		try {
			SimpleDateFormat curFormater = new SimpleDateFormat("MM:dd:yyyy:HH:mm");			
			Date dateObj = curFormater.parse(dateTime);			
			// "d" prints the day of month without padding, so the 5th gives "5".
			format = "d";
			SimpleDateFormat postFormater = new SimpleDateFormat(format);
			dateTimeNew = postFormater.format(dateObj);	
			
		} catch (Exception e) {			
			// Unlike most formatters here, a parse failure gives "" rather than the raw input.
			dateTimeNew = ""; 
			e.printStackTrace(); 			
		}	
		return dateTimeNew ;		   
	}
	
	
	public static String getDeductableStr( double totalDeductable , double deductable , Context context ){
		// Returns "Deductible: " followed by the rate unit and the deductable in two-decimal form.
		// totalDeductable picks between two branches that build the same text.
		String retStr;
		if( totalDeductable == 0 )
			retStr =  "Deductible: " + getRateUnit(context) + UtilMethods.CURRENCY_DATA_FORMAT.format(deductable);
		else
			retStr = "Deductible: "+ getRateUnit(context) +UtilMethods.CURRENCY_DATA_FORMAT.format(deductable);
		
		return retStr;
	}
	
	
	public static String getTotalDeductableWithStr( double rate , Context context ){
		String retStr;
		// An exact 0 prints "Free". Any other rate gets the unit and two decimals, so 12.5 becomes
		// the unit followed by "12.50".
		if( rate == 0 )
			retStr = "Free";
		else
			retStr = getRateUnit(context) + UtilMethods.CURRENCY_DATA_FORMAT.format(rate);
		
		return retStr;
	}
	
	
	public static String getFuelTypeText( String fuelType ){
		String retStr = "";
		
		// Maps a fuel code to its display label, ignoring case. An unknown code gives "", and a
		// null argument throws NullPointerException.
		if (fuelType.equalsIgnoreCase("GAS")) {
			retStr = "Regular Gasoline";
		} else if (fuelType.equalsIgnoreCase("DIESEL")) {
			retStr = "Diesel";
		} else if (fuelType.equalsIgnoreCase("HYBRID")) {
			retStr = "Hybrid";
		} else if (fuelType.equalsIgnoreCase("BIO_DIESEL")) {
			retStr = "Bio Diesel";
		} else if (fuelType.equalsIgnoreCase("ELECTRIC")) {
			retStr = "Electric";
		} else if (fuelType.equalsIgnoreCase(KeyWord.MATCH_ANY)) {
			retStr = "All";
		}
		
		return retStr;
	}

	public static String getFuelType( String fuelTypeText ){
		// The inverse of getFuelTypeText. Any label that is not recognized, "All" included, falls
		// back to KeyWord.MATCH_ANY.
		String retStr = KeyWord.MATCH_ANY;
		if (fuelTypeText.equalsIgnoreCase("Regular Gasoline")) {
			retStr = "GAS";
		} else if (fuelTypeText.equalsIgnoreCase("Diesel")) {
			retStr = "DIESEL";
		} else if (fuelTypeText.equalsIgnoreCase("Hybrid")) {
			retStr = "HYBRID";
		} else if (fuelTypeText.equalsIgnoreCase( "Bio Diesel")) {
			retStr = "BIO_DIESEL";
		} else if (fuelTypeText.equalsIgnoreCase("Electric")) {
			retStr = "ELECTRIC";
		} 
	
		return retStr;
	}
	
	
	public static String getKeyHandOffStr( String  keyHandOff ){
		String retStr; 
		// Only the two exact codes get their own text, ignoring case. Every other value, including
		// an empty one, gets the third text.
		if( keyHandOff.equalsIgnoreCase( "DEVICE_ALL_AUTOMATIC" ))
			retStr = "RideLink Installed - Keyless Entry";
		else if( keyHandOff.equalsIgnoreCase( "ALL_MANUAL" ))
			retStr = "Keys provided by Owner";
		else
			retStr = "RideLink Installed but Keys provided by Owner";
		
		return retStr ;
	}
	
	
	public static String getProcessedAddress( String address ){
		String nAddress = "" , Street , Apt , City , State ,ZipCode ;
		try{
			
			// Malformed JSON throws JSONException, which is caught, so the method then returns "".
			// Missing fields read as "" through getStrValue.
			JSONObject json = new JSONObject( address);
			
			State	= getStrValue(json, JsonKey.State ,"");
			getStrValue( json ,JsonKey.Primary ,"");
			getStrValue(json, JsonKey.AddressId ,"");
			ZipCode = getStrValue(json, JsonKey.ZipCode ,"");
			City	= getStrValue(json, JsonKey.City ,"");
			Street = getStrValue(json, JsonKey.Street,"");
			Apt = getStrValue(json, JsonKey.Apt,"");
			
			// Non-empty parts are joined in street, apt, city, state, zip order with bare commas
			// and no spaces. Street "S" and zip "Z" alone give "S,Z".
			if( Street.length() > 0 )
				nAddress += Street + ",";
			if( Apt.length() > 0 )
				nAddress += Apt + ",";
			if( City.length() > 0 )
				nAddress += City + ",";
			if( State.length() > 0 )
				nAddress += State + ",";
			if( ZipCode.length() > 0 )
				nAddress += ZipCode + ",";
			
			// drop the trailing comma
			if( nAddress.length() > 0 && nAddress.charAt( nAddress.length() - 1 ) == ',' )
				nAddress = nAddress.substring( 0, nAddress.length() -1 );
			
		}catch( JSONException ex ){
			ex.printStackTrace();
		}
		return nAddress ;
	}
	
	/*************************************************
     * Rounds the minutes up to the next multiple of pIncrement
     * @param pMinutes
     * @param pIncrement
     * @return
     *************************************************/
    public static int notchUp( int pMinutes, int pIncrement ) {
        int retVal = pMinutes;
        
        // An increment of 0 throws ArithmeticException. For minutes 47 and increment 15 the
        // overhang is 2, so the result is 47 - 2 + 15 = 60; exact multiples are returned
        // unchanged.
        int overhang = pMinutes % pIncrement;
        if ( overhang != 0 ) {
            retVal = pMinutes - overhang + pIncrement;
        }
        
        return retVal;
    }


	/*************************************************
	 * Rounds the minutes down to the previous multiple of pIncrement
	 * @param pMinutes
	 * @param pIncrement
	 * @return
	 *************************************************/
	public static int notchDown( int pMinutes, int pIncrement ) {
		int retVal = pMinutes;

		// Subtracting the overhang snaps down, so 47 with increment 15 gives 45. The method
		// expects non-negative minutes, because Java's % keeps the sign of the dividend.
		int overhang = pMinutes % pIncrement;
		if ( overhang != 0 ) {
			retVal = pMinutes - overhang ;
		}

		return retVal;
	}

	
	/*************************************************
	 * Rounds the minute of the hour of the Date up to the next multiple of pIncrement
	 * @param pDate
	 * @param pIncrement
	 * @return
	 *************************************************/
	public static int notchUp( Date pDate, int pIncrement ) {
		// Works only on the minute of the hour and returns a minute count, not a Date. The result
		// can reach 60, as minute 50 with increment 15 gives 50 - 5 + 15 = 60.
		int retVal = getMinutes( pDate );
		int overhang = retVal % pIncrement;
		if ( overhang != 0 ) {
			retVal = retVal - overhang + pIncrement; 
		}

		return retVal;  
	}


	
	/*************************************************
     * Get difference in minutes
     * @param pDate1
     * @param pDate2
     * @return
     *************************************************/
    public static int differenceMinutes( Date pDate1, Date pDate2 ) {
        if ( pDate1 == null || pDate2 == null )
            throw new IllegalArgumentException();
        long diff = pDate1.getTime() - pDate2.getTime();
        // The absolute value makes argument order irrelevant, and the division truncates, so 119
        // seconds apart gives 1.
        return (int)( Math.abs( diff ) / SystemTime.MILLISECONDS_IN_MINUTE );
    }
    
    
    public static int getAge(Date dob, Date date) {
        // Whole days apart, divided by SystemTime.DAYS_IN_A_YEAR and truncated. Because
        // differenceDays is absolute, swapping the arguments gives the same age.
        return differenceDays( dob, date ) / SystemTime.DAYS_IN_A_YEAR;
    }
    
    
    public static int getAge(Date dob, int year) {
        // Builds January 1 of the given year while keeping the current time of day, then measures
        // from dob to that point.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        cal.set(Calendar.DATE, 1);

        return differenceDays( dob, cal.getTime() ) / SystemTime.DAYS_IN_A_YEAR;
    }


    public static int getAge(int year, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        cal.set(Calendar.DATE, 1);

        return differenceDays( cal.getTime(), date  ) / SystemTime.DAYS_IN_A_YEAR;
    }

    public static int getAge(int year1, int year2) {
        // Both calendars are created moments apart, so their times of day cancel and only the
        // January 1 dates matter.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year1);
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        cal.set(Calendar.DATE, 1);

        Calendar cal2 = Calendar.getInstance();
        cal2.set(Calendar.YEAR, year2);
        cal2.set(Calendar.MONTH, Calendar.JANUARY);
        cal2.set(Calendar.DATE, 1);

        return differenceDays( cal.getTime(), cal2.getTime() ) / SystemTime.DAYS_IN_A_YEAR;
    }

    
    /*************************************************
     * Minute of the hour (0-59)
     * @param pDate
     * @return
     *************************************************/
    public static int getMinutes( Date pDate ) {
        // Uses the default time zone, so the minute matches local wall-clock time. Locale.US fixes
        // only the calendar's locale rules.
        Calendar cal = Calendar.getInstance( Locale.US );
        cal.setTime( pDate );
        return cal.get( Calendar.MINUTE ); 
    }
   
    
    public static Integer[] getDayHourMinutes( Integer pTotalMinutes ) {
        
        Integer[] retVal = null;
        
        // Null, zero or negative totals return null instead of an array, so callers must check
        // before indexing.
        if ( pTotalMinutes != null && pTotalMinutes > 0 ) {   
            retVal = new Integer[3];
            Integer days = (pTotalMinutes / SystemTime.MINUTES_IN_DAY);
            // The remainder after whole days is split into hours and leftover minutes. The array
            // holds days, hours and minutes in that order, the same order as the arguments of
            // getDayHourMinWithText.
            Integer minsDiffInDay = ((pTotalMinutes) - (days * SystemTime.MINUTES_IN_DAY));
            Integer hours = (minsDiffInDay / SystemTime.MINUTES_IN_HOUR);
            Integer minutes = (minsDiffInDay - (hours * SystemTime.MINUTES_IN_HOUR));
            
            retVal[0] = days;
            retVal[1] = hours;
            retVal[2] = minutes;
        }
        
        return retVal;
    }
    
    
    public static int differenceDays( Date pDate1, Date pDate2 ) {
        if ( pDate1 == null || pDate2 == null )
            throw new IllegalArgumentException();
        long diff = pDate1.getTime() - pDate2.getTime();
        // Absolute millisecond difference, truncated to whole days, so 47 hours apart gives 1.
        // Null for either date throws IllegalArgumentException.
        return (int)( Math.abs( diff ) / SystemTime.MILLISECONDS_IN_DAY );
    }
    
    
    public static double differenceDaysInDouble( Date pDate1, Date pDate2 ) {
        if ( pDate1 == null || pDate2 == null )
            throw new IllegalArgumentException();
        long diff = pDate1.getTime() - pDate2.getTime();
        // Same as differenceDays but keeps the fraction, so a day and a half apart gives 1.5.
        return (double)( Math.abs( diff ) ) / SystemTime.MILLISECONDS_IN_DAY;
    }
    
    
    /*************************************************
     * -Keep only the characters in pFilter and [optionally] upper case letters, lower case letters and digits
     * -If pReplaceFlag, then use pReplaceChar instead of removing the other characters
     * @param pString
     * @param pFilter
     * @param pUpperAlphasOK
     * @param pLowerAlphasOK
     * @param pDigitsOK
     * @return
     *************************************************/
    public static final String filter( String pString, String pFilter, boolean pUpperAlphasOK, boolean pLowerAlphasOK, boolean pDigitsOK ) {
        return filter( pString, pFilter, pUpperAlphasOK, pLowerAlphasOK, pDigitsOK, false, '?' );
    }
    
    
    public static final String filter( String pString, String pFilter, boolean pUpperAlphasOK, boolean pLowerAlphasOK, boolean pDigitsOK, boolean pReplaceFlag,
            char pReplaceChar ) {
        // A null string gives "". A character is kept when it appears in pFilter or falls in an
        // allowed ASCII class; otherwise it is dropped, or replaced when pReplaceFlag is set.
        if ( pString == null )
            return "";
        else {
            StringBuilder passed = new StringBuilder( pString.length() );
            if ( pFilter == null || pFilter.length() == 0 ) {
                // With no filter string and no flag set, nothing can pass, so the result is "" at
                // once. With only pReplaceFlag set, every character becomes pReplaceChar.
                if ( pUpperAlphasOK || pLowerAlphasOK || pDigitsOK || pReplaceFlag ) {
                    for ( int i = 0; i < pString.length(); i++ ) {
                        char choice = pString.charAt( i );
                        int asc = (int) choice;
                        if ( ( pUpperAlphasOK && UtilMethods.isAsciiUpperAlpha( asc )) 
                                || ( pLowerAlphasOK && UtilMethods.isAsciiLowerAlpha( asc )) 
                                || ( pDigitsOK && UtilMethods.isAsciiDigit( asc ))) {
                            passed.append( choice );
                        }
                        else
                            if ( pReplaceFlag ) {
                                passed.append( pReplaceChar );
                            }
                    }
                    return passed.toString();
                }
                else {
                    return "";
                }
            }
            else {
                for ( int i = 0; i < pString.length(); i++ ) {
                    char choice = pString.charAt( i );
                    int asc = (int) choice;
                    // indexOf takes the char code, so pFilter acts as a set of allowed characters.
                    // For example, filter("a-b", null, false, true, false, true, '*') returns
                    // "a*b".
                    if ( pFilter.indexOf( asc ) != -1 || ( pUpperAlphasOK && UtilMethods.isAsciiUpperAlpha( asc )) || ( pLowerAlphasOK && UtilMethods.isAsciiLowerAlpha( asc ))
                            || ( pDigitsOK && UtilMethods.isAsciiDigit( asc ))) {
                        passed.append( choice );
                    }
                    else
                        if ( pReplaceFlag ) {
                            passed.append( pReplaceChar );
                        }
                }
                return passed.toString();
            }
        }
    }
    
    
    public static Integer parseIntFromString( String pString ) {
        Double retVal = parseDoubleFromString( pString );
        // Goes through the double parser, and intValue truncates toward zero, so "7.9" gives 7 and
        // "-7.9" gives -7. Any input the double parser rejects gives 0.
        return retVal.intValue();
    }

    public static Double parseDoubleFromString( String pString ) {
        Double retVal;
        if ( pString == null )
            retVal = new Double( 0 );
        else {
            // Keeps digits plus - . E + and drops everything else, so "$1,234.50" becomes
            // "1234.50" and parses to 1234.5.
            pString = filter( pString, "-0123456789.E+", false, false, true );
            if ( isEmpty( pString ) ) {
                retVal = new Double( 0 );
            }
            else {
                try {
                    // Text that is still malformed after filtering, such as "1.2.3", throws here
                    // and becomes 0, as do null and empty input.
                    retVal =  Double.parseDouble(pString) ;
                } catch ( Exception ex ) {
                    retVal = new Double( 0 );
                }
            }
        }
        return retVal;
    }

	public final static boolean isEmpty( final String pString ) {
		// Whitespace-only strings count as empty, not just null and "".
		return ( pString == null || pString.trim().length() == 0 );
	}
	
	
	public final static boolean isAsciiUpperAlpha( final int pAsc ) {
        // Inclusive range checks on the char code, using the ASCII constants above. The lower-case
        // and digit checks below work the same way.
        return ( pAsc >= ASCII_UPPER_A && pAsc <= ASCII_UPPER_Z );
    }

    public final static boolean isAsciiLowerAlpha( final int pAsc ) {
        return ( pAsc >= ASCII_LOWER_A && pAsc <= ASCII_LOWER_Z );
    }

    public final static boolean isAsciiDigit( final int pAsc ) {
        return ( pAsc >= ASCII_ZERO && pAsc <= ASCII_NINE );
    }


    /*************************************************
     * Formats a server date (MM:dd:yyyy:HH:mm) with the given format
     * @param serverDateTime
     * @param format
     * @return
     *************************************************/
    public static String getFormattedDateFromServerDate( String serverDateTime, String format ) {
        // An unparsable server string gives a null Date. The getTime call below then throws inside
        // its try, so the method returns null.
        Date date = parseServerDateFormat( serverDateTime );
        return getFormattedDateString( date, format );
    }


    /********************************************************
     * General Format Date Util method 
     * @param dateTime
     * @param format
     * @return Formatted Date String
     ********************************************************/ 
    public static String getFormattedDateString( Date dateTime, String format ) {
        String strDate = null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat( format );
            // A null date or an invalid pattern is caught, and the method returns null.
            strDate = sdf.format( dateTime.getTime() );
        } catch ( Exception ex ) {

        }

        return strDate;
    }
    

    /*********************************************************************
     * Format Date : MM:dd:yyyy:HH:mm
     ********************************************************************/ 
    public static String getServerDateFormat( Date dateTime, boolean pApplyTimezone ) {
        String strDate = null;
        SimpleDateFormat sdf;

        sdf = new SimpleDateFormat( "MM:dd:yyyy:HH:mm" );
        if ( pApplyTimezone ) {
            // With the flag set, the text shows America/Los_Angeles wall-clock time; without it,
            // the device's default zone. A null date throws NullPointerException, because nothing
            // here catches it.
            sdf.setTimeZone( TimeZone.getTimeZone( "America/Los_Angeles" ) );
        }
        strDate = sdf.format( dateTime.getTime() );
        return strDate;
    }


    /*********************************************************************
     * Parse Date With format MM:dd:yyyy:HH:mm
     * @param strDate
     * @return
     ********************************************************************/ 
    public static Date parseServerDateFormat( String strDate ) {
        Date date = null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat( "MM:dd:yyyy:HH:mm" );
            // Parses in the device's default zone, so only text written with pApplyTimezone false,
            // or on a device in that zone, round-trips to the same instant. Failure returns null.
            date = sdf.parse( strDate );
        } catch ( Exception ex ) {
            // Ignore Me
        }
        return date;
    }
    
    
    /***************************************************************************
	 * Input        ; MM:dd:yyyy:HH:mm
	 * Output sample: Fri 09/28/2012
	 **************************************************************************/ 
	public static String getDayDateText( String dateTime ) {
		
		String format, dateTimeNew;
		 
		format = new String();		
		SimpleDateFormat curFormater = new SimpleDateFormat("MM:dd:yyyy:HH:mm");
		try {
			Date dateObj = curFormater.parse(dateTime);
			// Gives a short weekday and a numeric date with a four-digit year. Parse failure
			// returns the input unchanged.
			format = "E MM/dd/yyyy";
			SimpleDateFormat postFormater = new SimpleDateFormat(format);
			dateTimeNew = postFormater.format(dateObj);
		} catch (Exception e) {
			dateTimeNew = dateTime ;
			e.printStackTrace();
		}	
		return dateTimeNew ;		   
	}
	
	
	/***************************************************************************
	 * Input        ; MM:dd:yyyy:HH:mm
	 * Output sample: Fri Sep 28, 2012
	 **************************************************************************/ 
	public static String getDayMonthDateText( String dateTime ) {
		
		String format, dateTimeNew;
		 		
		SimpleDateFormat curFormater = new SimpleDateFormat("MM:dd:yyyy:HH:mm");
		try {
			Date dateObj = curFormater.parse(dateTime);
			// Same fallback as getDayDateText, with a short month name instead of numbers.
			format = "E MMM dd, yyyy";
			SimpleDateFormat postFormater = new SimpleDateFormat(format);
			dateTimeNew = postFormater.format(dateObj);
		} catch (Exception e) {
			dateTimeNew = dateTime ;
			e.printStackTrace();
		}	
		return dateTimeNew ;		   
	}

	
    /************************************************************
     * Return no Of millisecs from date1 to date2
     * if date1 > date2 -> +ve difference will be returned
     * if date1 < date2 -> -ve difference will be returned
     * *******************************************************/
    public static long getDifferenceBtwTwoDate( String date1 , String date2){
    	long retVal = 0 ; 
		
		try {
			SimpleDateFormat curFormater = new SimpleDateFormat("MM:dd:yyyy:HH:mm");			
			Date dateObj1 = curFormater.parse(date1);
			Date dateObj2 = curFormater.parse(date2);
			// Signed result: a date1 one hour after date2 gives 3600000. A parse failure on either
			// input leaves 0, which looks the same as two equal dates.
			retVal =  ( dateObj1.getTime() - dateObj2.getTime());	 
		} catch (Exception e) {			
			e.printStackTrace();  	
		}
    			
    	return retVal ;
    }
	
    public static String getProfileResponseRateText( double ratePercentageVal ){
    	// Takes a fraction: 0.857 gives "85.7%" and 0.5 gives "50.0%".
    	return responseDataFormat.format( ratePercentageVal * 100 ) + "%";
    }
    
    public static String getRateWithUnitStr( Context context , double rate){
    	return getRateUnit(context) + UtilMethods.CURRENCY_DATA_FORMAT.format(rate);
    }
    
    public static String getMessageCountText( int totalMessage , int unReadCount ){
    	String retVal = "";
    	// With 3 unread of 10 the result is "(3 / 10)", with none unread "(10)", and with no
    	// messages "".
    	if( unReadCount > 0 ){
    		retVal = "(" + unReadCount + " / " + totalMessage + ")" ;
    	}else if( totalMessage >0 ){
    		retVal = "(" + totalMessage + ")" ;
    	}
    	
    	return retVal ;
    	
    }
    
    
    public static Date parseUTCDateToPST( Date date ) {
    	TimeZone currentTimeZone = TimeZone.getTimeZone( "America/Los_Angeles" );
        Calendar mCalendar = Calendar.getInstance( currentTimeZone, Locale.US );
        // The zone's offset at that instant is turned into whole hours by integer division, so
        // daylight saving time is taken into account.
        int gmtOffset = currentTimeZone.getOffset( date.getTime() ) / (1000 * 60 * 60);
        mCalendar.setTime(date);
        // Adding a negative offset such as -7 moves the instant 7 hours earlier, so formatting it
        // in UTC shows Los Angeles wall-clock time.
        mCalendar.add(Calendar.HOUR,gmtOffset);
        return mCalendar.getTime();
    }
    
    /**
     * Every server URL passes through here: with the system property server.url set (such as
     * http://127.0.0.1:8080), its scheme, host and port replace the URL's own; path and query stay.
     */
    public static String serverUrl( String url ) {
    	String server = System.getProperty( "server.url" );
    	if( server == null || server.length() == 0 ) {
    		return url ;
    	}
    	// Finds the first '/' after the "://" that ends the scheme. A URL with no path leaves
    	// pathStart at -1, so only the server part is returned.
    	int pathStart = url.indexOf( '/', url.indexOf( "://" ) + 3 );
    	// Path and query are appended to the configured server unchanged, so any trailing slash in
    	// the property would be doubled.
    	return server + ( pathStart < 0 ? "" : url.substring( pathStart ) );
    }
}
