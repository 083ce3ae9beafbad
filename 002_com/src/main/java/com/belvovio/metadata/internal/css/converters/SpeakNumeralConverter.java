/*
 * Converts SpeakNumeral between its constants and the keywords continuous and digits. parseKeyword
 * maps table index 0 to CONTINUOUS and index 1 to DIGITS. format picks a keyword from the numeric
 * getValue() of a value and throws ArgumentException for any number but 0 or 1.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.lib.markup.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.lib.markup.internal.values.SpeakNumeral;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class SpeakNumeralConverter extends EnumConverter<SpeakNumeral> {
    private static final StringIndexMap keywords
            = new StringIndexMap("continuous",
            "digits");


    @Override
    public String format(SpeakNumeral value) {

        switch (value.getValue()) {
            case 0:
                return "digits";

            case 1:
                return "continuous";


            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Input is lowercased before lookup, so "Digits" and "DIGITS" both resolve to DIGITS.
     */
    public boolean parseKeyword(String keyword, SpeakNumeral[] result) {

        switch (keywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = SpeakNumeral.CONTINUOUS;
                return true;

            case 1:
                result[0] = SpeakNumeral.DIGITS;
                return true;


            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String keyword, Object[] result)
    {
        // Needs a SpeakNumeral[] at runtime, or the cast fails with ClassCastException.
        return parseKeyword(keyword, (SpeakNumeral[]) result);
    }
}
