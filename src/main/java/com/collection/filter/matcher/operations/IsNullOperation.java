/*
 * Matches only null references; every other value, including empty strings, fails.
 */
package com.collection.filter.matcher.operations;

import com.collection.filter.matcher.Matcher;

public class IsNullOperation implements Matcher {

	public IsNullOperation() {
	}

	@Override
	public boolean match(Object objToMatch) {
		return objToMatch == null;
	}

}
