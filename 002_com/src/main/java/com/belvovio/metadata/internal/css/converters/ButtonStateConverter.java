/*
 * Translates ButtonState values to their keywords and keywords back to values. Both directions use
 * the order auto, normal, active, inactive, disabled. toKeyword indexes that order by getValue(),
 * and tryParse by the position the static map reports for the lower-cased input. tryParseBoxed is
 * the Object[] form of tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.css.engine.core.internal.values.ButtonState;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

/// Converts ButtonState enumeration to and from Keyword
public class ButtonStateConverter extends EnumConverter<ButtonState> {
    //region Private Members

    private static final StringIndexMap buttonStateKeywords = new StringIndexMap(
            "auto",
            "normal",
            "active",
            "inactive",
            "disabled"
    );

    //endregion

    //region Public Methods

    /// {@inheritDoc}
    @Override
    public String toKeyword(ButtonState value) {
        // A value whose code is 3 returns "inactive". A code of 5 or -1 has no keyword and throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "normal";
            case 2:
                return "active";
            case 3:
                return "inactive";
            case 4:
                return "disabled";
            default:
                throw new ArgumentException("value");
        }
    }

    /// Looks the keyword up in lower case; on a match stores the value in result[0] and returns true
    public boolean tryParse(String keyword, ButtonState[] result) {
        // Upper-case input still matches because it is lower-cased first, so "DISABLED" gives
        // position 4 and DISABLED. Any other position returns false.
        switch (buttonStateKeywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = ButtonState.AUTO;
                return true;
            case 1:
                result[0] = ButtonState.NORMAL;
                return true;
            case 2:
                result[0] = ButtonState.ACTIVE;
                return true;
            case 3:
                result[0] = ButtonState.INACTIVE;
                return true;
            case 4:
                result[0] = ButtonState.DISABLED;
                return true;
        }
        return false;
    }

    @Override
    public boolean tryParseBoxed(String keyword, Object[] result) {
        // result must really be a ButtonState[]; a wider Object[] makes the cast throw
        // ClassCastException.
        return tryParse(keyword, (ButtonState[]) result);
    }


    //endregion
}
