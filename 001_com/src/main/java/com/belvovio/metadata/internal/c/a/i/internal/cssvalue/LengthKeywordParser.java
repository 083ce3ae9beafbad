/*
 * Type 12 gives RESERVED_KEYWORD. An identifier is lowercased and looked up in the subclass table,
 * with "initial" as a fallback. Every other type goes to LengthValueParser. An identifier never
 * reaches the superclass: a miss throws instead.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cssvalue;

import com.belvovio.metadata.internal.imaging.raster2.internal.css.StyleSheetContext;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.values.CategoryFunction;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.values.keywords.KeywordValues;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.lookup.KeyedList;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.stringutil.StringConcat;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.tokens.Token;

public abstract class LengthKeywordParser extends LengthValueParser {
    /**
     * Keys must be lowercase, because the lookup text is lowercased.
     */
    public abstract KeyedList<CategoryFunction> getKeywordTable();

    @Override
    public CategoryFunction parse(Token token, StyleSheetContext context) {
        switch (token.getType()) {
            case 12:
                return KeywordValues.RESERVED_KEYWORD;
            case 35:
                String keyword = StringConcat.toLower(token.getText());
                CategoryFunction prm = getKeywordTable().get(keyword);
                if (prm != null) {
                    return prm;
                }
                // This is checked only after the table, so a table entry keyed "initial" takes
                // precedence over INITIAL.
                if ("initial".equals(keyword)) {
                    return KeywordValues.INITIAL;
                }
                throw invalidKeyword(token.getText());
            default:
                return super.parse(token, context);
        }
    }
}
