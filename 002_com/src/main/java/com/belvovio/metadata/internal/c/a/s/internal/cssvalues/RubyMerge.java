/*
 * Maps the two ruby-merge keywords to the codes 0 and 1 and back. tryParse stores the lowered
 * token's table index, and toKeyword reverses it in the same order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.core.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.core.markup.ms.System.StringHelper;

public class RubyMerge extends CssKeywordType {
    /**
     * Index 0 is "exclude-ruby" and index 1 is "include-ruby"; these indices are the codes.
     */
    private static final AttributeNameTable rubyMergeKeywords = new AttributeNameTable("exclude-ruby", "include-ruby");

    @Override
    public String toKeyword(int type) {
        // Any code other than 0 or 1 throws.
        switch (type) {
            case 0:
                return "exclude-ruby";
            case 1:
                return "include-ruby";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] type) {
        // "Include-Ruby" lowers to index 1 and stores 1. An unlisted token throws
        // ArgumentException naming "token".
        switch (rubyMergeKeywords.indexOf(StringHelper.toLowerInvariant(token))) {
            case 0:
                type[0] = 0;
                return true;
            case 1:
                type[0] = 1;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
