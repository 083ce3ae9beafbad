/*
 * Converts between four text-rendering keywords and TextRenderingType. format maps codes 0 to 3 to
 * "auto", "compress", "use-glyphs" and "no-compress", and tryParse looks the input up in the
 * keywords table, which lists the same words in the same order, and sets the constant at that
 * position.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextRenderingType;

class TextRenderingConverter extends EnumConverter<TextRenderingType> {

    private static final KeywordTable keywords;

    @Override
    public String format(TextRenderingType value) {
        // A null value throws NullPointerException on getValue, and any code outside 0 to 3 throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "compress";
            case 2:
                return "use-glyphs";
            case 3:
                return "no-compress";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, TextRenderingType [] result) {
        // The table holds only lowercase words, so the input goes through toLowerCurrent first. On
        // a miss the method returns false without writing result[0].
        switch (keywords.indexOf(StringHelper.toLowerCurrent(value))) {
            case 0:
                result[0] = TextRenderingType.AUTO;
                return true;
            case 1:
                result[0] = TextRenderingType.COMPRESS;
                return true;
            case 2:
                result[0] = TextRenderingType.USE_GLYPHS;
                return true;
            case 3:
                result[0] = TextRenderingType.NO_COMPRESS;
                return true;
            default:
                return false;
        }
    }


    static {
        keywords = new KeywordTable("auto", "compress", "use-glyphs", "no-compress");
    }
}
