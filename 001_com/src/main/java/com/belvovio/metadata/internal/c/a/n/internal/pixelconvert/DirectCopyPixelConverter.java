package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

/**
 * Converts pixels directly without changing the representation.
 * This class cannot be inherited.
 *
 *
 * @hidden
 */
public final class DirectCopyPixelConverter extends PixelConverter {
    /**
     * True when the source and destination lines have the same length in bytes, so consecutive
     * rows line up and can be copied in one call.
     */
    private final boolean isPackedStride;

    /**
     * Constructor.
     *
     * @param width               Width of the source and destination images.
     * @param height               Height of the source and destination images.
     * @param sourcePixelBitOffset Bit offset of the source image's first pixel of each row.
     * @param destinationSink       Sink which will receive the converted pixels.
     * @param targetSizeInBytes    Target size passed on to the base converter.
     * @param colorFormat          Color format of the source and destination images.
     */
    public DirectCopyPixelConverter(int width,
                                    int height,
                                    int sourcePixelBitOffset,
                                    ByteSink destinationSink,
                                    int targetSizeInBytes,
                                    ColorFormat colorFormat) {
        super(width, height, sourcePixelBitOffset
                , colorFormat, destinationSink.lineSize(),
                colorFormat, targetSizeInBytes);

        // This relies on the base constructor having already set both line sizes.
        isPackedStride = destinationLineSize == sourceLineSize;
    }

    /**
     * Copies the bytes covering the requested pixels of each row unchanged;
     * when both images share the same line size the rows are copied as one block.
     */
    @Override
    protected void convertRow(byte[] source, int sourceOffset, int sourceWidth, int sourceHeight, int sourceStride,
                              byte[] destination, int destinationOffset, int destinationStride) {
        // The index of the last byte touched is computed from the bit count. For example, with
        // sourceWidth 0, sourceHeight 10 and 24 bits per pixel, (0 + 240 - 1) / 8 = 29, so bytes
        // 0..29 are copied.
        int sourceLastByte = (sourceWidth + sourceHeight * sourceBitsPerPixel - 1) / 8;
        // Integer division floors, so a bit position inside a byte still starts the copy at that
        // byte.
        int sourceFirstByte = sourceWidth / 8;
        // The block copy needs matching line sizes, more than one row, a start at byte 0, and a
        // last byte equal to the destination's. Otherwise padding bytes past the pixels would be
        // overwritten.
        boolean copyAsBlock = isPackedStride
                && sourceStride > 1
                && sourceFirstByte == 0
                && sourceLastByte == destinationLastByte;

        if (copyAsBlock) {
            // Copies destinationStride * sourceStride bytes, that is, the line size times the
            // number of rows.
            System.arraycopy(source, sourceOffset, destination, destinationOffset, destinationStride * sourceStride);
        } else {
            // Only the bytes that hold pixels are copied on each row, leaving any destination
            // padding untouched.
            int bytesToCopy = sourceLastByte - sourceFirstByte + 1;

            for (int y = 0; y < sourceStride; y++) {
                System.arraycopy(source, sourceOffset, destination, destinationOffset, bytesToCopy);
                // The source advances by its own line size and the destination by its stride, so
                // the two line lengths may differ.
                sourceOffset += sourceLineSize;
                destinationOffset += destinationStride;
            }
        }
    }
}
