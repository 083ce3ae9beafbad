package com.belvovio.metadata.internal.c.a.i.internal.path;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.stroking.PathContext;

/**
 * Shape renderer whose finishing step does nothing.
 */

public class DirectPathRenderer extends ShapePathRenderer
{
	/**
	* Initializes a new instance of the class.
	*/
	public DirectPathRenderer(PathContext context)
	{
		// Each segment already moves its figures through ShapePathRenderer, so finishing adds
		// nothing.
		super(context);
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void finish()
	{
	}
}
