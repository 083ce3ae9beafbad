package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;

/// <summary>
/// Allocator for buffers. Allocates the buffer dynamically handling OutOfMemoryExceptions.
/// </summary>
public class BufferAllocator {
    /**
     * Not read within this class.
     */
    public static final String MAGIC_ID = "fd9cb5ba-5b74-4c6f-93f3-1cce469f26f0";

    /**
     * A value of 0 or less disables the limit.
     */
    private static int maxAllocation;

    /// <summary>
    /// Gets the maximal allocation, if not zero, the allocator exception will be thrown if such number of bytes refers to buffer creation.
    /// </summary>
    public static int getMaxAllocation() {
        return maxAllocation;
    }

    /// <summary>
    /// Sets the maximal allocation, if not zero, the allocator exception will be thrown if such number of bytes refers to buffer creation.
    /// </summary>
    public static void setMaxAllocation(int value) {
        maxAllocation = value;
    }

    /// <summary>
    /// Allocates the buffer of <paramref name="bufferLength" /> bytes. Dynamically decreases the size of the allocation when <see cref="OutOfMemoryException" /> occurs.
    /// </summary>
    /// <param name="bufferLength">Length of the buffer.</param>
    /// <returns>The empty byte array.</returns>
    public static byte[] allocateBytes(long bufferLength) {
        if (bufferLength <= 0) {
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
        }

        byte[] buffer = null;
        long bytesToAllocate = Math.min(bufferLength, 0x7ffffffe);
        int divisor = 2;

        while (buffer == null) {
            try {
                // Exceeding the limit is treated as a failed allocation, so the request shrinks
                // until it fits under the limit.
                if ((getMaxAllocation() > 0) && (bytesToAllocate > getMaxAllocation())) {
                    throw new OutOfMemoryException();
                } else {
                    buffer = new byte[(int) bytesToAllocate];
                }
            } catch (OutOfMemoryError e) {
                // The divisor doubles on each failure, so the size shrinks faster each time: for
                // 1000 bytes the attempts are 1000, 500, 125, 15, 1.
                long reduced = bytesToAllocate / divisor;
                // A size above 1 that rounds down to 0 is raised to 1, so a single-element
                // allocation is tried before the error is rethrown.
                if ((bytesToAllocate > 1) && (reduced == 0)) {
                    reduced = 1;
                }

                bytesToAllocate = reduced;
                divisor <<= 1;
                if (bytesToAllocate == 0) {
                    throw e;
                }
            }
        }

        return buffer;
    }

    /// <summary>
    /// Allocates the buffer of <paramref name="bufferLength" /> integers. Dynamically decreases the size of the allocation when <see cref="OutOfMemoryException" /> occurs.
    /// </summary>
    /// <param name="bufferLength">Length of the buffer.</param>
    /// <exception cref="OutOfMemoryError">Occurs when the allocation cannot be performed even for 1 element.</exception>
    public static int[] allocateInts(long bufferLength) {
        // Unlike allocateBytes, this method does not reject a length of 0 or less.
        int[] buffer = null;
        long bytesToAllocate = bufferLength;
        int divisor = 2;

        while (buffer == null) {
            try {
                if ((getMaxAllocation() > 0) && (bytesToAllocate > getMaxAllocation())) {
                    throw new OutOfMemoryException();
                } else {
                    buffer = new int[(int) bytesToAllocate];
                }
            } catch (OutOfMemoryError e) {
                long reduced = bytesToAllocate / divisor;
                if ((bytesToAllocate > 1) && (reduced == 0)) {
                    reduced = 1;
                }

                bytesToAllocate = reduced;
                divisor <<= 1;
                if (bytesToAllocate == 0) {
                    throw e;
                }
            }
        }

        return buffer;
    }

    public static byte[] copyRegion(byte[] data, int width, int height, byte[] target, Rectangle2 area, boolean newBuffer) {
        int areaRight = area.getRight();
        int areaLeft = area.getLeft();
        int areaTop = area.getTop();
        int areaBottom = area.getBottom();
        int areaWidth = area.getWidth();
        int areaHeight = area.getHeight();

        // When the area covers the whole image and no new buffer is requested, the source array
        // itself is returned, not a copy.
        if ((areaLeft == 0) && (areaRight == width) && (areaTop == 0) && (areaBottom == height)) {
            if (newBuffer) {
                BufferUtils.copyBytes(data, 0, target, 0, width * height);
            } else {
                target = data;
            }
        } else {
            // When the area spans full rows, its data is contiguous and is copied in one call.
            boolean isFullRow = (areaLeft == 0) && (areaRight == width);
            if (isFullRow) {
                BufferUtils.copyBytes(data, areaTop * width, target, 0, areaWidth * areaHeight);
            } else {
                int targetBuffer = areaWidth;
                int offset = areaTop * width + areaLeft;
                for (int i = 0; i < areaHeight; i++) {
                    // Otherwise the area is copied one row at a time, from source rows of width
                    // bytes into target rows of areaWidth bytes.
                    BufferUtils.copyBytes(data, offset + i * width, target, i * targetBuffer, targetBuffer);
                }
            }
        }

        return target;
    }

    /// <summary>
    /// Determines whether buffer of specified size can be allocate
    /// </summary>
    /// <param name="size">The size.</param>
    /// <returns><c>true</c> if this instance can allocate Buffer of specified size; otherwise, <c>false</c>.</returns>
    public static boolean canAllocate(long size) {
        boolean result = false;
        ElementList<byte[]> array = new ObjectList<byte[]>();
        try {
            while (size > 0) {
                long arrLen = size;
                // Each chunk is kept at or below Integer.MAX_VALUE - 1 bytes so it fits in one
                // Java array, and larger sizes are split across several arrays.
                if (arrLen > Integer.MAX_VALUE - 1) {
                    arrLen = Integer.MAX_VALUE - 1;
                }

                size -= arrLen;
                // Memory is actually allocated to test the size, so this check itself uses up to
                // size bytes until the finally block releases them.
                byte[] arr = new byte[(int) arrLen];
                array.addItem(arr);
            }

            result = true;
        } catch (OutOfMemoryError e) {
            result = false;
        } finally {
            if (!ObjectUtils.referenceEquals(array, null)) {
                // The references are cleared so the test arrays can be garbage-collected at once.
                for (int i = array.size() - 1; i >= 0; i--)
                    array.set_Item(i, null);
                array = null;
            }
        }

        return result;
    }
}
