/*
 * Pattern of kind -1 with the two-part layout 0, 100; Pattern2's registry keeps one prototype of
 * it and calls it to build fresh instances on a kind lookup or a copy.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.segments;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class BinaryEdge extends Pattern2 {

    BinaryEdge() {
    }

    BinaryEdge(double weight, int order) {
        super(weight, order);
    }

    @Override
    public int[] segments() {
        // Built anew on each call, so a caller may alter it; entries sum to 100.
        return new int[]{0, 100};
    }

    @Override
    int kind() {
        return -1;
    }

    @Override
    protected boolean tryConvert(Pattern2 source, Pattern2 [] output) {
        output[0] = null;
        BinaryEdge matched = TypeConverter.cast(source, BinaryEdge.class);
        if (matched == null) {
            return false;
        }
        // The copy keeps the source's weight and order.
        output[0] = new BinaryEdge(matched.getWeight(), matched.getOrder());
        return true;
    }

    @Override
    protected boolean tryMatch(int kind, double weight, int order, Pattern2 [] output) {
        output[0] = null;
        if (kind != kind()) {
            return false;
        }
        output[0] = new BinaryEdge(weight, order);
        return true;
    }
}
