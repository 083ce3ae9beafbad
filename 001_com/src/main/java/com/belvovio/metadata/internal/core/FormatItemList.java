/*
 * Wraps an array of format items; getItems returns that same array, not a copy.
 */
package com.belvovio.metadata.internal.core;

public class FormatItemList implements IFormatItemList
{
    private final IFormatItem[] items;

    FormatItemList(IFormatItem[] items) {
        this.items = items;
    }

    @Override
    public final IFormatItem[] getItems() {
        return items;
    }
}
