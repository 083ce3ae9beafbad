/*
 * Converts word-wrap values between WordWrap and normal or break-word. toKeyword switches on the
 * value's number. parseKeyword matches the lower-cased text against a two-entry table and writes
 * value[0] only on a match. tryParse forwards untyped calls from the EnumConverter base.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.markup.css.internal.values.WordWrap;

class WordWrapConverter extends com.belvovio.metadata.internal.core.markup.css.internal.converters.EnumConverter<WordWrap> {
    private final static com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap wordWrapNames = new com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap("normal", "break-word");

    @Override
    public String toKeyword(WordWrap value) {
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "break-word";
        }
        // Numbers other than 0 and 1 end here.
        throw new com.belvovio.metadata.internal.core.markup.css.internal.Exceptions.ArgumentException("value");

    }

    public boolean parseKeyword(String source, WordWrap[] value) {
        // For example, "NORMAL" lowers to position 0 and yields NORMAL with true. Anything
        // unlisted returns false and writes nothing.
        switch (wordWrapNames.indexOf(com.belvovio.metadata.internal.core.markup.css.internal.text.StringHelper.toLower(source))) {
            case 0:
                value[0] = WordWrap.NORMAL;
                return true;
            case 1:
                value[0] = WordWrap.BREAK_WORD;
                return true;
        }
        return false;
    }

    @Override
    public boolean tryParse(String source, Object[] value) {
        // The cast requires a WordWrap[]; any other array type throws ClassCastException.
        return parseKeyword(source, (WordWrap[]) value);
    }
}
