/*
 * Converts the seven LayerTypeEnum values to and from alignment keywords such as "auto", "start"
 * and "justify". toKeyword follows getValue() order from 0 to 6: auto, start, end, left, right,
 * center, justify. parseKeyword follows the alphabetical table instead. Most keywords therefore
 * have different numbers in the two switches; for example, "start" is value 1 but table position
 * 6.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.lib.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.LayerTypeEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

class TextAlignLastConverter extends KeywordConverter<LayerTypeEnum> {
    /**
     * Only "auto" at 0 and "end" at 2 have the same number in this table and in toKeyword, so
     * editing either list needs a check of both switches.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"auto", "center", "end", "justify", "left", "right", "start"});

    TextAlignLastConverter() {
    }

    /**
     * Value numbers outside 0 to 6 throw ArgumentException, and a null value fails at getValue().
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public String toKeyword(LayerTypeEnum value) {
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "start";
            case 2:
                return "end";
            case 3:
                return "left";
            case 4:
                return "right";
            case 5:
                return "center";
            case 6:
                return "justify";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * The token is lowercased and located in the table, and its constant is written to result[0].
     * For example, "Right" lands at position 5 and yields RIGHT. Unmatched tokens throw
     * ArgumentException.
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public boolean parseKeyword(String token, LayerTypeEnum[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCase(token))) {
            case 0:
                result[0] = LayerTypeEnum.AUTO;
                return true;
            case 1:
                result[0] = LayerTypeEnum.CENTER;
                return true;
            case 2:
                result[0] = LayerTypeEnum.END;
                return true;
            case 3:
                result[0] = LayerTypeEnum.JUSTIFY;
                return true;
            case 4:
                result[0] = LayerTypeEnum.LEFT;
                return true;
            case 5:
                result[0] = LayerTypeEnum.RIGHT;
                return true;
            case 6:
                result[0] = LayerTypeEnum.START;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
