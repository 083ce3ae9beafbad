/*
 * Holds one int that callers read and replace through the MetafileObject accessors, and always
 * reports kind 11.
 */
package com.belvovio.metadata.internal.pdf.content;

public class ValueHolder  implements  MetafileObject
{
    @Override
    public int getKind() {
        return 11;
    }
    private int value;

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public void setValue(int value) {
        this.value=value;
    }
}
