/*
 * Pattern of kind -5 with five segments, a 30-wide middle of three 10s flanked by two 35s; its
 * registered prototype turns a kind -5 request into a new instance.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.segments;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class QuintCentred extends Pattern2 {

    QuintCentred() {
    }

    QuintCentred(double weight, int order) {
        super(weight, order);
    }

    @Override
    public int[] segments() {
        // 35 + 10 + 10 + 10 + 35 = 100; the same outer 35s as SevenAlternating, with the middle
        // split differently.
        return new int[]{35, 10, 10, 10, 35};
    }

    @Override
    int kind() {
        return -5;
    }

    @Override
    protected boolean tryConvert(Pattern2 source, Pattern2 [] output) {
        output[0] = null;
        QuintCentred matched = TypeConverter.cast(source, QuintCentred.class);
        if (matched == null) {
            return false;
        }
        output[0] = new QuintCentred(matched.getWeight(), matched.getOrder());
        return true;
    }

    @Override
    protected boolean tryMatch(int kind, double weight, int order, Pattern2 [] output) {
        output[0] = null;
        if (kind != kind()) {
            return false;
        }
        output[0] = new QuintCentred(weight, order);
        return true;
    }
}
