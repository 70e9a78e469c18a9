package com.collection.filter.query.sort.order;

import com.collection.filter.query.criteria.JavaQCriteria;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts by one property, whose values must be Comparable with each other. Nulls come first in
 * ascending order and last in descending order; equal values keep their order.
 */
public class SortOrderCriteria<T> {

	private final String key;
	private final SortOrder sortOrder;

	public SortOrderCriteria(String key, SortOrder sortOrder) {
		this.key = key;
		this.sortOrder = sortOrder;
	}

	/**
	 * Sorts the given list in place and returns it.
	 */
	public List<T> sort(List<T> list) {
		Collections.sort(list, new Comparator<T>() {
			@Override
			@SuppressWarnings({"unchecked", "rawtypes"})
			public int compare(T first, T second) {
				Comparable a = (Comparable) JavaQCriteria.getPropertyValue(first, key);
				Comparable b = (Comparable) JavaQCriteria.getPropertyValue(second, key);
				int result;
				if (a == null || b == null) {
					result = a == b ? 0 : (a == null ? -1 : 1);
				} else {
					result = a.compareTo(b);
				}
				return sortOrder == SortOrder.DESC ? -result : result;
			}
		});
		return list;
	}
}
