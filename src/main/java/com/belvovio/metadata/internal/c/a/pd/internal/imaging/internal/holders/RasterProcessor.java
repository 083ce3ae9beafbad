/*
 * Holds a single untyped value through a matching setter and getter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.holders;

public interface RasterProcessor {
	void setValue(Object value);

	Object getValue();
}
