/*
 * Resolves a token to a keyword value. Type 12 gives RESERVED_KEYWORD. An identifier (type 35) is
 * lowercased and looked up in the subclass table, with "initial" as the only built-in fallback.
 * Every other type fails, so no numeric or dimension token is ever accepted here.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cssvalue;

import com.belvovio.metadata.internal.imaging.raster2.internal.css.StyleSheetContext;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.values.CategoryFunction;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.values.keywords.KeywordValues;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.lookup.KeyedList;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.stringutil.StringConcat;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.tokens.Token;

public abstract class ColorKeywordParser extends ValueParser {
    /**
     * Keys must be lowercase, because the lookup text is lowercased first; for example, "ABC" is
     * looked up as "abc".
     */
    public abstract KeyedList<CategoryFunction> getKeywordTable();

    @Override
    public CategoryFunction parse(Token token, StyleSheetContext context) {
        switch (token.getType()) {
            case 12:
                return KeywordValues.RESERVED_KEYWORD;
            case 35:
                String keyword = StringConcat.toLower(token.getText());
                CategoryFunction ident = getKeywordTable().get(keyword);
                if (ident != null) {
                    return ident;
                }
                // This is checked only after the table, so a table entry keyed "initial" takes
                // precedence over INITIAL.
                if ("initial".equals(keyword)) {
                    return KeywordValues.INITIAL;
                }
                // The error reports the token's original text, not the lowercased form.
                throw invalidKeyword(token.getText());
            default:
                throw unexpectedToken(token.getType());
        }
    }
}
