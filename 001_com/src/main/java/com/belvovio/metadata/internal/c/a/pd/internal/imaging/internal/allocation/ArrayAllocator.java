/*
 * Contract for the allocation strategies: bound an element count, allocate 1-D arrays and a 2-D
 * block, test a byte budget, and split a rectangle into tiles that fit.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public interface ArrayAllocator {
    <T> long getMaxCount(Class<T> elementType, long requestedCount);

    <T> T[] allocateArray(Class<T> elementType, long requestedCount);

    <T> T newArray(Class elementType, long requestedCount);

    <T> Array2D<T> allocate2D(Class<T> elementType, int width, int height);

    boolean canAllocate(long bytesRequested);

    <T> RegionTiler createTiler(Class<T> elementType, Rectangle2 rect);
}
