/*
 * Package-private reader that converts token types 44, 45 and 46 into CssLength values from the
 * float value. It tags them with unit codes 28, 29 and 30 in matching order. Any other type throws
 * an unexpected-code exception. NamedLookupReader delegates here after its own checks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;

abstract class TypeCode44To46Reader extends ValueReaderBase {

    @Override
    public CssValue readValue(CssToken relativeTo, Descriptor descriptor) {

        switch (relativeTo.getType()) {
            case 44:
                return new CssLength(relativeTo.getFloatValue(), (short) 28);
            case 45:
                return new CssLength(relativeTo.getFloatValue(), (short) 29);
            case 46:
                return new CssLength(relativeTo.getFloatValue(), (short) 30);
            default:
                // Reached for every type not listed here, including types a subclass passed up
                // without handling.
                throw CssExceptions.unexpectedCode(relativeTo.getType());
        }

    }

}
