/*
 * Reads token types 28, 29 and 30 into CssLength values built from the float value. Anything else
 * throws an unexpected-code exception. TableTypeReader falls back to this reader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;

public abstract class TypeCode28To30Reader extends ValueReaderBase {

    @Override
    public CssValue readValue(CssToken relativeTo, Descriptor descriptor) {

        switch (relativeTo.getType()) {
            case 28:
                return new CssLength(relativeTo.getFloatValue(), (short) 11);
            // The unit codes are not in token order: 29 maps to 13 and 30 maps to 12. So a type 29
            // token of 2.5 becomes a length of 2.5 with unit 13.
            case 29:
                return new CssLength(relativeTo.getFloatValue(), (short) 13);
            case 30:
                return new CssLength(relativeTo.getFloatValue(), (short) 12);
            default:
                throw CssExceptions.unexpectedCode(relativeTo.getType());
        }

    }

}
