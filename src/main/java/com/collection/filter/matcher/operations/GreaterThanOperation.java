/*
 * Matches numbers strictly above the bound.
 */
package com.collection.filter.matcher.operations;

import com.collection.filter.matcher.Matcher;

public class GreaterThanOperation implements Matcher {

	private final Number value;

	public GreaterThanOperation(Number value2) {
		value = value2;
	}

	@Override
	public boolean match(Object objToMatch) {
		// Both sides compare as doubles, so Integer 3 beats Long 2; the value must be a non-null
		// Number.
		if (((Number) objToMatch).doubleValue() > value.doubleValue()) {
			return true;
		} else {
			return false;
		}
	}

}
