/*
 * Decodes four-byte CMYK pixels whose channel bytes are stored as differences from the previous
 * pixel in the row, reusing CmykConverter's pixel stride. With a profile stream, the decoded C, M,
 * Y and K bytes are packed into the output int unchanged. Without one, they are converted to
 * opaque RGB. Running sums carry across convertPixels and emitSegment calls within a row, and
 * startRow sets them back to zero.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.helpers.Operators;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.shaded.lib.imaging.system.io.MemoryStream;

/**
     CMYK bitmap color converter with accumulator.
 */
public class CmykAccumulatingConverter extends CmykConverter
{
    
    /**
     * Running channel values of the last decoded pixel; stored in bytes and widened with & 0xFF
     * before use.
     */
    private byte accC;
    private byte accM;
    private byte accY;
    private byte accK;
    /**
     * The base class keeps its stream private, so this copy is what selects the branch here.
     */
    private MemoryStream stream = null;
    
    /**
     Initializes a new instance of the class.
    
     @param stream The color profile stream.
     @param bitsPerPixel The bits per pixel.
     @param width The width.
     @param scanSize Size of the scan.
     @param bounds The bounds.
     */
    public CmykAccumulatingConverter(MemoryStream stream, int bitsPerPixel, int width, int scanSize, Rectangle bounds)
    {
        super(stream, bitsPerPixel, width, scanSize, (Rectangle) bounds.Clone());
        this.stream = stream;
    }
    
    @Override
    protected void convertPixels(Object target, int[] index, ArrayHolder buffer, int start, int bitOffset, int pixelCount)
    {
        int[] sArr1 = Operators.castAs(target, int[].class);
        int c = accC & 0xFF;
        int m = accM & 0xFF;
        int y = accY & 0xFF;
        int k = accK & 0xFF;
        int argb;
        if ( this.stream!= null)
        {
            for (int i = 0; i < pixelCount; i++)
            {
                // Modulo-256 accumulation, for example a running value of 200 plus a stored 100
                // gives 300 & 0xFF = 44.
                c = ((buffer.getByte(start) & 0xFF) + c) & 0xFF;
                m = ((buffer.getByte(start + 1) & 0xFF) + m) & 0xFF;
                y = ((buffer.getByte(start + 2) & 0xFF) + y) & 0xFF;
                k = ((buffer.getByte(start + 3) & 0xFF) + k) & 0xFF;
                
                // C lands in the top byte and K in the lowest, so the result is the decoded CMYK,
                // not ARGB.
                sArr1[index[0]++] = (int)((c << 24) | (m << 16) | (y << 8) | (k));
                start = start + this.bytesPerPixel;
            }
        }
        else
        {
            for (int i = 0; i < pixelCount; i++)
            {
                c = ((buffer.getByte(start) & 0xFF) + c) & 0xFF;
                m = ((buffer.getByte(start + 1) & 0xFF) + m) & 0xFF;
                y = ((buffer.getByte(start + 2) & 0xFF) + y) & 0xFF;
                k = ((buffer.getByte(start + 3) & 0xFF) + k) & 0xFF;
                // Alpha is fixed at 255; with c = m = y = 0 and k = 255 every color term is 0,
                // giving opaque black.
                argb = (255 << 24) |
                    (((255 - c) * (255 - k)) / 255) << 16 | (((255 - m) * (255 - k)) / 255) << 8 |
                    ((255 - y) * (255 - k)) / 255;
                sArr1[index[0]++] = argb;
                start = start + this.bytesPerPixel;
            }
        }
        accC = (byte) c;
        accM = (byte)m;
        accY = (byte)y;
        accK = (byte)k;
    }
    
    @Override
    protected void startRow()
    {
        // Reset per row so one row's final sums do not offset the first pixel of the next.
        accC = (byte)0;
        accM = (byte)0;
        accY = (byte)0;
        accK = (byte)0;
    }
    
    @Override
    protected void emitSegment(ArrayHolder x, int y, int index, int z)
    {
        int c = accC & 0xFF;
        int m = accM & 0xFF;
        int yy = accY & 0xFF;
        int k = accK & 0xFF;
        for (int i = 0; i < z; i++)
        {
            // Here y is the byte position and yy the yellow sum; the loop walks z pixels and only
            // updates the sums, keeping later pixels in the row on the right base.
            c = ((x.getByte(y) & 0xFF) + c) & 0xFF;
            m = ((x.getByte(y + 1) & 0xFF) + m) & 0xFF;
            yy = ((x.getByte(y + 2) & 0xFF) + yy) & 0xFF;
            k = ((x.getByte(y + 3) & 0xFF) + k) & 0xFF;
            // update indices and counter
            y = y + this.bytesPerPixel;
        }
        // update accumulator
        accC = (byte)c;
        accM = (byte)m;
        accY = (byte)yy;
        accK = (byte)k;
    }
}
