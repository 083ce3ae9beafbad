/*
 * Converts overflow-wrap values between OverflowWrap and normal or break-word, one to one in both
 * directions. toKeyword switches on the value's number. parseKeyword matches the lower-cased text
 * against a two-entry table and writes value[0] only on a match. tryParse forwards untyped calls
 * from the EnumConverter base.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.markup.css.internal.values.OverflowWrap;

class OverflowWrapConverter extends com.belvovio.metadata.internal.core.markup.css.internal.converters.EnumConverter<OverflowWrap> {
    private final static com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap overflowWrapNames = new com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap("normal", "break-word");

    @Override
    public String toKeyword(OverflowWrap value) {
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "break-word";
        }
        // Numbers other than 0 and 1 end here; a null value fails on getValue first.
        throw new com.belvovio.metadata.internal.core.markup.css.internal.Exceptions.ArgumentException("value");

    }

    public boolean parseKeyword(String source, OverflowWrap[] value) {
        // For example, "Break-Word" lowers to position 1 and yields BREAK_WORD with true. Other
        // text returns false and leaves the slot unchanged.
        switch (overflowWrapNames.indexOf(com.belvovio.metadata.internal.core.markup.css.internal.text.StringHelper.toLower(source))) {
            case 0:
                value[0] = OverflowWrap.NORMAL;
                return true;
            case 1:
                value[0] = OverflowWrap.BREAK_WORD;
                return true;
        }
        return false;
    }

    @Override
    public boolean tryParse(String source, Object[] value) {
        return parseKeyword(source, (OverflowWrap[]) value);
    }
}
