/*
 * Pattern of kind -4 whose five segments, 40, 10, 0, 10, 40, mirror around a zero-width centre;
 * Pattern2 registers one instance to answer lookups and copies.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.segments;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class QuintFading extends Pattern2 {

    QuintFading() {
    }

    QuintFading(double weight, int order) {
        super(weight, order);
    }

    @Override
    public int[] segments() {
        // Totals 100, with index 2 the zero-width centre.
        return new int[]{40, 10, 0, 10, 40};
    }

    @Override
    int kind() {
        return -4;
    }

    @Override
    protected boolean tryConvert(Pattern2 source, Pattern2 [] output) {
        output[0] = null;
        QuintFading matched = TypeConverter.cast(source, QuintFading.class);
        if (matched == null) {
            return false;
        }
        // The copy has the source's weight and order but is a new object.
        output[0] = new QuintFading(matched.getWeight(), matched.getOrder());
        return true;
    }

    @Override
    protected boolean tryMatch(int kind, double weight, int order, Pattern2 [] output) {
        output[0] = null;
        if (kind != kind()) {
            return false;
        }
        output[0] = new QuintFading(weight, order);
        return true;
    }
}
