/*
 * Defines pause-after as a reader that turns a single token into a CssLength. readValue accepts
 * three token types and builds the length from the token's integer value. Any other token type
 * throws, and the default is scalarZero.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ValueReaderBase;

/// <summary>
/// This class represents &lsquo;pause-after&rsquo; property</summary>
public class PauseAfterProperty extends ValueReaderBase
{
    @Override
    public String getTypeName()
    {
        return "pause-after";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.PauseAfter;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        return CssValues.Colors.scalarZero;
    }

    @Override
    public CssValue readValue(CssToken token, StyleResolver resolver)
    {
        // each accepted token type maps to its own length unit code
        switch (token.getType())
        {
            // Only this one token is read and getNext is never followed. A null token fails at
            // getType before any case is chosen.
            case 23:
            {
                // getIntValue is used, so the length holds the token's integer value and carries
                // no fractional part.
                return new CssLength(token.getIntValue(), (short) 2);
            }
            case 31:
            {
                return new CssLength(token.getIntValue(), (short) 14);
            }
            case 32:
            {
                return new CssLength(token.getIntValue(), (short) 15);
            }
            default:
            {
                // The exception carries the unexpected type code, so callers can tell which token
                // kind was refused.
                throw CssExceptions.unexpectedToken(token.getType());
            }
        }
    }
}
