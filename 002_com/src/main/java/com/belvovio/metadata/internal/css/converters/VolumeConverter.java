/*
 * Converts Volume values to their loudness keywords and back, from silent through x-loud.
 * toKeyword maps codes 0 to 5 onto the keywords. tryParse lower-cases the input, looks up its
 * position in the static volumeKeywords map and maps positions 0 to 5 onto constants. Both use the
 * same order. tryParseBoxed adapts untyped callers.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.css.engine.core.internal.values.Volume;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

/// Converts Volume enumeration to and from Keyword
class VolumeConverter extends EnumConverter<Volume> {
    //region Private Members

    private static final StringIndexMap volumeKeywords = new StringIndexMap(
            "silent",
            "x-soft",
            "soft",
            "medium",
            "loud",
            "x-loud"
    );

    //endregion

    //region Public Methods

    /// {@inheritDoc}
    @Override
    public String toKeyword(Volume value) {
        // Code 3 gives "medium", the fourth map entry. A code of 6 throws ArgumentException, as
        // does any negative code.
        switch (value.getValue()) {
            case 0:
                return "silent";
            case 1:
                return "x-soft";
            case 2:
                return "soft";
            case 3:
                return "medium";
            case 4:
                return "loud";
            case 5:
                return "x-loud";
            default:
                throw new ArgumentException("value");
        }
    }

    /// Looks the keyword up in lower case; on a match stores the value in result[0] and returns true
    public boolean tryParse(String keyword, Volume[] result) {
        // "X-Loud" becomes "x-loud", which is position 5, and yields X_LOUD.
        switch (volumeKeywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = Volume.SILENT;
                return true;
            case 1:
                result[0] = Volume.X_SOFT;
                return true;
            case 2:
                result[0] = Volume.SOFT;
                return true;
            case 3:
                result[0] = Volume.MEDIUM;
                return true;
            case 4:
                result[0] = Volume.LOUD;
                return true;
            case 5:
                result[0] = Volume.X_LOUD;
                return true;
        }
        // Reached for any unmatched position; result[0] keeps whatever it held before.
        return false;
    }

    @Override
    public boolean tryParseBoxed(String keyword, Object[] result) {
        // result's runtime type must be Volume[], or the cast throws ClassCastException.
        return tryParse(keyword, (Volume[]) result);
    }


    //endregion
}
