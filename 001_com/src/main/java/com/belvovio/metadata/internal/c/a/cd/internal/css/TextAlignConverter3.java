/*
 * Converts the horizontal direction keywords left, center, right, leftwards and rightwards to
 * CursorTypeEnum constants and back. format selects the keyword from getCode(). parse looks up the
 * normalized text in a static keyword table and writes the constant for the found index into
 * result[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.styling.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.constants.CursorTypeEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

/**
 Converts horizontal direction tokens to their corresponding <see cref="CursorTypeEnum"/> values.
 */
class TextAlignConverter3 extends KeywordConverter<CursorTypeEnum> {
    /**
     * parse depends on this order. "leftwards" at index 3 yields LEFTWARDS, so inserting or moving
     * a keyword shifts the later cases.
     */
    private static final KeywordTable keywords = new KeywordTable("left",
            "center", "right", "leftwards", "rightwards");

    @Override
    public String format(CursorTypeEnum value) {
        // A null value throws NullPointerException at getCode(), and codes outside 0 to 4 throw
        // ArgumentException.
        switch (value.getCode()) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            case 3:
                return "leftwards";
            case 4:
                return "rightwards";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String sourceText, CursorTypeEnum[] result) {
        // Unmatched text throws ArgumentException without writing result[0], so the returned value
        // is true whenever the method returns.
        switch (TextAlignConverter3.keywords.indexOf(StringHelper.normalize(sourceText))) {
            case 0:
                result[0] = CursorTypeEnum.LEFT;
                return true;
            case 1:
                result[0] = CursorTypeEnum.CENTER;
                return true;
            case 2:
                result[0] = CursorTypeEnum.RIGHT;
                return true;
            case 3:
                result[0] = CursorTypeEnum.LEFTWARDS;
                return true;
            case 4:
                result[0] = CursorTypeEnum.RIGHTWARDS;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
