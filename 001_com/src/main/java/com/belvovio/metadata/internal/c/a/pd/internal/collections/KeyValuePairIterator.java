/*
 * Walks a map's entry iterator and turns each Map.Entry into a new KeyValuePair2 holding the key
 * and value it has at that moment. MapWrapper wraps it in IteratorWrapper for enumeration, and
 * remove acts on the entry iterator it was given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.collections;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;

import java.util.Iterator;
import java.util.Map;

class KeyValuePairIterator<TKey, TValue> implements Iterator {
    Iterator<Map.Entry<TKey, TValue>> entries;

    public KeyValuePairIterator(Iterator<Map.Entry<TKey, TValue>> entries) {
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    public KeyValuePair2<TKey, TValue> nextEntry()
    {
        Map.Entry<TKey, TValue> entry = entries.next();
        return new KeyValuePair2<TKey, TValue>(entry.getKey(), entry.getValue());
    }

    @Override
    public void remove() {
        entries.remove();
    }

    /**
     * The class uses the raw Iterator type, so next returns Object, while nextEntry gives the
     * typed pair.
     */
    @Override
    public Object next() {
        return nextEntry();
    }
}
