/*
 * Static helpers that cut a rectangular region out of packed pixel rows, where each row's byte
 * length comes from the pixel format's bits per pixel. compactRows packs the region's rows to the
 * front of the same buffer, readRegion reads the region from a stream, and copyRegion copies it
 * out of an array. compactRows does nothing when the region spans the full width. The other two
 * hand back the whole data when the region covers the full size, and otherwise allocate a
 * region-sized array through MemoryLimiter.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiling;

import com.belvovio.metadata.internal.imaging.raster2.RawDataSettings2;
import com.belvovio.metadata.internal.imaging.raster2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.geometry.Dimensions;
import com.belvovio.metadata.internal.c.a.i.internal.io.StreamCopier;
import com.belvovio.metadata.internal.c.a.i.internal.io.StreamSource;
import com.belvovio.metadata.internal.c.a.i.internal.memory.MemoryLimiter;
import com.belvovio.metadata.internal.c.a.i.internal.streams.ByteArrayStream;

public final class TileBuffers {
    // Moves the rows of the bounds' region together so they follow each other from the buffer start
    public static void compactRows(byte[] buffer, Rectangle2 bounds, RawDataSettings2 settings, Dimensions size) {
        // When the region is as wide as the buffer, its rows are already adjacent, so nothing
        // moves.
        if (bounds.getWidth() >= size.getWidth()) {
            return;
        }

        int bitsPerPixel = settings.getPixelFormat().getBitsPerPixel();
        // This is the byte span covering the region's pixels. For example, at 4 bits per pixel,
        // left 3 and right 7 give byteLeft 12 / 8 = 1, byteRight 27 / 8 = 3 and byteCount 3.
        int byteLeft = bounds.getLeft() * bitsPerPixel / 8;
        int byteRight = (bounds.getRight() * bitsPerPixel - 1) / 8;
        int byteCount = byteRight - byteLeft + 1;
        byte[] row = new byte[byteCount];
        // The buffer length must be a whole number of equal rows over the full height, because the
        // stride is derived from it.
        int rowStride = buffer.length / size.getHeight();
        int boundsHeight = bounds.getHeight();

        // Each row y moves from y * rowStride plus the region's left byte to y * byteCount.
        for (int y = 0; y < boundsHeight; y++) {
            int currentRowStart = y * rowStride + byteLeft;
            int nextRowStart = y * byteCount;
            // A direct copy is used when the target range ends at or before the source start;
            // otherwise the row passes through the scratch array.
            if (nextRowStart + byteCount <= currentRowStart) {
                System.arraycopy(buffer, currentRowStart, buffer, nextRowStart, byteCount);
            } else {
                System.arraycopy(buffer, currentRowStart, row, 0, byteCount);
                System.arraycopy(row, 0, buffer, nextRowStart, byteCount);
            }
        }
    }

    public static byte[] readRegion(StreamSource stream, Rectangle2 bounds, RawDataSettings2 settings, Dimensions boxSize){
        byte[] buf;
        // When the whole box is requested, a ByteArrayStream yields whatever getBuffer returns
        // with no read. Any other stream is read in full into a new array of the stream's length.
        if (bounds.getWidth() >= boxSize.getWidth() && bounds.getHeight() >= boxSize.getHeight()) {
            if (stream instanceof ByteArrayStream) {
                buf = (byte[]) stream.getBuffer();
            } else {
                buf = (byte[]) MemoryLimiter.getAllocator(2).allocate(byte.class, stream.getLength());
                StreamCopier.read(stream, 0L, buf, 0L, buf.length);
            }
        } else {
            int bitsPerPixel = settings.getPixelFormat().getBitsPerPixel();
            // The byte count is computed in long before dividing, so large regions do not overflow
            // int. For example, 100 by 50 pixels at 24 bits gives 15000 bytes.
            buf = (byte[]) MemoryLimiter.getAllocator(2).allocate(byte.class, (long)bounds.getWidth() * bounds.getHeight() * bitsPerPixel / 8);
            // Full-width rows are contiguous in the stream, so one read from the top row's byte
            // offset fills the buffer.
            if (bounds.getWidth() == boxSize.getWidth()) {
                StreamCopier.read(stream, (long)bounds.getTop() * boxSize.getWidth() * bitsPerPixel / 8, buf, 0L, buf.length);
            } else {
                // Otherwise each row is read separately. Row i starts at (i * box width + left) *
                // bits / 8 in the stream and lands at (i - top) * row length in buf.
                int newRowLength = bounds.getWidth() * bitsPerPixel / 8;
                int from = bounds.getTop();
                int to = bounds.getBottom();
                for (int i = from; i < to; i++)
                    StreamCopier.read(stream, ((long)i * boxSize.getWidth() + bounds.getLeft()) * bitsPerPixel / 8, buf, (long)(i - bounds.getTop()) * newRowLength, newRowLength);
            }
        }
        return buf;
    }

    public static byte[] copyRegion(byte[] srcBuf, Rectangle2 bounds, RawDataSettings2 settings, Dimensions actualSize) {
        byte[] dstBuf;
        if (bounds.getWidth() >= actualSize.getWidth() && bounds.getHeight() >= actualSize.getHeight()) {
            // For the full size, the source array itself is returned, so writes to the result
            // reach the caller's array.
            dstBuf = srcBuf;
        } else {
            int bitsPerPixel = settings.getPixelFormat().getBitsPerPixel();
            dstBuf = (byte[]) MemoryLimiter.getAllocator(2).allocate(byte.class, (long)bounds.getWidth() * bounds.getHeight() * bitsPerPixel / 8);
            if (bounds.getWidth()== actualSize.getWidth()) {
                // Offsets are computed in long and cast back to int, because System.arraycopy
                // takes int positions.
                System.arraycopy(srcBuf, (int)((long)bounds.getTop() * actualSize.getWidth() * bitsPerPixel / 8), dstBuf, 0, dstBuf.length);
            } else {
                int newRowLength= bounds.getWidth() * bitsPerPixel / 8;
                int from = bounds.getTop();
                int to = bounds.getBottom();
                // Copies row by row, using the same offsets as readRegion's row loop.
                for (int i = from; i < to; i++)
                    System.arraycopy(srcBuf, (int)(((long)i * actualSize.getWidth() + bounds.getLeft()) * bitsPerPixel / 8), dstBuf, (i - bounds.getTop()) * newRowLength, newRowLength);
            }
        }
        return dstBuf;
    }
}
