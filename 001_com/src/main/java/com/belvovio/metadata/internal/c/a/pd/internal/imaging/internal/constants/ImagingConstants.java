/*
 * Holds shared integer constants and three Comparison values built from them through
 * ComparisonValue; the private constructor keeps the class from being instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.constants;

/**
 * Imaging constants.
 */
public final class ImagingConstants {

    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    public static final int MINUS_ONE = -1;
    public static final Comparison UNDEFINED = new ComparisonValue(MINUS_ONE);
    public static final int ZERO = 0;
    public static final Comparison ZERO_VALUE = new ComparisonValue(ZERO);
    /**
     * This is its own new call, so EQUAL and ZERO_VALUE are distinct objects even though both wrap
     * 0.
     */
    public static final Comparison EQUAL = new ComparisonValue(ZERO);
    public static final int ZERO_INDEX = 0;
    public static final int MAX_INDEX = 99;

    private ImagingConstants() {
    }
}
