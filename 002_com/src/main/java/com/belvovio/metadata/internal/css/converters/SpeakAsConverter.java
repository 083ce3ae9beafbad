/*
 * Converts SpeakAs values to and from five keywords: normal, spell-out, digits,
 * literal-punctuation and no-punctuation. format throws ArgumentException for a numeric value
 * outside 0 to 4. parseKeyword signals an unknown word by returning false, so the two directions
 * treat bad input differently.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.lib.markup.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.lib.markup.internal.values.SpeakAs;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class SpeakAsConverter extends EnumConverter<SpeakAs> {
    /**
     * Positions 0 to 4 in this list are the labels parseKeyword switches on; for example, "digits"
     * at 2 gives SpeakAs.DIGITS.
     */
    private static final StringIndexMap keywords
            = new StringIndexMap("normal",
            "spell-out",
            "digits",
            "literal-punctuation",
            "no-punctuation");


    @Override
    public String format(SpeakAs value) {

        switch (value.getValue()) {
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
     * result is an out-parameter that needs at least one slot: a zero-length array throws
     * ArrayIndexOutOfBoundsException on a match.
     */
    public boolean parseKeyword(String keyword, SpeakAs[] result) {

        switch (keywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = SpeakAs.NORMAL;
                return true;

            case 1:
                result[0] = SpeakAs.SPELL_OUT;
                return true;

            case 2:
                result[0] = SpeakAs.DIGITS;
                return true;

            case 3:
                result[0] = SpeakAs.LITERAL_PUNCTUATION;
                return true;

            case 4:
                result[0] = SpeakAs.NO_PUNCTUATION;
                return true;


            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String keyword, Object[] result)
    {
        // Throws ClassCastException if result is not a SpeakAs[] at runtime.
        return parseKeyword(keyword, (SpeakAs[]) result);
    }
}
