/*
 * Supplies a value on demand through a single no-argument get.
 */
package com.belvovio.metadata.internal.c.a.i.internal.util;

public interface Getter<T> {

	T get();
	
}
