/*
 * Base for readers whose values are named keywords. Type 12 returns the default color instance.
 * Type 35 is lowercased and looked up in the table from getLookupTable. A miss still succeeds for
 * "initial", which maps to the shared initial color value; any other text throws, and so does any
 * other token type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public abstract class NamedTypeReader extends ValueReaderBase {

    public abstract KeywordMap<CssValue> getLookupTable();

    @Override
    public CssValue readValue(CssToken relativeTo, Descriptor descriptor) {

        switch (relativeTo.getType()) {
            case 12:
                return CssValues.Colors.defaultInstance;
            case 35:
                String key = StringHelper.toLowerInvariant(relativeTo.getStringValue());

                CssValue result = getLookupTable().get(key);
                if (result != null) {
                    return result;
                }

                // Because this runs after the lookup, a subclass table can map "initial" to its
                // own value.
                if ("initial".equals(key)) {
                    return CssValues.Colors.initial;
                }

                throw createFromText(relativeTo.getStringValue());
            default:
                // Nothing is delegated to a parent; every type other than 12 and 35 fails here.
                throw createFromShort((short) relativeTo.getType());
        }
    }

}
