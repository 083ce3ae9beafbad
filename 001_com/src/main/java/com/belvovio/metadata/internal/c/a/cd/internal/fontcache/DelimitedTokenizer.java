/*
 * Splits a string on any char of a delimiter set, keeps only the non-empty pieces, and hands them
 * out in order while tracking a read position.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fontcache;

import com.belvovio.metadata.internal.arrays.StringHelper;

public class DelimitedTokenizer {
    private String[] tokens;
    private int position;

    public DelimitedTokenizer(String str, String delim) {
        String[] split = StringHelper.split(str, StringHelper.toCharArray(delim));
        // The first pass counts the non-empty pieces so the array is sized exactly; for example,
        // "a,,b" split on "," gives the tokens "a" and "b".
        int i = 0;
        for (String s : split) {
            if (s.length() != 0)
                i++;
        }
        this.tokens = new String[i];
        i = 0;
        for (int i1 = 0; i1 < split.length; i1++) {
            if (split[i1].length() != 0)
                this.tokens[i++] = split[i1];
        }
        this.position = 0;
    }

    public final boolean hasMoreTokens() {
        return this.tokens != null && this.position < this.tokens.length;
    }

    public final String nextToken() {
        // Past the end, the array index throws, so callers check hasMoreTokens first.
        return this.tokens[this.position++];
    }

    public final int countTokens() {
        return this.tokens == null ? 0 : this.tokens.length - this.position;
    }
}
