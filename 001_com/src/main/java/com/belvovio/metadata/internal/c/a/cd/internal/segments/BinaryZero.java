/*
 * Pattern of kind 0 whose segments are 0 and 100; Pattern2 keeps a default instance (weight 4.0,
 * order 0) as a prototype and asks it to match kinds or copy instances.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.segments;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class BinaryZero extends Pattern2 {

    BinaryZero() {
    }

    BinaryZero(double weight, int order) {
        super(weight, order);
    }

    @Override
    public int[] segments() {
        return new int[]{0, 100};
    }

    @Override
    int kind() {
        return 0;
    }

    @Override
    protected boolean tryConvert(Pattern2 source, Pattern2 [] output) {
        output[0] = null;
        BinaryZero matched = TypeConverter.cast(source, BinaryZero.class);
        // Succeeds only when TypeConverter.cast gives a BinaryZero; otherwise output[0] stays null
        // and false is returned.
        if (matched == null) {
            return false;
        }
        output[0] = new BinaryZero(matched.getWeight(), matched.getOrder());
        return true;
    }

    @Override
    protected boolean tryMatch(int kind, double weight, int order, Pattern2 [] output) {
        output[0] = null;
        if (kind != kind()) {
            return false;
        }
        output[0] = new BinaryZero(weight, order);
        return true;
    }
}
