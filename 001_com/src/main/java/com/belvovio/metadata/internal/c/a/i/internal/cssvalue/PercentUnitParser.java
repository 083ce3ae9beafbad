/*
 * Accepts only token types 44, 45 and 46 and wraps the dimension value in a Holder. The unit code
 * is the type minus 16, so for example 44 gives 28. Any other type fails as unexpected.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cssvalue;

import com.belvovio.metadata.internal.imaging.raster2.internal.css.StyleSheetContext;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.values.CategoryFunction;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.parsedvalues.Holder;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.tokens.Token;

abstract class PercentUnitParser extends ValueParser {
    @Override
    public CategoryFunction parse(Token token, StyleSheetContext context) {
        switch (token.getType()) {
            case 44:
                return new Holder(token.getDimensionValue(), (short) 28);
            case 45:
                return new Holder(token.getDimensionValue(), (short) 29);
            case 46:
                return new Holder(token.getDimensionValue(), (short) 30);
            default:
                throw com.belvovio.metadata.internal.porting.shared.runtime.internal.tokens.ParseErrors.unexpectedToken(token.getType());
        }
    }
}
