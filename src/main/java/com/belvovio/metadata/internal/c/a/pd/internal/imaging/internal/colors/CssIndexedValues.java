/*
 * Declares count-plus-index access to CssValue items; CssValueList implements it over its backing
 * list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public interface CssIndexedValues {
    int getCount();

    CssValue getItem(int index);
}
