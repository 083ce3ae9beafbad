/*
 * Holds two CSS typed values built through the of factory; the fields are not final, but no method
 * here reassigns them after construction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public class TypedValuePair {
	private CssTypedValue first;
	private CssTypedValue second;

	private TypedValuePair(CssTypedValue first, CssTypedValue second) {
		this.first = first;
		this.second = second;
	}

	public static TypedValuePair of(CssTypedValue first, CssTypedValue second) {
		return new TypedValuePair(first, second);
	}

	public CssTypedValue first() {
		return first;
	}

	public CssTypedValue second() {
		return second;
	}
}
