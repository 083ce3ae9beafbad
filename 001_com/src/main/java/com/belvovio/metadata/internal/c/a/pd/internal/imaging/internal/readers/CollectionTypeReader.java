/*
 * Turns a CSS token into a value using a keyword table that the subclass supplies. Token type 12
 * gives the default color instance. Type 35 text is lowercased and looked up in the table. Every
 * other type goes to ExtendedTypeReader, which reads it as a length or throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public abstract class CollectionTypeReader extends ExtendedTypeReader {

    /**
     * readValue lowercases the text before the lookup, so entries are found only under lowercase
     * keys.
     */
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

                // This check runs only after the table misses, so a table entry for "initial"
                // takes priority over this value.
                if ("initial".equals(key)) {
                    return CssValues.Colors.initial;
                }

                throw createFromText(relativeTo.getStringValue());

        }

        return super.readValue(relativeTo, descriptor);
    }
}
