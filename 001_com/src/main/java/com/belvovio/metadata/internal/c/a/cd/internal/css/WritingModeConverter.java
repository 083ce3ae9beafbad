/*
 * Converts WritingMode values to and from "horizontal-tb", "vertical-rl" and "vertical-lr". The
 * table order matches toKeyword's numbering, so value and position 0 to 2 name the same keyword.
 * The token is lowercased before the table lookup.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.lib.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.external.lib.html.internal.constants.WritingMode;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

class WritingModeConverter extends KeywordConverter<WritingMode> {
    private static final KeywordTable keywords = new KeywordTable(new String[]{"horizontal-tb", "vertical-rl", "vertical-lr"});

    WritingModeConverter() {
    }

    /**
     * Value numbers outside 0 to 2 throw ArgumentException, and a null value fails at getValue().
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public String toKeyword(WritingMode value) {
        switch (value.getValue()) {
            case 0:
                return "horizontal-tb";
            case 1:
                return "vertical-rl";
            case 2:
                return "vertical-lr";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * For example, "Vertical-LR" lowercases to "vertical-lr" at position 2 and writes VERTICAL_LR
     * to result[0]. An unknown token throws before result is touched.
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public boolean parseKeyword(String token, WritingMode[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCase(token))) {
            case 0:
                result[0] = WritingMode.HORIZONTAL_TB;
                return true;
            case 1:
                result[0] = WritingMode.VERTICAL_RL;
                return true;
            case 2:
                result[0] = WritingMode.VERTICAL_LR;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
