/*
 * Converts TextAlignment values to and from "left", "right", "center" and "justify". toKeyword
 * numbers them by getValue(): left 0, right 1, center 2, justify 3. parseKeyword uses positions in
 * the alphabetical table: center 0, justify 1, left 2, right 3.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.lib.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.external.lib.html.internal.constants.TextAlignment;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

class TextAlignConverter2 extends KeywordConverter<TextAlignment> {
    /**
     * The case labels in parseKeyword refer to these positions, not to TextAlignment numbers.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"center", "justify", "left", "right"});

    TextAlignConverter2() {
    }

    /**
     * A null value fails at getValue(), and numbers outside 0 to 3 throw ArgumentException.
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public String toKeyword(TextAlignment value) {
        switch (value.getValue()) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "center";
            case 3:
                return "justify";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * For example, "Left" lowercases to position 2 and stores TextAlignment.LEFT in result[0]. Any
     * token outside the table throws instead of returning false.
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public boolean parseKeyword(String token, TextAlignment[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCase(token))) {
            case 0:
                result[0] = TextAlignment.CENTER;
                return true;
            case 1:
                result[0] = TextAlignment.JUSTIFY;
                return true;
            case 2:
                result[0] = TextAlignment.LEFT;
                return true;
            case 3:
                result[0] = TextAlignment.RIGHT;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
