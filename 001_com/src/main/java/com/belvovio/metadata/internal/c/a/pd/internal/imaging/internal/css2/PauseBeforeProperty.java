/*
 * Reads one pause-before value. readValue turns a token of type 23, 31 or 32 into a CssLength that
 * keeps the token's number, tagged with unit code 2, 14 or 15 respectively. Any other token type
 * is rejected with an unexpected-token exception. When nothing is given, the default is the shared
 * scalarZero value.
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

public class PauseBeforeProperty extends ValueReaderBase {
    @Override
    public String getTypeName() {
        return "pause-before";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.PauseBefore;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.scalarZero;
    }

    @Override
    public CssValue readValue(CssToken token, StyleResolver styles) {
        // The number is copied unchanged with no range check; for example a type 31 token with
        // value 500 becomes CssLength(500, 14).
        switch (token.getTokenType()) {
            case 23:
                return new CssLength(token.getNumericValue(), (short) 2);
            case 31:
                return new CssLength(token.getNumericValue(), (short) 14);
            case 32:
                return new CssLength(token.getNumericValue(), (short) 15);
            default:
                throw CssExceptions.unexpectedToken(token.getTokenType());
        }
    }
}
