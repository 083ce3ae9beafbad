package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.css.engine.core.internal.values.Visibility;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

/// Converts Visibility enumeration to and from Keyword
class VisibilityConverter extends EnumConverter<Visibility> {
    //region Private Members

    private static final StringIndexMap visibilityKeywords = new StringIndexMap(
            "collapse",
            "hidden",
            "visible"
    );

    //endregion

    //region Public Methods

    /// {@inheritDoc}
    @Override
    public String toKeyword(Visibility value) {
        // Value 0 is visible, but the keyword list is in reverse order. "collapse" sits at index 0
        // there.
        switch (value.getValue()) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            case 2:
                return "collapse";
            default:
                throw new ArgumentException("value");
        }
    }

    /// Looks the keyword up in lower case; on a match stores the value in result[0] and returns true
    public boolean tryParse(String keyword, Visibility[] result) {
        // The cases are list positions: collapse=0, hidden=1, visible=2. They are not Visibility
        // values, which run in the opposite direction.
        switch (visibilityKeywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = Visibility.COLLAPSE;
                return true;
            case 1:
                result[0] = Visibility.HIDDEN;
                return true;
            case 2:
                result[0] = Visibility.VISIBLE;
                return true;
        }
        // On an unknown keyword the result slot is not written.
        return false;
    }

    @Override
    public boolean tryParseBoxed(String keyword, Object[] result) {
        // Needs an actual Visibility[] array; an Object[] throws ClassCastException.
        return tryParse(keyword, (Visibility[]) result);
    }


    //endregion
}
