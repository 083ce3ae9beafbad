/*
 * Adds one case on top of LengthValueParser: a type-12 token yields RESERVED_KEYWORD. Every other
 * token is parsed as a number or length, and anything that fails there fails here.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cssvalue;

import com.belvovio.metadata.internal.imaging.raster2.internal.css.StyleSheetContext;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.values.CategoryFunction;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.values.keywords.KeywordValues;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.tokens.Token;

public abstract class InitialKeywordParser extends LengthValueParser {
    @Override
    public CategoryFunction parse(Token token, StyleSheetContext context) {
        if (token.getType() == 12) {
            return KeywordValues.RESERVED_KEYWORD;
        }
        return super.parse(token, context);
    }
}
