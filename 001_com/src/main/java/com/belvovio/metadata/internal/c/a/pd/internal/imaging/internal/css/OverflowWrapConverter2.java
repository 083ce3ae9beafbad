/*
 * Converts between the two overflow-wrap keywords and OverflowWrapType. format maps code 0 to
 * "normal" and 1 to "break-word", and tryParse maps table positions 0 and 1 back to NORMAL and
 * BREAK_WORD.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OverflowWrapType;

class OverflowWrapConverter2 extends EnumConverter<OverflowWrapType> {
    /**
     * The table is built in its declaration, while most converters here fill it in a static block;
     * either way it is ready before any method runs.
     */
    private static final KeywordTable keywords = new KeywordTable("normal", "break-word");

    @Override
    public String format(OverflowWrapType value) {
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "break-word";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, OverflowWrapType [] result) {
        switch (keywords.indexOf(StringHelper.toLowerCurrent(value))) {
            case 0:
                result[0] = OverflowWrapType.NORMAL;
                return true;
            case 1:
                result[0] = OverflowWrapType.BREAK_WORD;
                return true;
            default:
                return false;
        }
    }
}
