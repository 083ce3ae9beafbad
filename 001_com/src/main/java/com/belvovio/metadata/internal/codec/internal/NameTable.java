/*
 * Gives each distinct object a generated id of a fixed length the first time it is asked for, then
 * returns that same id afterwards. Two maps are kept in step: a reverse HashMap for lookup by
 * object, and an OrderedMap from id to object that drives iteration and size.
 */
package com.belvovio.metadata.internal.codec.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class NameTable<T> implements Iterable<Map.Entry<String, T>>
{
    private SvgRenderer idGenerator;
    private int idLength;
    private OrderedMap<String, T> ordered = new OrderedMap<String, T>();
    private HashMap<T, String> reverseIndex = new HashMap<T, String>();

    NameTable(SvgRenderer idGenerator, int idLength)
    {
        this.idLength = idLength;
        this.idGenerator = idGenerator;
    }

    final String idFor(T obj)
    {
        String id = BitUtil.tryGet(reverseIndex, obj);
        if (id == null)
        {
            id = idGenerator.generateName(idLength);
            reverseIndex.put(obj, id);
            ordered.add(id, obj);
        }
        return id;
    }

    @Override
    public final Iterator<Map.Entry<String, T>> iterator()
    {
        return ordered.iterator();
    }

    public final int size()
    {
        return ordered.getCount();
    }
}
