/*
 * Converts the six keywords mixed, upright, sideways-right, sideways-left, sideways and
 * use-glyph-orientation to codes 0 to 5 and back, in table order, so the code always equals the
 * table id. tryParse lowercases the token first, which makes the match case-insensitive, and
 * toKeyword is its exact inverse.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.html.css.ms.System.StringHelper;
import com.belvovio.metadata.internal.shaded.html.css.exceptions.ArgumentException;

public class WritingMode2 extends CssKeywordType {
    /**
     * Keep this list and both switches in step, because the tryParse cases take each keyword's
     * position here as its id.
     */
    private static final AttributeNameTable writingModeKeywords = new AttributeNameTable(
            "mixed",
            "upright",
            "sideways-right",
            "sideways-left",
            "sideways",
            "use-glyph-orientation"
    );

    @Override
    public String toKeyword(int value) {
        switch (value) {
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
    public boolean tryParse(String token, int[] result) {
        // Example: "Sideways-Left" becomes "sideways-left", id 3, code 3. An unknown token throws
        // ArgumentException rather than returning false.
        switch (writingModeKeywords.getId(StringHelper.toLowerInvariant(token))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 2;
                return true;
            case 3:
                result[0] = 3;
                return true;
            case 4:
                result[0] = 4;
                return true;
            case 5:
                result[0] = 5;
                return true;
            default:
                throw new ArgumentException("value");

        }
    }
}
