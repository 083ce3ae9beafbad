/*
 * Converts ShiftConsideration values to and from "consider-shifts" and "disregard-shifts". format
 * returns the word for the enum's numeric value, and tryParse lowers the input, finds its index
 * and writes the matching constant to value[0]. tryParseBoxed casts an Object array and delegates.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.ext.web.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.ext.web.html.internal.css.ShiftConsideration;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class ShiftConsiderationConverter extends EnumConverter<ShiftConsideration> {
    /**
     * "consider-shifts" is index 0 and "disregard-shifts" is index 1, and the switch in tryParse
     * follows this order.
     */
    private static final StringIndexMap shiftConsiderationValues = new StringIndexMap("consider-shifts",
            "disregard-shifts");

    @Override
    public String format(ShiftConsideration value) {
        switch (value.getValue()) {
            case 0:
                return "consider-shifts";
            case 1:
                return "disregard-shifts";
            default:
                // Any numeric value other than 0 or 1 throws ArgumentException.
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String str, ShiftConsideration[] value) {
        switch (shiftConsiderationValues.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = ShiftConsideration.CONSIDER_SHIFTS;
                return true;
            case 1:
                value[0] = ShiftConsideration.DISREGARD_SHIFTS;
                return true;
        }
        // On no match the method returns false and leaves the out slot unchanged.
        return false;
    }

    @Override
    public boolean tryParseBoxed(String str, Object[] value) {
        // Works only when the runtime array is a ShiftConsideration[].
        return tryParse(str, (ShiftConsideration[]) value);
    }
}
