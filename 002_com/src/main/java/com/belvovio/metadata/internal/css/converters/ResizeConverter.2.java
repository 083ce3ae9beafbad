package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.css.engine.core.internal.values.Resize;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

/// Converts Resize enumeration to and from Keyword
class ResizeConverter extends EnumConverter<Resize> {
    //region Private Members

    private static final StringIndexMap resizeKeywords = new StringIndexMap(
            "none",
            "manual",
            "auto"
    );

    //endregion

    //region Public Methods

    /// {@inheritDoc}
    @Override
    public String toKeyword(Resize value) {
        // Values 0 to 2 match resizeKeywords order: none, manual, auto. Other values throw.
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "manual";
            case 2:
                return "auto";
            default:
                throw new ArgumentException("value");
        }
    }

    /// Looks the keyword up in lower case; on a match stores the value in result[0] and returns true
    public boolean tryParse(String keyword, Resize[] result) {
        // Labels index resizeKeywords, which equal the Resize values only while both orders stay
        // aligned.
        switch (resizeKeywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = Resize.NONE;
                return true;
            case 1:
                result[0] = Resize.MANUAL;
                return true;
            case 2:
                result[0] = Resize.AUTO;
                return true;
        }
        // An unknown keyword returns false and leaves result[0] unwritten.
        return false;
    }

    @Override
    public boolean tryParseBoxed(String keyword, Object[] result) {
        // Needs a Resize[] array; an Object[] throws ClassCastException.
        return tryParse(keyword, (Resize[]) result);
    }


    //endregion
}
