/*
 * Converts Break values to and from their keywords. toKeyword maps the integer codes 0 to 4
 * straight to strings. tryParse lower-cases the keyword, finds its position in the static
 * breakKeywords map and picks the matching constant, so "Force-End" parses to FORCE_END.
 * tryParseBoxed is the untyped entry point that forwards to tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.css.engine.core.internal.values.Break;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

/// Converts Break enumeration to and from Keyword
class BreakConverter extends EnumConverter<Break> {
    //region Private Members

    private static final StringIndexMap breakKeywords = new StringIndexMap(
            "none",
            "first",
            "last",
            "force-end",
            "allow-end"
    );

    //endregion

    //region Public Methods

    /// {@inheritDoc}
    @Override
    public String toKeyword(Break value) {
        // Code order equals map order, so code 3 gives "force-end", the fourth entry. Codes above
        // 4 or below 0 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "first";
            case 2:
                return "last";
            case 3:
                return "force-end";
            case 4:
                return "allow-end";
            default:
                throw new ArgumentException("value");
        }
    }

    /// Looks the keyword up in lower case; on a match stores the value in result[0] and returns true
    public boolean tryParse(String keyword, Break[] result) {
        // A miss leaves result[0] as it was. The array needs a length of at least 1 only when a
        // keyword matches.
        switch (breakKeywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = Break.NONE;
                return true;
            case 1:
                result[0] = Break.FIRST;
                return true;
            case 2:
                result[0] = Break.LAST;
                return true;
            case 3:
                result[0] = Break.FORCE_END;
                return true;
            case 4:
                result[0] = Break.ALLOW_END;
                return true;
        }
        return false;
    }

    @Override
    public boolean tryParseBoxed(String keyword, Object[] result) {
        // Passing an array whose runtime type is not Break[] throws ClassCastException.
        return tryParse(keyword, (Break[]) result);
    }


    //endregion
}
