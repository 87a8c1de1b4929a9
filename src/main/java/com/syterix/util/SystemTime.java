/*
 * Keeps an application clock equal to the device clock plus a stored offset, which can also be
 * frozen at a fixed value. setApplicationTime and setOffset move the offset, and freeze pins
 * getApplicationTime to one value. release turns the frozen value back into an offset, so the
 * clock resumes from where it stopped. The date and calendar helpers read the device clock, not
 * the application clock.
 */
package com.syterix.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SystemTime {
	private static long sOffset = 0;
	public static final long MILLISECONDS_IN_SECOND = 1000;
	public static final long MILLISECONDS_IN_MINUTE = MILLISECONDS_IN_SECOND * 60;
	public static final long MILLISECONDS_IN_HOUR = MILLISECONDS_IN_MINUTE * 60;
	public static final long MILLISECONDS_IN_DAY = MILLISECONDS_IN_HOUR * 24;
	public static final int MINUTES_IN_HOUR = 60;
	public static final int HOURS_IN_DAY = 24;
	public static final int MINUTES_IN_DAY = MINUTES_IN_HOUR * HOURS_IN_DAY;
	public static final int SECONDS_IN_MINUTE = 60;
	public static final long ONE_DAY_MILLIS = 86400000L;
	public static final int MONTHS_IN_YEAR = 12;
	public static final int DAYS_IN_WEEK = 7;
	public static final int DAYS_IN_A_YEAR = 365;

	private static boolean sIsFrozen = false;
	private static long sFrozenTime = 0;

	public static long getSystemTime() {
		return System.currentTimeMillis();
	}

	public static Date getCurrentDate() {
		return new Date(getSystemTime());
	}

	/**
	 * Shifts the device time by a fractional number of hours, e.g. 5.5 adds 19,800,000 ms.
	 */
	public static Date getCurrentDate(double pTimezoneDelta) {
		long timezoneMillis = (long) (getSystemTime() + (MILLISECONDS_IN_HOUR * pTimezoneDelta));
		return new Date(timezoneMillis);
	}

	public static Calendar getCurrentDateAsCal() {
		return Calendar.getInstance(Locale.US);
	}

	public static Calendar getCurrentDateAsCal(double pTimezoneDelta) {
		Calendar cal = Calendar.getInstance(Locale.US);
		// Whole hours are added directly; otherwise the floor is split off, so -3.5 adds -4 hours
		// and then +30 minutes.
		if (pTimezoneDelta == Math.round(pTimezoneDelta)) {
			cal.add(Calendar.HOUR, (int) pTimezoneDelta);
		} else {
			int hours = (int) Math.floor(pTimezoneDelta);
			double remainder = pTimezoneDelta - hours;
			cal.add(Calendar.HOUR, hours);
			cal.add(Calendar.MINUTE, (int) Math.round(remainder * MINUTES_IN_HOUR));
		}
		return cal;
	}

	public static long getApplicationTime() {
		return sIsFrozen ? sFrozenTime : getSystemTime() + sOffset;
	}

	public static int getDayOfWeek(Date pDate) {
		Calendar cal = Calendar.getInstance(Locale.US);
		cal.setTimeZone((TimeZone.getTimeZone("GMT")));
		cal.setTime(pDate);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the result is 0 to 6 with
		// Sunday as 0, judged in GMT.
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public static synchronized void setApplicationTime(long pApplicationTime) {
		sOffset = pApplicationTime - getSystemTime();
	}

	public static synchronized void setOffset(long pOffset) {
		sOffset = pOffset;
	}

	public static synchronized void freeze()

	{
		SystemTime.freeze(SystemTime.getApplicationTime());
	}

	public static synchronized void freeze(long pTime) {
		sFrozenTime = pTime;
		sIsFrozen = true;
	}

	public static synchronized long release() {
		if (sIsFrozen) {
			sIsFrozen = false;
			// Frozen at 1000 and released when the device clock reads 5000, the offset becomes
			// -4000, so application time continues from 1000.
			setApplicationTime(sFrozenTime);
		}
		return getApplicationTime();
	}

	public static boolean isFrozen() {
		return sIsFrozen;
	}

	public static void reset() {
		setOffset(0);
		sIsFrozen = false;
		sFrozenTime = 0;
	}

	/**
	 * 
	 * @return returns the current year
	 */
	public static int getYear() {
		return SystemTime.getCurrentDateAsCal().get(Calendar.YEAR);
	}
}
