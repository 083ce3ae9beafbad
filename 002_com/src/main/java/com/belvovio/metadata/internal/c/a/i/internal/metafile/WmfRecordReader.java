/*
 * Reads 32-bit metafile structures from a stream: points, rectangles, colours, length-prefixed
 * arrays of integers and points, nested point arrays, matrices and UTF-16 strings. Every array
 * reader passes its count through checkCount before allocating. A count that cannot fit in the
 * remaining stream bytes therefore fails with ArgumentException3 rather than allocating a huge
 * array. The prefixed readers read a 32-bit count and hand it to the matching method ending in Of.
 */
package com.belvovio.metadata.internal.c.a.i.internal.metafile;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Color;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Matrix;
import com.belvovio.metadata.internal.imaging.shared.core.internal.io.BinaryReader;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

class WmfRecordReader extends BinaryReader
{
	WmfRecordReader(Stream2 input)
	{
		super(input);
	}

	int[] readIntArray()
	{
		return readIntArrayOf(super.readInt32());
	}

	/**
	 * Rejects negative counts and counts whose byte size exceeds the bytes left; the product is
	 * taken as a long so it cannot overflow. For example, 10 points of 8 bytes need at least 80
	 * remaining bytes.
	 */
	private int checkCount(int count, int elementSize)
	{
		long remaining = getBaseStream().getLength() - getBaseStream().getPosition();
		if (count < 0 || (long) count * elementSize > remaining)
		{
			throw new ArgumentException3("Invalid array length.");
		}
		return count;
	}

	int[] readIntArrayOf(int length)
	{
		int[] array = new int[checkCount(length, 4)];
		for (int i = 0; i < length; i++)
		{
			array[i] = super.readInt32();
		}
		return array;
	}

	int[] readShortArrayOf(int length)
	{
		int[] array = new int[checkCount(length, 2)];
		for (int i = 0; i < length; i++)
		{
			array[i] = readInt16();
		}
		return array;
	}

	/**
	 * length is in UTF-16 code units, so twice as many bytes are read; the result ends before the
	 * first zero code unit, or at the end of the bytes.
	 */
	String readString(int length)
	{
		length *= 2;
		byte[] bytes = super.readBytes(length);
		// stop at the first two-byte null terminator
		int position = 0;
		// position stays even and the byte count is even, so position + 1 is always in range.
		while (position < length && ((bytes[position] & 0xFF) != 0 || (bytes[position + 1] & 0xFF) != 0))
		{
			position += 2;
		}

		return Encoding.getUnicode().getString(bytes, 0, position);
	}

	PointF2 readPoint()
	{
		int x = super.readInt32();
		int y = super.readInt32();
		return new PointF2(x, y);
	}

	PointF readPointF()
	{
		int x = super.readInt32();
		int y = super.readInt32();
		return new PointF(x, y);
	}

	RectangleF readRectangle()
	{
		// Java evaluates arguments left to right, so the four values are read as left, top, right,
		// bottom.
		return RectangleF.fromLtrb(readInt32(), readInt32(), readInt32(), readInt32());
	}

	Color readColor()
	{
		int red = readByte() & 0xFF;
		int green = readByte() & 0xFF;
		int blue = readByte() & 0xFF;
		readByte(); // reserved value
		return new Color(red, green, blue);
	}

	PointF2[] readPointArray()
	{
		return readPointArrayOf(super.readInt32());
	}

	PointF2[] readPointArrayOf(int count)
	{
		PointF2[] points = new PointF2[checkCount(count, 8)];
		for (int index = 0; index < count; index++)
		{
			int x = super.readInt32();
			int y = super.readInt32();
			points[index] = new PointF2(x, y);
		}
		return points;
	}

	PointF2[] readShortPointArray()
	{
		return readShortPointArrayOf(super.readInt32());
	}

	PointF2[] readShortPointArrayOf(int count)
	{
		PointF2[] points = new PointF2[checkCount(count, 4)];
		for (int index = 0; index < count; index++)
		{
			short x = readInt16();
			short y = readInt16();
			points[index] = new PointF2(x, y);
		}
		return points;
	}

	/**
	 * The layout is a polygon count, an ignored 32-bit value, one 32-bit point count per polygon,
	 * and then the points of each polygon in turn.
	 */
	PointF2[][] readPointArrays()
	{
		int polygonCount = super.readInt32();
		super.readInt32();
		PointF2[][] points = new PointF2[checkCount(polygonCount, 4)][];
		int[] array = readIntArrayOf(polygonCount);
		for (int i = 0; i < polygonCount; i++)
		{
			points[i] = readPointArrayOf(array[i]);
		}
		return points;
	}

	/**
	 * Uses the same layout as readPointArrays, except that each point is two 16-bit values.
	 */
	PointF2[][] readShortPointArrays()
	{
		int polygonCount = super.readInt32();
		super.readInt32();
		PointF2[][] points = new PointF2[checkCount(polygonCount, 4)][];
		int[] array = readIntArrayOf(polygonCount);
		for (int i = 0; i < polygonCount; i++)
		{
			points[i] = readShortPointArrayOf(array[i]);
		}
		return points;
	}

	Matrix readMatrix()
	{
		float m11 = readSingle();
		float m12 = readSingle();
		float m21 = readSingle();
		float m22 = readSingle();
		float dx = readSingle();
		float dy = readSingle();
		return new Matrix(m11, m12, m21, m22, dx, dy);
	}

	int[] readByteArray(int length)
	{
		int[] array = new int[checkCount(length, 1)];
		for (int i = 0; i < length; i++)
		{
			// Masking keeps each value in the range 0 to 255.
			array[i] = readByte() & 0xff;
		}
		return array;
	}
}
