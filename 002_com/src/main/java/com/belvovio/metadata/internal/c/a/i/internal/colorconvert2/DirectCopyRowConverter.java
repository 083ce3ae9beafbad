/*
 * Copies rows of packed pixel bytes from a source buffer into a destination buffer without
 * changing any sample. The constructor records whether both buffers use the same row stride.
 * convert uses that flag to choose between one bulk copy of all rows and a per-row loop that
 * copies only the bytes covering the requested bit range.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public final class DirectCopyRowConverter extends PixelConverter {
    public DirectCopyRowConverter(int bitsPerSample, int bitsPerPixel, int bufferIndex, ArrayEntry arrayEntry, int destinationBufferIndex, ColorModel2 destinationColorModel) {
        super(bitsPerSample, bitsPerPixel, bufferIndex, destinationColorModel, arrayEntry.getType(), destinationColorModel, destinationBufferIndex);
        // This is fixed at construction. Only when the strides match can a block of whole rows be
        // copied as one contiguous run.
        this.directCopy = this.destinationStride == this.sourceStride;
    }

    @Override
    protected void convert(byte[] sourceArray, int startBufferIndexFission, int startBufferIndexFissionColumns, int remainderedFissionRowByFissionColumns, int outputFissionRowByFissionColumns, byte[] destinationArray, int destinationIndex, int destinationStride) {
        // This is the index of the last byte holding part of the requested pixels, counted from
        // the row start. For example, bit offset 4 with 3 pixels of 4 bits gives (4 + 12 - 1) / 8
        // = 1.
        int endByte = ((startBufferIndexFissionColumns + remainderedFissionRowByFissionColumns * this.bitsPerSample) - 1) / 8;
        int startByte = startBufferIndexFissionColumns / 8;
        // Full rows with equal strides can be copied in one block
        boolean batchCopy = this.directCopy
                && outputFissionRowByFissionColumns > 1
                && startByte == 0
                && endByte == this.sourceRowBytes;
        if (batchCopy)
            System.arraycopy(sourceArray, startBufferIndexFission, destinationArray, destinationIndex, destinationStride * outputFissionRowByFissionColumns);
        else {
            // With the example above, startByte 0 and endByte 1 give 2 bytes per row.
            int bytesPerRow = endByte - startByte + 1;
            // d advances by sourceStride per row while the destination advances by
            // destinationStride, so the two strides may differ in this branch.
            int d = startBufferIndexFission;
            for (int j = 0; j < outputFissionRowByFissionColumns; j++) {
                System.arraycopy(sourceArray, d, destinationArray, destinationStride * j + destinationIndex, bytesPerRow);
                d += this.sourceStride;
            }
        }
    }

    private final boolean directCopy;
}
