/*
 * Marks its target with one required boolean element named enabled.
 */
package com.belvovio.metadata.internal.annotations;

public @interface BooleanFlag {
    boolean enabled();
}
