/*
 * Walks a path stored as a byte array of segment types plus a flat float array of coordinates and
 * exposes it as a java.awt PathIterator, optionally applying an AffineTransform. The type array
 * holds one entry per point, so a segment spans as many type entries as it has points, while the
 * coordinate cursor moves by twice that. Callers follow the PathIterator protocol: check isDone,
 * read currentSegment, then call next.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteDumper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.NumericArrays;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

public class PathDataIterator implements PathIterator
{
	/**
	 * Index into the per-point type array; isDone compares it with the path's type count.
	 */
	private int typeIndex = 0;
	/**
	 * Offset into the flat coordinate array, always advanced by a segment's full coordinate count.
	 */
	private int pointIndex = 0;
	private final PathData path;
	/**
	 * May be null, in which case coordinates are copied unchanged.
	 */
	private final AffineTransform transform;
	
	public PathDataIterator(PathData path)
	{
		this(path, null);
	}
	
	public PathDataIterator(PathData path, AffineTransform transform)
	{
		this.path = path;
		this.transform = transform;
	}

	/**
	 * @see PathIterator#getWindingRule()
	 */
	@Override
	public int getWindingRule()
	{
		return this.path.getWindingRule();
	}

	/**
	 * @see PathIterator#isDone()
	 */
	@Override
	public boolean isDone()
	{
		return this.typeIndex >= this.path.getTypesCount();
	}

	/**
	 * @see PathIterator#next()
	 */
	@Override
	public void next()
	{
		// Only the low three bits select the segment kind, so they must be 0 to 4 to index
		// coordCounts.
		int t = this.path.getTypes()[this.typeIndex] & 7;
		// One type entry per point: a kind-3 segment has 6 coordinates, so typeIndex moves by 3
		// and pointIndex by 6.
		this.typeIndex += coordCounts[t] / 2;
		this.pointIndex += coordCounts[t];
	}

	/**
	 * @see PathIterator#currentSegment(float[])
	 */
	@Override
	public int currentSegment(float[] coords)
	{
		// Goes through the double overload via NumericArrays so the transform and copy logic exist
		// once, then writes the values back into the caller's float array.
		double[] dcoords = NumericArrays.toDoubles(coords, (double[])null);
		int ret = this.currentSegment(dcoords);
		NumericArrays.toFloatsFromDoubles(dcoords, coords);
		return ret;
	}
	
	/**
	 * @see PathIterator#currentSegment(double[])
	 */
	@Override
	public int currentSegment(double[] coords)
	{
		byte[] types = this.path.getTypes();
		int t = types[this.typeIndex] & 7;

		int numCoords = coordCounts[t];
		// A transform is applied point by point, numCoords / 2 points read from the path's float
		// coordinates starting at pointIndex.
		if (numCoords > 0 && this.transform != null)
		{
			this.transform.transform(this.path.getCoords(), this.pointIndex, coords, 0, numCoords / 2);
		}
		else
		{
			// When the segment would read past the stored coordinate count, the indices, counts
			// and type bytes are written to Trace before the copy.
			if (this.pointIndex + numCoords > this.path.getCoordsCount())
			{
                Trace.writeLine("ATTENTION: pointIdx=" + this.pointIndex + ", numCoords=" + numCoords + ", coords.length=" + coords.length);
                Trace.writeLine("getCoordsCount()=" + this.path.getCoordsCount() + ", getPointCount()=" + this.path.getPointCount() + ", getTypesCount()=" + this.path.getTypesCount());
                Trace.writeLine("types:");
				ByteDumper.dump(types, 0, types.length);
			}
			float[] pcoords = this.path.getCoords(); 
			for (int i = 0; i < numCoords; i++)
				coords[i] = pcoords[this.pointIndex + i];
		}
		
		// The returned type is read from the segment's last point entry, e.g. types[typeIndex + 2]
		// for a 6-coordinate segment.
		return types[this.typeIndex + numCoords / 2 - 1] & 7;
	}

	/**
	 * Coordinates per segment kind, indexed by the masked type: each value is twice the number of
	 * points.
	 */
	private static int coordCounts[] = 
	{
		2, 2, 4, 6, 2
	};
}
