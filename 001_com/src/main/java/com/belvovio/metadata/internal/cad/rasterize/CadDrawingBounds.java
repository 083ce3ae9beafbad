/*
 * Computes a 2D bounding box for a CF2 image by gathering the points of every drawing entity that
 * EntityCollector finds and widening the header extents to cover them. All the work happens once
 * in the constructor, which sets min and max; callers only read them through the getters. When no
 * entity yields a point, both corners are the origin and the header extents are ignored.
 */
package com.belvovio.metadata.internal.cad.rasterize;

import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2Image;
import com.belvovio.metadata.internal.arrays.NullableDouble;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.entities.DrawingEntity;
import com.belvovio.metadata.internal.c.a.cd.internal.extraction.EntityCollector;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

import java.util.Iterator;

public class CadDrawingBounds
{
	/**
	 * Lower corner of the box; the constructor assigns it once and then lowers its X and Y in
	 * place while scanning points.
	 */
	private Cad3DPoint min;

	public final Cad3DPoint getMin()
	{
		return min;
	}

	private void setMin(Cad3DPoint value)
	{
		min = value;
	}

	/**
	 * Upper corner of the box, assigned and then raised in place in the same way as min.
	 */
	private Cad3DPoint max;

	public final Cad3DPoint getMax()
	{
		return max;
	}

	private void setMax(Cad3DPoint value)
	{
		max = value;
	}

	public CadDrawingBounds(CF2Image cf2)
	{
			List<DrawingEntity> objects = EntityCollector.collect(cf2);
			List<Vector3D> points = new List<Vector3D>();
			Iterator objectIterator = objects.iterator();

			try
			{
				while (objectIterator.hasNext())
				{
					DrawingEntity obj = (DrawingEntity) objectIterator.next();
					// Each entity resolves its points against the same image, so all points share
					// one coordinate space.
					points.addRange(obj.getPoints(cf2));
				}
			}
			finally
			{
				// The iterator is disposed when it supports it, even if a getPoints call throws.
				if (TypeConverter.isIteratorOf(objectIterator, Disposable.class))
				{
					((Disposable)objectIterator).dispose();
				}

			}

			// An empty point list gives a zero box rather than leaving the infinite sentinels from
			// the else branch in place.
			if (points.size() == 0)
			{
				setMin(new Cad3DPoint(0.0, 0.0));
				setMax(new Cad3DPoint(0.0, 0.0));
			}
			else
			{
				// Start from the image extents, or from an empty range where they are missing
				NullableDouble<PointF> tmp = cf2.header.extentsMin;
				// A missing minimum extent becomes +Float.MAX_VALUE per axis, so the first point
				// always replaces it.
				if (!tmp.hasValue()) { tmp = new NullableDouble<>(new PointF(Float.MAX_VALUE, Float.MAX_VALUE)); }
				PointF minX0 = tmp.getValue().Clone();
				tmp = cf2.header.extentsMax.toNullable();
				// Likewise a missing maximum becomes -Float.MAX_VALUE, so any point exceeds it.
				if (!tmp.hasValue()) { tmp = new NullableDouble<>(new PointF(-Float.MAX_VALUE, -Float.MAX_VALUE)); }
				PointF maxX0 = tmp.getValue().Clone();

				setMin(new Cad3DPoint(minX0.getX(), minX0.getY()));
				setMax(new Cad3DPoint(maxX0.getX(), maxX0.getY()));

				Iterator pointIterator = points.iterator();
				try
				{
					while (pointIterator.hasNext())
					{
						Vector3D point = (Vector3D) pointIterator.next();
						// Each point can only push min down and max up on each axis. For example,
						// header extents (0,0)-(10,10) and a point (12,-2) give min (0,-2) and max
						// (12,10).
						getMin().setX(MathUtils.min(getMin().getX(), point.getX4()));
						getMin().setY(MathUtils.min(getMin().getY(), point.getY4()));

						getMax().setX(MathUtils.max(getMax().getX(), point.getX4()));
						getMax().setY(MathUtils.max(getMax().getY(), point.getY4()));
					}
				}
				finally
				{
					if (TypeConverter.isIteratorOf(pointIterator, Disposable.class))
					{
						((Disposable)pointIterator).dispose();
					}

				}
			}
	}
}
