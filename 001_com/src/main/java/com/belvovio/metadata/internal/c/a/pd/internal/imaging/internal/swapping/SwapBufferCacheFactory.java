/*
 * Creates the swap buffer cache that matches the context's swapping strategy, after normalising
 * the element type with ElementTypeMapper. Only strategy 0 is handled. Any other value fails with
 * a message naming the matching SwapStrategy entry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.swapping;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ArrayBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.ElementTypeMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.context.ArrayContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.context.SwapStrategy;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;

public final class SwapBufferCacheFactory {
    private SwapBufferCacheFactory() {
    }

    public static SwapBufferCache create(Class<?> type, ArrayContext stream, ArrayBlock[] buffers, int bufferLength) {
        // The mapped type is passed on, and the cache's allocator lookup maps it again inside
        // ArrayAllocatorFactory.
        type = ElementTypeMapper.map(type);
        // strategy 0 selects the queue-based cache
        if (stream.getStrategy() == 0) {
            return new QueueSwapBufferCache(type, stream, buffers, bufferLength);
        }

        // EnumHelper turns the numeric strategy into its SwapStrategy name for the error message.
        throw new NotSupportedException(StringHelper.format("Specified swapping strategy type is not supported: {0}", new Object[]{EnumHelper.getName(SwapStrategy.class, stream.getStrategy())}));
    }
}
