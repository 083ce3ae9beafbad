package com.belvovio.metadata.legacy;

/**
 * Converts lengths between units.
 */
final class LengthUnits {
    private LengthUnits() {
    }

    /** Inches to points, rounded to whole points. */
    static double inchesToPoints(double inches) {
        return Math.round(inches * 72);
    }
}
