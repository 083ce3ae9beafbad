/*
 * Converts interleaved CMYK-plus-alpha pixels into ARGB ints, reading five stored bytes per pixel
 * with no difference decoding. A color profile stream makes conversion throw
 * NotSupportedException. Without one, the alpha byte is kept as read and the colors come from the
 * same ink-times-black formula as the plain CMYK converter.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.helpers.Operators;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.shaded.lib.imaging.system.io.MemoryStream;

/**
     CMYKA bitmap color converter.
 */
public class CmykaConverter extends ScanlineConverter
{
    /**
     * Stride from bitsPerPixel / 8; five bytes are read per pixel, so a 40-bit format gives a
     * matching stride of 5.
     */
    private final int bytesPerPixel;
    private MemoryStream profileStream = null;
    
    /**
     Initializes a new instance of the class.
    
     @param profileStream The color profile stream.
     @param bitsPerPixel The bits per pixel.
     @param width The width.
     @param scanSize Size of the scan.
     @param bounds The bounds.
     */
    public CmykaConverter(MemoryStream profileStream, int bitsPerPixel, int width, int scanSize, Rectangle bounds)
    {
        super(bitsPerPixel, width, scanSize, (Rectangle) bounds.Clone());
        this.bytesPerPixel = bitsPerPixel / 8;
        this.profileStream = profileStream;
    }
    
    @Override
    protected void convertPixels(Object target, int[] index, ArrayHolder buffer, int start, int bitOffset, int pixelCount)
    {
        int[] sArr1 = Operators.castAs(target, int[].class);
        // The check runs before the loop, so with a profile stream the call fails with nothing
        // written to the target.
        if ( profileStream != null)
        {
            throw new NotSupportedException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
        }
        else
        {
            for (int i = 0; i < pixelCount; i++)
            {
                int c = buffer.getByte(start) & 0xFF;
                int m = buffer.getByte(start + 1) & 0xFF;
                int y = buffer.getByte(start + 2) & 0xFF;
                int k = buffer.getByte(start + 3) & 0xFF;
                int a = buffer.getByte(start + 4) & 0xFF;
    
                // Alpha stays in the top byte as read; a = 128 with c = m = y = k = 0 gives
                // 0x80FFFFFF.
                int argb = (a << 24) | (((255 - c) * (255 - k)) / 255) << 16 | (((255 - m) * (255 - k)) / 255) << 8 |
                ((255 - y) * (255 - k)) / 255;
                // index[0] is the shared write cursor, advanced once per pixel.
                sArr1[index[0]++] = argb;
                start = start + this.bytesPerPixel;
            }
        }
    }
}
