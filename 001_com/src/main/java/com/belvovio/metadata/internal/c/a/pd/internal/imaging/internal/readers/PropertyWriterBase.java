/*
 * Base for handlers that add declarations instead of reading a single value. readValue and
 * getDefaultValue always throw NotSupportedException, so work goes through writeProperty.
 * Subclasses implement writeProperty. They use writeValue for one token or writeList for a token
 * sequence. Each helper adds to the declaration list with the importance flag it is given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;

public abstract class PropertyWriterBase extends ValueReaderBase {

    @Override
    public CssValue readValue(CssToken relativeTo, Descriptor descriptor) {
        throw new NotSupportedException("See individual properties.");
    }

    @Override
    public CssValue getDefaultValue() {
        throw new NotSupportedException("See individual properties.");
    }

    public abstract void writeProperty(Descriptor descriptor, CssDeclarationList declarations, CssToken token, boolean important);

    protected void writeValue(CssDeclarationList declarations, String key, CssToken value, boolean important) {
        declarations.add(key, value, important);
    }

    protected void writeList(CssDeclarationList declarations, String key, ElementList<CssToken> value, boolean important) {
        // An empty list returns early, so no declaration is added under the key.
        if (value.size() == 0) {
            return;
        }

        // The tokens are combined into one ComponentValues, and its value is added under a single
        // key.
        ComponentValues list = ComponentValues.of(value);
        declarations.add(key, list.getValue(), important);
    }

}
