/*
 * Fills a byte buffer with the 4-bit pixel indices of a rectangular region of a bitmap, and
 * converts packed RGB colours to 4-bit codes. fillBuffer picks its path from the parity of
 * originX. On an even column it copies whole packed bytes row by row through copyPackedRows. On an
 * odd column the pixels would straddle bytes, so it walks the region and sends each sample through
 * writePixel instead. The region's position and size and the per-row transform value are inherited
 * state, shared by both paths and by createWriter. mapPixel reduces each colour channel to one of
 * 13 levels with levelOf and reads the code from codeCube, a fixed table built from the row and
 * plane arrays declared above it.
 */
package com.belvovio.metadata.internal.pixelreaders;

import com.belvovio.metadata.internal.imaging.codecs.bitmap.internal.geometry.AngleRange;
import com.belvovio.metadata.internal.imaging.codecs.bitmap.internal.pixels.ModuleContext;
import com.belvovio.metadata.internal.imaging.codecs.bitmap.internal.pixels.PixelWalker;
import com.belvovio.metadata.internal.imaging.codecs.bitmap.internal.pixels.PixelWriter;
import com.belvovio.metadata.internal.imaging.codecs.bitmap.internal.drawing.Bitmap;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

/**
 * Reads packed 4-bit indexed bitmap pixels and maps RGB colours
 * to palette indices through a 13x13x13 lookup cube.
 */
public class PaletteCubeEncoder extends AbstractImageExtractor
{
    /**
     * Lower bounds of the 13 levels that levelOf assigns to an 8-bit channel. Level 0 covers 0x00
     * to 0x3F, which is 64 values, and each later level covers 16 values, up to level 12 for 0xF0
     * to 0xFF. The array must stay sorted ascending and keep 13 entries to match each dimension of
     * codeCube, or levelOf could return an index outside the cube.
     */
    private static final int[] levelThresholds =
    {
        0, 0x40, 0x50, 0x60, 0x70, 0x80, 0x90, 0xa0, 0xb0, 0xc0, 0xd0, 0xe0, 0xf0
    };

    /**
     * Row codeCube[0][0], used when red and green are both below 0x40, and indexed by blue level.
     * Blue 0x00 to 0x3F gives code 0, blue 0x40 to 0xBF (levels 1 to 8) gives 4, and blue 0xC0 and
     * above gives 12.
     */
    private static final int[] bitTable2 =
    {
        0, 4, 4, 4, 4, 4, 4, 4, 4, 12, 12, 12, 12
    };

    /**
     * Row for red level 0 and green level 1 (green 0x40 to 0x4F). Blue level 0 gives 2, levels 1
     * to 8 give 6, and levels 9 to 12 give 12.
     */
    private static final int[] bitTable3 =
    {
        2, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12, 12, 12
    };

    private static final int[] bitTable4 =
    {
        2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12, 12
    };

    private static final int[] bitTable5 =
    {
        2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12
    };

    private static final int[] bitTable6 =
    {
        2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12
    };

    private static final int[] bitTable7 =
    {
        2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14
    };

    private static final int[] bitTable8 =
    {
        2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14
    };

    private static final int[] bitTable9 =
    {
        2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14, 14
    };

    private static final int[] bitTable10 =
    {
        2, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14, 14, 14
    };

    private static final int[] bitTable11 =
    {
        10, 10, 6, 6, 6, 6, 6, 6, 14, 14, 14, 14, 14
    };

    private static final int[] bitTable12 =
    {
        10, 10, 10, 6, 6, 6, 6, 14, 14, 14, 14, 14, 14
    };

    private static final int[] bitTable13 =
    {
        10, 10, 10, 10, 6, 6, 14, 14, 14, 14, 14, 14, 14
    };

    /**
     * Last row of the first plane, for red below 0x40 and green 0xF0 or above. Pure green 0x00FF00
     * lands on entry 0 and gets code 10, while 0x00FFFF lands on entry 12 and gets code 14.
     */
    private static final int[] bitTable14 =
    {
        10, 10, 10, 10, 10, 14, 14, 14, 14, 14, 14, 14, 14
    };

    /**
     * First row of the second plane, for red 0x40 to 0x4F and green below 0x40. Blue level 0 gives
     * 1, levels 1 to 8 give 5, and levels 9 to 12 give 12.
     */
    private static final int[] bitTable15 =
    {
        1, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12, 12, 12
    };

    private static final int[] bitTable16 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12, 12
    };

    private static final int[] bitTable17 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12
    };

    private static final int[] bitTable18 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12
    };

    private static final int[] bitTable19 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12
    };

    private static final int[] bitTable20 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14
    };

    private static final int[] bitTable21 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14
    };

    private static final int[] bitTable22 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14, 14
    };

    private static final int[] bitTable23 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14, 14, 14
    };

    private static final int[] bitTable24 =
    {
        10, 10, 7, 7, 7, 7, 7, 7, 14, 14, 14, 14, 14
    };

    private static final int[] bitTable25 =
    {
        10, 10, 10, 7, 7, 7, 7, 14, 14, 14, 14, 14, 14
    };

    private static final int[] bitTable26 =
    {
        10, 10, 10, 10, 7, 7, 14, 14, 14, 14, 14, 14, 14
    };

    private static final int[] bitTable27 =
    {
        10, 10, 10, 10, 10, 14, 14, 14, 14, 14, 14, 14, 14
    };

    private static final int[] bitTable28 =
    {
        1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12, 12
    };

    private static final int[] bitTable29 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12
    };

    private static final int[] bitTable30 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12
    };

    private static final int[] bitTable31 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12
    };

    private static final int[] bitTable32 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7
    };

    private static final int[] bitTable33 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7
    };

    private static final int[] bitTable34 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8
    };

    private static final int[] bitTable35 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14
    };

    private static final int[] bitTable36 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14, 14
    };

    private static final int[] bitTable37 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14, 14, 14
    };

    private static final int[] bitTable38 =
    {
        10, 10, 7, 7, 7, 7, 7, 7, 8, 14, 14, 14, 14
    };

    private static final int[] bitTable39 =
    {
        10, 10, 10, 7, 7, 7, 7, 8, 14, 14, 14, 14, 14
    };

    private static final int[] bitTable40 =
    {
        10, 10, 10, 10, 7, 7, 8, 14, 14, 14, 14, 14, 14
    };

    private static final int[] bitTable41 =
    {
        1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12
    };

    private static final int[] bitTable42 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12
    };

    private static final int[] bitTable43 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12
    };

    private static final int[] bitTable44 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7
    };

    private static final int[] bitTable45 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7
    };

    private static final int[] bitTable46 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8
    };

    private static final int[] bitTable47 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8
    };

    private static final int[] bitTable48 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8
    };

    private static final int[] bitTable49 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8
    };

    private static final int[] bitTable50 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable51 =
    {
        3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 14
    };

    private static final int[] bitTable52 =
    {
        10, 10, 7, 7, 7, 7, 8, 8, 8, 8, 8, 14, 14
    };

    private static final int[] bitTable53 =
    {
        10, 10, 10, 7, 7, 8, 8, 8, 8, 8, 14, 14, 14
    };

    private static final int[] bitTable54 =
    {
        1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12
    };

    private static final int[] bitTable55 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12
    };

    private static final int[] bitTable56 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7
    };

    private static final int[] bitTable57 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7
    };

    private static final int[] bitTable58 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8
    };

    private static final int[] bitTable59 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8
    };

    private static final int[] bitTable60 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8
    };

    private static final int[] bitTable61 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8
    };

    private static final int[] bitTable62 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable63 =
    {
        3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable64 =
    {
        3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable65 =
    {
        3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable66 =
    {
        10, 10, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable67 =
    {
        1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13
    };

    private static final int[] bitTable68 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13
    };

    private static final int[] bitTable69 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7
    };

    private static final int[] bitTable70 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8
    };

    private static final int[] bitTable71 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8
    };

    private static final int[] bitTable72 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8
    };

    private static final int[] bitTable73 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8
    };

    private static final int[] bitTable74 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable75 =
    {
        3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable76 =
    {
        3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable77 =
    {
        3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable78 =
    {
        3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable79 =
    {
        11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable80 =
    {
        1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13
    };

    private static final int[] bitTable81 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13
    };

    private static final int[] bitTable82 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8
    };

    private static final int[] bitTable83 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8
    };

    private static final int[] bitTable84 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8
    };

    private static final int[] bitTable85 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8
    };

    private static final int[] bitTable86 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable87 =
    {
        3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable88 =
    {
        3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable89 =
    {
        3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable90 =
    {
        3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable91 =
    {
        11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable92 =
    {
        11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable93 =
    {
        1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13, 13
    };

    private static final int[] bitTable94 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13, 13
    };

    private static final int[] bitTable95 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13
    };

    private static final int[] bitTable96 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8
    };

    private static final int[] bitTable97 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8
    };

    private static final int[] bitTable98 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable99 =
    {
        3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable100 =
    {
        3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable101 =
    {
        3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable102 =
    {
        3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable103 =
    {
        11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable104 =
    {
        11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable105 =
    {
        11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15
    };

    private static final int[] bitTable106 =
    {
        1, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13, 13, 13
    };

    private static final int[] bitTable107 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13, 13, 13
    };

    private static final int[] bitTable108 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 13
    };

    private static final int[] bitTable109 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8
    };

    private static final int[] bitTable110 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable111 =
    {
        3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable112 =
    {
        3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable113 =
    {
        3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable114 =
    {
        3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable115 =
    {
        11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable116 =
    {
        11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable117 =
    {
        11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15
    };

    private static final int[] bitTable118 =
    {
        11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15
    };

    private static final int[] bitTable119 =
    {
        9, 9, 5, 5, 5, 5, 5, 5, 13, 13, 13, 13, 13
    };

    private static final int[] bitTable120 =
    {
        9, 9, 7, 7, 7, 7, 7, 7, 13, 13, 13, 13, 13
    };

    private static final int[] bitTable121 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 13, 13
    };

    private static final int[] bitTable122 =
    {
        3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable123 =
    {
        3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable124 =
    {
        3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable125 =
    {
        3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable126 =
    {
        3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable127 =
    {
        11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable128 =
    {
        11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable129 =
    {
        11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15
    };

    private static final int[] bitTable130 =
    {
        11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15
    };

    private static final int[] bitTable131 =
    {
        11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15
    };

    private static final int[] bitTable132 =
    {
        9, 9, 9, 5, 5, 5, 5, 13, 13, 13, 13, 13, 13
    };

    private static final int[] bitTable133 =
    {
        9, 9, 9, 7, 7, 7, 7, 13, 13, 13, 13, 13, 13
    };

    private static final int[] bitTable134 =
    {
        9, 9, 7, 7, 7, 7, 7, 7, 8, 13, 13, 13, 13
    };

    private static final int[] bitTable135 =
    {
        3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 13
    };

    private static final int[] bitTable136 =
    {
        3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable137 =
    {
        3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable138 =
    {
        3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable139 =
    {
        11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable140 =
    {
        11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable141 =
    {
        11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15
    };

    private static final int[] bitTable142 =
    {
        11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15
    };

    private static final int[] bitTable143 =
    {
        11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15
    };

    private static final int[] bitTable144 =
    {
        11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15
    };

    private static final int[] bitTable145 =
    {
        9, 9, 9, 9, 5, 5, 13, 13, 13, 13, 13, 13, 13
    };

    private static final int[] bitTable146 =
    {
        9, 9, 9, 9, 7, 7, 13, 13, 13, 13, 13, 13, 13
    };

    private static final int[] bitTable147 =
    {
        9, 9, 9, 7, 7, 7, 7, 8, 13, 13, 13, 13, 13
    };

    private static final int[] bitTable148 =
    {
        9, 9, 7, 7, 7, 7, 8, 8, 8, 8, 8, 13, 13
    };

    private static final int[] bitTable149 =
    {
        3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable150 =
    {
        3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable151 =
    {
        11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable152 =
    {
        11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable153 =
    {
        11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15
    };

    private static final int[] bitTable154 =
    {
        11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15
    };

    private static final int[] bitTable155 =
    {
        11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15
    };

    private static final int[] bitTable156 =
    {
        11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15
    };

    private static final int[] bitTable157 =
    {
        11, 11, 11, 11, 8, 8, 8, 8, 15, 15, 15, 15, 15
    };

    /**
     * First row of the last plane, reached by red 0xF0 or above with green below 0x40. 0xFF0000
     * lands on its first entry and gets code 9, and 0xFF00FF lands on its last entry and gets code
     * 13.
     */
    private static final int[] bitTable158 =
    {
        9, 9, 9, 9, 9, 13, 13, 13, 13, 13, 13, 13, 13
    };

    private static final int[] bitTable159 =
    {
        9, 9, 9, 9, 9, 13, 13, 13, 13, 13, 13, 13, 13
    };

    private static final int[] bitTable160 =
    {
        9, 9, 9, 9, 7, 7, 8, 13, 13, 13, 13, 13, 13
    };

    private static final int[] bitTable161 =
    {
        9, 9, 9, 7, 7, 8, 8, 8, 8, 8, 13, 13, 13
    };

    private static final int[] bitTable162 =
    {
        9, 9, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable163 =
    {
        11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable164 =
    {
        11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    private static final int[] bitTable165 =
    {
        11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15
    };

    private static final int[] bitTable166 =
    {
        11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15
    };

    private static final int[] bitTable167 =
    {
        11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15
    };

    private static final int[] bitTable168 =
    {
        11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15
    };

    private static final int[] bitTable169 =
    {
        11, 11, 11, 11, 8, 8, 8, 8, 15, 15, 15, 15, 15
    };

    /**
     * Last row of the last plane, reached when red and green are both 0xF0 or above. 0xFFFF00
     * lands on entry 0 with code 11, and 0xFFFFFF lands on entry 12 with code 15.
     */
    private static final int[] bitTable170 =
    {
        11, 11, 11, 11, 8, 8, 8, 15, 15, 15, 15, 15, 15
    };

    /**
     * Plane for red level 0, that is red below 0x40. Its rows follow green level in order, so
     * bitTable2 serves green level 0 and bitTable14 serves green level 12.
     */
    private static final int[][] cubePlane1 =
    {
        bitTable2, bitTable3, bitTable4, bitTable5, bitTable6, bitTable7, bitTable8, bitTable9, bitTable10, bitTable11, bitTable12, bitTable13, bitTable14
    };

    private static final int[][] cubePlane2 =
    {
        bitTable15, bitTable16, bitTable17, bitTable18, bitTable19, bitTable20, bitTable21, bitTable22, bitTable23, bitTable24, bitTable25, bitTable26, bitTable27
    };

    private static final int[][] cubePlane3 =
    {
        bitTable28, bitTable29, bitTable30, bitTable31, bitTable32, bitTable33, bitTable34, bitTable35, bitTable36, bitTable37, bitTable38, bitTable39, bitTable40
    };

    private static final int[][] cubePlane4 =
    {
        bitTable41, bitTable42, bitTable43, bitTable44, bitTable45, bitTable46, bitTable47, bitTable48, bitTable49, bitTable50, bitTable51, bitTable52, bitTable53
    };

    private static final int[][] cubePlane5 =
    {
        bitTable54, bitTable55, bitTable56, bitTable57, bitTable58, bitTable59, bitTable60, bitTable61, bitTable62, bitTable63, bitTable64, bitTable65, bitTable66
    };

    private static final int[][] cubePlane6 =
    {
        bitTable67, bitTable68, bitTable69, bitTable70, bitTable71, bitTable72, bitTable73, bitTable74, bitTable75, bitTable76, bitTable77, bitTable78, bitTable79
    };

    private static final int[][] cubePlane7 =
    {
        bitTable80, bitTable81, bitTable82, bitTable83, bitTable84, bitTable85, bitTable86, bitTable87, bitTable88, bitTable89, bitTable90, bitTable91, bitTable92
    };

    private static final int[][] cubePlane8 =
    {
        bitTable93, bitTable94, bitTable95, bitTable96, bitTable97, bitTable98, bitTable99, bitTable100, bitTable101, bitTable102, bitTable103, bitTable104, bitTable105
    };

    private static final int[][] cubePlane9 =
    {
        bitTable106, bitTable107, bitTable108, bitTable109, bitTable110, bitTable111, bitTable112, bitTable113, bitTable114, bitTable115, bitTable116, bitTable117, bitTable118
    };

    private static final int[][] cubePlane10 =
    {
        bitTable119, bitTable120, bitTable121, bitTable122, bitTable123, bitTable124, bitTable125, bitTable126, bitTable127, bitTable128, bitTable129, bitTable130, bitTable131
    };

    private static final int[][] cubePlane11 =
    {
        bitTable132, bitTable133, bitTable134, bitTable135, bitTable136, bitTable137, bitTable138, bitTable139, bitTable140, bitTable141, bitTable142, bitTable143, bitTable144
    };

    private static final int[][] cubePlane12 =
    {
        bitTable145, bitTable146, bitTable147, bitTable148, bitTable149, bitTable150, bitTable151, bitTable152, bitTable153, bitTable154, bitTable155, bitTable156, bitTable157
    };

    private static final int[][] cubePlane13 =
    {
        bitTable158, bitTable159, bitTable160, bitTable161, bitTable162, bitTable163, bitTable164, bitTable165, bitTable166, bitTable167, bitTable168, bitTable169, bitTable170
    };

    /**
     * Three-level lookup read by cubeIndex as codeCube[red][green][blue], each index being a level
     * from levelOf in the range 0 to 12. The planes are in red-level order, and each plane's rows
     * are in green-level order. Rows and planes are references to the static arrays above, so a
     * write into any row would change every later lookup through it. The entries in the tables run
     * from 0 to 15, so each code fits in one nibble.
     */
    private static final int[][][] codeCube =
    {
        cubePlane1, cubePlane2, cubePlane3, cubePlane4, cubePlane5, cubePlane6, cubePlane7, cubePlane8, cubePlane9, cubePlane10, cubePlane11, cubePlane12, cubePlane13
    };

    /**
     * Only forwards both arguments to the base extractor. The originX, originY, columns, rows and
     * transform fields read by the methods below are inherited, since this class declares none of
     * them.
     */
    public PaletteCubeEncoder(Bitmap bitmap, AngleRange imageRect)
    {
        super(bitmap, imageRect);
    }

    @Override
    protected void fillBuffer(final byte[] buffer)
    {
        // An even originX starts on a byte boundary: originX 4 begins at byte 2 of the row, so
        // source bytes can be copied as they are. An odd originX such as 3 starts in the low
        // nibble of byte 1, so every copied byte would pair pixels differently from the
        // destination; that case goes through the per-pixel walker instead.
        if (originX % 2 == 0)
        {
            copyPackedRows(buffer, originX, originY, columns, rows);
        }
        else
        {
            // Fetched once, before the walk, into a final local so the anonymous action can
            // capture it and read from it for every pixel.
            final WritableRaster raster = getRaster();

            // The walker hands each pixel's coordinates and the writer to accept. Only sx and sy
            // are read, as raster coordinates; x and y are ignored here.
            createWalker(buffer).walk(new PixelWalker.PixelAction()
            {
                @Override
                public void accept(int x, int y, int sx, int sy, PixelWriter writer)
                {
                    // getSample on band 0 returns this pixel's value on its own, already separated
                    // from the other pixel that shares its byte. That is why this path works for
                    // an origin that falls mid-byte.
                    int index = raster.getSample(sx, sy, 0);
                    // Each sample passes through writePixel, which narrows it to a byte.
                    writePixel(index, writer);
                }
            });
        }
    }

    // Two pixels per byte; with an odd column count inside the image only the high nibble of the last byte is kept.
    private void copyPackedRows(byte[] buffer, int originX, int originY, int columns, int rows)
    {
        // Reads the bitmap's backing bytes directly; the cast fails with ClassCastException if the
        // data buffer is not a DataBufferByte. The offsets below treat each source row as exactly
        // srcStride bytes long.
        byte[] samples = ((DataBufferByte) getDataBuffer()).getData();
        // Source row length in bytes, rounding up for an odd width. A 5-pixel row takes 3 bytes,
        // the last of which holds one pixel and a spare low nibble.
        int srcStride = (int) Math.ceil(getBitmap().getWidth() / 2f);
        // Bytes per destination row. For example, 3 columns take ceil(1.5) = 2 bytes, and 4
        // columns also take 2.
        int dstStride = (int) Math.ceil(columns / 2f);
        boolean oddColumns = columns % 2 != 0;
        // True when the region's last column reaches the bitmap's right edge. The low nibble after
        // an odd region is then row padding rather than a real pixel, so it is copied without
        // masking.
        boolean reachedRight = originX + columns >= getBitmap().getWidth();
        // Start byte of the region. originX is even on this path, so originX / 2 is exact. For
        // example, originX 6, originY 2 and width 10 (srcStride 5) give 3 + 10 = 13.
        int srcPos = originX / 2 + originY * srcStride;
        int dstPos = 0;

        for (int y = 0; y < rows; ++y)
        {
            // Example: width 10, originX 2 and columns 3 give dstStride 2 and reachedRight false,
            // because 5 < 10. Byte 1 of the row, holding columns 2 and 3, is copied whole. Byte 2
            // keeps column 4 in its high nibble, and column 5 is cleared.
            if (oddColumns && !reachedRight)
            {
                System.arraycopy(samples, srcPos, buffer, dstPos, dstStride - 1);
                // dstStride - 1 is the offset of the row's last byte, counted from srcPos in the
                // source and from dstPos in the destination. The mask zeroes the low nibble, which
                // holds the column just right of the region.
                buffer[dstPos + dstStride - 1] = (byte) (samples[srcPos + dstStride - 1] & 0xF0);
            }
            else
            {
                // Reached when the column count is even, so the row ends on a byte boundary, or
                // when the region touches the right edge. For example, width 9, originX 6 and
                // columns 3 copy 2 bytes whole, including the padding nibble.
                System.arraycopy(samples, srcPos, buffer, dstPos, dstStride);
            }

            // Advances one full source row, whatever the region's width.
            srcPos += srcStride;
            // Destination rows start dstStride + transform bytes apart, so transform leaves a gap
            // after each row that this method does not write. With 3 columns and transform 2, row
            // y starts at byte 4 * y. The buffer must hold at least rows * dstStride + (rows - 1)
            // * transform bytes, or System.arraycopy throws IndexOutOfBoundsException.
            dstPos += transform + dstStride;
        }
    }

    @Override
    protected void writePixel(int value, PixelWriter writer)
    {
        // The cast keeps only the low 8 bits. Values from 0 to 15, such as 4-bit raster samples or
        // codeCube entries, pass through unchanged.
        writer.write((byte) value);
    }

    @Override
    protected PixelWriter createWriter(byte[] buffer)
    {
        // The writer receives the same columns and transform values that copyPackedRows uses for
        // its row step.
        return new ModuleContext(columns, transform, buffer);
    }

    @Override
    protected int mapPixel(int color)
    {
        // Splits a packed RGB int: bits 16 to 23 are red, 8 to 15 green and 0 to 7 blue. Bits 24
        // to 31 are dropped, and the masks also clear the sign bits that >> copies in when the top
        // byte is 0x80 or more. Example: 0x808080 gives 128 on each channel, which is level 5
        // each, so the result is codeCube[5][5][5], that is bitTable72[5] = 7.
        return cubeIndex(color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF);
    }

    private int cubeIndex(int red, int green, int blue)
    {
        // Each channel becomes a level from 0 to 12. Red picks the plane, green the row and blue
        // the entry.
        int i = levelOf(red);
        int j = levelOf(green);
        int k = levelOf(blue);
        // For inputs 0 to 255, the range guaranteed by mapPixel's masks, levelOf returns only 0 to
        // 12, so these indices stay inside the cube. For example, 0xC0C0C0 gives level 9 three
        // times, and codeCube[9][9][9] is bitTable128[9] = 8.
        return codeCube[i][j][k];
    }

    private int levelOf(int component)
    {
        // Scans linearly for the first threshold above the component; the level is the index just
        // before it. Index 0 holds 0, and no value from 0 to 255 is below 0, so the first test
        // that can succeed is against 0x40 at index 1.
        for (int i = 0; i < levelThresholds.length; i++)
        {
            if (component < levelThresholds[i])
            {
                // Example: 0x85 (133) is not below 0x80 at index 5 but is below 0x90 at index 6,
                // so the level is 5. Inputs must not be negative, because a negative value is
                // below threshold 0 and would yield -1.
                return i - 1;
            }
        }

        // Reached only when the component is 0xF0 or more, which puts it in the top level, 12.
        return levelThresholds.length - 1;
    }
}
