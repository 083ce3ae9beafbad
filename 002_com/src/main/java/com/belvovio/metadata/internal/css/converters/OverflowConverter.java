/*
 * Converts overflow values between Overflow and visible, hidden, scroll or auto. Parsing
 * lower-cases the text and picks the constant by its position in the static table, writing it to
 * value[0] only on a match. toKeyword switches on the value's number, and tryParse is the untyped
 * entry used by the EnumConverter base.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.markup.css.internal.values.Overflow;

class OverflowConverter extends com.belvovio.metadata.internal.core.markup.css.internal.converters.EnumConverter<Overflow> {
    // keywords are listed alphabetically, not in value order
    private final static com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap overflowNames = new com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap("auto", "hidden", "scroll", "visible");

    @Override
    public String toKeyword(Overflow value) {
        // The cases here run visible, hidden, scroll, auto, so number 0 maps to "visible" even
        // though "visible" sits at table position 3.
        switch (value.getValue()) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            case 2:
                return "scroll";
            case 3:
                return "auto";
        }
        throw new com.belvovio.metadata.internal.core.markup.css.internal.Exceptions.ArgumentException("value");

    }

    public boolean parseKeyword(String source, Overflow[] value) {
        // For example, "Auto" lowers to "auto" at position 0 and yields AUTO. The case numbers are
        // table positions, so inserting a keyword into the table shifts every later case.
        switch (overflowNames.indexOf(com.belvovio.metadata.internal.core.markup.css.internal.text.StringHelper.toLower(source))) {
            case 0:
                value[0] = Overflow.AUTO;
                return true;
            case 1:
                value[0] = Overflow.HIDDEN;
                return true;
            case 2:
                value[0] = Overflow.SCROLL;
                return true;
            case 3:
                value[0] = Overflow.VISIBLE;
                return true;
        }
        return false;
    }

    @Override
    public boolean tryParse(String source, Object[] value) {
        // The cast throws ClassCastException unless the array is really an Overflow[].
        return parseKeyword(source, (Overflow[]) value);
    }
}
