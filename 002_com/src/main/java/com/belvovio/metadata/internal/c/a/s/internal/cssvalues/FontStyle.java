/*
 * Maps the font-style keywords normal, italic and oblique to the codes 0 to 2 and back. The lookup
 * table's order differs from the code order, so tryParse swaps the first two indices before
 * storing the code, which keeps parse and toKeyword consistent.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.core.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.core.markup.ms.System.StringHelper;

public class FontStyle extends CssKeywordType {
    /**
     * The table order is italic, normal, oblique, while toKeyword uses the order normal, italic,
     * oblique.
     */
    private static final AttributeNameTable fontStyleKeywords = new AttributeNameTable("italic", "normal", "oblique");

    @Override
    public String toKeyword(int type) {
        // Only 0, 1 and 2 are accepted; other codes throw ArgumentException.
        switch (type) {
            case 0:
                return "normal";
            case 1:
                return "italic";
            case 2:
                return "oblique";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] type) {
        // the keyword table is in alphabetical order, so its index is mapped to the value
        switch (fontStyleKeywords.indexOf(StringHelper.toLowerInvariant(token))) {
            // "Italic" lowers to index 0 and is stored as code 1, and "normal" at index 1 becomes
            // 0. "oblique" keeps 2 in both orders.
            case 0:
                type[0] = 1;
                return true;
            case 1:
                type[0] = 0;
                return true;
            case 2:
                type[0] = 2;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
