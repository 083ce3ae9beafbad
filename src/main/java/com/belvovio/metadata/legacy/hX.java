package com.belvovio.metadata.legacy;

/**
 * Converts lengths between units.
 */
final class hX {
    private hX() {
    }

    /** Inches to points, rounded to whole points. */
    static double E(double inches) {
        return Math.round(inches * 72);
    }
}
