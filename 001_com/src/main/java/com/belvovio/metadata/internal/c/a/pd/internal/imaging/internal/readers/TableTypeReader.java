/*
 * Follows the same lookup pattern on top of TypeCode28To30Reader. Type 12 yields the default color
 * instance. Type 35 yields an exact keyword-table match or throws an unexpected-text exception.
 * All other types go to the parent, which turns types 28 to 30 into lengths and rejects the rest.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public abstract class TableTypeReader extends TypeCode28To30Reader {

    public abstract KeywordMap<CssValue> getLookupTable();

    @Override
    public CssValue readValue(CssToken relativeTo, Descriptor descriptor) {
        switch (relativeTo.getType()) {
            case 12:
                return CssValues.Colors.defaultInstance;
            case 35:
                // The lookup is case-sensitive, because the token text is used unchanged.
                CssValue result = getLookupTable().get(relativeTo.getStringValue());
                if (result == null) {
                    throw createFromText(relativeTo.getStringValue());
                }
                return result;
        }

        return super.readValue(relativeTo, descriptor);
    }

}
