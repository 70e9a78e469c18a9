package com.collection.filter.query.criteria;

import java.util.ArrayList;
import java.util.List;

/**
 * The clauses of a query, evaluated left to right with no precedence: where(a).or(b).and(c) is
 * (a or b) and c. A clause without an operator (from where) is joined with and.
 */
public class JavaQCriteriaList<T> {

	private final List<JavaQCriteria<T>> criterias = new ArrayList<JavaQCriteria<T>>();

	public void add(JavaQCriteria<T> criteria) {
		criterias.add(criteria);
	}

	/**
	 * An empty list matches every element.
	 */
	public boolean match(T element) {
		boolean result = true;
		for (int i = 0; i < criterias.size(); i++) {
			JavaQCriteria<T> criteria = criterias.get(i);
			if (i == 0) {
				result = criteria.match(element);
			} else if (criteria.getOperator() == null) {
				result = result && criteria.match(element);
			} else {
				result = criteria.getOperator().apply(result, criteria, element);
			}
		}
		return result;
	}
}
