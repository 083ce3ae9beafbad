/*
 * Holds a string key and an arbitrary object value as a node container; both stay null until their
 * setters are called.
 */
package com.belvovio.metadata.internal.c.a.s.internal.shapes;

public class Annotation2 extends NodeContainer {
    private Object value;
    private String key;

    public final Object getValue() {
        return this.value;
    }

    public final void setValue(final Object value) {
        this.value = value;
    }

    public final String getKey() {
        return this.key;
    }

    public final void setKey(final String value) {
        this.key = value;
    }
}
