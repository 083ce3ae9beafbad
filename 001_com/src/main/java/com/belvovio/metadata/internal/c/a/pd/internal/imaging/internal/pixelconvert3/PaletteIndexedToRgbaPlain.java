package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcommon.IntMath;

/**
 * Performs conversion of the indexed color data to RGBx format.
 */
public class PaletteIndexedToRgbaPlain extends ColorConverterBase {
    /**
     * Converts the input array of bytes.
     *
     * @param srcArr       The source array of bytes.
     * @param srcOff       The offset within the source array.
     * @param srcStride    Not used; the converter's own source stride is applied.
     * @param width        The width of the image being converted.
     * @param height       The height of the image being converted.
     * @param dstArr       The output destination array of bytes.
     * @param dstOff       The offset within the destination byte array.
     * @param dstStride    The stride of the destination image lines.
     */
    @Override
    protected void convert(byte[] srcArr, int srcOff, int srcStride, int width, int height, byte[] dstArr, int dstOff, int dstStride) {
        int tableOffset = this.colorTable.getTableOffset();
        byte[] colorTableArr = this.colorTable.getTable();

        for (int y = 0; y < height; y++) {
            // Rows advance by the converter's own srcStride field, not by the srcStride parameter.
            int srcOff2 = srcOff + (this.srcStride * y);
            int dstOff2 = dstOff + (dstStride * y);

            for (int x = 0; x < width; x++) {
                int yValue = srcArr[srcOff2++] & 0xff;
                int cbValue = srcArr[srcOff2++] & 0xff;
                int crValue = srcArr[srcOff2++] & 0xff;

                // Determine the index into the color palette.
                dstArr[dstOff2++] = colorTableArr[tableOffset + yValue + this.crToR[crValue]]; // R
                // IntMath.shiftRight is used instead of a bare shift; the sum carries 16
                // fractional bits that are dropped here.
                dstArr[dstOff2++] = colorTableArr[tableOffset + yValue + IntMath.shiftRight(this.cbToG[cbValue] + this.crToG[crValue], 16)]; // G
                dstArr[dstOff2++] = colorTableArr[tableOffset + yValue + this.cbToB[cbValue]]; // B
                dstArr[dstOff2++] = (byte)0xFF;
            }
        }
    }
}
