/*
 * Turns samples read through a SampleConverter into packed int pixels. For each pixel the
 * converter reads one sample and reports the new byte position through a one-element array. The
 * sample's first four bytes become the output. With a profile stream, those bytes are packed
 * unchanged with the first byte highest; without one, they are treated as C, M, Y, K and converted
 * to opaque RGB. Row starts and skipped segments go straight to the converter, which holds any
 * per-row state.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.helpers.Operators;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.samples.SampleConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.shaded.lib.imaging.system.io.MemoryStream;

/**
     Sample scanline converter.
 */
public class SampleScanlineConverter extends ScanlineConverter
{
    /**
     * Does the byte reading and keeps whatever running state the format needs; startRow resets it.
     */
    private final SampleConverter converter;
    /**
     * Null unless the stream-taking constructor is used; its presence alone selects the
     * raw-packing branch.
     */
    private MemoryStream stream = null;
    
    /**
     Initializes a new instance of the class.
    
     @param bitsPerPixel The bits per pixel.
     @param width The width.
     @param scanSize Size of the scan.
     @param bounds The bounds.
     @param converter The sample converter.
     */
    public SampleScanlineConverter(int bitsPerPixel, int width, int scanSize, Rectangle bounds, SampleConverter converter)
    {
        super(bitsPerPixel, width, scanSize, (Rectangle) bounds.Clone());  
        this.converter = converter;
    }
    
    /**
     * Also records a stream, which switches convertPixels to packing sample bytes without CMYK
     * conversion.
     */
    public SampleScanlineConverter(MemoryStream stream, int bitsPerPixel, int width, int scanSize, Rectangle bounds, SampleConverter converter)
    {
        super(bitsPerPixel, width, scanSize, (Rectangle) bounds.Clone());
        this.converter = converter;
        this.stream = stream;
    }
    
    @Override
    protected void convertPixels(Object target, int[] index, ArrayHolder buffer, int start, int bitOffset, int pixelCount)
    {
        int[] sArr1 = Operators.castAs(target, int[].class);
        if ( this.stream != null)
        {
            for (int i = 0; i < pixelCount; i++)
            {
                // readSample advances the position held in the array
                int[] position = new int[] {start};
                byte[] bytes = this.converter.readSample(buffer, position);
                start = position[0];
                // Needs at least four bytes in each sample; bytes[0] goes to the top byte.
                int argb = ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) |
                ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
                sArr1[index[0]++] = argb;
            }
        }
        else
        {
            for (int i = 0; i < pixelCount; i++)
            {
                int[] position = new int[] {start};
                byte[] bytes = converter.readSample(buffer, position);
                start = position[0];
                byte c = bytes[0];
                byte m = bytes[1];
                byte y = bytes[2];
                byte k = bytes[3];
    
                // Each byte is masked with 0xFF first because Java bytes are signed; without the
                // mask a stored 200 would read as -56.
                int argb = (255 << 24) | (((255 - (c & 0xFF)) * (255 - (k & 0xFF))) / 255) << 16 |
                (((255 - (m & 0xFF)) * (255 - (k & 0xFF))) / 255) << 8 |
                ((255 - (y & 0xFF)) * (255 - (k & 0xFF))) / 255;
                sArr1[index[0]++] = argb;
            }
        }
    }
    
    @Override
    protected void startRow()
    {
        converter.reset();
    }
    
    @Override
    protected void emitSegment(ArrayHolder x, int y, int index, int z)
    {
        // Passes skipped pixels to the converter so its position and running state keep pace with
        // the row.
        converter.emitSegment(x, y, index, z);
    }
}
