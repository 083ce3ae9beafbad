/*
 * Converts single-channel floating-point samples into opaque gray ARGB ints. A 4-byte pixel is
 * read as a float and any other size as a double. Each read first copies the pixel's bytes into a
 * scratch array, reversing them when the byte order is big-endian. The value is clamped to 0..1,
 * scaled to 0..255 with rounding, optionally inverted, and written to all three color bytes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.helpers.Operators;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ByteBuffer2;

/**
     Separate channel converter. Applied to formats where channels are stored as separate bitmaps.
 */
public class SeparateChannelConverter extends ScanlineConverter
{
    private final int bytesPerPixel;
    /**
     * Scratch array of bytesPerPixel bytes; every readFloat and readDouble call overwrites it.
     */
    private final byte[] buffer;
    private final boolean bigEndian;
    /**
     * When false, values are inverted so 1.0 maps to black instead of white.
     */
    private final boolean direct;
    
    /**
     Initializes a new instance of the class.
    
     @param bitsPerPixel The bits per pixel.
     @param width The width.
     @param scanSize Size of the scan.
     @param bounds The bounds.
     @param byteOrder The byte order for values greater than 1 byte.
     @param direct The direct.
     */
    public SeparateChannelConverter(int bitsPerPixel, int width, int scanSize, Rectangle bounds, int byteOrder, boolean direct)
    {
        super(bitsPerPixel, width, scanSize, (Rectangle) bounds.Clone());
        this.bytesPerPixel = bitsPerPixel / 8;
        this.buffer = new byte[bytesPerPixel]; 
        this.bigEndian = isBigEndian(byteOrder);
        this.direct = direct;
    }
    
    @Override
    protected void convertPixels(Object target, int[] index, ArrayHolder buffer, int start, int bitOffset, int pixelCount)
    {
        int[] sArr1 = Operators.castAs(target, int[].class);
        int opaqueAlpha = (int)0xff000000;
        // Pixels are addressed as start + i * bytesPerPixel; bitOffset is not used, so samples are
        // taken as byte-aligned.
        if (bytesPerPixel == 4)
        {
            for (int i = 0; i < pixelCount; i++)
            {
                // Adding 0.5 before the integer cast rounds, for example v = 0.5 gives 127.5 + 0.5
                // = 128.
                int value = Operators.castToInt32(255f * clamp(readFloat(buffer, start + i * bytesPerPixel)) + 0.5f);
                // With direct false, 128 becomes 127.
                if(!direct) value = 255 - value;
                sArr1[index[0]++] = opaqueAlpha | (value << 16) | (value << 8) | value;
            }
        }
        else
        {
            for (int i = 0; i < pixelCount; i++)
            {
                // Any size other than 4 is decoded as a double from the scratch array, which is
                // sized to bytesPerPixel.
                int value = Operators.castToInt32(255.0 * clamp(readDouble(buffer, start + i * bytesPerPixel)) + 0.5);
                if(!direct) value = 255 - value;
                sArr1[index[0]++] = opaqueAlpha | (value << 16) | (value << 8) | value;
            }
        }
    }
    
    /**
     * Keeps the scaled value inside 0..255 before the cast.
     */
    private static float clamp(float v)
    {
        if (v > 1.0f)
            {
                return 1.0f;
            }
        else if (v < 0.0f)
            {
                return 0.0f;
            }
        return v;
    }
    
    private static double clamp(double v)
    {
        if (v > 1.0)
        {
            return 1.0;
        }
        else if (v < 0.0)
        {
            return 0.0;
        }
        return v;
    }
    
    private float readFloat(ArrayHolder src, int index)
    {
        fillBuffer(src, index, buffer);
        // For big-endian data the scratch bytes are reversed in place before ByteConverter decodes
        // them.
        if (bigEndian)
        {
            SystemArray.reverse(SystemArray.wrap(buffer));
        }
        return ByteConverter.toSingle(buffer, 0);
    }
    
    private double readDouble(ArrayHolder src, int index)
    {
        fillBuffer(src, index, buffer);
        if (bigEndian)
        {
            SystemArray.reverse(SystemArray.wrap(buffer));
        }
        return ByteConverter.toDouble(buffer, 0);
    }
  
    private static void fillBuffer(ArrayHolder src, int index, byte[] dest)
    {
        ByteBuffer2.copyTo(src, index, dest, 0L, dest.length);
    }
    
    /**
     * Any value other than 18761 is treated as big-endian.
     */
    private static boolean isBigEndian(int tiffByteOrder)
    {
        // 18761 (0x4949, "II") marks little-endian data
        return (tiffByteOrder == 18761) != true;
    }
}
