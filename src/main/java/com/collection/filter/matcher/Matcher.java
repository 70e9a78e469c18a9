/*
 * One yes-or-no test that a filter condition applies to values.
 */
package com.collection.filter.matcher;

public interface Matcher {

	boolean match(Object objToMatch);

}
