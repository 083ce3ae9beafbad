/*
 * Pattern of kind 6 whose six segments are one 50 followed by five 10s; a single registered
 * instance serves Pattern2's lookups and copies.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.segments;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class SixStep extends Pattern2 {

    SixStep() {
    }

    SixStep(double weight, int order) {
        super(weight, order);
    }

    @Override
    public int[] segments() {
        // 50 + 5 × 10 = 100, with no zero-width entry.
        return new int[]{50, 10, 10, 10, 10, 10};
    }

    @Override
    int kind() {
        return 6;
    }

    @Override
    protected boolean tryConvert(Pattern2 source, Pattern2 [] output) {
        output[0] = null;
        SixStep matched = TypeConverter.cast(source, SixStep.class);
        if (matched == null) {
            return false;
        }
        // Fresh object holding the source's weight and order.
        output[0] = new SixStep(matched.getWeight(), matched.getOrder());
        return true;
    }

    @Override
    protected boolean tryMatch(int kind, double weight, int order, Pattern2 [] output) {
        output[0] = null;
        // Mismatched kinds return false and leave output[0] null.
        if (kind != kind()) {
            return false;
        }
        output[0] = new SixStep(weight, order);
        return true;
    }
}
