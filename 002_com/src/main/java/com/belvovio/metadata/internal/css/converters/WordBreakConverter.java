/*
 * Converts word-break values between WordBreak and normal, break-all or keep-all. toKeyword
 * switches on the value's number. parseKeyword lower-cases the text and uses its position in a
 * three-entry table to pick the constant, writing value[0] only on a match. tryParse forwards
 * untyped calls from the EnumConverter base.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.markup.css.internal.values.WordBreak;

class WordBreakConverter extends com.belvovio.metadata.internal.core.markup.css.internal.converters.EnumConverter<WordBreak> {
    private final static com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap wordBreakNames = new com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap("normal", "break-all", "keep-all");

    @Override
    public String toKeyword(WordBreak value) {
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "break-all";
            case 2:
                return "keep-all";
        }
        // Any number outside 0 to 2 ends here.
        throw new com.belvovio.metadata.internal.core.markup.css.internal.Exceptions.ArgumentException("value");

    }

    public boolean parseKeyword(String source, WordBreak[] value) {
        // For example, "Keep-All" lowers to position 2 and yields KEEP_ALL with true. An unknown
        // keyword returns false and leaves the slot as it was.
        switch (wordBreakNames.indexOf(com.belvovio.metadata.internal.core.markup.css.internal.text.StringHelper.toLower(source))) {
            case 0:
                value[0] = WordBreak.NORMAL;
                return true;
            case 1:
                value[0] = WordBreak.BREAK_ALL;
                return true;
            case 2:
                value[0] = WordBreak.KEEP_ALL;
                return true;
        }
        return false;
    }

    @Override
    public boolean tryParse(String source, Object[] value) {
        // The cast throws ClassCastException unless the array is really a WordBreak[].
        return parseKeyword(source, (WordBreak[]) value);
    }
}
