/*
 * Computes, once in the constructor, the axis-aligned box enclosing the non-deleted drawing
 * elements of a DGN image, widening each axis independently; getMin and getMax return the
 * resulting corner objects.
 */
package com.belvovio.metadata.internal.cad.rasterize;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.shaded.imaging.cad.fileformats.dgn.DgnImage;
import com.belvovio.metadata.internal.shaded.imaging.cad.fileformats.dgn.dgnelements.DgnDrawingElementBase;

public class DgnBounds
{
	private final Point3D min;
	private final Point3D max;

	public DgnBounds(DgnImage image)
	{
		// An image with no elements gets a default-constructed min and a (1,1,1) max instead of an
		// inverted box.
		if (image.getElements().length == 0)
		{
			min = new Point3D();
			max = new Point3D(1, 1, 1, 1);
		}
		else
		{
			// Starting inverted at plus and minus Float.MAX_VALUE lets the first element set every
			// bound; if all elements are deleted, these values remain.
			min = new Point3D(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, 1);
			max = new Point3D(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, 1);

			int i = 0;
			for (DgnDrawingElementBase element : image.getElements())
			{
				++i;
				// Deleted elements are skipped entirely; for example, elements spanning X 0..2 and
				// 1..5 give X 0..5.
				if (!element.getMetadata().isDeleted())
				{
					Point3D elemMin = new Point3D(element.getMinPoint().getX(), element.getMinPoint().getY(), element.getMinPoint().getZ(), 1);
					Point3D elemMax = new Point3D(element.getMaxPoint().getX(), element.getMaxPoint().getY(), element.getMaxPoint().getZ(), 1);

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
