/*
 * Direction for SortOrderCriteria; DESC negates the ascending comparison, nulls included.
 */
package com.collection.filter.query.sort.order;

public enum SortOrder {
	ASC, DESC
}
