package com.belvovio.metadata.legacy;

/**
 * Formats a property value for display.
 */
interface dL {
    String ex(Object value);
}
