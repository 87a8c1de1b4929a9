/*
 * Contract for objects that build a Route when parse() is called.
 */
package com.syterix.map.parser;

import com.syterix.map.utility.route.Route;

public interface Parser {
	public Route parse();
}
