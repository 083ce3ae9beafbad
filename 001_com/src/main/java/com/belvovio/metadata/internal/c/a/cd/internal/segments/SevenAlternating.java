/*
 * Pattern of kind -7, seven segments that alternate 10-wide and zero-wide entries between two
 * outer 35s; Pattern2's registry holds one prototype of it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.segments;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class SevenAlternating extends Pattern2 {

    SevenAlternating() {
    }

    SevenAlternating(double weight, int order) {
        super(weight, order);
    }

    @Override
    public int[] segments() {
        // 35 + 10 + 0 + 10 + 0 + 10 + 35 = 100, symmetric about index 3.
        return new int[]{35, 10, 0, 10, 0, 10, 35};
    }

    @Override
    int kind() {
        return -7;
    }

    @Override
    protected boolean tryConvert(Pattern2 source, Pattern2 [] output) {
        output[0] = null;
        SevenAlternating matched = TypeConverter.cast(source, SevenAlternating.class);
        if (matched == null) {
            return false;
        }
        output[0] = new SevenAlternating(matched.getWeight(), matched.getOrder());
        return true;
    }

    @Override
    protected boolean tryMatch(int kind, double weight, int order, Pattern2 [] output) {
        output[0] = null;
        // A kind other than -7 gives false and a null output[0].
        if (kind != kind()) {
            return false;
        }
        output[0] = new SevenAlternating(weight, order);
        return true;
    }
}
