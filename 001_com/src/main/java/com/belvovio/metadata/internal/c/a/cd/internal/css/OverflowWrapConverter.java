/*
 * Converts the normal and break-word keywords to ToggleState2 constants and back. format switches
 * on getCode(), and parse switches on the normalized text's index in the keyword table.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.styling.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.constants.ToggleState2;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

/**
 Converts Overflow Wrap tokens to their corresponding <see cref="ToggleState2"/> values.
 */
class OverflowWrapConverter extends KeywordConverter<ToggleState2> {
    private static final KeywordTable keywords = new KeywordTable("normal",
            "break-word");

    @Override
    public String format(ToggleState2 value) {
        switch (value.getCode()) {
            case 0:
                return "normal";
            case 1:
                return "break-word";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String sourceText, ToggleState2[] result) {
        // Index 0 yields NORMAL and index 1 yields BREAK_WORD. Any other index, including that of
        // unlisted text, throws ArgumentException, so a successful call always returns true.
        switch (OverflowWrapConverter.keywords.indexOf(StringHelper.normalize(sourceText))) {
            case 0:
                result[0] = ToggleState2.NORMAL;
                return true;
            case 1:
                result[0] = ToggleState2.BREAK_WORD;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
