/*
 * Integer codes telling a comparison which kind of result to return: 0 for Difference and 1 for
 * Intersection.
 */
package com.belvovio.metadata;

/**
 * Search Type: Defines a search type used during comparison
 *
 */
public final class ComparerSearchType extends com.belvovio.metadata.internal.c.a.ms.e.D {
    private ComparerSearchType() {
    }

    public static final int Difference = 0;
    public static final int Intersection = 1;

    static {
        // Registers both names with their codes so the base class can map between name and value.
        register(new e(ComparerSearchType.class, Integer.class) {
            {
                addConstant("Difference", 0);
                addConstant("Intersection", 1);
            }
        });
    }
}
