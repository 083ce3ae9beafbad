/*
 * Converts source rows into one byte buffer taken from a pool. Each read sizes the buffer as
 * height × width × bytes per pixel of the rectangle and lets the row converter fill it from offset
 * 0. readRows takes an array of source buffers and passes the stored row stride, while readRow
 * takes a single buffer and passes no stride.
 */
package com.belvovio.metadata.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.raster.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster.core.internal.buffers.BufferPool;
import com.belvovio.metadata.internal.imaging.raster.core.internal.filters.BaseFilter;

public class ScanlineBuffer {
    private final BaseFilter rowConverter;
    private final int rowStride;
    private final int bytesPerPixel;
    private final BufferPool<Byte> bufferPool;

    /**
     * Package-private; bytesPerPixel comes before rowStride in the parameter list, unlike the
     * field order.
     */
    ScanlineBuffer(BaseFilter rowConverter, int bytesPerPixel, int rowStride, BufferPool<Byte> bufferPool) {
        this.rowConverter = rowConverter;
        this.bytesPerPixel = bytesPerPixel;
        this.rowStride = rowStride;
        this.bufferPool = bufferPool;
    }

    public byte[] readRows(byte[][] buffers, Rectangle2 colorRectangle) {
        byte[] targetBuffer;
        try {
            // Example: a 10 by 4 rectangle at 3 bytes per pixel requests 120 bytes. An
            // ArithmeticException raised here is rethrown as OutOfMemoryError.
            targetBuffer = (byte[]) bufferPool.allocate(colorRectangle.getHeight() * colorRectangle.getWidth() * this.bytesPerPixel);
        } catch (ArithmeticException exc) {
            throw new OutOfMemoryError();
        }
        this.rowConverter.apply(colorRectangle, buffers, 0, targetBuffer, 0, this.rowStride);
        return targetBuffer;
    }

    public final byte[] readRow(byte[] buffer, Rectangle2 colorRectangle) {
        byte[] targetBuffer;
        try {
            // Same sizing and error mapping as readRows.
            targetBuffer = (byte[]) bufferPool.allocate(colorRectangle.getHeight() * colorRectangle.getWidth() * this.bytesPerPixel);
        } catch (ArithmeticException exc) {
            throw new OutOfMemoryError();
        }

        this.rowConverter.apply(colorRectangle, buffer, 0, targetBuffer, 0);
        return targetBuffer;
    }
}
