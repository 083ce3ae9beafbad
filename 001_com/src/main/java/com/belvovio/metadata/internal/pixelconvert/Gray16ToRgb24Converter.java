/*
 * Expands 2-byte gray samples into 3-byte pixels by writing the first byte of each sample to all
 * three output bytes.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.lib.imaging.core.internal.geometry2.Rectangle2;

public class Gray16ToRgb24Converter extends PixelConverter {
    public Gray16ToRgb24Converter(int srcStride, int dstStride, int width, Brush sourceFormat, Rectangle2 sourceRect,
        Brush destinationFormat, int flags) {
        super(srcStride, dstStride, width, sourceFormat, sourceRect.copy(), destinationFormat, flags);
    }
    
    @Override
    protected void convertRows(byte[] src, int offset, int sourceStartX, int width, int stopRow, byte[] dst,
        int destinationOffset, int dstStartX) {
        for (int y = 0; y < stopRow; y++) {
            int sourceIndex = offset + this.srcStride * y;
            int sourceLeft = sourceIndex;
            // Destination rows advance by dstStartX bytes from destinationOffset, while source
            // rows advance by srcStride. For example, row 2 writes from destinationOffset + 2 *
            // dstStartX.
            int index = y * dstStartX + destinationOffset;
            for (int x = 0; x < width; x++) {
                byte b = src[sourceLeft];
                // only the first byte of each 2-byte sample is used
                dst[index++] = b;
                dst[index++] = b;
                dst[index++] = b;
                // Pixel x of row y is read at offset + srcStride * y + 2 * x.
                sourceLeft = sourceLeft + 2;
            }
        }
    }
}
