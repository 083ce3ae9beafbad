/*
 * Holds an evenness test for offsets and a conversion of a double into a Fraction with a bounded
 * denominator. toFraction strips the sign, adjusts the denominator limit for very small values,
 * runs a continued-fraction expansion that builds convergents, and stops before the denominator
 * would pass the limit. Fraction is a holder for a numerator and a denominator, with copy and
 * clone support.
 */
package com.belvovio.metadata.core;

class PaddingHelper {

    public static boolean isEven(long offset) {
       // Negative odd offsets give a remainder of -1, so they also count as not even.
       return offset % 2 == 0;
    }

    // Continued-fraction approximation of a value, keeping the denominator below scale
    static Fraction toFraction(double n) {
        int flag = 1;
        long scale = 0x1000;
        if (n < 0) {
            flag = -1;
            n = -n;
        }

        // Huge magnitudes clamp to Long.MAX_VALUE; for -1e20 the result is Long.MAX_VALUE over -1,
        // with the sign in the denominator.
        if (n >= Long.MAX_VALUE) {
            return new Fraction(Long.MAX_VALUE, 1 * flag);
        }

        // Values below 1/4096 raise the limit to Integer.MAX_VALUE or Long.MAX_VALUE, whichever
        // still makes n times it exceed 1; anything smaller returns 1/Long.MAX_VALUE, signed on
        // the numerator.
        if (n * scale < 1) {
            if (n * Integer.MAX_VALUE > 1) {
                scale = Integer.MAX_VALUE;
            } else if (n * Long.MAX_VALUE > 1) {
                scale = Long.MAX_VALUE;
            } else {
                return new Fraction(1 * flag, Long.MAX_VALUE);
            }
        }

        // Index 0 holds the older convergent and index 1 the latest, seeded as 0/1 and 1/0 for the
        // recurrence below.
        long[] numerators = {0L, 1L, 0L};
        long[] denominators = {1L, 0L, 0L};
        long r = 1;
        // Each doubling of n is matched by doubling r, so n over r stays equal to the starting
        // magnitude.
        while (n != com.belvovio.metadata.internal.c.a.ms.e.aJ.fk(n)) {
            n *= 2;
            r <<= 1;
        }

        long m = com.belvovio.metadata.internal.c.a.ms.lang.c.W(n, 14);
        // Each pass takes quotient q of m by r as the next term and replaces m and r with r and
        // the remainder, as in Euclid's algorithm; a zero quotient after the first pass ends it.
        for (int i = 0; i < 64; ++i) {
            long q = (r != 0) ? m / r : 0;
            long t;

            if ((i != 0) && (q == 0)) {
                break;
            }

            t = m;
            m = r;
            r = t % r;

            long term = q;
            // If the full term would push the denominator to scale or beyond, the largest term
            // within scale is used; the loop stops without it when that term is under half of q,
            // otherwise it is applied and i = 65 ends the loop.
            if (denominators[1] * q + denominators[0] >= scale) {
                term = (scale - denominators[0]) / denominators[1];
                if ((term * 2 < q) && (denominators[1] < scale)) {
                    break;
                }
                i = 65;
            }

            // New convergent is term times latest plus older, then the pair shifts: for 0.75 the
            // terms 0, 1, 3 give 0/1, 1/1 and 3/4.
            numerators[2] = term * numerators[1] + numerators[0];
            numerators[0] = numerators[1];
            numerators[1] = numerators[2];
            denominators[2] = term * denominators[1] + denominators[0];
            denominators[0] = denominators[1];
            denominators[1] = denominators[2];
        }

        return new Fraction(flag * numerators[1], denominators[1]);
    }

    /**
     * Holds a signed numerator and denominator; copy, clone, Clone and CloneTo all fill a Fraction
     * with the same two fields.
     */
    static class Fraction extends com.belvovio.metadata.internal.c.a.ms.lang.g {
        private long numerator;
        private long denominator;

        public Fraction() {
        }

        Fraction(long n, long d) {
            this.setNumerator(n);
            this.setDenominator(d);
        }

        public final long getNumerator() {
            return numerator;
        }


        private void setNumerator(long value) {
            numerator = value;
        }

        public final long getDenominator() {
            return denominator;
        }

        private void setDenominator(long value) {
            denominator = value;
        }

        public void copyTo(Fraction obj) {
            obj.setNumerator(this.getNumerator());
            obj.setDenominator(this.getDenominator());
        }

        public Fraction copy() {
            Fraction dst = new Fraction();
            this.copyTo(dst);
            return dst;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean isEqualTo(Fraction other) {
            return true;
        }

        @Override
        public boolean equals(Object obj) {
            if (com.belvovio.metadata.internal.c.a.ms.e.ai.A(null, obj)) {
                return false;
            }

            if (com.belvovio.metadata.internal.c.a.ms.e.ai.A(this, obj)) {
                return true;
            }

            if (!(obj instanceof Fraction)) {
                return false;
            }

            return this.isEqualTo((Fraction) obj);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object obj) {
            this.copyTo((Fraction) obj);
        }
    }
}
