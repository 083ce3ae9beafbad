/*
 * Converts a java.awt Shape into parallel arrays of points and per-point type bytes by reading it
 * with a PathIterator. A move or line segment adds one point, a quad adds two and a cubic adds
 * three. Each of these points is tagged with its segment's PathIterator code. A close adds no
 * point; it sets bit 0x80 on the type of the last point. Indices marked on a GeometryPath get bit
 * 0x20. deepClone copies both arrays and makes a new PointF for each point.
 */
package com.belvovio.metadata.internal.c.a.i.internal.geometry2;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.DeepCloneable;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.paths.GeometryPath;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class PathData implements DeepCloneable
{
	private PointF[] points;
	private byte[] pointTypes;

	public PathData()
	{
	}

	public PathData(Shape shape)
	{
		GeometryPath path;
		Set<Integer> indices;

		if (shape instanceof GeometryPath)
		{
			path =	(GeometryPath) shape;
			indices = path.getMarkedIndices();
		}
		else
		{
			path = new GeometryPath(shape);
			indices = new HashSet<Integer>();
		}

		// Both buffers start at 20 slots. On each growth the capacity doubles, but grows by at
		// most 500, e.g. 20, 40, 80, 160, 320, 640, then 1140.
		byte[] pathTypes = new byte[20];
		int maxInc = 500;
		int ptCount = 0;
		int index = 0;
		float[] coords = new float[6];
		PointF[] array = new PointF[20];

		for (PathIterator iter = path.getPathIterator(null); !iter.isDone();)
		{
			byte type = (byte) iter.currentSegment(coords);
			// enlarge if needed
			if (index + 3 >= pathTypes.length)
			{
				int inc = pathTypes.length;
				if (inc > maxInc)
					inc = maxInc;

				pathTypes = Arrays.copyOf(pathTypes, pathTypes.length + inc);
			}
			if (ptCount + 6 >= array.length)
			{
				int inc = array.length;
				if (inc > maxInc)
					inc = maxInc;

				array = Arrays.copyOf(array, array.length + inc);
			}

			switch (type)
			{
				case PathIterator.SEG_MOVETO:
				case PathIterator.SEG_LINETO:
					pathTypes[index++] = type;
					array[ptCount++] = new PointF(coords[0], coords[1]);
					break;

				case PathIterator.SEG_QUADTO:
					pathTypes[index++] = type;
					pathTypes[index++] = type;
					array[ptCount++] = new PointF(coords[0], coords[1]);
					array[ptCount++] = new PointF(coords[2], coords[3]);
					break;

				case PathIterator.SEG_CUBICTO:
					pathTypes[index++] = type;
					pathTypes[index++] = type;
					pathTypes[index++] = type;
					array[ptCount++] = new PointF(coords[0], coords[1]);
					array[ptCount++] = new PointF(coords[2], coords[3]);
					array[ptCount++] = new PointF(coords[4], coords[5]);
					break;
				case PathIterator.SEG_CLOSE:
					// mark the last point as closing the subpath
					pathTypes[index - 1] |= 0x80;
					break;
			}
			iter.next();
		}

		// marker flag
		for (Integer idx : indices)
		{
			// Marker bits are set on the buffer before it is trimmed, so each index refers to a
			// point position.
			pathTypes[idx] |= 0x20;
		}
		// Trimmed copies have exactly the counts written. The two lengths match because each point
		// gets one type.
		setPointTypes(Arrays.copyOf(pathTypes, index));
		setPoints(Arrays.copyOf(array, ptCount));
	}

	public PointF[] getPoints()
	{
		return points;
	}

	public void setPoints(PointF[] value)
	{
		points = value;
	}

	public byte[] getPointTypes()
	{
		return pointTypes;
	}

	public void setPointTypes(byte[] value)
	{
		pointTypes = value;
	}

	@Override
	public Object deepClone()
	{
		PathData pathData = new PathData();

		// If either array is null, the clone keeps null arrays. If either array is empty, the
		// clone gets two empty arrays.
		if (this.pointTypes == null || this.points == null)
			return pathData;

		if (this.pointTypes.length == 0 || this.points.length == 0)
		{
			pathData.setPoints(new PointF[0]);
			pathData.setPointTypes(new byte[0]);
			return pathData;
		}

		byte[] pointTypes = new byte[this.pointTypes.length];
		System.arraycopy(this.pointTypes, 0, pointTypes, 0, this.pointTypes.length);

		PointF[] resPoints = new PointF[this.points.length];

		for (int i = 0; i < this.points.length; i++)
		{
			// New PointF objects are created so the clone shares no points with the source.
			resPoints[i] = new PointF(this.points[i].getX(), this.points[i].getY());
		}

		pathData.setPoints(resPoints);
		pathData.setPointTypes(pointTypes);

		return pathData;
	}
}
