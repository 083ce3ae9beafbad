/*
 * Calls the factory on the first getValue and caches the result, null included; if create throws,
 * the next call tries again.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public class Lazy<T> {
	private final ValueFactory<T> factory;
	private T value;
	private boolean initialized;

	public Lazy(ValueFactory<T> factory) {
		this.factory = factory;
	}

	public T getValue() {
		if (!initialized) {
			value = factory.create();
			initialized = true;
		}
		return value;
	}
}
