package com.belvovio.metadata.internal.codec.psd.internal.buffers;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.LimitExceededException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.common.ObjectEquality;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.arrays.ArrayCopier;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.collections.Generic.ItemCollection;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.collections.Generic.ItemList;

/**
 * Static helpers for allocating and probing byte buffers against an optional memory limit.
 */
public class AllocationLimiter {
    private static int memoryLimit;

    public static int getMemoryLimit() {
        return memoryLimit;
    }

    /**
     * May return a buffer shorter than requested: on OutOfMemoryError the size is divided by 2,
     * then 4, then 8, so 1000 bytes tries 1000, 500, 125, 15, 1.
     */
    public static byte[] allocateBytes(long bytesCount) {
        // Zero or negative sizes are rejected up front so the loop always starts from a positive
        // size.
        if (bytesCount <= 0) {
            throw new ArgumentException2("bytesCount", "Expected positive number of bytes.");
        }
        long divisor = Math.min(bytesCount, 0x7ffffffe);
        byte[] buffer = null;
        int stepping = 2;
        while (buffer == null) {
            try {
                // A limit of zero or less means no limit; a size above the limit throws instead of
                // shrinking, since only OutOfMemoryError is caught.
                if (AllocationLimiter.getMemoryLimit() > 0 && divisor > AllocationLimiter.getMemoryLimit()) {
                    throw new LimitExceededException();
                }
                buffer = new byte[(int) divisor];
            } catch (OutOfMemoryError ex) {
                // Reducing counter exponentially until make it successfully allocate
                long result = divisor / stepping;
                // Integer division can jump from a size above 1 straight to 0; forcing 1 gives a
                // last one-byte attempt before giving up.
                if (divisor > 1 && result == 0) {
                    result = 1;
                }
                divisor = result;
                stepping <<= 1;
                if (divisor == 0) {
                    // allocation impossible
                    throw ex;
                }
            }
        }

        return buffer;
    }

    /**
     * Copies image data from original pixel array to destination pixel array
     *
     * @param source          source pixels array
     * @param sourceWidth     source width
     * @param sourceHeight    source height
     * @param targetPixels    target pixels array
     * @param rect            source rectangle
     * @param makeCopyAlways  make copy of pixels always
     * @return the target pixels array, or the source array when no copy was made
     */
    public static byte[] copyRegion(byte[] source, int sourceWidth, int sourceHeight, byte[] targetPixels, Rectangle2 rect, boolean makeCopyAlways) {
        int areaWidth = rect.getWidth();
        int areaX = rect.getLeft();
        int areaY = rect.getTop();
        int areaHeight = rect.getHeight();
        // The copy width and height, not the rectangle width and height, set how many bytes each
        // row and the row count transfer.
        int areaRight = rect.getCopyWidth();
        int areaBottom = rect.getCopyHeight();
        byte[] pixels = null;
        // When the rectangle covers the whole image, the source can be returned as is unless a
        // copy is demanded.
        if (areaX == 0 && areaWidth == sourceWidth && areaY == 0 && areaHeight == sourceHeight) {
            if (makeCopyAlways) {
                // The whole image is copied into the target array
                pixels = targetPixels;
                ArrayCopier.copy(source, 0, pixels, 0, sourceWidth * sourceHeight);
            } else {
                // If makeCopyAlways is false return original pixels that means that pixels may be linked with source
                pixels = source;
            }
            return pixels;
        } else {
            pixels = targetPixels;
        }
        // With full-width rows the region is contiguous in the source, so one copy replaces the
        // row loop.
        boolean fullWidth = areaX == 0 && areaWidth == sourceWidth;
        // Just copy rectangle if it has full lines with full size
        if (fullWidth) {
            // RowLenth is calculated through used sizes
            int srcOffset = (areaY * sourceWidth);
            ArrayCopier.copy(source, srcOffset, pixels, 0, areaRight * areaBottom);
        } else {
            int rowLength = areaRight;
            // Offset of the rectangle's top-left pixel; each next row lies sourceWidth further on,
            // e.g. x 2, y 3, width 10 starts at 32, then 42.
            int startOffset = (areaY * sourceWidth + areaX);
            // Copying each line separately
            for (int n = 0; n < areaBottom; n++) {
                int srcOffset = startOffset + n * sourceWidth;
                // Target rows are packed with no gap, each rowLength bytes long.
                int dstOffset = n * rowLength;
                ArrayCopier.copy(source, srcOffset, pixels, dstOffset, rowLength);
            }
        }
        return pixels;
    }

    /**
     * Checks if can allocate bytes count
     *
     * @param bytesCount        bytes count
     * @return whether the bytes could be allocated
     */
    public static boolean canAllocate(long bytesCount) {
        // Probes by really allocating the bytes in chunks below Integer.MAX_VALUE, then dropping
        // them; the result can go stale at once.
        boolean allocated = false;
        ItemCollection buffers = new ItemList<>();
        try {
            while (bytesCount > 0) {
                long bufferLength = bytesCount;
                // Java arrays cannot hold more than about Integer.MAX_VALUE elements, so larger
                // requests are split into several buffers.
                if (bufferLength > Integer.MAX_VALUE - 1) {
                    bufferLength = Integer.MAX_VALUE - 1;
                };
                bytesCount -= bufferLength;
                buffers.addItem(new byte[(int)bufferLength]);
            }
            allocated = true;
        } catch (OutOfMemoryError ignored) {
        } finally {
            // free allocated memory
            if (!(ObjectEquality.areSame(buffers, null))) {

                // References are cleared so the chunks become collectable; nothing is freed until
                // the garbage collector runs.
                for (int i = buffers.size() - 1; i >= 0; i--) {
                    // manually dispose allocated memory
                    buffers.set_Item(i, null);
                }
                buffers = null;
            }
        }

        return allocated;
    }
}
