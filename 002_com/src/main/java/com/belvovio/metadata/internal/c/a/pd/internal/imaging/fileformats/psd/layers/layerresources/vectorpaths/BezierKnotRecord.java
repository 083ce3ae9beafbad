/*
 * Parses and rebuilds one 26-byte vector path record that holds a Bezier knot. The constructor
 * turns the selector at offset 0 into the closed and linked flags, then reads three x/y point
 * pairs after it. getType maps the two flags back to one of the four knot selectors. toBytes
 * writes that selector and the current points into a fresh array of getSize bytes, so changes made
 * through the setters appear in the output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.vectorpaths;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;

public class BezierKnotRecord extends VectorPathRecord
{
	/**
	 * Each coordinate is a 4-byte int, so one point takes 8 bytes.
	 */
	private static final int COORDINATE_SIZE = 4;

	private boolean closed;
	private boolean linked;
	private Point[] points;
	/**
	 * Points start right after the 2-byte selector; three 8-byte points end the record at byte 26,
	 * which matches getSize.
	 */
	private int pointOffset = 2;

	public BezierKnotRecord(byte[] data)
	{
		/*
				Selector value
				Closed subpath bezier knot, linked					1
				Closed subpath bezier knot, unlinked 				2
				Open subpath bezier knot, linked	 				4
				Open subpath bezier knot, unlinked 					5
		*/
		this.data = data;
		// Any selector other than the four knot values, such as a length record's 0 or 3, is
		// rejected with an exception.
		switch (BitConverter.readInt16(data, 0))
		{
			case VectorPathType.ClosedSubpathBezierKnotLinked:
			{
				closed = true;
				linked = true;
				break;
			}
			case VectorPathType.ClosedSubpathBezierKnotUnlinked:
			{
				closed = true;
				linked = false;
				break;
			}
			case VectorPathType.OpenSubpathBezierKnotLinked:
			{
				closed = false;
				linked = true;
				break;

			}
			case VectorPathType.OpenSubpathBezierKnotUnlinked:
			{
				closed = false;
				linked = false;
				break;
			}
			default:
				throw new PsdImageArgumentException("Can not create Bezier Knot Record from specified byte array. Byte array doesn't contain Bezier Knot Record markers");
		}

		// setPoints accepts only an array of length 3, and the loop then fills that array in place
		// through getPoints.
		setPoints(new Point[3]);
		for (int i = 0; i < getPoints().length; i++)
		{
			// Point i has x at 2 + 8i and y at 6 + 8i; for i = 2 that is bytes 18 and 22.
			getPoints()[i] = new Point(BitConverter.readInt32(data, pointOffset + (i * COORDINATE_SIZE * 2)),
					BitConverter.readInt32(data, pointOffset + COORDINATE_SIZE + (i * COORDINATE_SIZE * 2)));
		}
	}

	public final Point[] getPoints()
	{
		return points;
	}

	public final void setPoints(Point[] value)
	{
		// Rejecting other lengths keeps the three-point layout that the constructor and toBytes
		// index into with fixed loops.
		if (value.length != 3)
			throw new PsdImageArgumentException(
					"Length of point array must be 3. Bezier Knot Record uses 3 points.");
		points = value;
	}

	public final boolean isClosed()
	{
		return closed;
	}

	public final void setClosed(boolean value)
	{
		closed = value;
	}

	public final boolean isLinked()
	{
		return linked;
	}

	public final void setLinked(boolean value)
	{
		linked = value;
	}

	public final boolean isOpen()
	{
		return !closed;
	}

	public final void setOpen(boolean value)
	{
		closed = !value;
	}

	@Override
	public short getType()
	{
		/*
			Closed subpath bezier knot, linked					1
			Closed subpath bezier knot, unlinked 				2
			Open subpath bezier knot, linked	 				4
			Open subpath bezier knot, unlinked 					5
		*/

		if (isClosed())
		{
			if (isLinked())
				return VectorPathType.ClosedSubpathBezierKnotLinked;
			else
				return VectorPathType.ClosedSubpathBezierKnotUnlinked;
		}
		else
		{
			if (isLinked())
				return VectorPathType.OpenSubpathBezierKnotLinked;
			else
				return VectorPathType.OpenSubpathBezierKnotUnlinked;
		}
	}

	@Override
	public byte[] toBytes()
	{
		byte[] bytes = new byte[getSize()];
		// Only byte 1 receives the selector and byte 0 stays zero; the knot selectors 1, 2, 4 and
		// 5 fit in that one byte.
		bytes[1] = (byte)getType();

		for (int i = 0; i < 3; i++)
		{
			byte[] x = BitConverter.getBytes(getPoints()[i].getX());
			System.arraycopy(x, 0, bytes, pointOffset + (8 * i), x.length);
			byte[] y = BitConverter.getBytes(getPoints()[i].getY());
			System.arraycopy(y, 0, bytes, pointOffset + (4 + 8 * i), y.length);
		}

		return bytes;
	}
}
