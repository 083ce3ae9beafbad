package com.belvovio.metadata.legacy;

/**
 * A double value held by a {@link PropertyValue}.
 */
final class bV extends hZ {
    bV(double value) {
        super(value);
    }

    Double getValue() {
        return (Double) getRawValue();
    }
}
