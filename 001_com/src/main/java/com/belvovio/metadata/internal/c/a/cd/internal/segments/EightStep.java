/*
 * Pattern of kind 8, the first entry Pattern2's registry tries, with eight segments.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.segments;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class EightStep extends Pattern2 {

    EightStep() {
    }

    EightStep(double weight, int order) {
        super(weight, order);
    }

    @Override
    public int[] segments() {
        // Eight entries totalling 100: 50 + 10 + 0 + 10 + 10 + 10 + 0 + 10; zero-width entries sit
        // at indexes 2 and 6.
        return new int[]{50, 10, 0, 10, 10, 10, 0, 10};
    }

    @Override
    int kind() {
        return 8;
    }

    @Override
    protected boolean tryConvert(Pattern2 source, Pattern2 [] output) {
        output[0] = null;
        EightStep matched = TypeConverter.cast(source, EightStep.class);
        if (matched == null) {
            return false;
        }
        output[0] = new EightStep(matched.getWeight(), matched.getOrder());
        return true;
    }

    @Override
    protected boolean tryMatch(int kind, double weight, int order, Pattern2 [] output) {
        output[0] = null;
        if (kind != kind()) {
            return false;
        }
        // The weight and order come from the caller, not from the prototype.
        output[0] = new EightStep(weight, order);
        return true;
    }
}
