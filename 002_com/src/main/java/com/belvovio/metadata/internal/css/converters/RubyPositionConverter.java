/*
 * Handles the RubyPosition keywords before, after, inter-character and inline in both directions.
 * The keywords table is built once when the class is initialised and is shared by every instance.
 * parseKeyword reads only that table and its arguments, and format reads only the value it is
 * given.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.lib.markup.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.lib.markup.internal.values.RubyPosition;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class RubyPositionConverter extends EnumConverter<RubyPosition> {
    /**
     * Hyphenated entries such as inter-character are matched whole after lowercasing, so
     * "Inter-Character" maps to index 2.
     */
    private static final StringIndexMap keywords
            = new StringIndexMap("before",
            "after",
            "inter-character",
            "inline");


    @Override
    public String format(RubyPosition value) {

        switch (value.getValue()) {
            case 0:
                return "before";

            case 1:
                return "after";

            case 2:
                return "inter-character";

            case 3:
                return "inline";


            default:
                // Thrown for any getValue() result outside 0 to 3, so format never returns null.
                throw new ArgumentException("value");
        }

    }

    /**
     * On success result[0] holds the constant and true is returned; otherwise the method returns
     * false and leaves result untouched.
     */
    public boolean parseKeyword(String keyword,
                                RubyPosition[] result) {

        switch (keywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = RubyPosition.BEFORE;
                return true;

            case 1:
                result[0] = RubyPosition.AFTER;
                return true;

            case 2:
                result[0] = RubyPosition.INTER_CHARACTER;
                return true;

            case 3:
                result[0] = RubyPosition.INLINE;
                return true;


            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String keyword, Object[] result)
    {
        return parseKeyword(keyword, (RubyPosition[]) result);
    }
}
