/*
 * Turns one token into a Holder that carries the token's dimension value and a unit code chosen
 * from the token type. Only types 28, 29 and 30 are accepted; any other type raises the
 * unexpected-token parse error. IdentifierValueParser builds on this class, and so does
 * GradientParser's angle fallback.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cssvalue;

import com.belvovio.metadata.internal.imaging.raster2.internal.css.StyleSheetContext;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.values.CategoryFunction;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.parsedvalues.Holder;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.tokens.Token;

public abstract class AngleValueParser extends ValueParser {
    @Override
    public CategoryFunction parse(Token token, StyleSheetContext context) {
        // The unit codes do not follow token order: 29 gives 13 and 30 gives 12, so edit each pair
        // as a unit.
        switch (token.getType()) {
            case 28:
                return new Holder(token.getDimensionValue(), (short) 11);
            case 29:
                return new Holder(token.getDimensionValue(), (short) 13);
            case 30:
                return new Holder(token.getDimensionValue(), (short) 12);
            default:
                throw com.belvovio.metadata.internal.porting.shared.runtime.internal.tokens.ParseErrors.unexpectedToken(token.getType());
        }
    }
}
