/*
 * Converts numeric tokens into length values by mapping each token type to a unit code stored on
 * the result. Type 13 is the only one read as an integer, into a CssIntLength; each other listed
 * type reads the float value into a CssLength. Subclasses such as CollectionTypeReader handle
 * their own types first and fall through to this method. Any type it does not list ends in an
 * unexpected-code exception.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIntLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;

public abstract class ExtendedTypeReader extends ValueReaderBase {

    @Override
    public CssValue readValue(CssToken relativeTo, Descriptor descriptor) {

        switch (relativeTo.getType()) {
            // The unit codes do not follow the token types in order: type 18 maps to unit 8 but
            // type 19 maps to unit 6. Each pair is set on its own line, so read the mapping from
            // these cases, not from an offset.
            case 13:
                return new CssIntLength(relativeTo.getIntValue(), (short) 1);
            case 14:
                return new CssLength(relativeTo.getFloatValue(), (short) 1);
            case 15:
                return new CssLength(relativeTo.getFloatValue(), (short) 3);
            case 16:
                return new CssLength(relativeTo.getFloatValue(), (short) 4);
            case 17:
                return new CssLength(relativeTo.getFloatValue(), (short) 5);
            case 18:
                return new CssLength(relativeTo.getFloatValue(), (short) 8);
            case 19:
                return new CssLength(relativeTo.getFloatValue(), (short) 6);
            case 20:
                return new CssLength(relativeTo.getFloatValue(), (short) 7);
            case 21:
                return new CssLength(relativeTo.getFloatValue(), (short) 9);
            case 22:
                return new CssLength(relativeTo.getFloatValue(), (short) 10);
            case 23:
                return new CssLength(relativeTo.getFloatValue(), (short) 2);
            case 48:
                return new CssLength(relativeTo.getFloatValue(), (short) 19);
            case 49:
                return new CssLength(relativeTo.getFloatValue(), (short) 20);
            default:
                throw CssExceptions.unexpectedCode(relativeTo.getType());
        }

    }
}
