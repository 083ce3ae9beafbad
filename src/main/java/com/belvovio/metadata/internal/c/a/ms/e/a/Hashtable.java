package com.belvovio.metadata.internal.c.a.ms.e.a;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A non-generic table of keys and values (System.Collections.Hashtable), kept in a
 * java.util.LinkedHashMap.
 */
public class Hashtable {
    private final LinkedHashMap<Object, Object> entries = new LinkedHashMap<Object, Object>();

    /** Enumerates the entries as {@link DictionaryEntry} items. */
    public Iterator<DictionaryEntry> getEnumerator() {
        final Iterator<Map.Entry<Object, Object>> inner = entries.entrySet().iterator();
        return new Iterator<DictionaryEntry>() {
            public boolean hasNext() {
                return inner.hasNext();
            }

            public DictionaryEntry next() {
                Map.Entry<Object, Object> entry = inner.next();
                return new DictionaryEntry(entry.getKey(), entry.getValue());
            }
        };
    }
}
