/*
 * Copies rows byte for byte when source and destination share one pixel format. It uses one bulk
 * copy when the layout allows and a copy per row otherwise.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.lib.imaging.core.internal.geometry2.Rectangle2;

public final class PassThroughConverter extends PixelConverter {
    /**
     * Initialised after the super constructor returns, so it compares the strides as the base
     * class stored them.
     */
    private final boolean isAligned = dstStride == srcStride;
    
    public PassThroughConverter(int srcStride, int dstStride, int width, Rectangle2 sourceRect, int flags, Brush format) {
        
        super(srcStride, dstStride, width, format, sourceRect.copy(), format, flags);
    }
    
    @Override
    protected void convertRows(byte[] src, int sourceOffset, int sourceStartX, int width, int stopRow, byte[] dst,
        int destinationOffset, int dstStartX) {
        
        // Byte index of the last bit the row uses, counting sourceStartX as a bit offset. With
        // sourceStartX 0, width 10 and 24 bits per pixel, (0 + 240 - 1) / 8 = 29.
        int srcStartByteIndex = (sourceStartX + width * sourceBitsPerPixel - 1) / 8;
        // Byte holding the first bit used. It is 0 when the copy starts within the first byte.
        int srcEndByteIndex = sourceStartX / 8;
        
        // The bulk path needs matching strides, at least two rows, a start at byte 0 and an end at
        // lastDestByteIndex. It then moves stopRow * dstStartX bytes.
        if (this.isAligned && stopRow > 1 && srcEndByteIndex == 0 && srcStartByteIndex == this.lastDestByteIndex) {
            System.arraycopy(src, sourceOffset, dst, destinationOffset, stopRow * dstStartX);
        }
        else {
            // Inclusive byte span. In the example above it is 29 - 0 + 1 = 30 bytes per row.
            int length = srcStartByteIndex - srcEndByteIndex + 1;
            int offset = sourceOffset;
            for (int i = 0; i < stopRow; i++) {
                // Source rows step by srcStride from sourceOffset, and destination rows by
                // dstStartX from destinationOffset.
                System.arraycopy(src, offset, dst, i * dstStartX + destinationOffset, length);
                offset = offset + srcStride;
            }
        }
        
    }
}
