/*
 * Converts the five position keywords top, center, bottom, left and right to ByteOrderEnum
 * constants and back. format maps codes 0 to 4 onto keywords. parse normalizes the text, finds its
 * index in the static table and stores the matching constant in result[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.styling.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.constants.ByteOrderEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

/**
 Converts position tokens to their corresponding <see cref="ByteOrderEnum"/> values.
 */
public class PositionConverter extends KeywordConverter<ByteOrderEnum> {
    /**
     * Index order matches both switches here, so parse's index 3 and format's case 3 both pair
     * with left.
     */
    private static final KeywordTable keywords = new KeywordTable("top",
            "center", "bottom", "left", "right");

    @Override
    public String format(ByteOrderEnum value) {
        switch (value.getCode()) {
            case 0:
                return "top";
            case 1:
                return "center";
            case 2:
                return "bottom";
            case 3:
                return "left";
            case 4:
                return "right";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String sourceText, ByteOrderEnum[] result) {
        // Unmatched text throws ArgumentException named "token". result must have a slot at index
        // 0, which is written only after a match.
        switch (PositionConverter.keywords.indexOf(StringHelper.normalize(sourceText))) {
            case 0:
                result[0] = ByteOrderEnum.TOP;
                return true;
            case 1:
                result[0] = ByteOrderEnum.CENTER;
                return true;
            case 2:
                result[0] = ByteOrderEnum.BOTTOM;
                return true;
            case 3:
                result[0] = ByteOrderEnum.LEFT;
                return true;
            case 4:
                result[0] = ByteOrderEnum.RIGHT;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
