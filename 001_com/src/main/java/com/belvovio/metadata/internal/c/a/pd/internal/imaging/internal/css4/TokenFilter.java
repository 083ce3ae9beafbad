/*
 * Type-based token test: ofTypes returns a filter that matches a token whose type is among the
 * given codes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.slots.PdfValue;

import java.util.Arrays;

abstract class TokenFilter {
    public static TokenFilter ofTypes(int... types) {
        return new TokenTypeFilter(types);
    }

    public abstract boolean matches(PdfValue token);

    private static class TokenTypeFilter extends TokenFilter {
        private final int[] types;

        public TokenTypeFilter(int... types) {
            this.types = types;
            // binarySearch needs ascending order; the caller's array is stored as is and sorted in
            // place.
            Arrays.sort(this.types);
        }

        @Override
        public boolean matches(PdfValue token) {
            return Arrays.binarySearch(types, token.getType()) >= 0;
        }
    }
}
