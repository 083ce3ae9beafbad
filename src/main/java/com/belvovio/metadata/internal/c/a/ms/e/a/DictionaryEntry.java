package com.belvovio.metadata.internal.c.a.ms.e.a;

/**
 * A key and its value as a non-generic table hands them out (System.Collections.DictionaryEntry).
 */
public class DictionaryEntry {
    private final Object key;
    private final Object value;

    public DictionaryEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
