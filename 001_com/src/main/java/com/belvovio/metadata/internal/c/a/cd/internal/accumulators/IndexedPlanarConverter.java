package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.helpers.Operators;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

/**
     Indexed planar format converter.
 */
public class IndexedPlanarConverter extends ScanlineConverter
{
    /**
     * One entry per byte value; each entry lists the colours for the pixels packed in that byte,
     * in bit order.
     */
    private final int[][] palettes;
    
    /**
     Initializes a new instance of the class.
    
     @param bitsPerPixel The bits per pixel.
     @param width The width.
     @param scanSize Size of the scan.
     @param palettes The palettes.
     @param bounds The bounds.
     */
    public IndexedPlanarConverter(int bitsPerPixel, int width, int scanSize, int[][] palettes, Rectangle bounds)
    {
        super(bitsPerPixel, width, scanSize, (Rectangle) bounds.Clone());
  
        this.palettes = palettes;
    }
    
    @Override
    protected void convertPixels(Object target, int[] index, ArrayHolder buffer, int start, int bitOffset, int pixelCount)
    {
        int[] sArr1 = Operators.castAs(target, int[].class);
        // Moves start to the next byte once all bits in the current byte are used.
        int skip = 1;
        for (int i = 0; i < pixelCount;)
        {
            // Position of the first pixel still left in this byte; e.g. 2 bits per pixel at
            // bitOffset 4 gives 2.
            int offset = bitOffset / getBitsPerPixel();
            // Takes the pixels left in this byte, but no more than are still asked for: 2 bits at
            // offset 4 leaves 2.
            int count = MathUtils.min(pixelCount - i, (8 - bitOffset) / getBitsPerPixel());
            // The whole byte picks one palette entry, which holds the colours for every pixel in
            // that byte.
            int[] rgba = palettes[buffer.getByte(start) & 0xFF];
            for (int j = 0; j < count; j++)
            {
                sArr1[index[0]++] = rgba[offset++];
            }
            i += count;
            bitOffset += count * getBitsPerPixel();
            // Only an exactly full byte moves start forward, so bitsPerPixel must divide 8.
            if ((bitOffset) == 8)
            {
                bitOffset = 0;
                start += skip;
            }
        }
    }
}
