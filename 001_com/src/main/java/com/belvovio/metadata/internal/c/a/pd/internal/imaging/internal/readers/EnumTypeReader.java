/*
 * Reads keyword-valued tokens. Type 12 gives the default color instance, and types 24 and 36 wrap
 * the token text in a CssUrl. Type 35 is lowercased and looked up in the table from the inherited
 * getLookupTable. Any other type throws, so NamedTypeReader's reading is replaced entirely rather
 * than extended.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssUrl;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;

public abstract class EnumTypeReader extends NamedTypeReader {

    @Override
    public CssValue readValue(CssToken relativeTo, Descriptor descriptor) {
        switch (relativeTo.getType()) {
            case 12:
                return CssValues.Colors.defaultInstance;
            case 24:
            case 36:
                return new CssUrl(relativeTo.getStringValue());
            case 35:
                // Unlike NamedTypeReader, a miss here throws even for "initial"; no fallback value
                // is tried.
                CssValue result = getLookupTable().get(StringHelper.toLowerInvariant(relativeTo.getStringValue()));
                if (result == null) {
                    throw createFromText(relativeTo.getStringValue());
                }
                return result;
        }

        throw CssExceptions.unexpectedCode(relativeTo.getType());
    }

}
