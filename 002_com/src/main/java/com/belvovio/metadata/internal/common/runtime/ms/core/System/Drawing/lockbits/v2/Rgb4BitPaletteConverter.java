/*
 * Converts a rectangular region of an image into 4-bit-per-pixel palette data, packed two pixels
 * per byte. fillBuffer picks one of two paths by the parity of the region's left edge. On an even
 * left edge, copyRows copies whole packed bytes straight from the source's byte data buffer, one
 * row at a time. On an odd left edge, each pixel's sample is read from a raster and written one at
 * a time through writeSample into the ByteSource that the region iterator supplies. Separately,
 * toPaletteIndex maps an ARGB colour to one of 16 indices by quantizing red, green and blue to 13
 * levels each with THRESHOLDS and then reading the 13×13×13 TABLE_CUBE.
 */
package com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.lockbits.v2;

import com.belvovio.metadata.internal.common.runtime.ms.System.Drawing.ImageSource;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.lockbits.LockBitsParams;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.lockbits.v2.buffer.ByteSource;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.lockbits.v2.buffer.NibbleBuffer;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.lockbits.v2.buffer.RegionIterator;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

/**
 * Region position and size, stride and the source accessors used below are inherited rather than
 * declared here. This class adds the packed 4-bit copy and the colour-to-index lookup.
 */
public class Rgb4BitPaletteConverter extends BufferConverter
{
    // lower bounds of the 13 quantization levels per color component
    private static final int[] THRESHOLDS = new int[] { 0, 0x40, 0x50, 0x60, 0x70, 0x80, 0x90, 0xa0, 0xb0,
				0xc0, 0xd0, 0xe0, 0xf0 };

    /**
     * TABLE_r_g holds, for red level r and green level g, the palette index for each of the 13
     * blue levels. Every entry across all the tables lies between 0 and 15, so each result fits in
     * one 4-bit pixel. In TABLE_0_0, for example, blue level 0 gives 0, blue levels 1 to 8 (0x40
     * to 0xbf) give 4, and blue levels 9 to 12 (0xc0 and up) give 12.
     */
    private static final int[] TABLE_0_0 = new int[] { 0, 4, 4, 4, 4, 4, 4, 4, 4, 12, 12, 12, 12 };
    private static final int[] TABLE_0_1 = new int[] { 2, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12, 12, 12 };
    private static final int[] TABLE_0_2 = new int[] { 2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12, 12 };
    private static final int[] TABLE_0_3 = new int[] { 2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12 };
    private static final int[] TABLE_0_4 = new int[] { 2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12 };
    private static final int[] TABLE_0_5 = new int[] { 2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14 };
    private static final int[] TABLE_0_6 = new int[] { 2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14 };
    private static final int[] TABLE_0_7 = new int[] { 2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14, 14 };
    private static final int[] TABLE_0_8 = new int[] { 2, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14, 14, 14 };
    private static final int[] TABLE_0_9 = new int[] { 10, 10, 6, 6, 6, 6, 6, 6, 14, 14, 14, 14, 14 };
    private static final int[] TABLE_0_10 = new int[] { 10, 10, 10, 6, 6, 6, 6, 14, 14, 14, 14, 14, 14 };
    private static final int[] TABLE_0_11 = new int[] { 10, 10, 10, 10, 6, 6, 14, 14, 14, 14, 14, 14, 14 };
    private static final int[] TABLE_0_12 = new int[] { 10, 10, 10, 10, 10, 14, 14, 14, 14, 14, 14, 14, 14 };

    /**
     * Compared with red level 0, the level-1 rows replace 0, 2, 4 and 6 with 1, 3, 5 and 7 at low
     * green and blue. Pure black (all levels 0) is the only cell in the whole cube that yields 0.
     */
    private static final int[] TABLE_1_0 = new int[] { 1, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12, 12, 12 };
    private static final int[] TABLE_1_1 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12, 12 };
    private static final int[] TABLE_1_2 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12 };
    private static final int[] TABLE_1_3 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12 };
    private static final int[] TABLE_1_4 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12 };
    private static final int[] TABLE_1_5 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14 };
    private static final int[] TABLE_1_6 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14 };
    private static final int[] TABLE_1_7 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14, 14 };
    private static final int[] TABLE_1_8 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14, 14, 14 };
    private static final int[] TABLE_1_9 = new int[] { 10, 10, 7, 7, 7, 7, 7, 7, 14, 14, 14, 14, 14 };
    private static final int[] TABLE_1_10 = new int[] { 10, 10, 10, 7, 7, 7, 7, 14, 14, 14, 14, 14, 14 };
    private static final int[] TABLE_1_11 = new int[] { 10, 10, 10, 10, 7, 7, 14, 14, 14, 14, 14, 14, 14 };
    private static final int[] TABLE_1_12 = new int[] { 10, 10, 10, 10, 10, 14, 14, 14, 14, 14, 14, 14, 14 };

    private static final int[] TABLE_2_0 = new int[] { 1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12, 12 };
    private static final int[] TABLE_2_1 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12 };
    private static final int[] TABLE_2_2 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12 };
    private static final int[] TABLE_2_3 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12 };
    private static final int[] TABLE_2_4 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7 };
    private static final int[] TABLE_2_5 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7 };
    private static final int[] TABLE_2_6 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8 };
    private static final int[] TABLE_2_7 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14 };
    private static final int[] TABLE_2_8 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14, 14 };
    private static final int[] TABLE_2_9 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14, 14, 14 };
    private static final int[] TABLE_2_10 = new int[] { 10, 10, 7, 7, 7, 7, 7, 7, 8, 14, 14, 14, 14 };
    private static final int[] TABLE_2_11 = new int[] { 10, 10, 10, 7, 7, 7, 7, 8, 14, 14, 14, 14, 14 };
    private static final int[] TABLE_2_12 = new int[] { 10, 10, 10, 10, 7, 7, 8, 14, 14, 14, 14, 14, 14 };

    private static final int[] TABLE_3_0 = new int[] { 1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12 };
    private static final int[] TABLE_3_1 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12 };
    private static final int[] TABLE_3_2 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12 };
    private static final int[] TABLE_3_3 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7 };
    private static final int[] TABLE_3_4 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7 };
    private static final int[] TABLE_3_5 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8 };
    private static final int[] TABLE_3_6 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8 };
    private static final int[] TABLE_3_7 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8 };
    private static final int[] TABLE_3_8 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8 };
    private static final int[] TABLE_3_9 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_3_10 = new int[] { 3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 14 };
    private static final int[] TABLE_3_11 = new int[] { 10, 10, 7, 7, 7, 7, 8, 8, 8, 8, 8, 14, 14 };
    private static final int[] TABLE_3_12 = new int[] { 10, 10, 10, 7, 7, 8, 8, 8, 8, 8, 14, 14, 14 };

    private static final int[] TABLE_4_0 = new int[] { 1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12 };
    private static final int[] TABLE_4_1 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12 };
    private static final int[] TABLE_4_2 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7 };
    private static final int[] TABLE_4_3 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7 };
    private static final int[] TABLE_4_4 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8 };
    private static final int[] TABLE_4_5 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8 };
    private static final int[] TABLE_4_6 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8 };
    private static final int[] TABLE_4_7 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8 };
    private static final int[] TABLE_4_8 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_4_9 = new int[] { 3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_4_10 = new int[] { 3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_4_11 = new int[] { 3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_4_12 = new int[] { 10, 10, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8 };

    private static final int[] TABLE_5_0 = new int[] { 1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13 };
    private static final int[] TABLE_5_1 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13 };
    private static final int[] TABLE_5_2 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7 };
    private static final int[] TABLE_5_3 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8 };
    private static final int[] TABLE_5_4 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8 };
    private static final int[] TABLE_5_5 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8 };
    private static final int[] TABLE_5_6 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8 };
    private static final int[] TABLE_5_7 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_5_8 = new int[] { 3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_5_9 = new int[] { 3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_5_10 = new int[] { 3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_5_11 = new int[] { 3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    /**
     * At red level 5 with the top green level, low blue gives 11, while blue from level 3 (0x60)
     * upward settles on 8.
     */
    private static final int[] TABLE_5_12 = new int[] { 11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };

    private static final int[] TABLE_6_0 = new int[] { 1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13 };
    private static final int[] TABLE_6_1 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13 };
    private static final int[] TABLE_6_2 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8 };
    private static final int[] TABLE_6_3 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8 };
    private static final int[] TABLE_6_4 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8 };
    private static final int[] TABLE_6_5 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8 };
    private static final int[] TABLE_6_6 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_6_7 = new int[] { 3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_6_8 = new int[] { 3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_6_9 = new int[] { 3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_6_10 = new int[] { 3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_6_11 = new int[] { 11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_6_12 = new int[] { 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };

    private static final int[] TABLE_7_0 = new int[] { 1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13, 13 };
    private static final int[] TABLE_7_1 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13, 13 };
    private static final int[] TABLE_7_2 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13 };
    private static final int[] TABLE_7_3 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8 };
    private static final int[] TABLE_7_4 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8 };
    private static final int[] TABLE_7_5 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_7_6 = new int[] { 3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_7_7 = new int[] { 3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_7_8 = new int[] { 3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_7_9 = new int[] { 3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_7_10 = new int[] { 11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_7_11 = new int[] { 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    /**
     * This is the first row, counting by red level, in which 15 appears. Here it needs red level 7
     * (0xa0 to 0xaf) together with green and blue both at level 12 (0xf0 and up). Higher red
     * levels reach 15 with progressively lower green and blue levels.
     */
    private static final int[] TABLE_7_12 = new int[] { 11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15 };

    private static final int[] TABLE_8_0 = new int[] { 1, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13, 13, 13 };
    private static final int[] TABLE_8_1 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13, 13, 13 };
    private static final int[] TABLE_8_2 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 13 };
    private static final int[] TABLE_8_3 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8 };
    private static final int[] TABLE_8_4 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_8_5 = new int[] { 3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_8_6 = new int[] { 3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_8_7 = new int[] { 3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_8_8 = new int[] { 3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_8_9 = new int[] { 11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_8_10 = new int[] { 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_8_11 = new int[] { 11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15 };
    private static final int[] TABLE_8_12 = new int[] { 11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15 };

    /**
     * From red level 9 (red 0xc0 and up), low green and low blue give 9 rather than 1 or 3.
     */
    private static final int[] TABLE_9_0 = new int[] { 9, 9, 5, 5, 5, 5, 5, 5, 13, 13, 13, 13, 13 };
    private static final int[] TABLE_9_1 = new int[] { 9, 9, 7, 7, 7, 7, 7, 7, 13, 13, 13, 13, 13 };
    private static final int[] TABLE_9_2 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 13, 13 };
    private static final int[] TABLE_9_3 = new int[] { 3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_9_4 = new int[] { 3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_9_5 = new int[] { 3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_9_6 = new int[] { 3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_9_7 = new int[] { 3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_9_8 = new int[] { 11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_9_9 = new int[] { 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_9_10 = new int[] { 11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15 };
    private static final int[] TABLE_9_11 = new int[] { 11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15 };
    private static final int[] TABLE_9_12 = new int[] { 11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15 };

    private static final int[] TABLE_10_0 = new int[] { 9, 9, 9, 5, 5, 5, 5, 13, 13, 13, 13, 13, 13 };
    private static final int[] TABLE_10_1 = new int[] { 9, 9, 9, 7, 7, 7, 7, 13, 13, 13, 13, 13, 13 };
    private static final int[] TABLE_10_2 = new int[] { 9, 9, 7, 7, 7, 7, 7, 7, 8, 13, 13, 13, 13 };
    private static final int[] TABLE_10_3 = new int[] { 3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 13 };
    private static final int[] TABLE_10_4 = new int[] { 3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_10_5 = new int[] { 3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_10_6 = new int[] { 3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_10_7 = new int[] { 11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_10_8 = new int[] { 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_10_9 = new int[] { 11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15 };
    private static final int[] TABLE_10_10 = new int[] { 11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15 };
    private static final int[] TABLE_10_11 = new int[] { 11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15 };
    private static final int[] TABLE_10_12 = new int[] { 11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15 };

    private static final int[] TABLE_11_0 = new int[] { 9, 9, 9, 9, 5, 5, 13, 13, 13, 13, 13, 13, 13 };
    private static final int[] TABLE_11_1 = new int[] { 9, 9, 9, 9, 7, 7, 13, 13, 13, 13, 13, 13, 13 };
    private static final int[] TABLE_11_2 = new int[] { 9, 9, 9, 7, 7, 7, 7, 8, 13, 13, 13, 13, 13 };
    private static final int[] TABLE_11_3 = new int[] { 9, 9, 7, 7, 7, 7, 8, 8, 8, 8, 8, 13, 13 };
    private static final int[] TABLE_11_4 = new int[] { 3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_11_5 = new int[] { 3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_11_6 = new int[] { 11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_11_7 = new int[] { 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_11_8 = new int[] { 11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15 };
    private static final int[] TABLE_11_9 = new int[] { 11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15 };
    private static final int[] TABLE_11_10 = new int[] { 11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15 };
    private static final int[] TABLE_11_11 = new int[] { 11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15 };
    private static final int[] TABLE_11_12 = new int[] { 11, 11, 11, 11, 8, 8, 8, 8, 15, 15, 15, 15, 15 };

    /**
     * At the top red level, green levels 0 and 1 give only 9 or 13, split at blue level 5 (0x80).
     * For example, (255, 0, 0) reads TABLE_12_0[0], which is 9.
     */
    private static final int[] TABLE_12_0 = new int[] { 9, 9, 9, 9, 9, 13, 13, 13, 13, 13, 13, 13, 13 };
    private static final int[] TABLE_12_1 = new int[] { 9, 9, 9, 9, 9, 13, 13, 13, 13, 13, 13, 13, 13 };
    private static final int[] TABLE_12_2 = new int[] { 9, 9, 9, 9, 7, 7, 8, 13, 13, 13, 13, 13, 13 };
    private static final int[] TABLE_12_3 = new int[] { 9, 9, 9, 7, 7, 8, 8, 8, 8, 8, 13, 13, 13 };
    private static final int[] TABLE_12_4 = new int[] { 9, 9, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_12_5 = new int[] { 11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_12_6 = new int[] { 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int[] TABLE_12_7 = new int[] { 11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15 };
    private static final int[] TABLE_12_8 = new int[] { 11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15 };
    private static final int[] TABLE_12_9 = new int[] { 11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15 };
    private static final int[] TABLE_12_10 = new int[] { 11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15 };
    private static final int[] TABLE_12_11 = new int[] { 11, 11, 11, 11, 8, 8, 8, 8, 15, 15, 15, 15, 15 };
    /**
     * With all three levels at 12, for example (255, 255, 255), the lookup reads TABLE_12_12[12],
     * which is 15.
     */
    private static final int[] TABLE_12_12 = new int[] { 11, 11, 11, 11, 8, 8, 8, 15, 15, 15, 15, 15, 15 };

    /**
     * TABLE_ROWS_r gathers the 13 green rows for red level r, in green order, so its index is the
     * green level.
     */
    private static final int[][] TABLE_ROWS_0 = new int[][] { TABLE_0_0, TABLE_0_1, TABLE_0_2, TABLE_0_3, TABLE_0_4, TABLE_0_5, TABLE_0_6, TABLE_0_7, TABLE_0_8, TABLE_0_9, TABLE_0_10, TABLE_0_11, TABLE_0_12 };
    private static final int[][] TABLE_ROWS_1 = new int[][] { TABLE_1_0, TABLE_1_1, TABLE_1_2, TABLE_1_3, TABLE_1_4, TABLE_1_5, TABLE_1_6, TABLE_1_7, TABLE_1_8, TABLE_1_9, TABLE_1_10, TABLE_1_11, TABLE_1_12 };
    private static final int[][] TABLE_ROWS_2 = new int[][] { TABLE_2_0, TABLE_2_1, TABLE_2_2, TABLE_2_3, TABLE_2_4, TABLE_2_5, TABLE_2_6, TABLE_2_7, TABLE_2_8, TABLE_2_9, TABLE_2_10, TABLE_2_11, TABLE_2_12 };
    private static final int[][] TABLE_ROWS_3 = new int[][] { TABLE_3_0, TABLE_3_1, TABLE_3_2, TABLE_3_3, TABLE_3_4, TABLE_3_5, TABLE_3_6, TABLE_3_7, TABLE_3_8, TABLE_3_9, TABLE_3_10, TABLE_3_11, TABLE_3_12 };
    private static final int[][] TABLE_ROWS_4 = new int[][] { TABLE_4_0, TABLE_4_1, TABLE_4_2, TABLE_4_3, TABLE_4_4, TABLE_4_5, TABLE_4_6, TABLE_4_7, TABLE_4_8, TABLE_4_9, TABLE_4_10, TABLE_4_11, TABLE_4_12 };
    private static final int[][] TABLE_ROWS_5 = new int[][] { TABLE_5_0, TABLE_5_1, TABLE_5_2, TABLE_5_3, TABLE_5_4, TABLE_5_5, TABLE_5_6, TABLE_5_7, TABLE_5_8, TABLE_5_9, TABLE_5_10, TABLE_5_11, TABLE_5_12 };
    private static final int[][] TABLE_ROWS_6 = new int[][] { TABLE_6_0, TABLE_6_1, TABLE_6_2, TABLE_6_3, TABLE_6_4, TABLE_6_5, TABLE_6_6, TABLE_6_7, TABLE_6_8, TABLE_6_9, TABLE_6_10, TABLE_6_11, TABLE_6_12 };
    private static final int[][] TABLE_ROWS_7 = new int[][] { TABLE_7_0, TABLE_7_1, TABLE_7_2, TABLE_7_3, TABLE_7_4, TABLE_7_5, TABLE_7_6, TABLE_7_7, TABLE_7_8, TABLE_7_9, TABLE_7_10, TABLE_7_11, TABLE_7_12 };
    private static final int[][] TABLE_ROWS_8 = new int[][] { TABLE_8_0, TABLE_8_1, TABLE_8_2, TABLE_8_3, TABLE_8_4, TABLE_8_5, TABLE_8_6, TABLE_8_7, TABLE_8_8, TABLE_8_9, TABLE_8_10, TABLE_8_11, TABLE_8_12 };
    private static final int[][] TABLE_ROWS_9 = new int[][] { TABLE_9_0, TABLE_9_1, TABLE_9_2, TABLE_9_3, TABLE_9_4, TABLE_9_5, TABLE_9_6, TABLE_9_7, TABLE_9_8, TABLE_9_9, TABLE_9_10, TABLE_9_11, TABLE_9_12 };
    private static final int[][] TABLE_ROWS_10 = new int[][] { TABLE_10_0, TABLE_10_1, TABLE_10_2, TABLE_10_3, TABLE_10_4, TABLE_10_5, TABLE_10_6, TABLE_10_7, TABLE_10_8, TABLE_10_9, TABLE_10_10, TABLE_10_11, TABLE_10_12 };
    private static final int[][] TABLE_ROWS_11 = new int[][] { TABLE_11_0, TABLE_11_1, TABLE_11_2, TABLE_11_3, TABLE_11_4, TABLE_11_5, TABLE_11_6, TABLE_11_7, TABLE_11_8, TABLE_11_9, TABLE_11_10, TABLE_11_11, TABLE_11_12 };
    private static final int[][] TABLE_ROWS_12 = new int[][] { TABLE_12_0, TABLE_12_1, TABLE_12_2, TABLE_12_3, TABLE_12_4, TABLE_12_5, TABLE_12_6, TABLE_12_7, TABLE_12_8, TABLE_12_9, TABLE_12_10, TABLE_12_11, TABLE_12_12 };

    /**
     * Indexed as TABLE_CUBE[redLevel][greenLevel][blueLevel]. Each of the three dimensions has
     * exactly 13 entries, matching the range 0 to 12 that quantizeComponent returns, so in-range
     * levels never fall outside the arrays.
     */
    private static final int[][][] TABLE_CUBE = new int[][][] {
			TABLE_ROWS_0, TABLE_ROWS_1, TABLE_ROWS_2, TABLE_ROWS_3, TABLE_ROWS_4, TABLE_ROWS_5, TABLE_ROWS_6,
			TABLE_ROWS_7, TABLE_ROWS_8, TABLE_ROWS_9, TABLE_ROWS_10, TABLE_ROWS_11, TABLE_ROWS_12
	};

    /**
     * Holds no state of its own; the source and the lock parameters go straight to the superclass,
     * which supplies the region fields used below.
     */
    public Rgb4BitPaletteConverter(ImageSource source, LockBitsParams params) {
		super(source, params);
	}

    /**
     * Fills buffer with the requested region as packed 4-bit pixels. The even-x path copies raw
     * source bytes and does no colour mapping. The odd-x path writes each raster sample through
     * writeSample.
     */
    @Override
    protected void fillBuffer(byte[] buffer) {
        // At 4 bits per pixel, pixel x lives in byte x / 2. An even regionX therefore starts on a
        // byte boundary, and whole source bytes can be copied as is. An odd regionX starts in the
        // middle of a byte, so every output byte would mix two source bytes, and the per-pixel
        // path is used instead.
        if (regionX % 2 == 0) {
            // fast version
            copyRows(buffer, regionX, regionY, regionWidth, regionHeight);
        } else {
            // slow version
            final WritableRaster raster = createRaster();
            // The iterator visits each pixel of the region. It passes the region-relative
            // coordinates and a ByteSource positioned for the output.
            createRegionIterator(buffer).iterate(new RegionIterator.Callback() {
                @Override
                public void visit(int x, int y, int rx, int ry, ByteSource source) {
                    // Band 0 of the raster is taken as the pixel's value; at this depth it is the
                    // stored palette index, not an RGB colour.
                    int value = raster.getSample(rx, ry, 0);
                    // Each sample goes through writeSample, so the packing into nibbles is left
                    // entirely to the ByteSource.
                    writeSample(value, source);
                }
            });
        }
    }

    /**
     * Copies rh rows of rw pixels, starting at pixel (rx, ry), from the packed source bytes into
     * bytes. It relies on rx being even, as fillBuffer ensures. Worked case: image width 7, rx =
     * 2, ry = 1, rw = 3. Then sourceRowLength = 4, regionRowLength = 2, tail = 1 and ex = 0. Each
     * row starts at source index 1 + 4 = 5, copies one full byte, then copies the next byte with
     * only its high nibble kept.
     */
    private void copyRows(byte[] bytes, int rx, int ry, int rw, int rh) {
        // Reads the raw backing array, which assumes the data buffer is a DataBufferByte; any
        // other buffer type fails this cast with ClassCastException.
        byte[] source = ((DataBufferByte) getDataBuffer()).getData();
        // Bytes per source row, rounded up so an odd width still counts its final half-used byte.
        // For width 7 this is 4. The rows are assumed to follow one another with no padding beyond
        // that byte.
        int sourceRowLength = (int) Math.ceil(getSource().getWidth() / 2.0f);
        // Bytes per copied row. For rw = 3 this is 2, the second byte holding only one pixel of
        // the region.
        int regionRowLength = (int) Math.ceil(rw / 2.0f);
        // tail is 1 when the region's last byte is only half inside the region. That byte's low
        // nibble then belongs to the pixel just right of the region.
        int tail = rw % 2 != 0 ? 1 : 0;
        // ex is 1 when the region reaches the image's right edge. With an even rx and an odd rw,
        // that nibble is then the source row's unused padding, not a real pixel.
        int ex = (rx + rw) >= getSource().getWidth() ? 1 : 0;

        // fill bytes
        int sourceIndex = rx / 2 + ry * sourceRowLength;
        // Output cursor, in bytes, starting at the beginning of buffer.
        int targetIndex = 0;
        // One pass per region row; when rh is 0 nothing is written.
        for (int i = 0; i < rh; i++) {
            // Only the case of an odd width ending inside the image needs masking. Otherwise the
            // extra nibble would copy the neighbouring pixel that lies outside the region.
            if (tail != 0 && ex == 0) {
                // slow copy tail

                System.arraycopy(source, sourceIndex, bytes, targetIndex, regionRowLength - 1);
                // set last 4-bits to zero
                bytes[targetIndex + regionRowLength - 1] = (byte) (source[sourceIndex + regionRowLength - 1] & 0xf0);
            } else {
                // fast copy tail
                System.arraycopy(source, sourceIndex, bytes, targetIndex, regionRowLength);
            }
            // Step to the same column on the next source row.
            sourceIndex += sourceRowLength;
            // The output cursor advances by the bytes just copied plus stride. That leaves stride
            // bytes between one row's data and the next that this loop does not write.
            targetIndex += stride + regionRowLength;
        }
    }

    /**
     * Used by the odd-x path: sample is expected to be a palette index from 0 to 15.
     */
    @Override
    protected void writeSample(int sample, ByteSource source) {
        // For values 0 to 15, the cast to byte keeps the value unchanged. How it is packed into a
        // nibble is up to the ByteSource.
        source.putByte((byte) sample);
    }

    /**
     * Wraps the caller's buffer in a NibbleBuffer sized by the region width and the inherited
     * stride, so that single bytes written to it land as 4-bit pixels.
     */
    @Override
    protected ByteSource createByteSource(byte[] buffer) {
        return new NibbleBuffer(regionWidth, stride, buffer);
    }

    /**
     * Maps an ARGB colour to a palette index. Alpha in bits 24 to 31 is ignored. Example:
     * 0xFF80C040 gives red 0x80, green 0xC0 and blue 0x40. These quantize to levels 5, 9 and 1,
     * and TABLE_5_9[1] is 7.
     */
    @Override
    protected int toPaletteIndex(int argb) {
        // Shifts and masks pull each 8-bit channel out of the packed int. The mask also removes
        // the sign bits left by the arithmetic shift when alpha is 0x80 or higher.
        return mapRgb((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff);
    }

    /**
     * Maps RGB to palette index using three-dimension lookup
     *
     * @param red red value 0..255
     * @param green green value 0..255
     * @param blue blue value 0..255
     * @return index 0..15 in palette
     */
    private int mapRgb(int red, int green, int blue) {
		// Each channel is reduced to a level from 0 to 12 first, so the table needs 13 steps per
		// axis rather than 256.
		int r = quantizeComponent(red);
		int g = quantizeComponent(green);
		int b = quantizeComponent(blue);
		// The order is fixed: the red level picks a TABLE_ROWS group, the green level picks a row
		// inside it, and the blue level picks the entry.
		return TABLE_CUBE[r][g][b];
	}

    /**
     * Returns the index of the highest threshold that value reaches. Values 0 to 0x3f give 0, 0x40
     * to 0x4f give 1, and so on up to 0xf0 and above, which give 12. The lowest level therefore
     * spans 64 values and the others 16 each. Example: 0x85 first fails the test at THRESHOLDS[6]
     * = 0x90, so the result is 5.
     */
    private int quantizeComponent(int value) {
		// Scans the thresholds in ascending order. The first one greater than value marks the
		// level just below it.
		for (int i = 0; i < THRESHOLDS.length; i++) {
			// Since THRESHOLDS[0] is 0, a value from 0 to 255 never matches at i = 0. The smallest
			// result for such input is therefore 0.
			if (value < THRESHOLDS[i]) {
				return i - 1;
			}
		}
		// Reached only when value is at least 0xf0. The top level, 12, covers 0xf0 to 0xff.
		return THRESHOLDS.length - 1;
	}
}
