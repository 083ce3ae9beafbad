/*
 * Type 12 gives RESERVED_KEYWORD. An identifier must appear in the subclass table under its exact,
 * case-sensitive text, or it fails as an invalid keyword. All other types fall through to
 * GradientUnitParser, which accepts only types 33 and 34.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cssvalue;

import com.belvovio.metadata.internal.imaging.raster2.internal.css.StyleSheetContext;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.values.CategoryFunction;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.values.keywords.KeywordValues;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.lookup.KeyedList;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.tokens.Token;

public abstract class KeywordIdentParser extends GradientUnitParser {
    public abstract KeyedList<CategoryFunction> getKeywordTable();

    @Override
    public CategoryFunction parse(Token token, StyleSheetContext context) {
        switch (token.getType()) {
            case 12:
                return KeywordValues.RESERVED_KEYWORD;
            case 35:
                // The text is not lowercased here, unlike in LengthKeywordParser.
                CategoryFunction ident = getKeywordTable().get(token.getText());
                if (ident == null) {
                    throw invalidKeyword(token.getText());
                }
                return ident;
            default:
                return super.parse(token, context);
        }
    }
}
