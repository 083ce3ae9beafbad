/*
 * Type 12 gives RESERVED_KEYWORD. An identifier must be found in the subclass table by its exact
 * text, or it fails as an invalid keyword. All other types go to PercentUnitParser, which accepts
 * only types 44 to 46.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cssvalue;

import com.belvovio.metadata.internal.imaging.raster2.internal.css.StyleSheetContext;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.values.CategoryFunction;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.values.keywords.KeywordValues;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.lookup.KeyedList;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.tokens.Token;

public abstract class PercentKeywordParser extends PercentUnitParser {
    @Override
    public CategoryFunction parse(Token token, StyleSheetContext context) {
        switch (token.getType()) {
            case 12:
                return KeywordValues.RESERVED_KEYWORD;
            case 35:
                // The lookup is case-sensitive because the token text is used unchanged.
                CategoryFunction ident = (CategoryFunction) getKeywordTable().get(token.getText());
                if (ident == null) {
                    throw invalidKeyword(token.getText());
                }
                return ident;
            default:
                return super.parse(token, context);
        }
    }

    /**
     * Subclasses supply the table, with keys in the exact case the tokens will carry.
     */
    public abstract KeyedList<CategoryFunction> getKeywordTable();
}
