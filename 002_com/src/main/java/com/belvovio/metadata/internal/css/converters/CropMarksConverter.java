/*
 * Converts CropMarks values to and from "crop", "cross" and "none". format goes from the enum's
 * numeric value to text, and tryParse goes from lowered text to the constant stored in value[0].
 * tryParseBoxed forwards untyped array calls to tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.ext.web.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.ext.web.html.internal.css.CropMarks;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class CropMarksConverter extends EnumConverter<CropMarks> {
    /**
     * List position is the index tryParse matches. For example, "Cross" is lowered to "cross",
     * found at index 1, and yields CropMarks.CROSS.
     */
    private static final StringIndexMap cropMarksValues = new StringIndexMap("crop",
            "cross",
            "none");

    @Override
    public String format(CropMarks value) {
        switch (value.getValue()) {
            case 0:
                return "crop";
            case 1:
                return "cross";
            case 2:
                return "none";
            default:
                // A numeric value outside 0 to 2 throws here, and a null value fails earlier with
                // NullPointerException when getValue is called.
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String str, CropMarks[] value) {
        switch (cropMarksValues.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = CropMarks.CROP;
                return true;
            case 1:
                value[0] = CropMarks.CROSS;
                return true;
            case 2:
                value[0] = CropMarks.NONE;
                return true;
        }
        // When nothing matches, value[0] keeps whatever the caller put there.
        return false;
    }

    @Override
    public boolean tryParseBoxed(String str, Object[] value) {
        return tryParse(str, (CropMarks[]) value);
    }
}
