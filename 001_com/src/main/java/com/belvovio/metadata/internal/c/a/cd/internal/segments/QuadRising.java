/*
 * Pattern of kind 4 made of four segments, 80, 10, 0, 10, whose third entry is zero-width;
 * Pattern2 keeps one default instance to answer kind 4 lookups.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.segments;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class QuadRising extends Pattern2 {

    QuadRising() {
    }

    QuadRising(double weight, int order) {
        super(weight, order);
    }

    @Override
    public int[] segments() {
        // 80 + 10 + 0 + 10 = 100.
        return new int[]{80, 10, 0, 10};
    }

    @Override
    int kind() {
        return 4;
    }

    @Override
    protected boolean tryConvert(Pattern2 source, Pattern2 [] output) {
        output[0] = null;
        // When the cast gives null, the method returns false with output[0] still null.
        QuadRising matched = TypeConverter.cast(source, QuadRising.class);
        if (matched == null) {
            return false;
        }
        output[0] = new QuadRising(matched.getWeight(), matched.getOrder());
        return true;
    }

    @Override
    protected boolean tryMatch(int kind, double weight, int order, Pattern2 [] output) {
        output[0] = null;
        if (kind != kind()) {
            return false;
        }
        output[0] = new QuadRising(weight, order);
        return true;
    }
}
