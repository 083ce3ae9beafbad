/*
 * Converts between six text-orientation keywords and PageLayoutEnum values. The table order, the
 * format cases and the tryParse cases stay aligned, so index n and value n give the same keyword.
 * Both directions throw ArgumentException on input they cannot map.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.PageLayoutEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;

class TextOrientationConverter extends KeywordConverter<PageLayoutEnum> {
    /**
     * "sideways" is listed after "sideways-right" and "sideways-left" at index 4, and tryParse
     * maps that index to SIDEWAYS.
     */
    private static final KeywordTable keywords = new KeywordTable("mixed", "upright", "sideways-right", "sideways-left", "sideways", "use-glyph-orientation");

    @Override
    public String format(PageLayoutEnum value) {
        // Values outside 0 to 5 fall to default and throw.
        switch (value.getValue()) {
            case 0:
                return "mixed";
            case 1:
                return "upright";
            case 2:
                return "sideways-right";
            case 3:
                return "sideways-left";
            case 4:
                return "sideways";
            case 5:
                return "use-glyph-orientation";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, PageLayoutEnum[] result) {
        // Example: "use-glyph-orientation" is at index 5 and yields USE_GLYPH_ORIENTATION. The
        // caller's array must have at least one slot, and an unmatched keyword throws before
        // anything is written.
        switch (keywords.indexOf(StringHelper.normalize(value))) {
            case 0:
                result[0] = PageLayoutEnum.MIXED;
                break;
            case 1:
                result[0] = PageLayoutEnum.UPRIGHT;
                break;
            case 2:
                result[0] = PageLayoutEnum.SIDEWAYS_RIGHT;
                break;
            case 3:
                result[0] = PageLayoutEnum.SIDEWAYS_LEFT;
                break;
            case 4:
                result[0] = PageLayoutEnum.SIDEWAYS;
                break;
            case 5:
                result[0] = PageLayoutEnum.USE_GLYPH_ORIENTATION;
                break;
            default:
                throw new ArgumentException("value");
        }

        return true;
    }
}
