package com.belvovio.metadata.internal.c.a.s.internal.colorconvert;

import com.belvovio.metadata.internal.shaded.imaging.core.internal.numeric.TableReader;

/**
 * YCbCr data converted to RGBA representation
 *
 */
public class LutToRgbaConverter extends LookupConverterBase {

    /**
     * Each output pixel takes four bytes: R, G and B looked up in the color table, then alpha.
     */
    @Override
    protected void convert(byte[] input, int startRow, int endRow, int width, int height, byte[] output, int startCol, int length) {
        int baseOffset = this.colorTable.getBaseOffset();
        byte[] data = this.colorTable.getEntries();

        //convert to RGBA
        for (int i = 0; i < height; i++) {
            //current source row index
            int srcRowPtr = startRow + (lineSize * i);

            //current output row index and row offset
            int dstRowPtr = startCol + (length * i);
            for (int j = 0; j < width; j++) {
                //read Y,Cb,Cr triplet from pixel buffer
                byte y = input[srcRowPtr++];
                byte cb = input[srcRowPtr++];
                byte cr = input[srcRowPtr++];

                //convert YCbCr into RGB
                output[dstRowPtr++] = data[baseOffset + (y & 0xFF) + redFromCr[cr & 0xFF]];
                // The green terms are fixed point with 16 fractional bits and are rounded back to
                // integers here.
                output[dstRowPtr++] = data[baseOffset + (y & 0xFF) + TableReader.shiftRound(greenFromCb[cb & 0xFF] + greenFromCr[cr & 0xFF], 16)];
                output[dstRowPtr++] = data[baseOffset + (y & 0xFF) + blueFromCb[cb & 0xFF]];

                //opaque alpha
                output[dstRowPtr++] = (byte) 0xFF;
            }
        }
    }
}
