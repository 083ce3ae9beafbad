/*
 * Writes one byte per pixel of a rectangular region into a destination buffer. The byte is either
 * a palette index found by quantising a packed RGB pixel through a fixed 11-by-11-by-11 table, or
 * the low byte of a band-0 raster sample copied as is. Both inherited entry points lead into the
 * private three-argument writeRows loop. That loop reads the source as a dense width-by-height
 * array and skips rowPadding bytes of output after each row. On the mapped path, mapPixel splits a
 * pixel into three 8-bit channels, and levelOf turns each channel into a level from 0 to 10 by
 * scanning levelBounds. lookupIndex then uses those three levels as red, green and blue indices
 * into cubeMap. The region fields left, top, width and height and the rowPadding value come from
 * the base class and are only read here.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dF;

import com.belvovio.metadata.internal.c.a.cd.internal.V.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.dE.ImageRegion;

/**
 * Converts packed RGB pixels to palette indices.
 * Each channel is quantised into one of the levels in {@code levelBounds}
 * and the resulting (r, g, b) levels are looked up in a colour cube.
 */
@Deprecated
public class PaletteIndexConverter extends LayoutOptions {

    /**
     * Eleven ascending lower bounds, one per level, scanned in order by levelOf, so they must stay
     * sorted and begin at 0 for every channel value from 0 to 255 to land on a level between 0 and
     * 10. The level widths are uneven: level 0 covers 0..31, level 1 covers 32..79, level 2 covers
     * 80..111, levels 3 through 9 each cover 16 values, and level 10 covers 224..255.
     */
    private static final int[] levelBounds = { 0, 32, 80, 112, 128, 144, 160, 176, 192, 208, 224 };

    /**
     * Each row holds 11 palette indices, chosen by the blue level. Every stored value lies between
     * 0 and 254, so it fits in eight bits and survives the byte cast in writeRows as an unsigned
     * bit pattern.
     */
    private static final int[] rowMap01 = { 0, 41, 42, 4, 4, 43, 43, 44, 44, 44, 12 };
    private static final int[] rowMap02 = { 46, 47, 48, 48, 49, 49, 49, 50, 50, 50, 51 };
    private static final int[] rowMap03 = { 52, 53, 54, 54, 55, 55, 55, 56, 56, 56, 57 };
    private static final int[] rowMap04 = { 2, 53, 54, 6, 6, 55, 55, 56, 56, 56, 57 };
    private static final int[] rowMap05 = { 2, 59, 60, 6, 6, 61, 61, 62, 62, 62, 63 };
    /**
     * rowMap06 and rowMap07 have identical contents, as do many later neighbouring rows, so those
     * green levels yield the same indices within their plane. Changing one such row alters only
     * its own level, because each row is a separate array.
     */
    private static final int[] rowMap06 = { 58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63 };
    private static final int[] rowMap07 = { 58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63 };
    private static final int[] rowMap08 = { 64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69 };
    private static final int[] rowMap09 = { 64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69 };
    private static final int[] rowMap10 = { 64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69 };
    private static final int[] rowMap11 = { 10, 71, 72, 72, 73, 73, 73, 74, 74, 74, 14 };
    private static final int[] rowMap12 = { 76, 77, 78, 78, 79, 79, 79, 80, 80, 80, 81 };
    private static final int[] rowMap13 = { 82, 83, 84, 84, 85, 85, 85, 86, 86, 86, 87 };
    private static final int[] rowMap14 = { 88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93 };
    private static final int[] rowMap15 = { 88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93 };
    private static final int[] rowMap16 = { 94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99 };
    private static final int[] rowMap17 = { 94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99 };
    private static final int[] rowMap18 = { 94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99 };
    private static final int[] rowMap19 = { 100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105 };
    private static final int[] rowMap20 = { 100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105 };
    private static final int[] rowMap21 = { 100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105 };
    private static final int[] rowMap22 = { 106, 107, 108, 108, 109, 109, 109, 110, 110, 110, 111 };
    private static final int[] rowMap23 = { 112, 113, 114, 114, 115, 115, 115, 116, 116, 116, 117 };
    private static final int[] rowMap24 = { 118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123 };
    private static final int[] rowMap25 = { 124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129 };
    private static final int[] rowMap26 = { 124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129 };
    private static final int[] rowMap27 = { 130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135 };
    private static final int[] rowMap28 = { 130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135 };
    private static final int[] rowMap29 = { 130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135 };
    private static final int[] rowMap30 = { 136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141 };
    private static final int[] rowMap31 = { 136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141 };
    private static final int[] rowMap32 = { 136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141 };
    private static final int[] rowMap33 = { 142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147 };
    private static final int[] rowMap34 = { 1, 113, 114, 5, 5, 115, 115, 116, 116, 116, 117 };
    private static final int[] rowMap35 = { 118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123 };
    private static final int[] rowMap36 = { 124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129 };
    private static final int[] rowMap37 = { 3, 125, 126, 7, 7, 127, 127, 128, 128, 128, 129 };
    private static final int[] rowMap38 = { 3, 131, 132, 7, 7, 133, 133, 134, 134, 134, 135 };
    private static final int[] rowMap39 = { 130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135 };
    private static final int[] rowMap40 = { 130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135 };
    private static final int[] rowMap41 = { 136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141 };
    private static final int[] rowMap42 = { 136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141 };
    private static final int[] rowMap43 = { 136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141 };
    private static final int[] rowMap44 = { 142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147 };
    private static final int[] rowMap45 = { 1, 149, 150, 5, 5, 151, 151, 152, 152, 152, 153 };
    private static final int[] rowMap46 = { 154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159 };
    private static final int[] rowMap47 = { 160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165 };
    private static final int[] rowMap48 = { 3, 161, 162, 7, 7, 163, 163, 164, 164, 164, 165 };
    private static final int[] rowMap49 = { 3, 167, 168, 7, 7, 169, 169, 170, 170, 170, 171 };
    private static final int[] rowMap50 = { 166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171 };
    private static final int[] rowMap51 = { 166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171 };
    private static final int[] rowMap52 = { 172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177 };
    private static final int[] rowMap53 = { 172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177 };
    private static final int[] rowMap54 = { 172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177 };
    private static final int[] rowMap55 = { 178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183 };
    private static final int[] rowMap56 = { 148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153 };
    private static final int[] rowMap57 = { 154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159 };
    private static final int[] rowMap58 = { 160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165 };
    private static final int[] rowMap59 = { 160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165 };
    private static final int[] rowMap60 = { 166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171 };
    private static final int[] rowMap61 = { 166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171 };
    private static final int[] rowMap62 = { 166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171 };
    private static final int[] rowMap63 = { 172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177 };
    private static final int[] rowMap64 = { 172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177 };
    private static final int[] rowMap65 = { 172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177 };
    private static final int[] rowMap66 = { 178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183 };
    private static final int[] rowMap67 = { 148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153 };
    private static final int[] rowMap68 = { 154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159 };
    private static final int[] rowMap69 = { 160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165 };
    private static final int[] rowMap70 = { 160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165 };
    private static final int[] rowMap71 = { 166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171 };
    private static final int[] rowMap72 = { 166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171 };
    private static final int[] rowMap73 = { 166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171 };
    private static final int[] rowMap74 = { 172, 173, 174, 174, 175, 175, 175, 8, 176, 176, 177 };
    private static final int[] rowMap75 = { 172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177 };
    private static final int[] rowMap76 = { 172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177 };
    private static final int[] rowMap77 = { 178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183 };
    private static final int[] rowMap78 = { 184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189 };
    private static final int[] rowMap79 = { 190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195 };
    private static final int[] rowMap80 = { 196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201 };
    private static final int[] rowMap81 = { 196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201 };
    private static final int[] rowMap82 = { 202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207 };
    private static final int[] rowMap83 = { 202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207 };
    private static final int[] rowMap84 = { 202, 203, 204, 204, 205, 205, 205, 8, 206, 206, 207 };
    private static final int[] rowMap85 = { 208, 209, 210, 210, 211, 211, 8, 8, 8, 212, 213 };
    private static final int[] rowMap86 = { 208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213 };
    private static final int[] rowMap87 = { 208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213 };
    private static final int[] rowMap88 = { 214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219 };
    private static final int[] rowMap89 = { 184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189 };
    private static final int[] rowMap90 = { 190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195 };
    private static final int[] rowMap91 = { 196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201 };
    private static final int[] rowMap92 = { 196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201 };
    private static final int[] rowMap93 = { 202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207 };
    private static final int[] rowMap94 = { 202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207 };
    private static final int[] rowMap95 = { 202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207 };
    private static final int[] rowMap96 = { 208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213 };
    private static final int[] rowMap97 = { 208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213 };
    private static final int[] rowMap98 = { 208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213 };
    private static final int[] rowMap99 = { 214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219 };
    private static final int[] rowMap100 = { 184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189 };
    private static final int[] rowMap101 = { 190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195 };
    private static final int[] rowMap102 = { 196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201 };
    private static final int[] rowMap103 = { 196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201 };
    private static final int[] rowMap104 = { 202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207 };
    private static final int[] rowMap105 = { 202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207 };
    private static final int[] rowMap106 = { 202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207 };
    private static final int[] rowMap107 = { 208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213 };
    private static final int[] rowMap108 = { 208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213 };
    private static final int[] rowMap109 = { 208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213 };
    private static final int[] rowMap110 = { 214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219 };
    private static final int[] rowMap111 = { 9, 221, 222, 222, 223, 223, 223, 224, 224, 224, 13 };
    private static final int[] rowMap112 = { 226, 227, 228, 228, 229, 229, 229, 230, 230, 230, 231 };
    private static final int[] rowMap113 = { 232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237 };
    private static final int[] rowMap114 = { 232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237 };
    private static final int[] rowMap115 = { 238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243 };
    private static final int[] rowMap116 = { 238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243 };
    private static final int[] rowMap117 = { 238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243 };
    private static final int[] rowMap118 = { 244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249 };
    private static final int[] rowMap119 = { 244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249 };
    private static final int[] rowMap120 = { 244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249 };
    private static final int[] rowMap121 = { 11, 251, 252, 252, 253, 253, 253, 254, 254, 254, 15 };

    /**
     * Each plane collects 11 consecutive rows in green-level order. rowMap01..rowMap11 serve red
     * level 0, rowMap12..rowMap22 serve red level 1, and so on, up to rowMap111..rowMap121 for red
     * level 10.
     */
    private static final int[][] planeMap01 = { rowMap01, rowMap02, rowMap03, rowMap04, rowMap05, rowMap06, rowMap07, rowMap08, rowMap09, rowMap10, rowMap11 };
    private static final int[][] planeMap02 = { rowMap12, rowMap13, rowMap14, rowMap15, rowMap16, rowMap17, rowMap18, rowMap19, rowMap20, rowMap21, rowMap22 };
    private static final int[][] planeMap03 = { rowMap23, rowMap24, rowMap25, rowMap26, rowMap27, rowMap28, rowMap29, rowMap30, rowMap31, rowMap32, rowMap33 };
    private static final int[][] planeMap04 = { rowMap34, rowMap35, rowMap36, rowMap37, rowMap38, rowMap39, rowMap40, rowMap41, rowMap42, rowMap43, rowMap44 };
    private static final int[][] planeMap05 = { rowMap45, rowMap46, rowMap47, rowMap48, rowMap49, rowMap50, rowMap51, rowMap52, rowMap53, rowMap54, rowMap55 };
    private static final int[][] planeMap06 = { rowMap56, rowMap57, rowMap58, rowMap59, rowMap60, rowMap61, rowMap62, rowMap63, rowMap64, rowMap65, rowMap66 };
    private static final int[][] planeMap07 = { rowMap67, rowMap68, rowMap69, rowMap70, rowMap71, rowMap72, rowMap73, rowMap74, rowMap75, rowMap76, rowMap77 };
    private static final int[][] planeMap08 = { rowMap78, rowMap79, rowMap80, rowMap81, rowMap82, rowMap83, rowMap84, rowMap85, rowMap86, rowMap87, rowMap88 };
    private static final int[][] planeMap09 = { rowMap89, rowMap90, rowMap91, rowMap92, rowMap93, rowMap94, rowMap95, rowMap96, rowMap97, rowMap98, rowMap99 };
    private static final int[][] planeMap10 = { rowMap100, rowMap101, rowMap102, rowMap103, rowMap104, rowMap105, rowMap106, rowMap107, rowMap108, rowMap109, rowMap110 };
    private static final int[][] planeMap11 = { rowMap111, rowMap112, rowMap113, rowMap114, rowMap115, rowMap116, rowMap117, rowMap118, rowMap119, rowMap120, rowMap121 };

    /**
     * Indexed as cubeMap[red level][green level][blue level]. Every dimension must keep exactly
     * levelBounds.length entries, because levelOf can return any index from 0 to 10 and a shorter
     * dimension would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[][][] cubeMap = { planeMap01, planeMap02, planeMap03, planeMap04, planeMap05, planeMap06, planeMap07, planeMap08, planeMap09, planeMap10, planeMap11 };

    /**
     * Constructs a palette index converter.
     * @param source Source image.
     * @param region Region passed on to the base class.
     */
    public PaletteIndexConverter(BitmapImage2 source, ImageRegion region) {
        // Source and region go straight to the base class; the lookup tables are static, so this
        // constructor sets up nothing further.
        super(source, region);
    }

    @Override
    protected void writeRows(int[] source, byte[] dest) {
        // Packed RGB input: every element is quantised through cubeMap rather than copied.
        writeRows(source, dest, true);
    }

    @Override
    protected void writeSamples(byte[] dest) {
        // Reads band 0 of the region's samples, starting at left, top and spanning width by
        // height, and stores each sample's low byte without using the colour cube. A sample above
        // 255 is therefore truncated to its low eight bits, not clamped.
        writeRows(getRaster().getSamples(left, top, width, height, 0, (int[]) null), dest, false);
    }

    /**
     * Source must hold at least width * height values in row-major order with no stride. Dest must
     * hold at least (height - 1) * (width + rowPadding) + width bytes, because the padding after
     * the last row is skipped but never written.
     */
    private void writeRows(int[] source, byte[] dest, boolean mapPixels) {
        int destIndex = 0;
        // A zero width or height writes nothing and leaves dest unchanged.
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // The source index ignores rowPadding, which applies only to the output side.
                int packed = source[row * width + col];
                // With mapping off, any bits above the low byte, including a set sign bit, are
                // dropped here before the store.
                int index = mapPixels ? mapPixel(packed) : (packed & 0xFF);
                // The cast keeps the low eight bits, so indices 128..254 appear as negative Java
                // bytes but still carry the right unsigned value.
                dest[destIndex++] = (byte) index;
            }
            // Padding bytes between rows are stepped over and keep whatever dest already held. A
            // caller that needs zeroed padding has to clear dest first.
            destIndex += rowPadding;
        }
    }

    /**
     * Only the three low bytes are read; bits 24..31 are ignored. For example, 0xFFFF4020 gives r
     * = 255, g = 64 and b = 32.
     */
    private int mapPixel(int packed) {
        int r = (packed >> 16) & 0xFF;
        int g = (packed >> 8) & 0xFF;
        int b = packed & 0xFF;
        // Each channel is masked to 0..255 above, so lookupIndex always receives in-range values.
        return lookupIndex(r, g, b);
    }

    /**
     * For r = 255, g = 64 and b = 32, levelOf gives 10, 1 and 1. These select planeMap11, its
     * second row rowMap112, and entry 1 of that row, which is 227.
     */
    private int lookupIndex(int r, int g, int b) {
        int ri = levelOf(r);
        int gi = levelOf(g);
        int bi = levelOf(b);
        // The order of the subscripts matters: swapping them would read the wrong row or plane,
        // because the tables are not symmetric across channels.
        return cubeMap[ri][gi][bi];
    }

    // Index of the last bound not greater than the value.
    private int levelOf(int value) {
        // The scan starts at bound 0, and callers pass values masked to 0..255, so the early
        // return never fires at i = 0 and the result is never -1. For example, value 100 passes 0,
        // 32 and 80, then fails at 112 (i = 3) and returns level 2.
        for (int i = 0; i < levelBounds.length; i++)
            if (value < levelBounds[i])
                return i - 1;
        // Values from 224 to 255 pass every bound and land on the top level, 10.
        return levelBounds.length - 1;
    }
}
