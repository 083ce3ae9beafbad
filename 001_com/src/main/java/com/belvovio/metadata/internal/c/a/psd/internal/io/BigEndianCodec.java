/*
 * Static helpers that read and write integers, AWT geometry and colours in byte arrays, always
 * with the least significant byte at the lowest offset. The composite readers call
 * readUnsignedByte, readShort and readInt at fixed field offsets. Wherever a reader and a writer
 * pair up, they use the same field order, so rectangles, points and bounds read back as written.
 * Transforms are the exception: they go through a little-endian ByteBuffer as six 32-bit floats.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.io;

import com.belvovio.metadata.internal.c.a.psd.internal.types.BoundsRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.types.IntPair;
import com.belvovio.metadata.internal.c.a.psd.internal.types.IntTriple;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BigEndianCodec
{

	/**
	 * Rounds up to the next multiple of 4 by adding the shortfall left by the low two bits: 13 has
	 * remainder 1 and becomes 16, while 12 is returned as is.
	 */
	public static int alignTo4(int size)
	{
		int mod = size & 0x3;
		return (mod == 0 ? size : size + 4 - mod);
	}

	/**
	 * Rounds up to an even number by adding the lowest bit: 7 becomes 8 and 6 stays 6.
	 */
	public static int alignTo2(int value)
	{
		return value + (value & 1);
	}

	/**
	 * Java bytes are signed, so -128..-1 are shifted into 128..255; 0xF0 loads as -16 and is
	 * returned as 240.
	 */
	public static int readUnsignedByte(byte[] bytes, int offset)
	{
		int value = bytes[offset];

		if (value < 0)
			value += 256;

		return value;
	}

	/**
	 * Combines two bytes low byte first and narrows the result to short, so it is signed: {0x34,
	 * 0x12} gives 0x1234 and {0xFF, 0xFF} gives -1.
	 */
	public static short readShort(byte[] bytes, int offset)
	{
		return ((short) (readUnsignedByte(bytes, offset++) | (readUnsignedByte(bytes, offset) << 8)));
	}

	/**
	 * Uses the same two bytes as readShort but skips the narrowing cast, giving 0..65535; {0xFF,
	 * 0xFF} gives 65535.
	 */
	public static int readUnsignedShort(byte[] bytes, int offset)
	{
		return (readUnsignedByte(bytes, offset++) | (readUnsignedByte(bytes, offset) << 8));
	}

	/**
	 * The top byte shifted by 24 carries the sign, so {0, 0, 0, 0x80} yields Integer.MIN_VALUE.
	 */
	public static int readInt(byte[] bytes, int offset)
	{
		return (readUnsignedByte(bytes, offset++) |
				(readUnsignedByte(bytes, offset++) << 8) |
				(readUnsignedByte(bytes, offset++) << 16) |
				(readUnsignedByte(bytes, offset) << 24));
	}

	/**
	 * Widening each shifted byte to long stops the top byte from making the result negative:
	 * {0xFF, 0xFF, 0xFF, 0xFF} gives 4294967295 rather than -1.
	 */
	public static long readUnsignedInt(byte[] bytes, int offset)
	{
		return (readUnsignedByte(bytes, offset++) |
				((long) readUnsignedByte(bytes, offset++) << 8) |
				((long) readUnsignedByte(bytes, offset++) << 16) |
				((long) readUnsignedByte(bytes, offset) << 24));
	}

	/**
	 * Reads 16 bytes as left, top, right and bottom, then converts them to width and height. Left
	 * 10, top 5, right 30 and bottom 25 give a 20 by 20 rectangle at (10, 5), and a right edge
	 * below the left edge gives a negative width.
	 */
	public static Rectangle readRectangle(byte[] data, int offset)
	{
		int l = readInt(data, offset);
		int t = readInt(data, offset + 4);
		int r = readInt(data, offset + 8);
		int b = readInt(data, offset + 12);

		return new Rectangle(l, t, r - l, b - t);
	}

	/**
	 * Same layout in 8 bytes with signed 16-bit edges, so coordinates are limited to
	 * -32768..32767.
	 */
	public static Rectangle readShortRectangle(byte[] data, int offset)
	{
		int x1 = readShort(data, offset);
		int y1 = readShort(data, offset + 2);
		int x2 = readShort(data, offset + 4);
		int y2 = readShort(data, offset + 6);

		return new Rectangle(x1, y1, x2 - x1, y2 - y1);
	}

	public static Point readPoint(byte[] data, int offset)
	{
		return new Point(readInt(data, offset), readInt(data, offset + 4));
	}

	public static Point readShortPoint(byte[] data, int offset)
	{
		return new Point(readShort(data, offset), readShort(data, offset + 2));
	}

	public static Dimension readDimension(byte[] data, int offset)
	{
		return new Dimension(readInt(data, offset), readInt(data, offset + 4));
	}

	/**
	 * ByteBuffer.wrap covers exactly 24 bytes from offset and throws IndexOutOfBoundsException if
	 * fewer remain. The floats arrive in AffineTransform's constructor order m00, m10, m01, m11,
	 * m02, m12, with translation last.
	 */
	public static AffineTransform readAffineTransform(byte[] data, int offset)
	{
		ByteBuffer buf = ByteBuffer.wrap(data, offset, 24).order(ByteOrder.LITTLE_ENDIAN);
		float m00 = buf.getFloat();
		float m10 = buf.getFloat();
		float m01 = buf.getFloat();
		float m11 = buf.getFloat();
		float m02 = buf.getFloat();
		float m12 = buf.getFloat();

		return new AffineTransform(m00, m10, m01, m11, m02, m12);
	}

	/**
	 * Only red, green and blue are read, so the colour is always opaque and any fourth byte is
	 * ignored.
	 */
	public static Color readColor(byte[] data, int offset)
	{
		return new Color(
			readUnsignedByte(data, offset),
			readUnsignedByte(data, offset + 1),
			readUnsignedByte(data, offset + 2),
			255);
	}

	public static char readChar(byte[] data, int offset)
	{
		return (char) readShort(data, offset);
	}

	/**
	 * Sixteen bytes: two 32-bit values (top, left) followed by four 16-bit values (bottom, right,
	 * yRes, xRes).
	 */
	public static BoundsRecord readBoundsRecord(byte[] stream, int offset)
	{
		int top = readInt(stream, offset);
		offset += 4;
		int left = readInt(stream, offset);
		offset += 4;
		short bottom = readShort(stream, offset);
		offset += 2;
		short right = readShort(stream, offset);
		offset += 2;
		short yRes = readShort(stream, offset);
		offset += 2;
		short xRes = readShort(stream, offset);

		return new BoundsRecord(top, left, bottom, right, yRes, xRes);
	}

	/**
	 * The first int is passed on as y and the second as x.
	 */
	public static IntPair readSizePair(byte[] stream, int offset)
	{
		int y = readInt(stream, offset);
		int x = readInt(stream, offset + 4);
		return new IntPair(y, x);
	}

	public static IntTriple readIntTriple(byte[] stream, int offset)
	{
		int a = readInt(stream, offset);
		offset += 4;
		int b = readInt(stream, offset);
		offset += 4;
		int c = readInt(stream, offset);

		return new IntTriple(a, b, c);
	}

	/**
	 * Shifting a negative short sign-extends it, but the byte cast keeps only bits 8..15, so -2
	 * (0xFFFE) is stored as {0xFE, 0xFF}.
	 */
	public static void writeShort(byte[] data, int offset, short value)
	{
		data[offset] = (byte) (value & 0x00ff);
		data[offset + 1] = (byte) (value >> 8);
	}

	public static void writeInt(byte[] data, int offset, int value)
	{
		data[offset] = (byte) (value & 0x000000ff);
		data[offset + 1] = (byte) (value >> 8);
		data[offset + 2] = (byte) (value >> 16);
		data[offset + 3] = (byte) (value >> 24);
	}

	/**
	 * Inverse of readRectangle: it stores the right and bottom edges, not width and height, so x
	 * 10 with width 20 writes 30 in the third field.
	 */
	public static void writeRectangle(byte[] data, int offset, Rectangle value)
	{
		writeInt(data, offset, value.x);
		offset += 4;
		writeInt(data, offset, value.y);
		offset += 4;
		writeInt(data, offset, value.x + value.width);
		offset += 4;
		writeInt(data, offset, value.y + value.height);
		offset += 4;
	}

	/**
	 * Each edge is cast to short, which drops the bits above 16; a right edge of 70000 is stored
	 * as 4464.
	 */
	public static void writeShortRectangle(byte[] data, int offset, Rectangle value)
	{
		writeShort(data, offset, (short) value.x);
		offset += 2;
		writeShort(data, offset, (short) value.y);
		offset += 2;
		writeShort(data, offset, (short) (value.x + value.width));
		offset += 2;
		writeShort(data, offset, (short) (value.y + value.height));
		offset += 2;
	}

	/**
	 * Writes the same four edges as writeShortRectangle, but in the order bottom, right, top,
	 * left.
	 */
	public static void writeShortRectangleReversed(byte[] data, int offset, Rectangle value)
	{
		writeShort(data, offset, (short) (value.y + value.height));
		offset += 2;
		writeShort(data, offset, (short) (value.x + value.width));
		offset += 2;
		writeShort(data, offset, (short) value.y);
		offset += 2;
		writeShort(data, offset, (short) value.x);
		offset += 2;
	}

	public static void writePoint(byte[] data, int offset, Point value)
	{
		writeInt(data, offset, value.x);
		offset += 4;
		writeInt(data, offset, value.y);
		offset += 4;
	}

	public static void writeShortPoint(byte[] data, int offset, Point value)
	{
		writeShort(data, offset, (short) value.x);
		offset += 2;
		writeShort(data, offset, (short) value.y);
		offset += 2;
	}

	public static void writeShortPointReversed(byte[] data, int offset, Point value)
	{
		writeShort(data, offset, (short) value.y);
		offset += 2;
		writeShort(data, offset, (short) value.x);
		offset += 2;
	}

	public static void writeDimension(byte[] data, int offset, Dimension value)
	{
		writeInt(data, offset, value.width);
		offset += 4;
		writeInt(data, offset, value.height);
		offset += 4;
	}

	/**
	 * Unlike writeDimension, this writes height first and width second, each truncated to 16 bits.
	 */
	public static void writeShortDimension(byte[] data, int offset, Dimension value)
	{
		writeShort(data, offset, (short) value.height);
		offset += 2;
		writeShort(data, offset, (short) value.width);
		offset += 2;
	}

	/**
	 * Each double is narrowed to float, so a round trip through readAffineTransform keeps only
	 * float precision.
	 */
	public static void writeAffineTransform(byte[] data, int offset, AffineTransform value)
	{
		ByteBuffer buf = ByteBuffer.wrap(data, offset, 24).order(ByteOrder.LITTLE_ENDIAN);
		buf.putFloat((float) value.getScaleX());
		buf.putFloat((float) value.getShearY());
		buf.putFloat((float) value.getShearX());
		buf.putFloat((float) value.getScaleY());
		buf.putFloat((float) value.getTranslateX());
		buf.putFloat((float) value.getTranslateY());
	}

	/**
	 * Alpha is not stored; the fourth byte is always 0, and readColor returns the colour as fully
	 * opaque.
	 */
	public static void writeColor(byte[] data, int offset, Color value)
	{
		data[offset++] = (byte) value.getRed();
		data[offset++] = (byte) value.getGreen();
		data[offset++] = (byte) value.getBlue();
		data[offset] = 0;
	}

	public static void writeChar(byte[] data, int offset, char value)
	{
		writeShort(data, offset, (short) value);
	}

	public static void writeBounds(byte[] data, int offset, BoundsRecord value)
	{
		writeInt(data, offset, value.getTop());
		offset += 4;
		writeInt(data, offset, value.getLeft());
		offset += 4;
		writeShort(data, offset, value.getBottom());
		offset += 2;
		writeShort(data, offset, value.getRight());
		offset += 2;
		writeShort(data, offset, value.getYRes());
		offset += 2;
		writeShort(data, offset, value.getXRes());
	}

	public static void writeSizePair(byte[] data, int offset, IntPair value)
	{
		writeInt(data, offset, value.getFirst());
		writeInt(data, offset + 4, value.getSecond());
	}

	public static void writeIntTriple(byte[] data, int offset, IntTriple value)
	{
		writeInt(data, offset, value.getFirst());
		offset += 4;
		writeInt(data, offset, value.getSecond());
		offset += 4;
		writeInt(data, offset, value.getThird());
	}
}
