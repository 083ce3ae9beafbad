/*
 * Holds a byte index together with the weights array it was given; the same array reference is
 * stored and returned, so changes a caller makes are visible through getWeights.
 */
package com.belvovio.metadata.internal.core;

public final class WeightedIndex implements IWeightedIndex {
    private final byte index;
    private final float[] weights;

    @Override
    public final float[] getWeights() {
        return this.weights;
    }

    @Override
    public final byte getIndex() {
        return this.index;
    }

    WeightedIndex(final byte index, final float[] weights) {
        this.index = index;
        this.weights = weights;
    }
}
