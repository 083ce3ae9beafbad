/*
 * Holds a CSS value's raw text together with a list of string items, and gives the raw text back
 * from toString. Instances built from text alone share one static empty list, while the other
 * constructor wraps the given array in a new list.
 */
package com.belvovio.metadata.internal.c.a.s.internal.css;

public class CssValue
{
    private final String value;
    private com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<String> items;

    /**
     * A single zero-capacity list reused by every instance created without items, rather than
     * allocating one each time.
     */
    private static final com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<String> emptyItems = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<String>(0);

    public CssValue(String value)
    {
        this.value = value;
        setItems(empty());
    }

    public CssValue(String value, String[] items)
    {
        this.value = value;
        setItems(new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<String>(com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray.asFixedList(items)));
    }

    public static com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<String> empty() { return emptyItems; }

    public final String getValue() { return value; }

    public final com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<String> getItems() { return items; }
    private void setItems(com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<String> value) { items = value; }

    @Override public String toString() { return this.value; }
}
