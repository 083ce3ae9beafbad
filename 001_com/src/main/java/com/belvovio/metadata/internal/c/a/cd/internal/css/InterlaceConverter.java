/*
 * Converts between the interlace and progressive keywords and InterlaceEnum constants. format is
 * keyed on getCode(), and parse is keyed on the normalized text's position in the keyword table.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.styling.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.core.html.styling.internal.imaging.InterlaceEnum;

/**
 Converts interlace tokens to their corresponding <see cref="InterlaceEnum"/> values.
 */
class InterlaceConverter extends KeywordConverter<InterlaceEnum> {
    // Constants.
    private final static String PROGRESSIVE = "progressive";
    private final static String INTERLACE = "interlace";

    /**
     * Position 0 here is "interlace", which parse maps to INTERLACE, while format maps code 0 to
     * "progressive"; table index and enum code are separate numberings. The table spells out the
     * words that format returns through the two constants above, so a spelling change must touch
     * both places.
     */
    private static final KeywordTable keywords = new KeywordTable("interlace",
            "progressive");

    @Override
    public String format(InterlaceEnum value) {
        switch (value.getCode()) {
            case 0:
                return PROGRESSIVE;
            case 1:
                return INTERLACE;
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String sourceText, InterlaceEnum[] result) {
        // Unlisted text throws ArgumentException, so a returning call always yields true.
        switch (InterlaceConverter.keywords.indexOf(StringHelper.normalize(sourceText))) {
            case 0:
                result[0] = InterlaceEnum.INTERLACE;
                return true;
            case 1:
                result[0] = InterlaceEnum.PROGRESSIVE;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
