/*
 * Collects the string form of each item of a CSS value list into a list of names, in list order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class NameSet extends FillBase {
    private ElementList<String> names = new ObjectList<String>();

    private NameSet(CssValue source) {
        super(source);
        
        // The source must be a list, and any other value fails this cast.
        CssValueList list = (CssValueList) source;

        Iterator iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                CssValue name = (CssValue) iterator.next();
                // Each item is cast to a typed value to read its string, so an item of another
                // kind throws here.
                this.names.addItem(((CssTypedValue) name).getStringValue());
            }
        } finally {
            // This runs even when a cast above throws, and releases the iterator whenever it
            // supports disposal.
            if (ValueConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public static NameSet of(CssValue source) {
        return new NameSet(source);
    }

    public ElementList<String> getNames() {
        return this.names;
    }
}
