/*
 * Converts SpeakAsBasic values to the three keywords none, normal and spell-out, and parses those
 * keywords back. format keys on the numeric getValue(). parseKeyword keys on the keyword's
 * position in the keywords table and fills a caller-supplied one-element array.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.lib.markup.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.lib.markup.internal.values.SpeakAsBasic;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class SpeakAsBasicConverter extends EnumConverter<SpeakAsBasic>{
    /**
     * These three entries match parse cases 0 to 2; a fourth entry here would reach the default
     * and be rejected.
     */
    private static final StringIndexMap keywords
            = new StringIndexMap("none",
            "normal",
            "spell-out");


    @Override
    public String format(SpeakAsBasic value) {

        switch (value.getValue()) {
            case 0:
                return "none";

            case 1:
                return "normal";

            case 2:
                return "spell-out";


            default:
                throw new ArgumentException("value");
        }
    }

    public boolean parseKeyword(String keyword,
                                SpeakAsBasic[] result) {

        switch (keywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = SpeakAsBasic.NONE;
                return true;

            case 1:
                result[0] = SpeakAsBasic.NORMAL;
                return true;

            case 2:
                result[0] = SpeakAsBasic.SPELL_OUT;
                return true;


            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String keyword, Object[] result)
    {
        // The cast throws ClassCastException unless result is actually a SpeakAsBasic[].
        return parseKeyword(keyword, (SpeakAsBasic[]) result);
    }
}
