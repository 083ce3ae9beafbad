/*
 * Converts NumericRendering values to and from the keywords normal, spell-out, digits,
 * literal-punctuation and no-punctuation. format turns an index of 0 to 4 into its word and throws
 * ArgumentException otherwise, and parse turns a listed word back into a constant; format's cases
 * and the keyword table list the words in the same order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.NumericRendering;

class NumericRenderingConverter extends EnumConverter<NumericRendering> {

    /**
     * A keyword's position here is the case number parse uses, for example literal-punctuation at
     * position 3 gives NumericRendering.LiteralPunctuation.
     */
    private static final KeywordTable KEYWORDS = new KeywordTable("normal",
            "spell-out", "digits", "literal-punctuation", "no-punctuation");

    @Override
    public String format(NumericRendering value) {
        switch (value.index()) {
            case 0:
                return "normal";

            case 1:
                return "spell-out";

            case 2:
                return "digits";

            case 3:
                return "literal-punctuation";

            case 4:
                return "no-punctuation";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Writes only result[0]; the array must have at least one slot when a word matches, and
     * unmatched text returns false with nothing written.
     */
    @Override
    public boolean parse(String text, NumericRendering[] result) {
        switch (KEYWORDS.find(StringHelper.toLowerCurrent(text))) {
            case 0:
                result[0] = NumericRendering.Normal;
                return true;

            case 1:
                result[0] = NumericRendering.SpellOut;
                return true;

            case 2:
                result[0] = NumericRendering.Digits;
                return true;

            case 3:
                result[0] = NumericRendering.LiteralPunctuation;
                return true;

            case 4:
                result[0] = NumericRendering.NoPunctuation;
                return true;

            default:
                return false;
        }
    }
}
