/*
 * Type 12 gives RESERVED_KEYWORD. An identifier must be found in the subclass table, and a miss
 * fails as an invalid keyword. Every other type goes to AngleValueParser, so only types 28 to 30
 * are accepted there.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cssvalue;

import com.belvovio.metadata.internal.imaging.raster2.internal.css.StyleSheetContext;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.values.CategoryFunction;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.values.keywords.KeywordValues;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.lookup.KeyedList;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.tokens.Token;

public abstract class IdentifierValueParser extends AngleValueParser {
    public abstract KeyedList<CategoryFunction> getKeywordTable();

    @Override
    public CategoryFunction parse(Token token, StyleSheetContext context) {
        switch (token.getType()) {
            case 12:
                return KeywordValues.RESERVED_KEYWORD;
            case 35:
                // The lookup uses the raw token text, so it is case-sensitive; table keys must
                // match the token's case exactly.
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
