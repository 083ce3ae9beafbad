/*
 * Pattern of kind 1, laid out as 0 then 100, the same layout as kinds 0 and -1; only the kind
 * number tells these three apart in Pattern2.find.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.segments;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class BinaryOffset extends Pattern2 {

    BinaryOffset() {
    }

    BinaryOffset(double weight, int order) {
        super(weight, order);
    }

    @Override
    public int[] segments() {
        return new int[]{0, 100};
    }

    @Override
    int kind() {
        // Unique among the registered kinds, so a find with 1 can reach no other pattern.
        return 1;
    }

    @Override
    protected boolean tryConvert(Pattern2 source, Pattern2 [] output) {
        output[0] = null;
        BinaryOffset matched = TypeConverter.cast(source, BinaryOffset.class);
        if (matched == null) {
            return false;
        }
        output[0] = new BinaryOffset(matched.getWeight(), matched.getOrder());
        return true;
    }

    @Override
    protected boolean tryMatch(int kind, double weight, int order, Pattern2 [] output) {
        // Cleared first so the caller reads null when the kind differs.
        output[0] = null;
        if (kind != kind()) {
            return false;
        }
        output[0] = new BinaryOffset(weight, order);
        return true;
    }
}
