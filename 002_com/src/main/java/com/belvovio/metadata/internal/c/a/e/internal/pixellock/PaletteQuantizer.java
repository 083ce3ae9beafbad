/*
 * Maps 24-bit RGB colors to 4-bit palette indices and writes a rectangular region of a bitmap into
 * a destination byte array. For color mapping, mapToIndex splits a color into red, green and blue.
 * quantizeLevel buckets each component into one of 13 levels with LEVEL_THRESHOLDS, and
 * lookupIndex reads the index from CUBE_TABLE, a 13x13x13 cube whose entries are all between 0 and
 * 15. For output, encodePixels either copies whole bytes of the packed source rows, when the
 * region's x offset is even, or visits each pixel through a PixelLoop and writer, when it is odd.
 * All tables are static and shared by every instance.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixellock;

import com.belvovio.metadata.internal.awt.colors.PixelBitmap;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.format.ImageHeader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.pixelio.PixelLoop;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.pixelio.BitWriter;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

/**
 * Encodes true-color pixels as 4-bit indices into a 16-color palette, looked up
 * from a quantized RGB cube.
 */
public class PaletteQuantizer extends PixelEncoder {
    /** Thresholds used to bucket each RGB component into a quantization level. */
    private static final int[] LEVEL_THRESHOLDS =
            new int[]{0x00, 0x40, 0x50, 0x60, 0x70, 0x80, 0x90, 0xA0, 0xB0, 0xC0, 0xD0, 0xE0, 0xF0};

    /**
     * Each TABLE_Rr_Gg row holds the 13 palette indices for red level r and green level g, indexed
     * by blue level 0 to 12. Every entry lies between 0 and 15, so a looked-up index always fits
     * in four bits. All 169 rows must keep exactly 13 entries, because quantizeLevel can return
     * any level up to 12 and lookupIndex indexes the row with no bounds check. For example, the
     * all-zero color gives levels (0, 0, 0) and lands on the first entry here, which is 0.
     */
    private static final int[] TABLE_R0_G0 = new int[]{0, 4, 4, 4, 4, 4, 4, 4, 4, 12, 12, 12, 12};
    private static final int[] TABLE_R0_G1 = new int[]{2, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12, 12, 12};
    private static final int[] TABLE_R0_G2 = new int[]{2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12, 12};
    private static final int[] TABLE_R0_G3 = new int[]{2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12};
    private static final int[] TABLE_R0_G4 = new int[]{2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12};
    private static final int[] TABLE_R0_G5 = new int[]{2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14};
    private static final int[] TABLE_R0_G6 = new int[]{2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14};
    private static final int[] TABLE_R0_G7 = new int[]{2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14, 14};
    private static final int[] TABLE_R0_G8 = new int[]{2, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14, 14, 14};
    private static final int[] TABLE_R0_G9 = new int[]{10, 10, 6, 6, 6, 6, 6, 6, 14, 14, 14, 14, 14};
    private static final int[] TABLE_R0_G10 = new int[]{10, 10, 10, 6, 6, 6, 6, 14, 14, 14, 14, 14, 14};
    private static final int[] TABLE_R0_G11 = new int[]{10, 10, 10, 10, 6, 6, 14, 14, 14, 14, 14, 14, 14};
    private static final int[] TABLE_R0_G12 = new int[]{10, 10, 10, 10, 10, 14, 14, 14, 14, 14, 14, 14, 14};
    private static final int[] TABLE_R1_G0 = new int[]{1, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12, 12, 12};
    private static final int[] TABLE_R1_G1 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12, 12};
    private static final int[] TABLE_R1_G2 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12};
    private static final int[] TABLE_R1_G3 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12};
    private static final int[] TABLE_R1_G4 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12};
    private static final int[] TABLE_R1_G5 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14};
    private static final int[] TABLE_R1_G6 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14};
    private static final int[] TABLE_R1_G7 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14, 14};
    private static final int[] TABLE_R1_G8 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14, 14, 14};
    private static final int[] TABLE_R1_G9 = new int[]{10, 10, 7, 7, 7, 7, 7, 7, 14, 14, 14, 14, 14};
    private static final int[] TABLE_R1_G10 = new int[]{10, 10, 10, 7, 7, 7, 7, 14, 14, 14, 14, 14, 14};
    private static final int[] TABLE_R1_G11 = new int[]{10, 10, 10, 10, 7, 7, 14, 14, 14, 14, 14, 14, 14};
    private static final int[] TABLE_R1_G12 = new int[]{10, 10, 10, 10, 10, 14, 14, 14, 14, 14, 14, 14, 14};
    private static final int[] TABLE_R2_G0 = new int[]{1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12, 12};
    private static final int[] TABLE_R2_G1 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12};
    private static final int[] TABLE_R2_G2 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12};
    private static final int[] TABLE_R2_G3 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12};
    private static final int[] TABLE_R2_G4 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
    private static final int[] TABLE_R2_G5 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
    private static final int[] TABLE_R2_G6 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8};
    private static final int[] TABLE_R2_G7 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14};
    private static final int[] TABLE_R2_G8 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14, 14};
    private static final int[] TABLE_R2_G9 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14, 14, 14};
    private static final int[] TABLE_R2_G10 = new int[]{10, 10, 7, 7, 7, 7, 7, 7, 8, 14, 14, 14, 14};
    private static final int[] TABLE_R2_G11 = new int[]{10, 10, 10, 7, 7, 7, 7, 8, 14, 14, 14, 14, 14};
    private static final int[] TABLE_R2_G12 = new int[]{10, 10, 10, 10, 7, 7, 8, 14, 14, 14, 14, 14, 14};
    private static final int[] TABLE_R3_G0 = new int[]{1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12};
    private static final int[] TABLE_R3_G1 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12};
    private static final int[] TABLE_R3_G2 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12};
    private static final int[] TABLE_R3_G3 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
    private static final int[] TABLE_R3_G4 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
    private static final int[] TABLE_R3_G5 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8};
    private static final int[] TABLE_R3_G6 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8};
    private static final int[] TABLE_R3_G7 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8};
    private static final int[] TABLE_R3_G8 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8};
    private static final int[] TABLE_R3_G9 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R3_G10 = new int[]{3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 14};
    private static final int[] TABLE_R3_G11 = new int[]{10, 10, 7, 7, 7, 7, 8, 8, 8, 8, 8, 14, 14};
    private static final int[] TABLE_R3_G12 = new int[]{10, 10, 10, 7, 7, 8, 8, 8, 8, 8, 14, 14, 14};
    private static final int[] TABLE_R4_G0 = new int[]{1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12};
    private static final int[] TABLE_R4_G1 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12};
    private static final int[] TABLE_R4_G2 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
    private static final int[] TABLE_R4_G3 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
    private static final int[] TABLE_R4_G4 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8};
    private static final int[] TABLE_R4_G5 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8};
    private static final int[] TABLE_R4_G6 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8};
    private static final int[] TABLE_R4_G7 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8};
    private static final int[] TABLE_R4_G8 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R4_G9 = new int[]{3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R4_G10 = new int[]{3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R4_G11 = new int[]{3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R4_G12 = new int[]{10, 10, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R5_G0 = new int[]{1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13};
    private static final int[] TABLE_R5_G1 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13};
    private static final int[] TABLE_R5_G2 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
    private static final int[] TABLE_R5_G3 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8};
    private static final int[] TABLE_R5_G4 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8};
    private static final int[] TABLE_R5_G5 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8};
    private static final int[] TABLE_R5_G6 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8};
    private static final int[] TABLE_R5_G7 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R5_G8 = new int[]{3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R5_G9 = new int[]{3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R5_G10 = new int[]{3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R5_G11 = new int[]{3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R5_G12 = new int[]{11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R6_G0 = new int[]{1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13};
    private static final int[] TABLE_R6_G1 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13};
    private static final int[] TABLE_R6_G2 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8};
    private static final int[] TABLE_R6_G3 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8};
    private static final int[] TABLE_R6_G4 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8};
    private static final int[] TABLE_R6_G5 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8};
    private static final int[] TABLE_R6_G6 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R6_G7 = new int[]{3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R6_G8 = new int[]{3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R6_G9 = new int[]{3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R6_G10 = new int[]{3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R6_G11 = new int[]{11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R6_G12 = new int[]{11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R7_G0 = new int[]{1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13, 13};
    private static final int[] TABLE_R7_G1 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13, 13};
    private static final int[] TABLE_R7_G2 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13};
    private static final int[] TABLE_R7_G3 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8};
    private static final int[] TABLE_R7_G4 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8};
    private static final int[] TABLE_R7_G5 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R7_G6 = new int[]{3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R7_G7 = new int[]{3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R7_G8 = new int[]{3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R7_G9 = new int[]{3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R7_G10 = new int[]{11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R7_G11 = new int[]{11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R7_G12 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};
    private static final int[] TABLE_R8_G0 = new int[]{1, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13, 13, 13};
    private static final int[] TABLE_R8_G1 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13, 13, 13};
    private static final int[] TABLE_R8_G2 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 13};
    private static final int[] TABLE_R8_G3 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8};
    private static final int[] TABLE_R8_G4 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R8_G5 = new int[]{3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R8_G6 = new int[]{3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R8_G7 = new int[]{3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R8_G8 = new int[]{3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R8_G9 = new int[]{11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R8_G10 = new int[]{11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R8_G11 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};
    private static final int[] TABLE_R8_G12 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15};
    private static final int[] TABLE_R9_G0 = new int[]{9, 9, 5, 5, 5, 5, 5, 5, 13, 13, 13, 13, 13};
    private static final int[] TABLE_R9_G1 = new int[]{9, 9, 7, 7, 7, 7, 7, 7, 13, 13, 13, 13, 13};
    private static final int[] TABLE_R9_G2 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 13, 13};
    private static final int[] TABLE_R9_G3 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R9_G4 = new int[]{3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R9_G5 = new int[]{3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R9_G6 = new int[]{3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R9_G7 = new int[]{3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R9_G8 = new int[]{11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R9_G9 = new int[]{11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R9_G10 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};
    private static final int[] TABLE_R9_G11 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15};
    private static final int[] TABLE_R9_G12 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15};
    private static final int[] TABLE_R10_G0 = new int[]{9, 9, 9, 5, 5, 5, 5, 13, 13, 13, 13, 13, 13};
    private static final int[] TABLE_R10_G1 = new int[]{9, 9, 9, 7, 7, 7, 7, 13, 13, 13, 13, 13, 13};
    private static final int[] TABLE_R10_G2 = new int[]{9, 9, 7, 7, 7, 7, 7, 7, 8, 13, 13, 13, 13};
    private static final int[] TABLE_R10_G3 = new int[]{3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 13};
    private static final int[] TABLE_R10_G4 = new int[]{3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R10_G5 = new int[]{3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R10_G6 = new int[]{3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R10_G7 = new int[]{11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R10_G8 = new int[]{11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R10_G9 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};
    private static final int[] TABLE_R10_G10 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15};
    private static final int[] TABLE_R10_G11 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15};
    private static final int[] TABLE_R10_G12 = new int[]{11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15};
    private static final int[] TABLE_R11_G0 = new int[]{9, 9, 9, 9, 5, 5, 13, 13, 13, 13, 13, 13, 13};
    private static final int[] TABLE_R11_G1 = new int[]{9, 9, 9, 9, 7, 7, 13, 13, 13, 13, 13, 13, 13};
    private static final int[] TABLE_R11_G2 = new int[]{9, 9, 9, 7, 7, 7, 7, 8, 13, 13, 13, 13, 13};
    private static final int[] TABLE_R11_G3 = new int[]{9, 9, 7, 7, 7, 7, 8, 8, 8, 8, 8, 13, 13};
    private static final int[] TABLE_R11_G4 = new int[]{3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R11_G5 = new int[]{3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R11_G6 = new int[]{11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R11_G7 = new int[]{11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R11_G8 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};
    private static final int[] TABLE_R11_G9 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15};
    private static final int[] TABLE_R11_G10 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15};
    private static final int[] TABLE_R11_G11 = new int[]{11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15};
    private static final int[] TABLE_R11_G12 = new int[]{11, 11, 11, 11, 8, 8, 8, 8, 15, 15, 15, 15, 15};
    private static final int[] TABLE_R12_G0 = new int[]{9, 9, 9, 9, 9, 13, 13, 13, 13, 13, 13, 13, 13};
    private static final int[] TABLE_R12_G1 = new int[]{9, 9, 9, 9, 9, 13, 13, 13, 13, 13, 13, 13, 13};
    private static final int[] TABLE_R12_G2 = new int[]{9, 9, 9, 9, 7, 7, 8, 13, 13, 13, 13, 13, 13};
    private static final int[] TABLE_R12_G3 = new int[]{9, 9, 9, 7, 7, 8, 8, 8, 8, 8, 13, 13, 13};
    private static final int[] TABLE_R12_G4 = new int[]{9, 9, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R12_G5 = new int[]{11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R12_G6 = new int[]{11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_R12_G7 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};
    private static final int[] TABLE_R12_G8 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15};
    private static final int[] TABLE_R12_G9 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15};
    private static final int[] TABLE_R12_G10 = new int[]{11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15};
    private static final int[] TABLE_R12_G11 = new int[]{11, 11, 11, 11, 8, 8, 8, 8, 15, 15, 15, 15, 15};
    /**
     * This last row serves red and green both at level 12, which covers components 0xF0 to 0xFF. A
     * color such as 0xFFFFFF therefore reads blue level 12 from it and gets index 15.
     */
    private static final int[] TABLE_R12_G12 = new int[]{11, 11, 11, 11, 8, 8, 8, 15, 15, 15, 15, 15, 15};

    /**
     * Gathers the 13 rows for red level 0 in green-level order, so ROW_TABLES_R0[g] is
     * TABLE_R0_Gg. Each ROW_TABLES_Rn group below follows the same pattern, making
     * CUBE_TABLE[r][g] the row TABLE_Rr_Gg.
     */
    private static final int[][] ROW_TABLES_R0 = new int[][]
            {
                TABLE_R0_G0, TABLE_R0_G1, TABLE_R0_G2,
                TABLE_R0_G3, TABLE_R0_G4, TABLE_R0_G5,
                TABLE_R0_G6, TABLE_R0_G7, TABLE_R0_G8,
                TABLE_R0_G9, TABLE_R0_G10, TABLE_R0_G11,
                TABLE_R0_G12
            };

    private static final int[][] ROW_TABLES_R1 = new int[][]
            {
                TABLE_R1_G0, TABLE_R1_G1, TABLE_R1_G2,
                TABLE_R1_G3, TABLE_R1_G4, TABLE_R1_G5,
                TABLE_R1_G6, TABLE_R1_G7, TABLE_R1_G8,
                TABLE_R1_G9, TABLE_R1_G10, TABLE_R1_G11,
                TABLE_R1_G12
            };

    private static final int[][] ROW_TABLES_R2 = new int[][]
            {
                TABLE_R2_G0, TABLE_R2_G1, TABLE_R2_G2,
                TABLE_R2_G3, TABLE_R2_G4, TABLE_R2_G5,
                TABLE_R2_G6, TABLE_R2_G7, TABLE_R2_G8,
                TABLE_R2_G9, TABLE_R2_G10, TABLE_R2_G11,
                TABLE_R2_G12
            };

    private static final int[][] ROW_TABLES_R3 = new int[][]
            {
                TABLE_R3_G0, TABLE_R3_G1, TABLE_R3_G2,
                TABLE_R3_G3, TABLE_R3_G4, TABLE_R3_G5,
                TABLE_R3_G6, TABLE_R3_G7, TABLE_R3_G8,
                TABLE_R3_G9, TABLE_R3_G10, TABLE_R3_G11,
                TABLE_R3_G12
            };

    private static final int[][] ROW_TABLES_R4 = new int[][]
            {
                TABLE_R4_G0, TABLE_R4_G1, TABLE_R4_G2,
                TABLE_R4_G3, TABLE_R4_G4, TABLE_R4_G5,
                TABLE_R4_G6, TABLE_R4_G7, TABLE_R4_G8,
                TABLE_R4_G9, TABLE_R4_G10, TABLE_R4_G11,
                TABLE_R4_G12
            };

    private static final int[][] ROW_TABLES_R5 = new int[][]
            {
                TABLE_R5_G0, TABLE_R5_G1, TABLE_R5_G2,
                TABLE_R5_G3, TABLE_R5_G4, TABLE_R5_G5,
                TABLE_R5_G6, TABLE_R5_G7, TABLE_R5_G8,
                TABLE_R5_G9, TABLE_R5_G10, TABLE_R5_G11,
                TABLE_R5_G12
            };

    private static final int[][] ROW_TABLES_R6 = new int[][]
            {
                TABLE_R6_G0, TABLE_R6_G1, TABLE_R6_G2,
                TABLE_R6_G3, TABLE_R6_G4, TABLE_R6_G5,
                TABLE_R6_G6, TABLE_R6_G7, TABLE_R6_G8,
                TABLE_R6_G9, TABLE_R6_G10, TABLE_R6_G11,
                TABLE_R6_G12
            };

    private static final int[][] ROW_TABLES_R7 = new int[][]
            {
                TABLE_R7_G0, TABLE_R7_G1, TABLE_R7_G2,
                TABLE_R7_G3, TABLE_R7_G4, TABLE_R7_G5,
                TABLE_R7_G6, TABLE_R7_G7, TABLE_R7_G8,
                TABLE_R7_G9, TABLE_R7_G10, TABLE_R7_G11,
                TABLE_R7_G12
            };

    private static final int[][] ROW_TABLES_R8 = new int[][]
            {
                TABLE_R8_G0, TABLE_R8_G1, TABLE_R8_G2,
                TABLE_R8_G3, TABLE_R8_G4, TABLE_R8_G5,
                TABLE_R8_G6, TABLE_R8_G7, TABLE_R8_G8,
                TABLE_R8_G9, TABLE_R8_G10, TABLE_R8_G11,
                TABLE_R8_G12
            };

    private static final int[][] ROW_TABLES_R9 = new int[][]
            {
                TABLE_R9_G0, TABLE_R9_G1, TABLE_R9_G2,
                TABLE_R9_G3, TABLE_R9_G4, TABLE_R9_G5,
                TABLE_R9_G6, TABLE_R9_G7, TABLE_R9_G8,
                TABLE_R9_G9, TABLE_R9_G10, TABLE_R9_G11,
                TABLE_R9_G12
            };

    private static final int[][] ROW_TABLES_R10 = new int[][]
            {
                TABLE_R10_G0, TABLE_R10_G1, TABLE_R10_G2,
                TABLE_R10_G3, TABLE_R10_G4, TABLE_R10_G5,
                TABLE_R10_G6, TABLE_R10_G7, TABLE_R10_G8,
                TABLE_R10_G9, TABLE_R10_G10, TABLE_R10_G11,
                TABLE_R10_G12
            };

    private static final int[][] ROW_TABLES_R11 = new int[][]
            {
                TABLE_R11_G0, TABLE_R11_G1, TABLE_R11_G2,
                TABLE_R11_G3, TABLE_R11_G4, TABLE_R11_G5,
                TABLE_R11_G6, TABLE_R11_G7, TABLE_R11_G8,
                TABLE_R11_G9, TABLE_R11_G10, TABLE_R11_G11,
                TABLE_R11_G12
            };

    /**
     * This is the last group for the red axis. CUBE_TABLE lists the groups in red-level order, so
     * moving a group or a row inside one changes the index that every color in that slice maps to.
     */
    private static final int[][] ROW_TABLES_R12 = new int[][]
            {
                TABLE_R12_G0, TABLE_R12_G1, TABLE_R12_G2,
                TABLE_R12_G3, TABLE_R12_G4, TABLE_R12_G5,
                TABLE_R12_G6, TABLE_R12_G7, TABLE_R12_G8,
                TABLE_R12_G9, TABLE_R12_G10, TABLE_R12_G11,
                TABLE_R12_G12
            };

    /** Three-dimensional lookup cube: [r][g][b] -> palette index. */
    private static final int[][][] CUBE_TABLE = new int[][][]
            {
                ROW_TABLES_R0, ROW_TABLES_R1, ROW_TABLES_R2,
                ROW_TABLES_R3, ROW_TABLES_R4, ROW_TABLES_R5,
                ROW_TABLES_R6, ROW_TABLES_R7, ROW_TABLES_R8,
                ROW_TABLES_R9, ROW_TABLES_R10, ROW_TABLES_R11,
                ROW_TABLES_R12
            };

    /**
     * Initializes a new instance of the {@link PaletteQuantizer} class.
     * 
     * @param bitmap the bitmap to encode
     * @param header the data header
     */
    public PaletteQuantizer(PixelBitmap bitmap, ImageHeader header) {
        // All setup goes to the base constructor. This class declares only static tables, so it
        // adds no per-instance state of its own.
        super(bitmap, header);
    }

    /**
     * Writes the region described by the inherited offsetX, width, height and stride fields into
     * dst. It picks a fast byte-copy path or a per-pixel path depending on whether the region
     * starts on a byte boundary of the packed source.
     */
    @Override
    protected void encodePixels(byte[] dst) {
        // With two pixels per source byte, an even x offset means the region's first pixel sits in
        // the high nibble of a byte, so whole source bytes line up with destination bytes and can
        // be copied directly. For an odd offset, each destination byte would combine nibbles from
        // two source bytes, so a plain byte copy would shift every pixel by half a byte.
        if (offsetX % 2 == 0) {
            copyPackedRows(dst, offsetX, saveDepth, width, height);
            return;
        }

        // The raster is read once into a final local so the anonymous visitor can capture it. The
        // loop then reads it for every pixel.
        final WritableRaster raster = getWritableRaster();
        // The odd-offset path hands each sample to writeSample as read, without passing it through
        // mapToIndex. The value written is therefore the one already stored in the raster's first
        // band.
        createLoop(dst).forEachPixel(new PixelLoop.PixelVisitor() {
            @Override
            public void visit(int srcX, int srcY, int dstX, int px, BitWriter writer) {
                // Reads band 0 of the raster at the coordinates the loop supplies as dstX and px.
                // That integer becomes the value passed to writeSample.
                int color = raster.getSample(dstX, px, 0);
                writeSample(color, writer);
            }
        });
    }

    /**
     * Copies the packed pixel data row-by-row to the destination buffer; used
     * when the x offset is even.
     * 
     * @param dst the destination buffer
     * @param offX the x offset within the region
     * @param offY the y offset within the region
     * @param width the width of the region to copy
     * @param height the height of the region to copy
     */
    private void copyPackedRows(byte[] dst, int offX, int offY, int width, int height) {
        // Reads straight from the bitmap's backing byte array rather than through the raster. The
        // bytes are therefore copied in their stored, packed layout with no per-pixel conversion.
        byte[] src = ((DataBufferByte)getDataBuffer()).getData();
        // scanX is the number of bytes in one source row at two pixels per byte, rounded up for
        // odd widths. For example, a bitmap 9 pixels wide gives ceil(4.5) = 5 bytes per row.
        int scanX = (int)Math.ceil(getBitmap().getWidth() / 2.0f);
        // dx is the number of bytes needed for one row of the region. The width here is the
        // parameter, which shadows the field of the same name, though encodePixels passes that
        // field in. A region 5 pixels wide gives dx = 3, with the last byte holding only one
        // region pixel in its high nibble.
        int dx = (int)Math.ceil(width / 2.0f);
        
        // An odd width means the final destination byte of each row holds one pixel of the region
        // in its high nibble. Its low nibble holds whatever pixel follows in the source.
        boolean hangingPx = width % 2 != 0;
        
        // When the region reaches the bitmap's right edge, the low nibble of the last byte is the
        // source row's own trailing nibble and is copied as stored. Otherwise it belongs to a
        // pixel outside the region and must be cleared.
        boolean isEndX = offX + width >= getBitmap().getWidth();
        
        // The start byte is offX / 2 within the row, which is exact because this path only runs
        // for even offsets, plus offY whole rows of scanX bytes. For example, offX = 2 and offY =
        // 1 with scanX = 5 start at byte 1 + 5 = 6.
        int sy = offX / 2 + offY * scanX;
        // The destination starts at byte 0 of dst. Rows are written one after another from there.
        int dy = 0;
        for(int y = 0; y < height; y++) {
            // Traced case: a bitmap 9 wide with offX = 2 and width 5 gives dx = 3, hangingPx true,
            // and isEndX false because 2 + 5 = 7 < 9. Each row then copies 2 full bytes and masks
            // the third.
            if(hangingPx && !isEndX) {
                System.arraycopy(src, sy, dst, dy, dx - 1);
                // The mask 0xF0 keeps the high nibble, which holds the region's last pixel. It
                // zeroes the low nibble so the pixel just past the region does not leak into the
                // output.
                dst[dy + dx - 1] = (byte)(src[sy + dx - 1] & 0xF0);
            } else {
                // This branch runs for even widths, where every byte is fully inside the region,
                // and for odd widths that end at the bitmap edge. In both cases all dx bytes are
                // copied unchanged.
                System.arraycopy(src, sy, dst, dy, dx);
            }

            // Source rows are scanX bytes apart regardless of the region width, so this moves to
            // the same x position on the next row.
            sy += scanX;
            // Destination rows are packed at dx bytes each, with the stride field added as extra
            // spacing between them. If stride does not match the layout dst was sized for, later
            // rows land at the wrong place or run past the end of dst.
            dy += stride + dx;
        }
    }

    /**
     * Casting to byte keeps only the low 8 bits of idx. Values 0 to 15, the full range CUBE_TABLE
     * produces, pass through unchanged, and the writer receives one byte per sample.
     */
    @Override
    protected void writeSample(int idx, BitWriter writer) {
        writer.writeByte((byte)idx);
    }
    
    /**
     * The writer is built from the width and stride fields and writes into dst. The fully
     * qualified name refers to the same pixelio package that BitWriter is imported from.
     */
    @Override
    protected BitWriter createWriter(byte[] dst) {
        return new com.belvovio.metadata.internal.core.graphics.imaging.internal.pixelio.PackedBitWriter(width, stride, dst);
    }

    /**
     * Red is taken from bits 16 to 23, green from bits 8 to 15 and blue from bits 0 to 7, each
     * masked to 0..255. Any bits above 23, such as an alpha byte, are ignored. For example,
     * 0x408090 splits into r = 0x40, g = 0x80 and b = 0x90.
     */
    @Override
    protected int mapToIndex(int color) {
        return lookupIndex(
                (color >> 16) & 0xFF,
                (color >> 8) & 0xFF,
                color & 0xFF);
    }

    /**
     * Looks up the palette index for an RGB color.
     *
     * @param r the red component of the color
     * @param g the green component of the color
     * @param b the blue component of the color
     * @return the palette index for the color
     */
    private int lookupIndex(int r, int g, int b) {
        // Each component becomes a level from 0 to 12, so all three indices stay within the
        // 13x13x13 cube for any input from 0 to 255. Continuing the example, 0x40 gives level 1,
        // 0x80 gives 5 and 0x90 gives 6.
        int relR = quantizeLevel(r);
        int relG = quantizeLevel(g);
        int relB = quantizeLevel(b);
        // Red selects the outer group, green the row and blue the entry. The example levels (1, 5,
        // 6) read TABLE_R1_G5[6], which is 7.
        return CUBE_TABLE[relR][relG][relB];
    }

    /**
     * Quantizes a single RGB component to a level within the 0-12 range.
     *
     * @param component the RGB component
     * @return the component's quantization level
     */
    private int quantizeLevel(int component) {
        // Scans the thresholds in ascending order and stops at the first one the component falls
        // below. The level is the index of the threshold just before it, so level k covers
        // LEVEL_THRESHOLDS[k] up to but not including LEVEL_THRESHOLDS[k + 1].
        for(int i = 0; i < LEVEL_THRESHOLDS.length; i++) {
            if(component < LEVEL_THRESHOLDS[i]) {
                // Since the first threshold is 0x00, a component from 0 to 255 never stops at i =
                // 0, so the result is at least 0. For example, 0x3F stops at i = 1 and returns
                // level 0, and 0x85 (133) passes 0x80 but stops at 0x90, returning level 5.
                return i - 1;
            }
        }
        // Components at or above the last threshold, 0xF0 to 0xFF, never stop the loop and fall
        // through to level 12. That is the highest index each table dimension allows.
        return LEVEL_THRESHOLDS.length - 1;
    }
}
