/*
 * Gets and sets a list of names held by the FontFactory singleton, so every Document reads and
 * writes the same shared list. The single-value setters wrap the value in a one-element array, and
 * the flag defaults to false when omitted.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

public class Document {

    public final String[] getItems()
    {
        return FontFactory.getInstance().getNames();
    }

    public final void setItem(String value)
    {
        setItems(new String[]{value});
    }

    public final void setItem(String value, boolean flag)
    {
        setItems(new String[]{value}, flag);
    }

    public final void setItems(String[] value)
    {
        setItems(value, false);
    }

    /**
     * Because of the clone, the caller may keep changing its array after the call without
     * affecting the factory's list.
     */
    public final void setItems(String[] value, boolean flag)
    {
        // The array is deep-cloned before it is handed over.
        FontFactory.getInstance().setNames(ValueConverter.coerce(ManagedArray.wrap((Object) value).deepClone(), String[].class), flag);
    }
}
