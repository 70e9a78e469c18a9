/*
 * Inverts another matcher's answer, so a value passes exactly when the wrapped matcher rejects it.
 */
package com.collection.filter.matcher.operations;

import com.collection.filter.matcher.Matcher;

public class NotOperation implements Matcher {

	private final Matcher matcher;

	public NotOperation(Matcher matcher) {
		this.matcher = matcher;
	}

	@Override
	public boolean match(Object objToMatch) {
		return !(matcher.match(objToMatch));
	}

}
