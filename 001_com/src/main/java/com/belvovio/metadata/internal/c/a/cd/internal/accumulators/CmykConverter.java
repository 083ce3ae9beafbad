/*
 * Converts rows of interleaved CMYK bytes into int values in the target array, stepping
 * bytesPerPixel bytes per pixel. With a color profile stream, the four bytes are packed as C, M,
 * Y, K from high to low byte without conversion. Without one, they become opaque ARGB through an
 * ink-times-black formula.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.helpers.Operators;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.shaded.lib.imaging.system.io.MemoryStream;

/**
     CMYK bitmap color converter.
 */
public class CmykConverter extends ScanlineConverter
{
    /**
     * Stride between pixels, bitsPerPixel / 8; protected so subclasses step through the buffer the
     * same way. Only the first four bytes of each stride are read.
     */
    protected final int bytesPerPixel;
    private MemoryStream stream = null;
    
    /**
     Initializes a new instance of the class.
    
     @param stream The color profile stream.
     @param bitsPerPixel The bits per pixel.
     @param width The width.
     @param scanSize Size of the scan.
     @param bounds The bounds.
     */
    public CmykConverter(MemoryStream stream, int bitsPerPixel, int width, int scanSize, Rectangle bounds)
    {
        super(bitsPerPixel, width, scanSize, (Rectangle) bounds.Clone());
        this.bytesPerPixel = bitsPerPixel / 8;
        this.stream = stream;
    }
    
    @Override
    protected void convertPixels(Object target, int[] index, ArrayHolder buffer, int start, int bitOffset, int pixelCount)
    {
        int[] sArr1 = Operators.castAs(target, int[].class);
        int c, m, y, k, argb;
        // bitOffset is not used in either branch; each pixel is read starting on a byte boundary
        // at start.
        if ( this.stream != null)
        {
            for (int i = 0; i < pixelCount; i++)
            {
                argb = ((buffer.getByte(start) & 0xFF) << 24) | ((buffer.getByte(start + 1) & 0xFF) << 16) |
                       ((buffer.getByte(start + 2) & 0xFF) << 8) | (buffer.getByte(start + 3) & 0xFF);
                sArr1[index[0]++] = argb;
                start = start + this.bytesPerPixel;
            }
        }
        else
        {
            for (int i = 0; i < pixelCount; i++)
            {
                c = buffer.getByte(start) & 0xFF;
                m = buffer.getByte(start + 1) & 0xFF;
                y = buffer.getByte(start + 2) & 0xFF;
                k = buffer.getByte(start + 3) & 0xFF;
                // Each color is (255 - ink) * (255 - k) / 255 with integer division: c = 0 and k =
                // 0 yield 255, while c = 255 or k = 255 yields 0.
                argb = (255 << 24) |
                       (((255 - c) * (255 - k)) / 255) << 16 | (((255 - m) * (255 - k)) / 255) << 8 |
                       ((255 - y) * (255 - k)) / 255;
                sArr1[index[0]++] = argb;
                start = start + this.bytesPerPixel;
            }
        }
    }
}
