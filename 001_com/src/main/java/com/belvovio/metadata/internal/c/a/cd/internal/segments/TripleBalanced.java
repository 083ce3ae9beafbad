/*
 * Pattern of kind -2 with three segments, 25, 50, 25, a wide centre between equal ends; the
 * registry prototype in Pattern2 makes new instances for lookups and copies.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.segments;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class TripleBalanced extends Pattern2 {

    TripleBalanced() {
    }

    TripleBalanced(double weight, int order) {
        super(weight, order);
    }

    @Override
    public int[] segments() {
        // 25 + 50 + 25 = 100.
        return new int[]{25, 50, 25};
    }

    @Override
    int kind() {
        return -2;
    }

    @Override
    protected boolean tryConvert(Pattern2 source, Pattern2 [] output) {
        output[0] = null;
        TripleBalanced matched = TypeConverter.cast(source, TripleBalanced.class);
        if (matched == null) {
            return false;
        }
        output[0] = new TripleBalanced(matched.getWeight(), matched.getOrder());
        return true;
    }

    @Override
    protected boolean tryMatch(int kind, double weight, int order, Pattern2 [] output) {
        output[0] = null;
        if (kind != kind()) {
            return false;
        }
        // The new instance carries the weight and order given by the caller.
        output[0] = new TripleBalanced(weight, order);
        return true;
    }
}
