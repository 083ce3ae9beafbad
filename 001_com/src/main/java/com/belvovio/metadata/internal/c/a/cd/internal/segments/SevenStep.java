/*
 * Pattern of kind -6 with seven segments, five 10s between two 25s; the registered default
 * instance answers Pattern2.find for kind -6 with a new SevenStep.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.segments;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class SevenStep extends Pattern2 {

    SevenStep() {
    }

    SevenStep(double weight, int order) {
        super(weight, order);
    }

    @Override
    public int[] segments() {
        // 25 + 5 × 10 + 25 = 100.
        return new int[]{25, 10, 10, 10, 10, 10, 25};
    }

    @Override
    int kind() {
        return -6;
    }

    @Override
    protected boolean tryConvert(Pattern2 source, Pattern2 [] output) {
        output[0] = null;
        SevenStep matched = TypeConverter.cast(source, SevenStep.class);
        if (matched == null) {
            return false;
        }
        // Weight and order are read from the cast source, not from this prototype.
        output[0] = new SevenStep(matched.getWeight(), matched.getOrder());
        return true;
    }

    @Override
    protected boolean tryMatch(int kind, double weight, int order, Pattern2 [] output) {
        output[0] = null;
        if (kind != kind()) {
            return false;
        }
        output[0] = new SevenStep(weight, order);
        return true;
    }
}
