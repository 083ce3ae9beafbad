package com.belvovio.metadata.legacy;

/**
 * A boolean value held by a {@link PropertyValue}.
 */
final class aU extends hZ {
    aU(boolean value) {
        super(value);
    }

    Boolean getValue() {
        return (Boolean) getRawValue();
    }
}
