/*
 * Converts SpeakHeader between its constants and the keywords once and always. format chooses the
 * keyword from getValue(), 0 or 1, and throws for anything else. parseKeyword lowercases the
 * keyword, finds its table index and writes ONCE or ALWAYS into result[0].
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.lib.markup.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.lib.markup.internal.values.SpeakHeader;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class SpeakHeaderConverter extends EnumConverter<SpeakHeader>{
    private static final StringIndexMap keywords
            = new StringIndexMap("once",
            "always");


    @Override
    public String format(SpeakHeader value) {

        switch (value.getValue()) {
            case 0:
                return "once";

            case 1:
                return "always";


            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Example: "ALWAYS" lowers to index 1 and stores SpeakHeader.ALWAYS, while "never" matches no
     * case and returns false with result unchanged.
     */
    public boolean parseKeyword(String keyword,
                                SpeakHeader[] result) {

        switch (keywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = SpeakHeader.ONCE;
                return true;

            case 1:
                result[0] = SpeakHeader.ALWAYS;
                return true;


            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String keyword, Object[] result)
    {
        return parseKeyword(keyword, (SpeakHeader[]) result);
    }
}
