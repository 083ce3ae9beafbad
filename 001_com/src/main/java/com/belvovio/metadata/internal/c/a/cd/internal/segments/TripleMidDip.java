/*
 * Pattern of kind -3 with three segments 35, 30, 35, whose middle is narrower than its equal ends;
 * one instance sits in Pattern2's registry.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.segments;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class TripleMidDip extends Pattern2 {

    TripleMidDip() {
    }

    TripleMidDip(double weight, int order) {
        super(weight, order);
    }

    @Override
    public int[] segments() {
        // 35 + 30 + 35 = 100.
        return new int[]{35, 30, 35};
    }

    @Override
    int kind() {
        return -3;
    }

    @Override
    protected boolean tryConvert(Pattern2 source, Pattern2 [] output) {
        output[0] = null;
        TripleMidDip matched = TypeConverter.cast(source, TripleMidDip.class);
        if (matched == null) {
            return false;
        }
        output[0] = new TripleMidDip(matched.getWeight(), matched.getOrder());
        // The copy takes weight and order from the cast source.
        return true;
    }

    @Override
    protected boolean tryMatch(int kind, double weight, int order, Pattern2 [] output) {
        output[0] = null;
        // Any other kind gives false with a null output[0].
        if (kind != kind()) {
            return false;
        }
        output[0] = new TripleMidDip(weight, order);
        return true;
    }
}
