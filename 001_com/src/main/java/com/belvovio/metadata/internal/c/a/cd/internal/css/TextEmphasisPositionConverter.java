/*
 * Converts between the over, under, left and right keywords and FontStyleEnum values. format
 * chooses a keyword from the enum's numeric value, and tryParse chooses an enum constant from the
 * keyword's table position.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.FontStyleEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;

class TextEmphasisPositionConverter extends KeywordConverter<FontStyleEnum> {
    // lookup order differs from the enum's value order
    private static final KeywordTable keywords = new KeywordTable("over", "under", "left", "right");

    @Override
    public String format(FontStyleEnum value) {
        // Values outside 0 to 3 fall to default and throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "over";
            case 1:
                return "under";
            case 2:
                return "right";
            case 3:
                return "left";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, FontStyleEnum[] result) {
        // Example: "right" has index 3 and yields RIGHT. An unmatched keyword throws and leaves
        // result[0] unchanged.
        switch (keywords.indexOf(StringHelper.normalize(value))) {
            case 0:
                result[0] = FontStyleEnum.OVER;
                break;
            case 1:
                result[0] = FontStyleEnum.UNDER;
                break;
            case 2:
                result[0] = FontStyleEnum.LEFT;
                break;
            case 3:
                result[0] = FontStyleEnum.RIGHT;
                break;
            default:
                throw new ArgumentException("value");
        }

        return true;
    }
}
