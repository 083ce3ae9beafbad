/*
 * Converts object-fit values between ObjectFit and the keywords fill, contain, cover, none and
 * scale-down. toKeyword switches on the value's number. parseKeyword lower-cases the text, finds
 * its table position and stores the matching constant in value[0]. tryParse lets the EnumConverter
 * base call parseKeyword with an untyped array.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.markup.css.internal.values.ObjectFit;

class ObjectFitConverter extends com.belvovio.metadata.internal.core.markup.css.internal.converters.EnumConverter<ObjectFit> {
    private final static com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap objectFitNames = new com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap("fill", "contain", "cover", "none", "scale-down");

    @Override
    public String toKeyword(ObjectFit value) {
        // Numbers 0 to 4 line up with the table positions. Any other number reaches the exception,
        // and a null value fails on getValue.
        switch (value.getValue()) {
            case 0:
                return "fill";
            case 1:
                return "contain";
            case 2:
                return "cover";
            case 3:
                return "none";
            case 4:
                return "scale-down";
        }
        throw new com.belvovio.metadata.internal.core.markup.css.internal.Exceptions.ArgumentException("value");

    }

    public boolean parseKeyword(String source, ObjectFit[] value) {
        // For example, "Scale-Down" lowers to "scale-down" at position 4 and yields SCALE_DOWN
        // with true. No match leaves value[0] unchanged and returns false.
        switch (objectFitNames.indexOf(com.belvovio.metadata.internal.core.markup.css.internal.text.StringHelper.toLower(source))) {
            case 0:
                value[0] = ObjectFit.FILL;
                return true;
            case 1:
                value[0] = ObjectFit.CONTAIN;
                return true;
            case 2:
                value[0] = ObjectFit.COVER;
                return true;
            case 3:
                value[0] = ObjectFit.NONE;
                return true;
            case 4:
                value[0] = ObjectFit.SCALE_DOWN;
                return true;
        }
        return false;
    }

    @Override
    public boolean tryParse(String source, Object[] value) {
        // The cast throws ClassCastException if the array passed in is not really an ObjectFit[].
        return parseKeyword(source, (ObjectFit[]) value);
    }
}
