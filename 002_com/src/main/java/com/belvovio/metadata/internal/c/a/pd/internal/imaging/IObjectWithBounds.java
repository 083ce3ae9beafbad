package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/**
 * Implements methods for obtaining size and position of rectangular objects.
 */
public interface IObjectWithBounds {

	/**
	 * Returns the size of the object along x and y axes
	 *
	 * @return Size of the object.
	 */
	Size getSize();

	/**
	 * Returns rectangular bounds of the object.
	 */
	Rectangle getBounds();

	/**
	 * Returns size of the object along x-axis.
	 */
	int getWidth();

	/**
	 * Returns size of the object along y-axis.
	 */
	int getHeight();
}
