/*
 * Decodes rows of CMYK-plus-alpha pixels whose channel bytes are stored as differences from the
 * previous pixel, writing packed ARGB ints to the target. Five running channel values persist
 * across convertPixels and emitSegment calls, so a row can be handled in several pieces.
 * emitSegment advances those sums over pixels that are not written. startRow zeroes them so each
 * row decodes from zero. A color profile stream given to the constructor makes convertPixels throw
 * instead of converting.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.helpers.Operators;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.shaded.lib.imaging.system.io.MemoryStream;

/**
     Alpha + Planar bitmap color converter.
 */
public class AlphaPlanarConverter extends ScanlineConverter
{
    /**
     * Byte stride between pixels, from bitsPerPixel / 8; 40 bits gives 5, matching the five
     * channel bytes read per pixel.
     */
    private final int bytesPerPixel;
    /**
     * Running channel values of the last pixel decoded in the current row, kept as bytes and
     * widened with & 0xFF before arithmetic.
     */
    private byte accC;
    private byte accM;
    private byte accY;
    private byte accK;
    private byte accA;
    private MemoryStream profileStream = null;
    
    /**
     Initializes a new instance of the class.
    
     @param profileStream The color profile stream.
     @param bitsPerPixel The bits per pixel.
     @param width The width.
     @param scanSize Size of the scan.
     @param bounds The bounds.
     */
    public AlphaPlanarConverter(MemoryStream profileStream, int bitsPerPixel, int width, int scanSize, Rectangle bounds)
    {
        super(bitsPerPixel, width, scanSize, (Rectangle) bounds.Clone());
        this.profileStream = profileStream;
        this.bytesPerPixel = bitsPerPixel / 8;
    }
    
    @Override
    protected void convertPixels(Object target, int[] index, ArrayHolder buffer, int start, int bitOffset, int pixelCount)
    {
        int[] sArr1 = Operators.castAs(target, int[].class);
        int c = accC & 0xFF;
        int m = accM & 0xFF;
        int y = accY & 0xFF;
        int k = accK & 0xFF;
        int a = accA & 0xFF;
        int argb;
        // Only the no-profile path converts; with a profile stream every call fails before any
        // pixel is written.
        if ( profileStream!= null)
        {
            throw new NotSupportedException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
        }
        else
        {
            for (int i = 0; i < pixelCount; i++)
            {
                // Each stored byte is added to the previous value modulo 256, for example a
                // running c of 250 plus a stored 10 gives 260 & 0xFF = 4.
                c = ((buffer.getByte(start) & 0xFF) + c) & 0xFF;
                m = ((buffer.getByte(start + 1) & 0xFF) + m) & 0xFF;
                y = ((buffer.getByte(start + 2) & 0xFF) + y) & 0xFF;
                k = ((buffer.getByte(start + 3) & 0xFF) + k) & 0xFF;
                a = ((buffer.getByte(start + 4) & 0xFF) + a) & 0xFF;
    
                // Alpha goes in the top byte and each color is (255 - ink) * (255 - k) / 255 with
                // integer division; with c = 100 and k = 51, red is 155 * 204 / 255 = 124.
                argb = (a << 24) | (((255 - c) * (255 - k)) / 255) << 16 | (((255 - m) * (255 - k)) / 255) << 8 |
                    ((255 - y) * (255 - k)) / 255;
                // index is a one-element array used as a shared write cursor, so the caller sees
                // how far the target was filled.
                sArr1[index[0]++] = argb;
                start = start + this.bytesPerPixel;
            }
        }
        // Saving the sums lets the next call on the same row continue from the last pixel it
        // decoded.
        accC = (byte) c;
        accM = (byte)m;
        accY = (byte)y;
        accK = (byte)k;
        accA = (byte)a;
    }
    
    @Override
    protected void startRow()
    {
        // Zeroed per row so differences never carry over from the end of one row into the next.
        accC = (byte)0;
        accM = (byte)0;
        accY = (byte)0;
        accK = (byte)0;
        accA = (byte)0;
    }
    
    /**
     Emits segment, skipping pixels. Accumulates values only.
    
     @param buffer Source buffer.
     @param start Byte index to start from.
     @param bitOffset Bit offset at the starting byte.
     @param pixelCount Number of pixels to skip.
     */
    @Override
    protected void emitSegment(ArrayHolder buffer, int start, int bitOffset, int pixelCount)
    {
        int c = accC & 0xFF;
        int m = accM & 0xFF;
        int y = accY & 0xFF;
        int k = accK & 0xFF;
        int a = accA & 0xFF;
        // Same accumulation as convertPixels without writing output, so pixels after a skipped
        // segment still decode from the correct base values.
        for (int i = 0; i < pixelCount; i++)
        {
            c = ((buffer.getByte(start) & 0xFF) + c) & 0xFF;
            m = ((buffer.getByte(start + 1) & 0xFF) + m) & 0xFF;
            y = ((buffer.getByte(start + 2) & 0xFF) + y) & 0xFF;
            k = ((buffer.getByte(start + 3) & 0xFF) + k) & 0xFF;
            a = ((buffer.getByte(start + 4) & 0xFF) + a) & 0xFF;
            start = start + this.bytesPerPixel;
        }
        accC = (byte) c;
        accM = (byte)m;
        accY = (byte)y;
        accK = (byte)k;
        accA = (byte)a;
    }
}
