/*
 * Matches values equal to the stored one, using the stored value's equals, so Integer 1 never
 * matches Long 1.
 */
package com.collection.filter.matcher.operations;

import com.collection.filter.matcher.Matcher;

public class EqualsOperation implements Matcher {

	private final Object value;

	public EqualsOperation(Object value) {
		this.value = value;
	}

	@Override
	public boolean match(Object objToMatch) {
		return (value.equals(objToMatch));
	}


}
