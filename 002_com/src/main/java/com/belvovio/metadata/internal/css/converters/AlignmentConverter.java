/*
 * Converts Alignment values to CSS keywords and back. toKeyword switches on the integer code,
 * while tryParse lower-cases the input and turns its position in the shared static keyword map
 * into a constant. tryParseBoxed forwards Object[] callers to tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.css.engine.core.internal.values.Alignment;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

/// Converts Alignment enumeration to and from Keyword
class AlignmentConverter extends EnumConverter<Alignment> {
    //region Private Members

    private static final StringIndexMap alignmentKeywords = new StringIndexMap(
            "start",
            "end",
            "center",
            "stretch"
    );

    //endregion

    //region Public Methods

    /// {@inheritDoc}
    @Override
    public String toKeyword(Alignment value) {
        // Codes 0 to 3 match the map's list positions, so code 2 gives "center", which is entry 2.
        // Any other code throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "start";
            case 1:
                return "end";
            case 2:
                return "center";
            case 3:
                return "stretch";
            default:
                throw new ArgumentException("value");
        }
    }

    /// Looks the keyword up in lower case; on a match stores the value in result[0] and returns true
    public boolean tryParse(String keyword, Alignment[] result) {
        // Any index other than 0 to 3 falls through to false and leaves result[0] unchanged.
        switch (alignmentKeywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = Alignment.START;
                return true;
            case 1:
                result[0] = Alignment.END;
                return true;
            case 2:
                result[0] = Alignment.CENTER;
                return true;
            case 3:
                result[0] = Alignment.STRETCH;
                return true;
        }
        return false;
    }

    @Override
    public boolean tryParseBoxed(String keyword, Object[] result) {
        // The array's runtime type must be Alignment[], or the cast throws ClassCastException.
        return tryParse(keyword, (Alignment[]) result);
    }


    //endregion
}
