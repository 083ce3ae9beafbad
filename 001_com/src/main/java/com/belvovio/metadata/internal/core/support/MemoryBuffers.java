package com.belvovio.metadata.internal.core.support;

import com.belvovio.metadata.internal.core.platform.imaging.internal.arrays.ArrayHelper;
import com.belvovio.metadata.internal.core.platform.imaging.internal.util.ObjectUtil;
import com.belvovio.metadata.internal.core.platform.imaging.system.collections.generic.GenericArrayList;
import com.belvovio.metadata.internal.core.platform.imaging.system.collections.generic.IGenericList2;
import com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.InsufficientMemoryException;

/**
 * Provides functionality of allocating large memory buffers.
 */
public class MemoryBuffers {
    /**
     * Zero, the default, means no limit, and nothing shown here sets it.
     */
    private static int maxArraySize;

    /**
     * Gets the maximum array size for allocating the memory buffers in bytes.
     * Zero value (default) means that the size is not limited.
     */
    public static int getMaxArraySize() {
        return maxArraySize;
    }

    /**
     * Allocates the memory buffer with the desired size if possible.
     *
     * @param bytesCount The desired buffer size in bytes.
     * @return The byte buffer.
     */
    public static byte[] allocate(long bytesCount) {
        if (bytesCount <= 0) {
            throw new ArgumentOutOfRangeException2("bytesCount", "Expected positive number of bytes.");
        }

        byte[] result = null;
        long arraySize = Math.min(bytesCount, 0x7ffffffe);
        int divisor = 2;
        // Each failure shrinks the request by a growing divisor, e.g. 1000 -> 500 -> 125 -> 15 ->
        // 0 clamped to 1, so the returned buffer can be smaller than requested.
        while (result == null) {
            try {
                // Try allocating a buffer with the desired size.
                if (getMaxArraySize() > 0 && arraySize > getMaxArraySize()) {
                    // This exception is not an OutOfMemoryError, so the catch below does not
                    // shrink the size; it reaches the caller.
                    throw new InsufficientMemoryException();
                }

                result = new byte[(int)arraySize];
            } catch (OutOfMemoryError e) {
                // Failed to allocate a buffer. Will try a smaller one.
                long newSize = arraySize / divisor;
                // Rounding down to zero is clamped to 1 so that a final one-byte attempt is made
                // before giving up.
                if (arraySize > 1 && newSize == 0) {
                    newSize = 1;
                }

                arraySize = newSize;
                divisor <<= 1;

                // The buffer has failed to allocate even when the desired number of bytes is 1.
                if (arraySize == 0) {
                    throw e;
                }
            }
        }

        return result;
    }

    /**
     * Copies the region of the image into a linear byte array, or returns the reference to the array if the region has the whole width and height equals to the image.
     *
     * @param image The bytes of the image.
     * @param imageWidth The width of the image in pixels.
     * @param imageHeight The height of the image in pixels.
     * @param outBytes The array to copy to.
     * @param region The bounds of the region.
     * @param createNewBuffer True if the whole image must be copied into <b>outBytes</b>; otherwise the reference of <b>image</b> is returned as the result.
     * @return The buffer.
     */
    public static byte[] copyRegion(byte[] image, int imageWidth, int imageHeight, byte[] outBytes, Rectangle2 region, boolean createNewBuffer) {
        // Right and Bottom are compared with the image width and height to detect whole-image
        // coverage.
        int regionWidth = region.getRight();
        int regionX = region.getLeft();
        int regionY = region.getTop();
        int regionHeight = region.getBottom();

        int width = region.getWidth();
        int height = region.getHeight();

        if ((regionX == 0) && (regionWidth == imageWidth) && (regionY == 0) && (regionHeight == imageHeight)) {
            if (createNewBuffer) {
                ArrayHelper.copy(image, 0, outBytes, 0, imageWidth * imageHeight);
            } else {
                // Without a new buffer the caller gets the image array itself, so later writes to
                // it change the image.
                outBytes = image;
            }
        } else {
            boolean fullWidth = (regionX == 0 && regionWidth == imageWidth);

            // Copy the region to a new memory block.
            if (fullWidth) {
                // Copy the whole rows.
                ArrayHelper.copy(image, regionY * imageWidth, outBytes, 0, width * height);
            } else {
                // Copy the rows by parts.
                int rowSize = width;
                // Row copies use the image stride; e.g. imageWidth 100, region (10, 2) starts at
                // offset 210 and then advances 100 per row.
                int rowPosition = regionY * imageWidth + regionX;

                for (int i = 0; i < height; i++) {
                    ArrayHelper.copy(image, rowPosition + i * imageWidth, outBytes, i * rowSize, rowSize);
                }
            }
        }

        return outBytes;
    }

    /**
     * Determines whether it is possible to allocate an array of bytes with the desired number of elements.
     *
     * @param bytesCount The desired array length in bytes.
     */
    public static boolean canAllocate(long bytesCount) {
        // Allocation is tested by really allocating and then dropping the arrays, which may
        // briefly use that much memory.
        boolean result = false;
        IGenericList2<byte[]> list = new GenericArrayList<byte[]>();
        try {
            long arraySize = bytesCount;
            while (arraySize > 0) {
                long elementCount = arraySize;
                // Requests beyond 0x7ffffffe elements are split into several arrays, because one
                // Java array cannot be that large.
                if (elementCount > 0x7ffffffe) {
                    elementCount = 0x7ffffffe;
                }
                arraySize -= elementCount;
                list.addItem(new byte[(int)elementCount]);
            }

            result = true;
        } catch (OutOfMemoryError e) {
            // The exact array cannot be allocated.
        } finally {
            if (!ObjectUtil.referenceEquals(list, null)) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    list.set_Item(i, null);
                }

                list = null;
            }
        }

        return result;
    }
}
