/*
 * Holds a key and a value together with a start index and a length. It offers getters, setters and
 * a copy method.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p272;

/// <summary>
/// Represents a single property entry.
/// </summary>
public class PropertyEntry {

    private Object key;
    private Object value;
    private int startIndex;
    private int length;

    public final Object getKey() {
        return key;
    }

    public final void setKey(Object value) {
        key = value;
    }

    public final Object getValue() {
        return value;
    }

    public final void setValue(Object value) {
        this.value = value;
    }

    public final int getStartIndex() {
        return startIndex;
    }

    public final void setStartIndex(int value) {
        startIndex = value;
    }

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    /**
     * Shallow copy: the new entry points to the same key and value objects, so changes inside
     * those objects show through both entries.
     */
    public final PropertyEntry copy() {
        PropertyEntry copy = new PropertyEntry();
        copy.key = this.key;
        copy.value = this.value;
        copy.startIndex = this.startIndex;
        copy.length = this.length;
        return copy;
    }
}
