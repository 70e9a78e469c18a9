/*
 * Tests the fluent CollectionFilter query on five fixed salons, covering where, or and and
 * criteria, sorting in either order, all and first. Salon has getters for title and rating but
 * none for city, so the first query reads one property through a getter and another through a
 * field.
 */
package com.collection.filter;

import static com.collection.filter.CollectionFilter.contains;
import static com.collection.filter.CollectionFilter.eq;
import static com.collection.filter.CollectionFilter.greaterThan;
import static com.collection.filter.CollectionFilter.isNull;
import static com.collection.filter.CollectionFilter.lessThan;
import static com.collection.filter.CollectionFilter.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.collection.filter.query.sort.order.SortOrder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionFilterTest {

	public static class Salon {
		private final String title;
		private final Double rating;
		private final String city;

		Salon(String title, Double rating, String city) {
			this.title = title;
			this.rating = rating;
			this.city = city;
		}

		public String getTitle() {
			return title;
		}

		public Double getRating() {
			return rating;
		}
	}

	/**
	 * Beard Barn has a null rating, which the not(isNull()) check and the null-first sort case
	 * rely on.
	 */
	private final List<Salon> salons = Arrays.asList(
			new Salon("Hair Studio", 4.5, "Austin"),
			new Salon("Nail Bar", 3.0, "Dallas"),
			new Salon("Hair Lounge", 2.0, "Austin"),
			new Salon("Beard Barn", null, "Austin"),
			new Salon("Hair Loft", 5.0, "Houston"));

	private static List<String> titles(List<Salon> list) {
		List<String> titles = new ArrayList<String>();
		for (Salon salon : list) {
			titles.add(salon.getTitle());
		}
		return titles;
	}

	@Test
	public void filtersWithAndOrAndSorts() {
		// Criteria read left to right: (Austin or Houston) and rating > 2.5, via getter and field.
		List<Salon> result = CollectionFilter.from(salons)
				.where("city", eq("Austin"))
				.or("city", eq("Houston"))
				.and("rating", not(isNull()))
				.and("rating", greaterThan(2.5))
				.orderBy("rating", SortOrder.DESC)
				.all();
		// Austin or Houston leaves Hair Studio 4.5, Hair Lounge 2.0, Beard Barn null and Hair Loft
		// 5.0; the null check drops Beard Barn, rating above 2.5 drops Hair Lounge, and descending
		// order puts 5.0 first.
		assertEquals(Arrays.asList("Hair Loft", "Hair Studio"), titles(result));

		assertEquals(Arrays.asList("Hair Loft", "Hair Lounge", "Hair Studio"),
				titles(CollectionFilter.from(salons).where("title", contains("Hair")).orderBy("title").all()));
		// Nulls sort first in ascending order; the source list is left as it was.
		assertEquals(Arrays.asList("Beard Barn", "Hair Lounge", "Nail Bar", "Hair Studio", "Hair Loft"),
				titles(CollectionFilter.from(salons).orderBy("rating").all()));
		assertEquals("Hair Studio", salons.get(0).getTitle());
	}

	@Test
	public void firstFollowsTheSortOrder() {
		// Sorted by rating in ascending order, Hair Lounge at 2.0 leads the three Hair salons.
		assertEquals("Hair Lounge", CollectionFilter.from(salons)
				.where("title", contains("Hair")).orderBy("rating").first().getTitle());
		// No salon is rated below 1, so first gives null on an empty result.
		assertNull(CollectionFilter.from(salons).where("rating", not(isNull())).and("rating", lessThan(1)).first());
	}
}
