package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions2;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;

/**
 * Iterates pixel positions; getX and getY read the position reached by the latest hasNext that
 * returned true.
 */
public interface PixelIterator extends ResettableIterator<Point2>
{
	/**
	 * Gets the current X.
	 *
	 * @return the current X coordinate.
	 */
	int getX();

	/**
	 * Gets the current Y.
	 *
	 * @return the current Y coordinate.
	 */
	int getY();
}
