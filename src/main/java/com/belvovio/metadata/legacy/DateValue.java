package com.belvovio.metadata.legacy;

/**
 * A java.util.Date value held by a {@link PropertyValue}.
 */
final class DateValue extends ValueWrapper {
    DateValue(java.util.Date value) {
        super(value);
    }

    java.util.Date getValue() {
        return (java.util.Date) getRawValue();
    }
}
