/*
 * Map that wraps a Dictionary2 and returns a stored default value for keys it does not hold, so
 * missing keys need no separate check.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap;

import com.belvovio.metadata.internal.c.a.pd.internal.containers.Dictionary2;

/**
 * Represents a collection of keys and values with a default value.
 */
public class DefaultValueMap<TKey, T> {

    private final Dictionary2<TKey, T> values;
    /**
     * Stays null when the no-argument constructor is used.
     */
    private T defaultValue;

    public DefaultValueMap() {
        this.values = new Dictionary2<>();
    }

    public DefaultValueMap(T defaultValue) {
        this.values = new Dictionary2<>();
        this.defaultValue = defaultValue;
    }

    /**
     * Overwrites an existing key and adds a new one, so each key is held only once.
     */
    public void setValue(TKey key, T value)
    {
        if (values.containsKey(key))
        {
            values.set_Item(key, value);
        } else
            {
            values.addItem(key, value);
        }
    }

    public T getValue(TKey key) {
        // A key stored with a null value returns null, not the default.
        if (values.containsKey(key)) return values.get_Item(key);
        return defaultValue;
    }

    public void remove(TKey key) {
        values.removeItemByKey(key);
    }

    public boolean containsKey(TKey key) {
        return values.containsKey(key);
    }

    public int getCount() {
        return values.size();
    }
}
