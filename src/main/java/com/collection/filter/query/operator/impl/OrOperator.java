package com.collection.filter.query.operator.impl;

import com.collection.filter.query.criteria.JavaQCriteria;
import com.collection.filter.query.operator.Operator;

public class OrOperator<T> implements Operator<T> {

	@Override
	public boolean apply(boolean previousResult, JavaQCriteria<T> criteria, T element) {
		// Short-circuits: the criterion is not evaluated once the result is true.
		return previousResult || criteria.match(element);
	}

}
