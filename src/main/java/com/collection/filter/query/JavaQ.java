/*
 * Builds a query over a held collection. The where, and and or methods each append a property
 * condition to a criteria list, orderBy keeps one sort rule, and all or first run the query. Every
 * builder method returns the same instance, so calls chain and change one shared query. A later
 * orderBy replaces the earlier one.
 */
package com.collection.filter.query;

import com.collection.filter.matcher.Matcher;
import com.collection.filter.query.criteria.JavaQCriteria;
import com.collection.filter.query.criteria.JavaQCriteriaList;
import com.collection.filter.query.operator.impl.AndOperator;
import com.collection.filter.query.operator.impl.OrOperator;
import com.collection.filter.query.sort.order.SortOrder;
import com.collection.filter.query.sort.order.SortOrderCriteria;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JavaQ<T> {

	private SortOrderCriteria<T> sortOrderCriteria;
	/**
	 * Held by reference, so elements added before all or first is called are included.
	 */
	private final Collection<T> collection;
	private JavaQCriteriaList<T> javaQCriterias;

	public JavaQ(Collection<T> collection) {
		this.collection = collection;
		this.javaQCriterias = new JavaQCriteriaList<T>();
	}

	public JavaQ<T> where(String property, Matcher matcher) {
		// No operator is set here, unlike and or or.
		JavaQCriteria<T> javaQCriteria = new JavaQCriteria<T>(property, matcher);
		javaQCriterias.add(javaQCriteria);
		return this;
	}

	public JavaQ<T> and(String property, Matcher matcher) {
		JavaQCriteria<T> javaQCriteria = new JavaQCriteria<T>(property, matcher);
		javaQCriteria.setOperator(new AndOperator<T>());
		javaQCriterias.add(javaQCriteria);
		return this;
	}

	public JavaQ<T> or(String property, Matcher matcher) {
		JavaQCriteria<T> javaQCriteria = new JavaQCriteria<T>(property, matcher);
		javaQCriteria.setOperator(new OrOperator<T>());
		javaQCriterias.add(javaQCriteria);
		return this;
	}

	public JavaQ<T> orderBy(String key, SortOrder sortOrder) {
		sortOrderCriteria = new SortOrderCriteria<T>(key, sortOrder);
		return this;
	}

	public JavaQ<T> orderBy(String key) {
		return orderBy(key, SortOrder.ASC);
	}

	public List<T> all() {
		List<T> resultList = new ArrayList<T>();
		for (T element : collection) {
			if (javaQCriterias.match(element) == true) {
				resultList.add(element);
			}
		}
		// Filters in iteration order first, then sorts only the matches.
		return sortOrderCriteria != null ? sortOrderCriteria.sort(resultList) : resultList;
	}

	public T first() {
		// Sorts a copy of the whole collection before filtering, so the result is the first match
		// in sort order, or null when nothing matches or the collection is empty.
		List<T> sortedList = cloneCollection(collection);
		sortedList = sortOrderCriteria != null ? sortOrderCriteria.sort(sortedList) : sortedList;

		for (T element : sortedList) {
			if (javaQCriterias.match(element) == true) {
				return element;
			}
		}
		return null;
	}

	private List<T> cloneCollection(Collection<T> collection2) {
		List<T> list = new ArrayList<T>();
		for (T t : collection2) {
			list.add(t);
		}
		return list;
	}
}
