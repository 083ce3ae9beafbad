/*
 * Pattern of kind 2 that splits into two equal segments of 50; its registered prototype answers
 * Pattern2.find for kind 2 and Pattern2.convert for EvenPair sources.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.segments;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class EvenPair extends Pattern2 {

    EvenPair() {
    }

    EvenPair(double weight, int order) {
        super(weight, order);
    }

    @Override
    public int[] segments() {
        // 50 + 50 = 100, the same total every registered pattern's segments reach.
        return new int[]{50, 50};
    }

    @Override
    int kind() {
        return 2;
    }

    @Override
    protected boolean tryConvert(Pattern2 source, Pattern2 [] output) {
        output[0] = null;
        EvenPair matched = TypeConverter.cast(source, EvenPair.class);
        if (matched == null) {
            return false;
        }
        output[0] = new EvenPair(matched.getWeight(), matched.getOrder());
        return true;
    }

    @Override
    protected boolean tryMatch(int kind, double weight, int order, Pattern2 [] output) {
        output[0] = null;
        // Any other kind returns false with output[0] left null.
        if (kind != kind()) {
            return false;
        }
        output[0] = new EvenPair(weight, order);
        return true;
    }
}
