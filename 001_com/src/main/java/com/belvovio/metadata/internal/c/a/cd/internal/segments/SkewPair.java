/*
 * Pattern of kind 3 with two unequal segments, 70 and 30; Pattern2's registry keeps one instance
 * that creates new SkewPairs on demand.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.segments;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class SkewPair extends Pattern2 {

    SkewPair() {
    }

    SkewPair(double weight, int order) {
        super(weight, order);
    }

    @Override
    public int[] segments() {
        // 70 + 30 = 100, compared with EvenPair's 50 + 50.
        return new int[]{70, 30};
    }

    @Override
    int kind() {
        return 3;
    }

    @Override
    protected boolean tryConvert(Pattern2 source, Pattern2 [] output) {
        output[0] = null;
        SkewPair matched = TypeConverter.cast(source, SkewPair.class);
        // When TypeConverter.cast gives null, output[0] stays null and false is returned.
        if (matched == null) {
            return false;
        }
        output[0] = new SkewPair(matched.getWeight(), matched.getOrder());
        return true;
    }

    @Override
    protected boolean tryMatch(int kind, double weight, int order, Pattern2 [] output) {
        output[0] = null;
        if (kind != kind()) {
            return false;
        }
        output[0] = new SkewPair(weight, order);
        return true;
    }
}
