package com.belvovio.metadata.internal.c.a.i.internal.nd;

import com.belvovio.metadata.internal.c.a.i.internal.mN.ExtendedRect;
import com.belvovio.metadata.internal.c.a.i.internal.mN.IntPair;
import com.belvovio.metadata.internal.c.a.i.internal.mN.IntTriple;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Static helpers that read and write little-endian values at a given offset; none of them check
 * bounds, so a short buffer raises ArrayIndexOutOfBoundsException.
 */
public class ByteCodec
{
    public static int alignToDword(int size)
    {
        // Rounds up to the next multiple of 4, e.g. 5 gives 8 and 8 stays 8.
        int mod = size & 3;
        return (mod == 0) ? size : size + (4 - mod);
    }
	
    public static int alignToWord(int data)
    {
        // Rounds up to an even number, e.g. 7 gives 8.
        return data + (data & 1);
    }

    public static int readUByte(byte[] buffer, int offset)
    {
        int b = buffer[offset];
        // Java bytes are signed; adding 256 turns -1 into 255.
        if (b < 0) b += 256;
        return b;
    }

    public static short readShort(byte[] buffer, int offset)
    {
        // Low byte comes first; the cast keeps the sign, so bytes FF 7F give 32767 and FF FF give
        // -1.
        return (short)(readUByte(buffer, offset++) | (readUByte(buffer, offset) << 8));
    }

    public static int readUShort(byte[] buffer, int offset)
    {
        // Same layout as readShort, but the result stays unsigned, so FF FF gives 65535.
        return readUByte(buffer, offset++) | (readUByte(buffer, offset) << 8);
    }

    public static int readInt(byte[] buffer, int offset)
    {
        return readUByte(buffer, offset++) | (readUByte(buffer, offset++) << 8) | (readUByte(buffer, offset++) << 16) | (readUByte(buffer, offset) << 24);
    }

    public static long readLong(byte[] buffer, int offset)
    {
        // Only four bytes are read; the long casts keep the top byte from sign-extending, so FF FF
        // FF FF gives 4294967295 and not -1.
        return (long)readUByte(buffer, offset++) | ((long)readUByte(buffer, offset++) << 8) | ((long)readUByte(buffer, offset++) << 16) | ((long)readUByte(buffer, offset) << 24);
    }

    public static Rectangle readRect(byte[] buffer, int offset)
    {
        int l = readInt(buffer, offset);
        int t = readInt(buffer, offset + 4);
        int r = readInt(buffer, offset + 8);
        int b = readInt(buffer, offset + 12);

        // Stored as left, top, right, bottom; width and height are derived, e.g. l=10, r=30 gives
        // width 20.
        return new Rectangle(l, t, r - l, b - t);
    }

    public static Rectangle readRectShort(byte[] buffer, int offset)
    {
        int l = readShort(buffer, offset);
        int t = readShort(buffer, offset + 2);
        int r = readShort(buffer, offset + 4);
        int b = readShort(buffer, offset + 6);

        return new Rectangle(l, t, r - l, b - t);
    }

    public static Point readPoint(byte[] buffer, int offset)
    {
        return new Point(readInt(buffer, offset), readInt(buffer, offset + 4));
    }

    public static Point readPointShort(byte[] buffer, int offset)
    {
        return new Point(readShort(buffer, offset), readShort(buffer, offset + 2));
    }

    public static Dimension readDimension(byte[] buffer, int offset)
    {
        return new Dimension(readInt(buffer, offset), readInt(buffer, offset + 4));
    }

    public static AffineTransform readAffineTransform(byte[] buffer, int offset)
    {
        // Six little-endian floats, 24 bytes, in the order m00, m10, m01, m11, m02, m12, the same
        // order the AffineTransform constructor takes.
        ByteBuffer bb = ByteBuffer.wrap(buffer, offset, 3 * 2 * 4);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        float m00 = bb.getFloat();
        float m10 = bb.getFloat();
        float m01 = bb.getFloat();
        float m11 = bb.getFloat();
        float m02 = bb.getFloat();
        float m12 = bb.getFloat();

        return new AffineTransform(m00, m10, m01, m11, m02, m12);
    }

    public static Color readColor(byte[] buffer, int offset)
    {
        // Bytes are red, green, blue; the fourth stored byte is ignored and alpha is always
        // opaque.
        return new Color(readUByte(buffer, offset), readUByte(buffer, offset + 1), readUByte(buffer, offset + 2), 255);
    }

    public static char readChar(byte[] buffer, int offset)
    {
        return (char)readShort(buffer, offset);
    }

    /**
     * Layout is two ints then four shorts, 16 bytes in total.
     */
    public static ExtendedRect readExtRect(byte[] buffer, int offset)
    {
        int c1 = readInt(buffer, offset);
        offset += 4;
        int c2 = readInt(buffer, offset);
        offset += 4;
        short c3 = readShort(buffer, offset);
        offset += 2;
        short c4 = readShort(buffer, offset);
        offset += 2;
        short c5 = readShort(buffer, offset);
        offset += 2;
        short c6 = readShort(buffer, offset);

        return new ExtendedRect(c1, c2, c3, c4, c5, c6);
    }

    public static IntPair readIntPair(byte[] buffer, int offset)
    {
        int a = readInt(buffer, offset);
        int b = readInt(buffer, offset + 4);

        return new IntPair(a, b);
    }
 
    public static IntTriple readIntTriple(byte[] buffer, int offset)
    {
        int a = readInt(buffer, offset);
        offset += 4;
        int b = readInt(buffer, offset);
        offset += 4;
        int c = readInt(buffer, offset);

        return new IntTriple(a, b, c);
    }

    public static void writeShort(byte[] buffer, int offset, short v)
    {
        buffer[offset] = (byte)(v & 255);
        buffer[offset + 1] = (byte)(v >> 8);
    }

    public static void writeInt(byte[] buffer, int offset, int v)
    {
        buffer[offset] = (byte)(v & 255);
        buffer[offset + 1] = (byte)(v >> 8);
        buffer[offset + 2] = (byte)(v >> 16);
        buffer[offset + 3] = (byte)(v >> 24);
    }

    /// <summary>
    /// Writes a rectangle object to memory
    /// </summary>
    /// <param name="buffer">Destination memory block to write to.</param>
    /// <param name="offset">Position of buffer to start write to.</param>
    /// <param name="v">Rectangle value to write.</param>
    public static void writeRect(byte[] buffer, int offset, Rectangle v)
    {
        writeInt(buffer, offset, v.x);
        offset += 4;
        writeInt(buffer, offset, v.y);
        offset += 4;
        // Written as right and bottom edges, the inverse of readRect, so a round trip keeps the
        // rectangle.
        writeInt(buffer, offset, v.x + v.width);
        offset += 4;
        writeInt(buffer, offset, v.y + v.height);
        offset += 4;
    }

    /// <summary>
    /// Writes a rectangle object to memory
    /// </summary>
    /// <param name="buffer">Destination memory block to write to.</param>
    /// <param name="offset">Position of buffer to start write to.</param>
    /// <param name="v">Rectangle value to write.</param>
    public static void writeRectShort(byte[] buffer, int offset, Rectangle v)
    {
        // The short casts keep only the low 16 bits, so coordinates outside -32768..32767 wrap
        // around.
        writeShort(buffer, offset, (short)v.x);
        offset += 2;
        writeShort(buffer, offset, (short)v.y);
        offset += 2;
        writeShort(buffer, offset, (short)(v.x + v.width));
        offset += 2;
        writeShort(buffer, offset, (short)(v.y + v.height));
        offset += 2;
    }

    /// <summary>
    /// Writes a rectangle object to memory
    /// </summary>
    /// <param name="buffer">Destination memory block to write to.</param>
    /// <param name="offset">Position of buffer to start write to.</param>
    /// <param name="v">Rectangle value to write.</param>
    public static void writeRectShortReversed(byte[] buffer, int offset, Rectangle v)
    {
        // Written in reverse order: bottom, right, top, left.
        writeShort(buffer, offset, (short)(v.y + v.height));
        offset += 2;
        writeShort(buffer, offset, (short)(v.x + v.width));
        offset += 2;
        writeShort(buffer, offset, (short)(v.y));
        offset += 2;
        writeShort(buffer, offset, (short)(v.x));
        offset += 2;
    }

    /// <summary>
    /// Writes a point object to memory
    /// </summary>
    /// <param name="buffer">Destination memory block to write to.</param>
    /// <param name="offset">Position of buffer to start write to.</param>
    /// <param name="v">Point value to write.</param>
    public static void writePoint(byte[] buffer, int offset, Point v)
    {
        writeInt(buffer, offset, v.x);
        offset += 4;
        writeInt(buffer, offset, v.y);
        offset += 4;
    }

    public static void writePointShort(byte[] buffer, int offset, Point v)
    {
        writeShort(buffer, offset, (short)v.x);
        offset += 2;
        writeShort(buffer, offset, (short)v.y);
        offset += 2;
    }

    public static void writePointShortReversed(byte[] buffer, int offset, Point v)
    {
        // Y is written before X, the reverse of writePointShort.
        writeShort(buffer, offset, (short)v.y);
        offset += 2;
        writeShort(buffer, offset, (short)v.x);
        offset += 2;
    }

    /// <summary>
    /// Writes a dimension object to memory
    /// </summary>
    /// <param name="buffer">Destination memory block to write to.</param>
    /// <param name="offset">Position of buffer to start write to.</param>
    /// <param name="v">Dimension value to write.</param>
    public static void writeDimension(byte[] buffer, int offset, Dimension v)
    {
        writeInt(buffer, offset, v.width);
        offset += 4;
        writeInt(buffer, offset, v.height);
        offset += 4;
    }

    public static void writeDimensionShort(byte[] buffer, int offset, Dimension v)
    {
        // dimensions are stored in reversed order!
        writeShort(buffer, offset, (short)v.height);
        offset += 2;
        writeShort(buffer, offset, (short)v.width);
        offset += 2;
    }

    /// <summary>
    /// Writes an affine transform object to memory
    /// </summary>
    /// <param name="buffer">Destination memory block to write to.</param>
    /// <param name="offset">Position of buffer to start write to.</param>
    /// <param name="v">Affine transform value to write.</param>
    public static void writeAffineTransform(byte[] buffer, int offset, AffineTransform v)
    {
        ByteBuffer bb = ByteBuffer.wrap(buffer, offset, 3 * 2 * 4);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        // Same field order as readAffineTransform; casting to float can lose precision from the
        // double values.
        bb.putFloat((float)v.getScaleX());
        bb.putFloat((float)v.getShearY());
        bb.putFloat((float)v.getShearX());
        bb.putFloat((float)v.getScaleY());
        bb.putFloat((float)v.getTranslateX());
        bb.putFloat((float)v.getTranslateY());
    }

    /// <summary>
    /// Writes a color value to memory
    /// </summary>
    /// <param name="buffer">Destination memory block to write to.</param>
    /// <param name="offset">Position of buffer to start write to.</param>
    /// <param name="v">Color value to write.</param>
    public static void writeColor(byte[] buffer, int offset, Color v)
    {
        buffer[offset++] = ((byte)(v.getRed()));
        buffer[offset++] = ((byte)(v.getGreen()));
        buffer[offset++] = ((byte)(v.getBlue()));
        // The fourth byte is always written as zero, and the Color alpha is dropped.
        buffer[offset] = ((byte)0);
    }

    public static void writeChar(byte[] buffer, int offset, char v)
    {
        writeShort(buffer, offset, (short)v);
    }

    public static void writeExtRect(byte[] buffer, int offset, ExtendedRect v)
    {
        writeInt(buffer, offset, v.getFirst());
        offset += 4;
        writeInt(buffer, offset, v.getSecond());
        offset += 4;
        writeShort(buffer, offset, v.getThird());
        offset += 2;
        writeShort(buffer, offset, v.getFourth());
        offset += 2;
        writeShort(buffer, offset, v.getFifth());
        offset += 2;
        writeShort(buffer, offset, v.getSixth());
    }

    public static void writeIntPair(byte[] buffer, int offset, IntPair v)
    {
        writeInt(buffer, offset, v.getFirst());
        writeInt(buffer, offset + 4, v.getSecond());
    }

    public static void writeIntTriple(byte[] buffer, int offset, IntTriple v)
    {
        writeInt(buffer, offset, v.getFirst());
        offset += 4;
        writeInt(buffer, offset, v.getSecond());
        offset += 4;
        writeInt(buffer, offset, v.getThird());
    }
}
