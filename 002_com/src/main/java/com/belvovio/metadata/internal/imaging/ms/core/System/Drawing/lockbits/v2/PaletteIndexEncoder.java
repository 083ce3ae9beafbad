/*
 * Turns pixels into one-byte palette indices and copies byte rasters row by row into a caller's
 * buffer. A packed color is split into red, green and blue bytes. Each byte is reduced to one of
 * eleven levels by levelThresholds, and the three levels pick an entry of the 11x11x11 colorLookup
 * table. fillBuffer takes the other route and copies bytes straight out of the image's byte data.
 * It reads the region fields offsetX, offsetY, rowCount, rowByteCount and padding from the base
 * class and never changes them.
 */
package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.lockbits.v2;

import java.awt.image.DataBufferByte;

import com.belvovio.metadata.internal.imaging.lib.ms.System.Drawing.ImageSource;
import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.lockbits.LockBitsParams;
import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.lockbits.v2.buffer.ByteSource;

/**
 * All tables are static and shared by every instance, and no code here writes to them after class
 * initialization; the class adds only the byte-per-pixel behaviour through its three overrides.
 */
public class PaletteIndexEncoder extends EncoderBase {
    /**
     * These are the lower bounds of the eleven channel levels. Level 0 covers 0-31, level 1 covers
     * 32-79 and level 2 covers 80-111. Levels 3 to 9 are each 16 wide, from 112 to 223, and level
     * 10 covers 224-255. The array's length of 11 must match every dimension of colorLookup,
     * because a level is used directly as an index.
     */
    private static final int[] levelThresholds = new int[]{0, 32, 80, 112, 128, 144, 160, 176, 192, 208, 224};
    /**
     * Each paletteRow array holds eleven indices selected by the blue level, and the row number
     * gives the green level. Black quantizes to levels 0,0,0 and reads paletteRowA0[0], which is
     * 0. Every entry in these rows lies between 0 and 254, so writeValue's byte cast keeps each
     * one whole.
     */
    private static final int[] paletteRowA0 = new int[]{0, 41, 42, 4, 4, 43, 43, 44, 44, 44, 12};
    private static final int[] paletteRowA1 = new int[]{46, 47, 48, 48, 49, 49, 49, 50, 50, 50, 51};
    private static final int[] paletteRowA2 = new int[]{52, 53, 54, 54, 55, 55, 55, 56, 56, 56, 57};
    private static final int[] paletteRowA3 = new int[]{2, 53, 54, 6, 6, 55, 55, 56, 56, 56, 57};
    private static final int[] paletteRowA4 = new int[]{2, 59, 60, 6, 6, 61, 61, 62, 62, 62, 63};
    private static final int[] paletteRowA5 = new int[]{58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63};
    private static final int[] paletteRowA6 = new int[]{58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63};
    private static final int[] paletteRowA7 = new int[]{64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] paletteRowA8 = new int[]{64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] paletteRowA9 = new int[]{64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] paletteRowA10 = new int[]{10, 71, 72, 72, 73, 73, 73, 74, 74, 74, 14};
    /**
     * Slice B serves red level 1 (red 32-79). Many rows repeat the same numbers but are separate
     * arrays, so editing one does not change its look-alikes.
     */
    private static final int[] paletteRowB0 = new int[]{76, 77, 78, 78, 79, 79, 79, 80, 80, 80, 81};
    private static final int[] paletteRowB1 = new int[]{82, 83, 84, 84, 85, 85, 85, 86, 86, 86, 87};
    private static final int[] paletteRowB2 = new int[]{88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93};
    private static final int[] paletteRowB3 = new int[]{88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93};
    private static final int[] paletteRowB4 = new int[]{94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] paletteRowB5 = new int[]{94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] paletteRowB6 = new int[]{94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] paletteRowB7 = new int[]{100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] paletteRowB8 = new int[]{100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] paletteRowB9 = new int[]{100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] paletteRowB10 = new int[]{106, 107, 108, 108, 109, 109, 109, 110, 110, 110, 111};
    /**
     * Slice C serves red level 2 (red 80-111).
     */
    private static final int[] paletteRowC0 = new int[]{112, 113, 114, 114, 115, 115, 115, 116, 116, 116, 117};
    private static final int[] paletteRowC1 = new int[]{118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123};
    private static final int[] paletteRowC2 = new int[]{124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] paletteRowC3 = new int[]{124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] paletteRowC4 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] paletteRowC5 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] paletteRowC6 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] paletteRowC7 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] paletteRowC8 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] paletteRowC9 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] paletteRowC10 = new int[]{142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147};
    /**
     * Slice D serves red level 3 (red 112-127).
     */
    private static final int[] paletteRowD0 = new int[]{1, 113, 114, 5, 5, 115, 115, 116, 116, 116, 117};
    private static final int[] paletteRowD1 = new int[]{118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123};
    private static final int[] paletteRowD2 = new int[]{124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] paletteRowD3 = new int[]{3, 125, 126, 7, 7, 127, 127, 128, 128, 128, 129};
    private static final int[] paletteRowD4 = new int[]{3, 131, 132, 7, 7, 133, 133, 134, 134, 134, 135};
    private static final int[] paletteRowD5 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] paletteRowD6 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] paletteRowD7 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] paletteRowD8 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] paletteRowD9 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] paletteRowD10 = new int[]{142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147};
    /**
     * Slice E serves red level 4 (red 128-143).
     */
    private static final int[] paletteRowE0 = new int[]{1, 149, 150, 5, 5, 151, 151, 152, 152, 152, 153};
    private static final int[] paletteRowE1 = new int[]{154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] paletteRowE2 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] paletteRowE3 = new int[]{3, 161, 162, 7, 7, 163, 163, 164, 164, 164, 165};
    private static final int[] paletteRowE4 = new int[]{3, 167, 168, 7, 7, 169, 169, 170, 170, 170, 171};
    private static final int[] paletteRowE5 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] paletteRowE6 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] paletteRowE7 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] paletteRowE8 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] paletteRowE9 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] paletteRowE10 = new int[]{178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    /**
     * Slice F serves red level 5 (red 144-159).
     */
    private static final int[] paletteRowF0 = new int[]{148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153};
    private static final int[] paletteRowF1 = new int[]{154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] paletteRowF2 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] paletteRowF3 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] paletteRowF4 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] paletteRowF5 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] paletteRowF6 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] paletteRowF7 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] paletteRowF8 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] paletteRowF9 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] paletteRowF10 = new int[]{178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    /**
     * Slice G serves red level 6 (red 160-175).
     */
    private static final int[] paletteRowG0 = new int[]{148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153};
    private static final int[] paletteRowG1 = new int[]{154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] paletteRowG2 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] paletteRowG3 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] paletteRowG4 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] paletteRowG5 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] paletteRowG6 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    /**
     * Unlike its neighbours, this row returns 8 at blue level 7. Red 170, green 180 and blue 180
     * therefore map to 8, not to the 176 that paletteRowG8 holds at that position. Rows H6, H7, H8
     * and I7 also hold 8 at some positions.
     */
    private static final int[] paletteRowG7 = new int[]{172, 173, 174, 174, 175, 175, 175, 8, 176, 176, 177};
    private static final int[] paletteRowG8 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] paletteRowG9 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] paletteRowG10 = new int[]{178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    /**
     * Slice H serves red level 7 (red 176-191).
     */
    private static final int[] paletteRowH0 = new int[]{184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] paletteRowH1 = new int[]{190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] paletteRowH2 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] paletteRowH3 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] paletteRowH4 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] paletteRowH5 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] paletteRowH6 = new int[]{202, 203, 204, 204, 205, 205, 205, 8, 206, 206, 207};
    private static final int[] paletteRowH7 = new int[]{208, 209, 210, 210, 211, 211, 8, 8, 8, 212, 213};
    private static final int[] paletteRowH8 = new int[]{208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213};
    private static final int[] paletteRowH9 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] paletteRowH10 = new int[]{214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] paletteRowI0 = new int[]{184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] paletteRowI1 = new int[]{190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] paletteRowI2 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] paletteRowI3 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] paletteRowI4 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] paletteRowI5 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] paletteRowI6 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] paletteRowI7 = new int[]{208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213};
    private static final int[] paletteRowI8 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] paletteRowI9 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] paletteRowI10 = new int[]{214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    /**
     * Slice J serves red level 9 (red 208-223).
     */
    private static final int[] paletteRowJ0 = new int[]{184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] paletteRowJ1 = new int[]{190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] paletteRowJ2 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] paletteRowJ3 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] paletteRowJ4 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] paletteRowJ5 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] paletteRowJ6 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] paletteRowJ7 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] paletteRowJ8 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] paletteRowJ9 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] paletteRowJ10 = new int[]{214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    /**
     * Slice K serves red level 10 (red 224-255). Pure red 0xFF0000 gives levels 10,0,0, which
     * selects paletteRowK0[0], which is 9.
     */
    private static final int[] paletteRowK0 = new int[]{9, 221, 222, 222, 223, 223, 223, 224, 224, 224, 13};
    private static final int[] paletteRowK1 = new int[]{226, 227, 228, 228, 229, 229, 229, 230, 230, 230, 231};
    private static final int[] paletteRowK2 = new int[]{232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237};
    private static final int[] paletteRowK3 = new int[]{232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237};
    private static final int[] paletteRowK4 = new int[]{238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] paletteRowK5 = new int[]{238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] paletteRowK6 = new int[]{238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] paletteRowK7 = new int[]{244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] paletteRowK8 = new int[]{244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] paletteRowK9 = new int[]{244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    /**
     * White 0xFFFFFF gives levels 10,10,10 and lands on the last entry of this row, 15.
     */
    private static final int[] paletteRowK10 = new int[]{11, 251, 252, 252, 253, 253, 253, 254, 254, 254, 15};
    /**
     * Each slice groups eleven rows in order, so a row's position in the initializer is what ties
     * it to its green level.
     */
    private static final int[][] lookupSliceA = new int[][]{paletteRowA0, paletteRowA1, paletteRowA2, paletteRowA3, paletteRowA4, paletteRowA5, paletteRowA6, paletteRowA7, paletteRowA8, paletteRowA9, paletteRowA10};
    private static final int[][] lookupSliceB = new int[][]{paletteRowB0, paletteRowB1, paletteRowB2, paletteRowB3, paletteRowB4, paletteRowB5, paletteRowB6, paletteRowB7, paletteRowB8, paletteRowB9, paletteRowB10};
    private static final int[][] lookupSliceC = new int[][]{paletteRowC0, paletteRowC1, paletteRowC2, paletteRowC3, paletteRowC4, paletteRowC5, paletteRowC6, paletteRowC7, paletteRowC8, paletteRowC9, paletteRowC10};
    private static final int[][] lookupSliceD = new int[][]{paletteRowD0, paletteRowD1, paletteRowD2, paletteRowD3, paletteRowD4, paletteRowD5, paletteRowD6, paletteRowD7, paletteRowD8, paletteRowD9, paletteRowD10};
    private static final int[][] lookupSliceE = new int[][]{paletteRowE0, paletteRowE1, paletteRowE2, paletteRowE3, paletteRowE4, paletteRowE5, paletteRowE6, paletteRowE7, paletteRowE8, paletteRowE9, paletteRowE10};
    private static final int[][] lookupSliceF = new int[][]{paletteRowF0, paletteRowF1, paletteRowF2, paletteRowF3, paletteRowF4, paletteRowF5, paletteRowF6, paletteRowF7, paletteRowF8, paletteRowF9, paletteRowF10};
    private static final int[][] lookupSliceG = new int[][]{paletteRowG0, paletteRowG1, paletteRowG2, paletteRowG3, paletteRowG4, paletteRowG5, paletteRowG6, paletteRowG7, paletteRowG8, paletteRowG9, paletteRowG10};
    private static final int[][] lookupSliceH = new int[][]{paletteRowH0, paletteRowH1, paletteRowH2, paletteRowH3, paletteRowH4, paletteRowH5, paletteRowH6, paletteRowH7, paletteRowH8, paletteRowH9, paletteRowH10};
    private static final int[][] lookupSliceI = new int[][]{paletteRowI0, paletteRowI1, paletteRowI2, paletteRowI3, paletteRowI4, paletteRowI5, paletteRowI6, paletteRowI7, paletteRowI8, paletteRowI9, paletteRowI10};
    private static final int[][] lookupSliceJ = new int[][]{paletteRowJ0, paletteRowJ1, paletteRowJ2, paletteRowJ3, paletteRowJ4, paletteRowJ5, paletteRowJ6, paletteRowJ7, paletteRowJ8, paletteRowJ9, paletteRowJ10};
    private static final int[][] lookupSliceK = new int[][]{paletteRowK0, paletteRowK1, paletteRowK2, paletteRowK3, paletteRowK4, paletteRowK5, paletteRowK6, paletteRowK7, paletteRowK8, paletteRowK9, paletteRowK10};
    // Indexed by the quantized red, green and blue levels.
    private static final int[][][] colorLookup = new int[][][]{lookupSliceA, lookupSliceB, lookupSliceC, lookupSliceD, lookupSliceE, lookupSliceF, lookupSliceG, lookupSliceH, lookupSliceI, lookupSliceJ, lookupSliceK};

    /**
     * Passes the image and lock parameters up to the base class; this class keeps no instance
     * state of its own.
     */
    public PaletteIndexEncoder(ImageSource bmp, LockBitsParams bitsData) {
        super(bmp, bitsData);
    }

    /**
     * Copies the locked rectangle row by row. The start offset offsetX + offsetY * width, and a
     * source step of width bytes, treat the raster as one byte per pixel with rows packed back to
     * back. The target moves by rowByteCount + padding, so padding bytes in buffer are skipped and
     * left untouched. Example: width 100, offsetX 10, offsetY 2, rowByteCount 20 and padding 4
     * read at 210, 310 and 410, and write at 0, 24 and 48. The cast throws ClassCastException if
     * the data buffer is not a DataBufferByte.
     */
    @Override
    protected void fillBuffer(byte[] buffer) {
        // getData returns the data buffer's own bank-0 array, so nothing is copied before the row
        // loop.
        byte[] imageBuffer = ((DataBufferByte)this.getDataBuffer()).getData();
        int bitmapWidth = this.getImage().getWidth();
        int sourceIndex = this.offsetX + this.offsetY * bitmapWidth;
        int targetIndex = 0;

        // buffer must hold at least (rowCount - 1) * (rowByteCount + padding) + rowByteCount
        // bytes, or arraycopy throws IndexOutOfBoundsException. With rowCount 0, nothing is
        // copied.
        for(int i = 0; i < this.rowCount; ++i) {
            System.arraycopy(imageBuffer, sourceIndex, buffer, targetIndex, this.rowByteCount);
            sourceIndex += bitmapWidth;
            targetIndex += this.padding + this.rowByteCount;
        }

    }

    /**
     * The cast keeps the low eight bits, so an index such as 200 is stored as the signed byte -56
     * with the bit pattern 0xC8 intact.
     */
    @Override
    protected void writeValue(int value, ByteSource destination) {
        destination.writeByte((byte)value);
    }

    /**
     * Red comes from bits 16-23, green from bits 8-15 and blue from bits 0-7. Bits 24-31 are
     * ignored, so colors that differ only there get the same index. Masking with 255 after the
     * arithmetic shift keeps each channel in 0-255 even when the int is negative.
     */
    @Override
    protected int mapColor(int value) {
        int red = value >> 16 & 255;
        int green = value >> 8 & 255;
        int blue = value & 255;
        return this.lookupIndex(red, green, blue);
    }

    /**
     * Each channel is quantized on its own, and the three levels index colorLookup as red, green
     * and blue. Example: (100, 150, 240) gives levels 2, 5 and 10, which select lookupSliceC, then
     * paletteRowC5, then its last entry, 135.
     */
    private int lookupIndex(int r, int g, int b) {
        int rl = this.quantizeLevel(r);
        int gl = this.quantizeLevel(g);
        int bl = this.quantizeLevel(b);
        return colorLookup[rl][gl][bl];
    }

    // Returns the index of the last threshold not above the value.
    private int quantizeLevel(int value) {
        // The loop scans upward, stops at the first threshold larger than value, and returns the
        // level just below it. Value 100 stops at 112, position 3, and returns 2; value 31 stops
        // at 32 and returns 0.
        for(int i = 0; i < levelThresholds.length; ++i) {
            // The strict comparison puts a value equal to a threshold into that threshold's level,
            // so 128 yields 4, not 3.
            if (value < levelThresholds[i]) {
                // This yields -1 only for a negative value, which colorLookup cannot index.
                // mapColor's masking keeps channels at 0 or above, so its calls never produce -1.
                return i - 1;
            }
        }

        // This is reached when value is at or above the last threshold, 224, so 224 to 255, and
        // anything larger, fall into level 10.
        return levelThresholds.length - 1;
    }
}
