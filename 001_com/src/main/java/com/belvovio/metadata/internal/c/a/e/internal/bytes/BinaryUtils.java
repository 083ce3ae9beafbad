/*
 * Static helpers that decode little-endian values from a byte array at a caller-given index, and
 * encode shorts and ints back the same way. Every multi-byte reader is built on readUnsignedByte,
 * with the lowest-addressed byte as the least significant. The composite readers (rectangles,
 * points, extents, triples) call readInt or readShort at fixed offsets from the start index. No
 * method checks bounds, so an index too close to the array end surfaces as
 * ArrayIndexOutOfBoundsException, or as IndexOutOfBoundsException from ByteBuffer in
 * readAffineTransform.
 */
package com.belvovio.metadata.internal.c.a.e.internal.bytes;

import com.belvovio.metadata.internal.graphics.vector.metafile.internal.types.Extent;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.types.IntPoint;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.types.IntTriple;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BinaryUtils
{

    /**
     * Read unsigned byte.
     *
     * @param buffer the buffer
     * @param index the index
     * @return the int
     */
    public static int readUnsignedByte(byte[] buffer, int index)
    {
        int result = buffer[index];

        // Java bytes are signed, so a stored 0xFF reads as -1; adding 256 maps it to 255, keeping
        // the result always in 0..255.
        if (result < 0) result += 256;

        return result;
    }

    /**
     * Read short.
     *
     * @param buffer the buffer
     * @param index the index
     * @return the short
     */
    public static short readShort(byte[] buffer, int index)
    {
        // Low byte first: bytes 0x34, 0x12 give 0x1234. The cast to short keeps the sign of the
        // high byte, so 0xFF, 0xFF gives -1, while readUnsignedShort returns 65535 for the same
        // bytes.
        return (short) (readUnsignedByte(buffer, index++) | (readUnsignedByte(buffer, index) << 8));
    }

    /**
     * Read unsigned short.
     *
     * @param buffer the buffer
     * @param index the index
     * @return the int
     */
    public static int readUnsignedShort(byte[] buffer, int index)
    {
        // With no cast to short, the result always stays in 0..65535.
        return readUnsignedByte(buffer, index++) | (readUnsignedByte(buffer, index) << 8);
    }

    /**
     * Read int.
     *
     * @param buffer the buffer
     * @param index the index
     * @return the int
     */
    public static int readInt(byte[] buffer, int index)
    {
        // Four bytes, least significant first; the top byte shifted by 24 lands in the sign bit,
        // so 0x00, 0x00, 0x00, 0x80 gives Integer.MIN_VALUE.
        return readUnsignedByte(buffer, index++) | (readUnsignedByte(buffer, index++) << 8)
            | (readUnsignedByte(buffer, index++) << 16) | (readUnsignedByte(buffer, index) << 24);
    }

    /**
     * Read unsigned int.
     *
     * @param buffer the buffer
     * @param index the index
     * @return the long
     */
    public static long readUnsignedInt(byte[] buffer, int index)
    {
        // Each upper byte is widened to long before shifting, so it never reaches a sign bit: four
        // 0xFF bytes give 4294967295 instead of -1. The first term is at most 255 and needs no
        // cast.
        return readUnsignedByte(buffer, index++) | ((long) readUnsignedByte(buffer, index++) << 8) | ((long) readUnsignedByte(buffer, index++) << 16) |
                        ((long) readUnsignedByte(buffer, index) << 24);
    }

    

    /**
     * Read rectangle.
     *
     * @param buffer the buffer
     * @param index the index
     * @return the rectangle
     */
    public static Rectangle readRectangle(byte[] buffer, int index)
    {
        // Layout is four consecutive 4-byte ints, left, top, right, bottom, 16 bytes in all.
        int left = readInt(buffer, index);
        int top = readInt(buffer, index + 4);
        int right = readInt(buffer, index + 8);
        int bottom = readInt(buffer, index + 12);
        // Edges become a size: left 10 and right 30 give x 10 and width 20. A right edge below the
        // left gives a negative width, which is passed on unchanged.
        return new Rectangle(left, top, right - left, bottom - top);
    }

    /**
     * Read rectangle16.
     *
     * @param buffer the buffer
     * @param index the index
     * @return the rectangle
     */
    public static Rectangle readRectangle16(byte[] buffer, int index)
    {
        short left = readShort(buffer, index);
        short top = readShort(buffer, index + 2);
        short right = readShort(buffer, index + 4);
        short bottom = readShort(buffer, index + 6);
        // The shorts are promoted to int before subtracting, so left -30000 and right 30000 give
        // width 60000 without 16-bit overflow.
        return new Rectangle(left, top, right - left, bottom - top);
    }

    /**
     * Read point.
     *
     * @param buffer the buffer
     * @param index the index
     * @return the point
     */
    public static Point readPoint(byte[] buffer, int index)
    {
        // Two 4-byte ints, x then y, 8 bytes in all.
        return new Point(readInt(buffer, index), readInt(buffer, index + 4));
    }

    /**
     * Read point16.
     *
     * @param buffer the buffer
     * @param index the index
     * @return the point
     */
    public static Point readPoint16(byte[] buffer, int index)
    {
        // Two signed 2-byte values, sign-extended into the int coordinates.
        return new Point(readShort(buffer, index), readShort(buffer, index + 2));
    }

    /**
     * Read dimension.
     *
     * @param buffer the buffer
     * @param index the index
     * @return the dimension
     */
    public static Dimension readDimension(byte[] buffer, int index)
    {
        return new Dimension(readInt(buffer, index), readInt(buffer, index + 4));
    }

    /**
     * Read affine transform.
     *
     * @param buffer the buffer
     * @param index the index
     * @return the affine transform
     */
    public static AffineTransform readAffineTransform(byte[] buffer, int index)
    {
        // ByteBuffer.wrap throws IndexOutOfBoundsException unless 24 bytes lie at index; the view
        // reads floats little-endian, like the integer helpers.
        ByteBuffer buff = ByteBuffer.wrap(buffer, index, 24).order(ByteOrder.LITTLE_ENDIAN);
        float a = buff.getFloat();
        float b = buff.getFloat();
        float c = buff.getFloat();
        float d = buff.getFloat();
        float e = buff.getFloat();
        float f = buff.getFloat();

        // The six floats go to AffineTransform in its constructor order m00, m10, m01, m11, m02,
        // m12: scale x, shear y, shear x, scale y, translate x, translate y.
        return new AffineTransform(a, b, c, d, e, f);
    }

    /**
     * Read color.
     *
     * @param buffer the buffer
     * @param index the index
     * @return the color
     */
    public static Color readColor(byte[] buffer, int index)
    {
        // Only three bytes are read, as red, green and blue in that order; alpha is always 255, so
        // any fourth byte at index + 3 is not read here.
        return new Color(readUnsignedByte(buffer, index), readUnsignedByte(buffer, index + 1), readUnsignedByte(buffer, index + 2), 255);
    }

    /**
     * Read char.
     *
     * @param buffer the buffer
     * @param index the index
     * @return the char
     */
    public static char readChar(byte[] buffer, int index)
    {

        // The signed short is reinterpreted as an unsigned 16-bit code unit, so bytes 0x41, 0x00
        // give 'A' and 0xFF, 0xFF give U+FFFF.
        return (char)readShort(buffer, index);
    }

    /**
     * Read Extent record.
     *
     * @param buffer the buffer
     * @param index the index
     * @return the extent
     */
    public static Extent readExtent(byte[] buffer, int index)
    {
        // Layout is two 4-byte ints at offsets 0 and 4, then four 2-byte shorts at 8, 10, 12 and
        // 14, 16 bytes in all; index is advanced locally, and the caller's variable is unchanged.
        int x = readInt(buffer, index);
        index += 4;
        int y = readInt(buffer, index);
        index += 4;
        short cx = readShort(buffer, index);
        index += 2;
        short cy = readShort(buffer, index);
        index += 2;
        short sb1 = readShort(buffer, index);
        index += 2;
        short sb2 = readShort(buffer, index);
        return new Extent(x, y, cx, cy, sb1, sb2);
    }

    /**
     * Read intPointRecord
     *
     * @param buffer the buffer
     * @param index the index
     * @return the int point
     */
    public static IntPoint readIntPoint(byte[] buffer, int index)
    {
        int x = readInt(buffer, index);
        int y = readInt(buffer, index + 4);
        return new IntPoint(x, y);
    }

    /**
     * Read intTripleRecord
     *
     * @param buffer the buffer
     * @param index the index
     * @return the int triple
     */
    public static IntTriple readIntTriple(byte[] buffer, int index)
    {
        // Three consecutive ints at offsets 0, 4 and 8, 12 bytes in all.
        int x = readInt(buffer, index);
        index += 4;
        int y = readInt(buffer, index);
        index += 4;
        int z = readInt(buffer, index);

        return new IntTriple(x, y, z);
    }

    /**
     * Write short.
     *
     * @param buffer the buffer
     * @param index the index
     * @param value the value
     */
    public static void writeShort(byte[] buffer, int index, short value)
    {
        // Inverse of readShort, low byte first; the byte cast keeps only the low 8 bits, so the
        // sign extension of >> never reaches the stored bytes.
        buffer[index] = (byte)(value & 0xff);
        buffer[index + 1] = (byte)(value >> 8);
    }

    /**
     * Write int.
     *
     * @param buffer the buffer
     * @param index the index
     * @param value the value
     */
    public static void writeInt(byte[] buffer, int index, int value)
    {
        // Inverse of readInt: 0x12345678 is stored as 0x78, 0x56, 0x34, 0x12.
        buffer[index] = (byte)(value & 0xff);
        buffer[index + 1] = (byte)(value >> 8);
        buffer[index + 2] = (byte)(value >> 16);
        buffer[index + 3] = (byte)(value >> 24);
    }
}
