package com.belvovio.metadata.legacy;

/**
 * A long value held by a {@link PropertyValue}.
 */
final class fG extends hZ {
    fG(long value) {
        super(value);
    }

    Long getValue() {
        return (Long) getRawValue();
    }
}
