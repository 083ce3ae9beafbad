/*
 * Holds one mutable text value on an ElementBase, with no checks on set.
 */
package com.belvovio.metadata.internal.core;

class TextHolder extends ElementBase
{
    private String text;

    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;
    }
}
