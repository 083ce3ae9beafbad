/*
 * Tries the requested size and, when the JVM or a configured maximum refuses it, retries with
 * smaller sizes until an allocation succeeds, so the result can be shorter than asked. The 1-D
 * methods divide the count by a divisor that doubles on each attempt. allocate2D shrinks the
 * height first and touches the width only once the height reaches one. Counts above
 * Integer.MAX_VALUE or above a positive configured maximum throw OutOfMemoryError inside the loop,
 * so they follow the same shrinking path as a real allocation failure. canAllocate tests a byte
 * count against two thirds of the memory the JVM could still obtain. getMaxCount and createTiler
 * throw NotImplementedException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.ElementTypeMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.AllocationLimits;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

import java.lang.reflect.Array;

public class StandardAllocator implements ArrayAllocator
{
    @Override
    public final <T> long getMaxCount(final Class<T> elementType, final long requestedCount)
    {
        throw new NotImplementedException();
    }
    
    @Override
    public final <T> T[] allocateArray(final Class<T> elementType, final long requestedCount) {
        Object[] buffer = null;
        long currentCount = requestedCount;
        int step = 2;
        // Only byte arrays reject a zero or negative count up front; other element types go
        // straight to the loop.
        if (elementType == Byte.TYPE && requestedCount <= 0) {
            throw new ArgumentOutOfRangeException("requestedCount", "Expected positive number of bytes.");
        }
        final int maxAllocation = BufferUtils.getMaxAllocation();
        // On failure, retry with a progressively smaller element count.
        while (buffer == null) {
            try {
                if (currentCount > Integer.MAX_VALUE || (maxAllocation > 0 && currentCount > maxAllocation)) {
                    throw new OutOfMemoryError();
                }
                buffer = (Object[]) TypeCast.createArray(elementType, new int[]{(int) currentCount});
            }
            catch (OutOfMemoryError opps) {
                // Each failure divides the current count by a growing divisor. Example: 1,000
                // fails, then 1,000/2 = 500, 500/4 = 125, 125/8 = 15, and 15/16 = 0 is lifted to
                // 1. Only when a count of 1 fails does it become 0 and the error is rethrown.
                long step2 = currentCount / step;
                if (currentCount > 1L && step2 == 0L) {
                    step2 = 1L;
                }
                currentCount = step2;
                step <<= 1;
                if (currentCount == 0L) {
                    throw opps;
                }
            }
        }
        return (T[])buffer;
    }

    @Override
    public <T> T newArray(Class elementType, long requestedCount) {
        Object buffer = null;
        long currentCount = requestedCount;
        int step = 2;
        // Mapping happens before the byte check, so the check applies to the mapped type.
        Class elementClassType = ElementTypeMapper.mapElementType(elementType);
        if (elementClassType == Byte.TYPE && requestedCount <= 0L) {
            throw new ArgumentOutOfRangeException("requestedCount", "Expected positive number of bytes.");
        }
        final int maxAllocation = BufferUtils.getMaxAllocation();
        while (buffer == null) {
            try {
                if (currentCount > Integer.MAX_VALUE || (maxAllocation > 0 && currentCount > maxAllocation)) {
                    throw new OutOfMemoryError();
                }
                buffer = Array.newInstance(elementClassType, (int) currentCount);
            } catch (OutOfMemoryError opps) {
                // Same shrinking schedule as allocateArray, ending with a rethrow once a count of
                // 1 fails.
                long step2 = currentCount / step;
                if (currentCount > 1L && step2 == 0L) {
                    step2 = 1L;
                }
                currentCount = step2;
                step <<= 1;
                if (currentCount == 0L) {
                    throw opps;
                }
            }
        }
        return (T) buffer;
    }
    
    @Override
    public final <T> Array2D<T> allocate2D(final Class<T> elementType, final int width, final int height) {
        Object buffer = null;
        int step = 2;
        int currentWidth = width;
        int currentHeight = height;
        // This limit comes from AllocationLimits and is compared with the element count (the
        // area), not with bytes.
        final int maxAllocation = AllocationLimits.getLimit();
        // On failure, shrink the height first, then the width.
        while (buffer == null) {
            try {
                // An area that is negative or above the int range is treated as out of memory.
                // This starts the shrinking.
                final int requestedArea = currentWidth * currentHeight;
                if (requestedArea < 0 || (long) currentWidth * currentHeight > Integer.MAX_VALUE
                        || (maxAllocation > 0 && requestedArea > maxAllocation)) {
                    throw new OutOfMemoryError();
                }
                if (elementType.isPrimitive()) {
                    buffer = Array.newInstance(elementType, requestedArea);
                }
                else {
                    buffer = TypeCast.createArray(elementType, new int[]{requestedArea});
                }
            }
            catch (OutOfMemoryError opps) {
                // Example: a refused 1,000x800 request shrinks the height 800/2 = 400, then 400/4
                // = 100, then 100/8 = 12, then 12/16 = 0, which is clamped to 1 with the step
                // reset. The step then doubles to 2, so the width halves to 500, then 500/4 = 125,
                // and so on. A failure at 1x1 rethrows.
                if (currentHeight > 1) {
                    currentHeight /= step;
                    if (currentHeight <= 1) {
                        currentHeight = 1;
                        step = 1;
                    }
                }
                else {
                    if (currentWidth <= 1) {
                        throw opps;
                    }
                    currentWidth /= step;
                    if (currentWidth < 1) {
                        currentWidth = 1;
                    }
                }
                step <<= 1;
            }
        }
        // The returned Array2D carries the dimensions that succeeded, which may be smaller than
        // width by height.
        return new Array2D<T>(currentWidth, currentHeight, buffer);
    }
    
    @Override
    public final boolean canAllocate(final long bytesRequested) {
        // Byte counts beyond the int range are refused outright.
        if (bytesRequested > Integer.MAX_VALUE) {
            return false;
        }
        final Runtime runtime = Runtime.getRuntime();
        // Room left is the heap limit minus memory in use (total minus free), and the budget is
        // two thirds of it. Example: max 900 MB, total 400 MB and free 100 MB give 600 MB of room
        // and a 400 MB budget.
        final long available = 2L * (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) / 3L;
        return bytesRequested <= available;
    }

    @Override
    public final <T> RegionTiler createTiler(final Class<T> elementType, final Rectangle2 rect) {
        throw new NotImplementedException();
    }
}
