package com.belvovio.metadata.legacy;

/**
 * A long value held by a {@link PropertyValue}.
 */
final class LongValue extends hZ {
    LongValue(long value) {
        super(value);
    }

    Long getValue() {
        return (Long) getRawValue();
    }
}
