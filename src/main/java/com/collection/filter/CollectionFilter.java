/*
 * Static entry points for building queries: from wraps a collection in a JavaQ, and the other
 * methods create Matcher conditions to pass to its where, and or or calls, for example
 * from(people).where("age", greaterThan(18)).all().
 */
package com.collection.filter;

import com.collection.filter.matcher.Matcher;
import com.collection.filter.matcher.operations.ContainsOperation;
import com.collection.filter.matcher.operations.EqualsOperation;
import com.collection.filter.matcher.operations.GreaterThanOperation;
import com.collection.filter.matcher.operations.IsNullOperation;
import com.collection.filter.matcher.operations.LessThanOperation;
import com.collection.filter.matcher.operations.NotOperation;
import com.collection.filter.query.JavaQ;

import java.util.Collection;

public class CollectionFilter {

	public static <T> JavaQ<T> from(Collection<T> collection) {
		return new JavaQ<T>(collection);
	}

	public static Matcher eq(Object value) {
		return new EqualsOperation(value);
	}

	public static Matcher contains(String value) {
		return new ContainsOperation(value);
	}

	/**
	 * Wraps any matcher, including another not, so not(isNull()) accepts every non-null value.
	 */
	public static Matcher not(Matcher matcher) {
		return new NotOperation(matcher);
	}

	public static Matcher greaterThan(Number value) {
		return new GreaterThanOperation(value);
	}

	public static Matcher lessThan(Number value) {
		return new LessThanOperation(value);
	}

	public static Matcher isNull() {
		return new IsNullOperation();
	}
}
