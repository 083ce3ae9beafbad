/*
 * Holds a shading type and two position ratios, with the ratios clamped to 0..1 at construction.
 * isDefault reports whether the values match the no-argument defaults: type 0 and both ratios near
 * one half.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

public class ShadingParams {
    private final int type;
    private final float horizontalRatio;
    private final float verticalRatio;

    public ShadingParams() {
        this(0, 0.5F, 0.5F);
    }

    public ShadingParams(int type, float horizontalRatio, float verticalRatio) {
        this.type = type;
        // Clamping maps 1.7 to 1 and -0.2 to 0. NaN fails both comparisons and is stored
        // unchanged.
        this.horizontalRatio = horizontalRatio > 1.0F ? 1.0F : (horizontalRatio < 0.0F ? 0.0F : horizontalRatio);
        this.verticalRatio = verticalRatio > 1.0F ? 1.0F : (verticalRatio < 0.0F ? 0.0F : verticalRatio);
    }

    public int getType() {
        return this.type;
    }

    public float getHorizontalRatio() {
        return this.horizontalRatio;
    }

    public float getVerticalRatio() {
        return this.verticalRatio;
    }

    public boolean isDefault() {
        // The ratio checks are strict bounds around 0.5, so the no-argument instance, (0, 0.5,
        // 0.5), reports true, while 0.49 itself does not count as a half.
        return isDefaultType(this.type) && isHalfHorizontal(this.horizontalRatio) && isHalfVertical(this.verticalRatio);
    }

    public static boolean isDefaultType(int value) {
        return value == 0;
    }

    public static boolean isHalfVertical(float value) {
        return value > 0.49F && value < 0.51F;
    }

    public static boolean isHalfHorizontal(float value) {
        return value > 0.49F && value < 0.51F;
    }
}
