/*
 * Static decoders that turn a RawProperty into typed values. Most of them first check the
 * property's shape (scalar, blob or long) and throw a file-corrupted exception on a mismatch. They
 * then read fixed-width bytes with BitConverter; several return zero or an empty value, not an
 * error, when the width is not one they expect. The two string readers share decodeString, which
 * strips NUL characters after decoding.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.vendor.engine.core.internal.fileDataStore.RawProperty;
import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.vendor.engine.core.system.collections.Generic.List;

public class PropertyValues
{
    public static com.belvovio.metadata.internal.arrays2.ColorPalette2 readBytesValue(RawProperty rawProperty)
    {
        // There is no shape check here; all data bytes are wrapped as they are.
        return new com.belvovio.metadata.internal.arrays2.ColorPalette2(rawProperty.getData().toArray());
    }

    public static String readUtf8String(RawProperty rawProperty)
    {
        return decodeString(rawProperty, com.belvovio.metadata.internal.encoding2.Encoding.getUtf8());
    }

    public static String readCp1252String(RawProperty rawProperty)
    {
        return decodeString(rawProperty, com.belvovio.metadata.internal.encoding2.Encoding.forCodePage(1252));
    }

    public static byte readByte(RawProperty rawProperty)
    {
        if (!rawProperty.isScalar())
            throw ExceptionFactory.newFileCorruptedWithMessage("The property has incorrect value.");
        // An empty scalar yields 0 instead of throwing; when there are several bytes, only the
        // first is read.
        byte b = 0;
        if (rawProperty.getBytes().length > 0)
            b = rawProperty.getBytes()[0];
        return b;
    }

    public static int readInt32(RawProperty rawProperty)
    {
        if (!rawProperty.isScalar())
            throw ExceptionFactory.newFileCorruptedWithMessage("The property has incorrect value.");
        byte[] bytes = rawProperty.getBytes();

        // The width picks the decoder. Four bytes are read as a signed int, and two bytes as a
        // signed short widened to int, so FF FF gives -1. Any other length returns 0.
        return
                bytes.length == 4 ? BitConverter.toInt32(bytes, 0)
                        : (rawProperty.getBytes().length == 2 ? BitConverter.toInt16(bytes, 0)
                        : 0);
    }

    public static int readInt16(RawProperty rawProperty)
    {
        if (!rawProperty.isScalar())
            throw ExceptionFactory.newFileCorruptedWithMessage("The property has incorrect value.");
        byte[] bytes = rawProperty.getBytes();
        // Two bytes are read unsigned, so FF FF gives 65535 here but -1 through readInt32; any
        // other length gives 0.
        return
                rawProperty.getBytes().length == 2 ? BitConverter.toUInt16(bytes, 0)
                        : 0;
    }

    public static long readInt64(RawProperty rawProperty)
    {
        if (!rawProperty.isScalar())
            throw ExceptionFactory.newFileCorruptedWithMessage("The property has incorrect value.");
        byte[] bytes = rawProperty.getBytes();
        // Only a 4-byte value is decoded, and it is read unsigned, so FF FF FF FF gives
        // 4294967295; any other length, 8 included, gives 0.
        return
                bytes.length == 4
                        ? BitConverter.toUInt32(bytes, 0)
                        : 0;
    }

    public static long readLong(RawProperty rawProperty)
    {
        if (!rawProperty.isLong())
            throw ExceptionFactory.newFileCorruptedWithMessage("The property has incorrect value.");
        return rawProperty.getLong();
    }

    public static int[] readInt32Array(RawProperty rawProperty)
    {
        if (!rawProperty.isBlob())
            throw ExceptionFactory.newFileCorruptedWithMessage("The property has incorrect value.");
        byte[] b = rawProperty.getData().toArray();
        // Trailing bytes beyond a multiple of 4 are ignored, so a 10-byte blob gives two ints,
        // read from offsets 0 and 4.
        int[] iArray = new int[b.length / 4];
        for (int z = 0; z < iArray.length; z++)
        {
            iArray[z] = BitConverter.toInt32(b, z * 4);
        }
        return iArray;
    }

    public static List<Integer> readInt32List(RawProperty rawProperty)
    {
        if (!rawProperty.isBlob())
            throw ExceptionFactory.newFileCorruptedWithMessage("The property has incorrect value.");
        byte[] b = rawProperty.getData().toArray();
        // Uses the same truncation rule as readInt32Array; the list is presized to the count of
        // whole 4-byte groups.
        int len = b.length / 4;
        List<Integer> res = new List<Integer>(len);
        for (int i = 0; i < len; i++)
        {
            res.add(BitConverter.toInt32(b, i * 4));
        }
        return res;
    }

    public static byte[] readBytes(RawProperty rawProperty)
    {
        if (!rawProperty.isBlob())
            throw ExceptionFactory.newFileCorruptedWithMessage("The property has incorrect value.");
        return rawProperty.getData().toArray();
    }

    public static char[] readChars(RawProperty rawProperty)
    {

        if (!rawProperty.isBlob())
            throw ExceptionFactory.newFileCorruptedWithMessage("The property has incorrect value.");
        java.io.Reader r = null;
        try
        {
            java.io.ByteArrayInputStream stream = new java.io.ByteArrayInputStream(rawProperty.getData().toArray());
            r = new java.io.InputStreamReader(stream, "UTF-16LE");
            char[] c;
            try
            {
                // The first UTF-16 unit holds the character count.
                c = new char[r.read()];
                int v = r.read();
                // Reading stops at the stored count or at the end of the stream, whichever comes
                // first, so a blob shorter than its count leaves the remaining slots as '\0'.
                for (int z = 0; z < c.length && v != -1; z++)
                {
                    c[z] = (char) v;
                    v = r.read();
                }
            }
            finally
            {
                r.close();
            }
            return c;
        }
        catch (java.io.IOException ioe)
        {
            // An IOException from reading or closing is rethrown as an unchecked RuntimeException.
            throw new RuntimeException(ioe);
        }

    }

    public static float readFloat(RawProperty rawProperty)
    {
        if (!rawProperty.isScalar())
            throw ExceptionFactory.newFileCorruptedWithMessage("The property has incorrect value.");
        // Unlike the integer readers there is no width switch; the first four bytes are decoded as
        // a float.
        return BitConverter.toFloat(rawProperty.getBytes(), 0);
    }

    public static boolean readBoolean(RawProperty rawProperty)
    {
        // There is no shape check; the result is whatever getBoolean returns.
        return rawProperty.getBoolean();
    }

    public static com.belvovio.metadata.internal.vendor.engine.core.internal.runtime.PointF2 readDouble(RawProperty rawProperty)
    {
        if (!rawProperty.isScalar())
            throw ExceptionFactory.newFileCorruptedWithMessage("The property has incorrect value.");
        com.belvovio.metadata.internal.vendor.engine.core.internal.runtime.PointF2 res;
        // Eight bytes are read as a 64-bit integer and passed to PointF2.fromLong. Four bytes are
        // read as an unsigned 32-bit integer and converted through DoubleConverter. Any other
        // length gives a copy of PointF2.EMPTY.
        if (rawProperty.getBytes().length == 8)
            res = com.belvovio.metadata.internal.vendor.engine.core.internal.runtime.PointF2.fromLong(BitConverter.toInt64(rawProperty.getBytes(), 0));
        else if (rawProperty.getBytes().length == 4)
        {
            long tmp = BitConverter.toUInt32(rawProperty.getBytes(), 0);
            // The mask keeps the value in 0 to 4294967295 before conversion, matching the unsigned
            // read above.
            res = DoubleConverter.INSTANCE.fromDouble(tmp & 0xFFFFFFFFL);
        }
        else
        {
            res = com.belvovio.metadata.internal.vendor.engine.core.internal.runtime.PointF2.EMPTY.copy();
        }
        return res;
    }

    public static com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2 readColorOr(RawProperty rawProperty, com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2 defaultColor)
    {
        if (!rawProperty.isScalar())
            throw ExceptionFactory.newFileCorruptedWithMessage("The property has incorrect value.");
        byte[] bytes = rawProperty.getBytes();
        // Byte 3 decides the result. Only when it is 0 are bytes 0 to 2 passed in order to
        // fromRgb, so 255 0 0 0 gives fromRgb(255, 0, 0); any nonzero byte 3 returns defaultColor.
        return (bytes[3] & 0xFF) == 0 ? com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2.fromRgb(
                bytes[0] & 0xFF,
                bytes[1] & 0xFF,
                bytes[2] & 0xFF)
                : defaultColor;
    }

    private static String decodeString(RawProperty rawProperty, com.belvovio.metadata.internal.encoding2.Encoding encoding)
    {
        if (!rawProperty.isBlob())
            throw ExceptionFactory.newFileCorruptedWithMessage("The property has incorrect value.");
        String s = encoding.decode(rawProperty.getData().toArray());
        // NUL characters are removed after decoding, so "abc\0" becomes "abc"; a null or empty
        // result is returned unchanged.
        if (!StringUtils.isNullOrEmpty(s))
            s = StringUtils.replace(s, "\0", StringUtils.EMPTY);
        return s;
    }
}
