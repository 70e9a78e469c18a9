package com.collection.filter.query.criteria;

import com.collection.filter.matcher.Matcher;
import com.collection.filter.query.operator.Operator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * One clause of a query: the named property of an element is handed to the matcher. The operator,
 * when set, joins the clause to the clauses before it.
 */
public class JavaQCriteria<T> {

	private final String property;
	private final Matcher matcher;
	private Operator<T> operator;

	public JavaQCriteria(String property, Matcher matcher) {
		this.property = property;
		this.matcher = matcher;
	}

	public Operator<T> getOperator() {
		return operator;
	}

	public void setOperator(Operator<T> operator) {
		this.operator = operator;
	}

	public boolean match(T element) {
		return matcher.match(getPropertyValue(element, property));
	}

	/**
	 * Reads a property through its public getter ("getName" or "isActive" for "name" and
	 * "active"), else through the field of that name, looked up in the class and its superclasses.
	 * An unknown property throws IllegalArgumentException.
	 */
	public static Object getPropertyValue(Object element, String property) {
		String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		try {
			for (String prefix : new String[]{"get", "is"}) {
				try {
					Method getter = element.getClass().getMethod(prefix + suffix);
					getter.setAccessible(true);
					return getter.invoke(element);
				} catch (NoSuchMethodException e) {
					// try the next form
				}
			}
			for (Class<?> type = element.getClass(); type != null; type = type.getSuperclass()) {
				try {
					Field field = type.getDeclaredField(property);
					field.setAccessible(true);
					return field.get(element);
				} catch (NoSuchFieldException e) {
					// look in the superclass
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot read property " + property, e);
		}
		throw new IllegalArgumentException("No property " + property + " in " + element.getClass().getName());
	}
}
