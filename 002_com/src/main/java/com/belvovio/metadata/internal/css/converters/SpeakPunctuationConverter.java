/*
 * Converts SpeakPunctuation constants to the keywords code and none, and parses those keywords
 * back into constants. format throws for a numeric value other than 0 or 1. parseKeyword returns
 * false for any keyword not in the table.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.lib.markup.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.lib.markup.internal.values.SpeakPunctuation;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class SpeakPunctuationConverter extends EnumConverter<SpeakPunctuation> {
    /**
     * The order fixes the parse mapping: index 0 is CODE and index 1 is NONE.
     */
    private static final StringIndexMap keywords
            = new StringIndexMap("code", "none");


    @Override
    public String format(SpeakPunctuation value) {

        switch (value.getValue())
        {
            case 0:
                return "code";

            case 1:
                return "none";


            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * The result array is written only on a match, at index 0, so one element is enough.
     */
    public boolean parseKeyword(String keyword, SpeakPunctuation[] result) {

        switch (keywords.indexOf(StringHelper.toLower(keyword)))
        {
            case 0:
                result[0] = SpeakPunctuation.CODE;
                return true;

            case 1:
                result[0] = SpeakPunctuation.NONE;
                return true;


            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String keyword, Object[] result)
    {
        return parseKeyword(keyword, (SpeakPunctuation[]) result);
    }
}
