/*
 * Converts page break keywords to PageBreak values and back. tryParse and format use two different
 * numberings. tryParse switches on a keyword's position in the table (always is 0, auto is 1),
 * while format switches on getValue(), where 0 yields auto and 1 yields always. Parsed results go
 * out through value[0] of a caller-supplied array, and tryParseObject only adds the array cast.
 */
package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.core.engine.html.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.engine.html.internal.collections.StringEnumMap;
import com.belvovio.metadata.internal.core.engine.html.internal.text.StringUtil;
import com.belvovio.metadata.internal.core.engine.html.internal.values.PageBreak;

class PageBreakConverter extends KeywordConverter<PageBreak> {
    /**
     * Reordering this list changes which constant tryParse picks for each word, but not what
     * format writes.
     */
    private static final StringEnumMap keywords = new StringEnumMap("always", "auto", "avoid", "left", "right");

    @Override
    public String format(PageBreak value) {
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "always";
            case 2:
                return "avoid";
            case 3:
                return "left";
            case 4:
                return "right";
        }
        // Thrown for any getValue() outside 0 to 4.
        throw new ArgumentOutOfRangeException("value");
    }

    /**
     * Example: "avoid" is at position 2, so value[0] becomes PageBreak.Avoid and true is returned;
     * unknown text returns false and leaves value[0] as it was.
     */
    public boolean tryParse(String str, PageBreak[] value) {
        switch (keywords.indexOf(StringUtil.normalize(str))) {
            case 0:
                value[0] = PageBreak.Always;
                return true;
            case 1:
                value[0] = PageBreak.Auto;
                return true;
            case 2:
                value[0] = PageBreak.Avoid;
                return true;
            case 3:
                value[0] = PageBreak.Left;
                return true;
            case 4:
                value[0] = PageBreak.Right;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParseObject(String str, Object[] value) {
        return tryParse(str, (PageBreak[]) value);
    }
}
