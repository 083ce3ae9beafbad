/*
 * Allocation helpers for image buffers. allocateBytes retries with ever smaller sizes when the JVM
 * runs out of memory. copyRegion copies a rectangle between row-major buffers that use one byte
 * per pixel. canAllocate probes whether a byte count could be allocated by really allocating it in
 * chunks. The static limit, when positive, caps what allocateBytes will attempt.
 */
package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.codecs.runtime.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.codecs.runtime.ms.System.ObjectExtensions;
import com.belvovio.metadata.internal.codecs.runtime.ms.System.OutOfMemoryException;
import com.belvovio.metadata.internal.codecs.runtime.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.codecs.runtime.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.ImageArrays;

public class MemoryAllocator {
    /**
     * Zero or a negative value means no cap is applied.
     */
    private static int limit;

    public static int getLimit() {
        return limit;
    }

    /**
     * The returned array may be shorter than bytesCount, so callers must use its length.
     */
    public static byte[] allocateBytes(long bytesCount) {
        if (bytesCount <= 0) {
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
        }

        byte[] bytes = null;
        // Requests above 0x7ffffffe are cut down to that size before the first attempt.
        long count = Math.min(bytesCount, 0x7ffffffe);
        int shift = 2;
        do {
            try {
                // With a positive limit, a size above it throws OutOfMemoryException instead of
                // attempting the allocation.
                if (getLimit() > 0 && count > getLimit()) {
                    throw new OutOfMemoryException();
                }

                bytes = new byte[(int) count];
            }
            catch (OutOfMemoryError ex) {
                // Retry and allocate less memory.
                long reduced = count / shift;
                // Keep at least one byte while more than one byte was tried
                if (count > 1 && reduced == 0) {
                    reduced = 1;
                }
                count = reduced;
                shift <<= 1;// double the div value
                if (count == 0) {
                    // we have zero bytes for allocation.
                    throw ex;// rethrow exception
                }
            }
        }
        while (bytes == null);

        return bytes;
    }

    // Copies the region of src into dst; returns src itself when the region covers all of src and no copy is required
    public static byte[] copyRegion(byte[] src, int srcWidth, int srcHeight, byte[] dst,
                                    PixelSource window, boolean alwaysMakeCopy) {
        // The window is in pixels and each pixel is one byte. dst must hold width*height bytes
        // unless src itself is returned.
        int right = window.getRight();
        int left = window.getLeft();
        int top = window.getTop();
        int bottom = window.getBottom();
        int width = window.getWidth();
        int height = window.getHeight();

        // When the window covers the whole source, either the full buffer is copied or src is
        // returned with no copy.
        if (left == 0 && right == srcWidth && top == 0 && bottom == srcHeight) {
            if (alwaysMakeCopy) {
                ImageArrays.copyBytes(src, 0, dst, 0, srcWidth * srcHeight);
            } else {
                dst = src;
            }
        } else {
            // Full-width rows are contiguous, so one copy starting at row top is enough.
            if (left == 0 && right == srcWidth) {
                ImageArrays.copyBytes(src, top * srcWidth, dst, 0, width * height);
            } else {
                // Otherwise the copy goes row by row: the source stride is srcWidth and the
                // destination stride is width. Example: srcWidth 10, left 2, top 3, width 4 reads
                // from 32, 42, ... and writes to 0, 4, 8, ...
                int stepSize = width;
                int offset = top * srcWidth + left;
                for (int i = 0; i < height; i++) {
                    ImageArrays.copyBytes(src, offset + i * srcWidth, dst, i * stepSize, stepSize);
                }
            }
        }

        return dst;
    }

    /**
     * Allocates size bytes in chunks of at most 0x7FFFFFFE and returns true only if all of them
     * succeed. Example: 5000000000 needs chunks of 2147483646, 2147483646 and 705032708. A size of
     * zero or less returns true without allocating.
     */
    public static boolean canAllocate(long size) {
        boolean result = false;
        IGenericList<byte[]> chunks = null;
        try {
            chunks = new GenericList<byte[]>();
            long capacity = size;
            while (capacity > 0) {
                int nextCap = (int) capacity;
                if (capacity > 0x7FFFFFFE) {
                    nextCap = 0x7FFFFFFE;
                }
                capacity -= nextCap;
                byte[] buffer = new byte[nextCap];
                chunks.addItem(buffer);
            }
            result = true;
        }
        catch (OutOfMemoryError ex) {
            result = false;
        }
        finally {
            // The chunk references are cleared in finally, on both success and failure, so the
            // memory can be collected once the method returns.
            if (!ObjectExtensions.referenceEquals(chunks, null)) {
                for (int i = chunks.size() - 1; i >= 0; i--) {
                    chunks.set_Item(i, null);
                }
                chunks = null;
            }
        }

        return result;
    }
}
