package com.belvovio.metadata.legacy;

/**
 * Formats a property value for display.
 */
interface ValueFormatter {
    String format(Object value);
}
