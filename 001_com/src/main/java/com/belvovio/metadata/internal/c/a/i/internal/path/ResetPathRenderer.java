package com.belvovio.metadata.internal.c.a.i.internal.path;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.stroking.PathContext;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.stroking.PathFigure;

/**
 * This version resets the directions and the boxes of the figures when finished.
 * */

public class ResetPathRenderer extends ShapePathRenderer
{
	/**
	* Initializes a new instance of the class.
	*/
	public ResetPathRenderer(PathContext context)
	{
		super(context);
	}

	/**
	 * Resets the directions and the boxes of all figures.
	 */
	@Override
	public void finish()
	{
		// Reset these to ensure correct rotation-rectangle calculations
		state.firstDirection.setX(1f);
		// Directions go back to (1,0), the default moveTo uses, so the next path's
		// rotated-rectangle checks don't inherit this path's directions.
		state.firstDirection.setY(0f);
		state.lastDirection.setX(1f);
		state.lastDirection.setY(0f);

		for (PathFigure figure : figures)
		{
			// Cleared so no join from a finished path carries into the next one.
			figure.startBox.clear();
			figure.endBox.clear();
		}

		// Flush the context
		flush();
	}
}
