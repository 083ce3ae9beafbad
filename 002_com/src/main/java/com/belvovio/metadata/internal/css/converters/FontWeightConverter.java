/*
 * Converts FontWeight values to keywords and back. toKeyword orders its codes normal, bold,
 * bolder, lighter, while the static map lists bold, bolder, lighter, normal, so each switch uses
 * its own numbering. tryParseBoxed forwards to tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.css.engine.core.internal.values.FontWeight;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

/// Converts FontWeight enumeration to and from Keyword
class FontWeightConverter extends EnumConverter<FontWeight> {
    //region Private Members

    private static final StringIndexMap fontWeightKeywords = new StringIndexMap(
            "bold",
            "bolder",
            "lighter",
            "normal"
    );

    //endregion

    //region Public Methods

    /// {@inheritDoc}
    @Override
    public String toKeyword(FontWeight value) {
        // Code 0 gives "normal" here, even though "normal" sits at position 3 in
        // fontWeightKeywords. Codes outside 0 to 3 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "bold";
            case 2:
                return "bolder";
            case 3:
                return "lighter";
            default:
                throw new ArgumentException("value");
        }
    }

    /// Looks the keyword up in lower case; on a match stores the value in result[0] and returns true
    public boolean tryParse(String keyword, FontWeight[] result) {
        // Case numbers are map positions, not toKeyword codes: "Bold" lower-cases to "bold",
        // position 0, and yields BOLD. Reordering the map means reordering these cases too.
        switch (fontWeightKeywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = FontWeight.BOLD;
                return true;
            case 1:
                result[0] = FontWeight.BOLDER;
                return true;
            case 2:
                result[0] = FontWeight.LIGHTER;
                return true;
            case 3:
                result[0] = FontWeight.NORMAL;
                return true;
        }
        return false;
    }

    @Override
    public boolean tryParseBoxed(String keyword, Object[] result) {
        // result must be a FontWeight[] at runtime, or the cast throws ClassCastException.
        return tryParse(keyword, (FontWeight[]) result);
    }


    //endregion
}
