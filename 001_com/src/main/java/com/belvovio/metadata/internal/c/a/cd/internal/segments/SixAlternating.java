/*
 * Pattern of kind 7 whose six segments open with 70 and then alternate 10 and 0; Pattern2
 * registers it second, after the kind 8 pattern.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.segments;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class SixAlternating extends Pattern2 {

    SixAlternating() {
    }

    SixAlternating(double weight, int order) {
        super(weight, order);
    }

    @Override
    public int[] segments() {
        // 70 + 10 + 0 + 10 + 0 + 10 = 100; zero-width entries at indexes 2 and 4.
        return new int[]{70, 10, 0, 10, 0, 10};
    }

    @Override
    int kind() {
        return 7;
    }

    @Override
    protected boolean tryConvert(Pattern2 source, Pattern2 [] output) {
        output[0] = null;
        SixAlternating matched = TypeConverter.cast(source, SixAlternating.class);
        if (matched == null) {
            return false;
        }
        output[0] = new SixAlternating(matched.getWeight(), matched.getOrder());
        return true;
    }

    @Override
    protected boolean tryMatch(int kind, double weight, int order, Pattern2 [] output) {
        output[0] = null;
        if (kind != kind()) {
            return false;
        }
        // Uses the caller's weight and order, not the prototype's 4.0 and 0.
        output[0] = new SixAlternating(weight, order);
        return true;
    }
}
