/*
 * Contract for a no-argument check that reports true or false.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.conditions;

public interface Condition {
    boolean test();
}
