package com.belvovio.metadata.legacy;

/**
 * A double value held by a {@link PropertyValue}.
 */
final class DoubleValue extends ValueWrapper {
    DoubleValue(double value) {
        super(value);
    }

    Double getValue() {
        return (Double) getRawValue();
    }
}
