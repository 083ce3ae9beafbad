/*
 * Converts align-items values between the AlignItems type and their CSS keywords, in both
 * directions. toKeyword switches on the value's number. parseKeyword lower-cases the text, looks
 * it up in a static name table, and lets the table position choose the constant written into the
 * caller's one-slot array. tryParse is the untyped entry point that the EnumConverter base calls.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.markup.css.internal.values.AlignItems;

public class AlignItemsConverter extends com.belvovio.metadata.internal.core.markup.css.internal.converters.EnumConverter<AlignItems> {
    /**
     * The table position, not the value's number, picks the parsed constant, so reordering these
     * entries changes what each keyword parses to.
     */
    private final static com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap alignItemsNames = new com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap("flex-start", "flex-end", "center", "baseline", "stretch");

    @Override
    public String toKeyword(AlignItems value) {
        switch (value.getValue()) {
            case 0:
                return "flex-start";
            case 1:
                return "flex-end";
            case 2:
                return "center";
            case 3:
                return "baseline";
            case 4:
                return "stretch";
        }
        // Any number outside 0 to 4 ends here; a null value fails earlier, when getValue is called
        // on it.
        throw new com.belvovio.metadata.internal.core.markup.css.internal.Exceptions.ArgumentException("value");

    }

    public boolean parseKeyword(String source, AlignItems[] value) {
        // For example, "Center" becomes "center" at position 2 and yields CENTER with true. Text
        // that matches no entry falls through every case, leaves value[0] as it was and returns
        // false.
        switch (alignItemsNames.indexOf(com.belvovio.metadata.internal.core.markup.css.internal.text.StringHelper.toLower(source))) {
            case 0:
                value[0] = AlignItems.FLEX_START;
                return true;
            case 1:
                value[0] = AlignItems.FLEX_END;
                return true;
            case 2:
                value[0] = AlignItems.CENTER;
                return true;
            case 3:
                value[0] = AlignItems.BASELINE;
                return true;
            case 4:
                value[0] = AlignItems.STRETCH;
                return true;
        }
        return false;
    }

    @Override
    public boolean tryParse(String source, Object[] value) {
        // The cast needs the caller's array to really be an AlignItems[]; any other array type
        // throws ClassCastException before parsing starts.
        return parseKeyword(source, (AlignItems[]) value);
    }
}
