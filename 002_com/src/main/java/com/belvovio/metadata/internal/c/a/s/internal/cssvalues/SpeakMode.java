/*
 * Maps the speak keywords none, normal and spell-out to the codes 0 to 2 in both directions.
 * tryParse stores a lowered token's table index in element 0 of the caller's array, and toKeyword
 * returns the keyword at that index.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.core.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.core.markup.ms.System.StringHelper;

public class SpeakMode extends CssKeywordType {
    /**
     * Table order defines the codes: none 0, normal 1, spell-out 2.
     */
    private static final AttributeNameTable speakAsKeywords = new AttributeNameTable("none", "normal", "spell-out");

    @Override
    public String toKeyword(int type) {
        // Codes outside 0..2 throw ArgumentException naming "value".
        switch (type) {
            case 0:
                return "none";
            case 1:
                return "normal";
            case 2:
                return "spell-out";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] type) {
        // "Spell-Out" is lowered, found at index 2 and stored as 2. Unknown tokens throw, so the
        // method returns only true.
        switch (speakAsKeywords.indexOf(StringHelper.toLowerInvariant(token))) {
            case 0:
                type[0] = 0;
                return true;
            case 1:
                type[0] = 1;
                return true;
            case 2:
                type[0] = 2;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
