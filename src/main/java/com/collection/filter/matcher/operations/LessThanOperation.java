/*
 * Matches numbers strictly below the bound.
 */
package com.collection.filter.matcher.operations;

import com.collection.filter.matcher.Matcher;

public class LessThanOperation implements Matcher {

	private final Number value;

	public LessThanOperation(Number value2) {
		value = value2;
	}

	@Override
	public boolean match(Object objToMatch) {
		// Comparing as doubles lets 2.5 match lessThan(3); an equal value such as 3 fails, and
		// non-Number input throws.
		if (((Number) objToMatch).doubleValue() < value.doubleValue()) {
			return true;
		} else {
			return false;
		}
	}

}
