/*
 * Builds a rectangle path from the origin to (units, height) filled with a given color, or returns
 * null when that color should not be drawn.
 */
package com.belvovio.metadata.internal.cad.rasterize;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class RectangleShapeFactory
{
	/**
	 * Same as createRectangleIfNeeded with enabled always true.
	 */
	protected static Geometry2 createRectangle(Color color, int bs, float units, float height)
	{
		return createRectangleIfNeeded(color, bs, units, height, true);
	}

	public static Geometry2 createRectangleIfNeeded(Color color, int bs, float units, float height, boolean enabled)
	{
		Geometry2 shape = null;
		Color2 fillColor = new Color2(color.toArgb());

		// Since && binds tighter than ||, a shape is built when bs is 0 and the color differs from
		// DARK_BLUE, or bs is 1 and the color is not empty; any other bs value, or enabled false,
		// yields null.
		if (bs == 0 && !Color2.isEqual(fillColor, Color2.DARK_BLUE) || bs == 1 && !fillColor.isEmpty())
			if (enabled)
			{
				// Corners are listed as (0,0), (0,height), (units,height), (units,0), so the
				// rectangle spans units wide and height tall from the origin.
				final Vector3D [] points = new Vector3D[] {
						new Vector3D(0.0, 0.0),
						new Vector3D(0.0, height),
						new Vector3D(units, height),
						new Vector3D(units, 0.0) };

				new List<>();
				VectorPath vectorPath = VectorPath.fromPoints(points, true);
				// The fill brush uses the same color that passed the check above.
				vectorPath.setBrush(new SolidBrush(fillColor));
				shape = vectorPath;
			}

		return shape;
	}
}
