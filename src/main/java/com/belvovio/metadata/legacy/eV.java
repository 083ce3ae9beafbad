package com.belvovio.metadata.legacy;

/**
 * A int value held by a {@link PropertyValue}.
 */
final class eV extends hZ {
    eV(int value) {
        super(value);
    }

    Integer getValue() {
        return (Integer) getRawValue();
    }
}
