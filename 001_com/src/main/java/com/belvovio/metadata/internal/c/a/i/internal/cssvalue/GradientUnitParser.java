/*
 * Accepts only token types 33 and 34, wrapping the dimension value in a Holder with unit code 16
 * or 17. Each code is the type minus 17. Any other type fails as unexpected. KeywordIdentParser
 * extends this package-private base.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cssvalue;

import com.belvovio.metadata.internal.imaging.raster2.internal.css.StyleSheetContext;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.values.CategoryFunction;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.parsedvalues.Holder;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.tokens.Token;

abstract class GradientUnitParser extends ValueParser {
    @Override
    public CategoryFunction parse(Token token, StyleSheetContext context) {
        switch (token.getType()) {
            case 33:
                return new Holder(token.getDimensionValue(), (short) 16);
            case 34:
                return new Holder(token.getDimensionValue(), (short) 17);
            default:
                throw com.belvovio.metadata.internal.porting.shared.runtime.internal.tokens.ParseErrors.unexpectedToken(token.getType());
        }
    }
}
