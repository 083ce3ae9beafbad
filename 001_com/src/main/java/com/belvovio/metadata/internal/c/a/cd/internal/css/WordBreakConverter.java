/*
 * Converts FilterMode values to and from "normal" and "break-word". Both the getValue() switch and
 * the keyword table use 0 for "normal" and 1 for "break-word".
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.lib.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.FilterMode;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

class WordBreakConverter extends KeywordConverter<FilterMode> {
    private static final KeywordTable keywords = new KeywordTable(new String[]{"normal", "break-word"});

    WordBreakConverter() {
    }

    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public String toKeyword(FilterMode value) {
        // Any other value number throws ArgumentException, and a null value fails at getValue().
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "break-word";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * For example, "Break-Word" lowercases to position 1 and sets BREAK_WORD in result[0]. Tokens
     * outside the table throw rather than return false.
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public boolean parseKeyword(String token, FilterMode[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCase(token))) {
            case 0:
                result[0] = FilterMode.NORMAL;
                return true;
            case 1:
                result[0] = FilterMode.BREAK_WORD;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
