package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.helpers.Operators;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.samples.SampleConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

/**
     Grayscale image converter
 */
public class GrayscaleConverter extends ScanlineConverter
{
    /**
     * Indexed by the first sample byte, so it needs 256 entries to cover every byte value.
     */
    private final int[] palette;
    private final SampleConverter converter;
    
    /**
     Initializes a new instance of the class.
    
     @param bitsPerPixel The bits per pixel.
     @param width The width.
     @param scanSize Size of the scan.
     @param palette The palette.
     @param bounds The bounds.
     @param converter The sample converter.
     */
    public GrayscaleConverter(int bitsPerPixel, int width, int scanSize, int[] palette, Rectangle bounds, SampleConverter converter)
    {
        super(bitsPerPixel, width, scanSize, (Rectangle) bounds.Clone());  
        this.palette = palette;
        this.converter = converter;
    }
    
    @Override
    protected void convertPixels(Object target, int[] index, ArrayHolder buffer, int start, int bitOffset, int pixelCount)
    {
        int[] sArr1 = Operators.castAs(target, int[].class);
        for (int i = 0; i < pixelCount; i++)
        {
            // readSample advances the position held in the array
            int[] position = new int[] {start};
            // The sample converter moves the position forward, so start follows it instead of a
            // fixed stride.
            byte[] sample = converter.readSample(buffer, position);
            start = position[0];
            // Only the first byte of the sample picks the colour.
            sArr1[index[0]++] = palette[sample[0] & 0xFF];
        }
    }
    
    @Override
    protected void startRow()
    {
        // Clears any row state in the sample converter at each new row.
        converter.reset();
    }
    
    @Override
    protected void emitSegment(ArrayHolder buffer, int y, int index, int z)
    {
        // Lets the sample converter move past skipped pixels so its position stays in step.
        converter.emitSegment(buffer, y, index, z);
    }
}
