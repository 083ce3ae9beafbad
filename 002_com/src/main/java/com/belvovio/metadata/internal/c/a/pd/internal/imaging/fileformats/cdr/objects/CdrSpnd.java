/*
 * Dictionary item that carries a single integer value, read and written through one getter and
 * setter pair.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

public class CdrSpnd extends CdrDictionaryItem {
    private int value;

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
