/*
 * Converts WhiteSpace values to their keywords and back. Both switches share the order normal,
 * pre, nowrap, pre-wrap, pre-line. toKeyword indexes that order by getValue(), and tryParse by the
 * position the static whiteSpaceKeywords map returns for the lower-cased input. tryParseBoxed
 * forwards an Object[] result to tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.css.engine.core.internal.values.WhiteSpace;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

/// Converts WhiteSpace enumeration to and from Keyword
class WhiteSpaceConverter extends EnumConverter<WhiteSpace> {
    //region Private Members

    private static final StringIndexMap whiteSpaceKeywords = new StringIndexMap(
            "normal",
            "pre",
            "nowrap",
            "pre-wrap",
            "pre-line"
    );

    //endregion

    //region Public Methods

    /// {@inheritDoc}
    @Override
    public String toKeyword(WhiteSpace value) {
        // Code 2 gives "nowrap" and code 4 gives "pre-line". Codes outside 0 to 4 throw
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "pre";
            case 2:
                return "nowrap";
            case 3:
                return "pre-wrap";
            case 4:
                return "pre-line";
            default:
                throw new ArgumentException("value");
        }
    }

    /// Looks the keyword up in lower case; on a match stores the value in result[0] and returns true
    public boolean tryParse(String keyword, WhiteSpace[] result) {
        // Lower-casing first makes "Pre-Wrap" hit position 3 and yield PRE_WRAP. The hyphenated
        // keywords must otherwise match exactly.
        switch (whiteSpaceKeywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = WhiteSpace.NORMAL;
                return true;
            case 1:
                result[0] = WhiteSpace.PRE;
                return true;
            case 2:
                result[0] = WhiteSpace.NOWRAP;
                return true;
            case 3:
                result[0] = WhiteSpace.PRE_WRAP;
                return true;
            case 4:
                result[0] = WhiteSpace.PRE_LINE;
                return true;
        }
        // A miss returns false and leaves result[0] unchanged, so callers must check the return
        // value before reading it.
        return false;
    }

    @Override
    public boolean tryParseBoxed(String keyword, Object[] result) {
        // Throws ClassCastException unless result is a WhiteSpace[] at runtime.
        return tryParse(keyword, (WhiteSpace[]) result);
    }


    //endregion
}
