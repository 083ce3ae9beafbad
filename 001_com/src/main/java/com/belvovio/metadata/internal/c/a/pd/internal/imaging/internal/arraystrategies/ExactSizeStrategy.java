/*
 * Returns a cached array for each distinct length. The first request for a length creates the
 * array and stores it, and later requests with that length get the same instance until clear
 * empties the cache.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arraystrategies;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions.Func0Result;

import java.lang.reflect.Array;

class ExactSizeStrategy<T> extends ArrayStrategy<T> {
    private final Dictionary2<Object> cache = new Dictionary2<Object>();
    private Object buffer;

    public ExactSizeStrategy(Class<T> componentType, Func0Result<T> valueFactory) {
        super(componentType, valueFactory);
    }

    @Override
    public <RetT> RetT getArray(int length) {
        if (length < 0) {
            throw new OutOfMemoryError();
        }

        if (cache.containsKey(length)) {
            return (RetT) cache.getValue(length);
        }

        Object result;
        // With a factory, one shared buffer is grown and reused, so the factory runs only for
        // indices not produced before. The result takes the buffer's first length elements.
        if (valueFactory != null) {
            buffer = resize(buffer, length);
            result = Array.newInstance(componentType, length);
            SystemArray.copyRange(buffer, 0, result, 0, length);
        } else {
            result = TypeCast.createArray(componentType, new int[]{length});
        }
        cache.add(length, result);
        return (RetT) result;
    }

    @Override
    public void clear() {
        cache.clear();
        buffer = null;
    }
}
