/*
 * Immutable color settings: an int mode plus amount and threshold values clamped into [0, 1] at
 * construction. The neutrality tests treat values within 0.01 of 0.5 as no change.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging2;

/**
 * Color adjustment settings: a color mode and two values clamped to the range [0, 1].
 */
public class ColorAdjustment {
    private final int type;
    private final float amount;
    private final float threshold;

    public ColorAdjustment() {
        this(0, 0.5f, 0.5f);
    }

    public ColorAdjustment(int type, float amount, float threshold) {
        this.type = type;
        // Out-of-range inputs are pinned to the nearest bound, so 1.7 becomes 1 and -0.2 becomes
        // 0.
        this.amount = amount > 1 ? 1 : amount < 0 ? 0 : amount;
        this.threshold = threshold > 1 ? 1 : threshold < 0 ? 0 : threshold;
    }

    public int getType() {
        return type;
    }

    public float getAmount() {
        return amount;
    }

    public float getThreshold() {
        return threshold;
    }

    /**
     * True for the default constructor's values: mode 0 with both values at 0.5.
     */
    public boolean isIdentity() {
        return isNoneType(getType()) && isThresholdNeutral(getAmount()) && isAmountNeutral(getThreshold());
    }

    public static boolean isNoneType(int value) {
        return value == 0;
    }

    public static boolean isAmountNeutral(float value) {
        float tolerance = 0.01f;
        // Both bounds are exclusive, so only values strictly between about 0.49 and 0.51 count as
        // neutral.
        if (value > 0.5f - tolerance && value < 0.5f + tolerance) {
            return true;
        }
        return false;
    }

    public static boolean isThresholdNeutral(float value) {
        float tolerance = 0.01f;
        if (value > 0.5f - tolerance && value < 0.5f + tolerance) {
            return true;
        }
        return false;
    }
}
