/*
 * Maps the four border-image repeat keywords to the integer codes 0 to 3 and back. toKeyword turns
 * a code into its keyword, and tryParse looks a token up in the keyword table and writes the
 * matching code into the caller's array. The table order equals the code order, so each keyword
 * survives a round trip unchanged.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.core.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.core.markup.ms.System.StringHelper;

public class BorderImageRepeat extends CssKeywordType {
    /**
     * A keyword's position in this table is the code tryParse stores, so reordering it would shift
     * parsed codes away from toKeyword's cases.
     */
    private static final AttributeNameTable repeatKeywords = new AttributeNameTable("stretch", "repeat", "round", "space");

    @Override
    public String toKeyword(int type) {
        switch (type) {
            case 0:
                return "stretch";
            case 1:
                return "repeat";
            case 2:
                return "round";
            case 3:
                return "space";
            default:
                // Any code outside 0..3, such as -1 or 4, lands here.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] type) {
        // The token goes through toLowerInvariant before lookup, so "Round" finds index 2 and
        // stores 2. An unlisted token throws, so the method returns only true.
        switch (repeatKeywords.indexOf(StringHelper.toLowerInvariant(token))) {
            case 0:
                type[0] = 0;
                return true;
            case 1:
                type[0] = 1;
                return true;
            case 2:
                type[0] = 2;
                return true;
            case 3:
                type[0] = 3;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
