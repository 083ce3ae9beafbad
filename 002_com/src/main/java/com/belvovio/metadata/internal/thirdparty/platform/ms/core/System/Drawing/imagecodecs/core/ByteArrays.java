package com.belvovio.metadata.internal.thirdparty.platform.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.thirdparty.platform.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.Collections.Generic.ItemCollection;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.Collections.Generic.List2;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.MarkerRegistry;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.thirdparty.platform.ms.core.System.Drawing.imagecodecs.ArrayFactory;

/**
 * Static helpers for allocating byte buffers and cutting rectangular regions out of single-byte
 * planes.
 */
public class ByteArrays {

    private static int maxAllocation;

    /*
        Get max byte-array allocation, in bytes. Unlimited when 0.
     */
    public static int getMaxAllocation() {
        return maxAllocation;
    }

    /**
     * <p>
     * Allocates the byte array with the given size.</p>
     * <p>
     * If not enough memory, retries with a progressively smaller size.</p>
     * 
     * @param bytesCount Number of bytes to allocate.
     * @return Allocated array.
     */
    public static byte[] allocateBytes(long bytesCount) {
        // Zero and negative sizes are rejected up front, because the shrinking loop below could
        // never succeed with them.
        if (bytesCount <= 0) {
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
        }
        long count = Math.min(bytesCount, 0x7ffffffe);
        byte[] result = null;
        // The divisor doubles after each OutOfMemoryError, so attempts shrink fast. Example for
        // 1000: 500, 125, 15, then 1, then the error is rethrown.
        int divisor = 2;
        while (result == null) {
            try {
                if ((getMaxAllocation() > 0) && (count > getMaxAllocation())) {
                    throw new MarkerRegistry();
                }
                // The returned array may be shorter than requested after a retry, so callers must
                // use result.length rather than bytesCount.
                result = new byte[(int) count];
            } catch (OutOfMemoryError e) {
                long reduced = count / divisor;
                // Makes sure one last attempt is made at a single byte before giving up.
                if ((count > 1) && (reduced == 0)) {
                    reduced = 1;
                }
                count = reduced;
                divisor <<= 1;
                if (count == 0) {
                    throw e;
                }
            }
        }
        return result;
    }

    /**
     * <p>
     * Copies the region of channel to data.</p>
     * 
     * @param channel Plane to copy from.
     * @param channelWidth Plane's stride (width).
     * @param channelHeight Plane's height.
     * @param data Data bytes to copy to.
     * @param region Rectangle that describes the region of the channel.
     * @param cloneOnNoChange Copy into data rather than return the channel itself when the entire channel is selected.
     * @return The array holding the region bytes.
     */
    public static byte[] copyRegion(byte[] channel, int channelWidth, int channelHeight, byte[] data, FrameContext region, boolean cloneOnNoChange) {
        int right = region.getRight();
        int left = region.getLeft();
        int top = region.getTop();
        int bottom = region.getBottom();
        int regionWidth = region.getWidth();
        int regionHeight = region.getHeight();
        // When the region is the whole plane and cloneOnNoChange is false, the plane itself is
        // returned, so writes to the result change the channel.
        if ((left == 0) && (right == channelWidth) && (top == 0) && (bottom == channelHeight)) {
            if (cloneOnNoChange) {
                ArrayFactory.copyBytes(channel, 0, data, 0, channelWidth * channelHeight);
            } else {
                data = channel;
            }
        } else if ((left == 0) && (right == channelWidth)) {
            // Full-width rows are contiguous, so one copy is enough. Example: width 100, top 10,
            // height 5 copies 500 bytes starting at offset 1000.
            ArrayFactory.copyBytes(channel, top * channelWidth, data, 0, regionWidth * regionHeight);
        } else {
            // The output is packed with stride regionWidth. Example: channelWidth 100, left 20,
            // top 10: row y is read from 1020 + 100 * y.
            int rowWidth = regionWidth;
            int offset = top * channelWidth + left;
            for (int y = 0; y < regionHeight; y++) {
                ArrayFactory.copyBytes(channel, offset + (y * channelWidth), data, y * rowWidth, rowWidth);
            }
        }
        return data;
    }

    /**
     * <p>
     * Checks whether the specified size of memory can be allocated.</p>
     * 
     * @param bytesCount Number of bytes to check.
     * @return true if a memory block of the specified size can be allocated.
     */
    public static boolean canAllocate(long bytesCount) {
        boolean result = false;
        ItemCollection list = new List2<byte[]>();
        try {
            // The check really allocates, in chunks no larger than an array may be. Example:
            // 3000000000 becomes 2147483646 plus 852516354. Zero or negative counts return true.
            while (bytesCount > 0) {
                long chunk = bytesCount;
                // Largest array length requested per chunk.
                if (chunk > 2147483646L) {
                    chunk = 2147483646L;
                }
                bytesCount -= chunk;
                list.addItem(new byte[(int) chunk]);
            }
            return true;
        } catch (OutOfMemoryError e) {
            return result;
        } finally {
            // References are dropped so the probe arrays can be collected right away.
            if (!ObjectUtils.referenceEquals(list, null)) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    list.set_Item(i, null);
                }
                list = null;
            }
        }
    }
}
