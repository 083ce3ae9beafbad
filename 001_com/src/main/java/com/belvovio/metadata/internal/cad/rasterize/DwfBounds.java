/*
 * Computes, in the constructor, the axis-aligned box enclosing all pages of a DWF document,
 * widening each axis independently with every page's own min and max points.
 */
package com.belvovio.metadata.internal.cad.rasterize;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.shaded.imaging.cad.fileformats.dwf.DwfPage;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.dwf.DwfDocument;

public class DwfBounds
{
	private final Point3D min;
	private final Point3D max;

	public DwfBounds(DwfDocument image)
	{
		// Starting inverted lets the first page set every bound; a document with no pages keeps
		// min at Float.MAX_VALUE and max at -Float.MAX_VALUE, since there is no empty-input case
		// here as there is in DgnBounds.
		min = new Point3D(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, 1);
		max = new Point3D(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, 1);

		for (DwfPage page : image.getPages())
		{
			// Example: pages spanning Y -3..4 and 0..10 give Y -3..10.
			Point3D elemMin = new Point3D(page.getMinPoint().getX(), page.getMinPoint().getY(), page.getMinPoint().getZ(), 1);
			Point3D elemMax = new Point3D(page.getMaxPoint().getX(), page.getMaxPoint().getY(), page.getMaxPoint().getZ(), 1);

			if (elemMin.getX() < min.getX())
			{
				min.setX(elemMin.getX());
			}
			if (elemMin.getY() < min.getY())
			{
				min.setY(elemMin.getY());
			}
			if (elemMin.getZ() < min.getZ())
			{
				min.setZ(elemMin.getZ());
			}

			if (elemMax.getX() > max.getX())
			{
				max.setX(elemMax.getX());
			}
			if (elemMax.getY() > max.getY())
			{
				max.setY(elemMax.getY());
			}
			if (elemMax.getZ() > max.getZ())
			{
				max.setZ(elemMax.getZ());
			}
		}
	}

	public Point3D getMin()
	{
		return min;
	}
	public Point3D getMax()
	{
		return max;
	}
}
