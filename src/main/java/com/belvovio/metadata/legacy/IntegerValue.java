package com.belvovio.metadata.legacy;

/**
 * A int value held by a {@link PropertyValue}.
 */
final class IntegerValue extends ValueWrapper {
    IntegerValue(int value) {
        super(value);
    }

    Integer getValue() {
        return (Integer) getRawValue();
    }
}
