/*
 * Reads 16-bit metafile structures for WmfRecordParser and WmfRegionState: points, three rectangle
 * layouts, colours, zero-terminated strings and counted point arrays. Fixed and counted arrays go
 * through checkCount, which rejects negative counts and counts larger than the remaining bytes
 * before anything is allocated.
 */
package com.belvovio.metadata.internal.c.a.i.internal.metafile;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Color;
import com.belvovio.metadata.internal.imaging.shared.core.internal.io.BinaryReader;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

class WmfStreamReader extends BinaryReader
{
	WmfStreamReader(Stream2 stream)
	{
		super(stream);
	}

	private int checkCount(int count, int elementSize)
	{
		long remaining = getBaseStream().getLength() - getBaseStream().getPosition();
		if (count < 0 || (long) count * elementSize > remaining)
		{
			throw new ArgumentException3("Invalid array length.");
		}
		return count;
	}

	int[] readShortArray(int size)
	{
		int[] array = new int[checkCount(size, 2)];
		for (int index = 0; index < size; index++)
		{
			array[index] = readInt16();
		}
		return array;
	}

	String readString(int length, Encoding encoding)
	{
		byte[] bytes = super.readBytes(length);
		// length is a byte count; the string ends at the first zero byte or at the end of the
		// bytes.
		int position = 0;
		while (position < length && bytes[position] != 0) position++;
		return encoding.getString(bytes, 0, position);
	}

	/**
	 * Stored y first, whereas readPointArrayOf reads each point x first.
	 */
	PointF2 readPoint()
	{
		short y = readInt16();
		short x = readInt16();
		return new PointF2(x, y);
	}

	PointF readPointF()
	{
		short y = readInt16();
		short x = readInt16();
		return new PointF(x, y);
	}

	RectangleF readRectangle()
	{
		int[] array = readShortArray(4);
		return RectangleF.fromLtrb(array[0], array[1], array[2], array[3]);
	}

	/**
	 * The four values are stored bottom, right, top, left.
	 */
	RectangleF readRectangleReversed()
	{
		int[] array = readShortArray(4);
		return RectangleF.fromLtrb(array[3], array[2], array[1], array[0]);
	}

	/**
	 * The first value read becomes the height, then the width, y and x.
	 */
	RectangleF readRectangleRaw()
	{
		int[] array = readShortArray(4);
		return new RectangleF(array[3], array[2], array[1], array[0]);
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
		return readPointArrayOf(readUInt16() & 0xFFFF);
	}

	PointF2[] readPointArrayOf(int count)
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
	 * The polygon count is unsigned, but the per-polygon counts come from readShortArray as signed
	 * values, so a count of 32768 or more turns negative and checkCount rejects it.
	 */
	PointF2[][] readPointArrays()
	{
		int polygonCount = readUInt16() & 0xFFFF;
		PointF2[][] points = new PointF2[polygonCount][];
		int[] array = readShortArray(polygonCount & 0xFFFF);
		for (int i = 0; i < polygonCount; i++)
		{
			points[i] = readPointArrayOf(array[i]);
		}
		return points;
	}
}
