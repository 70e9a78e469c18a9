package com.collection.filter.query.operator;

import com.collection.filter.query.criteria.JavaQCriteria;

/**
 * Joins a criterion to the result of the criteria before it.
 */
public interface Operator<T> {

	boolean apply(boolean previousResult, JavaQCriteria<T> criteria, T element);

}
