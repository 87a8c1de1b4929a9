/*
 * Prints text to standard output only while LOG_ENABLED is true, and the flag starts false.
 */
package com.syterix.util;

public class Logger 
{
	/***********************************************
	 * Condition to enable / disable logging
	 **********************************************/
	public static boolean LOG_ENABLED = false;
	
	public static void consolePrint(String text)
	{
		if(LOG_ENABLED)
			System.out.println(text);
	}
}
