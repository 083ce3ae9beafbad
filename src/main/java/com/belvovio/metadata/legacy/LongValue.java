package com.belvovio.metadata.legacy;

/**
 * A long value held by a {@link PropertyValue}.
 */
final class LongValue extends ValueWrapper {
    LongValue(long value) {
        super(value);
    }

    Long getValue() {
        return (Long) getRawValue();
    }
}
