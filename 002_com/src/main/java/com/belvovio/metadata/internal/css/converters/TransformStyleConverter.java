/*
 * Translates TransformStyle values to and from "flat" and "preserve-3d". format reads the numeric
 * code, and parseInto matches the lowercased input against the static table and stores the
 * constant in element 0 of the caller's array. tryParse casts an untyped array and forwards to
 * parseInto.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.shaded.engine.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.engine.rendering.internal.css.TransformStyle;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class TransformStyleConverter extends EnumConverter<TransformStyle> {

    private final static StringIndexMap transformStyleKeywords = new StringIndexMap(
            /* TransformStyle.Flat => */"flat",
            /* TransformStyle.Preserve3D => */"preserve-3d");

    @Override
    public String format(TransformStyle value) {
        switch (value.getValue()) {
            case 0:
                return "flat";
            case 1:
                return "preserve-3d";
        }
        throw new ArgumentException("value");
    }

    public boolean parseInto(String str, TransformStyle[] value) {
        // Because the input is lowercased first, "Preserve-3D" matches "preserve-3d" at index 1
        // and selects Preserve3D.
        switch (transformStyleKeywords.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = TransformStyle.Flat;
                return true;
            case 1:
                value[0] = TransformStyle.Preserve3D;
                return true;
            default:
                // No match returns false and writes nothing to the array.
                return false;
        }
    }

    @Override
    public boolean tryParse(String str, Object[] value)
    {
        return parseInto(str, (TransformStyle[]) value);
    }
}
