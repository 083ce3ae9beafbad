package com.belvovio.metadata.legacy;

/**
 * A boolean value held by a {@link PropertyValue}.
 */
final class BooleanValue extends ValueWrapper {
    BooleanValue(boolean value) {
        super(value);
    }

    Boolean getValue() {
        return (Boolean) getRawValue();
    }
}
