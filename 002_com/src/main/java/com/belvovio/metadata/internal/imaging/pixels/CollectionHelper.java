package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.GenericEnumerable;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;
import java.lang.reflect.Array;
import java.util.Iterator;

public final class CollectionHelper {
    /**
     * A null source counts as zero items. Otherwise the source is iterated once in full.
     */
    public static int count(Enumerable source) {
        int count = 0;
        if (source == null) {
            return count;
        } else {
            Iterator iterator = source.iterator();

            while(iterator.hasNext()) {
                iterator.next();
                ++count;
            }

            return count;
        }
    }

    /**
     * The result array takes the runtime class of the accepted elements when they all share one,
     * else itemType. For example, when no element passes, the result is a zero-length array of
     * itemType.
     */
    public static <T> T[] filter(T[] source, ValueFilter<T> predicate, Class<?> itemType) {
        ObjectList<T> list = new ObjectList<>();
        Class<?> slotType = null;
        T[] items = source;
        int length = source.length;

        for(int index = 0; index < length; ++index) {
            T t = items[index];
            if (predicate.accept(t)) {
                slotType = (slotType == null || slotType == t.getClass()) ? t.getClass() : itemType;
                list.addItem(t);
            }
        }

        if (slotType == null) {
            slotType = itemType;
        }

        return list.toArray((T[]) Array.newInstance(slotType, list.size()));
    }

    @SuppressWarnings("unchecked")
	public static <TResult, TInit> TResult[] map(GenericEnumerable<TInit> source, ValueConverter<TResult, TInit> converter, Class TResultType) {
        ObjectList<TResult> list = new ObjectList<>();
        Iterator iterator = source.iterator();

        while(iterator.hasNext()) {
            TInit element = (TInit)iterator.next();
            list.addItem(converter.convert(element));
        }
        
        // A zero-length array is passed only to carry the element type. toArray builds an array of
        // the right size.
        return list.toArray((TResult[]) Array.newInstance(TResultType, 0));
    }
}
