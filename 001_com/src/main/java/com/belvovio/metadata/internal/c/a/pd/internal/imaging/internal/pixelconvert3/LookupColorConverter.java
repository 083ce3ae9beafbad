/*
 * Converts pixels made of one luma and two chroma samples into 3-byte blue, green, red output. It
 * uses the static chroma tables from ColorConverterBase and the lookup array of the instance color
 * table, and reads either an interleaved row buffer or three separate planes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Rectangle;

public class LookupColorConverter extends ColorConverterBase {
    @Override
    protected void convertRow(byte[] srcRows, int srcByteOffset, int width, int width2, int height, byte[] dstRows, int dstByteOffset, int rowStride) {
        // lutStart is added to every index. Chroma offsets can be negative (blue reaches about
        // -227 at chroma 0), so the lookup array must be valid from about lutStart - 227 to
        // lutStart + 480.
        int lutStart = this.colorTable.getOffset();
        byte[] lut = this.colorTable.getLookup();
        int[] crToR = LookupColorConverter.crToR;
        int[] cbToG = LookupColorConverter.cbToG;
        int[] crToG = LookupColorConverter.crToG;
        int[] cbToB = LookupColorConverter.cbToB;
        // Walks width2 pixels of each row in 3-byte steps, from srcByteOffset plus srcLineSize per
        // row, writing from dstByteOffset plus rowStride per row.
        for (int row = 0; row < height; row++) {
        int dstOffset = dstByteOffset + row * rowStride;
        int x = srcByteOffset + row * srcLineSize;
        int end = x + width2 * 3;
        while (x < end) {
            // The first byte of a pixel is the luma that sets the base index. The second byte
            // drives blue and green, and the third drives red and green.
            int srcOffset = x + 1;
            int v_index = lutStart + (srcRows[x] & 255);
            int srcOffset2 = srcOffset + 1;
            int u_val = srcRows[srcOffset] & 255;
            int v_val = srcRows[srcOffset2] & 255;
            byte r = lut[v_index + crToR[v_val]];
            // cbToG already includes the 32768 rounding term, so the green sum is shifted once to
            // give a rounded integer offset.
            byte g = lut[v_index + ((cbToG[u_val] + crToG[v_val]) >> 16)];
            byte b = lut[v_index + cbToB[u_val]];
            int dstOffset2 = dstOffset + 1;
            dstRows[dstOffset] = b;
            int dstOffset3 = dstOffset2 + 1;
            dstRows[dstOffset2] = g;
            dstRows[dstOffset3] = r;
            x += 3;
            dstOffset = dstOffset3 + 1;
        }
        }
    }

    @Override
    protected void convertRegion(Rectangle rect, byte[][] planes, int planeIndex, int width, int height, int stride, byte[] dstRows, int dstByteOffset, int rowStride, int scanlineStride) {
        // Output is packed from index 0 of dstRows, three bytes per pixel, with no row padding.
        int dstOffset = 0;
        // The inner loop advances srcOffset by right minus left. Adding rowSkip, which is
        // scanlineStride minus getWidth(), moves it on to the next scanline.
        int rowSkip = scanlineStride - rect.getWidth();
        int left = rect.getLeft();
        int srcOffset = (planeIndex + left) + (rect.getTop() * scanlineStride);
        int lutStart = this.colorTable.getOffset();
        byte[] lut = this.colorTable.getLookup();
        int[] crToR = LookupColorConverter.crToR;
        int[] cbToG = LookupColorConverter.cbToG;
        int[] crToG = LookupColorConverter.crToG;
        int[] cbToB = LookupColorConverter.cbToB;
        byte[] yRow = planes[0];
        byte[] uRow = planes[1];
        byte[] vRow = planes[2];
        int right = rect.getRight();
        // Loops stride times, one row each. The three planes share one offset, so the luma and
        // both chroma samples of a pixel sit at the same index.
        for (int y = 0; y < stride; y++) {
            int x = left;
            while (x < right) {
                byte yVal = yRow[srcOffset];
                byte uVal = uRow[srcOffset];
                byte vVal = vRow[srcOffset];
                int v_index = lutStart + (yVal & 255);
                byte r = lut[v_index + crToR[vVal & 255]];
                byte g = lut[v_index + ((cbToG[uVal & 255] + crToG[vVal & 255]) >> 16)];
                byte b = lut[v_index + cbToB[uVal & 255]];
                int dstOffset2 = dstOffset + 1;
                dstRows[dstOffset] = b;
                int dstOffset3 = dstOffset2 + 1;
                dstRows[dstOffset2] = g;
                dstRows[dstOffset3] = r;
                x++;
                srcOffset++;
                dstOffset = dstOffset3 + 1;
            }
            srcOffset += rowSkip;
        }
    }
}
