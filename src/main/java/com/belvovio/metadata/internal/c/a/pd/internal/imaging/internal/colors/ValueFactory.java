/*
 * Supplies the value that Lazy builds on its first getValue call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public interface ValueFactory<T> {
	T create();
}
