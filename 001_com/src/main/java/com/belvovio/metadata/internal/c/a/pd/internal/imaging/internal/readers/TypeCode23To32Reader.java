/*
 * Package-private parent that reads three numeric token types into CssLength values. Each value is
 * built from the token's float value and tagged with a unit code. All other types throw an
 * unexpected-code exception. Subclasses such as LookupFallbackReader call it after handling their
 * own token types.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;

abstract class TypeCode23To32Reader extends ValueReaderBase {

    @Override
    public CssValue readValue(CssToken relativeTo, Descriptor descriptor) {

        switch (relativeTo.getType()) {
            // Types 31 and 32 map to units 14 and 15; no type between 23 and 31 is accepted.
            case 23:
                return new CssLength(relativeTo.getFloatValue(), (short) 2);
            case 31:
                return new CssLength(relativeTo.getFloatValue(), (short) 14);
            case 32:
                return new CssLength(relativeTo.getFloatValue(), (short) 15);
            default:
                throw CssExceptions.unexpectedCode(relativeTo.getType());
        }

    }

}
