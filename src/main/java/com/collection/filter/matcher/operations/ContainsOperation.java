/*
 * Matches values whose string form contains the given text.
 */
package com.collection.filter.matcher.operations;

import com.collection.filter.matcher.Matcher;

public class ContainsOperation implements Matcher {

	private final String matcherValue;

	public ContainsOperation(String value) {
		this.matcherValue = value;
	}

	@Override
	public boolean match(Object objToMatch) {
		// String.valueOf turns null into "null", so contains("ul") matches a null value.
		String stringValue = String.valueOf(objToMatch);
		return stringValue.contains(matcherValue);
	}

}
