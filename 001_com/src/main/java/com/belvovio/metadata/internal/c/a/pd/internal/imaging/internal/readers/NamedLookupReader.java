/*
 * Handles type 12 with the default color instance and type 35 with an exact lookup in the
 * subclass's table. When the type 35 text is absent, it throws an unexpected-text exception. All
 * other types go to TypeCode44To46Reader, which turns types 44 to 46 into lengths and rejects the
 * rest.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public abstract class NamedLookupReader extends TypeCode44To46Reader {

    public abstract KeywordMap<CssValue> getLookupTable();

    @Override
    public CssValue readValue(CssToken relativeTo, Descriptor descriptor) {

        switch (relativeTo.getType()) {
            case 12:
                return CssValues.Colors.defaultInstance;
            case 35:
                // No case folding is applied, so the key has to match the token text exactly.
                CssValue result = getLookupTable().get(relativeTo.getStringValue());
                if (result == null) {
                    throw createFromText(relativeTo.getStringValue());
                }
                return result;
        }

        return super.readValue(relativeTo, descriptor);
    }

}
