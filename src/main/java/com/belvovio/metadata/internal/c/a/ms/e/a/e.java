package com.belvovio.metadata.internal.c.a.ms.e.a;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A non-generic table of keys and values (System.Collections.Hashtable), kept in a
 * java.util.LinkedHashMap.
 */
public class e {
    private final LinkedHashMap<Object, Object> entries = new LinkedHashMap<Object, Object>();

    /** Enumerates the entries as {@link d} items. */
    public Iterator<d> hFq() {
        final Iterator<Map.Entry<Object, Object>> inner = entries.entrySet().iterator();
        return new Iterator<d>() {
            public boolean hasNext() {
                return inner.hasNext();
            }

            public d next() {
                Map.Entry<Object, Object> entry = inner.next();
                return new d(entry.getKey(), entry.getValue());
            }
        };
    }
}
