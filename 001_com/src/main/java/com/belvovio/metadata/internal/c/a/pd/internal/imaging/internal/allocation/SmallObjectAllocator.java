/*
 * Caps every allocation at a byte limit: the smaller of a positive BufferUtils.getMaxAllocation
 * and 84,000 bytes. Element counts come from dividing that limit by SizeCalculator's element size,
 * so a request over the limit is cut down rather than failing. The returned array or Array2D can
 * therefore be smaller than asked. createTiler applies the same rule to choose tiles that fit the
 * limit.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.ElementTypeMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;

import java.lang.reflect.Array;

public class SmallObjectAllocator implements ArrayAllocator
{

	private static final int MAX_SMALL_OBJECT_BYTES = 84000;

	@Override
	public final <T> long getMaxCount(final Class<T> elementType, final long requestedCount) {
		// Example: with the 84,000-byte limit and 8-byte longs, the cap is 10,500 elements, so a
		// request for 20,000 gets 10,500 and a request for 100 gets 100.
		return MathUtils.min(getAvailableLimit() / SizeCalculator.getTypeSize(TypeCast.getTypeDescriptor(elementType)), requestedCount);
	}

	@Override
	public final <T> T[] allocateArray(final Class<T> elementType, final long requestedCount) {
		long maxCount = getMaxCount(elementType, requestedCount);
		if (maxCount > 2147483647L) {
			throw new OutOfMemoryError();
		}
		return (T[]) (Object[]) TypeCast.createArray(elementType, new int[]{(int) maxCount});
	}

	@Override
	public <T> T newArray(Class elementType, long requestedCount) {
		// The mapped type is used both for sizing and for the array, so the cap is computed for
		// the type actually created.
		Class elementClassType = ElementTypeMapper.mapElementType(elementType);
		long maxCount = getMaxCount(elementClassType, requestedCount);
		if (maxCount > 2147483647L) {
			throw new OutOfMemoryError();
		}
		return (T) Array.newInstance(elementClassType, (int) maxCount);
	}

	@Override
	public final <T> Array2D<T> allocate2D(final Class<T> elementType, final int width, final int height)
	{
		// Width times height is computed in long, so an overflowing area fails the range test
		// instead of wrapping.
		final long count = (long) width * height;
		if (count <= 2147483647L && count >= 0L)
		{
			final int elementSize = SizeCalculator.getTypeSize(TypeCast.getTypeDescriptor(elementType));
			final long requested = count * elementSize;
			final int limit = getAvailableLimit();
			Object storage;
			if (requested <= limit)
			{
				if (elementType.isPrimitive())
				{
					storage = Array.newInstance(elementType, (int)count);
				}
				else
				{
					storage = TypeCast.createArray(elementType, new int[]{(int)count});
				}
				return new Array2D<T>(width, height, storage);
			}
			// Too large: allocate as many whole rows as fit, or a partial single row.
			final int maxCount = (int)(limit / elementSize);
			final int availableHeight = maxCount / width;
			if (elementType.isPrimitive())
			{
				storage = Array.newInstance(elementType, maxCount);
			}
			else
			{
				storage = TypeCast.createArray(elementType, new int[]{maxCount});
			}
			if (availableHeight > 0)
			{
				return new Array2D<T>(width, availableHeight, storage);
			}
			final int availableWidth = maxCount % width;
			return new Array2D<T>(availableWidth, 1, storage);
		}
		else
		{
			throw new OutOfMemoryError();
		}
	}

	@Override
	public final boolean canAllocate(final long bytesRequested) {
		// The int limit is widened as unsigned, so the comparison is made in long.
		return bytesRequested <= (getAvailableLimit() & 0xFFFFFFFFL);
	}

	@Override
	public final <T> RegionTiler createTiler(final Class<T> elementType, final Rectangle2 rect)
	{
		final long count = (long) rect.getWidth() * rect.getHeight();
		final int elementSize = SizeCalculator.getTypeSize(TypeCast.getTypeDescriptor(elementType));
		final long requested = count * elementSize;
		final int limit = getAvailableLimit();
		if (requested <= limit)
		{
			// A region whose bytes fit the limit becomes a single tile covering the whole
			// rectangle.
			return new RegionTiler(rect, rect.getWidth(), rect.getHeight());
		}
		// Same row-fitting rule as allocate2D: whole-width tiles as tall as fit, or one-row tiles
		// maxCount % width wide when no full row fits.
		final int maxCount = (int)(limit / elementSize);
		final int availableHeight = maxCount / rect.getWidth();
		if (availableHeight > 0)
		{
			return new RegionTiler(rect, rect.getWidth(), availableHeight);
		}
		final int availableWidth = maxCount % rect.getWidth();
		return new RegionTiler(rect, availableWidth, 1);
	}

	private static int getAvailableLimit()
	{
		// A zero or negative setting leaves the 84,000-byte cap, and a larger setting cannot raise
		// it.
		final int allocationLimit = BufferUtils.getMaxAllocation();
		if (allocationLimit > 0)
		{
			if (allocationLimit < MAX_SMALL_OBJECT_BYTES)
			{
				return allocationLimit;
			}
		}
		return MAX_SMALL_OBJECT_BYTES;
	}

}
