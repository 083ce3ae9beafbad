package com.belvovio.metadata.internal.c.a.ms.e.a.a;

/**
 * A key and its value (System.Collections.Generic.KeyValuePair).
 */
public class KeyValuePair<TKey, TValue> {
    private final TKey key;
    private final TValue value;

    public KeyValuePair(TKey key, TValue value) {
        this.key = key;
        this.value = value;
    }

    public TKey getKey() {
        return key;
    }

    public TValue getValue() {
        return value;
    }
}
