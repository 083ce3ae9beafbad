/*
 * Replaces NamedTypeReader's reading entirely rather than extending it. Type 12 returns the
 * default color instance, and type 35 is looked up exactly as written. Type 36 becomes an
 * identifier value through CssIdent.ofIdent. Any other type throws an unexpected-code exception.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIdent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;

public abstract class ObjectTypeReader extends NamedTypeReader {

    @Override
    public CssValue readValue(CssToken relativeTo, Descriptor descriptor) {

        switch (relativeTo.getType()) {
            case 12:
                return CssValues.Colors.defaultInstance;
            case 35:
                // Unlike the parent, the text is not lowercased and "initial" has no fallback, so
                // any miss throws.
                CssValue result = getLookupTable().get(relativeTo.getStringValue());
                if (result == null) {
                    throw createFromText(relativeTo.getStringValue());
                }
                return result;
            case 36:
                return CssIdent.ofIdent(relativeTo.getStringValue());
        }

        throw createFromShort((short) relativeTo.getType());
    }

}
