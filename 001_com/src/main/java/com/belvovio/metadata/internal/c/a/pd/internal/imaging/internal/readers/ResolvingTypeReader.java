/*
 * Package-private reader that replaces NamedTypeReader's handling. Type 12 gives the default color
 * instance, and types 24 and 36 wrap the text in a CssUrl. Type 35 is lowercased and looked up in
 * the subclass table, and type 41 is handed to readExtended with the same descriptor. Any other
 * type throws, and so does a table miss.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssUrl;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;

abstract class ResolvingTypeReader extends NamedTypeReader {

    /**
     * Called only for type 41 tokens. The subclass builds the value and receives the same context
     * that was passed to readValue.
     */
    protected abstract CssValue readExtended(CssToken relativeTo, Descriptor context);

    @Override
    public CssValue readValue(CssToken relativeTo, Descriptor context) {

        switch (relativeTo.getType()) {
            case 12:
                return CssValues.Colors.defaultInstance;
            case 24:
            case 36:
                return new CssUrl(relativeTo.getStringValue());
            case 35:
                CssValue result = getLookupTable().get(StringHelper.toLowerInvariant(relativeTo.getStringValue()));
                if (result == null) {
                    throw createFromText(relativeTo.getStringValue());
                }
                return result;
            case 41:
                return readExtended(relativeTo, context);
        }

        throw CssExceptions.unexpectedCode(relativeTo.getType());
    }

}
