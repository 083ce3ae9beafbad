/*
 * Converts YCbCr pixels to BGR bytes through lookup tables from LookupConverterBase. The luma byte
 * picks a base position in the color table's entries, and per-channel chroma tables add offsets
 * from it. convert reads interleaved Y, Cb, Cr triplets, and convertPlanar reads the three
 * components from separate planes over a rectangular area.
 */
package com.belvovio.metadata.internal.c.a.s.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;

public class LutToBgrConverter extends LookupConverterBase {

    @Override
    protected void convert(byte[] input, int startRow, int endRow, int width, int height, byte[] output, int startCol, int length) {
        int baseOffset = this.colorTable.getBaseOffset();
        byte[] data = this.colorTable.getEntries();

        // Table fields are copied into locals once before the pixel loop.
        int[] redFromCrF = redFromCr;
        int[] greenFromCbF = greenFromCb;
        int[] greenFromCrF = greenFromCr;
        int[] blueFromCbF = blueFromCb;

        //convert to BGR, width pixels per row; source rows are lineSize apart, output rows length apart
        for (int row = 0; row < height; row++)
        for (int i = startRow + (lineSize * row), end = i + width * 3, index = startCol + (length * row); i < end; i += 3) {
            //read Y,Cb,Cr triplet from pixel buffer
            byte y = input[i];
            byte cb = input[i + 1];
            byte cr = input[i + 2];

            //convert YCbCr into RGB
            int start = baseOffset + (y & 0xFF);
            // Red depends only on Cr and blue only on Cb; green combines both.
            byte red = data[start + redFromCrF[cr & 0xFF]];
            // Addition binds tighter than the shift, so the two green terms are summed and then
            // shifted right by 16, e.g. a sum of 0x30000 gives offset 3.
            byte green = data[start + (greenFromCbF[cb & 0xFF] + greenFromCrF[cr & 0xFF] >> 16)];
            byte blue = data[start + blueFromCbF[cb & 0xFF]];

            //write in BGR order
            output[index++] = blue;
            output[index++] = green;
            output[index++] = red;
        }
    }

    @Override
    protected void convertPlanar(Rectangle2 area, byte[][] input, int startRow, int endRow, int width, int height, byte[] output, int startCol, int length, int rowLength) {
        // Planar output is written from index 0 with three bytes per area pixel and no gap between
        // rows.
        int index = 0;
        // Jump at the end of each area row: with rowLength 100 and area width 40, ptr advances 40
        // and then 60, landing on the area's left edge in the next row.
        int indent = rowLength - area.getWidth();
        int ptr = startRow + area.getLeft();
        int baseOffset = this.colorTable.getBaseOffset();
        byte[] data = this.colorTable.getEntries();

        byte[] y_ = input[0];
        byte[] cb_ = input[1];
        byte[] cr_ = input[2];
        int[] redFromCrF = redFromCr;
        int[] greenFromCbF = greenFromCb;
        int[] greenFromCrF = greenFromCr;
        int[] blueFromCbF = blueFromCb;

        //convert to BGR
        for (int i = 0; i < height; i++) {
            for (int j = area.getLeft(); j < area.getRight(); j++) {
                //read Y,Cb,Cr triplet from pixel buffer
                byte y = y_[ptr];
                byte cb = cb_[ptr];
                byte cr = cr_[ptr];

                //convert YCbCr into RGB
                int start = baseOffset + (y & 0xFF);
                byte red = data[start + redFromCrF[cr & 0xFF]];
                byte green = data[start + (greenFromCbF[cb & 0xFF] + greenFromCrF[cr & 0xFF] >> 16)];
                byte blue = data[start + blueFromCbF[cb & 0xFF]];

                //write in BGR order
                output[index++] = blue;
                output[index++] = green;
                output[index++] = red;

                // Moves to the next pixel in all three planes at once, since they share one index.
                ptr++;
            }
            //move to the next row within the area
            ptr += indent;
        }
    }
}
