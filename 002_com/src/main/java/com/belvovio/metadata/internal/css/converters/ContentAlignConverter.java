/*
 * Translates ContentAlign values to the keywords auto, start, end and none, and back. format picks
 * the keyword from the value's numeric getValue() and throws for anything outside 0 to 3.
 * parseKeyword lowercases the input, finds its index in the keywords table and stores the matching
 * constant in result[0].
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.lib.markup.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.lib.markup.internal.values.ContentAlign;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class ContentAlignConverter extends EnumConverter<ContentAlign> {
    private static final StringIndexMap keywords
            = new StringIndexMap("auto",
            "start",
            "end",
            "none");


    @Override
    public String format(ContentAlign value) {
        switch (value.getValue()) {
            case 0:
                return "auto";

            case 1:
                return "start";

            case 2:
                return "end";

            case 3:
                return "none";


            // A null value fails earlier, with a NullPointerException from getValue(), so only
            // non-null values with an unlisted number reach this throw.
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * result must have at least one element, because a match writes result[0] before returning
     * true.
     */
    public boolean parseKeyword(String keyword, ContentAlign[] result) {

        switch (keywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = ContentAlign.AUTO;
                return true;

            case 1:
                result[0] = ContentAlign.START;
                return true;

            case 2:
                result[0] = ContentAlign.END;
                return true;

            case 3:
                result[0] = ContentAlign.NONE;
                return true;


            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String keyword, Object[] result)
    {
        return parseKeyword(keyword, (ContentAlign[]) result);
    }
}
