/*
 * Maps three bytes per pixel, read as luma and two chroma values, to four output bytes through a
 * lookup table. Each chroma value picks an offset from cbToB, crToR, cbToG or crToG. That offset
 * is added to the table base plus luma to select the blue, green or red byte, and alpha is 0xFF.
 * One overload reads interleaved triples; the other reads three separate planes inside a
 * rectangle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class PaletteIndexedToRgba extends ColorConverterBase {
    @Override
    protected void convert(byte[] src, int unused0, int unused1, int width, int height, byte[] dst, int unused2, int unused3) {
        // The table array and base offset are read once per call, and every lookup below indexes
        // from tableOffset plus the luma value.
        int tableOffset = this.colorTable.getTableOffset();
        byte[] colorTableArr = this.colorTable.getTable();

        // Walks width pixels of each row, three bytes each, from the source offset (unused0) plus
        // srcLineSize per row and the target offset (unused2) plus its stride (unused3) per row.
        for (int row = 0; row < height; row++) {
        int indexDst = unused2 + (unused3 * row);
        for (int i = unused0 + (this.srcLineSize * row), end = i + width * 3; i < end; i += 3) {
            int y = src[i] & 0xff;
            int cb = src[i + 1] & 0xff;
            int cr = src[i + 2] & 0xff;

            int offset = tableOffset + y;
            byte b = colorTableArr[offset + this.cbToB[cb]];
            // Green sums the Cb and Cr terms before one arithmetic right shift by 16, so both
            // contribute to a single truncation.
            byte g = colorTableArr[offset + ((this.cbToG[cb] + this.crToG[cr]) >> 16)];
            byte r = colorTableArr[offset + this.crToR[cr]];

            // Bytes are stored blue, green, red, then alpha, so three source bytes become four
            // destination bytes.
            dst[indexDst++] = b;
            dst[indexDst++] = g;
            dst[indexDst++] = r;
            dst[indexDst++] = (byte)0xFF;
        }
        }
    }

    @Override
    protected void convert(Rectangle2 section, byte[][] src, int unused0, int unused1, int unused2, int iHeight, byte[] dstArr, int yDstOff, int unused3, int srcScansize) {
        // Output is packed from index 0, four bytes per pixel, with no gap between rows.
        int indexDst = 0;
        // With srcScansize 100 and a section 40 wide, 60 bytes are skipped after each row to reach
        // the next row's left edge.
        int srcPaddingSize = srcScansize - section.getWidth();
        int left = section.getLeft();
        // All three planes share one index, which starts at unused0 plus the section's top-left
        // position in scanlines of srcScansize bytes.
        int indexSrc = unused0 + left + (section.getTop() * srcScansize);
        int tableOffset = this.colorTable.getTableOffset();
        byte[] colorTableArr = this.colorTable.getTable();
        byte[] srcChannel0 = src[0];
        byte[] srcChannel1 = src[1];
        byte[] srcChannel2 = src[2];

        int right = section.getRight();

        for (int y = 0; y < iHeight; y++) {
            for (int x = left; x < right; x++) {
                int yValue = srcChannel0[indexSrc] & 0xff;
                int cbValue = srcChannel1[indexSrc] & 0xff;
                int crValue = srcChannel2[indexSrc] & 0xff;

                // Determine the index into the color palette.
                int offset = tableOffset + yValue;
                byte r = colorTableArr[offset + this.crToR[crValue]];
                byte g = colorTableArr[offset + ((this.cbToG[cbValue] + this.crToG[crValue]) >> 16)];
                byte b = colorTableArr[offset + this.cbToB[cbValue]];
                dstArr[indexDst++] = b;
                dstArr[indexDst++] = g;
                dstArr[indexDst++] = r;
                dstArr[indexDst++] = (byte)0xFF;
                indexSrc++;
            }

            indexSrc += srcPaddingSize;
        }
    }
}
