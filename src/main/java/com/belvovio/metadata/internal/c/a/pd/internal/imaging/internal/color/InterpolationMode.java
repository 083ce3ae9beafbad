/*
 * Wraps an int interpolation id in an object, with shared instances for ids 1, 2 and 3.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color;

public final class InterpolationMode {
    private int value;

    public int getValue() {
        return value;
    }

    /**
     * The constructor is public, so other instances with the same id can exist; compare them with
     * getValue rather than by identity.
     */
    public InterpolationMode(int value) {
        this.value = value;
    }
    /**
     * Indicates InterpolationMode.One.
     */
    public static final int ONE_ID = 1;

    /**
     * Indicates InterpolationMode.Two.
     */
    public static final int TWO_ID = 2;

    /**
     * Indicates InterpolationMode.Three.
     */
    public static final int THREE_ID = 3;

    /**
     * Each shared instance carries its matching ID constant.
     */
    public static final InterpolationMode ONE = new InterpolationMode(ONE_ID);

    public static final InterpolationMode TWO = new InterpolationMode(TWO_ID);

    public static final InterpolationMode THREE = new InterpolationMode(THREE_ID);

}
