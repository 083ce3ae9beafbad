/*
 * Converts little-endian binary fields to and from Java values at caller-given offsets in byte
 * arrays, in read and write pairs. Every method is static and stateless, and callers must size the
 * array, since any offset past its end throws an index exception.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class BinaryCodec {
	/**
	 * Rounds up to a multiple of 4: 13 has remainder 1 and becomes 16, while 12 stays 12.
	 */
	public static int alignToDword(int value) {
		int r = value & 0x3;
		return r == 0 ? value : value + 4 - r;
	}

	/**
	 * Adds the low bit to round up to even: 7 becomes 8.
	 */
	public static int alignToWord(int value) {
		return value + (value & 0x1);
	}

	/**
	 * A stored 0xFF reads as -1 in Java and is returned as 255.
	 */
	public static int readUnsignedByte(byte[] data, int at) {
		int r = data[at];
		return r < 0 ? r + 256 : r;
	}

	/**
	 * Low byte first; the short cast restores the sign, so bytes 0xFF, 0xFF give -1, where
	 * readUnsignedShort gives 65535.
	 */
	public static short readShort(byte[] data, int at) {
		return (short) ((readUnsignedByte(data, at++)) | (readUnsignedByte(data, at)) << 8);
	}

	public static int readUnsignedShort(byte[] data, int at) {
		return (readUnsignedByte(data, at++)) | (readUnsignedByte(data, at)) << 8;
	}

	/**
	 * The shift by 24 sets bit 31, so the result can be negative.
	 */
	public static int readInt(byte[] data, int at) {
		return (readUnsignedByte(data, at++)) | (readUnsignedByte(data, at++)) << 8 | (readUnsignedByte(data, at++)) << 16 |
				(readUnsignedByte(data, at)) << 24;
	}

	/**
	 * Widening to long before shifting makes four 0xFF bytes read as 4294967295 instead of
	 * readInt's -1.
	 */
	public static long readUnsignedInt(byte[] data, int at) {
		return (readUnsignedByte(data, at++)) | ((long) (readUnsignedByte(data, at++))) << 8 | ((long) (readUnsignedByte(data, at++))) << 16 |
				((long) (readUnsignedByte(data, at))) << 24;
	}

	/**
	 * Fields are left, top, right, bottom; left 10 and right 30 give width 20.
	 */
	public static Rectangle readRectangle(byte[] data, int at) {
		int x1, y1, x2, y2;

		x1 = readInt(data, at);
		y1 = readInt(data, at + 4);
		x2 = readInt(data, at + 8);
		y2 = readInt(data, at + 12);

		return new Rectangle(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * The subtraction runs in int, so right 32767 and left -32768 give width 65535 without
	 * wrapping.
	 */
	public static Rectangle readRectangleShort(byte[] data, int at) {
		short x1, y1, x2, y2;

		x1 = readShort(data, at);
		y1 = readShort(data, at + 2);
		x2 = readShort(data, at + 4);
		y2 = readShort(data, at + 6);

		return new Rectangle(x1, y1, x2 - x1, y2 - y1);
	}

	public static Point readPoint(byte[] data, int at) {
		int x, y;
		x = readInt(data, at);
		y = readInt(data, at + 4);
		return new Point(x, y);
	}

	/**
	 * Short coordinates are sign-extended into the int fields of Point.
	 */
	public static Point readPointShort(byte[] data, int at) {
		short x, y;
		x = readShort(data, at);
		y = readShort(data, at + 2);
		return new Point(x, y);
	}

	public static Dimension readDimension(byte[] data, int at) {
		int x, y;
		x = readInt(data, at);
		y = readInt(data, at + 4);
		return new Dimension(x, y);
	}

	public static Dimension readDimensionShort(byte[] data, int at) {
		short x, y;
		x = readShort(data, at);
		y = readShort(data, at + 2);
		return new Dimension(x, y);
	}

	/**
	 * Six floats over 24 bytes, ordered scaleX, shearY, shearX, scaleY, translateX, translateY,
	 * which is this AffineTransform constructor's argument order.
	 */
	public static AffineTransform readAffineTransform(byte[] data, int at) {
		ByteBuffer bb = ByteBuffer.wrap(data, at, 4 * 6).order(ByteOrder.LITTLE_ENDIAN);
		float m00 = bb.getFloat();
		float m10 = bb.getFloat();
		float m01 = bb.getFloat();
		float m11 = bb.getFloat();
		float m02 = bb.getFloat();
		float m12 = bb.getFloat();

		return new AffineTransform(m00, m10, m01, m11, m02, m12);
	}

	/**
	 * The fourth byte of each 4-byte entry is skipped, and alpha is always 255.
	 */
	public static Color readColor(byte[] data, int at) {
		return new Color(readUnsignedByte(data, at), readUnsignedByte(data, at + 1), readUnsignedByte(data, at + 2), 255);
	}

	public static char readChar(byte[] data, int at) {
		return (char) readShort(data, at);
	}

	/**
	 * The byte casts keep only the low eight bits, so sign bits shifted in by >> are dropped.
	 */
	public static void writeShort(byte[] data, int at, short value) {
		data[at] = (byte) (value & 0xFF);
		data[at + 1] = (byte) (value >> 8);
	}

	public static void writeInt(byte[] data, int at, int value) {
		data[at] = (byte) (value & 0xFF);
		data[at + 1] = (byte) (value >> 8);
		data[at + 2] = (byte) (value >> 16);
		data[at + 3] = (byte) (value >> 24);
	}

	/**
	 * Inverse of readRectangle: x + width and y + height become the right and bottom edges.
	 */
	public static void writeRectangle(byte[] data, int at, Rectangle value) {
		writeInt(data, at, value.x);
		at += 4;
		writeInt(data, at, value.y);
		at += 4;
		writeInt(data, at, value.x + value.width);
		at += 4;
		writeInt(data, at, value.y + value.height);
		at += 4;
	}

	public static void writeRectangleShort(byte[] data, int at, Rectangle value) {
		writeShort(data, at, (short) value.x);
		at += 2;
		writeShort(data, at, (short) value.y);
		at += 2;
		writeShort(data, at, (short) (value.x + value.width));
		at += 2;
		writeShort(data, at, (short) (value.y + value.height));
		at += 2;
	}

	/**
	 * Writes bottom, right, top, left, reversing writeRectangleShort's order.
	 */
	public static void writeRectangleShortReversed(byte[] data, int at, Rectangle value) {
		writeShort(data, at, (short) (value.y + value.height));
		at += 2;
		writeShort(data, at, (short) (value.x + value.width));
		at += 2;
		writeShort(data, at, (short) value.y);
		at += 2;
		writeShort(data, at, (short) value.x);
		at += 2;
	}

	public static void writePoint(byte[] data, int at, Point value) {
		writeInt(data, at, value.x);
		at += 4;
		writeInt(data, at, value.y);
		at += 4;
	}

	public static void writePointShort(byte[] data, int at, Point value) {
		writeShort(data, at, (short) value.x);
		at += 2;
		writeShort(data, at, (short) value.y);
		at += 2;
	}

	/**
	 * Writes y then x, reversing writePointShort.
	 */
	public static void writePointShortReversed(byte[] data, int at, Point value) {
		writeShort(data, at, (short) value.y);
		at += 2;
		writeShort(data, at, (short) value.x);
		at += 2;
	}

	public static void writeDimension(byte[] data, int at, Dimension value) {
		writeInt(data, at, value.width);
		at += 4;
		writeInt(data, at, value.height);
		at += 4;
	}

	public static void writeDimensionShort(byte[] data, int at, Dimension value) {
		writeShort(data, at, (short) value.width);
		at += 2;
		writeShort(data, at, (short) value.height);
		at += 2;
	}

	public static void writeDimensionShortReversed(byte[] data, int at, Dimension value) {
		writeShort(data, at, (short) value.height);
		at += 2;
		writeShort(data, at, (short) value.width);
		at += 2;
	}

	/**
	 * Same float order as readAffineTransform; each double is narrowed to float.
	 */
	public static void writeAffineTransform(byte[] data, int at, AffineTransform value) {
		ByteBuffer bb = ByteBuffer.wrap(data, at, 4 * 6).order(ByteOrder.LITTLE_ENDIAN);
		bb.putFloat((float) value.getScaleX());
		bb.putFloat((float) value.getShearY());
		bb.putFloat((float) value.getShearX());
		bb.putFloat((float) value.getScaleY());
		bb.putFloat((float) value.getTranslateX());
		bb.putFloat((float) value.getTranslateY());
	}

	/**
	 * The fourth byte is written as zero, so alpha is lost; readColor restores 255.
	 */
	public static void writeColor(byte[] data, int at, Color value) {
		data[at++] = (byte) value.getRed();
		data[at++] = (byte) value.getGreen();
		data[at++] = (byte) value.getBlue();
		data[at] = 0;
	}

	public static void writeChar(byte[] data, int at, char value) {
		writeShort(data, at, (short) value);
	}
}
